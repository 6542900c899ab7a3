/*
 * Each getRecordedIlbcFrame call does one full audio cycle. It reads 160 microphone samples,
 * writes one frame to the AudioTrack (either the oldest decoded incoming frame or silence), and
 * passes a delayed copy of what was played to the echo canceller. It then encodes the cancelled
 * frame only when voice is detected. playIlbcFrame fills the ring from the other side, and
 * ecFrameCount and nwJbOk are shared by both paths to start and pause playout. startFullDuplex
 * must run before any frame is requested or played, and stopFullDuplex releases the recorder,
 * track and canceller in that order.
 */
package mobi.normerio.lib.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import mobi.normerio.lib.phone.PlatformUtils;

/**
 * Full duplex iLBC codec with echo cancellation.
 * Recording, echo cancellation and playout of incoming frames are all
 * driven from the recording thread; incoming frames are queued in a
 * circular jitter buffer.
 */
public class STFDCodec extends BaseCodec
{
  private static final String TAG = new String("STFDCodec");
  
  /**
   * All-zero frame written to the track as silence when no incoming frame is ready, and the first
   * content of every echo reference slot.
   */
  short nullPcmFrame[] = new short[pcmFrameSizeShorts];
  
  /**
   * initCb sets every sample of this frame to Short.MAX_VALUE.
   */
  short maxPowerPcmFrame[] = new short[pcmFrameSizeShorts];
  
  IlbcCodec myIlbcCodec = new IlbcCodec();
  
  EchoCancel myEchoCancel = new EchoCancel();  
  
  
  
  AudioRecord audioRecorder;
  AudioTrack audioPlayer;
  /**
   * Slot count of the jitter buffer ring; readCBIndex and writeCBIndex wrap to 0 when they reach
   * it.
   */
  private static final int CIRCULAR_BUF_SIZE = 1000;
  /**
   * playIlbcFrame sets nwJbOk only once ecFrameCount exceeds this, so playout of received audio
   * starts with at least 16 frames, 320 ms at 20 ms per frame, queued.
   */
  private static final int NW_JITTER_BUF_MIN_IN_FRAMES = 15;
  
  // Jitter Buf Size must be small relative to Circular Buf Size to prevent Wrapping
  private static final int NW_JITTER_BUF_MAX_IN_FRAMES = 75; // ~1.5 secs
  
  /**
   * Number of silent frames written ahead of the first played frame, and the factor for the play
   * buffer size: 10 × 320 bytes = 3200 bytes, 200 ms of audio.
   */
  private static final int PLAYBUF_SIZE_IN_FRAMES = 10;
  
  
  /**
   * Ring length of echoRefBuffer; its read and write indexes both wrap to 0 at this size and
   * advance together, one step per frame the track accepts.
   */
  private static final int REF_ECHO_SIZE = 500;
  
  /**
   * One 20 ms frame at 8000 Hz is 160 16-bit samples or 320 bytes of PCM, and 38 bytes once
   * encoded as iLBC.
   */
  private static final int ilbcFrameSizeBytes = 38; 
  private static final int pcmFrameSizeShorts = 160;
  private static final int pcmFrameSizeBytes = 320;
 
  
  int frequency = 8000;
  int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
  
  
  
  // 16 bit raw PCM data
  int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
  
  /**
   * Jitter buffer slot: playIlbcFrame sets isNew after decoding into frame, and getRecordedFrame
   * clears it when it takes the frame for playout; frame is allocated once and reused.
   */
  private class JbQueElement
  {
    boolean isNew;
    short frame[] = new short[pcmFrameSizeShorts];  
  }
   
  
  JbQueElement circularPlayBuffer[] = new JbQueElement[CIRCULAR_BUF_SIZE];
  
  /**
   * Echo reference slot pointing at whichever array was last written to the track from this ring
   * position.
   */
  private class EchoRefElement
  {
   short frame[];
  }
  
  EchoRefElement echoRefBuffer[] = new EchoRefElement[REF_ECHO_SIZE];
    
  
  // Android specific *****************************
  short recBuffer[] = new short[pcmFrameSizeShorts];
  short playBuffer[] = new short[pcmFrameSizeShorts]; 
  /**
   * Last encoded frame; getRecordedFrame returns it again, unchanged, when a read comes back
   * short.
   */
  byte encFrame[] = new byte[ilbcFrameSizeBytes];
  
  
  /**
   * Echo-cancelled microphone frame produced by processOutgoingFrame and then encoded into
   * encFrame.
   */
  short echoRemovedBuf[] = new short[pcmFrameSizeShorts];
  
