/*
 * Plays back a framed voice file. Open reads the 64-byte header, rejects unsupported codec, rate,
 * channel, frame length or count values, and creates the player plus the Speex and Silk decoders.
 * Start then runs ReadAudioProc on a new thread, which reads length-prefixed packets, decodes them
 * with the header's codec, optionally amplifies them and pushes them to VoicePlayer. Stop clears
 * isReading and waits on the shared lock until that thread has closed the file, then stops the
 * player and closes both decoders. Calls go Open, Start, Stop; Start returns false unless Open
 * succeeded, and OnPlayingIsDone fires only when reading ends without Stop.
 */
package com.fenbevo.voiceengine;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;

public class AudioDataReader 
{
	private VoiceCallBack audio_callback = null;
	boolean isReading = false;
	DataInputStream inputStream = null;
	private final Object lock = new Object();
	/**
	 * Starts true so Stop does not wait when no reader thread was started; Start clears it and the
	 * reader thread sets it again on exit.
	 */
	private volatile boolean isFinished = true;
	
	/**
	 * Latest loudness from PublicConstVar.CalcSoundVolume, written by the reader thread and read
	 * by GetVolume.
	 */
	private volatile int volume = 0;
	
	private EncodeType codecID = EncodeType.ACT_SILK;

	/**
	 * These defaults are overwritten by the header values in Open.
	 */
	private int samplerate = 16000;
	private byte channel = 1;
	private byte framesize = 20;
	private int framecount = 0;
	
	private VoicePlayer player = null;
	private Speex speex = null;
	private Silk silk = null;
	
	private boolean isOpen = false;
	
	private double volAmplification = 1.0;
	private boolean isSetVolAmplification = false;
	
	public AudioDataReader(VoiceCallBack audio_callback)
	{
		this.audio_callback = audio_callback;
	}
	
	/**
	 * Accepts gains from 0 to 30 only; any other value is ignored and leaves the previous gain in
	 * place. Once set, every decoded block is scaled by it in ReadAudioProc.
	 */
	public void SetVolAmplification(double vol)
	{
		if (vol >= 0 && vol <= 30.0) {
			volAmplification = vol;
			isSetVolAmplification = true;
		}
	}
	
	public int GetVolume() {
		return volume;
	}
	
	/**
	 * Duration in milliseconds from the header, e.g. 20 ms frames × 150 frames = 3000; Stop resets
	 * framecount, so it reads 0 afterwards.
	 */
	public int GetFileLength() {
		return framesize * framecount;
	}
	
	/**
	 * Returns false on any open or header failure, leaving isOpen false so Start refuses to run.
	 */
	public boolean Open(String filename)
	{
		isOpen = false;

		try {
			inputStream =  new DataInputStream(new BufferedInputStream(new FileInputStream(filename)));
			Log.i("AudioDataReader", "success to open file");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("AudioDataReader", "failed to open file");
			return false;
		}
		
		// The header has a fixed size and is read whole, so a file shorter than 64 bytes fails
		// here through readFully.
		byte[] buf = new byte[PublicConstVar.AUDIODATA_HEADER_SIZE];
		
		try {
			inputStream.readFully(buf, 0, buf.length);
			
			int index = 0;
			// 跳过版本号
			index += 1;
			
			// Header layout, all little-endian: byte 0 version, byte 1 codec, bytes 2-3 sample
			// rate, byte 4 channels, byte 5 frame length in ms, bytes 6-7 frame count, matching
			// what AudioDataWriterClient writes.
			byte codecValue = buf[index];
			if (codecValue < 0 || codecValue > 6)
			{
				Log.i("AudioDataReader", "failed to read header data: codec type");
				return false;
			}
			codecID = EncodeType.setVaule(codecValue);
			index += 1;
			
			samplerate = readShort(buf, index);
			if (samplerate != 8000 && samplerate != 16000 && samplerate != 32000)
			{
				Log.i("AudioDataReader", "failed to read header data: samplerate");
				return false;
			}
			index += 2;
			
			channel = buf[index];
			if (channel != 1 && channel != 2)
			{
				Log.i("AudioDataReader", "failed to read header data: channel");
				return false;
			}
			index += 1;
			
			framesize = buf[index];
			if (framesize != 20 && framesize != 40)
			{
				Log.i("AudioDataReader", "failed to read header data: frame size");
				return false;
			}
			index += 1;
			
			// A count of zero, as left in a file whose writer never reached
			// AudioDataWriterClient.Stop with frames, is rejected here.
			framecount = readShort(buf, index);
			if (framecount <= 0)
			{
				Log.i("AudioDataReader", "failed to read header data: frame count");
				return false;
			}
			
			Log.i("AudioDataReader", String.format("total length:%d ms", framesize * framecount));
			
			index += 2;
			
			// Both decoders are opened whatever the codec, since the reader thread picks one per
			// packet by codecID.
			player = new VoicePlayer(samplerate);
			speex = new Speex();
			silk = new Silk();
			speex.open(samplerate, 4);
			silk.open(samplerate, Silk.GetBitrate(samplerate), Silk.GetComplexity(samplerate));

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("AudioDataReader", "failed to read header data");
			return false;
		}
		isOpen = true;
		return true;
	}
	
