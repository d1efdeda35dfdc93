/*
 * Home screen. It loads a banner, creates the shared interstitial ad and keeps the rules for when
 * that ad may appear again. It also routes four buttons to VerticalImageActivity,
 * HorizontalImageActivity, CreationsActivity and a store page. The ad state lives in static fields
 * that CreationsActivity reads: closing an ad raises adShownCount and starts a 60 s CountDownTimer
 * that drives cooldownFinished, and onDestroy resets all of it. The two image buttons record
 * selectedOrientation before requesting storage permission, so a grant that arrives through
 * onRequestPermissionsResult still opens the right screen. Back opens ExitActivity for a result,
 * and any return from it closes this screen.
 */
package com.velradex.flower.photoframes.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velradex.flower.photoframes.NetworkUtil;
import com.velradex.flower.photoframes.R;
import com.velradex.flower.photoframes.exitpage.AdsInitializer;
import com.velradex.flower.photoframes.exitpage.ExitActivity;
import com.velradex.flower.photoframes.util.PermissionHelper;

public class MainActivity extends Activity {

    /**
     * Read by CreationsActivity, which shows it once it is loaded. Each onCreate replaces it, and
     * onDestroy sets it to null.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Built in onCreate, started from onAdClosed and cancelled in onDestroy. Being static, it is
     * overwritten whenever another instance of this screen is created.
     */
    public static CountDownTimer adTimer;
    /**
     * Raised only in onAdClosed and set back to 0 in onDestroy. There is no upper limit.
     */
    public static int adShownCount = 0; // Static variable to track the number of times the ad has been shown
    /**
     * False until the timer's onFinish runs. Every tick of a restarted timer sets it false again,
     * and so does onDestroy.
     */
    public static boolean cooldownFinished = false;
    private ImageButton verticalButton;
    private ImageButton horizontalButton;
    private ImageButton creationsButton;
    private ImageButton rateUsButton;
    /**
     * Used for the first interstitial load, and replaced with a fresh request before each reload.
     */
    private AdRequest adRequest;
    /**
     * 1 after the vertical button is released, 2 after the horizontal one, and 0 before either.
     */
    private int selectedOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt yields 0 when the key is absent, and onRequestPermissionsResult treats 0 like 2.
        if (savedInstanceState != null) {
            selectedOrientation = savedInstanceState.getInt("selectedOrientation");
        }

