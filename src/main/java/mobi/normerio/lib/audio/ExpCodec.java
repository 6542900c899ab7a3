/*
 * Full-duplex voice path that hands capture, encoding, decoding and playback of 8 kHz mono 16-bit
 * audio to a NativeAudio object. startFullDuplex must run first: it creates nativeAudio, applies
 * the latency from getLatency, opens the native side through openAudio, then sets the Opus bitrate
 * and the speaker mode. Every later public call uses that object, and stopFullDuplex closes it.
 * Outgoing frames are pulled with getRecordedIlbcFrame or getRecordedOpusFrame, and incoming
 * frames are pushed with sequence numbers through playIlbcFrame or playOpusFrame. The private
 * AudioRecord/AudioTrack, ring-buffer and power helpers share the frame buffers, indices and
 * counters declared here.
 */
package mobi.normerio.lib.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import mobi.normerio.lib.phone.PlatformUtils;

/*Main Full Duplex Audio Processing Code. */
public class ExpCodec extends BaseCodec{
	private static final String TAG = new String("STFDCodec");
	/**
	 * One frame is 160 samples, which is 20 ms at the 8000 Hz rate; pcmFrameSizeBytes is the same
	 * frame as 16-bit samples, 160 × 2 = 320 bytes.
	 */
	private static final int pcmFrameSizeShorts = 160;
	private static final int pcmFrameSizeBytes = 320;
	/**
	 * In 20 ms frames these bounds equal 50 × 20 = 1000 ms and 8 × 20 = 160 ms of audio.
	 */
	private static final int NW_JITTER_BUF_MAX_IN_FRAMES = 50;
	private static final int NW_JITTER_BUF_MIN_IN_FRAMES = 8;
	private static final int latencyOffSetInMs = 230; 
	/**
	 * startPlayer sizes the AudioTrack buffer to at least 3 × 320 = 960 bytes, which is 60 ms.
	 */
	private static final int PLAYBUF_SIZE_IN_FRAMES = 3;
	private static final int CIRCULAR_BUF_SIZE = 300;

	/**
	 * All zeros by array default; initCb points each newly created echo reference slot at this one
	 * shared array, not at a copy.
	 */
	short[] nullPcmFrame = new short[pcmFrameSizeShorts];
	/**
	 * initCb fills every sample with Short.MAX_VALUE.
	 */
	short[] maxPowerPcmFrame = new short [pcmFrameSizeShorts];
	int minRecBufSize;
	int playBufferSize;
	private final int POWER_WINDOW = 10;
	/**
	 * Rings of the last POWER_WINDOW RMS values, written at the matching index by
	 * computeIncomingPower and computeOutgoingPower.
	 */
	int[] incomingPowerSlide = new int[POWER_WINDOW];
	int[] outgoingPowerSlide = new int[POWER_WINDOW];
	int incomingPowerIndex;
	int outgoingPowerIndex;
	int outgoingPower;
	int incomingPower;
	int muteOutgoing = POWER_WINDOW;
	int muteIncoming = POWER_WINDOW;
	AudioRecord audioRecorder;
	AudioTrack audioPlayer;
	IlbcCodec myIlbcCodec = new IlbcCodec();
	NativeAudio nativeAudio;

	int recBufferSize;
	EchoCancel myEchoCancel = new EchoCancel();
	int frequency = 8000;
	int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

	private static final int ilbcFrameSizeBytes = 38;
	
	//Circular JB Buffer
	JbQueElement[] circularPlayBuffer = new JbQueElement[CIRCULAR_BUF_SIZE];
	private static final int REF_ECHO_SIZE = 500;
	EchoRefElement[] echoRefBuffer = new EchoRefElement[REF_ECHO_SIZE];


	short[] recBuffer = new short[pcmFrameSizeShorts];
	short[] playBuffer = new short[pcmFrameSizeShorts];

	byte[] encFrame = new byte[ilbcFrameSizeBytes];

	short[] echoRemovedBuf = new short[pcmFrameSizeShorts];

	int framesRecorded;
	int framesPlayed;

