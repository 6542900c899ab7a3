// Stand-in for iFlytek's speech SDK (the cloud recogniser isn't rebuilt; see SpeechRecognizer).
package com.iflytek.cloud;

public interface InitListener {
    /** code 0: the recogniser is ready. */
    void onInit(int code);
}