  int recBufferSize;
  int minRecBufSize;
  
  
  int playBufferSize;
  
  
  // Used for tracking if audioplayer is active or not
  volatile boolean audioTrackIsPlaying = false;
  
  // Indicates number of PCM frames that are yet to be played
  // incremented in RXThread and decremented in TXThread
  private volatile int ecFrameCount=0;
  
  
  /**
   * Chooses the EchoCancel.open arguments by device. The two PlatformUtils checks come first.
   * Otherwise the os.arch property decides: only an architecture containing armv5 or armv6 gets a
   * third argument of 0, while a null or any other architecture gets 1.
   */
  private void openEc()
  {
    int shellSuccess = 0;
    String cpu = System.getProperty("os.arch");
    if(PlatformUtils.isGalaxyS()){
        Log.v(TAG,"Samsung Galaxy S..using mobile EC") ;       
        myEchoCancel.open(0, shellSuccess, 1);       
    } else if (PlatformUtils.isNote2()){
      Log.v(TAG,"Samsung Note 2..using Java PC EC") ;
      myEchoCancel.open(1, 0, 1);
    } else {
      Log.v(TAG,"Cpu Type: " + cpu);
      boolean useMobileEc = false;
      if(cpu != null){
        cpu = cpu.toLowerCase();
        if(cpu.contains("armv6") || cpu.contains("armv5")){
          useMobileEc = true;
        } 
      }
         
      if(!useMobileEc){
        Log.v(TAG, "Using Mobile EC....");
        myEchoCancel.open(0,0,1);
      } else {
          // enable mobile ec on lower end arm6 and below
          Log.v(TAG,"Using mobile ec for armv6/v5") ;
          myEchoCancel.open(0, shellSuccess, 0);
      }
    }
  }
  
  @Override
  public synchronized void startFullDuplex()
  {
    // initCb must allocate the ring slots before startPlayer runs; the echo canceller is opened
    // before its speaker mode is set and before any frame reaches it.
    initCb();
    openEc();
    
    // Set Speaker Mode for EC after creating it
    myEchoCancel.setSpeakerMode(false);
   
    // This only creates the recorder; recording starts on the first getRecordedFrame call.
    startRecorder();
    
    startPlayer();       
  }
  
  @Override
  public synchronized void stopFullDuplex()
  {    

    // Teardown runs recorder, track, then echo canceller; both stop helpers log and continue when
    // the platform objects throw.
    stopRecorder();
    
    stopPlayer();
    
    myEchoCancel.close();
    
    
  }
  
   
  /**
   * Only iLBC is produced, so the requested type is just logged.
   */
  public void setRecEncoder(short typeOfEncoder)
  {
    // can only do ILBC
    Log.v(TAG,"Unsupported operation cannot set encoder to: "+ typeOfEncoder );
  }
  
  
  private void startRecorder()
  {  
    int recordCodec = MediaRecorder.AudioSource.MIC;
    int minBufferSize =  AudioRecord.getMinBufferSize(
        frequency, channelConfiguration, audioEncoding);
    
    // delay in record buffer must be less than echo reference delay
    // a few additional frames should be ok...this is needed due to varations in 
    // thread sleeptimes and processor scheduling
    recBufferSize = minBufferSize * 1 + 5*pcmFrameSizeBytes;
    
    // If the platform minimum were 640 bytes, the buffer would be 640 + 5 × 320 = 2240 bytes,
    // seven frames.
    audioRecorder = new AudioRecord(recordCodec,
        frequency, channelConfiguration,
        audioEncoding, recBufferSize);
    minRecBufSize= minBufferSize;
    
    // Zero makes the next getRecordedFrame call start recording and time the first read.
    framesRecorded = 0;
    
    Log.v(TAG,"TiKL Recording Min Buffer in Bytes:="+minBufferSize+" Our Buffer:"+recBufferSize);
  }
  
  /**
   * @param recEncFrame
   * @return returns number of bytes copied and 0 on failure
   */
  @Override
  public int getRecordedIlbcFrame(byte[] recEncFrame) {
    // getRecordedFrame returns null when no voice was detected or the track is not playing, which
    // yields 0 here; otherwise 38 bytes are copied, so the caller's array must hold at least that
    // many.
    byte[] localEncFrame = getRecordedFrame();
    int recFrameLen = 0;
    
    if(localEncFrame != null)
    {
      System.arraycopy(localEncFrame, 0, recEncFrame, 0, ilbcFrameSizeBytes);
      
      recFrameLen =  ilbcFrameSizeBytes;
      
    }
    
    return(recFrameLen);
  }
  
