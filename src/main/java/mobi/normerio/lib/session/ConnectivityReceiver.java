/*
 * Counts distinct network-connect events in the public networkEvents field. It looks up the active
 * network; on a connected one it bumps the counter unless the same interface type already
 * connected under 5 seconds ago. A disconnected network clears the remembered type, so the next
 * connect is always counted. A missing connectivity service or active network ends the call
 * quietly, and any exception is logged and swallowed.
 */
package mobi.normerio.lib.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityReceiver extends BroadcastReceiver {
  private static final String TAG = "Connectivity Receiver";

  private static final int UNDEFINED=-1;

  /**
   * Volatile so that readers on other threads see the latest count.
   */
  public static volatile int networkEvents = 0;
  private static int lastConnectedIntType = UNDEFINED;
  private static long connectTime=0;

  @Override
  public void onReceive(Context context, Intent intent) {

    try {
      Log.v(TAG, "Connectivty Changed Action:= " + intent.getAction());

      ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

      if (mgr == null) {
        Log.v(TAG, "Conn mgr is null...returning");
        return;
      }

      NetworkInfo netInfo = mgr.getActiveNetworkInfo();

      if (netInfo == null) {
        Log.v(TAG, "Active Network Info is null...we don't have any network at all???");
        return;
      }

      Boolean isConn = netInfo.isConnected();
      if(isConn) {

        Log.v(TAG,"Network Change " + netInfo.getSubtypeName() + " is Active and connected = " + isConn);
        long elapsedTimeBetweenConnect = System.currentTimeMillis() - connectTime;
        // Example: a Wi-Fi connect at t=0 counts, a second Wi-Fi indication at t=3000 ms is
        // dropped, and one at t=6000 ms counts again; a mobile connect at t=3000 ms would count
        // because the type differs.
        if(lastConnectedIntType == netInfo.getType() && elapsedTimeBetweenConnect < 5000) {
          Log.v(TAG, "Duplicate connect indication for interface ignoring, time elapsed:" + elapsedTimeBetweenConnect);
          return;
        }
        
        connectTime = System.currentTimeMillis();
        networkEvents++;
        lastConnectedIntType = netInfo.getType();
      } else {
        Log.v(TAG,"Network Change - Connection is not Active - Something Else Happened");
        //any interface that is not coonected clear last interface connect variable
        lastConnectedIntType = UNDEFINED;
      }

    } catch (Exception e) {
      Log.v(TAG, "Excpetion while parsing Conenctivy Manager" + e.getMessage());
    }
  }
}
