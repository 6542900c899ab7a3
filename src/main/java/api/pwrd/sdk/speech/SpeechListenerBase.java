/*
 * Holds the shared state and the compression step for the recognizer listeners. StartListener
 * stores the .dat target, derives the PCM path, resets the accumulated text and stores the sample
 * rate. A subclass records audio to mPcmFileName and calls CompressFile when recognition ends.
 * CompressFile reads the PCM file, writes the compressed .dat through SpeechCompress, deletes the
 * PCM file and reports the result to Unity.
 */
package api.pwrd.sdk.speech;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 因为有可能使用不同的sdk，使用一个基类
 *
 */

abstract public class SpeechListenerBase {
    protected AndroidSpeechManager speechManager = null;
    protected String voiceResult = null;
    protected String mDatFileName;
    protected String mPcmFileName;
    protected Integer mSampleRate;
    protected ISpeechCloud mSpeechCloud;
    protected SpeechCompress mSpeechCompress;

    protected Context mContex;

    public SpeechListenerBase(AndroidSpeechManager manager, SpeechCompress compress, ISpeechCloud cloud) {
        speechManager = manager;
        mSpeechCloud = cloud;
        mSpeechCompress = compress;
        // The context is the manager's Unity activity, so the manager must have its activity set
        // before any listener is constructed.
        mContex = speechManager.GetUnityPlayer();
    }

    public void StartListener(Integer sample, String voiceFileName) {
        Log.i(AndroidSpeechManager.TAG, "StartListener called! fileName is " + voiceFileName);
        mDatFileName = voiceFileName;
        // Every ".dat" in the name is replaced, so "v/a1.dat" becomes "v/a1.pcm". A name without
        // ".dat" yields the same path for both files.
        mPcmFileName = voiceFileName.replace(".dat", ".pcm");
        // Cleared to an empty string so that subclasses can append partial results to it.
        voiceResult = "";
        mSampleRate = sample;
    }

    public void StopListener() {
        Log.i(AndroidSpeechManager.TAG, "StopListener called! ");
    }

    public void CompressFile() {
        Log.i(AndroidSpeechManager.TAG, "StartCompressFile called!, pcm: " + mPcmFileName);
        // Stays 0 unless every step through the PCM delete finishes without an exception.
        Integer succ = 0;
        try {
            File file = new File(mPcmFileName);
            // The file length is cast to int and sizes a buffer that holds the whole file.
            int size = (int) file.length();

            FileInputStream in = new FileInputStream(mPcmFileName);
            byte[] bytesTotal = new byte[size];
            in.read(bytesTotal, 0, size);
            in.close();
            mSpeechCompress.WriteCompressedAudio(mSampleRate, bytesTotal, mDatFileName);
            // The PCM file is deleted only after compression has returned.
            file.delete();
            succ = 1;
        } catch (FileNotFoundException e) {
            Log.i(AndroidSpeechManager.TAG, "CompressFile failed[FileNotFoundException] " + e.toString());
        } catch (IOException e) {
            Log.i(AndroidSpeechManager.TAG, "CompressFile failed[IOException] " + e.toString());
        } catch (Exception e) {
            Log.i(AndroidSpeechManager.TAG, "CompressFile failed[Exception] " + e.toString());
        }
        Log.i(AndroidSpeechManager.TAG, "CompressFile complete!");
        // Always sent, whether the compression succeeded or an exception was caught: "1" on
        // success, "0" otherwise.
        speechManager.CallUnity("OnCompressFileFinish", succ.toString());
    }
}
