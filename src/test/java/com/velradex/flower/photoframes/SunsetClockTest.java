/*
 * Checks that the SunsetClock wallpaper engine loads the picture whose path is stored in the
 * bgImagePref preference, scales it to the screen height and draws it. A 30x40 blue PNG is written
 * to external storage and its path is stored. The engine is then given a BitmapHolder whose canvas
 * paints into a 60x120 bitmap. It is taken through create, surface created and visible before the
 * main looper runs pending work. The assertions read the scaled picture from
 * AppConstants.background and one pixel of the screen bitmap.
 */
package com.velradex.flower.photoframes;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SunsetClockTest {

    /**
     * The engine's own surface holder, as the system hands it to the engine, with a canvas that
     * draws into a bitmap the test keeps.
     */
    static class BitmapHolder extends BaseSurfaceHolder {
        /**
         * The 60x120 screen that the engine draws into; its height of 120 is the height the test
         * expects the background to be scaled to.
         */
        final Bitmap screen = Bitmap.createBitmap(60, 120, Bitmap.Config.ARGB_8888);

        /**
         * Every lock returns a new Canvas on the same bitmap, so whatever the engine draws stays
         * in screen.
         */
        @Override public Canvas lockCanvas() { return new Canvas(screen); }
        /**
         * Posting does nothing, because the pixels are already in screen when drawing ends.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public void onUpdateSurface() { }
        @Override public void onRelayoutContainer() { }
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }

    @Test
    public void engineDrawsStoredPictureScaledToScreenHeight() throws Exception {
        File picture = Touch.png(AppConstants.appName + "/.wallpaper", "wallpaper.png", 30, 40,
                Color.BLUE);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("bgImagePref", picture.getAbsolutePath()).commit();
        // Cleared so that the assertions can only pass if the engine loads and scales the picture
        // during this test.
        AppConstants.background = null;

        SunsetClock service = Robolectric.buildService(SunsetClock.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        BitmapHolder holder = new BitmapHolder();
        // Attached as the system does it: drawing through the engine's own holder, not a preview.
        ReflectionHelpers.setField(engine, "mSurfaceHolder", holder);
        // allocateInstance creates the IWallpaperEngineWrapper without running any of its
        // constructors, so the field holds an object whose own fields all have default values.
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", ((Unsafe) unsafe.get(null))
                .allocateInstance(Class.forName(WallpaperService.class.getName()
                        + "$IWallpaperEngineWrapper")));
        // The engine is driven in the order create, surface created, then visible.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        // Runs the work the engine posted to the main looper, so drawing has happened before the
        // checks.
        ShadowLooper.idleMainLooper();

        // Scaling 30x40 to a height of 120 is a factor of 3, which makes the width 90.
        assertEquals(120, AppConstants.background.getHeight());
        assertEquals(90, AppConstants.background.getWidth());
        // The bottom-right pixel of the 60x120 screen is expected to show the blue picture.
        assertEquals(Color.BLUE, holder.screen.getPixel(59, 119));
    }
}
