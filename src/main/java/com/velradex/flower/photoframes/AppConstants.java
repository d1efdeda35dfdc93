/*
 * Holds static state shared across the app: the name strings, the list kinds used by the adapters,
 * and shared bitmaps such as the wallpaper background.
 */
package com.velradex.flower.photoframes;

import android.graphics.Bitmap;

public class AppConstants
{
    public static Bitmap bitmap;

    public static String appName = "Flower Photo Frames";
    public static String appNameAlt = "Flower Photo Frames1";

    public enum ListType
    {
        BACKGROUND,
        FRAMES
    }

    public static Bitmap background;
}
