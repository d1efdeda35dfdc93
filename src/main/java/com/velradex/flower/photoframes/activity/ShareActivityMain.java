/*
 * Shows one saved image and lets the user share it, set it as the live wallpaper, view it full
 * size or, when opened from the creations list, swipe through every creation and delete the one on
 * screen. onCreate reads the "share_path" and "isCreation" extras, builds either the single image
 * view or the flipper, decodes currentBitmap and wires every listener. A share icon only records a
 * target code and starts the shared press animation; that animation's end listener sends the
 * matching intent, so sharing begins after the animation finishes. sharePath and currentBitmap
 * always describe the image on screen and are replaced on each swipe. The static displayMode and
 * wasDeleted fields are visible to other classes.
 */
package com.velradex.flower.photoframes.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import com.velradex.flower.photoframes.AViewFlipper;
import com.velradex.flower.photoframes.R;
import com.velradex.flower.photoframes.SunsetClock;
import com.velradex.flower.photoframes.AppConstants;
import com.velradex.flower.photoframes.FileDeleter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ShareActivityMain extends Activity {
    /**
     * This is static, so it is shared by all instances, and onCreate sets it back to 1 as each
     * screen opens with the overlay closed. 2 (fullImageMode) means the full-image overlay is
     * showing, and 0 means the overlay was closed.
     */
    public static int displayMode = 1;
    /**
     * The displayMode value that marks the full-image overlay as open; onBackPressed compares
     * against it to decide whether back closes the overlay or leaves the screen.
     */
    public int fullImageMode = 2;
    /**
     * Width and height of currentBitmap, refreshed by updateWallpaperButton each time the shown
     * image changes.
     */
    private int imageWidth;
    private int imageHeight;
    ImageView facebookIcon, whatsappIcon, twitterIcon, instagramIcon, mailIcon,
            moreIcon;
    /**
     * Single-image view used when the screen was not opened from the creations list; in creation
     * mode it is hidden and the flipper is shown instead.
     */
    ImageView gifImage;
    /**
     * One animation instance is shared by all six share icons, so its single end listener must
     * read pendingShareTarget to know which icon started it.
     */
    Animation buttonAnimation;

    /**
     * Created only in creation mode; while it stays null, dispatchTouchEvent returns false after
     * the normal dispatch.
     */
    private GestureDetector gestureDetector;
    /**
     * True when the intent's "isCreation" extra is set, which switches the screen to the swipeable
     * list with a delete button.
     */
    private boolean fromCreation;
    private ImageButton backButton, homeButton, fullImageButton, cancelButton,
            deleteButton, setWallButton;
    private RelativeLayout fullImageLayout;
    private ImageView dialogImage;
    private AViewFlipper viewFlipper;
    private LinearLayout shareLayout;
    /**
     * Share code set by the last icon clicked: 1 to 6 pick a target, 0 means nothing pending. Each
     * case resets it to 0 before sharing, so a later animation end with no new click matches no
     * case.
     */
    private int pendingShareTarget;
    /**
     * Path of the image currently shown; starts from the "share_path" extra, is replaced on each
     * swipe, and feeds sharing, wallpaper, full view and delete.
     */
    private String sharePath;
    /**
     * Full-size decode of sharePath, kept so updateWallpaperButton can judge the image's real
     * dimensions rather than a sampled thumbnail's.
     */
    private Bitmap currentBitmap;
    private boolean appInstalled;
    private Animation fadeOutAnimation, fadeInAnimation;
    private Dialog deleteDialog;
    /**
     * Index into the creations list of the image to show first, taken from the "position" extra.
     */
    private int position;
    /**
     * Set to true when the user confirms a delete, just before this screen finishes.
     */
    public static boolean wasDeleted = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return gestureDetector != null ? gestureDetector.onTouchEvent(ev)
                : false;
    }

    /**
     * Turns horizontal flings into flipper moves and keeps sharePath, currentBitmap and the
     * wallpaper button in step with the child now shown.
     */
    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            if (viewFlipper != null) {

                // A fling ending left of where it started moves to the next child. Example: start
                // x 500, end x 100 gives showNext. Children were added in creationFiles order, so
                // the displayed child index is also the list index used to look up the new path. A
                // fling with equal start and end x matches neither branch.
                if (e1.getX() > e2.getX()) {
                    viewFlipper.invalidate();
                    viewFlipper.showNext();
                    sharePath = CreationDisplayActivity.creationFiles.get(
                            viewFlipper.getDisplayedChild()).getAbsolutePath();
                    // Decoded at full size, unlike the sampled thumbnails in the flipper, so the
                    // width and height checked next are the real ones.
                    currentBitmap = BitmapFactory.decodeFile(sharePath);
                    updateWallpaperButton();
                }

                // A fling ending right of where it started moves to the previous child and reloads
                // the path and bitmap the same way.
                if (e1.getX() < e2.getX()) {
                    viewFlipper.invalidate();
                    viewFlipper.showPrevious();
                    sharePath = CreationDisplayActivity.creationFiles.get(
                            viewFlipper.getDisplayedChild()).getAbsolutePath();
                    currentBitmap = BitmapFactory.decodeFile(sharePath);
                    updateWallpaperButton();
                }

            }
            // Returns the default result, so the fling is not reported as consumed here.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Sets up the whole screen in one pass; the steps run in a fixed order because later steps
     * read fields filled by earlier ones, and the method returns early, with no listeners set,
     * when the image file cannot be found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.share);
        // Reset because the field is static and could still hold the overlay state left by an
        // earlier instance.
        displayMode = 1;

        // getExtras is called with no check, so the launching intent must carry extras; a missing
        // "share_path" leaves sharePath null, which the existence check further down handles.
        sharePath = getIntent().getExtras().getString("share_path");

        facebookIcon = findViewById(R.id.facebook);
        setWallButton = findViewById(R.id.setwall);
        backButton = findViewById(R.id.back);
        homeButton = findViewById(R.id.home);
        deleteButton = findViewById(R.id.delete);

        whatsappIcon = findViewById(R.id.whatsapp);

        fullImageButton = findViewById(R.id.full_image);
        cancelButton = findViewById(R.id.cancle);
        fullImageLayout = findViewById(R.id.viewimage);
        dialogImage = findViewById(R.id.image_dailog);
        twitterIcon = findViewById(R.id.twitter);
        instagramIcon = findViewById(R.id.instagram);

        shareLayout = findViewById(R.id.sharephoto);

        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        mailIcon = findViewById(R.id.mail);
        moreIcon = findViewById(R.id.more);

        backButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touch pattern used by most buttons here: ACTION_DOWN applies a color filter as
                // pressed feedback, ACTION_UP performs the action and, having no break, falls
                // through into ACTION_CANCEL, which clears the filter. Returning true keeps the
                // later events of the same gesture coming to this listener.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        backButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Closes this screen with a slide transition that runs in the back
                        // direction.
                        finish();
                        overridePendingTransition(R.anim.left_in,
                                R.anim.right_out);
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        backButton.invalidate();
                        backButton.getDrawable().clearColorFilter();
                        break;
                    }
                }
                return true;
            }
        });

        homeButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        homeButton.getDrawable().setColorFilter(0x77000000,
                                PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Intent intent = new Intent(
                                getApplicationContext(),
                                MainActivity.class);
                        // With CLEAR_TOP, an existing MainActivity on the task stack is brought
                        // forward and the activities above it are closed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                    case MotionEvent.ACTION_CANCEL: {
                        homeButton.invalidate();
                        homeButton.getDrawable().clearColorFilter();
                        break;
                    }
                }
                return true;
            }
        });


        fromCreation = getIntent().getExtras().getBoolean("isCreation", false);
        viewFlipper = findViewById(R.id.viewFlipper);
        // Builds one ImageView per creation, in list order, so child index i always matches
        // creationFiles index i, which the swipe listener relies on.
        if (fromCreation) {
            position = getIntent().getExtras().getInt("position");
            for (int i = 0; i < CreationDisplayActivity.creationFiles.size(); i++) {
                ImageView imageView = new ImageView(this);

                // Sampled decode keeps memory down, since every creation is decoded up front at
                // once.
                Bitmap b = decodeSampledBitmap(new File(CreationDisplayActivity.creationFiles.get(i)
                        .getAbsolutePath()));
                imageView.setImageBitmap(b);
                viewFlipper.addView(imageView);
            }
            if (viewFlipper != null) {
                // Opens on the creation the user picked instead of the first child.
                viewFlipper.setDisplayedChild(position);
            }

            SwipeGestureListener swipeListener = new SwipeGestureListener();
            // The detector exists only here, so swipes work only in creation mode.
            gestureDetector = new GestureDetector(this, swipeListener);
            // Fade animations play whenever the flipper changes child.
            viewFlipper.setInAnimation(this, android.R.anim.fade_in);
            viewFlipper.setOutAnimation(this, android.R.anim.fade_out);
        }
        gifImage = findViewById(R.id.gif);

        // currentBitmap must be decoded here before updateWallpaperButton runs further down. If
        // the file is missing, or a failed save passed no path, the activity finishes and
        // returns, so none of the listeners below are set up.
        if (sharePath != null && new File(sharePath).exists() && gifImage != null) {
            gifImage.requestFocus();
            currentBitmap = BitmapFactory.decodeFile(sharePath);
            System.out.println("widh " + currentBitmap.getWidth() + "height "
                    + currentBitmap.getHeight());
            gifImage.setImageBitmap(currentBitmap);
        } else {
            Toast.makeText(
                    getApplicationContext(),
                    "File not created successfully.Please try to create agian.",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Creation mode shows the flipper and delete button; otherwise the single image view is
        // shown.
        if (fromCreation) {
            viewFlipper.setVisibility(View.VISIBLE);
            gifImage.setVisibility(View.GONE);
            setWallButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            setTitle("My Creations");
        } else {
            viewFlipper.setVisibility(View.GONE);
            gifImage.setVisibility(View.VISIBLE);
        }

        fullImageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        fullImageButton.getDrawable().setColorFilter(0x77000000,
                                PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Marks the overlay as open so the back key closes it first, swaps the
                        // share panel for the overlay with fades, and decodes sharePath again at
                        // full size for the overlay image.
                        displayMode = fullImageMode;
                        shareLayout.setVisibility(View.INVISIBLE);
                        shareLayout.startAnimation(fadeOutAnimation);
                        fullImageLayout.setVisibility(View.VISIBLE);
                        fullImageLayout.startAnimation(fadeInAnimation);
                        Bitmap b2 = BitmapFactory.decodeFile(sharePath);
                        dialogImage.setImageBitmap(b2);

                    }
                    case MotionEvent.ACTION_CANCEL: {
                        fullImageButton.invalidate();
                        fullImageButton.getDrawable().clearColorFilter();
                        break;
                    }
                }
                return true;
            }
        });

        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        cancelButton.getDrawable().setColorFilter(0x77000000,
                                PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // 0 marks the overlay as closed, so the back key leaves the screen again.
                        displayMode = 0;
                        fullImageLayout.setVisibility(View.INVISIBLE);
                        fullImageLayout.startAnimation(fadeOutAnimation);
                        shareLayout.setVisibility(View.VISIBLE);
                        shareLayout.startAnimation(fadeInAnimation);
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        cancelButton.invalidate();
                        cancelButton.getDrawable().clearColorFilter();
                        break;
                    }
                }
                return true;
            }
        });

        // Must run after currentBitmap is decoded and setWallButton is found above, because it
        // reads both.
        updateWallpaperButton();

        deleteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        deleteButton.getDrawable().setColorFilter(0x77000000,
                                PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // The dialog is built later in this method, but this listener only runs on
                        // a user touch after onCreate has returned, so the dialog exists by then.
                        deleteDialog.show();
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        deleteButton.invalidate();
                        deleteButton.getDrawable().clearColorFilter();
                        break;
                    }
                }
                return true;
            }
        });

        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.button_anim);

		/*
         * ************* Share Image to Facebook
		 */

        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks only start the press animation and record code 1; the share itself
                // happens in the animation end listener.
                facebookIcon.startAnimation(buttonAnimation);
                pendingShareTarget = 1;
            }
        });

		/*
         * *************** Share Image in whatsapp
		 */

        whatsappIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                whatsappIcon.startAnimation(buttonAnimation);
                // Code 2, dispatched when the shared animation ends.
                pendingShareTarget = 2;
            }
        });

		/*
         * ********* Share Image to Twitter
		 */

        twitterIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                twitterIcon.startAnimation(buttonAnimation);
                // Code 3, dispatched when the shared animation ends.
                pendingShareTarget = 3;
            }
        });

		/*
         * *********** More options to share ***************
		 */

        moreIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                moreIcon.startAnimation(buttonAnimation);
                // Code 6 opens the unrestricted chooser through shareImage.
                pendingShareTarget = 6;
            }
        });

		/*
         * **************Share Image in Instagram
		 */

        instagramIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                instagramIcon.startAnimation(buttonAnimation);
                // Code 4, dispatched when the shared animation ends.
                pendingShareTarget = 4;
            }
        });

		/*
         * ****************Share Image in Mail
		 */
        mailIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mailIcon.startAnimation(buttonAnimation);
                // Code 5 builds the mail-style send intent, with no check for an installed app.
                pendingShareTarget = 5;
            }
        });

		/*---------------------set Image as wall paper*-----------*/
        setWallButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Unlike the other buttons, each case here returns directly, so there is no
                // fall-through between cases.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        setWallButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        return true;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        setWallButton.getDrawable().clearColorFilter();
                        setWallButton.invalidate();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        File root = new File(sharePath);
                        // Returning false here, before the filter is cleared, stops the copy when
                        // the source image no longer exists.
                        if (!root.exists()) {
                            return false;
                        }
                        // Copies always go to one fixed file in a hidden folder under the app's
                        // directory on external storage, so each new wallpaper overwrites the
                        // previous copy.
                        File wallPaperFile = new File(Environment
                                .getExternalStorageDirectory()
                                + "/"
                                + AppConstants.appName + "/.wallpaper/wallpaper.png");
                        // The parent folder must exist first, or createNewFile throws IOException.
                        wallPaperFile.getParentFile().mkdirs();
                        try {
                            if (!wallPaperFile.exists()) {
                                wallPaperFile.createNewFile();
                            }

                            if (copyFile(root, wallPaperFile) && sharePath != null) {

                                // Stores the copied file's path under "bgImagePref" in the default
                                // preferences, so it can be read back under that key.
                                SharedPreferences sharedPreferences = PreferenceManager
                                        .getDefaultSharedPreferences(ShareActivityMain.this);
                                SharedPreferences.Editor editor = sharedPreferences
                                        .edit();
                                editor.putString("bgImagePref", wallPaperFile
                                        .getAbsolutePath());
                                editor.apply();
                                Intent i = new Intent();

                                // Above API 15 the intent opens the preview for the SunsetClock
                                // component directly; on older versions only the general live
                                // wallpaper chooser can be opened, so a custom toast layout is
                                // shown as well.
                                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    String packageName = SunsetClock.class
                                            .getPackage().getName();
                                    String className = SunsetClock.class
                                            .getCanonicalName();

                                    i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                    i.putExtra(
                                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            new ComponentName(packageName,
                                                    className));

                                } else {
                                    i
                                            .setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater.inflate(
                                            R.layout.my_toast,
                                            findViewById(R.id.custom_toast_layout));

                                    Toast toast = new Toast(
                                            getApplicationContext());
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setView(layout);
                                    toast.show();
                                }
                                // The request code 0 is passed with the wallpaper intent.
                                startActivityForResult(i, 0);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Clears the pressed filter whether or not the copy succeeded or threw.
                        setWallButton.getDrawable().clearColorFilter();
                        setWallButton.invalidate();
                        return true;
                    }
                }
                return true;
            }
        });

		/*------------ Delete Dialog box--------*/
        deleteDialog = new Dialog(this,
                R.style.DialogSlideAnimationTopDown);
        // The title feature must be requested before the dialog's content view is set.
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog becomes the view's container through
        // setContentView.
        View view = inflater.inflate(R.layout.alert_dialog, null);
        deleteDialog.setContentView(view);
        deleteDialog.setCancelable(true);
        // A transparent window background leaves only the inflated layout visible.
        deleteDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        deleteDialog.getWindow().setGravity(Gravity.CENTER);

        Button noButton = view.findViewById(R.id.no);
        Button yesButton = view.findViewById(R.id.yes);

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.cancel();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always closes; the file is deleted, the result set and the screen
                // finished only when the file still exists, so a missing file just closes the
                // dialog.
                deleteDialog.cancel();
                if (new File(sharePath).exists()) {
                    FileDeleter.deleteFile(sharePath);
                    Intent intent = getIntent();
                    // Reuses the launching intent as the result data, so the caller gets back its
                    // own extras plus "deleted_path".
                    intent.putExtra("deleted_path",sharePath);
                    ShareActivityMain.this.setResult(Activity.RESULT_OK, intent);
                    wasDeleted = true;
                    ShareActivityMain.this.finish();
                }
            }
        });

        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after whichever share icon started the shared animation; the recorded code
                // picks the target.
                switch (pendingShareTarget) {
                    case 1: {
                        pendingShareTarget = 0;
                        // Checked first because the intent below is restricted to that one
                        // package; when the package is absent a toast is shown and no intent is
                        // sent.
                        appInstalled = isPackageInstalled("com.facebook.katana");
                        if (appInstalled) {

                            // Share to facebook

                            try {
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM,
                                        getShareUri());
                                share.setType("image/*");
                                // The package restriction is kept inside the chooser, so the
                                // chooser only offers that app's share targets.
                                share.setPackage("com.facebook.katana");
                                startActivity(Intent.createChooser(share,
                                        "Share Image"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Facebook is not currently installed on your phone",
                                    Toast.LENGTH_LONG).show();
                        }

                        break;
                    }
                    case 2: {
                        pendingShareTarget = 0;
                        appInstalled = isPackageInstalled("com.whatsapp");
                        if (appInstalled) {
                            try {
                                // Any failure while building or starting the intent, including
                                // getShareUri throwing, is caught and shown in a toast.
                                Uri uri = getShareUri();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setPackage("com.whatsapp");
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                sendIntent.setType("image/*");
                                // Lets the receiving app read the content URI from the
                                // FileProvider.
                                sendIntent
                                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(sendIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "WhatsApp is not currently installed on your phone",
                                    Toast.LENGTH_LONG).show();
                        }

                        break;
                    }
                    case 3: {
                        pendingShareTarget = 0;
                        appInstalled = isPackageInstalled("com.twitter.android");
                        if (appInstalled) {

                            try {
                                Uri uri = getShareUri();
                                Intent tweetIntent = new Intent();
                                tweetIntent.setAction(Intent.ACTION_SEND);
                                tweetIntent.setPackage("com.twitter.android");
                                tweetIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                tweetIntent.setType("image/*");
                                // Grants the receiving app read access to the content URI.
                                tweetIntent
                                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(tweetIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Twitter is not currently installed on your phone",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case 4: {
                        pendingShareTarget = 0;
                        appInstalled = isPackageInstalled("com.instagram.android");
                        if (appInstalled) {

                            // Share to Instagram

                            try {
                                Uri uri = getShareUri();
                                Intent instagramIntent = new Intent();
                                instagramIntent.setAction(Intent.ACTION_SEND);
                                instagramIntent.setPackage("com.instagram.android");
                                instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                instagramIntent.setType("image/*");
                                // Grants the receiving app read access to the content URI.
                                instagramIntent
                                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(instagramIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Instagram is not currently installed on your phone",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case 5: {
                        pendingShareTarget = 0;
                        try {
                            Uri uri = getShareUri();
                            // Not restricted to a package, so any app handling image sends is
                            // offered; this case catches Throwable instead of Exception.
                            Intent email = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            email.setType("image/*");
                            if (uri != null) {
                                email.putExtra(Intent.EXTRA_STREAM, uri);
                            }
                            // A fixed text body goes along with the image.
                            email.putExtra(Intent.EXTRA_TEXT, "Pic Editor");
                            startActivity(Intent.createChooser(email,
                                    "Sending email..."));
                        } catch (Throwable t) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Request failed try again: " + t.toString(),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case 6: {
                        pendingShareTarget = 0;

                        // Share to other apps

                        shareImage();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Shows the wallpaper button only for portrait images, judged from currentBitmap. Example: 720
     * by 1280 shows it; 1080 by 1080 hides it, since equal sides do not count as portrait. It is
     * called on start and after every swipe.
     */
    public void updateWallpaperButton() {
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();

        if (imageWidth < imageHeight) {
            setWallButton.setVisibility(View.VISIBLE);
        } else {
            setWallButton.setVisibility(View.GONE);
        }

    }

    // Copy the src file to dst file.
    public static boolean copyFile(File src, File dst) throws IOException {

        // Creates the destination if it does not exist yet; a null dst skips this step.
        if (dst != null && !dst.exists()) {
            dst.createNewFile();
        }

        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try {
            inStream = new FileInputStream(src);
            assert dst != null;
            outStream = new FileOutputStream(dst);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // Copies the source's full size starting at position 0; opening the output stream has
            // already truncated any older file, so no stale bytes remain.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            // True is returned only once the transfer has finished; any exception before that is
            // printed and false is returned, while an IOException from closing the streams is
            // thrown to the caller.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            /* close the streams */
            if (inStream != null)
                inStream.close();
            if (outStream != null)
                outStream.close();
        }
        return false;
    }

    /**
     * Decodes a thumbnail in two passes: the first reads only the dimensions, the second decodes
     * with a power-of-two sample size. Returns null on an IOException.
     */
    private Bitmap decodeSampledBitmap(File picturePath) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are loaded.
            options.inJustDecodeBounds = true;

            try (FileInputStream in = new FileInputStream(picturePath)) {
                BitmapFactory.decodeStream(in, null, options);
            }

            int scale = 1;
            // Doubles the scale while halving again would still leave both sides at 300 or more.
            // Example: 2000 by 1500 reaches 4 (1000 and 750 pass, then 500 and 375 pass, then 250
            // fails), giving about 500 by 375. An image with either side under 600 keeps scale 1.
            while (options.outWidth / scale / 2 >= 300
                    && options.outHeight / scale / 2 >= 300)

                scale *= 2;
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;

            try (FileInputStream in = new FileInputStream(picturePath)) {
                bitmap = BitmapFactory.decodeStream(in, null, options2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Share to other apps

    private void shareImage() {

        try {
            // A content URI from getShareUri is used so the receiving app can read the file.
            Uri uri = getShareUri();

            Intent share = new Intent(Intent.ACTION_SEND);
            // NEW_TASK makes the chooser start in a new task.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Send via"));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    // Another app opens the picture through the FileProvider; a send intent grants it read access.
    private Uri getShareUri() {
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths; each caller catches this in its own try block.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(sharePath));
    }

    /**
     * Reports whether the named package is present: getPackageInfo throws NameNotFoundException
     * when it is absent.
     */
    private boolean isPackageInstalled(String packagename) {

        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * When the full-image overlay is open, back closes it and returns to the share panel instead
     * of leaving; either way the slide transition is set.
     */
    @Override
    public void onBackPressed() {
        if (displayMode == fullImageMode) {
            fullImageLayout.setVisibility(View.INVISIBLE);
            fullImageLayout.startAnimation(fadeOutAnimation);

            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.startAnimation(fadeInAnimation);

            displayMode = 0;
        } else {
            super.onBackPressed();
        }
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
