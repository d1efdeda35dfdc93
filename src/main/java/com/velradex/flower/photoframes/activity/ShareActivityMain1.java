/*
 * Shows a finished or saved picture and lets the user view it full screen, delete it, or send it
 * to another app. onCreate reads the picture path from the launching intent and builds every view,
 * dialog and listener. When the intent marks the launch as a creation, the picture list held by
 * CreationDisplayActivity1 fills a flipper, and fling gestures move through it while keeping
 * sharePath on the shown picture. Each share icon only records a target and starts a shared
 * animation. When that animation ends, its listener builds a send intent from a FileProvider URI
 * for sharePath.
 */
package com.velradex.flower.photoframes.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import com.velradex.flower.photoframes.FileDeleter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ShareActivityMain1 extends Activity {



	/**
	 * Absolute path of the picture that delete, full view and every share act on; set from the
	 * intent, then replaced on each fling.
	 */
	private String sharePath;
	private ImageView gifView;

	/**
	 * Holds only the result of the last isPackageInstalled check; it is written and read inside
	 * the same share case.
	 */
	private boolean targetInstalled;

	Animation buttonAnimation;

	private AViewFlipper photoFlipper;
	private GestureDetector gestureDetector;

	/**
	 * True when the launch extra "isCreation" is set; it selects the flipper over the single image
	 * and shows the delete button.
	 */
	private boolean isCreation;
	private int position;

	/**
	 * 0 means no share is pending; 1 to 6 name the icon last tapped. The shared animation's end
	 * listener reads it and resets it to 0 before sharing.
	 */
	private int pendingShareTarget;





	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The super call runs first so child views still get the event. The detector's result is
		// returned only when it exists, which happens only in creation mode; otherwise the return
		// is false.
		super.dispatchTouchEvent(ev);
		return gestureDetector != null ? gestureDetector.onTouchEvent(ev)
			: false;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.share1);
		// viewState is static, so it is set back here in case an earlier instance left it at 0 or
		// 2.
		viewState = 1;
		// The launching intent must carry extras with a "share_path" string, because later file
		// checks build a File from it.
		sharePath = getIntent().getExtras().getString("share_path");

		facebookView = this.findViewById(R.id.facebook);
		whatsappView = this.findViewById(R.id.whatsapp);
		deleteButton = this.findViewById(R.id.delete);

		twitterView = this.findViewById(R.id.twitter);
		instagramView = this.findViewById(R.id.instagram);
		mailView = this.findViewById(R.id.mail);
		backButton = this.findViewById(R.id.back);
		homeButton = this.findViewById(R.id.home);
		moreView = this.findViewById(R.id.more);
		
		fullImageButton = this.findViewById(R.id.full_image);
		sharePhotoLayout = this.findViewById(R.id.sharephoto);

		cancelButton = this.findViewById(R.id.cancle);

		imageContainer = this.findViewById(R.id.viewimage);
		
		dialogImageView = this.findViewById(R.id.image_dailog);


		fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);
		fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in);

		// Each button here uses the same touch pattern: a dark tint on down, the action on up,
		// then no break, so up falls through to cancel and the tint is cleared. Returning true
		// consumes the touch, so no click listener would fire.
		backButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					backButton.getDrawable().setColorFilter(0x77000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					ShareActivityMain1.this.finish();
					ShareActivityMain1.this.overridePendingTransition(
							R.anim.left_in, R.anim.right_out);
				case MotionEvent.ACTION_CANCEL:
					backButton.invalidate();
					backButton.getDrawable().clearColorFilter();
					break;
				}
				return true;
			}
		});

		homeButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					homeButton.getDrawable().setColorFilter(0x77000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent(
							getApplicationContext(), MainActivity.class);
					// CLEAR_TOP brings an existing MainActivity forward and finishes the
					// activities above it in the same task.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ShareActivityMain1.this.startActivity(intent);
				case MotionEvent.ACTION_CANCEL:
					homeButton.invalidate();
					homeButton.getDrawable().clearColorFilter();
					break;
				}
				return true;
			}
		});

		isCreation = getIntent().getExtras().getBoolean("isCreation", false);

		photoFlipper = findViewById(R.id.viewFlipper);
		if (isCreation) {
			// getInt returns 0 when "position" is missing, so the first creation is then shown.
			position = getIntent().getExtras().getInt("position");
			// Views are added in the same order as creationFiles, so a child index in the flipper
			// equals an index in that list; onFling relies on this.
			for (int i = 0; i < CreationDisplayActivity1.creationFiles
					.size(); i++) {

				ImageView imageView = new ImageView(this);
				imageView
						.setImageBitmap(loadScaledBitmap(new File(
								CreationDisplayActivity1.creationFiles
										.get(i).getAbsolutePath())));
				photoFlipper.addView(imageView);
			}
			if (photoFlipper != null) {
				photoFlipper.setDisplayedChild(position);

			}

			FlingListener flingListener = new FlingListener();
			gestureDetector = new GestureDetector(ShareActivityMain1.this,
					flingListener);
			photoFlipper.setInAnimation(this, android.R.anim.fade_in);
			photoFlipper.setOutAnimation(this, android.R.anim.fade_out);
		}
		gifView = findViewById(R.id.gif);
		// A missing file or an absent gif view shows a toast and calls finish(). The rest of
		// onCreate still runs, so the views used below must still be in the layout.
		if (new File(sharePath).exists() && gifView != null) {
			gifView.requestFocus();
			Bitmap bitmap = BitmapFactory.decodeFile(sharePath);
			gifView.setImageBitmap(bitmap);
		} else {
			Toast.makeText(getApplicationContext(),
					"File not created successfully.Please try to create agian.",
					Toast.LENGTH_LONG).show();
			finish();
		}

		if (isCreation) {
			photoFlipper.setVisibility(View.VISIBLE);
			gifView.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			setTitle("My Creations");
		} else {
			photoFlipper.setVisibility(View.GONE);
			gifView.setVisibility(View.VISIBLE);
		}

		// The confirmation dialog is created further down, but this listener only reads it on a
		// later touch, after onCreate has finished.
		deleteButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					deleteButton.getDrawable().setColorFilter(0x77000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					confirmDialog.show();
				case MotionEvent.ACTION_CANCEL:
					deleteButton.invalidate();
					deleteButton.getDrawable().clearColorFilter();
					break;
				}
				return true;
			}
		});

		// One dialog is built per activity and reused. The transparent window background lets the
		// inflated layout's own shape show, and setCancelable(true) lets back dismiss it.
		confirmDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater vi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.alert_dialog, null, false);
		confirmDialog.setContentView(v);

		confirmDialog.setCancelable(true);
		confirmDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		confirmDialog.getWindow().setGravity(Gravity.CENTER);

		Button no = v.findViewById(R.id.no);
		Button yes = v.findViewById(R.id.yes);

		no.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				confirmDialog.cancel();
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				confirmDialog.cancel();

				// Nothing happens if the file is already gone; the dialog closes and the activity
				// stays open.
				if (new File(sharePath).exists()) {
					FileDeleter.deleteFile(sharePath);

					// The deleted path goes back to the caller in the result intent, and the
					// static flag on ShareActivityMain is raised as well before this screen
					// closes.
					Intent intent = getIntent();
					intent.putExtra("deleted_path", sharePath);
					ShareActivityMain1.this.setResult(Activity.RESULT_OK,
							intent);
					ShareActivityMain.wasDeleted = true;
					ShareActivityMain1.this.finish();
				}
			}
		});


		fullImageButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fullImageButton.getDrawable().setColorFilter(0x77000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					// viewState becomes 2, so onBackPressed closes the full view instead of
					// leaving the activity.
					viewState = fullImageState;
					sharePhotoLayout.setVisibility(View.INVISIBLE);
					sharePhotoLayout.startAnimation(fadeOutAnimation);
					imageContainer.setVisibility(View.VISIBLE);
					
						imageContainer.startAnimation(fadeInAnimation);
						
						

					// The picture is decoded again at full size here, unlike loadScaledBitmap, so
					// a large file costs its full resolution in memory.
					Bitmap btm = BitmapFactory.decodeFile(sharePath);
						dialogImageView.setImageBitmap(btm);

				case MotionEvent.ACTION_CANCEL:
					fullImageButton.invalidate();
					fullImageButton.getDrawable().clearColorFilter();
					break;
				}
				return true;
			}
		});

		cancelButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancelButton.getDrawable().setColorFilter(0x77000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					// Closing the full view sets viewState to 0, the same value onBackPressed
					// uses.
					viewState = 0;
					imageContainer.setVisibility(View.INVISIBLE);
					imageContainer.startAnimation(fadeOutAnimation);
					sharePhotoLayout.setVisibility(View.VISIBLE);
					sharePhotoLayout.startAnimation(fadeInAnimation);
				case MotionEvent.ACTION_CANCEL:
					cancelButton.invalidate();
					cancelButton.getDrawable().clearColorFilter();
					break;
				}
				return true;
			}
		});

		// All six share icons share one Animation instance and one listener. The icon tapped last
		// before the animation ends decides the target, because each tap overwrites
		// pendingShareTarget.
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.button_anim);

		facebookView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				facebookView.startAnimation(buttonAnimation);
				pendingShareTarget = 1;

			}
		});

		whatsappView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				whatsappView.startAnimation(buttonAnimation);
				pendingShareTarget = 2;
			}
		});

		twitterView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				twitterView.startAnimation(buttonAnimation);
				pendingShareTarget = 3;
			}
		});


		moreView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				moreView.startAnimation(buttonAnimation);
				pendingShareTarget = 6;
			}
		});

		instagramView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				instagramView.startAnimation(buttonAnimation);
				pendingShareTarget = 4;
			}
		});

		mailView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mailView.startAnimation(buttonAnimation);
				pendingShareTarget = 5;
			}
		});

		buttonAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Each case clears pendingShareTarget first, so an animation ending later, with no
				// new tap, falls through every case and does nothing.
				switch (pendingShareTarget) {
				case 1:
					pendingShareTarget = 0;
					// The check is by package name. A missing app shows a toast and no intent is
					// sent; the Facebook case also wraps its package-bound intent in a chooser.
					targetInstalled = isPackageInstalled("com.facebook.katana");
					if (targetInstalled)

					{
						try {
							Intent share = new Intent(Intent.ACTION_SEND);
							share.putExtra(Intent.EXTRA_STREAM, getShareUri());
							share.setType("image/*");
							share.setPackage("com.facebook.katana");
							startActivity(Intent.createChooser(share,
									"Share Image"));
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								"Facebook is not currently installed on your phone",
								Toast.LENGTH_LONG).show();
					}

					break;
				case 2:
					pendingShareTarget = 0;
					targetInstalled = isPackageInstalled("com.whatsapp");
					// The WhatsApp, Twitter and Instagram cases start the app directly with a read
					// grant on the content URI; a failure is shown in a toast.
					if (targetInstalled)
					{
						try {
							Uri uri = getShareUri();
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.setPackage("com.whatsapp");
							shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
							shareIntent.setType("image/*");
							shareIntent
									.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(shareIntent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								"WhatsApp is not currently installed on your phone",
								Toast.LENGTH_LONG).show();
					}
					break;

				case 3:
					pendingShareTarget = 0;
					targetInstalled = isPackageInstalled("com.twitter.android");
					if (targetInstalled)
						{
						try {
							Uri uri = getShareUri();
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.setPackage("com.twitter.android");
							shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
							shareIntent.setType("image/*");
							shareIntent
									.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(shareIntent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								"Twitter is not currently installed on your phone",
								Toast.LENGTH_LONG).show();
					}
					break;

				case 4:
					pendingShareTarget = 0;
					targetInstalled = isPackageInstalled("com.instagram.android");
					if (targetInstalled)
					{
						try {
							Uri uri = getShareUri();
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.setPackage("com.instagram.android");
							shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
							shareIntent.setType("image/*");
							shareIntent
									.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(shareIntent);

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(
								getApplicationContext(),
								"Instagram is not currently installed on your phone",
								Toast.LENGTH_LONG).show();
					}
					break;

				// The mail case checks no package. It offers a chooser for any app that takes an
				// image send, adds fixed body text, and catches Throwable rather than Exception.
				case 5:
					pendingShareTarget =0;
					try {
						Uri uri = getShareUri();

						Intent emailIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						emailIntent.setType("image/*");

						// The stream extra is added only when a URI came back, so the chooser
						// still opens without an attachment.
						if (uri != null) {
							emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
						}

						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
								"Pic Editor");
						startActivity(Intent.createChooser(emailIntent,
								"Sending email..."));
					} catch (Throwable t) {
						Toast.makeText(getApplicationContext(),
								"Request failed try again: " + t.toString(),
								Toast.LENGTH_LONG).show();
					}
					break;
					// "More" hands off to shareViaChooser, which lists every app that accepts the
					// image.
					case 6:
						pendingShareTarget = 0;
						shareViaChooser();
						break;
				}

			}
		});

	}

	/**
	 * Returns a bitmap decoded at a power-of-two sample size, or null if either read throws
	 * IOException. The first pass, with inJustDecodeBounds, reads only the width and height. The
	 * file is opened twice because that first pass consumes the stream.
	 */
	private Bitmap loadScaledBitmap(File file) {
		Bitmap b = null;
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(file)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			int scale = 1;
			// Double the sample size while both halved sides stay at least 300 px
			while (options.outWidth / scale / 2 >= 300
					&& options.outHeight / scale / 2 >= 300) {
				scale *= 2;
			}

			BitmapFactory.Options newOptions = new BitmapFactory.Options();
			newOptions.inSampleSize = scale;
			try (FileInputStream in = new FileInputStream(file)) {
				b = BitmapFactory.decodeStream(in, null, newOptions);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;

	}

	/**
	 * Left and right flings step the flipper and keep sharePath pointing at the picture now shown,
	 * so delete, full view and shares follow the flipper.
	 */
	class FlingListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			{
				if (photoFlipper != null) {
					// A start x greater than the end x is a leftward swipe and moves to the next
					// child. Equal x values change nothing.
					if (e1.getX() > e2.getX()) {
						photoFlipper.invalidate();
						photoFlipper.showNext();

						sharePath = CreationDisplayActivity1.creationFiles
								.get(photoFlipper.getDisplayedChild())
								.getAbsolutePath();
					}
					if (e1.getX() < e2.getX()) {
						photoFlipper.invalidate();
						photoFlipper.showPrevious();

						sharePath = CreationDisplayActivity1.creationFiles
								.get(photoFlipper.getDisplayedChild())
								.getAbsolutePath();

					}
				}

			}
			// The base listener's result is returned, so this value, not the page change, becomes
			// dispatchTouchEvent's return.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * Sends the current picture through a system chooser titled "Send via". Any failure is printed
	 * and shown in a toast with the exception text.
	 */
	private void shareViaChooser() {
		try {
			Uri uri = getShareUri();
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent, "Send via"));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Built from the current sharePath on every call, so it follows flings. Another app opens the
	 * picture through the FileProvider; a send intent grants it read access.
	 */
	private Uri getShareUri() {
		// The authority is the app's package name plus ".fileprovider". getUriForFile throws
		// IllegalArgumentException when the file lies outside the provider's configured paths;
		// each share call catches that.
		return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(sharePath));
	}

	/**
	 * Returns true when the package manager has information for the package name, and false only
	 * on NameNotFoundException.
	 */
	private boolean isPackageInstalled(String pkgName) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);

		} catch (NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Static, so it is shared by all instances: 1 at start (onCreate sets it back), 2
	 * (fullImageState) while the full image is shown, 0 after it is closed.
	 */
	public static int viewState = 1;
	/**
	 * Share icons; tapping one plays buttonAnimation and records its target number in
	 * pendingShareTarget.
	 */
	private ImageView facebookView;
	private ImageView whatsappView;
	private ImageView twitterView;
	private ImageView instagramView;
	private ImageView mailView;
	private ImageView moreView;

	/**
	 * Container for the full-size view; dialogImageView inside it gets the picture when the
	 * full-image button is released.
	 */
	private RelativeLayout imageContainer;
	private ImageView dialogImageView;

	/**
	 * Value of viewState while the full image is shown; an instance field compared against the
	 * static viewState.
	 */
	public int fullImageState = 2;
	private Animation fadeOutAnimation;
	private Animation fadeInAnimation;
	private ImageButton backButton;
	private ImageButton homeButton;
	private ImageButton fullImageButton;
	private LinearLayout sharePhotoLayout;
	private ImageButton cancelButton;
	private ImageButton deleteButton;

	/**
	 * Delete confirmation; its yes button deletes the file and returns the path to the caller.
	 */
	private Dialog confirmDialog;

	@Override
	public void onBackPressed() {
		// While the full image is up, back hides it and shows the share layout again, and the
		// activity stays. The slide transition below is applied in both branches.
		if (viewState == fullImageState) {
			imageContainer.setVisibility(View.INVISIBLE);
			imageContainer.startAnimation(fadeOutAnimation);
			sharePhotoLayout.setVisibility(View.VISIBLE);
			sharePhotoLayout.startAnimation(fadeInAnimation);
			viewState = 0;
		} else {
			super.onBackPressed();
		}
		this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
