/*
 * Static helpers for file names, string and list emptiness, and directory scans. The scan methods
 * share one pattern: the caller passes a list, matching files are appended to it in place, and the
 * same list is returned, so repeated calls with one list accumulate results. nioScan walks the
 * tree with java.nio on Android O and later, and otherwise falls back to the recursive
 * getAllFiles. Both keep a file when no time is given or when its last-modified time is at or
 * after the given one.
 */
package com.ys.audio.threadpool.bean;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取文件名的工具
 *
 */

public class FileNameUtil {

    // 判断是否是gif格式图片
    public static boolean isGif(String name) {
        if (name == null) {
            return false;
        }
        // Matches ".gif" anywhere after the first character, so "a.gif.txt" is true and ".gif"
        // alone is false.
        return name.toLowerCase().indexOf(".gif") > 0;
    }

    public static String getExtendName(String name) {
        int endIndex = name.lastIndexOf(".");
        // No dot, or a dot at index 0, gives "", so ".nomedia" has no extension, while "a.tar.gz"
        // yields "gz".
        if (endIndex <= 0) {
            return "";
        }
        return name.substring(endIndex + 1);
    }

    public static String getFileName(String name) {
        // Keeps everything before the first dot, so "a.tar.gz" gives "a", and a name with no dot
        // comes back whole.
        String[] temp = name.split("\\.");
        return temp[0];
    }


    /**
     * 是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.trim().equals(""));
    }

    /**
     * 是否不为空
     *
     * @param str
     * @return
     */
    public static boolean isNotEmpty(String str) {
        // Unlike isEmpty, this also treats the text "null" as empty, so for "null" both isEmpty
        // and isNotEmpty return false.
        return (str != null && !str.trim().equals("")
                && !str.trim().equals("null"));
    }

    /**
     * 是否为空
     *
     * @param arrayList
     * @return
     */
    public static boolean isEmpty(List arrayList) {
        return (arrayList == null || arrayList.size() == 0);
    }

    /**
     * 是否不为空
     *
     * @param arrayList
     * @return
     */
    public static boolean isNotEmpty(List arrayList) {
        return (arrayList != null && arrayList.size() != 0);
    }

    /**
     * 绝对路径下获取微信账号文件夹
     *
     * @param childFiles
     * @return
     */
    public static List<File> getWxUserFileDir(File[] childFiles) {
        List<File> wxPathUserDir = new ArrayList<>();
        // childFiles must not be null, and only directories whose names are exactly 32 characters
        // long are kept.
        for (File userDir : childFiles) {
            if (userDir.isDirectory() && userDir.getName().length() == 32) {
                wxPathUserDir.add(userDir);
            }
        }
        return wxPathUserDir;
    }

    /**
     * 递归查找文件
     *
     * @param baseDirName 查找的文件夹路径
     * @param targetFileName 需要查找的文件名
     * @param lastModifyDate 最后修改时间
     * @param targetFileList 查找到的文件 list
     *
     *   @return
     */
    public static List<File> getAllFiles(String baseDirName, String targetFileName, long lastModifyDate, List<File> targetFileList) {
             File baseDir = new File(baseDirName); // 创建一个文件对象
        // Returns null when the base directory is missing or cannot be listed; nested calls ignore
        // their own result and keep filling the shared list.
        if (!baseDir.exists()) { // 判断文件是否存在
            return null;
        }

        File[] files = baseDir.listFiles();
        if(files == null)
            return null;
        for (File file : files) {
            // A null targetFileName accepts every file; otherwise the file name must end with it,
            // for example ".amr".
            if (file.isFile() && (targetFileName == null || file.getName().endsWith(targetFileName))) { //判断是否是文件
                long modifyDate = file.lastModified();   //获取最后修改时间
                //若不需要根据时间判断或文件修改比指定时间新  则收集
                if(lastModifyDate ==0 || lastModifyDate <=modifyDate){
                    targetFileList.add(file);
                }
            } else if (file.isDirectory() && file.listFiles().length>0) {
                // Only directories with at least one entry are descended into, and the recursion
                // appends to the same list.
                getAllFiles(file.getAbsolutePath(), targetFileName, lastModifyDate, targetFileList);
            }
        }
        return targetFileList;
    }

    public static List<File> nioScan(String path,String targetFileName, long lastModifyDate, List<File> targetFileList) throws IOException {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Files.walkFileTree(Paths.get(path), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    File file1 = file.toFile();
                    long modifyDate = file1.lastModified();   //获取最后修改时间
                    //若不需要根据时间判断或文件修改比指定时间新  则收集
                    if(lastModifyDate ==0 || lastModifyDate <=modifyDate){
                        targetFileList.add(file1);
                    }
                    return FileVisitResult.CONTINUE;
                }

                // SimpleFileVisitor's default rethrows exc, so one unreadable entry ends the walk
                // and nioScan throws; the entry has already been added by then if it passed the
                // time check.
                @Override
                public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                    File file1 = file.toFile();
                    long modifyDate = file1.lastModified();   //获取最后修改时间
                    //若不需要根据时间判断或文件修改比指定时间新  则收集
                    if(lastModifyDate ==0 || lastModifyDate <=modifyDate){
                        targetFileList.add(file1);
                    }
                    return super.visitFileFailed(file, exc);
                }
            });
        }else{
            getAllFiles(path,targetFileName,lastModifyDate,targetFileList);
        }
        return targetFileList;
    }

}
