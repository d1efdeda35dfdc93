/*
 * Robolectric tests of ShareActivityMain, the screen opened with a saved picture's path in the
 * "share_path" extra. open() writes a red PNG of the given size into the appName folder, keeps it
 * in the picture field for later comparison, and builds the screen as the editor would. The tests
 * cover the full-size overlay and what back does, a missing or null path, WhatsApp and chooser
 * sharing, and the set-as-wallpaper button, which must show only for portrait pictures.
 */
package com.velradex.flower.photoframes.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.velradex.flower.photoframes.AppConstants;
import com.velradex.flower.photoframes.R;
import com.velradex.flower.photoframes.SunsetClock;
import com.velradex.flower.photoframes.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityMainTest {

    private File picture;

    /** Opens the share screen for a freshly saved picture, as the editor does. */
    private ShareActivityMain open(int width, int height) throws Exception {
        Touch.forgetSharedRoots();
        // The static field is set before every build so the screen does not depend on a value left
        // by another test.
        ShareActivityMain.displayMode = 1;
        // The file name is fixed, so a second open() in the same test overwrites the first
        // picture.
        picture = Touch.png(AppConstants.appName, "saved.png", width, height, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivityMain.class)
                .putExtra("share_path", picture.getAbsolutePath());
        return Robolectric.buildActivity(ShareActivityMain.class, intent).setup().get();
    }

    private void tapShare(ShareActivityMain activity, int id) {
        activity.findViewById(id).performClick();
        // Share work may be posted with a delay, so the looper is run a second forward before
        // results are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void fullImageOpensAndBackClosesIt() throws Exception {
        ShareActivityMain activity = open(60, 100);
        View overlay = activity.findViewById(R.id.viewimage);

        Touch.press(activity.findViewById(R.id.full_image));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sharephoto).getVisibility());
        BitmapDrawable shown = (BitmapDrawable)
                ((ImageView) activity.findViewById(R.id.image_dailog)).getDrawable();
        // The overlay shows the picture at its own 100-pixel height.
        assertEquals(100, shown.getBitmap().getHeight());

        // The first back only closes the overlay and restores the share panel, and the second one
        // finishes the screen.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sharephoto).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPictureToastsAndCloses() {
        // The path names no file, so the screen must toast and close.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivityMain.class)
                .putExtra("share_path", "/nowhere/saved.png");
        ShareActivityMain activity =
                Robolectric.buildActivity(ShareActivityMain.class, intent).setup().get();
        assertEquals("File not created successfully.Please try to create agian.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // a save that failed hands on no path
        ShadowToast.reset();
        // A null path must be handled the same way as a missing file.
        intent.putExtra("share_path", (String) null);
        assertTrue(Robolectric.buildActivity(ShareActivityMain.class, intent).setup().get().isFinishing());
        assertEquals("File not created successfully.Please try to create agian.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTargetToastsWhenMissingAndGetsPictureWhenInstalled() throws Exception {
        ShareActivityMain activity = open(60, 100);
        tapShare(activity, R.id.whatsapp);
        assertEquals("WhatsApp is not currently installed on your phone",
                ShadowToast.getTextOfLatestToast());
        // With WhatsApp absent, only the toast happens and nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp is enough for the same button to start sharing.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        tapShare(activity, R.id.whatsapp);
        Intent send = shadowOf(activity).getNextStartedActivity();
        // The send intent is aimed at that package.
        assertEquals("com.whatsapp", send.getPackage());
        Touch.assertSharesFile(send, picture);
    }

    @Test
    public void moreOpensChooser() throws Exception {
        ShareActivityMain activity = open(60, 100);
        tapShare(activity, R.id.more);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Touch.assertSharesFile(send, picture);
    }

    @Test
    public void setAsWallpaperCopiesPortraitPictureForSunsetClock() throws Exception {
        ShareActivityMain activity = open(60, 100);
        View setWall = activity.findViewById(R.id.setwall);
        // A 60 by 100 picture is portrait, and for it the wallpaper button is shown.
        assertEquals(View.VISIBLE, setWall.getVisibility());

        Touch.press(setWall);
        // The picture is copied byte for byte into a hidden .wallpaper folder beside it, and the
        // copy's path is stored under bgImagePref.
        File copy = new File(picture.getParentFile(), ".wallpaper/wallpaper.png");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getAbsolutePath(), PreferenceManager
                .getDefaultSharedPreferences(activity).getString("bgImagePref", null));
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The screen asks the system to switch to the SunsetClock live wallpaper.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, request.getAction());
        assertEquals(new ComponentName(activity, SunsetClock.class),
                request.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // A 100 by 60 landscape picture hides the button entirely with GONE.
        assertEquals(View.GONE, open(100, 60).findViewById(R.id.setwall).getVisibility());
    }
}
