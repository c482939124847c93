package com.ys.audio.tools;

import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.jni.Silk2mp3;
import com.ys.audio.threadpool.core.DealMsgManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Voice file types told apart by their header, not their name: WeChat and QQ keep SILK voice in
 * files named .amr or .slk. getFileType returns the literals "silk" and "amr" themselves, because
 * callers compare the result with ==; any other file gives "".
 */
public class FileTypeUtils {

    public static String getFileType(String path) {
        byte[] head = new byte[10];
        int len;
        try (InputStream in = new FileInputStream(path)) {
            len = in.read(head);
        } catch (IOException e) {
            return "";
        }
        String text = len > 0 ? new String(head, 0, len, StandardCharsets.ISO_8859_1) : "";
        // SILK voice from WeChat starts with one 0x02 byte before the magic.
        if (text.startsWith("#!SILK_V3") || text.startsWith("\u0002#!SILK_V3")) {
            return "silk";
        }
        if (text.startsWith("#!AMR")) {
            return "amr";
        }
        return "";
    }

    /**
     * Reads the voice item's duration in seconds into item.duration: SILK through the native
     * decoder, AMR by counting frames. Returns true when a duration was found.
     */
    public static boolean audioTranser(AudioDataItem item) {
        String type = getFileType(item.path);
        try {
            if (type == "silk") {
                item.duration = Silk2mp3.getSilkDuration(item.path);
            } else if (type == "amr") {
                item.duration = DealMsgManager.getAmrDuration(new File(item.path));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return item.duration > 0;
    }
}