	public boolean Start()
	{
		if (!isOpen)
			return false;
		isReading = true;
		isFinished = false;
		Thread th = new Thread(new Runnable(){
			@Override
			public void run() {
				ReadAudioProc();					
			}
		}, "AudioData_Reader_Thread");
		th.start();
		return true;
	}
	
	//逐包读取音频数据，解码后播放
	private void ReadAudioProc()
	{
		// Holds lock for the whole run, so Stop cannot tear down the player or decoders in the
		// middle of a packet.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		synchronized (lock) {
			byte[] buf = new byte[1024];
			short data[] = new short[1024];
			//读取包长
			while (isReading) {
				try {
					// Each packet is a 2-byte little-endian length followed by that many encoded
					// bytes; lengths outside 1 to 256 end playback.
					inputStream.readFully(buf, 0, 2);
					int len = readShort(buf, 0);
					if (len >= 1 && len <= 256) {
						inputStream.readFully(buf, 0, len);
					} else {
						Log.i("AudioDataReader", "invalid audio data");
						break;
					}
					// Codecs other than Speex and Silk leave decodeLen at 0, which is treated as a
					// decode error and stops the loop.
					int decodeLen = 0;
					if (codecID == EncodeType.ACT_SPEEX) {
						decodeLen = speex.decode(buf, data, len);
					} else if(codecID == EncodeType.ACT_SILK) {
						decodeLen = silk.decode(buf, data, len);
					}
	
					if (decodeLen >= 1) {
						// Volume is measured before amplification, so GetVolume reports the file's
						// own level rather than the boosted one.
						volume = PublicConstVar.CalcSoundVolume(data, data.length);
						
						if (isSetVolAmplification) {
							for (int i = 0; i<data.length; i++) {
								// Clamps to the 16-bit range, e.g. 20000 × 2.0 = 40000 becomes
								// 32767.
								data[i] = (short) Math.max(-32768, Math.min(32767, data[i]*volAmplification));
							}
						}
						
						player.PushAudio(data, decodeLen);
						
						// Playback is started only after a successful push, so the player already
						// has data queued.
						if (!player.IsPlaying()) {
						    player.Play();
						}							
						continue;
					} else {
						Log.i("AudioDataReader", "decode audio error");
						break;
					}
				} catch (EOFException e) {
					// End of file is the normal way the loop ends.
					Log.i("AudioDataReader", "finish to read audio data");
					break;
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("AudioDataReader", "failed to read  data");
					break;
				}
			}
			
			if (inputStream != null) {
				try {
					inputStream.close();
					inputStream = null;
					Log.i("AudioDataReader", "success to webview_close file");
				} catch (Exception e) {			
					e.printStackTrace();
				}				
			}
			// Wakes a Stop call that is waiting on lock.
			isFinished = true;
			lock.notifyAll();
			// isReading is still true only when the loop ended by itself, at end of file or on an
			// error, so the callback is skipped when Stop ended playback.
			if (isReading && audio_callback != null)
				audio_callback.OnPlayingIsDone();
		}		
	}
	
	/**
	 * Because the reader thread holds lock for its whole run, entering this block already waits
	 * for it to exit; the wait() covers a Start whose thread has not yet taken lock, which then
	 * sees isReading false, closes the file and notifies.
	 */
	public void Stop()
	{
		isReading = false;
		synchronized (lock) {
			if (!isFinished) {
				try {
					lock.wait();
				} catch (InterruptedException e) {				
					e.printStackTrace();
				}
			}		
			try {
				volume = 0;
				framecount = 0;
				if (player != null) {
					player.Stop();
				}
				if (speex != null) {
					speex.close();
				}
				if (silk != null) {
					silk.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isFinished = true;
			isOpen = false;
		}
	}
	
	/**
	 * Little-endian reads of 4, 8 and 2 bytes from buf starting at pos.
	 */
	protected static	int readInt(byte[] buf, int pos)
	{
		return ((buf[pos]) & 0xFF) | (((buf[pos+1]) & 0xFF) << 8) | (((buf[pos+2]) & 0xFF) << 16) | ((buf[pos+3]) << 24);
	}
	
	protected static	long readLong(byte[] buf, int pos)
	{
		return ((long)buf[pos] & 0xFF) | (((long)buf[pos+1] & 0xFF) << 8) | (((long)buf[pos+2] & 0xFF) << 16)
		 		| (((long)buf[pos+3] & 0xFF) << 24) | (((long)buf[pos+4] & 0xFF) << 32) | (((long)buf[pos+5] & 0xFF) << 40)
		 		| (((long)buf[pos+6] & 0xFF) << 48) | (((long)buf[pos+7]) << 56);
	}
	
	/**
	 * The high byte is not masked, so the result is signed: bytes 0x80,0x3E give 16000, while
	 * 0x00,0x80 give -32768.
	 */
	protected static int readShort(byte[] buf, int pos)
	{
		return ((buf[pos]) & 0xFF) | ((buf[pos+1]) << 8);
	}
}