  @Override
  public boolean supportsOpus()
  {
    return(false);
  }
  
  /**
   * 
   * @param recEncFrame
   * @return 0 always...opus encoder is not supported
   */
  @Override
  public int getRecordedOpusFrame(byte recEncFrame[])
  {
    Log.v(TAG,"Opus recording not supported..");
    return(0);
  }
  
  long startUpLatency=0;
  int framesRecorded;
  int framesPlayed;
  /**
   * Returns the shared encFrame array when voice is present, or the previous contents after a
   * short read, and null otherwise, so callers must copy the bytes before the next call. The
   * microphone read blocks, which paces the whole cycle including playout.
   */
  private byte[] getRecordedFrame()
  {
    int samplesRead;
    // The first call starts the recorder and logs in milliseconds how long startRecording plus the
    // first blocking read took.
    if(framesRecorded == 0)
    {
     startUpLatency = System.currentTimeMillis();
     
      
      audioRecorder.startRecording();
      samplesRead = audioRecorder.read(recBuffer, 0, pcmFrameSizeShorts);
      
      startUpLatency = System.currentTimeMillis() -
          startUpLatency;
      
      Log.v(TAG, "Record Startup Latency = "+ startUpLatency);
      
    } else {
      samplesRead = audioRecorder.read(recBuffer, 0,pcmFrameSizeShorts );
    }
    
    // Counted even when the read is short.
    framesRecorded++;
    if(samplesRead < pcmFrameSizeShorts)
    {
      Log.e(TAG,"Error samples.read is less than 160..:= "+ samplesRead);
      return(encFrame);
    }
    
    // With every queued frame played, playout is suspended until playIlbcFrame again queues more
    // than 15 frames.
    if(ecFrameCount == 0)
    {
      // there should be no NW JB active in call mgrs write buffer
      // buffer may be clearing out from a previous point....and jb has started to get frames again
      // this must be set to false to let the jitter buffer replenish
      nwJbOk = false;     
    }
    
    // handle RX + TX in the same thread
    if(audioTrackIsPlaying){
      
      // Before the first played frame, 10 silent frames give the track 200 ms of backlog; each one
      // also passes through markEchoReference.
      if(framesPlayed == 0){
        // prefill with 10 pkts
        for(int index =0; index < PLAYBUF_SIZE_IN_FRAMES; index++){
          writeFrame(nullPcmFrame);
        }
      }
      
      // incoming audio prior to outgoing audio
      short pcmframe[] = nullPcmFrame;
      
      // Until nwJbOk is set, silence is played; the read index wraps here rather than after
      // incrementing, so it may sit at 1000 between calls.
      if(nwJbOk)
      {
        if(readCBIndex >= CIRCULAR_BUF_SIZE)
        {
          readCBIndex = 0;
        }
        
        JbQueElement playFrame =  circularPlayBuffer[readCBIndex];
        
        // A slot not yet refilled means the reader caught up with the writer; silence is played
        // and the index stays put, so the same slot is tried next time.
        if(playFrame.isNew)
        {
          pcmframe = playFrame.frame;
          readCBIndex++;
          playFrame.isNew = false;
          ecFrameCount--;
        } else {
          Log.v(TAG,"Should not see this...use null frame");
        }
      }

      // writeFrame hands the canceller this cycle's echo reference, which processOutgoingFrame
      // relies on when it cancels the microphone frame.
      writeFrame(pcmframe);
     
      // Only frames the canceller marks as voice are encoded; silence and detector errors yield
      // null.
      if(processOutgoingFrame())
      {
        myIlbcCodec.encodeFrame(echoRemovedBuf, 0, encFrame, pcmFrameSizeShorts);
        return(encFrame);
      }
    }

    // Also reached whenever the track is not playing, so nothing is sent before restartPlayer
    // finishes or after stopPlayer.
    return null;
  }
   
