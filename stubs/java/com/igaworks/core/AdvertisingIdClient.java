// Stand-in for the IGAWorks SDK's advertising-id types (outside this tree): the id and the
// user's limit-ad-tracking choice, and the callback that hands them on.
package com.igaworks.core;

public class AdvertisingIdClient {
    public interface ADIDCallbackListener {
        void onResult(AdInfo adInfo);
    }

    public static class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
