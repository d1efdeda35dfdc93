package com.velradex.flower.photoframes.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the storage permission that the editors and the creation grids need before they read
 * or write pictures.
 */
public class PermissionHelper {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int REQUEST_STORAGE = 100;

    public interface PermissionCallback {
        void onGranted();
    }

    public interface PermissionResultListener {
        void onGranted();

        void onDenied();
    }

    public static void applyTitle(Activity activity, String title) {
        activity.setTitle(title);
    }

    /**
     * Calls onGranted at once when the permission is held, otherwise asks for it; the answer
     * comes to the activity's onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{STORAGE}, REQUEST_STORAGE);
        }
    }

    /**
     * Answers the request made by requestPermission; results of other requests are ignored.
     */
    public static void handleResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults, PermissionResultListener listener) {
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onGranted();
        } else {
            listener.onDenied();
        }
    }
}
