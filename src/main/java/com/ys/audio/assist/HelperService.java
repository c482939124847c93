package com.ys.audio.assist;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessibility helper of the automatic filter: while SmallFloatService runs, it reads the texts
 * of the WeChat window whenever the window changes or scrolls and passes them on. It never acts
 * on the window itself.
 */
public class HelperService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        SmallFloatService floatService = SmallFloatService.instance;
        if (floatService == null || !"com.tencent.mm".equals(String.valueOf(event.getPackageName()))) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        floatService.onWechatScreen(texts);
    }

    private void collectTexts(AccessibilityNodeInfo node, List<String> texts) {
        if (node.getText() != null) {
            texts.add(node.getText().toString());
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                collectTexts(child, texts);
            }
        }
    }

    @Override
    public void onInterrupt() {
    }
}
