/*
 * Enum singleton owning a one-thread executor that runs the server socket listener. Its
 * constructor runs when INSTANCE is first used: it prestarts the worker and submits a listener.
 * stayConnected works as a check that resubmits the listener when no worker is busy, then asks the
 * control channel to check connectivity. The crash handler in PersistentConnectionThread also
 * calls startServerConnectionThread.
 */
package mobi.normerio.lib.serverproxy;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.ServerSocketThread;

public enum PersistentConnectionThreadPool {
  INSTANCE;
  
  private static final String TAG = "PersistentConnectionThreadPool";
  
  private final static int FIXED_POOL_SIZE = 1;

  private ThreadPoolExecutor pool_;
    
  PersistentConnectionThreadPool() {
    // Core and maximum size are both 1, so extra listener tasks wait in the queue of capacity 3. A
    // fourth waiting submission would be refused by the executor's default rejection policy.
    pool_ = new ThreadPoolExecutor(FIXED_POOL_SIZE, FIXED_POOL_SIZE, 1, 
        TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3),  
        new PersistentConnectionThreadFactory());
    pool_.prestartCoreThread();
    startServerConnectionThread();
    Log.i(TAG, "persistent connection started");
  }
  
  void startServerConnectionThread() {
    ServerSocketThread servListen = new ServerSocketThread(ControlRxTx.getInstance());
    pool_.execute(servListen);
  }
  
  /**
   * Synchronized so that concurrent checks run one at a time against the pool counts.
   */
  public synchronized void stayConnected() {
    int activeCount = pool_.getActiveCount();
    int queueSize = pool_.getQueue().size();
    
    Log.v(TAG,"activeCount=" + activeCount + " queueSize=" + queueSize);
    
    if(activeCount < FIXED_POOL_SIZE) {
      Log.e(TAG, "persistent connection thread died??");
      
      startServerConnectionThread();
    }
    
    ControlRxTx.getInstance().checkConnectivity();
  }
}
