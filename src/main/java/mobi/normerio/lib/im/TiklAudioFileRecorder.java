/*
 * Records audio on a background thread. It pulls frames from a TiklCodec recorder and writes their
 * encoded bytes to a file. When a second path is given, it also passes each frame's PCM samples to
 * the resampler's Write8kTo16kFile and writes them to that file. startRecording stops all audio
 * players, sets the flags and starts the thread; stopRecording clears recordingInProgress, which
 * ends the loop. The handler is told of start, of an already-running recording and of failure. The
 * static keepRunning is shared by every recorder instance.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import mobi.normerio.lib.audio.AudioFrame;
import mobi.normerio.lib.audio.Resampler;
import mobi.normerio.lib.audio.TiklCodec;

public class TiklAudioFileRecorder implements Runnable {

    private String writeFilePath;
    private File writeFile;
    private File writePCMFile;

    private ArcAudioRecorderHandler audioRecorderHandler;

    
	private boolean recordingInProgress = false;
	public static boolean keepRunning = false;
    private int totalPackets = 0;

    private static final String TAG = "TiklAudioFileRecorder";

	public TiklAudioFileRecorder(String fname, String writePCMFile, ArcAudioRecorderHandler pAudioRecorderHandler) {
        writeFilePath = fname;
        writeFile = new File(fname);
        if (writePCMFile != null) {
            this.writePCMFile = new File(writePCMFile);
        } else {
            this.writePCMFile = null;
        }
        this.audioRecorderHandler = pAudioRecorderHandler;
	}

	/**
	 * A second call while recording reports AUDIO_MESSAGE_ALREADY_RECORDING to the handler instead
	 * of starting another thread.
	 */
	public void startRecording() {
		//need to stop all other threads playing audio


		if (recordingInProgress) {
			Log.v(TAG, "Already Recording..");
            if (audioRecorderHandler != null) {
                audioRecorderHandler.onAudioRecordingFailed(writeFilePath, ArcError.AUDIO_MESSAGE_ALREADY_RECORDING);
            }
		} else {
            TiklAudioFilePlayer.forceStopAll();
            recordingInProgress = true;
            keepRunning = true;
            new Thread(this).start();
		}


	}


    /**
     * Each frame is 20 ms, so 150 recorded frames give 3000 ms; the count resets at the start of
     * each run.
     */
    public int getDuration() {
        return totalPackets * 20;
    }


    /**
     * Reads a static value of the codec, so it reflects the last frame processed by any codec
     * instance, not only this recorder's.
     */
    public double getRealTimeVolume() {
        return TiklCodec.getLastFramePower();
    }

	/**
	 * Recording continues for 200 ms after the call before the flag is cleared, then the call
	 * waits 100 ms more. The caller is blocked about 300 ms in all, and the call does not wait for
	 * the thread to finish.
	 */
	public void stopRecording() {

        try {

            Thread.sleep(200);
            recordingInProgress = false;

            //lets wait just a tad bit.
            Thread.sleep(100);
        } catch (Exception e) { }
	}

    @Override
    public void run() {
        totalPackets = 0;

        TiklCodec tiklEncoder = new TiklCodec();
        Resampler resample = new Resampler();

        try {

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(writeFile));
            BufferedOutputStream pos = null;

            if (this.writePCMFile != null) {
                pos = new BufferedOutputStream(
                            new FileOutputStream(writePCMFile));
            }

            tiklEncoder.startRecorder();
            Log.e(TAG, "recorder started");

            if (audioRecorderHandler != null) {
                audioRecorderHandler.onAudioRecordingStartSuccess(writeFilePath);
            }
            // The loop has no sleep of its own; its pace comes from getRecordedFrame.
            while (recordingInProgress && keepRunning) {

                AudioFrame recordedFrame = tiklEncoder.getRecordedFrame();
                bos.write(recordedFrame.ilbcFrame);

				if (pos != null) {
                    resample.Write8kTo16kFile(recordedFrame.pcmFrame, pos);
                }

                //each frame is 20 milliseconds
                totalPackets++;
            }

            bos.flush();
            bos.close();

            if (pos != null) {
                pos.flush();
                pos.close();
            }

            Log.d(TAG, "ended recorder loop");

        } catch (Exception e) {
            // Every failure, including a file that cannot be opened, is reported to the handler as
            // INVALID_FILE.
            Log.e(TAG, "recorder busted", e);

            recordingInProgress = false;

            if (audioRecorderHandler != null) {
                audioRecorderHandler.onAudioRecordingFailed(writeFilePath, ArcError.INVALID_FILE);
            }

        } finally {
            tiklEncoder.stopRecorder();
            recordingInProgress = false;
            Log.d(TAG, "Speex File Recorder Stopped");
        }

        // The shared flag is cleared only after the loop and the codec shutdown, on both the
        // success and the failure path.
        keepRunning = false;
    }

}
