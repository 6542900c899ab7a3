/*
 * Provides an iLBC path without echo cancellation, in which recording and playback run
 * independently. startRecorder must run before getRecordedFrame. Each read yields a smoothed 0 to
 * 1 loudness and reuses one AudioFrame that points at shared sample and encoded arrays.
 * startPlayer must run before playFrame or the playNull methods. The level, play volume and boost
 * are static, so every instance shares them.
 */
package mobi.normerio.lib.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Encodes recorded audio to iLBC frames and decodes incoming
 * iLBC frames for playback.
 */
public class TiklCodec {
  
  private static final String TAG = new String("TiKLCodec");
  short nullArray[] = new short[pcmFrameSizeShorts];
  
  AudioRecord audioRecorder;
  AudioTrack audioPlayer;
  
  public static final int ilbcFrameSizeBytes = 38; 
  public static final int pcmFrameSizeShorts = 160;
  public static final int pcmFrameSizeBytes = 320;
 
  
  int frequency = 8000;
 
  
  // 16 bit raw PCM data
  int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

  
  // Android specific *****************************
  short recBuffer[] = new short[pcmFrameSizeShorts];
  short playBuffer[] = new short[pcmFrameSizeShorts]; 
  byte encFrame[] = new byte[ilbcFrameSizeBytes];
  
  
  /**
   * Returned by every getRecordedFrame call and overwritten in place; callers must copy its
   * contents before the next read.
   */
  AudioFrame recFrame = new AudioFrame();
  
  
  int recBufferSize;
  
  int playBufferSize;
  
  int framesRecorded;
  int framesPlayed;
  
 
  /**
   * Number of frames in the dB averaging window of getPower.
   */
  private static final int PWR_SLIDE_SIZE_FRAMES=5;
  
  private static int volumeBoost = 1;
  public static int currentBoostStep = 0;
  /**
   * Boost factors chosen by setBoostVolume: steps 0 to 4 give factors 1 to 5.
   */
  private static final int[] volumeMap = {1,2,3,4,5};
  
  private static double recPower = 0;
  private static double playVolume = 1;
  /**
   * Starting bounds of the dB range mapped to 0..1; getPower adjusts them from live audio after 10
   * frames.
   */
  private static double minPower = 50;
  private static double maxPower = 70;
  private static double[] pwrWindow = new double[PWR_SLIDE_SIZE_FRAMES];
  private static int pwrIndx = 0;
  
  /**
   * Linear, unclamped map of val from [srcMin, srcMax] to [dstMin, dstMax]; for example, 60 in
   * [50, 70] mapped to [0, 1] gives 0.5.
   */
  private double powerScale(double val, double srcMin, double srcMax, double dstMin, double dstMax) {
  	double scale = (val - srcMin) / (srcMax - srcMin);
  	return scale*(dstMax - dstMin) + dstMin;
  }
  
