/*
 * One call that receives and handles incoming data, and may throw IOException.
 */
package mobi.normerio.lib.net;

import java.io.IOException;

public interface PacketReceiver {
	public void receiveAndHandle() throws IOException;
}
