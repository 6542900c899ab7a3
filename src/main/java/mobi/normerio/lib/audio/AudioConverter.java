/*
 * Converts an audio file into raw form with IlbcToRaw on a background thread, and does nothing
 * when either path is null or empty or the input runs over 30 seconds.
 */
package mobi.normerio.lib.audio;

import java.io.File;

import mobi.normerio.lib.im.AudioRecorder;
import mobi.normerio.lib.system.BackgroundRunner;

public class AudioConverter implements Runnable{
	  String inputFile = null;
	  String outputFile = null;
	  	  
	  
	  public AudioConverter(String inFilePath, String outFilePath){
		  inputFile = inFilePath;
		  outputFile = outFilePath;		  
	  }
	  
	  public void convert(){
		  // Returns at once; nothing reports whether the conversion ran.
		  BackgroundRunner.run(this);
	  }

	@Override
	public void run() {
		if (inputFile == null || inputFile.isEmpty()){
			return;
		}
		if (outputFile == null || outputFile.isEmpty()){
            return;
    }
        
	    try {
	        File f = new File(inputFile); 
	        // Any exception while reading the duration also drops the conversion without notice.
	        if (AudioRecorder.getFileDurationSeconds(f) > 30) 
	        	return;
	    } catch (Exception e) {
	        return;
	    }
        
        IlbcToRaw.convert(inputFile, outputFile);		
	}
}
