/*
 * Keeps a bounded pool of signed storage URL pairs, capped at 20, which it requests from the
 * server over ControlRxTx. requestStorage asks for a number of URLs, and responses passed to
 * useStorage fill the queue. getSignedUrl takes a pair no older than four hours and then calls
 * replenish, which requests enough URLs to bring the pool back up to 5.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.util.FreshItemQueue;
import mobi.normerio.lib.wire.control.StorageReqM;
import mobi.normerio.lib.wire.control.StorageRespS;

public enum UrlManager {

    INSTANCE;

    private static final String TAG = "UrlManager";

    private static final int MAX_URL_QUEUE_SIZE = 20;
    private static final int DESIRED_URL_QUEUE_SIZE = 5;

    private FreshItemQueue<UrlPairDescriptor> freshUrlQueue_;

    private UrlManager() {
        freshUrlQueue_ = new FreshItemQueue<UrlPairDescriptor>(MAX_URL_QUEUE_SIZE);
    }

    public void requestStorage(int numUrls) {
        // Each request gets a fresh random client id.
        String clientId = Integer.toString(new Random().nextInt());
        StorageReqM storeMesg = new StorageReqM(clientId, numUrls);
        ControlRxTx.getInstance().writeMesg(storeMesg);
        Log.d(TAG, "Sent storageReq " + numUrls);
    }

    public void useStorage(StorageRespS storageRes) {
        for (StorageRespS.UrlPair urlPair : storageRes.urlPairList) {
            // Each pair keeps the useS3Rrs flag of the response it arrived in. Pairs beyond the
            // queue's capacity are dropped, with only a log.
            boolean result = freshUrlQueue_.offer(new UrlPairDescriptor(urlPair, storageRes.useS3Rrs));
            if (!result) {
                Log.e(TAG, "URL queue is full!?!?");
            }
        }
    }


    UrlPairDescriptor getSignedUrl() {
        return getSignedUrl(2000);
    }

    UrlPairDescriptor getSignedUrl(int timeoutMillis) {
        // 4L × 3600 × 1000 = 14,400,000 ms, or four hours. replenish runs after the wait whether
        // or not a pair was found.
        UrlPairDescriptor urlPair = freshUrlQueue_.getItemFresherThan(4L * 3600 * 1000, timeoutMillis, TimeUnit.MILLISECONDS);
        replenish();
        return urlPair;
    }

    public void replenish() {
        // With 2 pairs queued, the gap is 3 and 3 URLs are requested. A full pool gives a gap of
        // zero or less and sends nothing.
        int gap = DESIRED_URL_QUEUE_SIZE - freshUrlQueue_.size();
        Log.d(TAG, "URL gap is " + gap);
        if (gap > 0 ) {
            requestStorage(gap);
        }
    }

    static class UrlPairDescriptor {

        final StorageRespS.UrlPair urlPair;
        final boolean useS3Rrs;

        private UrlPairDescriptor(StorageRespS.UrlPair urlPair, boolean useS3Rrs) {
            this.urlPair = urlPair;
            this.useS3Rrs = useS3Rrs;
        }
    }

}
