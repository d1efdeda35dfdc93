/*
 * Robolectric tests that drive MainActivity's buttons: the editors gated on storage permission,
 * the creations and rate-us buttons, back through the exit page, and deleting a creation by going
 * from home through the grid to the share screen. Every test gets a fresh MainActivity from
 * startHome. Launches and permission requests are read back from the shadow of the activity that
 * made them, and results are handed back by hand with receiveResult.
 */
package com.velradex.flower.photoframes.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.GridView;

import com.velradex.flower.photoframes.AppConstants;
import com.velradex.flower.photoframes.R;
import com.velradex.flower.photoframes.exitpage.ExitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.velradex.flower.photoframes.Touch.next;
import static com.velradex.flower.photoframes.Touch.png;
import static com.velradex.flower.photoframes.Touch.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    private MainActivity home;

    @Before
    public void startHome() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume before any test touches it.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void editorsOpenOnlyOnceStorageIsGranted() {
        // With storage denied, pressing an editor must ask for the permission rather than open the
        // editor.
        shadowOf(app).denyPermissions(STORAGE);
        press(home.findViewById(R.id.vertical));
        // The permission request shows up in the shadow's queue as a started activity with this
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(home).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, asked.requestedPermissions);

        // a denied answer, or an answer to another request, opens nothing
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A grant under a different request code must be ignored, just as the denial above.
        home.onRequestPermissionsResult(asked.requestCode + 1, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Neither of the two answers above started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        // granted after the prompt: the editor that was pressed opens
        shadowOf(app).grantPermissions(STORAGE);
        // The permission is granted first so that the activity's own check agrees with the result
        // being delivered.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(VerticalImageActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // held already: the horizontal editor opens at once
        press(home.findViewById(R.id.horizontal));
        // The permission is now held, so no request comes first.
        assertEquals(HorizontalImageActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creationsAndRateUs() {
        press(home.findViewById(R.id.creations));
        next(home, CreationsActivity.class);

        press(home.findViewById(R.id.rateus));
        // Rate us opens the app's page with a plain VIEW intent on the app_url string.
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(home.getString(R.string.app_url), rate.getDataString());

        // with no store app to open the page, the user is told
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves throws, so the toast
        // shows the home screen handles a missing store.
        press(home.findViewById(R.id.rateus));
        assertEquals("No store app is currently installed on your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesThroughTheExitPageAndClosesHome() {
        home.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(home).getNextStartedActivityForResult();
        // Back starts the exit page for a result under request code 40 instead of closing home.
        assertEquals(40, exit.requestCode);
        assertFalse(home.isFinishing());

        ExitActivity page = Robolectric.buildActivity(ExitActivity.class, exit.intent).setup().get();
        page.findViewById(R.id.exit).performClick();
        assertTrue(page.isFinishing());
        // A cancelled result from the exit page is what closes home.
        shadowOf(home).receiveResult(exit.intent, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void deletingACreationRemovesTheFileAndItsGridEntry() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Two pictures in the second folder give a grid of two, so one can be deleted and the
        // other checked.
        File first = png(AppConstants.appNameAlt, "a.png", 40, 30, Color.RED);
        File second = png(AppConstants.appNameAlt, "b.png", 40, 30, Color.BLUE);

        press(home.findViewById(R.id.creations));
        CreationsActivity creations = next(home, CreationsActivity.class);
        press(creations.findViewById(R.id.images1));
        CreationDisplayActivity1 grid = next(creations, CreationDisplayActivity1.class);
        GridView videos = grid.findViewById(R.id.videos);
        assertEquals(2, videos.getAdapter().getCount());

        // The position is looked up in the static list, since the grid's order is whatever that
        // list holds.
        int index = CreationDisplayActivity1.creationFiles.indexOf(second);
        videos.performItemClick(null, index, 0);
        // The share screen is opened for a result, which is how the grid learns of the deletion.
        ShadowActivity.IntentForResult opened = shadowOf(grid).getNextStartedActivityForResult();
        ShareActivityMain1 share = Robolectric.buildActivity(ShareActivityMain1.class, opened.intent).setup().get();
        press(share.findViewById(R.id.delete));
        // Deleting asks for confirmation first, and yes carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        assertFalse(second.exists());
        assertTrue(first.exists());
        assertTrue(share.isFinishing());
        // The share screen's result is handed to the grid by hand, since the two activities were
        // built apart.
        shadowOf(grid).receiveResult(opened.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals(1, videos.getAdapter().getCount());
        // The grid reloads its list, and only the remaining file stays in it.
        assertEquals(first, CreationDisplayActivity1.creationFiles.get(0));
    }
}
