package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial (not the real SDK). A request counts as loaded at
 * once; showing a loaded ad unloads it and tells the listener through c(). Nothing is fetched or
 * drawn.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Requests an ad. */
    public void a(AdRequest request) {
        loaded = true;
    }

    /** Sets the listener. */
    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** True while a requested ad waits to be shown. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.c();
        }
    }

    public boolean isAdLoaded() {
        return a();
    }

    public void showAd() {
        b();
    }
}
