/*
 * Exercises the speech calls MainActivity offers the game: listening with recognition and
 * compression, playback, and upload and download through a voice cloud. Each is checked by the
 * SpeechEngineCallback messages UnityPlayer collects. The microphone is supplied through
 * ShadowAudioRecord with PCM built by speech. tearDown clears that source, unregisters
 * VoiceManager if it was initialised and stops ControlRxTx, so nothing from one test runs into the
 * next.
 */
package api.pwrd.sdk.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.pwrd.core.main.Launched;
import api.pwrd.core.main.MainActivity;

import com.unity3d.player.UnityPlayer;
import com.zenviro.arcvoice.PttPeer;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.File;
import java.nio.file.Files;

import mobi.normerio.lib.net.ControlRxTx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class AndroidSpeechManagerTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        if (VoiceManager.INSTANCE.isInitialized()) {
            VoiceManager.INSTANCE.unregister(false);
        }
        ControlRxTx.getInstance().stopRunning();
    }

    /** A microphone that hears the given 16-bit samples at 8 kHz, then silence, in real time. */
    private static void microphone(byte[] sound) {
        // The read position is shared across every read of the source, so it is kept in a
        // one-element array.
        int[] position = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, position[0]++) {
                    // Past the end of the sound, each byte read is 0, which is silence.
                    buf[offset + i] = position[0] < sound.length ? sound[position[0]] : 0;
                }
                try {
                    // Sleeping size/16 ms keeps reads at real time. At 8000 samples of 2 bytes, 16
                    // bytes pass per ms, so a 320-byte read takes 20 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Silence and tones of the given lengths in ms, alternating, at 8 kHz. */
    private static byte[] speech(int... ms) {
        // Each ms is 8 samples at 8 kHz, and each sample is 2 bytes. For example, speech(100, 300)
        // gives 3200 samples in 6400 bytes.
        int total = 0;
        for (int m : ms) {
            total += m * 8;
        }
        byte[] pcm = new byte[total * 2];
        int i = 0;
        for (int part = 0; part < ms.length; part++) {
            for (int n = 0; n < ms[part] * 8; n++, i++) {
                // Even-numbered parts are silence and odd-numbered parts a 200 Hz sine of
                // amplitude 5000; n restarts at 0 in each part.
                short s = (short) (part % 2 == 0 ? 0 : 5000 * Math.sin(2 * Math.PI * 200 * n / 8000));
                // Each sample is stored little-endian, low byte first.
                pcm[2 * i] = (byte) s;
                pcm[2 * i + 1] = (byte) (s >> 8);
            }
        }
        return pcm;
    }

    @Test
    public void listenerRecognisesAndCompressesWhatTheMicrophoneHears() throws Exception {
        // The input is 100 ms of silence, 300 ms of tone, 300 ms of silence and 500 ms of tone,
        // and the recogniser reports the two tones as separate voice segments.
        microphone(speech(100, 300, 300, 500));
        MainActivity activity = Launched.launch().get();
        File dat = new File(activity.getFilesDir(), "voice.dat");
        activity.StartListener(dat.getPath());
        assertTrue(Launched.awaitMessage("SpeechEngineCallback.OnStartSpeech()"));
        // 1500 ms covers the 1200 ms of sound plus some silence before the listener is stopped.
        Thread.sleep(1500);
        activity.StopListener();
        assertTrue(UnityPlayer.messages.toString(), Launched.awaitMessage("SpeechEngineCallback.OnRecognizerFinish([voice 300 ms][voice 500 ms])"));
        assertTrue(Launched.awaitMessage("SpeechEngineCallback.OnCompressFileFinish(1)"));
        assertTrue(dat.length() > 0);
        // Only the compressed .dat is left; no voice.pcm remains in the files folder.
        assertFalse(new File(activity.getFilesDir(), "voice.pcm").exists());
    }

    @Test
    public void silenceEndsTheListenerWithASpeechError() throws Exception {
        MainActivity activity = Launched.launch().get();
        File dat = new File(activity.getFilesDir(), "quiet.dat");
        // Robolectric's own microphone hears silence; after vad_bos (4 s of it) the recogniser gives up.
        activity.StartListener(dat.getPath());
        assertTrue(Launched.awaitMessage("SpeechEngineCallback.OnSpeechError(no speech was heard (error 10118))"));
        assertTrue(UnityPlayer.messages.contains("SpeechEngineCallback.OnStartSpeech()"));
        // A listener ended by silence writes no file and sends no compression report.
        assertFalse(dat.exists());
        assertFalse(UnityPlayer.messages.toString().contains("OnCompressFileFinish"));
    }

    @Test
    public void playReportsTheAutoStopAtTheEndOfTheFile() throws Exception {
        MainActivity activity = Launched.launch().get();
        File dat = new File(activity.getFilesDir(), "hello.dat");
        // The file is written straight through SpeechCompress at 8 kHz, from no silence followed
        // by 400 ms of tone.
        new SpeechCompress(null).WriteCompressedAudio(8000, speech(0, 400), dat.getPath());
        activity.StartPlay(dat.getPath());
        assertTrue(Launched.awaitMessage("SpeechEngineCallback.PlatformCalledPlayAudioAutoStop()"));
    }

    @Test
    public void voiceFilesGoUpToTheVoiceCloudAndComeBack() throws Exception {
        PttPeer.server();
        MainActivity activity = Launched.launch().get();
        File dat = new File(activity.getFilesDir(), "hello.dat");
        new SpeechCompress(null).WriteCompressedAudio(8000, speech(0, 400), dat.getPath());
        activity.InitArc("10001", activity.getFilesDir().getPath() + "/arc");
        assertTrue(Launched.awaitMessage("SpeechEngineCallback.OnArcRegister()"));
        activity.UploadVoiceFile(dat.getPath());
        String url = null;
        // Polls for at most 1000 rounds. Each round idles the main looper and then waits up to 20
        // ms on the messages' monitor, which releases the lock so other threads can add to the
        // list.
        for (int i = 0; i < 1000 && url == null; i++) {
            Launched.idle();
            synchronized (UnityPlayer.messages) {
                for (String message : UnityPlayer.messages) {
                    if (message.startsWith("SpeechEngineCallback.OnAudioFileUploadSuccess(")) {
                        // The URL is the text between "(" and the first "|"; what follows must be
                        // the uploaded path.
                        url = message.substring(message.indexOf('(') + 1, message.indexOf('|'));
                        assertTrue(message.endsWith("|" + dat.getPath() + ")"));
                    }
                }
                UnityPlayer.messages.wait(20);
            }
        }
        File copy = new File(activity.getFilesDir(), "copy.dat");
        activity.DownloadVoiceFile(url, copy.getPath());
        assertTrue(Launched.awaitMessage("SpeechEngineCallback.OnAudioFileDownloadSuccess(" + url + "|" + copy.getPath() + ")"));
        // The downloaded copy must match the uploaded file byte for byte.
        assertArrayEquals(Files.readAllBytes(dat.toPath()), Files.readAllBytes(copy.toPath()));
        // A download into a folder that isn't there fails.
        File lost = new File(activity.getFilesDir(), "gone/copy.dat");
        activity.DownloadVoiceFile(url, lost.getPath());
        // The failure message carries the URL, the path, INVALID_FILE and the file error text for
        // the missing folder.
        assertTrue(UnityPlayer.messages.toString(), Launched.awaitMessage("SpeechEngineCallback.OnAudioFileDownloadFailure("
                + url + "|" + lost.getPath() + "|INVALID_FILE|" + lost.getPath() + " (No such file or directory))"));
    }
}
