/*
 * Builds a square framed-photo composition. A background drawable is stretched over the main area
 * and cut to a centred square, a mask erases a window in it, and a frame is drawn on top, while a
 * photo picked from the gallery is shown in a MyImageView for positioning. Confirming the photo
 * bakes photo, mask and frame into a bitmap, which joins image stickers and styled text bitmaps as
 * StickerViews on one layer; the static currentStickerView marks the one in edit mode. Text style
 * lives in static fields that the text dialog resets on opening, and anything that draws the
 * square needs squareSize, actualWidth and actualHeight from the first layout pass. Saving
 * captures the sticker layer, crops its empty border on a background thread, writes a PNG and
 * opens the share screen with its path.
 */
package com.velradex.flower.photoframes.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velradex.flower.photoframes.AppConstants;
import com.velradex.flower.photoframes.R;
import com.velradex.flower.photoframes.adapter.ImageAdapter;
import com.velradex.flower.photoframes.adapter.ImageAdapter.BackgroundClickListener;
import com.velradex.flower.photoframes.adapter.ImageAdapter.FrameClickListener;
import yuku.ambilwarna.AmbilWarnaDialog;
import com.velradex.flower.photoframes.dialog.LoadingDialog;
import com.velradex.flower.photoframes.discreteseekbar.DiscreteSeekBar;
import com.velradex.flower.photoframes.sticker.StickerView;
import com.velradex.flower.photoframes.views.ClassicView;
import com.velradex.flower.photoframes.views.MyImageView;
import com.velradex.flower.photoframes.views.StrokeTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements the adapter's background and frame click interfaces so the activity itself can be
 * handed to each ImageAdapter; the gesture listener callbacks all do nothing.
 */
