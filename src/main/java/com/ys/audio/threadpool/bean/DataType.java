/*
 * Holds the int codes 1, 2 and 3 for the file, voice and favorite-voice data types that a scan
 * selects.
 */
package com.ys.audio.threadpool.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DataType {

    /**
     * 文件
     */
    int FILEE = 1;
    /**
     * 语音
     */
    int VOICE = 2;
    /**
     * 常用语音
     */
    int FAVORITE = 3;

}