  /**
   * Converts RMS to dB with 20·log10, so RMS 1000 gives 60 dB, which scales to 0.5 between min 50
   * and max 70. An all-zero frame gives negative infinity, which is logged and returns 0 without
   * touching the window.
   */
  private double getPower(short[] in) {
  	// get rms 
  	double sqr = 0;
  	for (int i = 0; i < in.length; i++) {
  		sqr += in[i]*in[i];
  	}
  	double rms = Math.sqrt(sqr / in.length);
  	if (!Double.isNaN(rms) && !Double.isInfinite(rms)) {
  		double rmsdB = 20*Math.log10(rms);
  		if (!Double.isNaN(rmsdB) && !Double.isInfinite(rmsdB)) {
  			
  			// Incrementing before storing puts the first value in slot 1; slots still holding 0
  			// pull the average down for the first five frames.
  			pwrIndx++;
  			pwrWindow[pwrIndx % PWR_SLIDE_SIZE_FRAMES] = rmsdB;
  			
  			double rmsSum = 0;
  			for (int i = 0; i < PWR_SLIDE_SIZE_FRAMES; i++) {
  				rmsSum += pwrWindow[i];
  			}
  			double avgRmsdB = rmsSum/PWR_SLIDE_SIZE_FRAMES;
  			
  			// After 10 frames the average widens min and max; minPower then rises 0.15 dB per
  			// call, clamped to 20..50, so the floor follows quiet frames down but drifts back up.
  			if (framesRecorded > 10) {
  				if (avgRmsdB < minPower) minPower = avgRmsdB;
  				if (avgRmsdB > maxPower) maxPower = avgRmsdB;
  				
  				minPower = Math.max(20, Math.min(50, minPower+0.15));
  			}	
  			
   	   			double scaledRmsdB = powerScale(avgRmsdB, minPower, maxPower, 0, 1);
  
  			// Averages outside the tracked range clamp to 0 or 1.
  			if (scaledRmsdB > 1) scaledRmsdB = 1;
  			if (scaledRmsdB < 0) scaledRmsdB = 0;
  			double ret = scaledRmsdB;

  			if ((framesRecorded % 10) == 0)
  				Log.v(TAG, "\tRMS:" + rmsdB + "\trmsAvg: " + avgRmsdB + "\tMin:" + minPower + "\tMax:" + maxPower + "\tScaled:" + scaledRmsdB);
  			
  			return ret;
  		} else Log.v(TAG, "Signal rmdB:" + rmsdB + " sqr:" + sqr + " len:" + in.length);
  	} else Log.v(TAG, "Signal rms:" + rms + " sqr:" + sqr + " len:" + in.length);
  	
  	return 0;
  }

