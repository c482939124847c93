/* Stand-in for iFlytek's speech SDK (com.iflytek.cloud, a cloud speech service, not served): its debug log. */
package com.iflytek.cloud.msc.util.log;

import android.util.Log;

public class DebugLog {
    public static void LogD(String msg) {
        Log.d("MscSpeechLog", msg);
    }
}
