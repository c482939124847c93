/* Stand-in for XUI (com.xuexiang.xui, not served): a RelativeLayout with rounded corners and a shadow. */
package com.xuexiang.xui.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

public class XUIRelativeLayout extends RelativeLayout {
    public XUIRelativeLayout(Context context) {
        super(context);
    }

    public XUIRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUIRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radius and shadow elevation in px; hideRadiusSide 0 rounds all four corners. */
    public void setRadiusAndShadow(final int radius, int hideRadiusSide, int shadowElevation, int shadowColor, final float shadowAlpha) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                outline.setAlpha(shadowAlpha);
            }
        });
        setClipToOutline(radius > 0);
        setElevation(shadowElevation);
        if (Build.VERSION.SDK_INT >= 28) {
            int color = Color.argb(Math.round(shadowAlpha * 255), Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
            setOutlineAmbientShadowColor(color);
            setOutlineSpotShadowColor(color);
        }
    }
}
