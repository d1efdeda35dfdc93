package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (not the real SDK). The app overrides these callbacks:
 * c() when an interstitial has been shown, a(int) when a request failed, a() when it was closed.
 */
public class AdListener {

    public void a() {
    }

    public void c() {
    }

    public void a(int errorCode) {
    }
}