	/**
	 * Declared volatile so a change made in restartPlayer or stopPlayer is seen at once by other
	 * threads that read it.
	 */
	volatile boolean audioTrackIsPlaying = false;
	private volatile int ecFrameCount = 0;
	int readCBIndex;
	int writeCBIndex;
	int echoReadIndex = 0;
	int echoWriteIndex = 0;
	boolean speakerOn = false;
	
	//Opus Compression
	private static final int Opus_Bitrate = 12000;
	private class EchoRefElement{
		short[] frame;
	}
	private class JbQueElement{
		boolean isNew;
		short[] frame = new short[pcmFrameSizeShorts];
	}

	volatile boolean nwJbOk = false;
	long startUpLatency = 0L;
	short rDelay = 0;

	/**
	 * Allocates slots only on the first call; later calls keep the existing JbQueElement objects
	 * and just clear isNew, so the ring is reused across restarts. Echo slots that already exist
	 * keep the frame they hold.
	 */
	void initCb(){
		int index;
		for(index = 0; index < CIRCULAR_BUF_SIZE; index++){
			if(circularPlayBuffer[index] == null){
				circularPlayBuffer[index] = new JbQueElement();
			} else {
				circularPlayBuffer[index].isNew = false;
			}
		}
		for(index = 0; index < REF_ECHO_SIZE; index++){
			if(echoRefBuffer[index] == null){
				echoRefBuffer[index] = new EchoRefElement();
				echoRefBuffer[index].frame = nullPcmFrame;
			}
		}
		for(index = 0; index < maxPowerPcmFrame.length; index++){
			maxPowerPcmFrame[index] = Short.MAX_VALUE;
		}	
	}
	
	@Override
	public boolean supportsOpus(){
		return true;
	}
	/**
	 * Averages the signed sample values of both frames, not their squares, and logs them with the
	 * recorded-frame count; rec and play must each hold at least 160 samples.
	 */
	private void printFramePower(short[] rec, short play[]){
		int recPower = 0;
		int playPower = 0;
		for(int i = 0; i < pcmFrameSizeShorts; i++){
			recPower += rec[i];
			playPower += play[i];
		}
		recPower = recPower / pcmFrameSizeShorts;
		playPower = playPower / pcmFrameSizeShorts;
		Log.v(TAG, framesRecorded + ":Frame Power = " + recPower + ":" + playPower);
	}
	/**
	 * Mean of the squared samples over the 160-sample frame, then the approximate sqrt below; a
	 * frame of all 100s gives 10000 per sample, mean 10000, result about 100.
	 */
	private int getRmsPower(short[] pcmFrame){
		int power = 0;
		for(int i = 0; i < pcmFrameSizeShorts; i++){
			power += pcmFrame[i] * pcmFrame[i];
		}
		power = power / pcmFrameSizeShorts;
		return (int)sqrt((double)power);
	}
	//API which can change speaker mode on the fly
	@Override
	public synchronized void setSpeakerOn(boolean on){
		Log.v(TAG, "Speaker is set to " + on);
		// On tablet speakerphones the native side is forced to speaker mode, yet speakerOn still
		// records the requested value. Needs startFullDuplex first, since nativeAudio is only
		// assigned there.
		if(AudioUtils.isTabletSpeakerPhone()){
			/*Tablet having no phone/speaker. 
			  Keep Speaker always on for tablets*/
			Log.v(TAG, "SpeakerPhone is always ON for tablet");
			nativeAudio.setSpeakerMode(true);
		} else {
			Log.v(TAG, "SpeakerPhone toggled to " + on);
			nativeAudio.setSpeakerMode(on);
		}
		speakerOn = on;
	}
	private void openAudio(){
		String cpuType = System.getProperty("os.arch");
		Log.v(TAG, "Cpu Type: " + cpuType);
		// A null os.arch skips this check and takes the card-rate branch.
		if(cpuType != null){
			cpuType = cpuType.toLowerCase();
			// armv5 and armv6 open at a fixed 8000 Hz and return early; every other CPU opens with
			// the sound card's sample rate from AudioUtils.
			if((cpuType.contains("armv6"))
					|| (cpuType.contains("armv5"))){
				//Force mobile mode for v5 and v6 cpu's
				Log.v(TAG, "Using mobile ec for armv6/v5");
				nativeAudio.open(0, 0, 0, 8000);
				return;
			}
		}
		int sr = AudioUtils.getSndCardSampleRate();
		Log.v(TAG, "Using PC EC with card sampling rate...." + sr);
		nativeAudio.open(1, 1, 1, sr);
		return;
	}
	public short getLatency(){
		String model = android.os.Build.MODEL.toUpperCase();
		
		/*Get latency tuning from the model, falling back to the lookup table*/
		int sr = AudioUtils.getSndCardSampleRate();
		// The table value for the card rate is the default, and the model checks below override
		// it. Example: a Nexus 7 at 44100 or 48000 Hz gets 50, at any other rate 340; an unmatched
		// model keeps the table value. The short cast keeps only the low 16 bits.
		short myLatency = (short)ModelToLatency.getMappedLatency(sr);
		try {
			if(model.contains("NEXUS 10")){
				if((sr == 44100) || (sr == 48000)){
					myLatency = 50;
				} else {
					myLatency = 350;
				}
			} else if(model.contains("NEXUS 7") || model.contains("NEXUS 5")){
				if((sr == 44100) || (sr == 48000)){
					myLatency = 50;
				} else {
					myLatency = 340;
				}
			} else if(model.contains("GALAXY NEXUS")){
				if((sr == 44100) || (sr == 48000)){
					myLatency = 50;
				} else {
					myLatency = 250;
				}
			} else if(model.contains("MI 4W")){
				Log.v(TAG, "Xiaomi MI 4W Detected..");
				myLatency = 120;
			} 
		} catch (Exception e){
			Log.v(TAG, "Exception while getting model..." + e);
		}
		
		
		Log.w(TAG, "model: " + model + ":Latency:" + myLatency);
		return myLatency;
	}

