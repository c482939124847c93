package com.ys.audio.tools;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts the files under a folder by category, a category being a set of file suffixes (e.g.
 * "audio" -> mp3, amr). scanCountFile walks the folder on the calling thread and sends message
 * 819 to the handler with a Map from category to its count (as text).
 */
public class ScanFileCountUtil {
    public static final int SCAN_FINISHED = 819;

    private final Handler handler;
    private final String filePath;
    private final Map<String, ? extends Collection<String>> categorySuffix;
    private final Map<String, Integer> counts = new HashMap<>();

    private ScanFileCountUtil(Builder builder) {
        handler = builder.handler;
        filePath = builder.filePath;
        categorySuffix = builder.categorySuffix;
    }

    public void scanCountFile() {
        for (String category : categorySuffix.keySet()) {
            counts.put(category, 0);
        }
        countFolder(new File(filePath));
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Message message = handler.obtainMessage(SCAN_FINISHED, result);
        handler.sendMessage(message);
    }

    private void countFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                countFolder(file);
                continue;
            }
            String name = file.getName();
            String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            for (Map.Entry<String, ? extends Collection<String>> entry : categorySuffix.entrySet()) {
                if (entry.getValue().contains(suffix)) {
                    counts.put(entry.getKey(), counts.get(entry.getKey()) + 1);
                }
            }
        }
    }

    public static class Builder {
        private final Handler handler;
        private String filePath;
        private Map<String, ? extends Collection<String>> categorySuffix = new HashMap<>();

        public Builder(Handler handler) {
            this.handler = handler;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setCategorySuffix(Map<String, ? extends Collection<String>> categorySuffix) {
            this.categorySuffix = categorySuffix;
            return this;
        }

        public ScanFileCountUtil create() {
            return new ScanFileCountUtil(this);
        }
    }
}
