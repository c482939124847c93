package com.ys.audio.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ys.audio.acitvity.ActivityLogin;
import com.ys.audio.acitvity.ActivityPayV2;

/**
 * Login and VIP gates, read from the "isLogin" and "isVip" flags the login and VIP checks store
 * in SharedPreferencesHelper. checkRight and checkLogin only answer; checkPermission explains a
 * refusal in a dialog that leads to login or to the VIP purchase; checkToLogin sends a logged-out
 * user to the login screen.
 */
public class LeakPermissionDiag {

    public static boolean checkLogin() {
        return (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
    }

    /** Logged in with an active VIP. */
    public static boolean checkRight() {
        return checkLogin() && (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
    }

    public static boolean checkPermission(Context context) {
        if (checkRight()) {
            return true;
        }
        final boolean login = checkLogin();
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("请先登陆或者续费VIP后再进行操作。")
                .setPositiveButton(login ? "开通VIP" : "去登录", (dialog, which) -> {
                    Intent intent = new Intent(context, login ? ActivityPayV2.class : ActivityLogin.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
        return false;
    }

    /** Same gate, called from the main tabs (with their pager) and from activities (null). */
    public static boolean checkPermission(Context context, ViewPager viewPager) {
        return checkPermission(context);
    }

    /** Gate for batch work (merging more than ten clips in the workspace). */
    public static boolean checkPermission1(Context context) {
        return checkPermission(context);
    }

    public static boolean checkToLogin(Context context) {
        if (checkLogin()) {
            return true;
        }
        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }
}
