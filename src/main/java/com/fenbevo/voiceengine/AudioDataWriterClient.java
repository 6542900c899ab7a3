/*
 * Writes the framed audio file that AudioDataReader plays. Start replaces the file and writes a
 * 64-byte header with version, codec, sample rate, channels and frame length; WriteTag gathers
 * encoded blocks in a 20480-byte buffer, writing to the file only when it would overflow, and sums
 * their frame counts. Stop writes what is left, seeks back to store the frame count in the header
 * and closes the file. SetParam must come before Start, and WriteTag only has effect between Start
 * and Stop.
 */
package com.fenbevo.voiceengine;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioDataWriterClient {
    private byte version = 1;
    /**
     * Overwritten by SetParam before Start writes the header.
     */
    private byte codecID = 5;

    private short samplerate = PublicConstVar.DEFAULT_SAMPLERATE;
    private byte channel = PublicConstVar.DEFAULT_CHANNELS;
    private byte framesize = PublicConstVar.TIME_PER_FRAME;
    private RandomAccessFile output = null;

    private int headerinfosize = 0;
    /**
     * Total frames passed to WriteTag since Start, written into the header by Stop.
     */
    private int framecount = 0;

    /**
     * Holds 40 × 512 = 20480 bytes.
     */
    private byte[] saveBuf = new byte[40 * 512];
    private int curSaveBufLen = 0;

    /**
     * Start writes codecID and samplerate into the header, so this must run first. The rate is
     * stored as a short; 32000 still fits.
     */
    public void SetParam(EncodeType codec_type, int sam)
    {
        this.codecID = (byte)codec_type.Value();
        this.samplerate = (short)sam;
    }

    /**
     * Milliseconds written so far, e.g. 20 ms × 250 frames = 5000.
     */
    public int GetFileLength() {
        return framesize  * framecount;
    }

    /**
     * Replaces any existing file at filename and returns false if the file cannot be created or
     * the header cannot be written.
     */
    public boolean Start(String filename)
    {
        try {
            File outFile = new File(filename);
            if (outFile.isFile() && outFile.exists()) {
                outFile.delete();
            }
            output = new RandomAccessFile(outFile, "rw");// 创建或打开文件
            Log.i("AudioDataWriterClient", "success to create file");
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("AudioDataWriterClient", "failed to create file");
            return false;
        }


        curSaveBufLen = 0;
        //写文头
        byte[] bufHeader = new byte[PublicConstVar.AUDIODATA_HEADER_SIZE];
        // Only six header bytes are filled; the rest of the 64 stay zero, including the frame
        // count at offset 6 that Stop fills in. headerinfosize ends at 6, the offset Stop seeks
        // to.
        headerinfosize = 0;
        bufHeader[headerinfosize] = version;
        headerinfosize += 1;
        bufHeader[headerinfosize] = codecID;
        headerinfosize += 1;
        WriteShort(bufHeader, headerinfosize, samplerate);
        headerinfosize += 2;
        bufHeader[headerinfosize] = channel;
        headerinfosize += 1;
        bufHeader[headerinfosize] = framesize;
        headerinfosize += 1;

        try {
            output.write(bufHeader);
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("AudioDataWriterClient", "failed to write header data");
            return false;
        }
        // Reset so each Start counts from zero.
        framecount = 0;
        return true;
    }

    /**
     * Later WriteTag calls are ignored because output is set to null here.
     */
    public void Stop()
    {
        if (output != null) {

            // 写入缓存中剩余的内容
            if (curSaveBufLen > 0) {
                try {
                    output.write(saveBuf, 0, curSaveBufLen);
                    curSaveBufLen = 0;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("AudioDataWriterClient", "failed to write audio data");
                }
            }

            //修改帧数
            if (framecount > 0) {
                // With no frames the header count stays 0, which AudioDataReader.Open rejects.
                try {
                    output.seek(headerinfosize);
                    byte[] buf2 = new byte[2];
                    // Only the low 16 bits of framecount fit in the two header bytes.
                    WriteShort(buf2, 0, framecount);
                    output.write(buf2);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("AudioDataWriterClient", "failed to write audio data");
                }
            }

            try {
                output.close();// 关闭文件输出流
                Log.i("AudioDataWriterClient", "success to webview_close file");
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("AudioDataWriterClient", "failed to webview_close file");
            }
            output = null;
        }
    }

    /**
     * If flushing the full buffer fails, this block and its frame count are dropped.
     */
    public void WriteTag(byte[] buf, int size, short frame_count)
    {
        Log.i("test", "buf.length "+buf.length +"_\u9286\ufffdsize  "+size+"_ frame_count  "+frame_count);
        if (output == null) {
            return;
        }

        if(curSaveBufLen + size > saveBuf.length) {
            try {
                output.write(saveBuf, 0, curSaveBufLen);
                curSaveBufLen = 0;
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("AudioDataWriterClient", "failed to write audio data");
                return;
            }
        }
        Log.i("test","buf.length "+buf.length +"_\u9286\ufffdsize  "+size+"_ frame_count  "+frame_count);
        // Blocks are kept in call order, so the file holds the packets exactly as AudioDataWriter
        // batched them.
        System.arraycopy(buf, 0, saveBuf, curSaveBufLen, size);
        curSaveBufLen += size;
            framecount += frame_count;
    }

    //ShortToByte
    public static void WriteShort(byte[] buf, int pos, int value)
    {
        // Low byte first, the order AudioDataReader.readShort expects.
        buf[pos] = (byte)(value & 0xFF);
        buf[pos + 1] = (byte)((value >>> 8) & 0xFF);
    }

    /**
     * Little-endian 4-byte form of WriteShort.
     */
    public static void WriteInt(byte[] buf, int pos, int value)
    {
        buf[pos] = (byte)(value & 0xFF);
        buf[pos+1] = (byte)((value >>> 8) & 0xFF);
        buf[pos+2] = (byte)((value >>> 16) & 0xFF);
        buf[pos+3] = (byte)((value >>> 24) & 0xFF);
    }

    /**
     * Little-endian 8-byte form of WriteShort.
     */
    public static void WriteLong(byte[] buf, int pos, long value)
    {
        buf[pos] = (byte)(value & 0xFF);
        buf[pos + 1] = (byte)((value >>> 8) & 0xFF);
        buf[pos + 2] = (byte)((value >>> 16) & 0xFF);
        buf[pos + 3] = (byte)((value >>> 24) & 0xFF);
        buf[pos + 4] = (byte)((value >>> 32) & 0xFF);
        buf[pos + 5] = (byte)((value >>> 40) & 0xFF);
        buf[pos + 6] = (byte)((value >>> 48) & 0xFF);
        buf[pos + 7] = (byte)((value >>> 56) & 0xFF);
    }

    /**
     * Copies the string's bytes in the platform default charset to pos, with no length prefix or
     * terminator; buf must have room for them.
     */
    public static void WriteString(byte[] buf, int pos, String value)
    {
        byte[] buf2 = value.getBytes();
        System.arraycopy(buf2, 0, buf, pos, buf2.length);
    }
}
