package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (not the real SDK). The app overrides these callbacks:
 * onAdClosed() when an interstitial has been shown and closed, onAdFailedToLoad(int) when a
 * request failed, onAdLoaded() when one has loaded.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