  /**
   * On first use, allocates the jitter and echo reference slots. Later calls mark every jitter
   * slot empty, and existing echo reference slots keep the array they last pointed to.
   */
  void initCb()
  {
    // preallocate
    // Circular Buffer
    for(int index = 0; index < CIRCULAR_BUF_SIZE; index ++)
    {
      if(circularPlayBuffer[index] == null)
      {
        circularPlayBuffer[index] = new JbQueElement();
        
      } else {
        circularPlayBuffer[index].isNew = false;
      }
    }
    
    // since we may get a TX frame but not RX  +/-1  frames apart
    for(int index = 0; index < REF_ECHO_SIZE; index ++)
    {
      if(echoRefBuffer[index] == null)
      {
      echoRefBuffer[index] = new EchoRefElement();
      echoRefBuffer[index].frame = nullPcmFrame;
      }
    }
    
    // for debug 
    for(int i=0; i < maxPowerPcmFrame.length; i++)
    {
      maxPowerPcmFrame[i] = Short.MAX_VALUE;
    }
  }
 
  /**
   * Length of the sliding windows averaged by computeIncomingPower and computeOutgoingPower.
   */
  private final int POWER_WINDOW = 10;
  int incomingPowerSlide[] = new int [POWER_WINDOW];
  int outgoingPowerSlide [] = new int [POWER_WINDOW];
  int muteOutgoing = 10;
  int muteIncoming = 10;
  
  int incomingPower ;
  int outgoingPower;

  /**
   * Logs the integer mean of each frame's signed samples, not a squared power, tagged with
   * framesRecorded.
   */
  private void printFramePower(short inpcm[], short outpcm[])
  {
    int i = 0;
    int ip = 0;
    int op =0;
    
    for( i=0; i< pcmFrameSizeShorts; i++)
    {
      ip += inpcm[i];
      op += outpcm[i];
    }
    
    ip /= pcmFrameSizeShorts;
    op /= pcmFrameSizeShorts;
    
    Log.v(TAG,framesRecorded+":Frame Power = "+ip +":"+op);
    
  }
  /**
   * Sums squared samples as int, divides by 160 in integer arithmetic and takes the approximate
   * sqrt below.
   */
  private int getRmsPower(short[] pcm)
  {
    int rmsPower =0;
    for(int i=0; i<pcmFrameSizeShorts; i++){
      rmsPower += pcm[i]*pcm[i];
    }
    
    return((int)sqrt(rmsPower/pcmFrameSizeShorts)); //todo signed root normalize 0-1 
  }

  
  int incomingPowerIndex;
  int outgoingPowerIndex;
  
  @Override
  public synchronized void setSpeakerOn(boolean onOrOff)
  {
    
    Log.v(TAG,"Speaker is set to "+onOrOff);
    myEchoCancel.setSpeakerMode(onOrOff );
    speakerOn = onOrOff;
    // Changing the route while playing restarts the track through restartPlayer, which blocks for
    // 750 ms and empties the jitter buffer.
    if(audioTrackIsPlaying)
    {
      restartPlayer();
     
    }
  }
  
  boolean speakerOn= false;
  int readCBIndex;
  int writeCBIndex;
  
  // tracks if incoming buffer is ready
  volatile boolean nwJbOk = false;
  
  
  /**
   * restartPlayer sets write to 5 and read to 0, so the reference handed to the canceller lags the
   * written frame by five frames, 100 ms.
   */
  int echoReadIndex = 0;
  int echoWriteIndex = 0;
  
  /**
   * Delay passed to echoCancelOutgoingAudio, computed in restartPlayer.
   */
  short rDelay =0;
                                     
 
  /**
   * Cancels echo from recBuffer into echoRemovedBuf using rDelay and returns true only for
   * EchoCancel.VoicePresent; any other result, VadError included, gives false.
   */
  private boolean processOutgoingFrame()
  {
    boolean success = false;
    
    // 1 = voice present, -1 = voice detection error
    int voiceEnergy = myEchoCancel.echoCancelOutgoingAudio(recBuffer, echoRemovedBuf, rDelay,0);
    
    if(voiceEnergy == EchoCancel.VoicePresent)
    {
      success = true;
    } else if(voiceEnergy == EchoCancel.VadError){
      
      Log.v(TAG,"Voice Detection Error");
    }
   return(success);
  }
  
  /**
   * Called once per accepted track write. It stores the written array at the write position and
   * gives the canceller the array stored five positions earlier. Both indexes must advance
   * together to keep that lag.
   */
  private void markEchoReference( short pcmFrame[])
  {
    if(echoWriteIndex >= REF_ECHO_SIZE)
    {
      echoWriteIndex = 0;
    }
    echoRefBuffer[echoWriteIndex].frame = pcmFrame;
    
    echoWriteIndex++;
    
    // JBuf has to build up atleast 16 frames aka min delay 
    
    if(echoReadIndex >= REF_ECHO_SIZE)
    {
      echoReadIndex = 0;
    }
      
    short echoRefFrame [] = echoRefBuffer[echoReadIndex].frame;
    
    echoReadIndex++;
    myEchoCancel.setIncomingAudio(echoRefFrame);  
        
  }
  
