// Stand-in for the AdMob SDK's ad listener (old com.google.android.gms.ads API): the events an
// ad reports to the app, empty until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
