/*
 * Wraps a native codec behind open, encode, decode and close, loading the codec library in each
 * constructor, and picks a bitrate and complexity from the sample rate.
 */
package com.fenbevo.voiceengine;

public class Silk {

    public Silk()  {
        PublicConstVar.LoadCodecLibrary();
    }
    public native int open(int Samplerate, int Bitrate, int Complexity);

    public native int encode(short frameBuf[], int frameSizeInSamples, byte outputBuf[], int bufSize);

    public native int decode(byte inBuf[], short outPcm[], int Samplerate);

    public native void close();

    /**
     * Rates of 24000 and up get 24000, exactly 16000 gets 12500, and every other rate (8000,
     * 11025, 22050) gets 8000.
     */
    public static int GetBitrate(int Samplerate) {
        if (Samplerate >= 24000) {
            return 24000;
        }
        else if (Samplerate == 16000) {
            return 12500;
        }
        else {
            return 8000;
        }
    }

    public static int GetComplexity(int Samplerate) {
        if (Samplerate == 8000) {
            return 1;
        }
        else {
            return 0;
        }
    }

}
