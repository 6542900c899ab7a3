/*
 * Sends session control messages for the local user over the shared voice UDP socket. Each public
 * method builds a protobuf SessionControlM wrapping either a heartbeat, which carries the speaking
 * flag, or a hangup. The message is stamped with the client id converted from the local globalized
 * number. DataPlaneDataDecorator then wraps it with the session id into a datagram before it is
 * sent.
 */
package mobi.normerio.lib.net;

import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

import java.io.IOException;
import java.net.DatagramPacket;

import mobi.normerio.lib.net.transport.DataPlaneDataDecorator;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.session.VoiceUdpSocket;
import mobi.raltetec.wire.control.TiklMessages;

public class FirewallPuncher {
	
	private static final String TAG = "FirewallPuncher";
	/**
	 * Read once when the object is built, so later changes to the local number are not seen by
	 * this instance.
	 */
	private GlobalizedNumber myNumber = VoiceManager.INSTANCE.getMyGlobalizedNumber();
	
	public void sendHeartbeatToServer(int sessionId, boolean speaking)
			throws IOException {
		VoiceUdpSocket.INSTANCE.send(createHeartbeat(sessionId, speaking));
		// Logged only after send returns; a failed send throws without a log line.
		Log.d(TAG, "Send heartbeat with " + myNumber);
	}	
	
	public void sendHangupToServer(int sessionId)
			throws IOException {
		VoiceUdpSocket.INSTANCE.send(createHangup(sessionId));			
		Log.d(TAG, "Send hangup with " + myNumber);
	}	

	private DatagramPacket createHeartbeat(int sessionId, boolean speaking) {
		TiklMessages.SessionClientHeartbeat.Builder hbBuilder = TiklMessages.SessionClientHeartbeat.newBuilder();
		hbBuilder.setClientId(MsgConverter.j2pbGlobalizedNumber(myNumber));
		hbBuilder.setSpeaking(speaking);
		
		TiklMessages.SessionControlM.Builder scBuilder = TiklMessages.SessionControlM.newBuilder();
		scBuilder.setHeartbeat(hbBuilder.build());
		TiklMessages.SessionControlM hbToServer = scBuilder.build();
		
		return DataPlaneDataDecorator.buildSessionControlPacket(sessionId, hbToServer);	
	}
	
	private DatagramPacket createHangup(int sessionId) {
		TiklMessages.SessionClientHangup.Builder hangupBuilder = TiklMessages.SessionClientHangup.newBuilder();
		hangupBuilder.setClientId(MsgConverter.j2pbGlobalizedNumber(myNumber));
		
		TiklMessages.SessionControlM.Builder scBuilder = TiklMessages.SessionControlM.newBuilder();
		scBuilder.setHangup(hangupBuilder.build());
		TiklMessages.SessionControlM hangupToServer = scBuilder.build();
		
		return DataPlaneDataDecorator.buildSessionControlPacket(sessionId, hangupToServer);	
	}	
}
