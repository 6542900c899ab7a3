/*
 * Keeps one control-plane connection to the server open and runs the loop that reads and
 * dispatches its messages. A caller thread enters receiveAndHandle, which calls connectandProcess
 * again and again. Each pass finds the server, opens a socket and transport, sends registration
 * and a keep alive, then routes each incoming message, by the field it carries, to handlers that
 * pass it on to the voice, chat, storage and session managers. Outgoing messages from any thread
 * are queued on a single-thread executor and written through whatever transport_ holds when they
 * run. A periodic checkConnectivity call either sends a keep alive or shuts the transport down,
 * which ends the current pass and forces a reconnect.
 */
package mobi.normerio.lib.net;

import android.os.Build;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.zenviro.arcvoice.client.AndroidLogger;
import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.normerio.app.ptt.client.BlockingServerCaller;
import mobi.normerio.lib.im.ChatManager;
import mobi.normerio.lib.im.UrlManager;
import mobi.normerio.lib.net.transport.Codebook8576;
import mobi.normerio.lib.net.transport.Codebook8577;
import mobi.normerio.lib.net.transport.ControlPlaneDataDecorator;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.net.transport.ProtoBufTransport;
import mobi.normerio.lib.net.transport.UserLinkTransport;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.session.SessionManager;
import mobi.normerio.lib.wire.control.ChatControlAckS;
import mobi.normerio.lib.wire.control.ChatControlReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusRespS;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;
import mobi.normerio.lib.wire.control.ChatroomJoinSessionS;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateRespS;
import mobi.normerio.lib.wire.control.EventM;
import mobi.normerio.lib.wire.control.JoinSessionAckM;
import mobi.normerio.lib.wire.control.JoinSessionS;
import mobi.normerio.lib.wire.control.KeepAliveM;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.normerio.lib.wire.control.StorageRespS;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.normerio.lib.wire.control.UnregisterRespS;
import mobi.raltetec.events.EventType;
import mobi.raltetec.wire.control.AuthHmac;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * Simple Java Class to handle Control Plane 
 * 
 * Implements Singleton Pattern.
 *
 */
public class ControlRxTx implements PacketReceiver{
	
    /** 8 minutes, in millis */
    private final static int serverTimeOut = 480000;
    
    /** 2 minutes, in millis */
    private static final int LOCAL_SO_TIMEOUT = 120000;
    
    /** Added to the server port for the secure connection */
    private static final int SECURE_PORT_OFFSET = 10;
    
    /**
     * Incremented once for each Throwable that ends a connectandProcess pass; nothing here resets
     * it.
     */
    public  static final AtomicInteger numExceptions = new AtomicInteger(0);
    
    private static final String TAG = ControlRxTx.class.getName();
    
    public volatile static String c2dmRegistrationId = null;
    
    /**
     * Static, so it is shared by every loop; the connect and receive loops keep going only while
     * both this and localRunning are true.
     */
    public volatile static boolean running = true;

	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance is the only
	 * way to reach it.
	 */
	private static ControlRxTx instance = new ControlRxTx();
	
	/** Caches the server being contacted successfully */
	private static boolean serverContacted = false;
    
	/**
	 * Socket of the current connection; serverConnect closes it and replaces it on every
	 * reconnect.
	 */
	private Socket controlSock_;
    /**
     * Volatile because executor tasks and checkConnectivity read it on other threads while the
     * receive thread replaces it in serverConnect.
     */
    private volatile UserLinkTransport transport_;
    /**
     * Holds at most one pending session requester: a second sendSessionReq before the response
     * arrives overwrites it, and handleSessionResp gives the response to whichever caller is
     * stored.
     */
    private volatile BlockingServerCaller caller_;

    
    

    /**
     * Shared across connections; every new transport gets this decorator in serverConnect.
     */
    private static final ControlPlaneDataDecorator dataDecoratorPlus0 = new ControlPlaneDataDecorator(Codebook8576.INSTANCE);
    private static final ControlPlaneDataDecorator dataDecoratorPlus1 = new ControlPlaneDataDecorator(Codebook8577.INSTANCE);
    
    /**
     * The systemTime when the user last contacted server, for keeping ping without connectivity changed event
     */
    public long serverContactTime = System.currentTimeMillis();
    
    /**
     * Stays 0 until the first keep-alive response; unlike serverContactTime, a reconnect does not
     * reset it.
     */
    public long gotKeepAliveRspTime = 0;
    
    /**
     * Set only after both the connect and the registration call in connectandProcess have returned
     * without error.
     */
    public long timeOfLastGoodConnection; //time of the last successful connect
    
