/*
 * Fills in the sender label and the duration of an amr voice item by reading the file itself.
 * folderMethod acts only when the path contains "amr" and the duration is still 0, and it hands
 * the timing to getAmrDuration, which walks the file frame by frame.
 */
package com.ys.audio.threadpool.core;

import com.ys.audio.bean.AudioDataItem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DealMsgManager {

    /**
     * 获取文件夹分隔后的文件
     *
     * @param audioDataItem
     */
    public static void folderMethod(AudioDataItem audioDataItem) {
        File file = new File(audioDataItem.path);
        if (audioDataItem.path.contains("amr") && audioDataItem.duration == 0) {
            // The sender label is read only when the file name is at least 22 characters long. An
            // IOException from the duration read is only printed, and duration stays 0.
            if (file.getName().length() >= 22) {
                audioDataItem.userFlag = file.getName().substring(16, 22);
            }
            try {
                audioDataItem.duration = getAmrDuration(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取amr语音的时长，频率恒定时才算准确
     *
     * @param file 微信amr文件
     * @return
     * @throws IOException
     */
    public static int getAmrDuration(File file) throws IOException {
        // Starts at -1, so a walk that steps past the end of the file returns (frames * 20 - 1) /
        // 1000 + 1.
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();//文件的长度
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;
            /////////////////////////////////////////////////////
            byte[] datas = new byte[1];//初始数据值
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Masking after the shift keeps the index in 0..15 even for negative bytes. A
                // header byte 0x04 gives index 0, so pos moves 12 + 1 = 13 bytes.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            /////////////////////////////////////////////////////
            duration += frameCount * 20;//帧数*20
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        // Example: take a 1306-byte file of 100 frames whose header bytes all give index 0. pos
        // ends exactly at length, so the read fails and duration = 1300 / 650 + 2000 = 2002, and
        // the result is 2002 / 1000 + 1 = 3.
        int result = (int) (duration / 1000 + 1);
        return result;
    }


}
