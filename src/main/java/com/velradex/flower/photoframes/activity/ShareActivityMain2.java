/*
 * Shows a saved picture and lets the user send it to other apps. onCreate reads the file path from
 * the launching intent's "share_path" extra and decodes it into a preview. It then wires touch
 * handlers for back, home, full-image and cancel, plus click handlers for six share buttons. A
 * share click only starts the shared button animation and records a target number in
 * pendingShareTarget. The animation's end listener does the work: it turns the path into a
 * FileProvider content URI and starts a send intent. viewState records whether the full-size
 * overlay is open, and that decides what the back key does.
 */
package com.velradex.flower.photoframes.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import com.velradex.flower.photoframes.R;

import java.io.File;

public class ShareActivityMain2 extends Activity {

	/**
	 * Path from the "share_path" extra; it is decoded for the preview and the full view, and
	 * getShareUri wraps it for every share. It is null when the extra is absent.
	 */
	private String sharePath;
	private ImageButton backButton, fullImageButton, cancelButton;
	ImageView facebookImage, whatsappImage, twitterImage, instagramImage,
	mailImage, gifImage, moreImage;
	private ImageView dialogImage;
	/**
	 * One animation object is shared by all six share buttons, and its single end listener cannot
	 * tell which button ran it, so pendingShareTarget carries that.
	 */
	Animation buttonAnimation;
	/**
	 * Each fade is reused for whichever layout is hiding or showing, so the share panel and the
	 * image overlay swap with one fading out while the other fades in.
	 */
	private Animation fadeInAnimation, fadeOutAnimation;

	/**
	 * Overlay holding dialogImage at full size; the full_image button shows it and cancel or back
	 * hides it. shareLayout below is the panel it replaces.
	 */
	private RelativeLayout viewImageLayout;
	private LinearLayout shareLayout;
	// Share target chosen on click, handled once the button animation ends
	private int pendingShareTarget;

	/**
	 * Static, but set back to 1 in onCreate, as each screen opens with the full image closed. Only
	 * a value equal to fullViewState (2) changes what back does.
	 */
	public static int viewState=1;
	/**
	 * Instance value that the full-image handler copies into the static viewState and that
	 * onBackPressed compares against.
	 */
	public int fullViewState=2;