    /**
     * Built once per instance from the creation time, so every reconnect in one process registers
     * with the same device id.
     */
    public String   myAndroidFakeId    = "myAndroidId:" + System.currentTimeMillis(); //android fake id
    
    /** Set to false to stop the receive loop */
    public volatile boolean    localRunning        = true;

    /**
     * Flags the index of the nextNetworkManagerEvent that requires the re-sending 
     * of the keep alive. 
     */
    private int networkEventCount = 0;
    
    /**
     * A single thread means queued writes reach the transport one at a time, in the order they
     * were submitted.
     */
    private ExecutorService messageSenderThread = Executors.newSingleThreadExecutor();
    
    
    
    /**
     * Nothing to set up; all fields take their initializers.
     */
    private ControlRxTx() {
    	
      
    }
    
	/**
	 * Returns the eagerly built instance; no lazy creation or locking is needed.
	 */
	public static ControlRxTx getInstance() {
		return instance;
	}
	

    /**
     * Replaces the whole connection: close the old socket, swap the writer executor, find the
     * server, then build and init a new transport. Any IOException propagates to
     * connectandProcess, which retries.
     */
    private void serverConnect() throws IOException {
        Log.d(TAG, "**Connecting to server...");

        // A failed close is only logged, and the finally block clears the field either way, so a
        // stale socket is never kept.
        if(controlSock_!=null) {
            try {
                controlSock_.close();
            } catch(Exception e) {
            	Log.w(TAG, "Failed to close socket");
            } finally {
            	controlSock_ = null;
            }
        }
        
        // The swap is locked on this, like writeMesg and writeProtoBufMesg, so no message is
        // submitted to an executor halfway through being replaced. shutdown still runs tasks
        // already queued on the old executor, and those read transport_ when they run.
        synchronized (this) {
            ExecutorService oldSender = this.messageSenderThread;
            this.messageSenderThread = Executors.newSingleThreadExecutor();
            oldSender.shutdown();
        }
        // Discovery must come first, because the host and port read on the next lines come from
        // it.
        ServerDiscoverer.discover();
        // The secure path uses the discovered port plus SECURE_PORT_OFFSET, so port 5000 becomes
        // 5010. useEncryption returns false, so the plain branch below is the one taken.
        if(useEncryption()) {
            controlSock_ = SocketFactory.newControlSocket(ServerDiscoverer.getServerHost(), ServerDiscoverer.getServerPort() + SECURE_PORT_OFFSET);
            transport_ = new SecureClientProtoBuf(controlSock_, new AndroidLogger(TAG), LOCAL_SO_TIMEOUT);        	
        }
        else {
            controlSock_ = SocketFactory.newControlSocket(ServerDiscoverer.getServerHost(), ServerDiscoverer.getServerPort());
            transport_ = new ProtoBufTransport(controlSock_, new AndroidLogger(TAG), LOCAL_SO_TIMEOUT);
        }
        ControlPlaneDataDecorator dataDecorator = ControlRxTx.dataDecoratorPlus0;
        // The new transport is initialised before serverConnect returns, so the registration that
        // connectandProcess queues next goes out through it.
        transport_.init(dataDecorator);
    }
    
    /**
     * Does not null transport_. The receive loop ends a connection when a read throws or when a
     * null read finds getSocket() null, and either case leads to a reconnect.
     */
    private void shutDownTransport() {
		Log.d(TAG, "Shutting down ControlRxTx's transport");
        synchronized (this) {
        	if(transport_!=null)
        		transport_.shutDown();
        }
	}

