// Stand-in for iFlytek's speech SDK (see SpeechRecognizer): an error code and its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** The audio held no speech. */
    public static final int ERROR_NO_SPEECH = 10118;
    /** The microphone could not be opened or read. */
    public static final int ERROR_AUDIO_RECORD = 20006;
    /** No SpeechUtility with an appid was created first. */
    public static final int ERROR_NOT_INITIALIZED = 21001;
    /** startListening while a session is still running. */
    public static final int ERROR_BUSY = 20008;

    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (error " + code + ")" : getMessage();
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