  // fast approximate square root by halving the exponent bits
  public double sqrt(double value)
  {
    long squareRoot = (Double.doubleToLongBits(value) >> 32);
    return Double.longBitsToDouble((1072632448L + squareRoot) << 31);
  }
  
  /**
   * The index advances before the write, so the first value lands in slot 1. The sum is always
   * divided by 10, so starting from zeros a single frame of RMS 100 gives incomingPower 10.
   */
  private void computeIncomingPower(short[] pcmFrame) {
    
    incomingPowerIndex++;
    if(incomingPowerIndex >= POWER_WINDOW)
    {
      incomingPowerIndex = 0;
    }
    incomingPowerSlide[incomingPowerIndex] = getRmsPower(pcmFrame);
    
      int sum = 0;
      for(int index=0; index < POWER_WINDOW; index++ )
      {
        sum += incomingPowerSlide[index];
      }
      
      incomingPower = sum/POWER_WINDOW;
      
  }
  
  /**
   * Same ten-slot window as computeIncomingPower, feeding outgoingPower.
   */
  private void computeOutgoingPower(short[] pcmFrame)
  {
  
      outgoingPowerIndex++;
      if(outgoingPowerIndex >= POWER_WINDOW)
      {
        outgoingPowerIndex = 0;
      }
    outgoingPowerSlide[outgoingPowerIndex] = getRmsPower(pcmFrame);
    
      int sum = 0;
      for(int index=0; index < POWER_WINDOW; index++ )
      {
        sum += outgoingPowerSlide[index];
      }
      
      outgoingPower = sum/POWER_WINDOW;
      

  }
  
  

  
  /**
   * Every attempt counts in framesPlayed, so the prefill in getRecordedFrame runs once per
   * restart; a frame the track rejects is not used as echo reference.
   */
  private void writeFrame(short pcmFrame[])
  {
    framesPlayed++;
    
    int writtenSamples = audioPlayer.write(pcmFrame, 0, pcmFrame.length);
    if (writtenSamples <= 0)
    {
      Log.e(TAG,"AudioTrack Write Buffers Full..packet tossed written = "+writtenSamples);
    } else {
      markEchoReference(pcmFrame);
    }
    
  }

  /**
   * Decodes one incoming 38-byte iLBC frame into the next ring slot. Frames are ignored while the
   * track is not playing and dropped once 75, about 1.5 s, are queued. A decode exception leaves
   * the slot unmarked and the write index and count unchanged.
   */
  @Override
  public void playIlbcFrame(byte[] encodedFrame,int sequenceNum)
  {
    if(audioTrackIsPlaying)
    {

      if(ecFrameCount >= NW_JITTER_BUF_MAX_IN_FRAMES)
      {
        // Jitter Buf Overflow Tossing Packet is expected behavior
        Log.v(TAG,"Jitter Buffer Overflow...packet tossed!");
        
      } else {
      if(writeCBIndex >= CIRCULAR_BUF_SIZE)
      {
        writeCBIndex = 0;
      }
      try{
      JbQueElement ele =  circularPlayBuffer[writeCBIndex];
      short pcmFrame[] = ele.frame;
      
      myIlbcCodec.decodeFrame(encodedFrame, pcmFrame, ilbcFrameSizeBytes);
      
      ele.isNew = true;
      
      writeCBIndex++;
      
      ecFrameCount++;
      
       // At 16 queued frames this enables playout in getRecordedFrame.
       if( ecFrameCount > NW_JITTER_BUF_MIN_IN_FRAMES)
       {
         nwJbOk = true;
       }
      } catch (Exception ex){
        Log.e(TAG,"Exception while decoding:  "+ex.getMessage());
      }
      }
      
    }
   
  }
  
  @Override
  public void playOpusFrame(byte[] opusFrame, int len, int sequenceNum)
  {
    Log.v(TAG,"Received Opus Frame...");
  }

  
  /**
   * Exceptions are logged and swallowed, including the one thrown when the recorder was never
   * created.
   */
  private void stopRecorder()
  {    
    
    Log.v(TAG,"Ilbc Audio recorder Stopped Frames Recorded = "+framesRecorded);
    try{
    
    audioRecorder.stop();
    audioRecorder.release();
    audioRecorder = null;
    } catch (Exception ex){
      Log.v(TAG,"Exception while closing stoping recorder " +ex.getMessage());
    }
    
    
  }
  