    /**
     * Attempts to register with the server for the first time.
     */
	public void sendRegistration()  {
		// Fills the registration from VoiceManager state and the Android Build fields, then queues
		// it on the writer executor. The call returns before anything is written, so write
		// failures never reach the caller.
		TiklMessages.RegisterReqM.Builder registerReqBuilder 
    	                 = TiklMessages.RegisterReqM.newBuilder();
		
		registerReqBuilder.setMagicNumber(0);
		
		registerReqBuilder.setMyNumber(MsgConverter.j2pbGlobalizedNumber(VoiceManager.INSTANCE.getMyGlobalizedNumber()));
		registerReqBuilder.setAuthToken(VoiceManager.INSTANCE.getAuthToken());
		// The device id takes the form "myAndroidId:<creation millis>:Version:2.0".
		registerReqBuilder.setDeviceId(myAndroidFakeId + ":Version:2.0");
		registerReqBuilder.setClientVersion("2.0");
		registerReqBuilder.setClientVersionCode(4);
		
    	//packe up version stuff	
		registerReqBuilder.setDeviceManufacturer(Build.MANUFACTURER);
		registerReqBuilder.setDeviceModel(Build.MODEL);
		registerReqBuilder.setDeviceProduct(Build.PRODUCT);
		registerReqBuilder.setDeviceBuildId(Build.DISPLAY);
		registerReqBuilder.setDeviceBrand(Build.BRAND);
		registerReqBuilder.setAppType(3);
		registerReqBuilder.setDeviceCategory("android");

		// set gcm registration id if available
		String gcmId = VoiceManager.INSTANCE.getGcmRegisterId();
		// The registration id field is left unset, rather than set empty, when no id is available.
		if (gcmId != null) {
			registerReqBuilder.setGcmRegistrationId(gcmId);
		}
		
		//set the signed signature, if available
		if(VoiceManager.INSTANCE.getSignedSignature()!=null && VoiceManager.INSTANCE.getSignedData()!=null){
			// Signed auth is attached only when both the signature and the signed data are
			// present; the data bytes are copied into a ByteString.
			AuthHmac.SignedAuth.Builder signedAuthBuilder = AuthHmac.SignedAuth.newBuilder();		
			signedAuthBuilder.setSignature(VoiceManager.INSTANCE.getSignedSignature());
			signedAuthBuilder.setAuthData(ByteString.copyFrom(VoiceManager.INSTANCE.getSignedData()));
			registerReqBuilder.setSignedAuth(signedAuthBuilder.build());
		}
		
		TiklMessages.RegisterReqM pbRegisterReqM = registerReqBuilder.build();
		Log.d(TAG, "Registering with server...");
        TiklMessages.TiklMessage.Builder t1 = newTiklMessageBuilder();
        t1.setRegisterReqM(pbRegisterReqM);
        // Queued, not sent here: if transport_ is null when the task runs, the registration is
        // dropped with a log line.
        writeProtoBufMesg(t1.build());

	}
	
    /**
     * Envelope fields every outgoing protobuf message shares; the timestamp is taken when the
     * message is built, not when the executor writes it.
     */
    private TiklMessages.TiklMessage.Builder newTiklMessageBuilder(){
        return TiklMessages.TiklMessage.newBuilder()
        .setRandomPadding("")
        .setTimeStamp(System.currentTimeMillis())
        .setVersion(0);
    }
  
    /**
     * Declares IOException, but sendRegistration throws none, so in connectandProcess only
     * serverConnect can trigger the 2-second retry.
     */
    public void registerSimAndFb() throws IOException {
    	//reregister with server
    	sendRegistration();
    }

    /**
     * Used to send intiuate a voice session.  The response from the server or errors are
     * routed to BlockingServerCaller methods
     * @param sq A SessionReqM (session request)
     * @param bsc A BlockingServerCaller
     */
    public void sendSessionReq(SessionReqM sq, BlockingServerCaller bsc) {
        //asynch
        caller_ = bsc;
        // The caller is stored before the request is queued, so a response cannot arrive before
        // there is somewhere to deliver it.
        Log.d(TAG, "Saved caller " + caller_);
        writeMesg(sq);
        Log.d(TAG, "Wrote session req To Server");
    }
    
    /**
     * Used to send intiuate a chatroom voice session.  The response from the server or errors are
     * routed to BlockingServerCaller methods
     * @param sq A ChatroomSessionReqM (session request)
     * @param bsc A BlockingServerCaller
     */
    public void sendSessionReq(ChatroomSessionReqM sq, BlockingServerCaller bsc) {
        // Shares caller_ with the plain session request, so only one session request of either
        // kind can be pending at a time.
        caller_ = bsc;
        Log.d(TAG, "Saved caller " + caller_);
        writeMesg(sq);
        Log.d(TAG, "Wrote session req To Server");
    }
        
    
	/**
	 * Client will call this function every X seconds and 
	 * ControlRxTx will send a keep alive if we are talking to server (sends KeepAlive)
	 * or shut down the transport if there have been network events since
	 * the last check.
	 */
	public synchronized void checkConnectivity() {
		// Shuts down only if this connection has had a keep-alive response and networkEvents has
		// grown since the last recorded count. For example, with a stored count of 3 and
		// networkEvents at 5, it stores 5 and shuts down, and the next call sends a keep alive
		// instead. Before any response, the count is not updated, so a change seen earlier still
		// causes a shutdown once serverContacted becomes true.
		if(serverContacted && ConnectivityReceiver.networkEvents > networkEventCount) {
			//Network did change and we have connected to a TT server before
			Log.v(TAG, "Checking Connectivity connection may have broken old: "
				+ this.networkEventCount + " new:" + ConnectivityReceiver.networkEvents + " shutting down");
			this.networkEventCount = ConnectivityReceiver.networkEvents;
			this.shutDownTransport();
		}
		else {
			//We have not had a lot of "Network Events"
			//we can send the keep Alive
			Log.v(TAG, "No network events since last Connectivity Check..sending keep alive");
			checkAndSendKA();

		} //We have not had a lot of "Network Events"
	} //Check connectivity
    
