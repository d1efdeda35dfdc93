/*
 * Command-line entry that runs the nested Home test through JUnitCore and reports the outcome as
 * the exit code. main passes the output path to the test through the launcher.out system property,
 * defaulting to home.png. Home builds MainActivity under Robolectric with native graphics, draws
 * its decor view into a bitmap of the same size and writes that bitmap as PNG to the path.
 */
package com.velradex.flower.photoframes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velradex.flower.photoframes.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (the host here) and writes what the home screen shows to the
 * PNG named by the first argument.
 */
public class Launcher {

    public static void main(String[] args) {
        // A system property carries the path because JUnitCore creates the test class itself, so
        // no argument can be passed in directly.
        System.setProperty("launcher.out", args.length > 0 ? args[0] : "home.png");
        Result result = JUnitCore.runClasses(Home.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "Home screen written to " + System.getProperty("launcher.out") : "Start failed");
        // Exits with 0 on success and 1 on any failure, so a calling script can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Home {
        @Test
        public void start() throws Exception {
            // setup takes the activity through create, start, resume and visible, so the decor
            // view has been laid out and has a size to copy.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("launcher.out"))) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