@SuppressLint("ClickableViewAccessibility")
public class VerticalImageActivity extends Activity implements
		OnGestureListener, BackgroundClickListener, FrameClickListener {

	/**
	 * Image stickers, indexed by StickersActivity.selectedPosition when that activity returns to
	 * request 10, so any position it reports must be below this array's length of 45.
	 */
	Integer[] stickerResIds={R.drawable.sticker1,R.drawable.sticker2,R.drawable.sticker3,R.drawable.sticker4,R.drawable.sticker5,R.drawable.sticker6,R.drawable.sticker7,R.drawable.sticker8,R.drawable.sticker9,R.drawable.sticker10,R.drawable.sticker11,R.drawable.sticker12,R.drawable.sticker13,R.drawable.sticker14,R.drawable.sticker15,R.drawable.sticker16,R.drawable.sticker17,R.drawable.sticker18,R.drawable.sticker19,R.drawable.sticker20,R.drawable.sticker21,R.drawable.sticker22,R.drawable.sticker23,R.drawable.sticker24,R.drawable.sticker25,R.drawable.sticker26,R.drawable.sticker27,R.drawable.sticker28,R.drawable.sticker29,R.drawable.sticker30,R.drawable.sticker31,R.drawable.sticker32,R.drawable.sticker33,R.drawable.sticker34,R.drawable.sticker35,R.drawable.sticker36,R.drawable.sticker37,R.drawable.sticker38,R.drawable.sticker39,R.drawable.sticker40,R.drawable.sticker41,R.drawable.sticker42,R.drawable.sticker43,R.drawable.sticker44,R.drawable.sticker45};
	/**
	 * photoLayout and stickerlayout2 are resized to the measured square; stickersLayout holds
	 * every StickerView and is what gets captured on save; mainLayout is measured for the square
	 * and is made visible for placing a photo, then hidden again by done or back.
	 */
	private RelativeLayout photoLayout, stickersLayout, mainLayout;
	private ImageButton bgButton, framesButton, stickersButton, textButton;
	/**
	 * backgroundimage and backgroundimage1 both show the chosen full background; frameimage holds
	 * the square rendered by renderPreview and is also captured by done; maskimage shows the
	 * current mask drawable.
	 */
	private ImageView backgroundimage, backgroundimage1, frameimage, maskimage;
	/**
	 * Shared edit state: onBackPressed closes the background or frame panel when this holds
	 * MODE_BACKGROUND or MODE_FRAME, and otherwise leaves the activity. 0 marks no open panel; the
	 * start value 1 matches neither branch.
	 */
	public static int editMode = 1;
	public static Animation slideInAnim,slideOutAnim;
	public static ImageButton optionsButton;
	/**
	 * Text dialog modes stored in editMode; none equals MODE_BACKGROUND or MODE_FRAME, so
	 * onBackPressed treats them like no open panel.
	 */
	public static int MODE_TEXT = 4, MODE_TEXT_TYPE = 5,
			MODE_TEXT_BORDER = 6, MODE_TEXT_SHADOW = 7, MODE_TEXT_OPACITY = 8;
	public int MODE_BACKGROUND = 2, MODE_FRAME = 3;
	/**
	 * Typeface of the text being styled, set by applyFont and not reset between dialogs, so a new
	 * text keeps the last chosen font. While null, Paint falls back to the default typeface.
	 */
	public static Typeface textTypeface;
	/**
	 * Text typed into the input dialog; null after each showTextDialog until the first entry, and
	 * every style change is skipped while it is null.
	 */
	public String text=null;
	private MyImageView photoView;
	private LinearLayout predefinedLayout1;
	public static Dialog changePhotoDialog;
	/**
	 * Decoded and rotated gallery photo being placed; done draws it through photoView's matrix,
	 * and it is set back to null once baked or abandoned.
	 */
	private Bitmap bitmap;
	/**
	 * Picked images are copied here before decoding, so BitmapFactory and ExifInterface can read a
	 * plain file path.
	 */
	private File tempFile;
	/**
	 * The one sticker in edit mode; static, as the static clearSelection reads it.
	 */
	private static StickerView currentStickerView;
	private Animation anim_up;
	ClassicView textPreview;
	public static Dialog textDialog;
	private Dialog editTextDialog;
	private ImageButton done;
	private RelativeLayout stickerlayout2;
	private ImageButton backButton;
	/**
	 * These are flip types for flipBitmap, not edit modes, even though FLIP_HORIZONTAL shares the
	 * value 2 with MODE_BACKGROUND.
	 */
	public static final int FLIP_VERTICAL=1;
	public static final int FLIP_HORIZONTAL=2;
	private final int TEXT_SCALE=1;
	public static LinearLayout fontLayout, borderLayout, shadowLayout,opacityLayout;
	/**
	 * Style of the text being built, read by refreshTextPreview and the ok handler. showTextDialog
	 * resets every one of these except textColor, which carries over from the previous text.
	 */
	public static int textColor = Color.WHITE, borderColor = 0,
			shadowColor = 0;
	int textIndex = -1;
	public static int shadowOffset = 0, borderWidth = 1;
	/**
	 * View alpha for the text sticker: 1 when the dialog opens, then 0 to 0.99 once the opacity
	 * slider moves.
	 */
	public static float opacity = 1.0f;
	public static boolean textDialogOpen = false;
	private LinearLayout predefined_lay;
	private RecyclerView bg_view1, bg_view2;
	/**
	 * Thumbnails, parallel by index to backgroundIds below.
	 */
	private int[] backgroundThumbnails={R.drawable.bgic8,R.drawable.bgic5,R.drawable.bgic6,R.drawable.bgic2,R.drawable.bgic7,R.drawable.bgic10,
			R.drawable.bgic122,R.drawable.bg144ic,R.drawable.bgic1,R.drawable.bg155ic,R.drawable.bgic133,R.drawable.bgic3,R.drawable.bgic9,R.drawable.bgic111,R.drawable.bgic4,R.drawable.bgic144};
	/**
	 * Full-size backgrounds drawn by renderPreview and shown in both background image views,
	 * picked by currentBackground.
	 */
	private int[] backgroundIds={R.drawable.bg8,R.drawable.bg5,R.drawable.bg6,R.drawable.bg2,R.drawable.bg7,R.drawable.bg10,
			R.drawable.bg122,R.drawable.bg144,R.drawable.bg1,R.drawable.bg155,R.drawable.bg133,R.drawable.bg3,R.drawable.bg9,R.drawable.bg111,R.drawable.bg4,R.drawable.bg166};
	/**
	 * Frame thumbnails, parallel by index to frameIds and maskIds.
	 */
	private int[] frameThumbnails={R.drawable.frameic1,R.drawable.frameic2,R.drawable.frameic3,R.drawable.frameic4,R.drawable.frameic5,
			R.drawable.frameic6,R.drawable.frameic7,R.drawable.frameic8,R.drawable.frameic9,R.drawable.frameic10,
			R.drawable.frameic11,R.drawable.frameic12,R.drawable.frameic13,R.drawable.frameic14,R.drawable.frameic15,
			R.drawable.frameic16,R.drawable.frameic17,R.drawable.frameic18,R.drawable.frameic19,R.drawable.frameic20,
			R.drawable.frameic21,R.drawable.frameic22,R.drawable.frameic23,R.drawable.frameic24,R.drawable.frameic25,
			R.drawable.frameic26,R.drawable.frameic27,R.drawable.frameic28,R.drawable.frameic29,R.drawable.frameic30,
			R.drawable.frameic31,R.drawable.frameic32,R.drawable.frameic33,R.drawable.frameic34,R.drawable.frameic35,
			R.drawable.frameic36,R.drawable.frameic37,R.drawable.frameic38,R.drawable.frameic39,R.drawable.frameic40,};
	
	/**
	 * Frame overlays drawn over the masked square, both in renderPreview and when done bakes the
	 * photo.
	 */
	private int[] frameIds={R.drawable.frame1,R.drawable.frame2,R.drawable.frame3,R.drawable.frame4,R.drawable.frame5,
			R.drawable.frame6,R.drawable.frame7,R.drawable.frame8,R.drawable.frame9,R.drawable.frame10,
			R.drawable.frame11,R.drawable.frame12,R.drawable.frame13,R.drawable.frame14,R.drawable.frame15,
			R.drawable.frame16,R.drawable.frame17,R.drawable.frame18,R.drawable.frame19,R.drawable.frame20,
			R.drawable.frame21,R.drawable.frame22,R.drawable.frame23,R.drawable.frame24,R.drawable.frame25,
			R.drawable.frame26,R.drawable.frame27,R.drawable.frame28,R.drawable.frame29,R.drawable.frame30,
			R.drawable.frame31,R.drawable.frame32,R.drawable.frame33,R.drawable.frame34,R.drawable.frame35,
			R.drawable.frame36,R.drawable.frame37,R.drawable.frame38,R.drawable.frame39,R.drawable.frame40,};


	/**
	 * Masks are used two ways: renderPreview erases the background where the mask has alpha
	 * (DST_OUT), and done keeps the photo only where it has alpha (DST_IN), so the photo fills
	 * exactly the window the preview leaves open.
	 */
	private int[] maskIds={R.drawable.mask1,R.drawable.mask2,R.drawable.mask3,R.drawable.mask4,R.drawable.mask5,
			R.drawable.mask6,R.drawable.mask7,R.drawable.mask8,R.drawable.mask9,R.drawable.mask10,
			R.drawable.mask11,R.drawable.mask12,R.drawable.mask13,R.drawable.mask14,R.drawable.mask15,
			R.drawable.mask16,R.drawable.mask17,R.drawable.mask18,R.drawable.mask19,R.drawable.mask20,
			R.drawable.mask21,R.drawable.mask22,R.drawable.mask23,R.drawable.mask24,R.drawable.mask25,
			R.drawable.mask26,R.drawable.mask27,R.drawable.mask28,R.drawable.mask29,R.drawable.mask30,
			R.drawable.mask31,R.drawable.mask32,R.drawable.mask33,R.drawable.mask34,R.drawable.mask35,
			R.drawable.mask36,R.drawable.mask37,R.drawable.mask38,R.drawable.mask39,R.drawable.mask40,};
	
	
	/**
	 * Index into backgroundIds; it defaults to 0, so the first render uses the first background.
	 */
	private int currentBackground;
	/**
	 * Index shared by frameIds and maskIds, set from onFrameClick.
	 */
	private int currentFrame = 0;
	public final String TEMP_FILE_NAME = "temp_photo.jpg";
	private LinearLayout bg_lay;
	/**
	 * Path of the last saved PNG, written from the save task's background thread.
	 */
	private String sharePath;
	private ImageView plus;
	private LoadingDialog loadingDialog;
	/**
	 * Side of the square, the smaller of mainLayout's measured width and height. It is 0 until the
	 * first layout pass, and renderPreview and done need it positive because Bitmap.createBitmap
	 * rejects a zero size.
	 */
	private int squareSize;
	private int actualWidth;
	private int actualHeight;
	/**
	 * Border width last produced by the border slider in the current text dialog; 0 means the
	 * slider has not set one.
	 */
	int pendingBorderWidth;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which would otherwise throw; the
		// fullscreen flag hides the status bar for this screen.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.verticl_layout);
		
		// The interstitial shows only when loaded and either the cooldown has not finished and no
		// ad has been shown, or the cooldown has finished and at least one ad has been shown.
		if ((!MainActivity.cooldownFinished && MainActivity.adShownCount == 0) ||
			     (MainActivity.cooldownFinished && MainActivity.adShownCount > 0)) {
			    if (MainActivity.interstitialAd.isAdLoaded())
			    	MainActivity.interstitialAd.showAd();
			}
		
		bgButton = findViewById(R.id.bg);
		framesButton = findViewById(R.id.frames);
		stickersButton = findViewById(R.id.stickers);
		textButton=findViewById(R.id.text);
		photoLayout = findViewById(R.id.photolay);
		stickerlayout2=findViewById(R.id.stickerlay);
		mainLayout = findViewById(R.id.main);
		done = findViewById(R.id.stickerdone);
		predefined_lay = findViewById(R.id.predefined_lay);
		predefinedLayout1 = findViewById(R.id.predefined_lay1);
		bg_lay = findViewById(R.id.bottom_layout);
		bg_view1 = findViewById(R.id.bg_view1);
		bg_view2 = findViewById(R.id.bg_view2);
		photoView = findViewById(R.id.dummy);
		stickersLayout = findViewById(R.id.stickerslay);
		plus=findViewById(R.id.plus);
		backgroundimage = findViewById(R.id.background);
		backgroundimage1 = findViewById(R.id.background1);
		frameimage = findViewById(R.id.frameimage);
		maskimage = findViewById(R.id.maskimage);
		optionsButton = findViewById(R.id.show_options121);

		// The storage state is read once here and later decides where tempFile lives.
		String state = Environment.getExternalStorageState();

		// Confirmation dialog with yes and no buttons, held in a static field so it can be reached
		// without an instance; yes reopens the gallery picker.
		changePhotoDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
		changePhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_dialog, null);
		changePhotoDialog.setContentView(layout);
		changePhotoDialog.setCancelable(true);
		// A transparent window background lets the inflated layout's own shape show.
		changePhotoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		changePhotoDialog.getWindow().setGravity(Gravity.CENTER);
		Button no = layout.findViewById(R.id.no);
		Button yes = layout.findViewById(R.id.yes);
		// Shown and hidden around the save task.
		loadingDialog = new LoadingDialog(VerticalImageActivity.this);

		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changePhotoDialog.cancel();
			}
		});

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker reopens only when MyImageView.doubleTapped is set. The flag is cleared first
				// and the view is switched to matrix scaling so the new photo can be positioned.
				if (MyImageView.doubleTapped) {
					MyImageView.doubleTapped = false;
					photoView.setScaleType(ScaleType.MATRIX);
					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 1);
				}
				// The dialog closes whether or not the picker was opened.
				changePhotoDialog.cancel();

			}
		});

		// With external storage mounted, the temp copy goes to its root; otherwise it goes to the
		// app's private files directory.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			tempFile = new File(Environment.getExternalStorageDirectory(),
					TEMP_FILE_NAME);
		} else {
			tempFile = new File(this.getFilesDir(), TEMP_FILE_NAME);
		}

		// Sizing waits for the first layout, as measured sizes are 0 before it. Example: a 1080 x
		// 1500 main area gives squareSize 1080, so both layers become 1080 x 1080 and centred
		// before the first preview is drawn.
		photoLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Removed first, so the layout pass caused by the new layout params below
						// does not run this sizing again.
						photoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
						actualHeight = mainLayout.getMeasuredHeight();
						actualWidth = mainLayout.getMeasuredWidth();
						squareSize=minimum(actualWidth, actualHeight);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(squareSize, squareSize);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						photoLayout.setLayoutParams(layoutParams);
						
						RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(squareSize, squareSize);
						layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
						stickerlayout2.setLayoutParams(layoutParams2);
						
						renderPreview();
					}

					
				});

		// A tap on the empty sticker layer takes the current sticker out of edit mode;
		// currentStickerView itself keeps its reference.
		stickersLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentStickerView != null) {
					currentStickerView.setInEdit(false);
				}
			}
		});

		// The activity is passed to each ImageAdapter and implements its click interfaces, whose
		// callbacks onBackgroundClick and onFrameClick receive the tapped position; the thumbnail
		// arrays given here define those positions.
		bg_view1.setLayoutManager(new LinearLayoutManager(VerticalImageActivity.this, LinearLayoutManager.HORIZONTAL, false));
		bg_view1.setAdapter(new ImageAdapter(this, backgroundThumbnails, AppConstants.ListType.BACKGROUND));
		bg_view2.setLayoutManager(new LinearLayoutManager(VerticalImageActivity.this, LinearLayoutManager.HORIZONTAL, false));
		bg_view2.setAdapter(new ImageAdapter(this, frameThumbnails, AppConstants.ListType.FRAMES));

		// anim_up hides the panels, slideInAnim shows them and slideOutAnim hides the text dialog
		// panels; the last two are static and shared with the text dialog.
		anim_up = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.menu_anim_up);

		slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_left_in);
		
		slideOutAnim=AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_down);

		// Each toolbar button follows one pattern: DOWN tints its icon, UP runs the action and
		// falls through to CANCEL, which clears the tint. Returning true keeps the button
		// receiving the rest of the gesture.
		bgButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The colour filter, drawn SRC_ATOP, tints only the icon's visible pixels as
					// press feedback.
					bgButton.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					// Background picking ends the sticker selection and toggles the background
					// panel; the other three icons lose any tint left from an interrupted press.
					clearSelection();
						showBackgroundPanel();
					framesButton.getDrawable().clearColorFilter();
					stickersButton.getDrawable().clearColorFilter();
					textButton.getDrawable().clearColorFilter();
					// falls through to reset the pressed state
				case MotionEvent.ACTION_CANCEL:
					bgButton.invalidate();
					bgButton.getDrawable().clearColorFilter();
					break;
				}
				return true;
			}
		});

		framesButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					framesButton.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				// Opening the frame panel hides the background panel, drops any photo being placed
				// and re-renders the square. There is no break, so the CANCEL cleanup also runs.
				case MotionEvent.ACTION_UP:
					bgButton.getDrawable().clearColorFilter();
					stickersButton.getDrawable().clearColorFilter();
					textButton.getDrawable().clearColorFilter();
					if(predefined_lay.getVisibility()==View.VISIBLE)
					{
						predefined_lay.setVisibility(View.INVISIBLE);
						predefined_lay.startAnimation(anim_up);
					}
					mainLayout.setVisibility(View.VISIBLE);
					bitmap=null;
					photoView.setImageBitmap(null);
					clearSelection();
					showFramePanel();
					framesButton.invalidate();
					// renderPreview runs after showFramePanel, so the square reflects currentFrame
					// with the photo cleared.
					renderPreview();
				case MotionEvent.ACTION_CANCEL:
					framesButton.getDrawable().clearColorFilter();
					framesButton.invalidate();
					break;
				}
				return true;
			}
		});
		
		
		stickersButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					stickersButton.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				// Stickers are chosen in StickersActivity; its result comes back through
				// onActivityResult with request code 10.
				case MotionEvent.ACTION_UP:
					bgButton.getDrawable().clearColorFilter();
					framesButton.getDrawable().clearColorFilter();
					textButton.getDrawable().clearColorFilter();
					if(predefined_lay.getVisibility()==View.VISIBLE)
					{
						predefined_lay.setVisibility(View.INVISIBLE);
						predefined_lay.startAnimation(anim_up);
					}
					Intent intent =new Intent(getApplicationContext(), StickersActivity.class);
					startActivityForResult(intent, 10);
				case MotionEvent.ACTION_CANCEL:
					stickersButton.getDrawable().clearColorFilter();
					stickersButton.invalidate();
					break;
				}
				return true;
			}
		});

		textButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					textButton.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				// Text mode hides the save button until the text dialog's back or ok shows it
				// again.
				case MotionEvent.ACTION_UP:
					bgButton.getDrawable().clearColorFilter();
					framesButton.getDrawable().clearColorFilter();
					stickersButton.getDrawable().clearColorFilter();
					if(predefined_lay.getVisibility()==View.VISIBLE)
					{
						predefined_lay.setVisibility(View.INVISIBLE);
						predefined_lay.startAnimation(anim_up);
					}
						editMode = MODE_TEXT;
						optionsButton.setVisibility(View.INVISIBLE);
					showTextDialog();
				case MotionEvent.ACTION_CANCEL:
					textButton.getDrawable().clearColorFilter();
					textButton.invalidate();
					break;
				}
				return true;
			}
		});
		
		// Request code 1 routes the picked image to the decode path in onActivityResult.
		plus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 1);
			}
		});
		

		optionsButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					optionsButton.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					// clearSelection runs before the capture, so the current sticker is drawn with
					// editing off.
					clearSelection();
					// The layout is captured on the UI thread into AppConstants.bitmap, as a view
					// is drawn on that thread alone; the task crops and saves this capture.
					AppConstants.bitmap = captureView(stickersLayout);
					
					
					// doInBackground crops and writes the capture, then starts the share screen
					// with the path in the share_path extra. An exception from cropping is only
					// logged and skips the share screen. A failed write inside saveBitmapToFile
					// returns null, which is still passed as share_path. onPreExecute and
					// onPostExecute run on the UI thread and show and hide the loading dialog.
					new AsyncTask<String, Void, String>() {
						@Override
						protected String doInBackground(String... arg0) {
							try {
								Bitmap bitmap2=cropToContent(AppConstants.bitmap);
								sharePath=saveBitmapToFile(getApplicationContext(),bitmap2);
								
								Intent i=new Intent(getApplicationContext(), ShareActivityMain.class);
								i.putExtra("share_path", sharePath);
								startActivity(i);
								
							} catch (Exception e) {
								e.printStackTrace();
							}

							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							onSaved(result);
						}

						@Override
						protected void onPreExecute() {
							loadingDialog.showLoading();
						}

						protected void onSaved(String uri) {
							loadingDialog.hideLoading();
						}

					}.execute();
					// The toast appears as soon as the task is queued, before the file is written.
					Toast.makeText(getApplicationContext(), " saved Images to gallery",
							Toast.LENGTH_SHORT).show();
				case MotionEvent.ACTION_CANCEL:
					optionsButton.getDrawable().clearColorFilter();
					optionsButton.invalidate();
					break;
				}
				return true;
			}
		});

		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bakes the placed photo. The mask is drawn, then the photo goes over it through
				// photoView's current image matrix so its on-screen pan and zoom carry over, and
				// the mask drawn again with DST_IN keeps only pixels where the mask has alpha.
				// bitmap is set whenever this runs, because done is made visible only after a
				// photo decodes.
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				// The mask is stretched to squareSize, the same target size renderPreview uses, so
				// the baked window lines up with the preview.
				Bitmap mask = BitmapFactory.decodeResource(getResources(), maskIds[currentFrame]);
				Bitmap result = Bitmap.createBitmap(squareSize, squareSize,Bitmap.Config.ARGB_8888);
				Canvas mCanvas = new Canvas(result);
				p.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
				mCanvas.drawBitmap(mask, null,new Rect(0, 0, squareSize, squareSize), null);
				mCanvas.drawBitmap(bitmap, photoView.getImageMatrix(), null);
				mCanvas.drawBitmap(mask, null,new Rect(0, 0, squareSize, squareSize), p);
				
				System.gc();
				
				// The frame is stretched over the full square on a mutable copy of the masked
				// photo.
				Bitmap fm = BitmapFactory.decodeResource(getResources(), frameIds[currentFrame]);
				Bitmap fg2=result.copy(Config.ARGB_8888, true);
				Canvas canvas = new Canvas(fg2);
				
				canvas.drawBitmap(fm, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
				
				System.gc();
				
				frameimage.setImageBitmap(fg2);
				// The sticker bitmap is taken from frameimage as drawn, at the view's measured
				// size.
				Bitmap b = captureView(frameimage);

				done.setVisibility(View.INVISIBLE);
				StickerView stickerView=new StickerView(getApplicationContext());
				stickerView.setBitmap(b);
				// Each sticker's listener: onFlip replaces its bitmap with a horizontal mirror,
				// onSelect moves edit mode from the previous current sticker to this one, onDelete
				// removes the view from the layer and onDeselect turns edit off for the current
				// sticker.
				stickerView.setOperationListener(new StickerView.StickerListener() {
									
					@Override
					public void onFlip(Bitmap flipBitmap) {
						Bitmap b=flipBitmap(flipBitmap, FLIP_HORIZONTAL);
						stickerView.setFlipBitmap(b);
					}
					
					@Override
					public void onSelect(StickerView stickerView) {
						currentStickerView.setInEdit(false);
						currentStickerView = stickerView;
						currentStickerView.setInEdit(true);
					}
					
					@Override
					public void onDelete() {
						stickersLayout.removeView(stickerView);
					}
					
					@Override
					public void onDeselect(StickerView stickerView) {
						if (currentStickerView != null) {
							currentStickerView.setInEdit(false);
						}
					}
				});
				// Each sticker view fills the whole sticker layer.
				RelativeLayout.LayoutParams layoutParams2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
				stickersLayout.addView(stickerView,layoutParams2);
				
				stickersLayout.invalidate();
				stickerView.invalidate();
				
				selectSticker(stickerView);

				// Returns the screen to its idle state: frame panel hidden, bottom bar and save
				// button shown, photo area hidden and the add-photo button back. The photo
				// reference is dropped, so the next placement starts empty.
				predefinedLayout1.setVisibility(View.INVISIBLE);
				predefinedLayout1.startAnimation(anim_up);
				bg_lay.setVisibility(View.VISIBLE);
						optionsButton.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.INVISIBLE);
				plus.setVisibility(View.VISIBLE);
				
				photoLayout.invalidate();
				bitmap = null;
				photoView.setImageBitmap(null);
			}
		});
	}
	
	/**
	 * Returns a new bitmap of the same size. createBitmap applies the matrix and shifts the result
	 * back into positive coordinates, so with preScale(-1, 1) a pixel at x = 0 ends at the right
	 * edge.
	 */
	public static Bitmap flipBitmap(Bitmap bitmap, int flipType) {
		Matrix matrix = new Matrix();
		// FLIP_VERTICAL flips top to bottom and FLIP_HORIZONTAL mirrors left to right. Any other
		// value returns null. Stickers always pass FLIP_HORIZONTAL.
		if (flipType == FLIP_VERTICAL) {
			matrix.preScale(1, -1);
		} else if (flipType == FLIP_HORIZONTAL) {
			matrix.preScale(-1, 1);
		} else {
			return null;
		}
		System.gc();
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
	/**
	 * Last font sample tapped; applyFont receives it as a parameter.
	 */
	private int fontIndex;
	
	/**
	 * Loads the asset font for the index into the shared textTypeface and refreshes the preview.
	 * It does nothing while text is null, so a font picked before typing is not kept. An index
	 * outside 0 to 13 leaves the typeface as it was. The file order must match the sample
	 * TextViews set up in showTextDialog.
	 */
	private void applyFont(int fontIndex) {
		if(text!=null){
			switch (fontIndex) {
			case 0:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/Adler.ttf");
				break;
			case 1:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/BLKCHCRY.TTF");
				break;
			case 2:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/earwig factory rg.ttf");
				break;
			case 3:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/good times rg.ttf");
				break;
			case 4:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/HOMOARAK.TTF");
				break;
			case 5:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/MetalMacabre.ttf");
				break;
			case 6:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/njnaruto.ttf");
				break;
			case 7:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/Precious.ttf");
				break;
			case 8:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/Quikhand.ttf");
				break;
			case 9:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/SCRIPALT.ttf");
				break;
			case 10:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/SCRIPTIN.ttf");
				break;
			case 11:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/sofachrome rg it.ttf");
				break;
			case 12:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/sofachrome rg.ttf");
				break;
			case 13:
				textTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/still time.ttf");
				break;
			}
			refreshTextPreview();
		}
	}

	/**
	 * Starts a new text: it resets the text and every style value except textColor and
	 * textTypeface, builds a non-cancelable fullscreen dialog, wires its tool buttons and sliders,
	 * then shows it with the input dialog on top. Each call builds a new dialog with new listeners
	 * and repoints the static panel fields at this dialog's views.
	 */
	public void showTextDialog() {
		textDialogOpen = true;
		text = null;
		textIndex = -1;
		// With pendingBorderWidth at 0, the border panel opens with width 1 until the slider
		// moves.
		pendingBorderWidth = 0;
		borderColor = 0;
		shadowColor = 0;
		shadowOffset=0;
		borderWidth=1;
		opacity = 1f;
		
		textDialog = new Dialog(this,
				R.style.DialogSlideAnimationTopDown);
		textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		textDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.text_dialog1, null);
		textDialog.setContentView(layout);
		// The width set on the window attributes before show makes the dialog span the screen.
		textDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		textDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Not cancelable, so the dialog closes only through its back or ok button.
		textDialog.setCancelable(false);

		ImageButton edit = textDialog.findViewById(R.id.textedit);
		ImageButton type = textDialog
				.findViewById(R.id.texttype);
		ImageButton border = textDialog
				.findViewById(R.id.textboarder);
		ImageButton color = textDialog
				.findViewById(R.id.textcolor);
		ImageButton ok = textDialog
				.findViewById(R.id.textok);
		ImageButton shadow = textDialog
				.findViewById(R.id.textshadow);
		textPreview=textDialog.findViewById(R.id.textview);
		fontLayout = textDialog.findViewById(R.id.font_lay);
		ImageButton borderColorButton = textDialog
				.findViewById(R.id.textboardercolor);
		DiscreteSeekBar seek = textDialog
				.findViewById(R.id.seekbar);
		borderLayout = textDialog
				.findViewById(R.id.textboarderlay);
		ImageButton shadowColorButton = textDialog
				.findViewById(R.id.textshadowcolor);
		DiscreteSeekBar shadowSeek = textDialog
				.findViewById(R.id.seekbarshadow);
		shadowLayout = textDialog
				.findViewById(R.id.textshadowlay);
		
		backButton=textDialog.findViewById(R.id.back);
		
		ImageButton opacityButton = textDialog
				.findViewById(R.id.textopacity);
		DiscreteSeekBar opacitySeek=textDialog
				.findViewById(R.id.opacityseekbar);
		opacityLayout = textDialog.
				findViewById(R.id.textopacitylay);
		
		// Both colours were just set to 0, so these checks always pass and each new text starts
		// with a white border and a gray shadow.
		borderWidth=1;
		if(borderColor==0){
			borderColor=Color.WHITE;
		}
		if(shadowColor==0){
			shadowColor=Color.GRAY;
		}
		// text is null at this point, so this does not change the preview.
		refreshTextPreview();
		
		TextView font_0 = textDialog.findViewById(R.id.font_0);
		TextView font_1 = textDialog.findViewById(R.id.font_1);
		TextView font_2 = textDialog.findViewById(R.id.font_2);
		TextView font_3 = textDialog.findViewById(R.id.font_3);
		TextView font_4 = textDialog.findViewById(R.id.font_4);
		TextView font_5 = textDialog.findViewById(R.id.font_5);
		TextView font_6 = textDialog.findViewById(R.id.font_6);
		TextView font_7 = textDialog.findViewById(R.id.font_7);
		TextView font_8 = textDialog.findViewById(R.id.font_8);
		TextView font_9 = textDialog.findViewById(R.id.font_9);
		TextView font_10 = textDialog.findViewById(R.id.font_10);
		TextView font_11 = textDialog.findViewById(R.id.font_11);
		TextView font_12 = textDialog.findViewById(R.id.font_12);
		TextView font_13 = textDialog.findViewById(R.id.font_13);

		// Gives each sample its own font, in the same index order as applyFont; the switch runs
		// each case once as i counts up.
		for (int i = 0; i <= 13; i++) {
			switch (i) {
			case 0:
				font_0.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/Adler.ttf"));
				break;
			case 1:
				font_1.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/BLKCHCRY.TTF"));
				break;
			case 2:
				font_2.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/earwig factory rg.ttf"));
				break;
			case 3:
				font_3.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/good times rg.ttf"));
				break;
			case 4:
				font_4.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/HOMOARAK.TTF"));
				break;
			case 5:
				font_5.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/MetalMacabre.ttf"));
				break;
			case 6:
				font_6.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/njnaruto.ttf"));
				break;
			case 7:
				font_7.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/Precious.ttf"));
				break;
			case 8:
				font_8.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/Quikhand.ttf"));
				break;
			case 9:
				font_9.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/SCRIPALT.ttf"));
				break;
			case 10:
				font_10.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/SCRIPTIN.ttf"));
				break;
			case 11:
				font_11.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/sofachrome rg it.ttf"));
				break;
			case 12:
				font_12.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/sofachrome rg.ttf"));
				break;
			case 13:
				font_13.setTypeface(Typeface.createFromAsset(
						getAssets(), "fonts/still time.ttf"));
				break;
			default:
				break;
			}
		}

		// Each sample click stores its index and applies that font; the handlers differ only in
		// the index.
		font_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_0.invalidate();
				fontIndex = 0;
				applyFont(fontIndex);
				font_0.invalidate();
			}
		});
		font_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_1.invalidate();
				fontIndex = 1;
				applyFont(fontIndex);
				font_1.invalidate();
			}
		});
		font_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_2.invalidate();
				fontIndex = 2;
				applyFont(fontIndex);
				font_2.invalidate();
			}
		});
		font_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_3.invalidate();
				fontIndex = 3;
				applyFont(fontIndex);
				font_3.invalidate();
			}
		});
		font_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_4.invalidate();
				fontIndex = 4;
				applyFont(fontIndex);
				font_4.invalidate();
			}
		});
		font_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_5.invalidate();
				fontIndex = 5;
				applyFont(fontIndex);
				font_5.invalidate();
			}
		});
		font_6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_6.invalidate();
				fontIndex = 6;
				applyFont(fontIndex);
				font_6.invalidate();
			}
		});
		font_7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_7.invalidate();
				fontIndex = 7;
				applyFont(fontIndex);
				font_7.invalidate();
			}
		});
		font_8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_8.invalidate();
				fontIndex = 8;
				applyFont(fontIndex);
				font_8.invalidate();
			}
		});
		font_9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_9.invalidate();
				fontIndex = 9;
				applyFont(fontIndex);
				font_9.invalidate();
			}
		});
		font_10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_10.invalidate();
				fontIndex = 10;
				applyFont(fontIndex);
				font_10.invalidate();
			}
		});
		font_13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_13.invalidate();
				fontIndex = 13;
				applyFont(fontIndex);
				font_13.invalidate();
			}
		});
		font_11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_11.invalidate();
				fontIndex = 11;
				applyFont(fontIndex);
				font_11.invalidate();
			}
		});
		font_12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				font_12.invalidate();
				fontIndex = 12;
				applyFont(fontIndex);
				font_12.invalidate();
			}
		});

		// Back closes the text dialog without adding anything and shows the save button again; the
		// style values stay in the static fields until the next showTextDialog.
		backButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					backButton.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					backButton.getDrawable().clearColorFilter();
					optionsButton.setVisibility(View.VISIBLE);
					textDialog.dismiss();
					System.gc();
				case MotionEvent.ACTION_CANCEL:
					backButton.getDrawable().clearColorFilter();
					backButton.invalidate();
					break;
				}
				return true;
			}
		});

		edit.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					edit.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				// Closes any open style panel, then opens a fresh input dialog.
				case MotionEvent.ACTION_UP:
					type.getDrawable().clearColorFilter();
					border.getDrawable().clearColorFilter();
					color.getDrawable().clearColorFilter();
					shadow.getDrawable().clearColorFilter();
					opacityButton.getDrawable().clearColorFilter();
					
					if(fontLayout.getVisibility()==View.VISIBLE){
						fontLayout.startAnimation(slideOutAnim);
						fontLayout.setVisibility(View.INVISIBLE);
					}
					if (borderLayout.getVisibility() == View.VISIBLE) {
						borderLayout
								.startAnimation(slideOutAnim);
						borderLayout.setVisibility(View.INVISIBLE);
					}
					if (shadowLayout.getVisibility() == View.VISIBLE) {
						shadowLayout.startAnimation(slideOutAnim);
						shadowLayout.setVisibility(View.INVISIBLE);
					}
					if(opacityLayout.getVisibility()==View.VISIBLE){
						opacityLayout.startAnimation(slideOutAnim);
						opacityLayout.setVisibility(View.INVISIBLE);
					}
					
					showEditTextDialog();
				case MotionEvent.ACTION_CANCEL:
					edit.getDrawable().clearColorFilter();
					edit.invalidate();
					break;
				}
				
				return true;
			}
		});
		
		type.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					type.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					// The font panel toggles, and any other open panel slides out; every panel
					// button does the same, so at most one panel shows at a time.
					editMode = MODE_TEXT_TYPE;
					edit.getDrawable().clearColorFilter();
					border.getDrawable().clearColorFilter();
					color.getDrawable().clearColorFilter();
					shadow.getDrawable().clearColorFilter();
					opacityButton.getDrawable().clearColorFilter();
					if (borderLayout.getVisibility() == View.VISIBLE) {
						borderLayout
								.startAnimation(slideOutAnim);
						borderLayout.setVisibility(View.INVISIBLE);
					}
					
					if (fontLayout.getVisibility() == View.VISIBLE) {
						fontLayout.startAnimation(slideOutAnim);
						fontLayout.setVisibility(View.INVISIBLE);
					} else {
						fontLayout
								.startAnimation(slideInAnim);
						fontLayout.setVisibility(View.VISIBLE);
					}
					if (shadowLayout.getVisibility() == View.VISIBLE) {
						shadowLayout.startAnimation(slideOutAnim);
						shadowLayout.setVisibility(View.INVISIBLE);
					}
					if(opacityLayout.getVisibility()==View.VISIBLE){
						opacityLayout.startAnimation(slideOutAnim);
						opacityLayout.setVisibility(View.INVISIBLE);
					}
				case MotionEvent.ACTION_CANCEL:
					type.getDrawable().clearColorFilter();
					type.invalidate();
					break;
				}
				return true;
			}
		});
		
		
		border.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					border.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				// Opening the border panel applies the restored width at once when there is text;
				// closing it keeps the current width.
				case MotionEvent.ACTION_UP:
					edit.getDrawable().clearColorFilter();
					type.getDrawable().clearColorFilter();
					color.getDrawable().clearColorFilter();
					shadow.getDrawable().clearColorFilter();
					opacityButton.getDrawable().clearColorFilter();
					editMode = MODE_TEXT_BORDER;
					if (fontLayout.getVisibility() == View.VISIBLE) {
						fontLayout.startAnimation(slideOutAnim);
						fontLayout.setVisibility(View.INVISIBLE);
					}
					
					if (borderLayout.getVisibility() == View.VISIBLE) {
						borderLayout
								.startAnimation(slideOutAnim);
						borderLayout.setVisibility(View.INVISIBLE);
					} else {
						if (text != null) {
							// Opening the border panel restores the width last set with its
							// slider in this dialog, or 1 before the slider has been moved.
							if (pendingBorderWidth == 0) {
								borderWidth = 1;
							} else {
								borderWidth = pendingBorderWidth;
							}
							refreshTextPreview();
						}
						borderLayout.startAnimation(slideInAnim);
						borderLayout
								.setVisibility(View.VISIBLE);
					}
					if (shadowLayout.getVisibility() == View.VISIBLE) {
						shadowLayout.startAnimation(slideOutAnim);
						shadowLayout.setVisibility(View.INVISIBLE);
					}
					if(opacityLayout.getVisibility()==View.VISIBLE){
						opacityLayout.startAnimation(slideOutAnim);
						opacityLayout.setVisibility(View.INVISIBLE);
					}
				case MotionEvent.ACTION_CANCEL:
					border.getDrawable().clearColorFilter();
					border.invalidate();
					break;
				}
				return true;
			}
		});
		
		borderColorButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					borderColorButton.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					// The picker starts at the current border colour; cancel changes nothing, and
					// a colour chosen while text is null is dropped.
					new AmbilWarnaDialog(VerticalImageActivity.this,
							borderColor, false,
							new AmbilWarnaDialog.OnAmbilWarnaListener() {

								@Override
								public void onOk(
										AmbilWarnaDialog dialog,
										int color) {
									if (text != null) {
										borderColor = color;
										refreshTextPreview();
									}
								}

								@Override
								public void onCancel(AmbilWarnaDialog dialog) {
								}
							}).show();
				case MotionEvent.ACTION_CANCEL:
					borderColorButton.getDrawable().clearColorFilter();
					borderColorButton.invalidate();
					break;
				}
				return true;
			}
		});
		
		// The transformer is the hook that applies the slider value. The width is the value
		// divided by 10 and truncated, so 35 gives 3 and 1 to 9 give 0, while 0 is forced to 1.
		// The value is returned unchanged, so the slider still shows the raw number.
		seek.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
			@Override
			public int transform(int value) {
				if (text != null) {
					if (value == 0) {
						borderWidth = 1;
					} else {
						borderWidth = (int) (value / 10.0F);
					}
					// Remembered so that reopening the border panel restores this width; a stored
					// 0, from values 1 to 9, still reopens as 1.
					pendingBorderWidth = borderWidth;
					refreshTextPreview();
				}
				return value;
			}
		});
		
		
		color.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					color.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					edit.getDrawable().clearColorFilter();
					type.getDrawable().clearColorFilter();
					border.getDrawable().clearColorFilter();
					shadow.getDrawable().clearColorFilter();
					opacityButton.getDrawable().clearColorFilter();
					if (fontLayout.getVisibility() == View.VISIBLE) {
						fontLayout.startAnimation(slideOutAnim);
						fontLayout.setVisibility(View.INVISIBLE);
					}
					
					if (borderLayout.getVisibility() == View.VISIBLE) {
						borderLayout
								.startAnimation(slideOutAnim);
						borderLayout.setVisibility(View.INVISIBLE);
					}
					if (shadowLayout.getVisibility() == View.VISIBLE) {
						shadowLayout.startAnimation(slideOutAnim);
						shadowLayout.setVisibility(View.INVISIBLE);
					}
					if(opacityLayout.getVisibility()==View.VISIBLE){
						opacityLayout.startAnimation(slideOutAnim);
						opacityLayout.setVisibility(View.INVISIBLE);
					}
					// The picker opens at textColor, which survives between dialogs, so it starts
					// at the last colour used.
					new AmbilWarnaDialog(VerticalImageActivity.this,
							textColor, false,
							new AmbilWarnaDialog.OnAmbilWarnaListener() {

								@Override
								public void onOk(
										AmbilWarnaDialog dialog,
										int color) {
									if (text != null) {
										textColor = color;
										refreshTextPreview();
									}
								}

								@Override
								public void onCancel(AmbilWarnaDialog dialog) {
								}
							}).show();
				case MotionEvent.ACTION_CANCEL:
					color.getDrawable().clearColorFilter();
					color.invalidate();
					break;
				}
				return true;
			}
		});

		
		// DOWN returns early, so only UP and CANCEL reach the tint reset at the end; any other
		// action is consumed without effect.
		ok.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ok.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					return true;
				case MotionEvent.ACTION_UP:
					// Both the typed text and the preview's text must be non-empty. Otherwise a
					// toast asks for text and the handler returns false, skipping the tint reset.
					if (textPreview.text.length() != 0 && text != null) {

							if (fontLayout.getVisibility() == View.VISIBLE) {
								fontLayout.setVisibility(View.INVISIBLE);
							}
							if (borderLayout.getVisibility() == View.VISIBLE) {
								borderLayout.setVisibility(View.INVISIBLE);
							}
							if (shadowLayout.getVisibility() == View.VISIBLE) {
								shadowLayout.setVisibility(View.INVISIBLE);
							}
							if(opacityLayout.getVisibility()==View.VISIBLE){
								opacityLayout.setVisibility(View.INVISIBLE);
							}
							// This StrokeTextView is not added to the layout; it supplies
							// textWidth and textHeight, which size the text bitmap, and
							// Bitmap.createBitmap needs both to be positive.
							StrokeTextView strokeTextView=new StrokeTextView(getApplicationContext());
							strokeTextView.updateText(text, textTypeface, textColor, shadowColor,
									borderColor, borderWidth, shadowOffset,
									opacity);
							
							RelativeLayout.LayoutParams textLayoutParams=new RelativeLayout.LayoutParams(strokeTextView.textWidth, strokeTextView.textHeight);
							strokeTextView.setLayoutParams(textLayoutParams);
							
							stickersLayout.invalidate();
							optionsButton.setVisibility(View.VISIBLE);
							textDialog.dismiss();
							System.gc();
							// The text is drawn at a fixed size of 100, centred horizontally with
							// its baseline on the vertical centre; in a 400 x 150 bitmap it is
							// drawn at (200, 75).
							Bitmap bitmap = Bitmap.createBitmap(strokeTextView.textWidth, strokeTextView.textHeight, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bitmap);
							
							Paint textPaint = new Paint();
							Paint pathPaint = new Paint();
							
							textPaint.setTypeface(textTypeface);
							pathPaint.setTypeface(textTypeface);
							
							textPaint.setTextSize(100);
							pathPaint.setTextSize(100);
							
							textPaint.setAntiAlias(true);
							pathPaint.setAntiAlias(true);
							textPaint.setTextAlign(Align.CENTER);
							pathPaint.setTextAlign(Align.CENTER);
							textPaint.setColor(textColor);
							textPaint.setTextSize(100);
							// Shadow blur radius 1.5 with the same offset in x and y; with
							// shadowOffset 10, the shadow sits 10 px right and 10 px down.
							textPaint.setShadowLayer(1.5f, shadowOffset, shadowOffset, shadowColor);
							
							pathPaint.setStyle(Style.STROKE);
							// The stroke width is borderWidth in pixels; a width of 0 gives
							// Paint's one-pixel hairline.
							pathPaint.setStrokeWidth(borderWidth);
							pathPaint.setColor(borderColor);

							// filled text first, then its outline on top
							canvas.drawText(text, (canvas.getWidth() / 2), (canvas.getHeight() / 2), textPaint);
							canvas.drawText(text, (canvas.getWidth() / 2), (canvas.getHeight() / 2), pathPaint);
							
							StickerView stickerView=new StickerView(getApplicationContext());
							stickerView.setBitmap(bitmap);
							// Opacity is applied as the whole view's alpha, so fill, outline and
							// shadow fade together.
							stickerView.setAlpha(opacity);
							stickerView.setOperationListener(new StickerView.StickerListener() {
												
								@Override
								public void onFlip(Bitmap flipBitmap) {
									Bitmap b=flipBitmap(flipBitmap, FLIP_HORIZONTAL);
									stickerView.setFlipBitmap(b);
								}
								
								@Override
								public void onSelect(StickerView stickerView) {
									currentStickerView.setInEdit(false);
									currentStickerView = stickerView;
									currentStickerView.setInEdit(true);
								}
								
								@Override
								public void onDelete() {
									stickersLayout.removeView(stickerView);
								}
								
								@Override
								public void onDeselect(StickerView stickerView) {
									if (currentStickerView != null) {
										currentStickerView.setInEdit(false);
									}
								}
							});
							RelativeLayout.LayoutParams layoutParams2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
							stickersLayout.addView(stickerView,layoutParams2);
							stickersLayout.invalidate();
							stickerView.invalidate();
							
							// The new text sticker becomes the one in edit mode.
							selectSticker(stickerView);
							
							
							optionsButton.setVisibility(View.VISIBLE);
							textDialog.dismiss();
					} else {
						Toast.makeText(getApplicationContext(),"Please Enter some Text..!", Toast.LENGTH_LONG).show();
						return false;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				default:
					return true;
				}
				ok.invalidate();
				ok.getDrawable().clearColorFilter();
				return true;
			}
		});
		
		// The shadow offset is the slider value divided by 5 with integer division, so 50 gives 10
		// and 4 gives 0.
		shadowSeek.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
			@Override
			public int transform(int value) {
				if (text != null) {
					shadowOffset = value / 5;
					refreshTextPreview();
				}
				return value;
			}
		});

		
		shadowColorButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shadowColorButton.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					new AmbilWarnaDialog(VerticalImageActivity.this,
							shadowColor, false,
							new AmbilWarnaDialog.OnAmbilWarnaListener() {
								@Override
								public void onOk(
										AmbilWarnaDialog dialog,
										int color) {
									if (text != null) {
										shadowColor = color;
										refreshTextPreview();
									}
								}

								@Override
								public void onCancel(AmbilWarnaDialog dialog) {
								}
							}).show();
				case MotionEvent.ACTION_CANCEL:
					shadowColorButton.getDrawable().clearColorFilter();
					shadowColorButton.invalidate();
					break;
				}
				return true;
			}
		});
		
		
		shadow.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shadow.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					return true;
				case MotionEvent.ACTION_CANCEL:
					break;
				// Opening the shadow panel resets the shadow to offset 10 in the resource gray,
				// replacing any shadow colour chosen earlier in this dialog.
				case MotionEvent.ACTION_UP:
					editMode = MODE_TEXT_SHADOW;
					edit.getDrawable().clearColorFilter();
					type.getDrawable().clearColorFilter();
					border.getDrawable().clearColorFilter();
					color.getDrawable().clearColorFilter();
					opacityButton.getDrawable().clearColorFilter();
					if (fontLayout.getVisibility() == View.VISIBLE) {
						fontLayout.startAnimation(slideOutAnim);
						fontLayout.setVisibility(View.INVISIBLE);
					}
					
					if (borderLayout.getVisibility() == View.VISIBLE) {
						borderLayout
								.startAnimation(slideOutAnim);
						borderLayout.setVisibility(View.INVISIBLE);
					}
					if(opacityLayout.getVisibility()==View.VISIBLE){
						opacityLayout.startAnimation(slideOutAnim);
						opacityLayout.setVisibility(View.INVISIBLE);
					}
					
					if (shadowLayout.getVisibility() == View.VISIBLE) {
						shadowLayout.startAnimation(slideOutAnim);
						shadowLayout.setVisibility(View.INVISIBLE);
					} else {
						if (text != null) {
							shadowOffset = 10;
							shadowColor = ContextCompat.getColor(
									getApplicationContext(), R.color.Gray);
							refreshTextPreview();
						}
						shadowLayout.startAnimation(slideInAnim);
						shadowLayout
								.setVisibility(View.VISIBLE);
					}
					break;
				default:
					return true;
				}
				shadow.getDrawable().clearColorFilter();
				shadow.invalidate();
				return true;
			}
		});
		
		
		// Toggles the opacity panel only; the value itself changes through opacitySeek.
		opacityButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					opacityButton.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					return true;
				case MotionEvent.ACTION_CANCEL:
					break;
				case MotionEvent.ACTION_UP:
					editMode = MODE_TEXT_OPACITY;
					edit.getDrawable().clearColorFilter();
					type.getDrawable().clearColorFilter();
					border.getDrawable().clearColorFilter();
					color.getDrawable().clearColorFilter();
					shadow.getDrawable().clearColorFilter();
					if (fontLayout.getVisibility() == View.VISIBLE) {
						fontLayout.startAnimation(slideOutAnim);
						fontLayout.setVisibility(View.INVISIBLE);
					}
					
					if (borderLayout.getVisibility() == View.VISIBLE) {
						borderLayout
								.startAnimation(slideOutAnim);
						borderLayout.setVisibility(View.INVISIBLE);
					}
					if (shadowLayout.getVisibility() == View.VISIBLE) {
						shadowLayout.startAnimation(slideOutAnim);
						shadowLayout.setVisibility(View.INVISIBLE);
					}
					
					if(opacityLayout.getVisibility()==View.VISIBLE){
						opacityLayout.startAnimation(slideOutAnim);
						opacityLayout.setVisibility(View.INVISIBLE);
					} else {
						
						opacityLayout.startAnimation(slideInAnim);
						opacityLayout
								.setVisibility(View.VISIBLE);
					}
					break;
				default:
					return true;
				}
				opacityButton.getDrawable().clearColorFilter();
				opacityButton.invalidate();
				return true;
			}
		});
		
		// The slider runs 0 to 100 and starts full, matching the opacity of 1 set when the dialog
		// opened.
		opacitySeek.setMax(100);
		opacitySeek.setProgress(100);
		opacitySeek.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
			@Override
			public int transform(int value) {
				if (text != null) {
					// value × 2.55 / 255 equals value / 100: 40 gives 0.4, and 100 gives 1.0,
					// which is clamped to 0.99.
					opacity = (value * 2.55f) / 255f;
					if (opacity >= 0.99f) {
						opacity = 0.99f;
					}
					refreshTextPreview();
				}
				return value;
			}
		});
		
		
		// The input dialog is shown after the text dialog so it sits on top, and the user types
		// before styling.
		textDialog.show();
		showEditTextDialog();
	}
	
	/**
	 * Pushes the shared style fields to the preview view. It is skipped while text is null, and
	 * text is only set from the input dialog, which opens after textPreview is assigned.
	 */
	private void refreshTextPreview() {
		if (text != null) {
			textPreview.configure(text, textTypeface, textColor,
					shadowColor, borderColor, borderWidth, shadowOffset,
					opacity);
			textPreview.invalidate();
		}
	}

	/**
	 * Builds a new input dialog on each call. ok stores the typed text and refreshes the preview;
	 * close, back and a tap outside all leave text as it was.
	 */
	private void showEditTextDialog() {

		editTextDialog = new Dialog(this,
				R.style.DialogSlideAnimationTopDown);
		editTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.edittext, null);
		editTextDialog.setContentView(layout);
		editTextDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
		editTextDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		editTextDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		editTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		editTextDialog.setCancelable(true);
		editTextDialog.setCanceledOnTouchOutside(true);

		EditText input = editTextDialog.findViewById(R.id.edittext);
		ImageButton ok = editTextDialog.findViewById(R.id.ok);
		ImageButton close = editTextDialog
				.findViewById(R.id.close);

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextDialog.dismiss();
				// An empty field stores an empty string, not null, so the text != null guards in
				// the style handlers pass for it.
				text = input.getText().toString();
				refreshTextPreview();
			}
		});
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextDialog.dismiss();
			}
		});

		editTextDialog.show();

	}

	/**
	 * Turns off edit mode on the current sticker but keeps the reference, so a later selection
	 * still switches that sticker off first.
	 */
	public static void clearSelection() {
		if (currentStickerView != null) {
			currentStickerView.setInEdit(false);
		}
	}
	/**
	 * Keeps one sticker in edit mode: the previous current one is switched off before the new one
	 * takes its place.
	 */
	private void selectSticker(StickerView v) {
		if (currentStickerView != null) {
			currentStickerView.setInEdit(false);
		}
		currentStickerView = v;
		v.setInEdit(true);
	}
	
	/**
	 * Smaller of two ints, used for the side of the square.
	 */
	private int minimum(int a, int b) {
		return a < b ? a : b;
	}
	
	/**
	 * Adds an image sticker from a drawable resource, with the same listener behaviour as the
	 * baked photo and text stickers, and selects it. Unlike those, it loads through
	 * setImageResource and adds no centring rule.
	 */
	public void addSticker(int resId) {
		StickerView sticker = new StickerView(this);
		sticker.setImageResource(resId);
		sticker.setOperationListener(new StickerView.StickerListener() {

			@Override
			public void onSelect(StickerView stickerView) {
				currentStickerView.setInEdit(false);
				currentStickerView = stickerView;
				currentStickerView.setInEdit(true);
			}

			@Override
			public void onDeselect(StickerView stickerView) {
				if (currentStickerView != null) {
					currentStickerView.setInEdit(false);
				}
			}

			@Override
			public void onDelete() {
				stickersLayout.removeView(sticker);
			}

			@Override
			public void onFlip(Bitmap b) {
				Bitmap d=flipBitmap(b, FLIP_HORIZONTAL);
				sticker.setFlipBitmap(d);
			}
		});

		RelativeLayout.LayoutParams layoutParams2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		stickersLayout.addView(sticker,layoutParams2);
		stickersLayout.invalidate();
		sticker.invalidate();
		selectSticker(sticker);
	}
	

	/**
	 * Toggles the background panel: VISIBLE hides it with anim_up, INVISIBLE shows it with
	 * slideInAnim, and GONE is left alone. In every case the list is made visible and opaque, and
	 * the bottom bar and save button are shown.
	 */
	public void showBackgroundPanel() {
		editMode = MODE_BACKGROUND;
		bg_lay.setVisibility(View.VISIBLE);
    optionsButton.setVisibility(View.VISIBLE);
	
		if (predefined_lay.getVisibility() == View.VISIBLE) {
			predefined_lay.setVisibility(View.INVISIBLE);
			predefined_lay.startAnimation(anim_up);
		} else if (predefined_lay.getVisibility() == View.INVISIBLE) {
			predefined_lay.setVisibility(View.VISIBLE);
			predefined_lay.startAnimation(slideInAnim);
		}
		bg_view1.startAnimation(slideInAnim);
		bg_view1.setVisibility(View.VISIBLE);
		bg_view1.setAlpha(1.0f);
	}

	/**
	 * Hides the bottom bar and save button while the frame list is open; done and back bring them
	 * back.
	 */
	public void showFramePanel() {
		editMode = MODE_FRAME;
		
		bg_lay.setAnimation(anim_up);
		bg_lay.setVisibility(View.INVISIBLE);
        optionsButton.setVisibility(View.INVISIBLE);
        predefinedLayout1.setVisibility(View.VISIBLE);
		predefinedLayout1.startAnimation(slideInAnim);
		bg_view2.startAnimation(slideInAnim);
		bg_view2.setVisibility(View.VISIBLE);
		bg_view2.setAlpha(1.0f);
	}

	@Override
	public void onBackgroundClick(int position, ImageView backImage) {
		currentBackground = position;
	   // backgroundIds is indexed by the adapter position of backgroundThumbnails, so both arrays
	   // must keep the same length and order.
	   backgroundimage.setImageResource(backgroundIds[position]);
		backgroundimage1.setImageResource(backgroundIds[position]);
		// The preview is redrawn so the new background appears with the current mask and frame.
		renderPreview();
	}
	@Override
	public void onFrameClick(int position, ImageView frameImage) {
		// Picking a frame shows the photo area and redraws the square; a photo already being
		// placed is kept.
		currentFrame=position;
		mainLayout.setVisibility(View.VISIBLE);
		photoLayout.invalidate();
		clearSelection();	
		renderPreview();
	}
	@Override
	public void onBackPressed() {
		// Back first closes an open background or frame panel and resets editMode to 0; only with
		// no panel open does it leave the activity. Closing the frame panel also abandons a photo
		// being placed.
		if (editMode==MODE_BACKGROUND) {
			predefined_lay.startAnimation(anim_up);
			predefined_lay.setVisibility(View.INVISIBLE);
			bg_lay.setAnimation(slideInAnim);
			bg_lay.setVisibility(View.VISIBLE);
            optionsButton.setVisibility(View.VISIBLE);
			editMode = 0;
		} else if (editMode == MODE_FRAME) {
			predefinedLayout1.startAnimation(anim_up);
			predefinedLayout1.setVisibility(View.INVISIBLE);
			bg_lay.setAnimation(slideInAnim);
			mainLayout.setVisibility(View.INVISIBLE);
			plus.setVisibility(View.VISIBLE);
			done.setVisibility(View.INVISIBLE);
			bitmap=null;
			photoView.setImageBitmap(null);
			bg_lay.setVisibility(View.VISIBLE);
            optionsButton.setVisibility(View.VISIBLE);
			editMode = 0;
		} 
		else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled picker changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
					InputStream inputStream = null;
					FileOutputStream fileOutputStream = null;
						try {
						// data.getData() is the picked image's content uri, and its bytes are
						// copied into tempFile.
						inputStream = getContentResolver().openInputStream(data.getData());
						fileOutputStream = new FileOutputStream(tempFile);
						copyStream(inputStream, fileOutputStream);
					} catch (Exception exception) {
						exception.printStackTrace();
						// Nothing new was copied, so the temp file is not decoded.
						break;
					} finally {
						if (fileOutputStream != null) {
							try {
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				String path = tempFile.getAbsolutePath();
				// The EXIF orientation is read from the copied file as degrees of rotation to
				// apply.
				int rotation = readRotation(VerticalImageActivity.this, Uri.parse(path), path);
				// Bounds are read first without decoding pixels. Example: 4100 x 3000 needs scale
				// 3, since scale 2 still leaves 2050; 4000 x 3000 stops at 2. BitmapFactory may
				// round a sample size that is not a power of two down to one.
				int IMAGE_MAX_SIZE = 2000;
				int scale = 1;
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, o);
				int originalHeight = o.outHeight;
				int originalWidth = o.outWidth;
	            o.inJustDecodeBounds = false;
				// smallest sample size that keeps both sides within the limit
				while ((originalWidth / scale) > IMAGE_MAX_SIZE
						|| (originalHeight / scale) > IMAGE_MAX_SIZE) {
					scale++;
				}
				o.inSampleSize = scale;
				try {
					bitmap = BitmapFactory.decodeFile(path, o);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

				if (bitmap != null) {
					Matrix mat=new Matrix();
					// Rotating by the EXIF degrees uprights the photo; for 90 or 270, the new
					// bitmap's width and height swap. If this throws, the unrotated bitmap is
					// kept.
					mat.postRotate(rotation);
					try {
						bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),mat, true);
					}catch(Exception e) {
						e.printStackTrace();
					}
					photoView.setImageBitmap(bitmap);
					plus.setVisibility(View.INVISIBLE);
					// With done visible, renderPreview draws an outline instead of the frame, so
					// the photo is positioned in a plain square until done bakes it.
					done.setVisibility(View.VISIBLE);
					
					renderPreview();
				}
				break;

			
			}
			// Checked after the switch, whose only case is 1; the sticker index comes from
			// StickersActivity's static selectedPosition.
			if(requestCode==10) {
				addSticker(stickerResIds[StickersActivity.selectedPosition]);	
			}
		} 
	}
	
	// Draws the background cut to the square, punches out the current mask and lays the frame on top.
	 private void renderPreview() {
			
		 // maskIds, frameIds and the frame thumbnails are indexed by the same currentFrame, so the
		 // three arrays must keep the same length and order.
		 maskimage.setImageResource(maskIds[currentFrame]);
			// The background is stretched over the whole main area and the centred square is cut
			// from it. For 1080 x 1500 with squareSize 1080: left = 540 - 540 = 0 and top = 750 -
			// 540 = 210, so the square copies rows 210 to 1289.
			Bitmap bg= BitmapFactory.decodeResource(getResources(), backgroundIds[currentBackground]);
			Paint mPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
			int left=(actualWidth / 2)-(squareSize/2);
	        int top=(actualHeight / 2)-(squareSize / 2);
	         
	        Rect rect=new  Rect(left, top, squareSize+left, squareSize+top);
			// RGB_565 has no alpha and half the bytes of ARGB_8888; the background needs no
			// transparency until the mask is applied on the ARGB_8888 square.
			Bitmap w=Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.RGB_565);
			
			Canvas mCanvas1 = new Canvas(w);
			mCanvas1.drawBitmap(bg, null,new Rect(0, 0, mCanvas1.getWidth(), mCanvas1.getHeight()), null);
			
			try {
				
				// Each intermediate bitmap is recycled once its pixels have been drawn onward,
				// freeing memory before the next allocation.
				bg.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.gc();
		      
			Bitmap cropped = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_8888);
			Canvas can=new Canvas(cropped);
			// Drawing at (-left, -top) shifts the wanted square to the origin of the square
			// bitmap.
			can.drawBitmap(w, -rect.left, -rect.top, null);
			
			try {
				
				w.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.gc();
			
			

	        Bitmap mask = BitmapFactory.decodeResource(getResources(), maskIds[currentFrame]);
	        
			Bitmap result = Bitmap.createBitmap(squareSize, squareSize,Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(result);
			// DST_OUT erases the square where the mask has alpha, leaving a transparent window in
			// the mask's shape.
			mPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
			mCanvas.drawBitmap(cropped, 0, 0, null);
			mCanvas.drawBitmap(mask, null,new Rect(0, 0, squareSize, squareSize), mPaint);
			
			try {
				
				cropped.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.gc();
			try {
				
				mask.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.gc();
			
			Bitmap fm = BitmapFactory.decodeResource(getResources(), frameIds[currentFrame]);
			// The frame goes on a mutable copy; result is recycled below only after its width and
			// height have been read for the frame rectangle.
			Bitmap fg2=result.copy(Config.ARGB_8888, true);
			Canvas canvas = new Canvas(fg2);
			
			// While a picked photo is still being positioned (done visible), a 3px outline marks
			// the edge of the square in place of the frame.
			if(done.getVisibility()==View.VISIBLE){
				Paint myPaint = new Paint();
				myPaint.setColor(getResources().getColor(R.color.LightBlack1));
				myPaint.setStyle(Paint.Style.STROKE);
				myPaint.setStrokeWidth(3);
				canvas.drawRect(new Rect(0, 0, result.getWidth(), result.getHeight()), myPaint);
				
			} else {
				canvas.drawBitmap(fm, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
			}
			
			
			
			try {
				
				result.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
			try {
				fm.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.gc();
			
			// frameimage keeps fg2, which is the only bitmap from this pass that is not recycled.
			frameimage.setImageBitmap(fg2);
			frameimage.invalidate();		
		}
	 
	 // Crops away the black and transparent border around the content.
	 static Bitmap cropToContent(Bitmap pBitmap) {
			// bufferSize widens the box by that many pixels on the left and top only; at 0 the box
			// is tight.
			int bufferSize = 0;

			int h, w;
			h = pBitmap.getHeight();
			w = pBitmap.getWidth();

			// Starting every bound at the full size marks that no content has been found; any
			// content pixel lowers them.
			int bottom = h;
			int top = h;
			int right = w;
			int left = w;

			// A pixel counts as content unless it is exactly opaque black or fully transparent.
			// left and top track the smallest x and y of such a pixel. right and bottom track the
			// columns and rows past the largest x and y. This reads every pixel with
			// getPixel, so the cost grows with the full area of the bitmap.
			for (int x = 0; x < w; x++) {
				for (int y = 0; y < h; y++) {
					if (pBitmap.getPixel(x, y) != Color.BLACK
							&& pBitmap.getPixel(x, y) != Color.TRANSPARENT) {
						if (x - bufferSize < left)
							left = x - bufferSize;
						if (w - 1 - x < right)
							right = w - 1 - x;
						if (y - bufferSize < top)
							top = y - bufferSize;
						if (h - 1 - y < bottom)
							bottom = h - 1 - y;
					}
				}

			}

			// Worked example: w = 100 with content spanning x = 10..89 gives left = 10 and right =
			// 100 - 1 - 89 = 10, so the width is 100 - 10 - 10 = 80. If no pixel qualifies, left and
			// right both stay at w, the width is negative and createBitmap throws.
			return Bitmap.createBitmap(pBitmap, left, top, w - left - right,
					h - top - bottom);
		}
	
	/**
	 * Writes the bitmap as a PNG into a folder named AppConstants.appName at the external storage
	 * root and asks the media scanner to index it. Returns the absolute path, or null if anything
	 * throws. Runs on the save task's background thread.
	 */
	protected String saveBitmapToFile(Context context,Bitmap bitmap) 
    {
		 File file=null;
		    FileOutputStream stream = null;
		    String resultPath=null;
		    try {
		        File extBaseDir = Environment.getExternalStorageDirectory();
		        File file1 = new File(extBaseDir.toString() + "/"+AppConstants.appName);
		        // mkdirs also creates missing parents and returns false, without throwing, when
		        // the folder already exists.
		        file1.mkdirs();
		        // Names use the current milliseconds; a file already at that name is deleted
		        // first.
		        String fileName ="effects_" + System.currentTimeMillis() + ".png";

		        file = new File(file1, fileName);

		        if (file.exists())
		            file.delete();

		        stream = new FileOutputStream(file);
		        // PNG is lossless, so the quality argument has no effect, and the alpha of the
		        // cropped capture is kept.
		        bitmap.compress(CompressFormat.PNG,100,stream);

		        stream.flush();
		        stream.close();
				
		        resultPath = file.getAbsolutePath();

		        // The scan broadcast lets gallery apps list the new file.
		        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.parse("file://" + file.toString()));
				context.sendBroadcast(intent); 
				
		        return resultPath;
		    } 
		    catch (Exception e) {
		        e.printStackTrace();
		    } finally {
		        // Closes the file also when compress or flush throws.
		        if (stream != null) {
		            try {
		                stream.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		    }
		    return resultPath;
    }
	
	/**
	 * Maps the file's EXIF orientation to degrees of clockwise rotation: 90, 180 or 270. Normal,
	 * mirrored or missing tags give 0, as does any exception while reading.
	 */
	public static int readRotation(Context mContext, Uri uri, String path) {
		int rotate = 0;
		try {
			mContext.getContentResolver().notifyChange(uri, null);
			File imageFile = new File(path);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());

			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
	 * closes them.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
	
	/**
	 * Gesture callbacks do nothing; each one that returns a boolean returns false, reporting the
	 * event as not consumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Draws a view into a new ARGB_8888 bitmap at its measured size. A null view gives null. A
	 * view not yet measured has size 0, which createBitmap rejects, so the exception is logged and
	 * null is returned. An OutOfMemoryError is not an Exception and is not caught here.
	 */
	public static Bitmap captureView(View v) {
		Bitmap returnedBitmap = null;
		if (v != null) {
			try {
				returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
						v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(returnedBitmap);
				v.draw(c);
			} catch (Exception e) {
				Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
			}
		}
		System.gc();
		return returnedBitmap;
	}

}