    /**
     * Send a keep alive message to server.
     * Shuts down the transport instead if the client has not heard from the server
     * for over serverTimeOut milliseconds.
     */
    private void checkAndSendKA() {
	       // serverContactTime moves only on a keep-alive response or at the start of a pass. With
	       // contact at time t, a check at t + 480001 ms shuts the transport down instead of
	       // sending a keep alive.
	       if(((serverContactTime + serverTimeOut) < System.currentTimeMillis())){ 
	            Log.d(TAG, "User lost contact with server for over " + serverTimeOut + " milliseconds, shutdown rxtx");
	            this.shutDownTransport();
	        }
	        else {
	            sendKeepAlive();
	            Log.d(TAG, "Sent KA");
	        }           
    }
  
    /**
     * Sends a keep alive to the server.
     */
    private void sendKeepAlive() {
        // Its response arrives on the receive thread and is handled by handleKeepAlive.
        KeepAliveM ka = new KeepAliveM();
        //send silently
        writeMesg(ka);
    }
    
	
    public void sendEvent(int eventType, int value, String descr) {
    	// Fire-and-forget: queued like any other message, and dropped if there is no transport
    	// when it runs.
    	writeMesg(new EventM(eventType, value, descr));
    }
    
    
    /**
     * Writes a ProtoBuf directly to server
     * @param msg The protoBuf to send
     */
    public synchronized void writeProtoBufMesg(final TiklMessages.TiklMessage msg) {
        // transport_ is read when the task runs, not when it is queued, so a message queued during
        // a reconnect goes to whichever transport exists by then.
        Runnable writerThread = new Runnable(){
            @Override
            public void run() {
                if (transport_ == null) {
                    Log.d(TAG, "Transport is NULL..message dropped: " + msg.getClass().toString());
                } else {
                    try {
                        transport_.writeProtoBufMsg(msg);
                    } catch (Throwable t) {
                        // Catching Throwable keeps the single writer thread alive after a failed
                        // write; the message is lost and not retried.
                        Log.w(TAG, "Failed to write message: " + msg.getClass().toString(), t);
                    }
                }
            }
        };

        messageSenderThread.execute(writerThread);
    }
    
    /**
     * Writes an object to server protoBuf encoded
     * @param msg
     */
    public synchronized void writeMesg(final TiklMessage msg) {
    	// Same queue-then-write path as writeProtoBufMesg, but for wire objects the transport
    	// encodes itself.
    	Runnable writerThread = new Runnable(){
    		@Override
			public void run() {
		    	if(transport_==null){
		    		Log.d(TAG, "Transport is NULL..message dropped: " + msg.getClass().toString());
		    	}
		    	else {
		        	try {
		        		transport_.writeMesg(msg);
		        	} catch(Throwable t) { 		        		
		        		Log.w(TAG, "Failed to write message: " + msg.getClass().toString(), t);
		        	}
		    	}
    		}
    	};
    	
    	messageSenderThread.execute(writerThread);

    }
    
    
    /**
     * Performs message loop, needs to be called by a thread. Will index the transport layer for messages and dispatch them off
     */
    @Override
    public void receiveAndHandle() {
        // Spins, reading commands from the server.
    	Log.d(TAG, "receiveAndHandle START");
        while(running && localRunning){
        	// Returns once a connection ends. The loop then waits a random 0 to 1999 ms before
        	// reconnecting; for example, Math.random() of 0.4 gives 800 ms.
        	this.connectandProcess();
        	
            //we need to loop and reconnect...but put in a random back off for correlated TCP breaks
	        int wait = (int)(Math.random()*2.0*1000.0);
	        Log.d(TAG, "Will try server in "+wait+" milliseconds");
	    	try {
	    		
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt during the back-off ends receiveAndHandle completely instead of
				// reconnecting.
				break;
			}
            
        }
    }
    
