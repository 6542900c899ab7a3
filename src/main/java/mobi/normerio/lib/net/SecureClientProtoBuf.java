/*
 * Secures the socket with a one-shot key exchange. init generates two random keys and encrypts
 * them in a client hello under a fixed embedded public key. It writes that hello in the clear,
 * then replaces the inherited in and out streams with ArcFour streams, so all later traffic is
 * encrypted per direction.
 */
package mobi.normerio.lib.net;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.net.transport.DataDecoratorInterface;
import mobi.normerio.lib.net.transport.ProtoBufTransport;
import mobi.normerio.lib.secure.ArcFourInputStream;
import mobi.normerio.lib.secure.ArcFourOutputStream;

public class SecureClientProtoBuf extends ProtoBufTransport {
	public static final String TAG = "SecureClientProtoBuf";

	public SecureClientProtoBuf(Socket sessionSock, Logger logger, int soTimeoutMs) {
		super(sessionSock, logger, soTimeoutMs); 
	}
	
	/**
	 * Algorithm names are held as byte arrays and turned into strings only when the lookup runs.
	 */
	private byte[] cipherName = new byte [] {
	    82,
	    83,
	    65,
	    47,
	    69,
	    67,
	    66,
	    47,
	    80,
	    75,
	    67,
	    83,
	    49,
	    80,
	    97,
	    100,
	    100,
	    105,
	    110,
	    103
	    };

	private byte[] rsaName = new byte [] {
	    82,
	    83,
	    65
	    };
	
	private byte[] rc4Name = new byte [] {
	        82,
	        67,
	        52
	    };	
	

	/**
	 * Only the initial capacity of the hello buffer; ByteArrayOutputStream grows when needed.
	 */
	private static final int MAX_RSA_BLOCK_KEY_512   = 64;
	private byte [] aesFromServerKey;
	private byte [] aesToServerKey;	
				
	@SuppressLint("TrulyRandom")
	public void makeArcFourKey() throws NoSuchAlgorithmException {
		KeyGenerator kgen = KeyGenerator.getInstance(new String(rc4Name));
		// A 48-bit size gives 6-byte keys, so the hello plaintext is 2 + 4 + 6 + 6 = 18 bytes.
		kgen.init(48);
		
		// One key per direction; a fresh pair is made on every init.
		aesToServerKey = kgen.generateKey().getEncoded();
		aesFromServerKey = kgen.generateKey().getEncoded();
	}

	private byte [] getClientHello() throws Exception {
		X509EncodedKeySpec publicKeySpec = 
			new X509EncodedKeySpec(new ServerCertificate().spe512);

		KeyFactory kf = KeyFactory.getInstance(new String(rsaName));
		PublicKey pk = kf.generatePublic(publicKeySpec);
		
		Cipher pkCipher = Cipher.getInstance(new String(cipherName));
		pkCipher.init(Cipher.ENCRYPT_MODE, pk);		

		//construct the message..
		ByteArrayOutputStream msgspace = new ByteArrayOutputStream(MAX_RSA_BLOCK_KEY_512);
		DataOutputStream msg = new DataOutputStream(msgspace);
		//start with 0
		msg.writeShort(0);
		//Client Hello
		msg.writeByte(0xd4);
		msg.writeByte(0x9a);
		msg.writeByte(0x30);
		msg.writeByte(0x13);	
		msg.write(aesToServerKey);
		msg.write(aesFromServerKey);
		
		msg.flush();		
		msg.close();
		
		return pkCipher.doFinal(msgspace.toByteArray());
	}
	
	private void createSecureStreams() throws Exception {
		in = new ArcFourInputStream(mysocket.getInputStream(), aesFromServerKey);		
		out = new ArcFourOutputStream(mysocket.getOutputStream(), aesToServerKey);		
	}
	
	@Override
	public boolean init(DataDecoratorInterface decorator) throws SocketException,IOException {		
		try {		
			makeArcFourKey();
			byte [] clientHello = getClientHello();
			
			Log.v(TAG,"Client Hello Length: "+clientHello.length);
			// Written to the raw socket stream before the streams are replaced, so the hello
			// itself does not pass through ArcFour.
			mysocket.getOutputStream().write(clientHello);
			mysocket.getOutputStream().flush();
			
			createSecureStreams();
			
			super.setSocketProperties();		
			return true;
		} catch (Exception e) {
			Log.v(TAG,"Exception while client hello..",e);
			// Any failure, including key generation, becomes an IOException with a fixed message;
			// the cause is logged but not chained.
			throw new IOException("Secure Client Error while Hello");
		}
	}

}
