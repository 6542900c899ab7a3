/*
 * Runs every native-ad network call the same way: requestAd and track each build a URL and hand it
 * to send. send starts a new thread that GETs the body, then posts the outcome to the main
 * looper's handler. That static handler is the only shared state, so callbacks always run on the
 * main thread whichever thread called in. A body is passed on untouched. A null result from get,
 * whether from a status other than 200 or from an exception, becomes error code 200.
 */
package com.igaworks.displayad.nativead;

import android.os.Handler;
import android.os.Looper;

import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.util.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the ad server for native ads: requests a native ad and sends impressions. Each request
 * runs on its own thread; answers come back on the main thread.
 */
public class ImpressionTracker {

    static final String NATIVE_AD_URL = "https://npi.adpopcorn.com/DA/AdsCenter/AdsCenterService.svc/GetNativeCampaignBEQ";

    /**
     * Created once when the class loads; Looper.getMainLooper makes it post to the main thread
     * even if the class is first used from a worker thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Requests the native ad of the placement with the encoded query.
     */
    public void requestAd(String placementId, String encodedQuery, NativeAdCallback callback) {
        // The query is appended as the single qrstr parameter, so it must already be URL-encoded.
        send(NATIVE_AD_URL + "?qrstr=" + encodedQuery, callback);
    }

    /**
     * Sends an impression to the url.
     */
    public void track(String url, NativeAdCallback callback) {
        send(url, callback);
    }

    /**
     * GETs the url on its own thread; the body goes to nativeAdSucceededCallback, a failed request
     * to nativeAdFailedCallback with 200, on the main thread.
     */
    private void send(final String url, final NativeAdCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = get(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the request still runs in full; only the delivery
                        // is skipped.
                        if (callback == null)
                            return;
                        if (body == null)
                            callback.nativeAdFailedCallback(new IgawNativeAdErrorCode(200));
                        else
                            callback.nativeAdSucceededCallback(body);
                    }
                });
            }
        }).start();
    }

    /** @return the body of a GET, or null when the request failed */
    private static String get(String url) {
        HttpURLConnection connection = null;
        try {
            // The argument is first passed through AdManager's getServerUrl, and the connection
            // opens whatever that returns.
            connection = (HttpURLConnection) new URL(AdManager.getInstance().getServerUrl(url)).openConnection();
            // Connecting and reading each wait at most 5000 ms; a timeout throws into the catch
            // below, so get returns null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any status other than 200, such as 204 or 404, is reported as a failure without
            // reading a body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and the loop stops on any count that isn't
            // positive.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            ErrorLogger.logException(Thread.currentThread(), e);
            return null;
        } finally {
            // disconnect runs on every path, including the early null return for a status other
            // than 200.
            if (connection != null)
                connection.disconnect();
        }
    }
}
