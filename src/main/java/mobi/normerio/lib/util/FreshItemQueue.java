/*
 * Stamps each item with the wall-clock time of its offer and, when taking, throws away items at
 * least maxAgeMillis old until a younger one or the deadline comes. The timeout runs on nanoTime,
 * the age on currentTimeMillis.
 */
package mobi.normerio.lib.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A bounded queue that stamps each item when it is offered, and hands out only items that are
 * still young enough: older ones are thrown away on the way.
 */
public class FreshItemQueue<T> {

    private static class Stamped<T> {
        final T item;
        /**
         * Set as the wrapper is built, which offer does at once.
         */
        final long offeredAt = System.currentTimeMillis();

        Stamped(T item) {
            this.item = item;
        }
    }

    private final BlockingQueue<Stamped<T>> queue;

    public FreshItemQueue(int capacity) {
        queue = new ArrayBlockingQueue<Stamped<T>>(capacity);
    }

    /**
     * False when the queue is full.
     */
    public boolean offer(T item) {
        return queue.offer(new Stamped<T>(item));
    }

    /**
     * The oldest item younger than maxAgeMillis, waiting up to timeout for one to arrive; null if
     * none came in time.
     */
    public T getItemFresherThan(long maxAgeMillis, long timeout, TimeUnit unit) {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        try {
            while (true) {
                // The remaining time is recomputed for each poll and floored at 0, so past the
                // deadline stale items still drain without waiting.
                Stamped<T> s = queue.poll(Math.max(0, deadline - System.nanoTime()), TimeUnit.NANOSECONDS);
                if (s == null) {
                    return null;
                }
                // E.g. with maxAgeMillis 1000, an item offered 1500 ms ago is dropped and the loop
                // polls again.
                if (System.currentTimeMillis() - s.offeredAt < maxAgeMillis) {
                    return s.item;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public int size() {
        return queue.size();
    }
}
