/*
 * getPleaseHold returns the one iLBC-frame-sized array held in encoded, the same array on every
 * call.
 */
package mobi.normerio.lib.audio;

public class PleaseHold {

	public static final String TAG = "PleaseHold";
	byte[] pleaseHoldFile;

	int drumIndex = 0;
	byte[] encoded = new byte[TiklCodec.ilbcFrameSizeBytes];

	public PleaseHold() {
		
	}

	public byte[] getPleaseHold() {		
		return encoded;
	}
}
