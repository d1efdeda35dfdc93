package com.velradex.flower.photoframes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p>
 * Helper class to check network connectivity
 * </p>
 */
public class NetworkUtil {


        /**
         * True if a mobile, Wi-Fi or Bluetooth network is connected; no other network types are
         * checked.
         */
        public static boolean isOnline(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            return isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) ||
                    isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) ||
                    isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH));
        }

        // Network types the device does not support come back as null
        private static boolean isConnected(NetworkInfo info) {
            // Only CONNECTED counts; states such as CONNECTING give false.
            return info != null && info.getState() == NetworkInfo.State.CONNECTED;
        }

}
