/* Stand-in for iFlytek's speech SDK (com.iflytek.cloud, a cloud speech service, not served): synthesis callbacks. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);

    /** eventType 21001 (when tts_data_notify is "1") carries a PCM chunk under "buffer". */
    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