	@Override
	public synchronized void startFullDuplex(){
		// These minimum buffer sizes are only logged.
		int minRecBuf = AudioRecord.getMinBufferSize(frequency,
				channelConfiguration, audioEncoding);
		int minPlayBuf = AudioTrack.getMinBufferSize(frequency,
				channelConfiguration, audioEncoding);
		Log.v(TAG,"Min Record Buffer: " + minRecBuf + " Min Play Buffer:" + minPlayBuf);
		// A new NativeAudio is created on each call; the latency offset is set before open and the
		// bitrate after it.
		nativeAudio = new NativeAudio();

		// Times getLatency, open and the bitrate setup together for the log below.
		long startTime = System.currentTimeMillis();
		short audioLatency = getLatency();
		Log.v(TAG, "Setting latency offset..." + audioLatency);
		nativeAudio.setLatencyOffset(audioLatency);
		openAudio();
		nativeAudio.setOpusBitrate(Opus_Bitrate);
		startTime = System.currentTimeMillis() - startTime;

		Log.v(TAG, "OpenSL start time = " + startTime);
		if(AudioUtils.isTabletSpeakerPhone()){
			Log.v(TAG, "Speakerphone set to ON for tablet");
			nativeAudio.setSpeakerMode(true);
		} else {
			Log.v(TAG, "Speakerphone set to OFF");
			nativeAudio.setSpeakerMode(false);
		}
	}


	@Override
	public synchronized void stopFullDuplex(){
		// Requires a prior startFullDuplex, as nativeAudio is null until then.
		nativeAudio.close(1);
	}