  /**
   * Clears audioTrackIsPlaying before touching the track so getRecordedFrame and playIlbcFrame
   * stop using it; release and nulling run in finally even if stop throws.
   */
  private void stopPlayer()
  {
    audioTrackIsPlaying = false;    
    if(audioPlayer == null)
    {
      Log.v(TAG,"Cannot stop audio player..its null");
      return;
    }
    try{
      Log.v(TAG,"TiKL Audio player stopped");
      audioPlayer.stop();
      } catch (Exception ex){
      Log.v(TAG,"Exception while stopping player..."+ex.getMessage());
    } finally{
      audioPlayer.release();
      audioPlayer = null;
    }
  }
  // function for playing 16Bit PCM
  private void startPlayer()
  {
    // Zero makes the next played frame trigger the 10-frame silence prefill.
    framesPlayed = 0;
    audioTrackIsPlaying = false;
    
    int playMinBufferSize = AudioTrack.getMinBufferSize(frequency,
        channelConfiguration, audioEncoding);
  
    // set playbuf to be 10X of a pcmframe...dur 200ms
    int ourSize = PLAYBUF_SIZE_IN_FRAMES*pcmFrameSizeBytes;

    // A platform minimum below 3200 bytes is raised to 3200; a larger minimum is used as is.
    playBufferSize = Math.max(ourSize, playMinBufferSize);
   
    audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
        channelConfiguration, audioEncoding,
        playBufferSize, AudioTrack.MODE_STREAM);
    // restartPlayer, not this method, starts playback.
    restartPlayer(); 
    
    Log.v(TAG,"iLBC Player Started MinBuf in Bytes = "+playMinBufferSize + " Ours:"+playBufferSize);
    
  }
  
  
  /**
   * Stops the track if it was playing, waits 750 ms, resets the echo reference lag and delay,
   * empties the jitter buffer and starts the track. audioTrackIsPlaying stays false throughout, so
   * getRecordedFrame skips playout and playIlbcFrame drops frames meanwhile.
   */
  private synchronized void restartPlayer()
  {
    if(audioPlayer == null)
    {
      Log.v(TAG,"AudioPlayer is null...task may be over. Not restarting");
      return;
    }
 
    if(audioTrackIsPlaying )
    {
      audioTrackIsPlaying = false;
      try{
        audioPlayer.pause();
        audioPlayer.flush();
        
        audioPlayer.stop();
      } catch (Exception e){
        Log.v(TAG,"Exception while stopping " + e.getMessage());
      }
      
      Log.v(TAG,"AudioTrack stopped....");
     
    } 
    
      try {
        Thread.sleep(750);
        Log.v(TAG,"Should empty buffers by now....");
      } catch (InterruptedException e) {
        e.printStackTrace();
      } 
    
    echoReadIndex =0;
    
    // A five-slot lead over echoReadIndex; at 20 ms a frame this is the 5 × 20 term of rDelay.
    echoWriteIndex = 5;
    
    
     short tempDelay = 0;
    // extra echo reference delay on Galaxy S
    if(PlatformUtils.isGalaxyS())
    {
           Log.v(TAG,"Galaxy S delta used..."); 
           tempDelay = 180;
    }    
    
    // Example: 5 × 20 + 130 = 230, or 410 when PlatformUtils.isGalaxyS() adds 180.
    rDelay = (short)(echoWriteIndex*20+130+tempDelay);
    
    Log.v(TAG,"Expected buffers/delay Play:"+PLAYBUF_SIZE_IN_FRAMES+" Rec:"+(minRecBufSize/pcmFrameSizeBytes) + " WriteIndx:"+echoWriteIndex+ " rDelay:"+rDelay);
         
    // Must start playing prior to writing
    initCb();
    
    // Reset after initCb has marked every slot empty, so reader and writer both start at slot 0.
    readCBIndex = 0;
    writeCBIndex=0;
    ecFrameCount=0;
    framesPlayed = 0;
    
    // start empty
    audioPlayer.play();
    
    
    
    
    // Set only after play(), so frames arriving earlier are ignored by playIlbcFrame.
    audioTrackIsPlaying = true;
    Log.v(TAG,"AudioTrack started....");
  }


}
