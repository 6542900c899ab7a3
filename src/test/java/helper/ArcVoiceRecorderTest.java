/*
 * Runs the ArcVoiceRecorder static calls end to end under Robolectric against the shared
 * PttServer: recording from a shadowed microphone, then upload, download and playback. Each step
 * is started with a static call and then polled through until(), which keeps running work posted
 * to the main thread while it waits. start() and stop() bracket every test, so the process-wide
 * client state begins and ends in a known state.
 */
package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.zenviro.arcvoice.ArcVoiceApp;
import com.zenviro.arcvoice.ArcVoiceAppTest;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.File;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import com.zenviro.arcvoice.PttPeer;

import mobi.normerio.lib.net.ControlRxTx;

@RunWith(RobolectricTestRunner.class)
public class ArcVoiceRecorderTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        // Makes sure the JVM's shared server is running before the activity is set up.
        PttPeer.server();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET);
        Robolectric.buildActivity(MainActivity.class).setup();
        ArcVoiceAppTest.pacedToneMicrophone();
    }

    @After
    public void stop() {
        // Clears the AudioRecord source and the process-wide client state, unregistering only if
        // the voice manager was initialized, so the next test starts fresh.
        ShadowAudioRecord.clearSource();
        if (VoiceManager.INSTANCE.isInitialized()) {
            VoiceManager.INSTANCE.unregister(false);
        }
        ControlRxTx.getInstance().stopRunning();
    }

    /** Waits (running what was posted to the main thread) until status leaves 0, at most 20 s. */
    private static int until(IntSupplier status) throws InterruptedException {
        // At most 400 rounds of idling plus a 50 ms sleep. It returns the last status, so a
        // timeout yields 0 and the caller's assertEquals(1, ...) fails with GetLastError() as its
        // message.
        for (int i = 0; i < 400 && status.getAsInt() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return status.getAsInt();
    }

    @Test
    public void recordsUploadsDownloadsAndPlaysAVoiceFile() throws Exception {
        // Ends in a slash because file names are appended directly.
        String folder = dir.getRoot().getPath() + "/";
        ArcVoiceRecorder.Init("ffapp", "secret", "VIRGINIA_GAMING", "dave", folder);
        assertEquals(1, ArcVoiceRecorder.IsInited());
        ArcVoiceRecorder.StartRecord("voice.arc", "voice.raw");
        // The second of recording is timed only once IsPrepared reports 1.
        assertEquals(1, until(ArcVoiceRecorder::IsPrepared));
        Thread.sleep(1000);
        ArcVoiceRecorder.StopRecord();
        assertEquals(1, ArcVoiceRecorder.IsRecorded());
        // At 38 bytes a frame, the encoded file's length gives the frame count. One second of 20
        // ms frames would be 50, so 30 leaves slack for start-up; 50 frames would mean a
        // 32000-byte raw file.
        long frames = new File(folder + "voice.arc").length() / 38;
        assertTrue(frames >= 30);
        // the PCM copy is 16 kHz: 640 bytes a 20 ms frame
        assertEquals(frames * 640, new File(folder + "voice.raw").length());

        // The result of this wait is not checked, so a connection that never comes up shows in the
        // upload assertion instead.
        until(() -> ArcVoiceApp.getInstance().isConnected() ? 1 : 0);
        ArcVoiceRecorder.UploadVoice("voice.arc");
        assertEquals(ArcVoiceRecorder.GetLastError(), 1, until(ArcVoiceRecorder::IsUploaded));
        // Downloads the URL the upload just produced; the copy must have exactly the original's
        // length.
        ArcVoiceRecorder.DownloadVoice(ArcVoiceRecorder.GetLastUploadedVoiceUrl(), "copy.arc");
        assertEquals(ArcVoiceRecorder.GetLastError(), 1, until(ArcVoiceRecorder::IsDownloaded));
        assertEquals(frames * 38, new File(folder + "copy.arc").length());
        ArcVoiceRecorder.StartPlayback("copy.arc");
        assertEquals(ArcVoiceRecorder.GetLastError(), 1, until(ArcVoiceRecorder::IsPlayFinished));
        // An empty voice file plays nothing and finishes too.
        new File(folder + "empty.arc").createNewFile();
        ArcVoiceRecorder.StartPlayback("empty.arc");
        assertEquals(ArcVoiceRecorder.GetLastError(), 1, until(ArcVoiceRecorder::IsPlayFinished));
    }
}
