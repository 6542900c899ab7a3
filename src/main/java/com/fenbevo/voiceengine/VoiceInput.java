/*
 * Captures mono 16-bit PCM from the microphone and delivers it in fixed blocks of two frames to a
 * VoiceCallBack. Start creates the AudioRecord if it is missing, begins recording and spawns a
 * thread that reads one frame at a time, packing reads into micBuffer and calling OnCaptureData
 * each time it fills. Stop clears isRecording, waits on lock until the thread sets isFinished,
 * then stops and releases the recorder. The next Start therefore builds a new AudioRecord.
 */
package com.fenbevo.voiceengine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class VoiceInput {

    private VoiceCallBack captureInterface = null;
    // define audio
    private AudioRecord audioRecord = null;
    /**
     * Written by Stop on the caller's thread and polled by the recording loop.
     */
    private volatile boolean isRecording = false;
    private int recBufSize = 0;
    private int samplerate = 16000;
    /**
     * Bytes requested per read, from PublicConstVar.SIZE_PER_FRAME; micBuffer holds two of these.
     */
    private int oneFrameBufSize = 0;

    private int micBufferSize = 0;
    /**
     * The same array is handed to the callback each time and refilled after it returns, so a
     * callback that keeps the data must copy it.
     */
    private byte[] micBuffer = null;
    private int micBufferLen = 0;

    private Object lock = new Object();
    /**
     * True whenever no recording loop is running; Stop waits only while it is false.
     */
    private volatile boolean isFinished = true;

    private Thread recordingThread = null;

    public VoiceInput(int Samplerate, VoiceCallBack captureCallBack)
    {
        captureInterface = captureCallBack;
        samplerate = Samplerate;

        oneFrameBufSize = PublicConstVar.SIZE_PER_FRAME(samplerate,1);
        micBufferSize = oneFrameBufSize*2;
        micBuffer = new byte[micBufferSize];

        CreateAudioRecord();
    }

    public boolean CreateAudioRecord()
    {
        boolean bCreated = true;
        recBufSize = AudioRecord.getMinBufferSize(samplerate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    samplerate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    recBufSize);

            // AudioRecord can report an uninitialized state, for example when the microphone is
            // unavailable, instead of throwing, so the object is released and dropped here.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
            {
                Log.i("VoiceInput", "failed to create AudioRecord");
                audioRecord.release();
                audioRecord = null;
                bCreated = false;
            }
        }
        catch (IllegalArgumentException ex )
        {
            ex.printStackTrace();
            Log.i("VoiceInput", "failed to create AudioRecord");
            if (audioRecord != null) {
                audioRecord.release();
            }
            audioRecord = null;
            bCreated = false;
        }

        return bCreated;
    }

    public boolean Start() {
        if (audioRecord == null) {
            if (!CreateAudioRecord())
                return false;
        }

        // Discards bytes left over from an earlier session so the first block starts clean.
        micBufferLen = 0;
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            return false;
        }
        // Set before the thread starts so that a Stop arriving before the loop takes the lock
        // still waits for it to exit and signal.
        isFinished = false;
        isRecording = true;

        recordingThread = new Thread(new Runnable() {

            @Override
            public void run() {
                RecordingProc();
            }
        },"Audio_Recorder_Thread");

        recordingThread.start();

        return true;
       }

    private void RecordingProc() {
        // Raises the reading thread's priority to reduce the risk of overruns in the recorder's
        // buffer.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // The loop holds lock for its whole run, so Stop's synchronized block cannot proceed until
        // the loop has exited.
        synchronized (lock) {
            byte[] tmpBuf = new byte[oneFrameBufSize];
            int readSum = 0;
            int nWrite = 0;

            while (isRecording) {
                int readsize = audioRecord.read(tmpBuf, 0, oneFrameBufSize);
                if (AudioRecord.ERROR_INVALID_OPERATION == readsize) {
                    Log.e("VoiceInput", "read() returned AudioRecord.ERROR_INVALID_OPERATION");
                    break;
                } else if (AudioRecord.ERROR_BAD_VALUE == readsize) {
                    Log.e("VoiceInput", "read() returned AudioRecord.ERROR_BAD_VALUE");
                    break;
                } else if (readsize < 0) {
                    Log.e("VoiceInput", "read() returned " + readsize);
                    break;
                }
                nWrite = 0;
                readSum = readsize;
                // Splits a read that would overflow the block. With a 640-byte frame the block is
                // 1280 bytes; if 1000 bytes are held and 640 arrive, nWrite = 360, so 280 bytes
                // complete the block and the remaining 360 start the next one.
                if (micBufferLen + readSum > micBufferSize) {
                    nWrite = micBufferLen + readSum - micBufferSize;
                }

                System.arraycopy(tmpBuf, 0, micBuffer, micBufferLen, readsize - nWrite);
                micBufferLen += readsize - nWrite;

                if (micBufferLen == micBufferSize) {
                    if (null != captureInterface) {
                        // Runs on the recording thread while lock is held.
                        captureInterface.OnCaptureData(micBuffer);
                    }
                    micBufferLen = 0;
                }
                if (nWrite > 0) {
                    // Moves the overflow tail of tmpBuf to the front of the emptied block.
                    System.arraycopy(tmpBuf, readsize - nWrite, micBuffer, 0, nWrite);
                    micBufferLen = nWrite;
                }
            }

            isFinished = true;
            // Wakes a Stop that is waiting on lock.
            lock.notifyAll();
            return;
        }
    }

    public boolean Stop() {

        // Does nothing when not recording, and returns true in every case.
        if (isRecording) {
            isRecording = false;
            synchronized (lock) {
                if (!isFinished) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    audioRecord.stop();
                    audioRecord.release();
                    // Nulled so the next Start creates a fresh recorder.
                    audioRecord = null;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }
}
