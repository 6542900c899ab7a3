/*
 * Makes the pool's executor build every worker as a PersistentConnectionThread, so each worker
 * carries the restart-on-crash handler and lifecycle logging.
 */
package mobi.normerio.lib.serverproxy;

import android.util.Log;

import java.util.concurrent.ThreadFactory;

public class PersistentConnectionThreadFactory implements ThreadFactory {

  private static final String TAG = "PersistentConnectionThreadFactory";
  
  public Thread newThread(Runnable r) {
    Log.d(TAG,"Creating new Persistent Connection Thread");
    return new PersistentConnectionThread(r);
  }
}
