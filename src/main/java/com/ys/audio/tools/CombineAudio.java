/*
 * Merges the user's selected recordings into one new recording and registers it in the local
 * database. CombineByPCM gathers the selected items that still exist on disk and sorts them. It
 * decodes each one to a raw PCM file in the temporary folder: Silk and AMR through their
 * converters, anything else through decoderMp3. It then joins the PCM files pair by pair with
 * combinBinFile and hands the result to Silk2mp3.convertPcmRate for the output file. Progress and
 * outcome reach the caller's Handler as Message codes.
 */
package com.ys.audio.tools;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.jni.MP3Decoder;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CombineAudio {

    /**
     * 使用PCM格式合成
     */
    public static boolean CombineByPCM(List<FatherData> list, String name, Context context, Handler mHandler) {
        // Walks every group's items. A selected item whose file is missing is not merged, and its
        // row is deleted from the "audio" table by name.
        List<AudioDataItem> audioSelectedList = new ArrayList<>();
        List<String> pcmList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getList().size(); j++) {
                if (list.get(i).getList().get(j).isSelected) {
                    File file = new File(list.get(i).getList().get(j).path);
                    if (file.exists()) {
                        audioSelectedList.add(list.get(i).getList().get(j));

                    } else {
                        LocalDatabase.getInstance(context, Constants.databaseName).deleteDataByName(list.get(i).getList().get(j).name, "audio");
                    }
                }
            }
        }

        for (int i = 0; i < audioSelectedList.size(); i++) {
            Log.d("xxx", audioSelectedList.get(i).path);
        }
        // 276 is sent once selection is done and before any decoding, so the handler receives it
        // even when the method later returns false.
        Message message = new Message();
        message.what = 276;
        mHandler.sendMessage(message);

        // 对audioSelectedList排序
        Collections.sort(audioSelectedList);

        // Items are decoded in the order Collections.sort gave them. Each item becomes name.pcm in
        // the temporary folder, so two selected items with the same name map to one .pcm file, and
        // the later conversion replaces the earlier one.
        for (int i = 0; i < audioSelectedList.size(); i++) {
            if (FileTypeUtils.getFileType(audioSelectedList.get(i).path) == "silk") {
                Silk2mp3.convert2Pcm(audioSelectedList.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioSelectedList.get(i).name + ".pcm");
                pcmList.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioSelectedList.get(i).name + ".pcm");
            } else if (FileTypeUtils.getFileType(audioSelectedList.get(i).path) == "amr") {
                AmrConverter.convert2Pcm(audioSelectedList.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioSelectedList.get(i).name + ".pcm");
                pcmList.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioSelectedList.get(i).name + ".pcm");
            } else {
                decoderMp3(audioSelectedList.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioSelectedList.get(i).name + ".pcm");
                pcmList.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioSelectedList.get(i).name + ".pcm");
            }
        }

        String combinePath = "";

        // With zero or one decoded item there is nothing to join, so false is returned and no
        // further message is sent.
        if (pcmList.size() < 2) {
            Log.d("xxx", "pcmList " + pcmList.size());
            return false;
        }

        // Three PCM files a, b and c give step 1 = a+b and step 2 = (a+b)+c; combinePath is set
        // only at the last step.
        String mergedPath = pcmList.get(0);
        for (int i = 1; i < pcmList.size(); i++) {
            // Each step writes a new file named by the current millisecond and the step, holding
            // the running result plus the next clip. Intermediate files are never deleted.
            String stepPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + System.currentTimeMillis() + "_" + i;
            Log.d("xxx", stepPath);
            try {
                // A failed concatenation is logged, reported as 272 and stops the merge, returning false.
                combinBinFile(mergedPath, pcmList.get(i), stepPath);
            } catch (IOException e) {
                e.printStackTrace();
                // Message 272 reports the failure and closes the progress dialog that 276 opened.
                Message messageFail = new Message();
                messageFail.what = 272;
                Bundle bundleFail = new Bundle();
                bundleFail.putString("msg", "所选文件合并失败");
                messageFail.setData(bundleFail);
                mHandler.sendMessage(messageFail);
                return false;
            }
            if (i == pcmList.size() - 1) {
                combinePath = stepPath;
            }
            mergedPath = stepPath;
        }

        Log.d("xxx--", combinePath);

        // The joined PCM file and the target under AUDIO_PATH are passed to the native call, with
        // 24000 as its rate argument.
        Silk2mp3.convertPcmRate(combinePath, Constants.AUDIO_PATH + "/" + name, 24000);
        File resultFile = new File(Constants.AUDIO_PATH + "/" + name);

        Log.d("xxx", resultFile.getAbsolutePath());

        //增加合成的录音到数据库
        ContentValues contentValues = new ContentValues();
        // Name, size and times are read from whatever the native call wrote; if no file was
        // created, length and lastModified are 0.
        contentValues.put("name", resultFile.getName());
        contentValues.put("path", resultFile.getAbsolutePath());
        contentValues.put("lastModifyTime", resultFile.lastModified());
        contentValues.put("createTime", System.currentTimeMillis());
        contentValues.put("size", resultFile.length());
        //通过读取文件获取文件的时常
        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration = 0;
        // duration is in milliseconds and is left out of the row when setDataSource or prepare
        // throws.
        try {
            mediaPlayer.setDataSource(resultFile.getAbsolutePath());
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            contentValues.put("duration", duration);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        LocalDatabase.getInstance(context, Constants.databaseName).insertMp3(contentValues);


        // Success is reported only after the row is inserted, as two separate messages, 2456 then
        // 8738.
        Message message1 = new Message();
        message1.what = 2456;
        mHandler.sendMessage(message1);

        Message message2 = new Message();
        message2.what = 8738;
        mHandler.sendMessage(message2);


        return true;
    }

    /**
     * Writes path1's bytes, then path2's, into path3, replacing any existing path3. path1 is
     * opened outside the try, so a failure there throws before anything else is opened.
     */
    public static void combinBinFile(String path1, String path2, String path3) throws IOException {
        FileInputStream in_1 = new FileInputStream(path1);
        FileInputStream in_2 = null;
        FileOutputStream out = null;
        try {
            in_2 = new FileInputStream(path2);
            //合成
            out = new FileOutputStream(new File(path3));
            // 开始合并
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = in_1.read(buf, 0, 1024)) != -1) {
                out.write(buf, 0, len);
            }
            while ((len = in_2.read(buf, 0, 1024)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            //关闭流
            try {
                // The nested finally blocks make each close run even when an earlier close throws.
                in_1.close();
            } finally {
                try {
                    if (in_2 != null) {
                        in_2.close();
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
        }
    }

    /**
     * 把mp3解码为pcm数据
     */
    public static void decoderMp3(String sourcePath, String destPath) {

        // Decoded samples from the first buffer are written for each chunk, so sampleCount must not
        // exceed 44096.
        short[] pcmLeft = new short[44096];//限制大小
        // Only pcmLeft is written out; pcmRight receives the decoder's second buffer and is
        // discarded.
        short[] pcmRight = new short[44096];

        // init and destroy bracket each decode of a whole file; destroy runs in the finally block
        // on every exit.
        MP3Decoder.init();

        // The file is fed to the decoder in chunks of up to 522 bytes; the last chunk may be
        // shorter, and len passes its true size.
        byte readBuffer[] = new byte[522];

        FileInputStream fis = null;
        RandomAccessFile pcmOut = null;
        try {
            fis = new FileInputStream(sourcePath);
            pcmOut = new RandomAccessFile(destPath, "rw");
            pcmOut.setLength(0);

            int len;
            while ((len = fis.read(readBuffer)) != -1) {

                // The return value is used as the count of decoded samples in pcmLeft; zero or
                // negative writes nothing.
                int sampleCount = MP3Decoder.decode(readBuffer, len, pcmLeft, pcmRight);

                if (sampleCount > 0) {
                    short[] realData = new short[sampleCount];

                    System.arraycopy(pcmLeft, 0, realData, 0, sampleCount);
                    // The shorts are turned into bytes by ByteConvertUtil, whose byte order sets
                    // the layout of the PCM file.
                    byte[] dataBuf = ByteConvertUtil.Shorts2Bytes(realData);

                    // Seeking to the end appends each chunk to the destination file, which is
                    // emptied when opened.
                    pcmOut.seek(pcmOut.length());
                    pcmOut.write(dataBuf, 0, dataBuf.length);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any Exception deletes the partial output, so the .pcm path is gone after a failed
            // decode, and CombineByPCM still lists it.
            new File(destPath).delete();
        } finally {
            MP3Decoder.destroy();
            try {
                if (pcmOut != null) {
                    pcmOut.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
