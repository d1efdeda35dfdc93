/*
 * Robolectric tests that go from the home screen into the creations screen, check which grid
 * activity each of its two buttons starts, and then browse and share saved pictures from a grid.
 * The helpers chain together: creations() builds MainActivity, presses its creations button and
 * starts whatever that press launched; pressed() presses a button and returns the launched intent;
 * start() turns such an intent back into a live activity. setUp resets static MainActivity fields
 * and grants storage permission before each test, so no test depends on what an earlier one left
 * behind.
 */
package com.velradex.flower.photoframes.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.velradex.flower.photoframes.AppConstants;
import com.velradex.flower.photoframes.R;
import com.velradex.flower.photoframes.Touch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest {

    @Before
    public void setUp() throws Exception {
        Touch.forgetSharedRoots();
        // These are static fields, so they outlive any one activity; resetting them gives every
        // test the same starting values.
        MainActivity.adShownCount = 0;
        MainActivity.cooldownFinished = false;
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The component's class name is loaded by reflection, so any activity the app launched can be
     * rebuilt with the very intent and extras it was given. The intent must name an explicit
     * component, because an implicit one has a null component and fails here.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Home, then My creations: the screen with the two grid buttons. */
    private Activity creations() throws ClassNotFoundException {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Touch.press(main.findViewById(R.id.creations));
        return start(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The shadow keeps a queue of started intents, so each call consumes one; the result is null
     * if the press started nothing.
     */
    private static Intent pressed(Activity activity, int button) {
        Touch.press(activity.findViewById(button));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void creationsOpensBothGrids() throws Exception {
        Activity creations = creations();
        assertEquals(CreationDisplayActivity.class.getName(),
                pressed(creations, R.id.images).getComponent().getClassName());
        // The same creations screen is reused, and the first pressed() already took the first
        // launch off the queue, so this reads only the second button's launch.
        assertEquals(CreationDisplayActivity1.class.getName(),
                pressed(creations, R.id.images1).getComponent().getClassName());
    }

    @Test
    public void creationsRestoredWithoutHomeStillOpens() throws Exception {
        // a new process that restores this screen has created no home screen and no interstitial
        MainActivity.interstitialAd = null;
        // Built directly rather than through creations(), so no MainActivity exists in this test.
        Activity creations = Robolectric.buildActivity(CreationsActivity.class).setup().get();
        assertEquals(CreationDisplayActivity.class.getName(),
                pressed(creations, R.id.images).getComponent().getClassName());
    }

    @Test
    public void gridWithoutPicturesSaysSo() throws Exception {
        // The first folder is missing, the second is there but empty.
        start(pressed(creations(), R.id.images));
        // Opening the first grid with no folder at all must give this toast.
        assertEquals("You have not saved any Images to show", ShadowToast.getTextOfLatestToast());

        // The second grid's folder now exists but holds no files, which must give the same toast
        // as a missing folder.
        new File(Environment.getExternalStorageDirectory(), AppConstants.appNameAlt).mkdirs();
        // Cleared so the assertion below can only see a toast from the second grid, not the one
        // left by the first.
        ShadowToast.reset();
        start(pressed(creations(), R.id.images1));
        assertEquals("You have not saved any Images to show", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the second of three pictures, flings to the next one and shares it. */
    private void browse(int button, String folder, Class<?> shareScreen) throws Exception {
        // Three pictures in one folder give the flipper a neighbour on each side of the one
        // tapped.
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            Touch.png(folder, name, 60, 100, Color.RED);
        }
        Activity grid = start(pressed(creations(), button));
        GridView pictures = grid.findViewById(R.id.videos);
        // Position 1 is the second picture.
        pictures.performItemClick(pictures.getChildAt(1), 1, 0);
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(shareScreen.getName(), intent.getComponent().getClassName());

        Activity share = start(intent);
        ViewFlipper flipper = share.findViewById(R.id.viewFlipper);
        // The share screen opens on the tapped picture, index 1.
        assertEquals(1, flipper.getDisplayedChild());
        long now = SystemClock.uptimeMillis();
        // The swipe runs leftward from x 300 to x 20, 280 pixels in 20 ms, which must advance the
        // flipper from 1 to 2.
        share.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
        share.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 160, 200, 0));
        share.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 20, 200, 0));
        assertEquals(2, flipper.getDisplayedChild());

        share.findViewById(R.id.more).performClick();
        // The share button's work may be posted with a delay, so the looper is run a second
        // forward before the started activity is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Item 2 is the third picture, the one flung to, so sharing follows the displayed picture
        // and not the one first tapped.
        Touch.assertSharesFile(send, (File) pictures.getAdapter().getItem(2));
    }

    @Test
    public void firstGridBrowsesInShareActivityMain() throws Exception {
        browse(R.id.images, AppConstants.appName, ShareActivityMain.class);
    }

    @Test
    public void secondGridBrowsesInShareActivityMain1() throws Exception {
        browse(R.id.images1, AppConstants.appNameAlt, ShareActivityMain1.class);
    }
}