    /**
     * One connection lifetime: connect and register with retries, send a keep alive, then read and
     * dispatch messages until something throws. The catch below is what turns every failure into a
     * return, so that receiveAndHandle can reconnect.
     */
    private void connectandProcess() {
        try {
                Log.d(TAG, "Starting ControlRxTx freshly");
                //connect to server
                serverContactTime = System.currentTimeMillis(); //reset this so we don't have KAFailure on first connect
                serverContacted = false; //reset this so we are not sending the keep alive
                // Only an IOException is retried here, every 2 seconds; any other Throwable
                // escapes to the outer catch and ends this pass.
                while(running && localRunning) {
                    try {
                        serverConnect();
                        this.registerSimAndFb();
                    } catch(IOException ioe) {
                        ioe.printStackTrace();
                        Log.e(TAG, "Failed connect to server, retry in 2 seconds..");
                        Thread.sleep(2000);
                        continue;
                    }
                    // Leaves the retry loop only after serverConnect and registerSimAndFb have
                    // both returned without an exception.
                    break;
                }
                Log.d(TAG, "Success..control plane connected to server");
                // serverContacted stays false until this keep alive is answered, so
                // checkConnectivity will not act on network events before then.
                sendKeepAlive();
                timeOfLastGoodConnection = System.currentTimeMillis();
                while(running && localRunning)
                {
                	                   
                    // Blocks for at most the 120 s socket timeout passed in serverConnect.
                    TiklMessages.TiklMessage inMsg = transport_.receiveProtoBufMesg();
                    // A null read with a live socket just sends another keep alive and reads
                    // again. A null socket is turned into a SocketException so the outer catch
                    // tears the connection down.
                    if(null == inMsg){
                        //Probably a timeout;
                    	//also check that our socket is not null...
                        if(transport_.getSocket()==null){
                            Log.d(TAG, "Socket is null...somebody closed it..");
                            throw new SocketException();
                        }
                        sendKeepAlive();
                        continue;
                    }
                    
                    // Only the first field found, in this order, is handled; a message carrying
                    // several fields has the rest ignored.
                    if(inMsg.hasKeepAliveRespS()){
                        handleKeepAlive(inMsg.getKeepAliveRespS());
                    }
                    else if(inMsg.hasSessionRespS()) {
                        handleSessionResp(inMsg.getSessionRespS());
                    }
                    else if(inMsg.hasRegisterRespS()) {
                        handleRegisterResp(inMsg.getRegisterRespS());
                    }
                    
                    else if (inMsg.hasChatMessage()) {
                        ChatMessage chat = MsgConverter.pb2jChatMessage(inMsg.getChatMessage());
                        // The chat timestamp is taken from the envelope and overwrites whatever
                        // the conversion set.
                        chat.timeStamp  = inMsg.getTimeStamp();
                        handleChatMessage(chat);
                    }

                    else if(inMsg.hasChatroomChatMessage()) {
                        ChatroomChatMessage chat = MsgConverter.pb2jChatroomChatMessage(inMsg.getChatroomChatMessage());
                        chat.timeStamp  = inMsg.getTimeStamp();
                        // Same timestamp rule as the direct chat above.
                        handleChatroomChatMessage(chat);
                    }
                    
                    else if(inMsg.hasChatMessageAck()) {
                    	handleChatMessageAck(inMsg.getChatMessageAck());
                    }
                    else if(inMsg.hasChatMessageServerAck()) {
                    	handleChatMessageServerAck(inMsg.getChatMessageServerAck());
                    }
                    
                    else if(inMsg.hasStorageRespS()) {
                        StorageRespS storageResp = MsgConverter.pb2jStorageRespS(inMsg.getStorageRespS());
                        handleStorageResp(storageResp);
                    }
                    else if(inMsg.hasUnregisterRespS()){
                    	UnregisterRespS unregisterRespS = MsgConverter.pb2jUnregisterRespS(inMsg.getUnregisterRespS());
                    	handleUnregisterRespS(unregisterRespS);
                    }
                    
                    else if(inMsg.hasChatroomJoinSessionS()) {
                        ChatroomJoinSessionS join = MsgConverter.pb2jChatroomJoinSessionS(inMsg.getChatroomJoinSessionS());
                        handleChatroomJoinSession(join);
                    }
                    
                    else if(inMsg.hasChatroomSessionStateRespS()){
                        ChatroomSessionStateRespS sessionResp = MsgConverter.pb2jChatroomSessionStateRespS(inMsg.getChatroomSessionStateRespS());
                        handleChatroomSessionStateResp(sessionResp);                        
                    }
                    
                    else if (inMsg.hasChatControlAckS()) {
                        ChatControlAckS ackS = MsgConverter.pb2jChatControlAckS(inMsg.getChatControlAckS());
                        handleChatControlAckS(ackS);                   	
                    }
                    
                    else if (inMsg.hasChatControlStatusRespS()) {
                        ChatControlStatusRespS ccStatusResp = MsgConverter.pb2jChatControlStatusRespS(inMsg.getChatControlStatusRespS());
                        handleChatControlStatusRespS(ccStatusResp); 
                    }
                    
                    else if(inMsg.hasJoinSessionS()) {
                        JoinSessionS join = MsgConverter.pb2jJoinSessionS(inMsg.getJoinSessionS());
                        handleJoinSession(join);
                    }
                    else if(inMsg.hasEndSessionS()) {
                        handleEndSession(inMsg.getEndSessionS());
                    }
                    
                    
                    else {
                        // Unknown messages are only logged; the connection stays up.
                        Log.w(TAG, "unrecognized msg");
                    }
                } //while loop receiving messages
            
        }catch (Throwable e){
            // Any Throwable, including one from a handler, ends this connection: it is counted,
            // serverContacted is cleared and the transport is shut down. After this 1 s pause and
            // the random wait in receiveAndHandle, the next attempt comes 1000 to about 2999 ms
            // later.
            Log.e(TAG, "Exception in TCP event loop..restarting the whole connection !", e);
            numExceptions.incrementAndGet();
            serverContacted = false;
            shutDownTransport();
            try {
                Thread.sleep(1*1000);
            } catch (InterruptedException e1) {
                /* no op */
            }
        } finally {
            //will fall through here and try to reconnect to server
            Log.d(TAG, "ControlRxTx thread finished connectandProcess");
        }
    }
    
