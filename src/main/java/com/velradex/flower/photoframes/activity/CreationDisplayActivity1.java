/*
 * Lists the images saved in the AppConstants.appNameAlt folder on external storage in a grid, and
 * opens a tapped image on ShareActivityMain1. onCreate prepares the full-screen window and the
 * back button, then requests storage permission through PermissionHelper. Either that request's
 * callback or onRequestPermissionsResult then calls loadCreations, which rebuilds the static
 * creationFiles list and binds it to a CreationAdapter. The share screen is started for a result,
 * and a returned deleted_path makes onActivityResult remove that file from the list and redraw the
 * grid.
 */
package com.velradex.flower.photoframes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velradex.flower.photoframes.AppConstants;
import com.velradex.flower.photoframes.R;
import com.velradex.flower.photoframes.adapter.CreationAdapter;
import com.velradex.flower.photoframes.util.PermissionHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class CreationDisplayActivity1 extends Activity {
    /**
     * Static and public, so it can be reached from other classes. Each call to loadCreations
     * replaces it, and it is left empty when no matching images are found.
     */
    public static ArrayList<File> creationFiles;
    /**
     * Holds the grid position of the last tap, written just before the share screen opens.
     */
    public static int selectedPosition;
    /**
     * Points to the AppConstants.appNameAlt folder under the external storage root, and is
     * assigned on each load.
     */
    File creationsDir;
    /**
     * Display width in pixels, taken once in onCreate and used only for the cell size.
     */
    private int screenWidth;
    /**
     * Assigned only when the folder holds at least one image, and null otherwise.
     */
    private CreationAdapter imageAdapter;
    private ImageButton backButton;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, or the framework throws because content is already
        // present.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.creation_display);

        // Animates this screen in with right_in while the previous one leaves with left_out.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);


        // get the screen dimensions
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        backButton = findViewById(R.id.back);
        // Pressing tints the icon. Releasing finishes the screen with left_in and right_out, then
        // falls through to clear the tint, and a cancel clears it too.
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
                // Every event is consumed, so the button's built-in click handling never runs.
                return true;
            }
        });

        // Images load only after access is granted, either through this callback or through
        // onRequestPermissionsResult.
        PermissionHelper.requestPermission(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                loadCreations();
            }
        });
    }

    private void loadCreations() {
        // A fresh list on each call keeps repeated grants from adding duplicate entries.
        creationFiles = new ArrayList<File>();
        creationsDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.appNameAlt);

        File[] files = creationsDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                // Accepts only names ending in lowercase .jpg, .jpeg or .png. The check is
                // case-sensitive, so image.PNG is not listed.
                if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")) {
                    return true;
                }

                return false;
            }
        });
        // listFiles gives null for a folder that is absent or unreadable, and that case shows the
        // same message as an empty folder.
        if (files == null) {
            Toast.makeText(getApplicationContext(), "You have not saved any Images to show", Toast.LENGTH_SHORT).show();
        }
        if (files != null) {
            if (files.length == 0) {
                Toast.makeText(getApplicationContext(), "You have not saved any Images to show", Toast.LENGTH_SHORT).show();
            } else {
                // The banner is loaded only when there is at least one image to display.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
                AdView adView = findViewById(R.id.adView);
                if (adView != null)
                    adView.loadAd(adRequest);
                // Files keep the order listFiles produced, because no sort is applied.
                java.util.Collections.addAll(creationFiles, files);

                // Cells are half the width after 12 pixels are removed. For a 720-pixel-wide
                // screen that is (720 - 12) / 2 = 354.
                imageAdapter = new CreationAdapter(this, creationFiles, (screenWidth - 12) / 2);

                GridView imagegrid = findViewById(R.id.videos);
                // Without a view for this id, the adapter exists but is never attached, and taps
                // have no effect.
                if (imagegrid != null) {
                    imagegrid.setAdapter(imageAdapter);
                    imagegrid.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The grid position is a valid index into creationFiles, because that
                            // list backs the adapter.
                            selectedPosition = position;
                            Intent shareIntent = new Intent(getApplicationContext(), ShareActivityMain1.class);
                            shareIntent.putExtra("isCreation", true);
                            shareIntent.putExtra("position", position);
                            // The returned deleted_path is later compared with File.getPath() of
                            // each entry, so the two strings must be equal for a removal.
                            shareIntent.putExtra("share_path", creationFiles.get(position).getAbsolutePath());
                            // The request code must equal the one tested in onActivityResult, or
                            // the reply is ignored.
                            startActivityForResult(shareIntent, 12345);
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant the images load. On a denial nothing happens, and the grid stays without an
        // adapter.
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onGranted() {
                loadCreations();
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //This is an event handler for managing menu item clicks
        switch (item.getItemId()) { //switch block to manage item click
            case android.R.id.home: //Menu item "home" is clicked
                onBackPressed(); //go to the previous activity
                return true;
        }
        // Other items return false without calling super.
        return false;
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen, so the transition set next is the one used as it closes.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the share screen's reply, and only when that reply is RESULT_OK.
        if (requestCode == 12345) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    try {
                        String deletedPath = bundle.getString("deleted_path");
                        if (deletedPath != null) {
                            // A null or empty deleted_path leaves the list untouched.
                            if (deletedPath.length() > 0) {
                                for (File file : creationFiles) {
                                    // The first entry whose path string equals the returned one is
                                    // removed. An equivalent path in another form does not match.
                                    if (file.getPath().equals(deletedPath)) {
                                        creationFiles.remove(file);
                                        imageAdapter.notifyDataSetChanged();
                                        // Breaking out right after remove stops the for-each
                                        // before its iterator moves on. Moving on would throw
                                        // ConcurrentModificationException.
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception while matching is only printed, and the list keeps whatever
                        // state it had reached.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