	private void startRecorder(){
		int recMinBuf = AudioRecord.getMinBufferSize(frequency,
				channelConfiguration, audioEncoding);
		// Minimum plus five 320-byte frames; for example, a 640-byte minimum gives 640 + 1600 =
		// 2240 bytes.
		recBufferSize = recMinBuf * 1 + 5 * pcmFrameSizeBytes;

		audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				frequency, channelConfiguration,
				audioEncoding,  recBufferSize);
		minRecBufSize = recMinBuf;
		framesRecorded = 0;
		Log.v(TAG, "TiKL Recording Min Buffer in Bytes:=" + recMinBuf +
				" Our Buffer:" + recBufferSize);
	}
	@Override
	public int getRecordedIlbcFrame(byte[] encFrame){
		//Native JNI method to read recorded frames
		int readIlbc = nativeAudio.readIlbcFrame(encFrame);
		framesRecorded++;
		return readIlbc;
	}

	//Overridden method for Opus
	@Override
	public int getRecordedOpusFrame(byte[] opusFrame){
		int opusLen = nativeAudio.readOpusFrame(opusFrame);
		framesRecorded++;
		return opusLen;
	}
	
	private void stopRecorder(){
		Log.v(TAG, "Ilbc Audio recorder Stopped Frames Recorded = " + framesRecorded);
		try {
			// A null recorder throws inside the try and is only logged.
			audioRecorder.stop();
			audioRecorder.release();
			audioRecorder = null;
		} catch (Exception e) {
			Log.v(TAG, "Exception while closing stoping recorder " + e.getMessage());
		}
	}
	private void stopPlayer(){
		// Cleared before the null check, so the player reads as stopped even when there is none.
		audioTrackIsPlaying = false;
		if(audioPlayer == null){
			Log.v(TAG, "Cannot stop audio player..its null");
			return;
		}
		try {
			Log.v(TAG, "TiKL Audio player stopped");
			audioPlayer.stop();
		} catch (Exception e) {
			Log.v(TAG, "Exception while stopping player..." + e.getMessage());
		} finally {
			// Released in finally so a failing stop still frees the track; nulling it makes
			// restartPlayer return early.
			audioPlayer.release();
			audioPlayer = null;
		}
	}

	private void startPlayer(){
		framesPlayed = 0;
		audioTrackIsPlaying = false;
		int minPlayBuf = AudioTrack.getMinBufferSize(frequency,
                channelConfiguration, audioEncoding);
                /*Set Playbuffer to max(960 (3 frames), minPlayBuf))*/
	    int ourPlayBuf = pcmFrameSizeBytes * PLAYBUF_SIZE_IN_FRAMES;
	    // Example: a 1024-byte minimum beats 960 and is used; a 640-byte minimum yields 960.
	    playBufferSize = Math.max(ourPlayBuf, minPlayBuf);
		int streamType = AudioManager.STREAM_MUSIC;
		audioPlayer = new AudioTrack(streamType, frequency,
			channelConfiguration, audioEncoding,
			playBufferSize, AudioTrack.MODE_STREAM);
		// restartPlayer blocks for 750 ms and resets the ring and echo indices before marking the
		// player as playing.
		restartPlayer();
		Log.v(TAG, "iLBC Player Started MinBuf in Bytes = "+
				minPlayBuf + " Ours:" + playBufferSize);
	}
	private synchronized void restartPlayer(){
		if(audioPlayer == null){
			Log.v(TAG, "AudioPlayer is null...task may be over. Not restarting");
			return;
		}
		// Only a playing track is paused, flushed and stopped; failures are logged and the reset
		// continues.
		if(audioTrackIsPlaying){
			audioTrackIsPlaying = false;
			try {
				audioPlayer.pause();
				audioPlayer.flush();
				audioPlayer.stop();
			} catch (Exception e) {
				Log.v(TAG, "Exception while stopping "+ e.getMessage());
			}
			Log.v(TAG, "AudioTrack stopped....");
		}
		try {
			// Waits 750 ms on the calling thread while holding this object's lock, since the
			// method is synchronized.
			Thread.sleep(750);
			Log.v(TAG, "Should empty buffers by now....");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		echoReadIndex = 0;
		int playFrames = 3;
		// recDelay and playFrames only feed the log; the echo write index starts 8 slots ahead of
		// the read index.
		int recDelay   = minRecBufSize/pcmFrameSizeBytes;
		echoWriteIndex = 8;
		//Special case for galaxy S
		if(PlatformUtils.isGalaxyS()){
			Log.v(TAG, "Galaxy S delta used...");
		}  
		// rDelay is 20 on every device; the Galaxy S branch above only logs.
		rDelay = 20;
		Log.v(TAG, "Expected buffers/delay Play:" + playFrames +
				" Rec:" + recDelay + " WriteIndx:" +
				echoWriteIndex + " rDelay:" + rDelay);
		// Ring slots, indices and counters are reset before audioTrackIsPlaying is set true, so
		// the flag goes up only once they are zeroed.
		initCb();
		readCBIndex = 0;
		writeCBIndex = 0;
		ecFrameCount = 0;
		framesPlayed = 0;
		audioTrackIsPlaying = true; 
		Log.v(TAG, "AudioTrack started....");
	}
	@Override
	public void playIlbcFrame(byte[] ilbcFrame, int sequenceNumber){
		// Always passes 38 as the length, whatever the array size; a -1 result is logged and the
		// frame is dropped.
		if(nativeAudio.writeIlbcFrameWithSeq(ilbcFrame, (short)ilbcFrameSizeBytes, sequenceNumber) == -1){
			Log.v(TAG, "Error playing ilbc frame seq:" + sequenceNumber);
		}
	}
	
	//Overridden method for Opus
	@Override
	public void playOpusFrame(byte[] opusFrame, int len, int sequenceNumber) {
		// len is cast to short, so lengths above 32767 wrap.
		if(nativeAudio.writeOpusFrameWithSeq(opusFrame, (short)len, sequenceNumber) == -1){
			Log.v(TAG, "Error playing opus frame seq:" + sequenceNumber + " Len:" + len);
		}
	}

	/* Fast approximate square root using the double's bit layout */
	public double sqrt(double x){
		// Works only on the high 32 bits of the IEEE 754 encoding of x, so getRmsPower's result
		// carries the same approximation.
		long tmp =( (Double.doubleToLongBits(x)>>32)+1072632448)<<31;
		return Double.longBitsToDouble(tmp);
	}

	private void computeIncomingPower(short[] pcmFrame){
		//Sliding window average of incoming frame power
		incomingPowerIndex++;
		// The index moves before the write, so from its start value 0 the first frame lands in
		// slot 1, and it wraps after slot 9.
		if(incomingPowerIndex >= POWER_WINDOW){
			incomingPowerIndex = 0;
		}
		incomingPowerSlide[incomingPowerIndex] = getRmsPower(pcmFrame);
		int power = 0;
		for(int i = 0; i < POWER_WINDOW; i++){
			power += incomingPowerSlide[i];
		}
		// Divides by the full window even while slots are still zero: after one frame of RMS 100
		// the average is 100 / 10 = 10.
		incomingPower = power/POWER_WINDOW;  
	}
	private void computeOutgoingPower(short[] pcmFrame){
		//Sliding window average of outgoing frame power
		outgoingPowerIndex++;
		if(outgoingPowerIndex >= POWER_WINDOW){
			outgoingPowerIndex = 0;
		}
		outgoingPowerSlide[outgoingPowerIndex] = getRmsPower(pcmFrame);
		int power = 0; 
		for(int i = 0; i < POWER_WINDOW; i++){
			power += outgoingPowerSlide[i];
		}
		// Same sliding-window scheme as computeIncomingPower, kept in its own ring and index for
		// outgoing frames.
		outgoingPower = power/POWER_WINDOW;
	}
	private boolean processOutgoingFrame(){
		boolean canSend = true;
		// Reads recBuffer and writes the echo-removed result into echoRemovedBuf; only
		// VoicePresent lets the frame be sent, and VadError is also logged.
		int vadRes = myEchoCancel.echoCancelOutgoingAudio(recBuffer, echoRemovedBuf, (short)120, 0);
		if(vadRes != EchoCancel.VoicePresent){
			canSend = false;
			if(vadRes == EchoCancel.VadError){
				Log.v(TAG, "Voice Detection Error");
			}
		} 
		return canSend;
	}
	

	private void markEchoReference(short[] writeFrame){
		// The played frame is handed to the echo canceller as its reference signal.
		myEchoCancel.setIncomingAudio(writeFrame);
	}
	private void writeFrame(short[] pcmFrame){
		framesPlayed++;
		// framesPlayed counts every attempt; only frames the native write accepts, with a result
		// above 0, become the echo reference.
		int bytesWritten = nativeAudio.write(pcmFrame, pcmFrame.length);
		if(bytesWritten <= 0) {
			Log.e(TAG, "AudioTrack Write Buffers Full..packet tossed written = " + bytesWritten);
		} else {
			markEchoReference(pcmFrame);
		}
	}
	


}
