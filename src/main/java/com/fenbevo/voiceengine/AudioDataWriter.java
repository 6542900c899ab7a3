/*
 * Encodes 16-bit little-endian PCM into the framed Silk file that AudioDataWriterClient writes.
 * Open has the client create the file and header, and opens Speex, used here for optional
 * denoising, and Silk. Chunks queued by PutData or PutTotalData are cut into frames, encoded,
 * prefixed with a 2-byte length and batched into encodeData, which is handed to client.WriteTag
 * with the number of frames it holds. Start does this on a background thread until Stop, which
 * waits for the queue to drain before closing; StartWrite instead encodes one queued chunk on the
 * caller's thread, and StopCompressFile finishes without waiting.
 */
package com.fenbevo.voiceengine;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AudioDataWriter{
	/**
	 * Read per frame by the encoder loops, so SetDenoise can toggle preprocessing while encoding
	 * runs.
	 */
	private volatile boolean isDenoise = false;
	/**
	 * lock is held by the writer thread for its whole run and lets Stop wait for it; lock2 guards
	 * taking a chunk off the queue and encoding it against PutData and PutTotalData.
	 */
	private final Object lock = new Object();
	private final Object lock2 = new Object(); 
	private volatile boolean isFinished = true;
	private AudioDataWriterClient client = null;
	
	private boolean isOpen = false;
	/**
	 * Starts true so chunks queued before Start are accepted by PutData.
	 */
	private volatile boolean isRecording = true;
	private int samplerate = PublicConstVar.DEFAULT_SAMPLERATE;
    private Speex speex = null;
    private Silk silk = null;
    
	/**
	 * Bytes of PCM per 20 ms frame, e.g. 640 at 16000 Hz mono; set once in the constructor.
	 */
	int framesize = 0;
	
	private volatile int volume = 0;
	
	/**
	 * Fixed to Silk, so the Speex encode branches are not taken and Speex only denoises.
	 */
	private static final EncodeType encodeType = EncodeType.ACT_SILK;
	
	class AudioData
	{
		private int size = 0;
		private byte[] buf = null;
		/**
		 * Copies the first size bytes so the caller may reuse buf after PutData returns.
		 */
		public AudioData(byte[] buf, int size)
		{	
			this.size = size; 
			
			this.buf = new byte[this.size];
			System.arraycopy(buf, 0, this.buf, 0, this.size);
		}
		
		/**
		 * Keeps buf itself without copying, so the caller must not change it afterwards.
		 */
		public AudioData(byte[] buf)
		{
			this.size = buf.length; 
			this.buf = buf;
		}
	};
	
	private AudioData audioData;
	/**
	 * Synchronized queue of pending chunks, oldest first.
	 */
	private List<AudioData> list;
	
	public AudioDataWriter(int samplerate)
	{
		this.samplerate = samplerate;
		this.framesize = PublicConstVar.SIZE_PER_FRAME(this.samplerate, PublicConstVar.DEFAULT_CHANNELS);
		list =  Collections.synchronizedList(new LinkedList<AudioData>()); 
		client = new AudioDataWriterClient();
	}
	
	public void SetDenoise(boolean ns)
	{
		this.isDenoise = ns;
	}

	public int GetVolume()
	{
		return volume;
	}

	public int GetFileLength() {
		return client.GetFileLength();
	}

	/**
	 * Writes the file header through the client first; codecs are created only when that succeeds,
	 * and Start refuses until isOpen is true.
	 */
	public boolean Open(String filename) 
	{
		isOpen = false;

		client.SetParam(encodeType, this.samplerate);
		if (client.Start(filename)) {

			speex = new Speex();

			speex.open(this.samplerate, 4);

			speex.setAGC(false, 0);
			speex.setDenoise(true, -30);
			speex.setVAD(false);
			// This later setDenoise call passes isDenoise, so SetDenoise must be called before
			// Open for the setting to reach Speex.
			speex.setDenoise(isDenoise, -30);

			if (encodeType == EncodeType.ACT_SILK) {
				silk = new Silk();
				silk.open(this.samplerate, Silk.GetBitrate(this.samplerate), Silk.GetComplexity(this.samplerate));
			}

			isOpen = true;
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Runs WriteAudioProc on a new thread, which keeps polling while isRecording is true, so Stop
	 * is needed to end it.
	 */
	public boolean Start()
	{
		if (!isOpen)
			return false;
		isRecording = true;
		isFinished = false;
		Thread th = new Thread(new Runnable(){
			@Override
			public void run() {
				WriteAudioProc();
			}
		}, "AudioData_Writer_Thread");
		th.start();
		return true;
	}

	/**
	 * Encodes only the oldest queued chunk on the calling thread and returns when done; at least
	 * one chunk must be queued first, because removing from an empty list throws.
	 */
	public boolean StartWrite()
	{
		if (!isOpen)
			return false;
		isRecording = true;
		isFinished = false;
		WriteAudioProcSynchronous();
		isFinished = true;
		return true;
	}

	/**
	 * Single-chunk form of the WriteAudioProc encoding loop, run without lock or lock2.
	 */
	private void WriteAudioProcSynchronous()
	{
		byte[] buf = new byte[framesize];
		short len = 0;
		byte[] encodeData = new byte[framesize * 2];
		int encodeDataLen = 0;

		audioData = list.remove(0);

		// Bytes past the last whole frame are ignored, e.g. 1500 bytes with 640-byte frames give 2
		// frames and 220 bytes dropped.
		short frame_count = (short)(audioData.size / framesize); // 帧数
		int i = 0;
		// 尚未写入的第一帧序号
		int flushedFrames = 0;
		
		if (frame_count >= 1) {

			for (i = 0; i < frame_count; i++) {

				System.arraycopy(audioData.buf, framesize * i, buf, 0, framesize);

				short[] lin = byteToShortArray(buf, framesize / 2);
				volume = PublicConstVar.CalcSoundVolume(lin, lin.length);

				if (isDenoise) {
					speex.preprocess(lin, lin.length);
				}

				len = 0;
				if (encodeType == EncodeType.ACT_SPEEX) {
					// The encoded frame overwrites buf, which held its PCM input.
					len = (short) speex.encode(lin, 0, buf);
					if (len <= 0) {
						continue;
					}
				} else if (encodeType == EncodeType.ACT_SILK) {
					len = (short) silk.encode(lin,0,buf,framesize/2);
					if (len <= 0) {
						continue;
					}
				}

				// Flushes the batch when this frame and its 2-byte length would overflow
				// encodeData, tagging it with the frames since the last flush. With 80-byte frames
				// each takes 82 bytes, so 15 fit in 1280 and the 16th triggers a flush at i = 15.
				if (len + 2 + encodeDataLen > encodeData.length)
				{
					client.WriteTag(encodeData, encodeDataLen, (short)(i - flushedFrames));
					encodeDataLen = 0;
					flushedFrames = i;
				}
					// Each frame is stored as a 2-byte little-endian length, then its bytes: the
					// packet form AudioDataReader reads.
					encodeData[encodeDataLen] = (byte)(len & 0xFF);
					encodeData[encodeDataLen + 1] = (byte)((len >>> 8) & 0xFF);
					encodeDataLen += 2;
				Log.i("test", String.format("end write  framecount %d  i %d  buf.length %d  encodeData.length %d   encodeDataLen %d   len %d",
						frame_count, i, buf.length, encodeData.length, encodeDataLen, len));
					System.arraycopy(buf, 0, encodeData, encodeDataLen, len);
					Log.i("test", " arraycopy end !");
						encodeDataLen += len;
			}

			// Writes the last partial batch, counting frames from the last flush to the end of the
			// chunk.
			if (encodeDataLen > 0)
			{

				client.WriteTag(encodeData, encodeDataLen, (short)(frame_count-flushedFrames));
			}
		}
	}

	/**
	 * Loops until recording has stopped and the queue is empty, so chunks queued before Stop are
	 * still encoded.
	 */
	public void WriteAudioProc()
	{
		synchronized (lock) {
			byte[] buf = new byte[framesize];
			short len = 0;
			byte[] encodeData = new byte[framesize * 2];
			int encodeDataLen = 0;

			while (isRecording || list.size() > 0) {
				if (list.size() > 0) {
					// lock2 is held while a chunk is encoded, so PutData and PutTotalData block
					// until it has been handed to the client.
					synchronized (lock2) {
						audioData = list.remove(0);

						short frame_count = (short)(audioData.size / framesize); // 帧数
						if (frame_count >= 1) {
							// Reset per chunk; a chunk is written as one or more WriteTag calls.
							encodeDataLen = 0;
							int flushedFrames = 0;
							for (int i = 0; i < frame_count; i++) {
								System.arraycopy(audioData.buf, framesize * i, buf, 0, framesize);

								short[] lin = byteToShortArray(buf, framesize / 2);
								volume = PublicConstVar.CalcSoundVolume(lin, lin.length);
								
								if (isDenoise) {
									speex.preprocess(lin, lin.length);
								}

								len = 0;
								if (encodeType == EncodeType.ACT_SPEEX) {
									len = (short) speex.encode(lin, 0, buf);
									if (len <= 0)	continue;
								} else if (encodeType == EncodeType.ACT_SILK) {
									len = (short) silk.encode(lin, 0, buf, framesize/2);
									if (len <= 0)	continue;
								}

								if (len + 2 + encodeDataLen > encodeData.length) {
									client.WriteTag(encodeData, encodeDataLen, (short)(i - flushedFrames));
									encodeDataLen = 0;
									flushedFrames = i;
								}

								encodeData[encodeDataLen] = (byte)(len & 0xFF);
								encodeData[encodeDataLen + 1] = (byte)((len >>> 8) & 0xFF);
								encodeDataLen += 2;
								System.arraycopy(buf, 0, encodeData, encodeDataLen, len);
								encodeDataLen += len;
							}

							if (encodeDataLen > 0)
							{
								client.WriteTag(encodeData, encodeDataLen, (short)(frame_count - flushedFrames));
							}
						}
					}
					continue;
				} else {
					try {
						// Polls every 20 ms, one frame's duration, while the queue is empty.
						Thread.sleep(20);
					} catch (InterruptedException e) {				
						e.printStackTrace();
					}
				}			
			}
			// Wakes a Stop call that is waiting on lock.
			isFinished = true;
			lock.notifyAll();
		}		
	}
	
	/**
	 * Drops data once recording has stopped; accepted bytes are copied.
	 */
	public void PutData(byte[] buf, int size)
	{
		if(!isRecording)
			return;
		synchronized (lock2) {
			AudioData data = new AudioData(buf, size);
			list.add(data);
		}		
	}

	/**
	 * Queues buf without copying and without checking isRecording.
	 */
	public void PutTotalData(byte[] buf)
	{
		synchronized (lock2) {
			AudioData data = new AudioData(buf);
			list.add(data);
		}
	}

	/**
	 * After the writer thread has drained the queue, the client flushes its buffer and writes the
	 * frame count before the codecs close. The wait() covers a Start whose thread has not yet
	 * taken lock.
	 */
	public void Stop()
	{
		isRecording = false;
		synchronized (lock) {
			if (!isFinished) {
				try {
					lock.wait();
				} catch (InterruptedException e) {				
					e.printStackTrace();
				}			
			}
			client.Stop();
			if (speex != null){
				speex.close();
			}
			if (silk != null) {
				silk.close();
			}
			isFinished = true;
			isOpen = false;
			volume = 0;
		}
	}

	/**
	 * Does not wait on lock or close Speex, so it completes the file correctly only when no writer
	 * thread is still encoding, such as after StartWrite has returned.
	 */
	public void StopCompressFile()
	{
		isRecording = false;
			client.Stop();
			if (silk != null) {
				silk.close();
			}
			isFinished = true;
			isOpen = false;
			volume = 0;
	}

	/**
	 * Joins little-endian byte pairs into samples, e.g. 0x34,0x12 gives 0x1234 and 0x00,0x80 gives
	 * -32768; items is the number of samples, half the byte count.
	 */
	private short[] byteToShortArray(byte[] data, int items) {
		short[] retVal = new short[items];
		for (int i = 0; i < retVal.length; i++)
			retVal[i] = (short) ((short)(data[i*2] & 0xff)|(short)((data[i*2+1] & 0xff)<<8));

		return retVal;
	}
}
