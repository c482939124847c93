/*
 * File helpers for the external cache path, an API 30 (Android R) check, copying a content URI
 * into the cache's wx folder and building a FileProvider URI.
 */
package com.ys.audio;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.elvishew.xlog.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class JUtils {
    public static String getBaseFilePath(Context context) {
        return context.getExternalCacheDir().getPath();
    }

    public static boolean isHigh11() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return false;
    }

    /**
     * Streams the URI's content into externalCacheDir/wx/fileName in 2048-byte chunks, overwriting
     * any file with that name, and returns the target's absolute path. mkdir creates only the last
     * level, so it needs the cache directory to exist already. Errors are logged through XLog, and
     * a failed copy returns null.
     */
    static public String urlSavePath(Context context, Uri uri, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            String dirpath = context.getExternalCacheDir() + "/wx/";
            File path = new File(dirpath);
            if (!path.exists()) { // 路径目录不存在
                path.mkdir();
            }
            file = new File(dirpath, fileName);
            outputStream = new FileOutputStream(file);
            byte[] b = new byte[1024 * 2];
            int read;
            while ((read = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, read);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();

        } catch (Exception e) {
            XLog.e(e.getMessage());
            return null;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception ignored) {
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception ignored) {
            }
        }
        return file.getAbsolutePath();
    }


    public static Uri getFileProvider(Context context, File file) {
        // The authority is the package name plus .fileprovider and must match the provider
        // declared for the app.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

}
