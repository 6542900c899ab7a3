/*
 * Turns a recorded PCM audio file into text with the iFlytek speech recognizer, using the same
 * poll-driven status pattern as the voice recorder. Init creates the SDK utility and the
 * recognizer, and the recognizer's callback sets the init status. Translate sets the recognizer's
 * parameters, reads the whole file from the Init folder, feeds it in one write, and then leaves
 * the rest to callbacks. Partial results are appended to a shared buffer and copied into the
 * result on the last one. Status fields use 0 pending, 1 done and -1 failed, with the reason in
 * the last-error string.
 */
package helper;

import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFlyTranslator {

    private static String _folder = "";
    private static String _lastError = "";
    private static String _result = "";

    private static int _inited = 0;
    private static int _translated = 0;

    /**
     * Gathers words across onResult calls; cleared at the start of each Translate and after the
     * final result.
     */
    private static StringBuilder _recorder = new StringBuilder();
    private static SpeechRecognizer _sr = null;

    public static String GetLastError() {
        return _lastError;
    }

    public static void Init(String appId, String folder) {
        _inited = 0;
        _folder = folder;

        // The SDK takes an "appid=" setting string; Helper must already hold a context.
        SpeechUtility.createUtility(Helper.GetContext(), new StringBuilder("appid=").append(appId).toString());
        // IsInited stays 0 until onInit reports: code 0 means success, and any other code is kept
        // in the error text.
        _sr = SpeechRecognizer.createRecognizer(Helper.GetContext(), new InitListener() {
            @Override
            public void onInit(int code) {
                if (code == 0) {
                    _inited = 1;
                }
                else {
                    _lastError = new StringBuilder("init failed: ").append(code).toString();
                    _inited = -1;
                }
            }
        });
    }

    public static void Translate(String pcmFileName, String sampleRate, String language, String accent) {
        _translated = 0;
        _recorder.setLength(0);

        // Clearing all parameters first stops settings from an earlier call carrying over.
        _sr.setParameter("params", null);
        _sr.setParameter("engine_type", "cloud");
        _sr.setParameter("result_type", "json");
        _sr.setParameter("domain", "iat");
        _sr.setParameter("asr_nbest", "1");
        _sr.setParameter("asr_wbest", "1");
        _sr.setParameter("asr_ptt", "1");
        _sr.setParameter("timeout", "10000");
        // Audio comes from the writeAudio call below, not a device input, and these two settings
        // are set to match.
        _sr.setParameter("audio_source", "-1");
        _sr.setParameter("asr_source_path", null);
        _sr.setParameter("sample_rate", sampleRate);
        _sr.setParameter("language", language);
        _sr.setParameter("accent", accent);

        try {
            File file = new File(new StringBuilder(String.valueOf(_folder)).append(pcmFileName).toString());
            // The whole file is loaded into one array sized by its length.
            byte[] fileContent = new byte[(int)file.length()];
            FileInputStream fis = new FileInputStream(file);

            fis.read(fileContent);
            fis.close();

            _sr.startListening(new RecognizerListener() {
                @Override
                public void onVolumeChanged(int volume, byte[] data) {
                }

                @Override
                public void onBeginOfSpeech() {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
                }

                @Override
                public void onError(SpeechError speechError) {
                    // 10118: no speech recognized, treated as an empty result
                    if (speechError.getErrorCode() == 10118) {
                        _result = "";
                        _translated = 1;
                    }
                    else {
                        // Any other error fails the run and keeps the SDK's readable description.
                        _lastError = new StringBuilder("parsing file failed: ").append(speechError.getPlainDescription(true)).toString();
                        _translated = -1;
                    }
                }

                @Override
                public void onResult(RecognizerResult results, boolean isLast) {
                    try {
                        JSONObject tableMain = new JSONObject(results.getResultString());
                        if (tableMain != null) {
                            // The result JSON holds a "ws" array of word slots, each with a "cw"
                            // array of candidates; only the first candidate of each slot is kept.
                            // A missing key throws JSONException.
                            JSONArray arrayWords = tableMain.getJSONArray("ws");
                            if (arrayWords != null) {
                                for (int i = 0; i < arrayWords.length(); ++i) {
                                    JSONObject tableWord = arrayWords.getJSONObject(i);
                                    if (tableWord != null) {
                                        JSONArray arrayChineseWords = tableWord.getJSONArray("cw");
                                        if ((arrayChineseWords != null) && (arrayChineseWords.length() > 0)) {
                                            JSONObject tableChineseWord = arrayChineseWords.getJSONObject(0);
                                            if (tableChineseWord != null) {
                                                _recorder.append(tableChineseWord.getString("w"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (JSONException e) {
                        // A parse error marks failure, but the isLast check below still runs, so a
                        // final result in the same call sets the status to 1.
                        _lastError = new StringBuilder("parsing result failed: ").append(e.toString()).toString();
                        _translated = -1;
                    }

                    if (isLast) {
                        _result = _recorder.toString();
                        _recorder.setLength(0);
                        _translated = 1;
                    }
                }
            });

            // The whole file goes in one write, then stopListening ends input so the recognizer
            // can return its final result.
            _sr.writeAudio(fileContent, 0, fileContent.length);
            _sr.stopListening();
        }
        catch (IOException e) {
            // A load failure reports -1 before listening starts.
            _lastError = new StringBuilder("load file failed: ").append(e.toString()).toString();
            _translated = -1;
        }
    }

    /**
     * Valid once IsTranslated returns 1; empty when no speech was recognized.
     */
    public static String GetResult() {
        return _result;
    }

    public static int IsInited() {
        return _inited;
    }

    public static int IsTranslated() {
        return _translated;
    }

}
