/* Stand-in for iFlytek's speech SDK (com.iflytek.cloud, a cloud speech service, not served): file helper. */
package com.iflytek.cloud.msc.util;

import android.os.MemoryFile;

import java.io.FileOutputStream;

public class FileUtil {
    /** Writes the first length bytes of the MemoryFile to path; false if that fails. */
    public static boolean saveFile(MemoryFile file, long length, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            byte[] data = new byte[(int) length];
            file.readBytes(data, 0, 0, data.length);
            out.write(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