	private ImageButton homeButton;
	/**
	 * Result of the most recent isPackageInstalled check, rewritten before each app-specific
	 * share.
	 */
	private boolean targetInstalled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.share2);
		viewState = 1;

		Bundle extras = getIntent().getExtras();
		sharePath = extras.getString("share_path");
		facebookImage = findViewById(R.id.facebook);
		whatsappImage = findViewById(R.id.whatsapp);
		twitterImage = findViewById(R.id.twitter);
		instagramImage = findViewById(R.id.instagram);
		mailImage = findViewById(R.id.mail);
		backButton = findViewById(R.id.back);
		homeButton = findViewById(R.id.home);
		moreImage = findViewById(R.id.more);
		fullImageButton = findViewById(R.id.full_image);
		shareLayout = findViewById(R.id.sharephoto);
		cancelButton = findViewById(R.id.cancle);
		viewImageLayout = findViewById(R.id.viewimage);
		dialogImage = findViewById(R.id.image_dailog);

		// Both fades are loaded once from the application context and reused by every later panel
		// swap.
		fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);
		fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in);

		// A touch listener rather than a click listener lets the icon darken on ACTION_DOWN.
		// Returning true from DOWN keeps the later UP and CANCEL events coming to this listener.
		backButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					backButton.getDrawable().setColorFilter(0x77000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				}
				case MotionEvent.ACTION_UP: {
					finish();
					// The exit slide is requested right after finish so that it applies to this
					// activity's close.
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}
				// falls through to clear the pressed tint
				case MotionEvent.ACTION_CANCEL: {
					backButton.invalidate();
					backButton.getDrawable().clearColorFilter();
					break;
				}
				}
				return true;
			}

		});
		
		// Same press tint as back. On release it starts MainActivity, and FLAG_ACTIVITY_CLEAR_TOP
		// closes activities above an existing MainActivity in the task instead of stacking
		// another. With no break, UP then runs the CANCEL code and clears the tint.
		homeButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					homeButton.getDrawable().setColorFilter(0x77000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				}
				case MotionEvent.ACTION_UP: {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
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

		gifImage = findViewById(R.id.gif);
		// Without the saved file there is nothing to share, so the user is told and the activity
		// finishes. A failed save passes no path at all.
		if (sharePath != null && new File(sharePath).exists() && gifImage!=null) {
			gifImage.requestFocus();
			Bitmap bitmap =BitmapFactory.decodeFile(sharePath);
			gifImage.setImageBitmap(bitmap);
		} else {
			Toast.makeText(
					getApplicationContext(),
					"File not created successfully.Please try to create agian.",
					Toast.LENGTH_LONG).show();
			// finish only schedules the close, so onCreate keeps running and still attaches every
			// listener below.
			finish();
		}
		fullImageButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					fullImageButton.getDrawable().setColorFilter(0x77000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				}
				case MotionEvent.ACTION_UP: {
					// Marks the overlay as open so that the back key closes it instead of leaving
					// the screen.
					viewState=fullViewState;
					shareLayout.setVisibility(View.INVISIBLE);
					shareLayout.startAnimation(fadeOutAnimation);
					viewImageLayout.setVisibility(View.VISIBLE);
					viewImageLayout.startAnimation(fadeInAnimation);
					// The file is decoded again each time the overlay opens. No break follows, so
					// UP continues into CANCEL and clears the pressed tint.
					Bitmap bitmap = BitmapFactory.decodeFile(sharePath);
						dialogImage.setImageBitmap(bitmap);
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

		cancelButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					cancelButton.getDrawable().setColorFilter(0x77000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				}
				case MotionEvent.ACTION_UP: {
					// Sets 0, not 1; onBackPressed only tests for 2, so either closed value lets
					// back leave the screen.
					viewState = 0;
					viewImageLayout.setVisibility(View.INVISIBLE);
					viewImageLayout.startAnimation(fadeOutAnimation);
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

		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.button_anim);

		// Each share button only plays buttonAnimation and stores a target number, which picks the
		// case run in onAnimationEnd. The six buttons use 1 to 6, with the more button taking 6.
		// The number stays until the animation ends, so a second tap before then replaces it.
		facebookImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				facebookImage.startAnimation(buttonAnimation);
				pendingShareTarget = 1;
			}
		});

		whatsappImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				whatsappImage.startAnimation(buttonAnimation);
				pendingShareTarget = 2;
			}
		});

		twitterImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				twitterImage.startAnimation(buttonAnimation);
				pendingShareTarget = 3;
			}
		});

		moreImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moreImage.startAnimation(buttonAnimation);
				pendingShareTarget = 6;
			}
		});

		instagramImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				instagramImage.startAnimation(buttonAnimation);
				pendingShareTarget = 4;
			}
		});

		mailImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mailImage.startAnimation(buttonAnimation);
				pendingShareTarget = 5;
			}
		});

		// A single listener serves all six buttons, because they all run this same animation
		// object.
		buttonAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent;
				// Example: tapping the more button stores 6. When the animation ends, case 6
				// resets the field to 0 and calls shareWithChooser. A value of 0 matches no case,
				// so nothing happens.
				switch (pendingShareTarget) {
				case 1: {
					// The field is cleared first, so a stale value cannot trigger this share again
					// on a later animation end.
					pendingShareTarget=0;
					// The package is checked before any intent is built, so a missing app gets its
					// own named message.
					targetInstalled = isPackageInstalled("com.facebook.katana");
					if (targetInstalled) {
						try {
							intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_STREAM,
									getShareUri());
							intent.setType("image/*");
							intent.setPackage("com.facebook.katana");
							// The chooser wraps an intent already limited to one package, so it
							// lists only that app's matching activities.
							startActivity(Intent.createChooser(intent,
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
				}
				case 2: {
					pendingShareTarget=0;
					targetInstalled = isPackageInstalled("com.whatsapp");
					if (targetInstalled) {
						
						try {
							Uri uri = getShareUri();
							Intent i = new Intent();
							i.setAction(Intent.ACTION_SEND);
							i.setPackage("com.whatsapp");
							i.putExtra(Intent.EXTRA_STREAM, uri);
							i.setType("image/*");
							i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							// Started directly with no chooser. If the app has no activity that
							// accepts an image send, the exception lands in the catch below and is
							// shown as a toast.
							startActivity(i);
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
				}
				case 3: {
					pendingShareTarget=0;
					// Same steps as the previous case, with a different package name.
					targetInstalled = isPackageInstalled("com.twitter.android");
					if (targetInstalled) {
						try {
							Uri uri = getShareUri();

							Intent i = new Intent();
							i.setAction(Intent.ACTION_SEND);
							i.setPackage("com.twitter.android");
							i.putExtra(Intent.EXTRA_STREAM, uri);
							i.setType("image/*");
							i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(i);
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
				}
				case 4: {
					pendingShareTarget=0;
					// Same steps again, for another package.
					targetInstalled = isPackageInstalled("com.instagram.android");
					if (targetInstalled) {
						try {
							Uri uri = getShareUri();

							Intent i = new Intent();
							i.setAction(Intent.ACTION_SEND);
							i.setPackage("com.instagram.android");
							i.putExtra(Intent.EXTRA_STREAM, uri);
							i.setType("image/*");
							i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(i);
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
				}
				
				case 5: {
					pendingShareTarget=0;
					// Unlike the app cases there is no install check and no package, so the
					// chooser lists every app that accepts an image send, and EXTRA_TEXT adds a
					// caption. Catching Throwable routes errors as well as exceptions to the
					// toast.
					try {
						Uri uri = getShareUri();
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						if (uri != null) {
							intent.putExtra(Intent.EXTRA_STREAM, uri);
						}
						intent.putExtra(Intent.EXTRA_TEXT, "Pic Editor");
						
						startActivity(Intent.createChooser(intent,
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
					pendingShareTarget=0;
					shareWithChooser();
					break;
				}
				}
			}
		});
	}

	/**
	 * Lets the user pick any app that accepts an image. A failure is shown in a toast.
	 */
	private void shareWithChooser() {
		try {
			Uri uri = getShareUri();
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			// Reaches the same set of apps as case 5, but without the caption text.
			startActivity(Intent.createChooser(intent, "Send via"));
		} catch (Exception e) {
			
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Request failed try again: " + e.toString(), Toast.LENGTH_LONG).show();
		}

	}

	// Another app opens the picture through the FileProvider; a send intent grants it read access.
	private Uri getShareUri() {
		// A null sharePath makes new File throw NullPointerException. A path outside the
		// provider's configured roots makes getUriForFile throw IllegalArgumentException. Every
		// caller sits in a try block that turns either exception into a toast.
		return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(sharePath));
	}

	/**
	 * Asks PackageManager for the package's info and discards the result. Only whether the lookup
	 * throws NameNotFoundException matters, and that gives false for an absent app.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// Only 2 means the overlay is open; back then swaps the panels and stays on this screen.
		// Any other value, 0 or 1, lets the activity close as normal.
		if (viewState == fullViewState) {
			viewImageLayout.setVisibility(View.INVISIBLE);
			viewImageLayout.startAnimation(fadeOutAnimation);
			shareLayout.setVisibility(View.VISIBLE);
			shareLayout.startAnimation(fadeInAnimation);
			viewState = 0;
		} else {
			super.onBackPressed();
		}
		// Runs in both branches, so the slide is requested even when back only closes the overlay.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

}