    /**
     * Simply resets the timer;
     * @param kaRespM
     */
    private void handleKeepAlive(TiklMessages.KeepAliveRespS kaRespM){
    	// The only place serverContacted becomes true.
    	serverContacted = true; //confirm that server is really talking to us
        serverContactTime  = System.currentTimeMillis();
        gotKeepAliveRspTime = System.currentTimeMillis();
    }
    
    private void handleSessionResp(TiklMessages.SessionRespS sessionRespS) {
        Log.d(TAG, String.format("handleSessionResp %d", sessionRespS.getSessionId()));
        
        // A response with no pending caller is dropped. Clearing the caller means only the first
        // response reaches it.
        if(caller_ != null){
            caller_.onResponse(sessionRespS);
            caller_ = null;
        }
    }
    
    /**
     * We have received a register response from the server
     * @param regResp
     */
    private void handleRegisterResp(TiklMessages.RegisterRespS regResp) {
        Log.d(TAG, "Processing Registration Response From Server");
        // Set whether or not registration succeeded, so a rejected registration turns sessions
        // off.
        SessionManager.INSTANCE.setAllowSession(regResp.getOk());
        if(regResp.getOk()){
            Log.d(TAG, "Successfully Registered with Server");
            VoiceManager.INSTANCE.notifyRegistered();
        }
    }

    private void handleChatMessage(ChatMessage inMsg) {
    	// Both chat kinds are wrapped in SuperChatMessage, so ChatManager has one intake path.
    	SuperChatMessage superChat = new SuperChatMessage(inMsg);
    	handleSuperChatMessage(superChat);
    }
    
    private void handleChatroomChatMessage(ChatroomChatMessage inMsg) {
    	SuperChatMessage superChat = new SuperChatMessage(inMsg);
    	handleSuperChatMessage(superChat);    	
    }
    
    private void handleSuperChatMessage(SuperChatMessage inMsg) {
        Log.v(TAG, "Received Super Chat Message from " + inMsg.getFrom() + " with msgId " + inMsg.getMsgId());
        try {
            // Exceptions here are logged and swallowed, so one bad chat message does not restart
            // the connection.
            ChatManager.INSTANCE.addIncomingMessage(inMsg);
        } catch(Exception e) {
            //log
            Log.e(TAG, "Exception while handing chat message.." + e);
        }
    }

	private void handleChatMessageServerAck(TiklMessages.ChatMessageServerAck chatMessageServerAck) {
        Log.v(TAG, "Received Chat Message ServerAck for msgId " + chatMessageServerAck.getMsgId());
		// Unlike incoming chats, ack handling has no catch; an exception here falls to the outer
		// catch in connectandProcess and restarts the connection.
		ChatManager.INSTANCE.processServerAck(chatMessageServerAck);
	}
	