        PermissionHelper.applyTitle(this, getString(R.string.app_name));
        AdsInitializer.initialize(getApplicationContext());
        // Has to come before setContentView, where the window's features are fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        AdView adView = findViewById(R.id.adView);
        // The banner is loaded only when the layout contains the adView id.
        if (adView != null)
            adView.loadAd(adRequest);
        // A 60 s cooldown, started each time onAdClosed() runs in the listener below. onTick every
        // 50 ms holds cooldownFinished false until onFinish sets it true.
        adTimer = new CountDownTimer(60000, 50) {
            public void onTick(long millisUntilFinished) {
                cooldownFinished = false;
            }

            public void onFinish() {
                cooldownFinished = true;
            }
        };

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.wall_id));
        // The first load starts before the listener below is attached, and later reloads come only
        // from that listener.
        interstitialAd.loadAd(adRequest);
        // onAdClosed() counts a shown ad, starts the cooldown and, when online, issues a new
        // request. onAdFailedToLoad(int) only issues a new request, and only when online.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdClosed() {
                // Ad has been Shown : Lets Cache the Next AD Here
                adShownCount++;
                // Starts the 60 s cooldown that CreationsActivity waits on before showing the next
                // ad.
                adTimer.start();
                // When offline nothing is requested, and the interstitial is left as it was until
                // onAdClosed() or onAdFailedToLoad(int) runs again.
                if (NetworkUtil.isOnline(MainActivity.this)) {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("YOUR_TEST_DEVICE_ID")
                            .build();
                    interstitialAd.loadAd(adRequest);
                }
            }

            public void onAdFailedToLoad(int errorCode) {
                // Ad has been failed to load
                if (NetworkUtil.isOnline(MainActivity.this)) {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("YOUR_TEST_DEVICE_ID")
                            .build();
                    interstitialAd.loadAd(adRequest);
                }
            }
        });
        verticalButton = findViewById(R.id.vertical);
        horizontalButton = findViewById(R.id.horizontal);
        creationsButton = findViewById(R.id.creations);
        rateUsButton = findViewById(R.id.rateus);

        // A release stores 1 and requests permission. The vertical screen opens from the callback
        // or from onRequestPermissionsResult, and then the case falls through to clear the tint.
        verticalButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        verticalButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Stored before the request so that an answer arriving through
                        // onRequestPermissionsResult knows which screen to open.
                        selectedOrientation = 1;
                        PermissionHelper.requestPermission(MainActivity.this, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                openVerticalImages();
                            }
                        });
                        // falls through to reset the pressed state
                    case MotionEvent.ACTION_CANCEL:
                        verticalButton.invalidate();
                        verticalButton.getDrawable().clearColorFilter();
                        break;
                }

                return true;
            }
        });

        horizontalButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        horizontalButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Stored for the same reason. Any value other than 1 leads to the
                        // horizontal screen.
                        selectedOrientation = 2;
                        PermissionHelper.requestPermission(MainActivity.this, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                openHorizontalImages();
                            }
                        });
                        // falls through to reset the pressed state
                    case MotionEvent.ACTION_CANCEL:
                        horizontalButton.invalidate();
                        horizontalButton.getDrawable().clearColorFilter();
                        break;
                }

                return true;
            }
        });

        // A release opens CreationsActivity, which may show the interstitial before drawing its
        // view.
        creationsButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        creationsButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        Intent intent = new Intent(getApplicationContext(), CreationsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        // falls through to reset the pressed state
                    case MotionEvent.ACTION_CANCEL:
                        creationsButton.invalidate();
                        creationsButton.getDrawable().clearColorFilter();
                        break;
                }

                return true;
            }
        });

        // A release opens the app_url page through an ACTION_VIEW intent, then falls through to
        // clear the tint.
        rateUsButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rateUsButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        // startActivity throws ActivityNotFoundException if no installed app can
                        // handle this ACTION_VIEW intent; the user is told instead.
                        Uri uri = Uri.parse(getString(R.string.app_url));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "No store app is currently installed on your phone", Toast.LENGTH_LONG).show();
                        }
                        // falls through to reset the pressed state
                    case MotionEvent.ACTION_CANCEL:
                        rateUsButton.invalidate();
                        rateUsButton.getDrawable().clearColorFilter();
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Called only from permission grants, either the horizontal button's callback or
     * onRequestPermissionsResult.
     */
    private void openHorizontalImages() {
        Intent horizontalImageIntent = new Intent(getApplicationContext(), HorizontalImageActivity.class);
        startActivity(horizontalImageIntent);
    }

    /**
     * Called only after storage access is granted, from the vertical button's callback or from
     * onRequestPermissionsResult.
     */
    private void openVerticalImages() {
        Intent verticalImageIntent = new Intent(getApplicationContext(), VerticalImageActivity.class);
        startActivity(verticalImageIntent);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action. Instead of finishing, this screen opens ExitActivity
        // and waits for its result under request code 40.
        Intent i = new Intent(this, ExitActivity.class);
        startActivityForResult(i, 40);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from ExitActivity, whatever its resultCode, finishes this screen, so leaving
        // the exit screen by any path also closes the home screen.
        if (requestCode == 40) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the count back at 0 and the flag false, the next onCreate behaves like a first
        // visit, and CreationsActivity shows a loaded ad at once.
        adTimer.cancel();
        cooldownFinished = false;
        adShownCount = 0;
        // Its listener holds this screen, so the static interstitial is let go with it.
        interstitialAd = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Runs when the system may destroy this screen while it waits for a permission answer.
        super.onSaveInstanceState(outState);
        // Kept so that a permission answer after the screen is recreated opens the editor pressed.
        outState.putInt("selectedOrientation", selectedOrientation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant opens the vertical screen when selectedOrientation is 1, and the horizontal
        // screen for any other value, including 0 after a recreation with no stored choice. A
        // denial does nothing.
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onGranted() {
                if (selectedOrientation == 1) {
                    openVerticalImages();
                } else {
                    openHorizontalImages();
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

}
