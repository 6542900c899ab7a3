/*
 * Shares one scheduled pool of four daemon threads, all named BackgroundRunner, among every
 * caller; tasks beyond four wait in its queue, and the daemon threads let the JVM exit with tasks
 * still pending.
 */
package mobi.normerio.lib.system;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the caller's thread, at once or after a delay, on a shared pool of daemon
 * threads.
 */
public class BackgroundRunner {

    private static final ScheduledExecutorService pool = Executors.newScheduledThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BackgroundRunner");
            t.setDaemon(true);
            return t;
        }
    });

    public static void run(Runnable task) {
        pool.execute(task);
    }

    public static void runWithDelay(Runnable task, long delayMillis) {
        // A zero or negative delay runs the task as soon as a thread is free.
        pool.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
