/*
 * Offers two buttons, opened from the home screen's creations button, that lead to the two
 * saved-image grids: CreationDisplayActivity for one folder and CreationDisplayActivity1 for the
 * other. Before building its view it reads MainActivity's static ad state (adShownCount,
 * cooldownFinished and interstitialAd) and may show the interstitial, so it relies on MainActivity
 * having set those fields. Each button handles raw touches: a press tints it, a release acts, and
 * a release or a cancel clears the tint.
 */
package com.velradex.flower.photoframes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.velradex.flower.photoframes.R;

/**
 * Keeps no state beyond its three buttons. Every ad decision comes from MainActivity's static
 * fields.
 */
public class CreationsActivity extends Activity {
    private ImageButton imagesButton;
    private ImageButton secondImagesButton;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This condition is true on a first visit before any ad has counted (the timer only starts
        // after one). It is also true once at least one has counted and the 60 s cooldown has
        // ended. MainActivity.interstitialAd is null when the system restored this screen in a new
        // process without creating MainActivity, and then no ad is shown.
        if(((!MainActivity.cooldownFinished && MainActivity.adShownCount == 0)||(MainActivity.cooldownFinished && MainActivity.adShownCount > 0)) && MainActivity.interstitialAd != null && MainActivity.interstitialAd.isAdLoaded()) {
            MainActivity.interstitialAd.showAd();
        }

        // Must precede setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.creatins_activity);

        imagesButton = findViewById(R.id.images);
        secondImagesButton =findViewById(R.id.images1);
        backButton = findViewById(R.id.back);

        // A release finishes the screen with left_in and right_out, then falls through so the tint
        // is cleared as it is on a cancel.
        backButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        backButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        // falls through to reset the pressed state
                    case MotionEvent.ACTION_CANCEL:
                        backButton.invalidate();
                        backButton.getDrawable().clearColorFilter();
                        break;
                }
                // Consuming every event stops the button's own click handling from running.
                return true;
            }
        });

        // A release opens CreationDisplayActivity, which lists images from the
        // AppConstants.appName folder, and this screen stays underneath it.
        imagesButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imagesButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only the Intent is built on the application context. startActivity is
                        // still called on this activity, so the new screen joins the current task.
                        Intent intent = new Intent(getApplicationContext(), CreationDisplayActivity.class);
                        startActivity(intent);

                        overridePendingTransition(R.anim.left_in, R.anim.right_out);

                        imagesButton.invalidate();
                        // falls through to reset the pressed state
                    case MotionEvent.ACTION_CANCEL:
                        imagesButton.getDrawable().clearColorFilter();
                        imagesButton.invalidate();
                        break;
                }

                return true;
            }
        });
        // Follows the same press and release pattern, but opens CreationDisplayActivity1, which
        // reads the AppConstants.appNameAlt folder.
        secondImagesButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        secondImagesButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        Intent intent = new Intent(getApplicationContext(), CreationDisplayActivity1.class);
                        startActivity(intent);

                        overridePendingTransition(R.anim.left_in, R.anim.right_out);

                        secondImagesButton.invalidate();
                        // falls through to reset the pressed state
                    case MotionEvent.ACTION_CANCEL:
                        secondImagesButton.getDrawable().clearColorFilter();
                        secondImagesButton.invalidate();
                        break;
                }

                // Returning true consumes the whole gesture, so a release is acted on only by this
                // listener.
                return true;
            }
        });
    }
}
