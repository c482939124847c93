package com.ys.audio.tools;

public class FileNameCheck {

    /** Drops the characters a file name may not hold (\ / : * ? " < > | and line breaks, tabs). */
    public static String filterFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "").trim();
    }
}