    private void handleChatMessageAck(TiklMessages.ChatMessageAck inMsg) {
        Log.v(TAG, "Received Chat Message Ack with msgId " + inMsg.getMsgId());
    	// Same as the server ack: any exception here restarts the connection.
    	ChatManager.INSTANCE.processClientAck(inMsg);
    }
    
    private void handleStorageResp(StorageRespS storageResp) {
        Log.d(TAG, "handleStorageResp ");
        // The converted response goes straight to UrlManager.
        UrlManager.INSTANCE.useStorage(storageResp);
    }

    
    /** 
     * Forcibly shuts down the transport managed by this RxTx,
     * causing the ControlRxTx to reconnect.
     */
	public void forceRestart() {
		Log.d(TAG, "Forced restart of RxTx");
		// Leaves localRunning unchanged, so the receive loop reconnects instead of stopping.
		shutDownTransport();
	}
	
	public void setRunningEnabled() {
		// Only sets the flag: if receiveAndHandle has already returned, it must be called again on
		// a thread for the loop to resume.
		this.localRunning = true;
	}

	/**
	 * We need to set the background thread to not run
	 * and also shutdown any older transport
	 */
	public void stopRunning() {
		// The flag is cleared before the shutdown, so when the broken connection makes
		// connectandProcess return, both loop conditions are already false and receiveAndHandle
		// exits instead of reconnecting.
		this.localRunning  = false;
		shutDownTransport();
	}
	
	 /**
     * Whether to use the secure control connection.
     * 
     * @return
     */
    private boolean useEncryption() {
        
    	//for now we can hardcode this
    	
    	return false;
    }	
    
    
    public void eventFileUploaded() {
        try
        {
        	// sendEvent only queues, so this catch sees only errors from building or queuing;
        	// write errors are logged by the executor task.
        	this.sendEvent(EventType.fileUploaded, 1, "xy");
            Log.v(TAG, "Sent File Uploaded Event");
        }catch(Exception e){
            Log.v(TAG, "Exception ", e);
        }
    }
    
    public void eventFileDownloaded() {
        try
        {
        	// Same queue-only behaviour as eventFileUploaded.
        	this.sendEvent(EventType.fileDownloaded, 1, "xy");
            Log.v(TAG, "Sent file downloaded event");
        }catch(Exception e){
            Log.v(TAG, "Exception ", e);
        }
    }

	public void sendUnregister() {
		// Uses the non-sub-id number, while sendRegistration sends getMyGlobalizedNumber.
		GlobalizedNumber from =  VoiceManager.INSTANCE.getMyNonSubIdGnum();
        TiklMessages.UnregisterReqM.Builder unregisterBuilder = TiklMessages.UnregisterReqM.newBuilder();
        unregisterBuilder.setMyNumber(MsgConverter.j2pbGlobalizedNumber(from));
        
        TiklMessages.TiklMessage.Builder t1 = newTiklMessageBuilder();
        // The builder is passed directly; protobuf's setter that takes a builder builds the value
        // itself.
        t1.setUnregisterReqM(unregisterBuilder);
        writeProtoBufMesg(t1.build());
    }

	private void handleUnregisterRespS(UnregisterRespS unregisterRespS) {		
		// The response's success flag is passed on to VoiceManager unchanged.
		VoiceManager.INSTANCE.unregisterResponse(unregisterRespS.success);
	}

    public void handleJoinSession(JoinSessionS incomingJoin) throws SocketException {
        Log.d(TAG, "handleJoinSession");
        GlobalizedNumber gnumList[] = incomingJoin.groupList;
        GlobalizedNumber gnumRequester = incomingJoin.requester;

        Log.d(TAG, "chatstuff: " + gnumList + " requester: " + gnumRequester);
        Log.d(TAG, "Received Join. Session " + incomingJoin.sessionId + " at " + incomingJoin.serverHost + ":" + incomingJoin.serverPort);

        // The ack is queued before VoiceManager is notified, and it is always sent, whatever the
        // notification does.
        sendJoinSessionAck(incomingJoin);
        VoiceManager.INSTANCE.notifyIncomingUserCall(gnumRequester, incomingJoin.sessionId, incomingJoin.serverHost, incomingJoin.serverPort);
    }
    
