/*
 * Adds nothing to SpeechListenerBase. The constructor hands the manager, compressor and cloud
 * straight to the base, so all listening behavior comes from the base class.
 */
package api.pwrd.sdk.speech.oversea;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;
import api.pwrd.sdk.speech.ISpeechListener;
import api.pwrd.sdk.speech.SpeechCompress;
import api.pwrd.sdk.speech.SpeechListenerBase;

public class SpeechListener extends SpeechListenerBase implements ISpeechListener {
    public SpeechListener(
            AndroidSpeechManager speechManager,
            SpeechCompress speechCompress,
            ISpeechCloud speechCloud) {
        super(speechManager, speechCompress, speechCloud);
    }
}
