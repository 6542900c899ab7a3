/*
 * Supplies the worker threads for the server-connection pool. Each thread gets a sequential name
 * and counts itself in a shared alive counter while its runnable runs. If the runnable throws, the
 * handler asks the pool singleton to start a fresh server connection, so a crashing listener is
 * replaced rather than lost.
 */
package mobi.normerio.lib.serverproxy;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class PersistentConnectionThread extends Thread {

  protected static final String TAG = "PersistentConnectionThread";
  /**
   * Shared by all instances; because the name uses incrementAndGet, the first thread is numbered
   * 1.
   */
  private static final AtomicInteger created = new AtomicInteger();
  private static final AtomicInteger alive = new AtomicInteger();

  public PersistentConnectionThread(Runnable r) {
    super(r, "PersistentConnectionThread " + created.incrementAndGet());
    setUncaughtExceptionHandler(new UncaughtExceptionHandler() {
      public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "Restarting thread " + t.getName(), e);
        PersistentConnectionThreadPool.INSTANCE.startServerConnectionThread();
      }
    });
  }

  @Override
  public void run() {
    Log.i(TAG, "Created " + getName());
    try {
      // The finally block pairs the decrement with this increment, so the alive count stays
      // balanced even when the runnable throws.
      alive.incrementAndGet();
      super.run();
    } finally {
      alive.decrementAndGet();
      Log.i(TAG, "Exiting " + getName());
    }
  }
}
