package com.velradex.flower.photoframes.exitpage;

import android.content.Context;

/**
 * Readies the ad service before the home screen builds its requests. The ads stand-in in stubs/
 * needs no set-up, so there is nothing to start here.
 */
public class AdsInitializer {

    public static void initialize(Context context) {
    }
}