  /**
   * Scales the first 160 samples in place using float math and clips to the 16-bit range: 20000 ×
   * 2.0 = 40000 becomes 32767.
   */
  void adjustVolume(short inpcm[], float volume){
	  for(int i=0; i< TiklCodec.pcmFrameSizeShorts; i++){
		// opt use of fp over division
		  float sample = inpcm[i];
		  inpcm[i] =(short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample * volume));
	  }
  }
  
  public void startRecorder()
  {    
	// Raises the calling thread itself to audio priority.
	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

	int recordCodec = MediaRecorder.AudioSource.MIC;
    int minBufferSize =  AudioRecord.getMinBufferSize(
        frequency, AudioFormat.CHANNEL_IN_MONO, audioEncoding);
      
        // Twenty times the platform minimum, so the recorder can hold that much unread audio.
        recBufferSize = minBufferSize * 20;
        audioRecorder = new AudioRecord(recordCodec,
        frequency, AudioFormat.CHANNEL_IN_MONO,
        audioEncoding, recBufferSize);
        
        // Recording starts immediately, so getRecordedFrame can read right away.
        audioRecorder.startRecording();
    framesRecorded = 0;
    
    Log.v(TAG,"TiKL Recording Min Buffer in Bytes:="+minBufferSize+" Our Buffer:"+recBufferSize);
  }
  

   /**
    * Synchronized with playFrame, so a blocking read and a blocking track write on the same
    * instance never overlap.
    */
   public synchronized AudioFrame getRecordedFrame() {
    int samples = audioRecorder.read(recBuffer, 0,pcmFrameSizeShorts );
    framesRecorded++;
    // On a short read the previous frame's data is returned unchanged, with no power or encoding
    // update.
    if(samples < pcmFrameSizeShorts)
    {
      Log.v(TAG,"Error samples.read is less than 160..:= "+ samples);
      return(recFrame);
    }
    recFrame.pcmFrame = recBuffer;
    recPower = getPower(recBuffer);
    recFrame.recPower = recPower;
         
     // encFrame is reused, so recFrame.ilbcFrame always points at the latest encoding.
     IlbcCodec.encodeFrame(recBuffer, 0, encFrame,  pcmFrameSizeShorts);
     recFrame.ilbcFrame = encFrame;
  
    return recFrame;
  }
  
  /**
   * Level from the most recent full-length read on any instance.
   */
  public static double getLastFramePower() {
  	return recPower;
  }
  
  public static void setPlayVolume(double volume) {
	  playVolume = volume;
  }

  public void stopRecorder()
  {
    
    
    Log.v(TAG,"GSM Audio recorder Stopped Frames Recorded = "+framesRecorded);
    try{
    
    audioRecorder.stop();
    audioRecorder.release();
    audioRecorder = null;
    } catch (Exception ex){
      Log.v(TAG,"Exception while closing stoping recorder " +ex.getMessage());
    }
  }
  
  public void stopPlayer()
  {
    if(audioPlayer == null)
    {
      Log.v(TAG,"Cannot stop audio player..its null");
      return;
    }
    try{
      Log.v(TAG,"TiKL Audio player stopped");
      audioPlayer.stop();
      } catch (Exception ex){
      Log.v(TAG,"Exception while stopping player..."+ex.getMessage());
    } finally{
      audioPlayer.release();
      audioPlayer = null;
    }
  }

  public void startPlayer()
  {
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

    int playMinBufferSize = AudioTrack.getMinBufferSize(frequency,
        AudioFormat.CHANNEL_OUT_MONO, audioEncoding);
  
    // Fixed at 8000 bytes, which is 4000 samples or 0.5 s; the platform minimum is only logged.
    playBufferSize = 8000;
    audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
        AudioFormat.CHANNEL_OUT_MONO, audioEncoding,
        playBufferSize, AudioTrack.MODE_STREAM);
    // Started before any write, so data written later plays as soon as it is queued.
    audioPlayer.play();
    Log.v(TAG,"Speex Player Started MinBuf in Bytes = "+playMinBufferSize + " Ours:"+playBufferSize);
   
  }
   
  /**
   * Writes 50 silent frames: 50 × 160 = 8000 samples, one second at 8000 Hz.
   */
  public void playNull()
  {
   for(int index =0 ; index < 50 ; index++)
   {
      audioPlayer.write(nullArray, 0, nullArray.length);
   }
  }
    
  /**
   * 25 silent frames, 4000 samples, half a second.
   */
  public void playNullHalfSecond()
  {
   for(int index =0 ; index < 25 ; index++)
   {
      audioPlayer.write(nullArray, 0, nullArray.length);
   }
  }
  
  /**
   * 5 silent frames, 800 samples, 100 ms.
   */
  public void playNull100ms()
  {
   for(int index =0 ; index < 5 ; index++)
   {
      audioPlayer.write(nullArray, 0, nullArray.length);
   }
  }
  /**
   * decodes an ilbc encoded frame and plays it
   * @param ilbcFrame
   */
  public synchronized void playFrame(byte[] ilbcFrame)
  {
    short pcmFrame[] = playBuffer;
    
    // Any length other than 38 bytes is logged and dropped without decoding.
    if(ilbcFrame.length != ilbcFrameSizeBytes)
    {
      Log.v(TAG,"Input Speex Frame Incorrect Len:"+ilbcFrame.length);
    } else {
      try{
      
      // convert and provide to audio track
      IlbcCodec.decodeFrame(ilbcFrame, playBuffer, ilbcFrameSizeBytes);
      // The factor is the static playVolume times the boost; for example, 0.5 with boost 3 gives
      // 1.5 before clipping.
      adjustVolume(playBuffer, (float)(playVolume * volumeBoost));
      framesPlayed++;

        audioPlayer.write(pcmFrame, 0, pcmFrame.length);
     
      
      } catch (Exception ex){
        Log.e(TAG,"Exception while decoding:  "+ex.getMessage());
      }
     
    }
   
  }

/**
 * Stores the step and its factor from volumeMap; because volumeBoost is static, the factor applies
 * to every instance.
 */
public static void setBoostVolume(int step) {
	currentBoostStep = step;
	volumeBoost = volumeMap[step];
	Log.v(TAG,"Volume Step = " + currentBoostStep + " and Volume Boost = "+ volumeBoost);

}
}
