/*
 * Plays a file of fixed-size codec frames on a background thread, feeding each frame to a
 * TiklCodec player until the file ends or playback is stopped. startPlaying stores the handler,
 * calls forceStopAll and then spawns a thread that executes run(). Results reach the handler
 * either as a main-thread finish callback or as a failure call on error. keepRunning and
 * playbackHandler are static, so forceStopAll halts the loop in every instance, and the handler
 * from the most recent startPlaying receives callbacks from all instances.
 */
package mobi.normerio.lib.im;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;

import mobi.normerio.lib.audio.TiklCodec;

public class TiklAudioFilePlayer implements Runnable {

    private File readFile;
    /**
     * Shared by all instances; both the playback loop and the tail wait check it.
     */
    private static boolean keepRunning = false;
    private static ArcAudioRecorderHandler playbackHandler;
    private String filePath;
    private boolean isPlaying = false;
    
    private static final String TAG = "TiklAudioFilePlayer";
    
    public TiklAudioFilePlayer(String fname) {

        filePath = fname;
        readFile = new File(fname);
    }

    /**
     * isPlaying prevents a second thread for the same instance; it is cleared by stopPlaying or
     * when run ends.
     */
    public void startPlaying(ArcAudioRecorderHandler pHandler) {
    	playbackHandler = pHandler;
    	if (isPlaying ) {
    		Log.v(TAG, "Already Playing..");
    	} else {

    		//stop all players, recorders
    		forceStopAll();
            keepRunning = true;
            isPlaying = true;
    		new Thread(this).start();
    	}
    }

    /**
     * Clears the shared flag, then sleeps 100 ms so running loops have time to see it before a new
     * player sets it again.
     */
    public static void forceStopAll() {
        keepRunning = false;
        keepRunning = false;

        try { Thread.sleep(100); } catch (Exception e) {}
        Log.v(TAG, "Force Stopped All Players and Recorders...");
    }

    public void stopPlaying() {
    	//stop the player
    	isPlaying = false;
    }

    /**
     * Each frame is 20 ms of audio. With 38-byte frames, a 3800-byte file gives 100 frames and
     * 2000 ms. Integer division drops a trailing partial frame.
     */
    public int getDuration() {
    	int durationInMillis = 0;
        try {
            long packets = readFile.length() / TiklCodec.ilbcFrameSizeBytes; //38 bytes is what ilbc uses in recording
            durationInMillis = (int) (20 * packets);
        } catch (Exception e) {
        }

        return durationInMillis;
    }

    @Override
    public void run() {
        byte[] recordedFrame = new byte[TiklCodec.ilbcFrameSizeBytes];
        TiklCodec tiklPlayer = new TiklCodec();
        boolean recordingPlaybackFinished = false;


        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(readFile));

            // The frame count bounds the loop as well as end of stream, so playback stops after
            // the last whole frame.
            int packets = (int) (readFile.length() / TiklCodec.ilbcFrameSizeBytes); //38 bytes is what ilbc uses in recording
            tiklPlayer.startPlayer();
            Log.e(TAG, "Audio File Player started....");
            while (isPlaying && keepRunning) {
                try {
                    if (bis.read(recordedFrame) == -1) {
                        throw new EOFException();
                    }
                    tiklPlayer.playFrame(recordedFrame);

                    if (--packets <= 0) {
                        isPlaying = false;
                        recordingPlaybackFinished = true;
                    }
                } catch (EOFException e) {
                    isPlaying = false;
                    recordingPlaybackFinished = true;
                }
            }

            //sleep for just about as long as it takes to play out the buffer.
            for (int i = 0; i < 20; i++) {
                if (keepRunning) {
                    Thread.sleep(25);
                }
            }

            Log.v(TAG, "Finished playing audio file...");
            bis.close();
            Log.d(TAG, "ended player loop");
            //throw out a callback notifying recording playback finished.
            invokeStopCallBack(recordingPlaybackFinished);
        } catch (Exception e) {
            // On any exception the handler gets a failure call and the finish callback is never
            // posted. The finally block still stops the codec player and clears isPlaying.
            Log.e(TAG, "Player busted", e);
            if (playbackHandler != null) {
                playbackHandler.onAudioPlaybackFailed(filePath, ArcError.RECORDING_PLAYBACK_FAILURE);
            }
            return;
        } finally {
            tiklPlayer.stopPlayer();
            Log.v(TAG, "TiKLCode Player is stopped...");

            isPlaying = false;
            Log.d(TAG, "Player finished...");
        }
    }

    /**
     * naturalFinish is true only when the end of the file or the frame count was reached; a stop
     * through stopPlaying or forceStopAll leaves it false. Posting to the main looper means the
     * handler is called on the main thread, not the playback thread.
     */
    private void invokeStopCallBack(final boolean naturalFinish) {
    	
    	Handler mainThread = new Handler(Looper.getMainLooper());
    	mainThread.post(new Runnable() {
    		
    		@Override
    		public void run() {
    			if (playbackHandler != null) {
    				playbackHandler.onAudioPlaybackFinished(filePath, naturalFinish);
    			}
    		}
    	});
    }
}
