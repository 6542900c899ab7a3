/*
 * Static wrapper around a native iLBC library: the class initializer loads it and opens the codec
 * once, and encodeFrame and decodeFrame call the native methods only if both steps succeeded.
 */
package mobi.normerio.lib.audio;

import android.util.Log;

//iLBC codec wrapping the native codec library
public class IlbcCodec {
	private static final String TAG = "IlbcCodec";
	private static final int DEFAULT_COMPRESSION = 20;
	/**
	 * Set true only after loading and open both finish; volatile so every thread sees the result.
	 */
	private static volatile boolean libLoaded = false;
	private static void loadMe(){
		try {
			 //Load Library.
			 libLoaded = false;
			 System.loadLibrary("talkraytwo");
			 Log.v(TAG, "Finished Loading Codec Library");
			 open(DEFAULT_COMPRESSION);
		     Log.v(TAG, "Opened ILBC Codec at default compression..");
		     libLoaded = true;
		} catch (Exception e){
		   libLoaded = false;
		}
	}
	
	static {
		loadMe();
	}
	/**
	 * Does nothing when the library isn't loaded, leaving lin untouched; class-level
	 * synchronization lets one native call run at a time, and the native return value is
	 * discarded.
	 */
	public synchronized  static void decodeFrame(byte [] encoded, short[] lin, int len){
		if(libLoaded){
			decode(encoded, lin, len);
		}
	}
	
	public synchronized static void encodeFrame(short [] lin, int offset, byte [] encoded, int len){
		if(libLoaded){
			encode(lin, offset, encoded, len);
		}
	}
	private static native int open(int mode);
	private static native int decode(byte [] encoded, short [] decoded, int mode);
	private static native int encode(short [] lin, int offset, byte [] encoded, int mode);
}
