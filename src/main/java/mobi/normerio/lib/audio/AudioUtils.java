/*
 * Chooses the codec implementation and the sound card sample rate for the running device from
 * platform and model checks.
 */
package mobi.normerio.lib.audio;

import android.os.Build;
import android.util.Log;

import mobi.normerio.lib.phone.PlatformUtils;

public class AudioUtils {
    
    
    private static final String TAG = "ZenviroAudio"; 
	
    public static BaseCodec getCodecForPlatform(){
    	BaseCodec myCodec;
    	
    	boolean useJni = PlatformUtils.isAtLeastIceCreamSandwich();

		String deviceManufacturer = Build.MANUFACTURER;
		if(deviceManufacturer != null) {
			String lowerCaseManufacturer = deviceManufacturer.toLowerCase();
			// Any manufacturer containing "amazon" gets the Java codec, even on Ice Cream Sandwich
			// or later.
			if (lowerCaseManufacturer.contains("amazon")) {
				useJni = false;
			}
		}
    	
    	// For example, a non-Amazon device on Ice Cream Sandwich or later gets ExpCodec, and
    	// anything older gets STFDCodec.
    	if(useJni) {
    		Log.v( TAG, "Using new JNI Codec....");
    		myCodec = new ExpCodec(); 
    	} else {
			Log.v( TAG, "Using classic Java Codec... " );
    		myCodec = new STFDCodec();  
    	}
    	
    	return myCodec;
    }
    
    public static boolean isTabletSpeakerPhone() {
    	return PlatformUtils.isTablet();
    }
    
    public static int getSndCardSampleRate() {
    	
    	int samplingRate = 8000; // hard coded as default for now
		if(PlatformUtils.isAtleastJellyBeanMR1()) {
			;
		}
		int tableLookUpRate = ModelToSample.getNativeSampleRate();
		// only take the table's rate when it is 48k or 44.1k
		if(tableLookUpRate==48000 || tableLookUpRate==44100 ) {
			Log.v( TAG, "Setting sampling rate from list.." + tableLookUpRate);
			samplingRate = tableLookUpRate;
		}
		
		// The model checks run after the table lookup, so they override it. The Note 2 and Razr M
		// check runs last, so 48000 wins over 44100 if both checks match.
		if (PlatformUtils.isSamsungS3()) {
			samplingRate = 44100;
		}
		
		if(PlatformUtils.isNote2() || PlatformUtils.isDroidRazrM()) {
			samplingRate = 48000;
		}
		
		return samplingRate;
    }

}
