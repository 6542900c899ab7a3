/*
 * Decodes an iLBC file frame by frame into raw 16-bit little-endian PCM at twice the sample rate,
 * returning 0 on success and -1 after any exception.
 */
package mobi.normerio.lib.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class IlbcToRaw {
	public static int convert(String ilbcFileName, String pcmFileName){
		try {
			byte[] out = new byte[2];
			FileOutputStream fos = new FileOutputStream(new File(pcmFileName));
			FileInputStream fis = new FileInputStream(new File(ilbcFileName));
			short[] pcmFrame = new short[TiklCodec.pcmFrameSizeShorts];
			byte[] ilbcFrame = new byte[TiklCodec.ilbcFrameSizeBytes];
			short lastPoint = 0;
		    // Reading stops at the first read that doesn't fill a whole frame, including end of
		    // file.
		    while(fis.read(ilbcFrame) == TiklCodec.ilbcFrameSizeBytes){
		    	IlbcCodec.decodeFrame(ilbcFrame, pcmFrame, ilbcFrame.length);
		    	for(int i = 0; i < pcmFrame.length; i++){
		    		// Each sample is written as the midpoint with the previous sample, then
		    		// itself; previous 100 and current 200 give 150 then 200. lastPoint starts at
		    		// 0 and carries across frames.
		    		short s = (short) ((pcmFrame[i] + lastPoint)/2);
		    		// Low byte first, then high byte.
		    		out[0] = (byte)(s & 0xff);
		    		out[1] = (byte)(s >> 8 & 0xff);
		    		fos.write(out);

		    		s = pcmFrame[i];
		    		lastPoint = pcmFrame[i];
		    		out[0] = (byte)(s & 0xff);
		    		out[1] = (byte)(s >> 8 & 0xff);
		    		fos.write(out);
		    		
		    	}
		    	
		    	
		    }
		    fis.close();
		    fos.close();
			return 0;
		} catch (Exception e){
			e.printStackTrace();
			return -1;
		}
	}
}
