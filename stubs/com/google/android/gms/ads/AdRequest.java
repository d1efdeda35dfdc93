package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (not the real SDK): it only records the test device that
 * the app names. No ad is ever fetched.
 */
public class AdRequest {

    private final String testDevice;

    private AdRequest(String testDevice) {
        this.testDevice = testDevice;
    }

    public static class Builder {

        private String testDevice;

        /** Names a test device. */
        public Builder addTestDevice(String testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest(testDevice);
        }
    }
}
