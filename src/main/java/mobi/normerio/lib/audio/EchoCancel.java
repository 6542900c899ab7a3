/*
 * Binds a native echo canceller. open sets the sampling rate, frame size and channel count,
 * setIncomingAudio and echoCancelOutgoingAudio feed it frames, and close releases it.
 * setSpeakerMode maps a loudspeaker flag onto the routing modes of setMobileConfig.
 */
package mobi.normerio.lib.audio;

import android.util.Log;

public class EchoCancel {
	

	private static final String TAG="EchoCancel";
	
	/**
	 * Holds 160 samples, all zero at creation.
	 */
	private static final short[] nullFrame = new short[160];
	
	public void 	init(){
	    
	}
	
	public native int  open(int sampling_freq, int frame_size, int channels);
	public native int  echoCancelOutgoingAudio(short[] in_frame, short[] out_frame, short frame_size, int ec_mode); //Returns the VAD

	public native int setIncomingAudio(short[] in_frame);
	

	public native int setMobileConfig(short mode,short cng);
	
	public native void close();
	
	public static final int EC_MOBILE_VERSION =  0;
	public static final int EC_PC_VERSION = 1;
	
	public static final short aecmCngOff = 0;
	public static final short aecmCngOn = 1;
	
	/**
	 * Values for the voice activity result of echoCancelOutgoingAudio, where -1 marks an error.
	 */
	public static final int VadError = -1;
	public static final int VoicePresent =  1;
	public static final int VoiceAbsent = 0;
	
	public static final int NS_ON =  1;
	public static final int NS_OFF = 0;
	
	public static final int AGC_ON =  1;
	public static final int AGC_OFF = 0;
	
	  /**
	   * Routing modes passed as the first argument to setMobileConfig. Only kAecmEarpiece and
	   * kAecmLoudSpeakerphone are used here.
	   */
	  public static final short kAecmQuietEarpieceOrHeadset = 0,
	  						kAecmEarpiece      = 1,
	                        kAecmLoudEarpiece  = 2,
	                        kAecmSpeakerphone  = 3,
	                        kAecmLoudSpeakerphone = 4;
	
	/**
	 * true sends mode 4 and false sends mode 1, with comfort noise off in both cases. The int
	 * result of setMobileConfig is discarded.
	 */
	public void setSpeakerMode(boolean isLoudSpeaker) {
		if(isLoudSpeaker) {
			Log.v(TAG, "Echocancel in Loudspeaker Mode");
			setMobileConfig(kAecmLoudSpeakerphone,aecmCngOff);
		}else{
			Log.v(TAG, "Echocancel in earpeice or headphone mode.");
			setMobileConfig(kAecmEarpiece,aecmCngOff);
		}
	}


}
