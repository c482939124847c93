/*
 * Base screen that holds back initView until folder access is settled on API 30 and above.
 * checkSdPermission shows a non-cancelable dialog unless the stored ANDROID_DATA flag is 1. The
 * positive button opens the system folder picker at Android/data, and onActivityResult persists
 * the grant, sets the flag and calls initView. The negative button calls initView without access,
 * and older versions call it directly.
 */
package com.ys.audio;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.ys.audio.tools.JSPUtils;

public abstract class PermissionActivity extends AppCompatActivity implements ISimpleDialogListener {
    private static final int REQUEST_SIMPLE_DIALOG = 42;
    private static final int REQUEST_11_PERMISION = 20;
    public static final String ANDROID_DATA = "ANDROID_DATA";

    public static final int loadUserAgreeRejectResultCode = 999;
    public static final int loadUserAgreeYesResultCode=888;
    public static final int loaduseragreerequestcode=200;

    protected void checkSdPermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            int sdcard = JSPUtils.getInstance().getInt(ANDROID_DATA);
            if (sdcard == 1) {
                initView();
            } else {
                // setCancelable(false) keeps the dialog open until a button is pressed;
                // REQUEST_SIMPLE_DIALOG is passed back to the listener methods.
                SimpleDialogFragment.createBuilder(
                        this, getSupportFragmentManager())
                        .setTitle("文件授权提示")
                        .setMessage("Android 11 需要针对文件授权才能使用，去授权使用文件夹")
                        .setNegativeButtonText("取消")
                        .setCancelable(false)
                        .setRequestCode(REQUEST_SIMPLE_DIALOG)
                        .setPositiveButtonText("去授权")
                        .show();
            }
        } else {
            initView();
        }
    }

    protected abstract void initView();


    @Override
    public void onPositiveButtonClicked(int requestCode) {
        request11Permisstion();
    }

    protected void request11Permisstion() {
        Uri initUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        Uri targetUri2 = Uri.parse(changeToUri(Environment.getExternalStorageDirectory().getPath()) + "/document/primary%3A" + Environment.getExternalStorageDirectory().getPath().replace("/storage/emulated/0/", "").replace("/", "%2F"));
        DocumentFile file = DocumentFile.fromTreeUri(this, initUri);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION |
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        // The initial URI only positions the picker; the tree actually granted is whichever one
        // the user selects.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, file.getUri());
        startActivityForResult(intent, REQUEST_11_PERMISION);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        initView();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    /**
     * Strips one trailing slash, removes the /storage/emulated/0/ prefix and writes the remaining
     * slashes as %2F after a fixed document-URI prefix. Example: /storage/emulated/0/Music/ ends
     * in primary%3AMusic, while /storage/emulated/0 without a trailing slash does not match the
     * prefix and ends in primary%3A%2Fstorage%2Femulated%2F0.
     */
    protected String changeToUri(String path) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String targetPath = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A" + path.replace("/storage/emulated/0/", "").replace("/", "%2F");
        return targetPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When data is null, as after a cancelled picker, initView is called without access.
        if (requestCode == REQUEST_11_PERMISION && null != data) {
            if (Build.VERSION.SDK_INT >= 19) {
                Uri treeUri = data.getData();
                int takeFlags = data.getFlags();
                // Only the read and write bits of the returned flags are kept, because
                // takePersistableUriPermission accepts just those.
                takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }
            // The flag records that the Android/data tree was granted; later launches skip
            // the dialog while it is 1.
            if (Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata").equals(data.getData())) {
                JSPUtils.getInstance().put(ANDROID_DATA, 1);
            }
            initView();
        } else if (requestCode == REQUEST_11_PERMISION) {
            initView();
        }
    }

}
