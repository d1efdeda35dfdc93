package com.velradex.flower.photoframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a person does in the tests: touches, and following the screen the app opens next.
 */
public class Touch {

    /** A finger down and up at (x, y) of the view. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper();
    }

    /** A finger down at from, moved to to and lifted there; each point is {x, y} of the view. */
    public static void drag(View view, float[] from, float[] to) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
        ShadowLooper.idleMainLooper();
    }

    /** Moves the seek bar's thumb to the fraction of its track. */
    public static void dragTo(SeekBar bar, float fraction) {
        tap(bar, bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), bar.getHeight() / 2f);
    }

    /** What the view draws, without the alpha that its parent applies. */
    public static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Checks that where the sticker is solid and differs most from what lies under it, the picture
     * shows the two mixed at the sticker's alpha.
     */
    public static void assertSeeThrough(Bitmap picture, Bitmap under, Bitmap sticker, float alpha) {
        int best = 0, bx = 0, by = 0;
        for (int x = 0; x < sticker.getWidth(); x++) {
            for (int y = 0; y < sticker.getHeight(); y++) {
                int s = sticker.getPixel(x, y), u = under.getPixel(x, y);
                int diff = Math.abs(Color.red(s) - Color.red(u)) + Math.abs(Color.green(s) - Color.green(u)) + Math.abs(Color.blue(s) - Color.blue(u));
                if (Color.alpha(s) == 255 && diff > best) {
                    best = diff;
                    bx = x;
                    by = y;
                }
            }
        }
        assertTrue("the sticker differs from what lies under it", best > 150);
        int s = sticker.getPixel(bx, by), u = under.getPixel(bx, by), p = picture.getPixel(bx, by);
        assertEquals(Color.red(u) + alpha * (Color.red(s) - Color.red(u)), Color.red(p), 8);
        assertEquals(Color.green(u) + alpha * (Color.green(s) - Color.green(u)), Color.green(p), 8);
        assertEquals(Color.blue(u) + alpha * (Color.blue(s) - Color.blue(u)), Color.blue(p), 8);
    }

    /** Lays an empty view under the layout's children that notes each thread that draws it. */
    public static Set<Thread> drawingThreads(ViewGroup layout) {
        Set<Thread> threads = ConcurrentHashMap.newKeySet();
        layout.addView(new View(layout.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                threads.add(Thread.currentThread());
            }
        }, 0);
        ShadowLooper.idleMainLooper();
        return threads;
    }

    /** Presses a button that acts on touch up. */
    public static void press(View view) {
        tap(view, 1, 1);
    }

    /** The screen that the activity started last, which must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits up to ten seconds for work in the background to start a screen, and returns it. */
    public static Intent awaitStarted(Activity from) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            started = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen opened", started);
        return started;
    }

    /**
     * FileProvider keeps the roots it has read for the whole process, while each test has its own
     * external storage: a test that shares forgets them first.
     */
    public static void forgetSharedRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Checks that the send intent hands on the file as a content URI that another app can read. */
    public static void assertSharesFile(Intent send, File file) throws Exception {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    /** Writes a PNG of one colour into the named folder on external storage. */
    public static File png(String folder, String name, int width, int height, int color) throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
