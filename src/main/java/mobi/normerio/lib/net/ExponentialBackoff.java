/*
 * Produces growing retry delays with random jitter. Each call returns the current interval and
 * doubles the stored one, up to the cap.
 */
package mobi.normerio.lib.net;

public class ExponentialBackoff {
    private final int initialInterval_;
    private int nextInterval_;
    private int prevInterval_;
    private final int maxInterval_;
    private final double marginPercent_;
    public ExponentialBackoff(int initialInterval, int maxInterval, double marginPercent) {
        initialInterval_ = initialInterval;
        nextInterval_ = initialInterval;
        maxInterval_ = maxInterval;
        marginPercent_ = marginPercent;
    }
    public int nextInterval() {
        int retValue = nextInterval_;
        prevInterval_ = nextInterval_;
        nextInterval_ *= 2;
        nextInterval_ = Math.min(nextInterval_, maxInterval_);
        // The margin is a fraction: with 1000 and 0.1 the result lies between 900 and 1100. Later
        // calls give 2000, 4000 and so on, up to the max.
        int swing = (int)((Math.random() * 2 - 1) * marginPercent_ * retValue);
        return retValue + swing;
    }
    public void unbackoff() {
        // Steps back one level only, to the value last returned before doubling.
        nextInterval_ = prevInterval_;
    }
    public void reset() {
        nextInterval_ = initialInterval_;
    }
}
