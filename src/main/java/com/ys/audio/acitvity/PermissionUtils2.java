/*
 * Static helpers for Android runtime-permission requests and for the API 26+ install-unknown-apps
 * setting. The helpers keep one shared callback and the last requested permission array in static
 * fields. A later request replaces them, and the result entry points (onRequestPermissionsResult,
 * onPermissionResult, onActivityResult) report through whatever callback is stored at that time.
 * The host activity must forward its result callbacks to these methods for any asynchronous
 * outcome to reach the callback.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * 权限工具类
 */
public class PermissionUtils2 {
    public static int PERMISSION_READ_EXTERNAL_STORAGE = 1;
    public static int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;
    public static int PERMISSION_CAMERA = 3;
    public static int PERMISSION_GPS = 4;
    /**
     * Last array passed to the system request; onPermissionResult re-checks exactly these.
     */
    private static String[] permissions;
    private static int REQUEST_CODE = 100;
    public static int DEFAULT_MORE = 100;
    /**
     * Single shared slot: every later registration overwrites it, and all result methods notify
     * only this callback.
     */
    private static PermissionUtils2.PermissionCallback permissionCallback;
    public static int REQUEST_CODE_APP_INSTALL = 400;

    /**
     * Only the permissions not yet granted are requested; if all are granted, the callback is
     * invoked synchronously with true.
     */
    public static void requestPermission(Activity activity, String[] permissions, PermissionUtils2.PermissionCallback permissionCallback) {
        String[] permissionDenied = checkPermission(activity, permissions);
        requestPermission(activity, permissionDenied, REQUEST_CODE, permissionCallback);
    }

    /**
     * Because DEFAULT_MORE and REQUEST_CODE are both 100, the results of this request also reach
     * the REQUEST_CODE branch of onRequestPermissionsResult and the stored callback.
     */
    public static boolean applyFiltratePermission(Activity context, String... permissions) {
        return applyFiltratePermission(context, DEFAULT_MORE, permissions);
    }

    /**
     * Decides from the current grant state rather than from the dialog's results. Any still-denied
     * permission only logs, while all granted calls the stored callback with true; other request
     * codes only log.
     */
    public static void onPermissionResult(Activity activity, int requestCode) {
        String[] permissionDenied = null;
        if (requestCode == REQUEST_CODE) {
            permissionDenied = checkPermission(activity, permissions);
        }

        if (permissionDenied != null) {
            if (permissionDenied.length > 0) {
                showLog("未授权，无法操作");
            } else if (permissionCallback != null) {
                permissionCallback.callback(true);
            } else {
                showLog("权限已获取，但是没有回调方法");
            }
        } else {
            showLog("未知权限获取: " + requestCode);
        }
    }

    /**
     * On API 26 and later the settings page is opened only when install permission is missing, and
     * the callback waits for onActivityResult. Below 26 no permission is needed, so true is
     * returned at once; permissionCallback must be non-null here.
     */
    public static void requestInstallPermissionWithO(Context context, PermissionUtils2.PermissionCallback permissionCallback) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (context.getPackageManager().canRequestPackageInstalls()) {
                //判断是否需要开启未知应用权限
                permissionCallback.callback(true);
            } else {
                // The callback is stored before leaving for the settings page so onActivityResult
                // can reach it; context must be an Activity for the cast in
                // startInstallPermissionSettingActivity.
                PermissionUtils2.permissionCallback = permissionCallback;
                startInstallPermissionSettingActivity(context);
            }
        } else {
            permissionCallback.callback(true);
        }
    }

    /**
     * @deprecated 已弃用
     */
    @Deprecated
    public static void onActivityResult(int requestCode, int resultCode) {
        // Only RESULT_OK from the install-settings request notifies the callback; any other result
        // is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_APP_INSTALL) {
            permissionCallback.callback(true);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // A single non-granted entry reports false once and stops. For example, grantResults
            // {GRANTED, DENIED} gives callback(false).
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    if (permissionCallback != null) {
                        permissionCallback.callback(false);
                    }
                    return;
                }
            }
            // Reached when all entries are granted, including the case of an empty grantResults
            // array.
            if (permissionCallback != null) {
                permissionCallback.callback(true);
            }
        }
    }

    /**
     * 启动允许安装未知来源应用的设置页
     */
    private static void startInstallPermissionSettingActivity(Context context) {
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }

    /**
     * 过滤后申请权限
     */
    private static boolean applyFiltratePermission(Activity context, int requestCode, String... permissions) {
        // Returns true at once when nothing is missing; otherwise the outcome arrives later
        // through the activity's permission-result callback, and false is returned.
        ArrayList<String> applyList = findDeniedPermissions(context, permissions);
        if (applyList.size() == 0) {
            return true;
        } else {
            int size = applyList.size();
            String[] tempPermissions = new String[size];
            for (int i = 0; i < size; i++) {
                tempPermissions[i] = applyList.get(i);
            }
            // Only the missing permissions are requested, in their original order.
            ActivityCompat.requestPermissions(context, tempPermissions, requestCode);
            Toast.makeText(context, "请赋予相关权限,否则可能会导致软件无法使用", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 找到被拒绝的权限
     */
    private static ArrayList<String> findDeniedPermissions(Activity context, String... permissions) {
        // Uses ContextCompat.checkSelfPermission, whereas checkPermission asks the PackageManager
        // for this package; both keep the input order.
        ArrayList<String> denyPermissions = new ArrayList<>();
        for (String value : permissions) {
            if (ContextCompat.checkSelfPermission(context, value) !=
                    PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            }
        }
        return denyPermissions;
    }

    /**
     * Returns the denied permissions in input order, or an empty array when all are granted.
     */
    public static String[] checkPermission(Activity activity, String[] permissions) {
        PackageManager packageManager = activity.getPackageManager();
        ArrayList<String> perms = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = packageManager.checkPermission(permission, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                perms.add(permission);
            }
        }

        String[] array = perms.toArray(new String[]{});
        return array;
    }

    /**
     * 申请权限
     */
    private static void requestPermission(Activity activity, String[] permissions, int pc, PermissionCallback permissionCallback) {
        // A non-null callback replaces the stored one; a null callback keeps whatever was stored
        // earlier.
        if (permissions.length > 0) {
            if (permissionCallback != null) {
                PermissionUtils2.permissionCallback = permissionCallback;
            }
            PermissionUtils2.permissions = permissions;
            ActivityCompat.requestPermissions(activity, permissions, pc);
        } else if (permissionCallback != null) {
            permissionCallback.callback(true);
        } else if (PermissionUtils2.permissionCallback != null) {
            PermissionUtils2.permissionCallback.callback(true);
        } else {
            showLog("权限已获取，但是没有回调方法");
        }
    }


    private static void showLog(String msg) {
        Log.i("Android PermissionUtils", msg);
    }

    /**
     * 回调类
     */
    public interface PermissionCallback {
        void callback(boolean state);
    }
}
