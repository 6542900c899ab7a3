/*
 * Shared audio constants and helpers: 20 ms frames, 16 kHz mono 16-bit defaults and a 64-byte file
 * header, size arithmetic derived from them, a loudness estimate behind the reader's and writer's
 * volume readings, and a one-time load of the native codec library.
 */
package com.fenbevo.voiceengine;

public class PublicConstVar 
{
    public final static int FRAMES_PER_PACKET = 4;
    public final static int TIME_PER_FRAME = 20;
    public final static int DEFAULT_SAMPLERATE = 16000;
    public final static int DEFAULT_CHANNELS = 1;
    public final static int DEFAULT_PCM_BIT = 2; // in bytes per sample of a n audio track.(PCM) 
    /**
     * Fixed header size shared by the reader and the writer client.
     */
    public final static int AUDIODATA_HEADER_SIZE = 64;

    /**
     * Samples in one 20 ms frame, e.g. 16000 Hz gives 320.
     */
    public static synchronized int SAMPLES_PER_FRAME(int samplerate)
    {
    	return samplerate * PublicConstVar.TIME_PER_FRAME / 1000;
    }
    
    /**
     * Bytes in one frame of 16-bit PCM, e.g. 16000 × 1 × 2 × 20 / 1000 = 640.
     */
    public static synchronized int SIZE_PER_FRAME(int samplerate, int channels)
    {
    	return samplerate * channels * PublicConstVar.DEFAULT_PCM_BIT 
    			* PublicConstVar.TIME_PER_FRAME / 1000;
    }
    
    /**
     * Bytes in a packet of four frames, e.g. 2560 at 16000 Hz mono.
     */
    public static synchronized int SIZE_PER_PACKET(int samplerate, int channels)
    {
    	return samplerate * channels * PublicConstVar.DEFAULT_PCM_BIT
    			* PublicConstVar.FRAMES_PER_PACKET * PublicConstVar.TIME_PER_FRAME / 1000;
    }
    
    /**
     * Maps the block's RMS level in dB onto a 0-100 scale: dbvol is 1 + dB/96 and the result is
     * (dbvol × 100 − 50) × 2, so full scale (rms 32768) gives 100, −48 dB gives 0 and quieter
     * blocks go negative. The subtraction is truncated to int first, e.g. dbvol 0.753 gives 25,
     * then 50.
     */
    public static int CalcSoundVolume(short data[], int length) {
		int i = 0;
		// The sum starts at 1 and is divided by length with integer division before the square
		// root.
		long databus = 1;
		for (i = 0; i < length; i++) {
			int temp = (short)Math.max(-32768, Math.min(32767, data[i]));
			databus += temp * temp;
		}
		double rms = Math.sqrt(databus / length);
		// 以 96 dB 为满量程归一化
		double dbvol = 1.0 + 20.0 * Math.log(rms / 32768.0) / Math.log(10.0) / 96.0;
		return (int)(dbvol*100.0 - 50) * 100 / (100 - 50);		
	}
    
    /**
     * Uses a system property as a process-wide flag, set before loading, so a failed load is not
     * retried; failures are only printed.
     */
    public static synchronized void LoadCodecLibrary()
    {
    	if (System.getProperty("FenbeVoCodecDllLoadedFlag", "false").equals("false")) {
    		System.setProperty("FenbeVoCodecDllLoadedFlag", "true");
    		try {
        		System.loadLibrary("codec");
    		} catch (Throwable t) {
				t.printStackTrace();
			}
    	}
    }
}
