/*
 * Logs at verbose level that a TLS handshake finished, and which cipher suite it uses.
 */
package mobi.normerio.lib.net;

import android.util.Log;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

class MyHandshakeListener implements HandshakeCompletedListener {
  @Override
  
public void handshakeCompleted(HandshakeCompletedEvent e) {
	Log.v("SocketFactory","Handshake succesful!");
	Log.v("SocketFactory","Using cipher suite: " + e.getCipherSuite());
  }

}
