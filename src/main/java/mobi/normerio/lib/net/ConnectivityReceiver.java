/*
 * Counts distinct network connects from connectivity broadcasts. Each broadcast reads the active
 * network, and if it is connected the static counter networkEvents grows, unless the same network
 * type already counted a connect less than five seconds ago. The last counted type and time live
 * in static fields shared by every instance, and a disconnect clears the stored type.
 */
package mobi.normerio.lib.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityReceiver extends BroadcastReceiver {

	private static final int UNDEFINED = -1;
	public static volatile int networkEvents = 0;
	private static int lastConnectedIntType = UNDEFINED;
	private static long connectTime = 0;
	private static final String TAG = "Connectivity Receiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.v(TAG, "Connectivty Changed Action:= " + intent.getAction());
			final ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr == null) {
				Log.v(TAG, "Conn mgr is null...returning");
				return;
			}
			NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
			if (activeInfo == null) {
				Log.v(TAG, "Active Network Info is null...we don't have any network at all???");
				return;
			}
			Boolean isConn = activeInfo.isConnected();
			if (isConn) {
				Log.v(TAG, "Network Change " + activeInfo.getSubtypeName() + " is Active and connected = "
						+ isConn);
				long elapsedTimeBetweenConnect = System.currentTimeMillis() - connectTime;
				// Example: Wi-Fi counted at t=10000, then Wi-Fi again at 13000, gives 3000 and is
				// skipped; a different type at 13000 counts.
				if (lastConnectedIntType == activeInfo.getType() && elapsedTimeBetweenConnect < 5000) {
					Log.v(TAG,
							"Duplicate connect indication for interface ignoring, time elapsed:"
									+ elapsedTimeBetweenConnect);
				} else {
					connectTime = System.currentTimeMillis();
					networkEvents++;
					lastConnectedIntType = activeInfo.getType();
				}
			} else {
				Log.v(TAG, "Network Change - Connection is not Active - Something Else Happened");
				// Clearing the type lets the next connect count even within five seconds.
				lastConnectedIntType = UNDEFINED;
			}
		} catch (Exception exc) {
			Log.v(TAG, "Excpetion while parsing Conenctivy Manager" + exc.getMessage());
		}
	}
}
