/*
 * Java front for the Speex codec and preprocessor. The class calls no native method itself.
 */
package com.fenbevo.voiceengine;

/**
 * Speex codec and preprocessor (denoise, gain control, voice detection) of the native library
 * codec. One 20 ms frame per packet; each instance keeps its own native state.
 */
public class Speex {

    private long handle = 0;

    public Speex() {
        // The library is loaded before any native method can be called on the new instance.
        PublicConstVar.LoadCodecLibrary();
    }

    public native int open(int Samplerate, int Quality);

    public native void setAGC(boolean enable, int level);

    public native void setDenoise(boolean enable, int suppressDb);

    public native void setVAD(boolean enable);

    /**
     * Works on the samples in place and returns 1 for speech, 0 for silence (always 1 without
     * VAD).
     */
    public native int preprocess(short pcm[], int samples);

    /**
     * The return value is not interpreted by any code here.
     */
    public native int encode(short pcm[], int offset, byte outputBuf[]);

    public native int decode(byte inBuf[], short outPcm[], int len);

    public native void close();
}
