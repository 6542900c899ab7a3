package mobi.normerio.lib.phone;

import android.os.SystemClock;
import android.util.Log;

import mobi.normerio.lib.net.ConnectivityReceiver;

/**
 * This is a very basic set of utilities for doing convenience sleeps.
 */
public class TimeUtils {
    private static final String TAG = "TimeUtils";

    /**
     * Sleep using
     * {@link SystemClock#elapsedRealtime() elapsedRealTime} as a clock, so the
     * time spent while the device is asleep is counted too.
     * 
     * @param milliseconds
     *            the time elapsed you want to sleep
     */
    public static void realTimeSleep(int milliseconds) {
        // Time is checked only between 500 ms naps, so the sleep rounds up: 1200 ms sleeps about
        // 1500 ms. Zero or negative returns at once. An interrupt is logged and sleeping resumes.
        int insomania_count = 0;
        long time_start = SystemClock.elapsedRealtime();
        while (SystemClock.elapsedRealtime() - time_start < milliseconds) {
            // Logs once every 20 naps, about every 10 seconds.
            if (insomania_count % 20 == 0) {
                Log.v(TAG, "realTimeSleeping...");
            }
            ++insomania_count;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.w(TAG, "realTimeSleep interrupted by exception", e);
            }
        }
    }

    /**
     * Sleep but check whether there was a network event. If any network event
     * happened from here to the sleep time, the wake up method will be
     * interrupted and NO more sleeping time will be waited.
     * 
     * @param milliseconds
     *            the milliseconds to sleep
     * @return true in case no network event happen; otherwise return false
     */
    @SuppressWarnings("boxing")
    public static boolean bgSleep(int milliseconds) {
        int insomania_count = 0;
        // Snapshot of the counter; any increase ends the sleep, noticed up to 500 ms late.
        int networkEvents_copy = ConnectivityReceiver.networkEvents;
        long time_start = SystemClock.elapsedRealtime();
        while (SystemClock.elapsedRealtime() - time_start < milliseconds) {
            if (insomania_count % 20 == 0) {
                Log.v(TAG, "bgSleeping...");
            }
            ++insomania_count;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.w(TAG, "bgSleep interrupted by exception", e);
                // Interruption returns false, the same as a network event.
                return false;
            }
            // test for network change
            if (ConnectivityReceiver.networkEvents > networkEvents_copy) {
                Log.d(TAG, "bgSleep interrupted by network event..");
                return false;
            }
        }
        return true;
    }
}
