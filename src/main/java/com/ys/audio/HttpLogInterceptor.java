/*
 * Routes OkHttp logging-interceptor output to Logcat under the "OkHttp" tag, splitting long
 * messages into 4000-character pieces so each fits in one log entry. out does the same split to
 * standard output, and main prints a small example of the same arithmetic.
 */
package com.ys.audio;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogInterceptor  implements HttpLoggingInterceptor.Logger {


    private static final int LOG_MAX_LENGTH = 4000;
    private static final String tag = "OkHttp";

    @Override
    public void log(String message) {
        //okhttp打印日志
        d(message);
    }

    //此方法的好处是能够超出android日志的最大打印字数4000的限制，全部都打印出来了
    public static void d(String msg) {
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAX_LENGTH;
        // count is the number of full 4000-character chunks. For a 9000-character message, count
        // is 2, so it logs [0,4000) and [4000,8000) and then the remainder [8000,9000). Messages
        // of 4000 characters or fewer are logged in one call.
        int count = strLength/LOG_MAX_LENGTH;

        if (strLength > end){
            for (int i=0;i<count;i++){
                Log.d(tag, msg.substring(start, end));
                start = end;
                end = end + LOG_MAX_LENGTH;
            }
            //分段打印出最后剩余的消息
            Log.d(tag, msg.substring(start,strLength));
            return;
        }

        Log.d(tag, msg);
    }

    //此方法的好处是能够超出android日志的最大打印字数4000的限制，全部都打印出来了
    public static void out(String msg) {
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAX_LENGTH;
        int count = strLength/LOG_MAX_LENGTH;
        if (strLength > end){
            for (int i=0;i<count;i++){
                System.out.println(msg.substring(start, end));
                start = end;
                end = end + LOG_MAX_LENGTH;
            }
            //分段打印出最后剩余的消息
            System.out.println(msg.substring(start,strLength));
            return;
        }
        System.out.println(msg);
    }
    public static void main(String[] args) {
        String msg = "01234567899876543210123456789";
        int logSize=10;
        // With 29 characters and a chunk size of 10, pageSize is 2 and the remainder is 9, so it
        // prints [0,10), [10,20) and finally [20,29).
        int pageSize = msg.length()/logSize;
        int yushu = msg.length()%logSize;
        for (int i=0;i<pageSize;i++){
            System.out.println(msg.substring(i*logSize,logSize*(i+1)));
        }
        System.out.println(msg.substring(pageSize*logSize,pageSize*logSize+yushu));
    }
}