    public void handleChatroomJoinSession(ChatroomJoinSessionS incomingJoin) throws SocketException {
        Log.d(TAG, "handleChatroomJoinSession");
        String chatroomId = incomingJoin.chatroomId;
        GlobalizedNumber gnumRequester = incomingJoin.requester;

        Log.d(TAG, "chatstuff: " + chatroomId + " requester: " + gnumRequester);
        Log.d(TAG, "Received Join. Session " + incomingJoin.sessionId + " at " + incomingJoin.serverHost + ":" + incomingJoin.serverPort);

        String notificationText = null;
        String ringSound = null;
        boolean shouldNotify = true;
        // With no delivery control, or with both text and sound null, nothing is shown but the ack
        // is still sent. With text set and sound null, the notification goes out with a null
        // sound.
        if(incomingJoin.deliveryControl != null) {
        	notificationText = incomingJoin.deliveryControl.pushDisplayText;
        	ringSound = incomingJoin.deliveryControl.pushSoundFileName;
        }
        if(notificationText == null && ringSound == null) {
        	shouldNotify = false;
        }
        
        sendJoinSessionAck(incomingJoin);

        if(shouldNotify) {
        	VoiceManager.INSTANCE.notifyIncomingCall(chatroomId, gnumRequester, notificationText, ringSound);
        }
    }

    private void handleEndSession(TiklMessages.EndSessionS endSession) {
        int sessionId = endSession.getSessionId();
        Log.d(TAG, "Received EndSession for session " + sessionId);

        // Only the session id is passed on; VoiceManager decides which call it ends.
        VoiceManager.INSTANCE.serverEndCall(sessionId);
    }

    private void sendJoinSessionAck(JoinSessionS incomingJoin) {
        // The ack echoes the join's session id and requester and adds this device's non-sub-id
        // number.
        JoinSessionAckM jsa = new JoinSessionAckM(incomingJoin.sessionId, incomingJoin.requester, VoiceManager.INSTANCE.getMyNonSubIdGnum());
        Log.v(TAG, "Writing JoinSessionAckUser To Server");
        writeMesg(jsa);
    }
    
    /**
     * The chatroom join is acknowledged with the same JoinSessionAckM type as a direct join.
     */
    private void sendJoinSessionAck(ChatroomJoinSessionS incomingJoin) {
        JoinSessionAckM jsa = new JoinSessionAckM(incomingJoin.sessionId, incomingJoin.requester, VoiceManager.INSTANCE.getMyNonSubIdGnum());
        Log.v(TAG, "Writing JoinSessionAck To Server");
        writeMesg(jsa);
    }
    
    public void sendChatroomSessionStateReq(String chatHash){
        Log.d(TAG, "sendChatroomSessionStateReq: " + chatHash);
        // The answer arrives later on the receive thread, through handleChatroomSessionStateResp.
        ChatroomSessionStateReqM reqM = new ChatroomSessionStateReqM(chatHash);
        writeMesg(reqM);    	
    }

    private void handleChatroomSessionStateResp(ChatroomSessionStateRespS sessionStateRespS){
        Log.d(TAG, "handleChatroomSessionStateResp ");
        // Only the chatroom id and the inCall flag are passed on.
        VoiceManager.INSTANCE.activeSessionQueryResponse(sessionStateRespS.chatroomId, sessionStateRespS.inCall);
    }

	/**
	 * True only from the first keep-alive response on a connection until the next pass starts or
	 * an exception ends it.
	 */
	public boolean isServerContacted() {
		return serverContacted;
	}
	

	public void sendChatControl(ChatControlReqM ccReqM) {
        Log.v(TAG, "Writing ChatControlReqM To Server");
        // Queued like any other message; AsyncMessageManager sees the outcome only when
        // handleChatControlAckS runs.
        writeMesg(ccReqM);
	}
	
	public void handleChatControlAckS(ChatControlAckS chatControlAckS)
	{
		Log.d(TAG, "handlehandleChatControlAckS key: "+ chatControlAckS.msgId +" success: "+chatControlAckS.isSuccess);
		// The msgId from the ack lets AsyncMessageManager match it to the request it sent.
		AsyncMessageManager.INSTANCE.chatControlAck(chatControlAckS.msgId, chatControlAckS.chatControl, chatControlAckS.isSuccess);	
	}
	
	public void sendChatControlQuery(ChatControlStatusReqM ccStatusReqM) {
        Log.v(TAG, "Writing ChatControlStatusReqM To Server");
        // The reply comes back through handleChatControlStatusRespS, which passes on the same
        // msgId.
        writeMesg(ccStatusReqM);
	}
	
	public void handleChatControlStatusRespS(ChatControlStatusRespS ccStatusRespS) {
		Log.d(TAG, "handleChatControlStatusRespS");
		// All chat control states in the response are handed over in one call, keyed by the
		// response's msgId.
		AsyncMessageManager.INSTANCE.notifyQueryChatControlStatesResponse(ccStatusRespS.msgId,  ccStatusRespS.chatControls);
	}


}
