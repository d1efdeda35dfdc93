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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.velradex.flower.photoframes.dialog.LoadingDialog;
import com.velradex.flower.photoframes.discreteseekbar.DiscreteSeekBar;
import com.velradex.flower.photoframes.sticker.StickerView;
import com.velradex.flower.photoframes.views.ClassicView1;
import com.velradex.flower.photoframes.views.MyImageView1;
import com.velradex.flower.photoframes.views.StrokeTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Landscape twin of VerticalImageActivity: backgrounds, frames filled with a picked photo,
 * stickers and text, saved into the AppConstants.appNameAlt folder and shared through
 * ShareActivityMain2. MyImageView1 and ClassicView1 read its statics under the names below.
 */
@SuppressLint("ClickableViewAccessibility")
public class HorizontalImageActivity extends Activity implements BackgroundClickListener, FrameClickListener {

	Integer[] stickerResIds={R.drawable.sticker1,R.drawable.sticker2,R.drawable.sticker3,R.drawable.sticker4,R.drawable.sticker5,R.drawable.sticker6,R.drawable.sticker7,R.drawable.sticker8,R.drawable.sticker9,R.drawable.sticker10,R.drawable.sticker11,R.drawable.sticker12,R.drawable.sticker13,R.drawable.sticker14,R.drawable.sticker15,R.drawable.sticker16,R.drawable.sticker17,R.drawable.sticker18,R.drawable.sticker19,R.drawable.sticker20,R.drawable.sticker21,R.drawable.sticker22,R.drawable.sticker23,R.drawable.sticker24,R.drawable.sticker25,R.drawable.sticker26,R.drawable.sticker27,R.drawable.sticker28,R.drawable.sticker29,R.drawable.sticker30,R.drawable.sticker31,R.drawable.sticker32,R.drawable.sticker33,R.drawable.sticker34,R.drawable.sticker35,R.drawable.sticker36,R.drawable.sticker37,R.drawable.sticker38,R.drawable.sticker39,R.drawable.sticker40,R.drawable.sticker41,R.drawable.sticker42,R.drawable.sticker43,R.drawable.sticker44,R.drawable.sticker45};
	/**
	 * Thumbnails, parallel by index to backgroundIds below.
	 */
	private int[] backgroundThumbnails={R.drawable.bgic8,R.drawable.bgic5,R.drawable.bgic6,R.drawable.bgic2,R.drawable.bgic7,R.drawable.bgic10,
			R.drawable.bgic122,R.drawable.bg144ic,R.drawable.bgic1,R.drawable.bg155ic,R.drawable.bgic133,R.drawable.bgic3,R.drawable.bgic9,R.drawable.bgic111,R.drawable.bgic4,R.drawable.bgic144};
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
	private int[] frameIds={R.drawable.frame1,R.drawable.frame2,R.drawable.frame3,R.drawable.frame4,R.drawable.frame5,
			R.drawable.frame6,R.drawable.frame7,R.drawable.frame8,R.drawable.frame9,R.drawable.frame10,
			R.drawable.frame11,R.drawable.frame12,R.drawable.frame13,R.drawable.frame14,R.drawable.frame15,
			R.drawable.frame16,R.drawable.frame17,R.drawable.frame18,R.drawable.frame19,R.drawable.frame20,
			R.drawable.frame21,R.drawable.frame22,R.drawable.frame23,R.drawable.frame24,R.drawable.frame25,
			R.drawable.frame26,R.drawable.frame27,R.drawable.frame28,R.drawable.frame29,R.drawable.frame30,
			R.drawable.frame31,R.drawable.frame32,R.drawable.frame33,R.drawable.frame34,R.drawable.frame35,
			R.drawable.frame36,R.drawable.frame37,R.drawable.frame38,R.drawable.frame39,R.drawable.frame40,};
	private int[] maskIds={R.drawable.mask1,R.drawable.mask2,R.drawable.mask3,R.drawable.mask4,R.drawable.mask5,
			R.drawable.mask6,R.drawable.mask7,R.drawable.mask8,R.drawable.mask9,R.drawable.mask10,
			R.drawable.mask11,R.drawable.mask12,R.drawable.mask13,R.drawable.mask14,R.drawable.mask15,
			R.drawable.mask16,R.drawable.mask17,R.drawable.mask18,R.drawable.mask19,R.drawable.mask20,
			R.drawable.mask21,R.drawable.mask22,R.drawable.mask23,R.drawable.mask24,R.drawable.mask25,
			R.drawable.mask26,R.drawable.mask27,R.drawable.mask28,R.drawable.mask29,R.drawable.mask30,
			R.drawable.mask31,R.drawable.mask32,R.drawable.mask33,R.drawable.mask34,R.drawable.mask35,
			R.drawable.mask36,R.drawable.mask37,R.drawable.mask38,R.drawable.mask39,R.drawable.mask40,};
	/**
	 * Font labels font_0..font_13 and their assets, in the same order as the vertical editor.
	 */
	private static final int[] FONT_IDS = {R.id.font_0, R.id.font_1, R.id.font_2, R.id.font_3, R.id.font_4,
			R.id.font_5, R.id.font_6, R.id.font_7, R.id.font_8, R.id.font_9, R.id.font_10, R.id.font_11,
			R.id.font_12, R.id.font_13};
	private static final String[] FONT_FILES = {"fonts/Adler.ttf", "fonts/BLKCHCRY.TTF",
			"fonts/earwig factory rg.ttf", "fonts/good times rg.ttf", "fonts/HOMOARAK.TTF",
			"fonts/MetalMacabre.ttf", "fonts/njnaruto.ttf", "fonts/Precious.ttf", "fonts/Quikhand.ttf",
			"fonts/SCRIPALT.ttf", "fonts/SCRIPTIN.ttf", "fonts/sofachrome rg it.ttf",
			"fonts/sofachrome rg.ttf", "fonts/still time.ttf"};

	/**
	 * Edit modes: 2 background panel, 3 frame panel, 4..8 text tools, 0 after back closes a panel.
	 * onBackPressed only intercepts 2 and 3; ClassicView1's back key handles 4..8.
	 */
	public static int mode = 1;
	public static int MODE_TEXT = 4, MODE_FONT = 5, MODE_BORDER = 6, MODE_SHADOW = 7, MODE_OPACITY = 8;
	public int MODE_BACKGROUND = 2, MODE_FRAME = 3;
	public static Dialog changePhotoDialog, textDialog;
	/**
	 * True while the text dialog is open; ClassicView1 only handles back then.
	 */
	public static boolean textEditing = false;
	public static LinearLayout fontLayout, borderLayout, shadowLayout, opacityLayout;
	public static Animation slideInAnim, slideDownAnim;
	public static ImageButton showOptionsButton;
	/**
	 * Static like the vertical editor's, so the colour and font carry over to the next text.
	 */
	public static Typeface textTypeface;
	public static int textColor = Color.WHITE;
	private static StickerView currentStickerView;

	public final String TEMP_FILE_NAME = "temp_photo.jpg";
	public String text = null;
	int borderColor, shadowColor, shadowOffset, borderWidth = 1;
	float opacity = 1.0f;
	private int fontIndex;
	private RelativeLayout photoLayout, stickersLayout, mainLayout, stickerlayout2;
	private ImageButton bgButton, framesButton, stickersButton, textButton, done;
	private ImageView backgroundimage, backgroundimage1, frameimage, maskimage, plus;
	private LinearLayout predefined_lay, predefinedLayout1, bg_lay;
	private RecyclerView bg_view1, bg_view2;
	private MyImageView1 photoView;
	private ClassicView1 textPreview;
	private Dialog editTextDialog;
	private Animation anim_up;
	private Bitmap bitmap;
	private File tempFile;
	private int currentBackground, currentFrame = 0;
	private String sharePath;
	private LoadingDialog loadingDialog;
	private int squareSize, actualWidth, actualHeight;

	/**
	 * What a pressed button does on ACTION_UP; false leaves the pressed tint on and reports the
	 * event as not consumed.
	 */
	private interface Press {
		boolean up();
	}

	/**
	 * Where a colour chosen in the picker goes.
	 */
	private interface ColourSink {
		void set(int colour);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.horizontal_layout);

		// Same interstitial rule as the vertical editor: shown only if one has already loaded.
		if ((!MainActivity.cooldownFinished && MainActivity.adShownCount == 0) ||
				(MainActivity.cooldownFinished && MainActivity.adShownCount > 0)) {
			if (MainActivity.interstitialAd.isAdLoaded())
				MainActivity.interstitialAd.showAd();
		}

		bgButton = findViewById(R.id.bg);
		framesButton = findViewById(R.id.frames);
		stickersButton = findViewById(R.id.stickers);
		textButton = findViewById(R.id.text);
		photoLayout = findViewById(R.id.photolay);
		stickerlayout2 = findViewById(R.id.stickerlay);
		mainLayout = findViewById(R.id.main);
		done = findViewById(R.id.stickerdone);
		predefined_lay = findViewById(R.id.predefined_lay);
		predefinedLayout1 = findViewById(R.id.predefined_lay1);
		bg_lay = findViewById(R.id.bottom_layout);
		bg_view1 = findViewById(R.id.bg_view1);
		bg_view2 = findViewById(R.id.bg_view2);
		photoView = findViewById(R.id.dummy);
		stickersLayout = findViewById(R.id.stickerslay);
		plus = findViewById(R.id.plus);
		backgroundimage = findViewById(R.id.background);
		backgroundimage1 = findViewById(R.id.background1);
		frameimage = findViewById(R.id.frameimage);
		maskimage = findViewById(R.id.maskimage);
		showOptionsButton = findViewById(R.id.show_options121);
		loadingDialog = new LoadingDialog(this);

		changePhotoDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
		changePhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = getLayoutInflater().inflate(R.layout.alert_dialog, null);
		changePhotoDialog.setContentView(layout);
		changePhotoDialog.setCancelable(true);
		changePhotoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		changePhotoDialog.getWindow().setGravity(Gravity.CENTER);
		layout.findViewById(R.id.no).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changePhotoDialog.cancel();
			}
		});
		layout.findViewById(R.id.yes).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker reopens only after a double tap on the photo (MyImageView1.doubleTapped).
				if (MyImageView1.doubleTapped) {
					MyImageView1.doubleTapped = false;
					photoView.setScaleType(ScaleType.MATRIX);
					pickPhoto();
				}
				changePhotoDialog.cancel();
			}
		});

		// The picked photo is copied here first; each new pick overwrites it.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempFile = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_NAME);
		} else {
			tempFile = new File(getFilesDir(), TEMP_FILE_NAME);
		}

		photoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs once, after the first layout: the photo area is the largest centred square
				// (for example 480 on an 800x480 screen), and renderPreview needs these sizes.
				photoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				actualHeight = mainLayout.getMeasuredHeight();
				actualWidth = mainLayout.getMeasuredWidth();
				squareSize = Math.min(actualWidth, actualHeight);
				photoLayout.setLayoutParams(centredSquare());
				stickerlayout2.setLayoutParams(centredSquare());
				renderPreview();
			}
		});

		stickersLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearEditSelection();
			}
		});

		bg_view1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		bg_view1.setAdapter(new ImageAdapter(this, backgroundThumbnails, AppConstants.ListType.BACKGROUND));
		bg_view2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		bg_view2.setAdapter(new ImageAdapter(this, frameThumbnails, AppConstants.ListType.FRAMES));

		anim_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_anim_up);
		slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
		slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

		// Each bar button clears the tint of the others when it is released.
		ImageButton[] bar = {bgButton, framesButton, stickersButton, textButton};
		onPress(bgButton, bar, new Press() {
			@Override
			public boolean up() {
				clearEditSelection();
				showBackgroundPanel();
				return true;
			}
		});
		onPress(framesButton, bar, new Press() {
			@Override
			public boolean up() {
				hideBackgroundList();
				mainLayout.setVisibility(View.VISIBLE);
				// Choosing frames drops any picked photo.
				bitmap = null;
				photoView.setImageBitmap(null);
				clearEditSelection();
				showFramePanel();
				renderPreview();
				return true;
			}
		});
		onPress(stickersButton, bar, new Press() {
			@Override
			public boolean up() {
				hideBackgroundList();
				startActivityForResult(new Intent(getApplicationContext(), StickersActivity.class), 10);
				return true;
			}
		});
		onPress(textButton, bar, new Press() {
			@Override
			public boolean up() {
				hideBackgroundList();
				mode = MODE_TEXT;
				showOptionsButton.setVisibility(View.INVISIBLE);
				showTextDialog();
				return true;
			}
		});
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto();
			}
		});
		onPress(showOptionsButton, null, new Press() {
			@Override
			public boolean up() {
				clearEditSelection();
				save();
				return true;
			}
		});

		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mask, then the photo with the user's pan and zoom, then the mask again with DST_IN:
				// the photo keeps the window's shape. The frame goes on top.
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
				Bitmap mask = BitmapFactory.decodeResource(getResources(), maskIds[currentFrame]);
				Bitmap result = Bitmap.createBitmap(squareSize, squareSize, Config.ARGB_8888);
				Canvas mCanvas = new Canvas(result);
				Rect square = new Rect(0, 0, squareSize, squareSize);
				mCanvas.drawBitmap(mask, null, square, null);
				mCanvas.drawBitmap(bitmap, photoView.getImageMatrix(), null);
				mCanvas.drawBitmap(mask, null, square, p);
				Bitmap fm = BitmapFactory.decodeResource(getResources(), frameIds[currentFrame]);
				new Canvas(result).drawBitmap(fm, null, square, null);
				frameimage.setImageBitmap(result);
				// The framed photo becomes a sticker, captured at frameimage's measured size.
				StickerView stickerView = new StickerView(getApplicationContext());
				stickerView.setBitmap(VerticalImageActivity.captureView(frameimage));
				done.setVisibility(View.INVISIBLE);
				addStickerView(stickerView);

				predefinedLayout1.setVisibility(View.INVISIBLE);
				predefinedLayout1.startAnimation(anim_up);
				bg_lay.setVisibility(View.VISIBLE);
				showOptionsButton.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.INVISIBLE);
				plus.setVisibility(View.VISIBLE);
				photoLayout.invalidate();
				// The next frame needs a new pick.
				bitmap = null;
				photoView.setImageBitmap(null);
			}
		});
	}

	private RelativeLayout.LayoutParams centredSquare() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(squareSize, squareSize);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}

	/**
	 * Tints the button on DOWN and runs the action on UP; UP and CANCEL clear the tint (and on UP
	 * the tint of the others in the group). Every event is consumed, so no click listener fires.
	 */
	private void onPress(final ImageButton button, final ImageButton[] group, final Press press) {
		button.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					button.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					if (group != null)
						for (ImageButton b : group)
							b.getDrawable().clearColorFilter();
					if (!press.up())
						return false;
					// falls through to reset the pressed state
				case MotionEvent.ACTION_CANCEL:
					button.getDrawable().clearColorFilter();
					button.invalidate();
					break;
				}
				return true;
			}
		});
	}

	private void pickPhoto() {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	private void hideBackgroundList() {
		if (predefined_lay.getVisibility() == View.VISIBLE) {
			predefined_lay.setVisibility(View.INVISIBLE);
			predefined_lay.startAnimation(anim_up);
		}
	}

	/**
	 * As in the vertical editor: the layout is captured on the UI thread into AppConstants.bitmap,
	 * and the task crops it to its content, saves it into appNameAlt and opens ShareActivityMain2
	 * with the path. Any failure is printed and the loading dialog still hides.
	 */
	private void save() {
		AppConstants.bitmap = VerticalImageActivity.captureView(stickersLayout);
		new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				loadingDialog.showLoading();
			}

			@Override
			protected String doInBackground(String... arg0) {
				try {
					sharePath = saveBitmapToFile(getApplicationContext(), VerticalImageActivity.cropToContent(AppConstants.bitmap));
					Intent i = new Intent(getApplicationContext(), ShareActivityMain2.class);
					i.putExtra("share_path", sharePath);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				loadingDialog.hideLoading();
			}
		}.execute();
		// Shown as soon as the task starts, before the file is written.
		Toast.makeText(getApplicationContext(), " saved Images to gallery", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Indices 0..13 pick the font assets in label order. Nothing happens until text exists.
	 */
	private void applyFont(int fontIndex) {
		if (text != null) {
			if (fontIndex >= 0 && fontIndex < FONT_FILES.length)
				textTypeface = Typeface.createFromAsset(getAssets(), FONT_FILES[fontIndex]);
			refreshTextPreview();
		}
	}

	/**
	 * Slides out every open text panel except panel, and toggles panel (null closes them all).
	 * Returns true when panel was opened.
	 */
	private boolean switchPanel(LinearLayout panel) {
		boolean open = panel != null && panel.getVisibility() != View.VISIBLE;
		for (LinearLayout l : new LinearLayout[]{fontLayout, borderLayout, shadowLayout, opacityLayout}) {
			if (l == panel && open) {
				l.startAnimation(slideInAnim);
				l.setVisibility(View.VISIBLE);
			} else if (l.getVisibility() == View.VISIBLE) {
				l.startAnimation(slideDownAnim);
				l.setVisibility(View.INVISIBLE);
			}
		}
		return open;
	}

	private void pickColour(int initial, final AmbilWarnaDialog.OnAmbilWarnaListener listener) {
		new AmbilWarnaDialog(this, initial, false, listener).show();
	}

	/**
	 * Colour picker listener that stores the chosen colour through set, once text exists.
	 */
	private AmbilWarnaDialog.OnAmbilWarnaListener colourSetter(final ColourSink set) {
		return new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				if (text != null) {
					set.set(color);
					refreshTextPreview();
				}
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}
		};
	}

	public void showTextDialog() {
		// Each text session starts with no text and a white border, gray shadow, no offset and full
		// opacity. textColor and textTypeface carry over from the previous session.
		textEditing = true;
		text = null;
		borderColor = Color.WHITE;
		shadowColor = Color.GRAY;
		shadowOffset = 0;
		borderWidth = 1;
		opacity = 1f;

		textDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
		textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		textDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		textDialog.setContentView(getLayoutInflater().inflate(R.layout.text_dialog2, null));
		textDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		textDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		textDialog.setCancelable(false);

		ImageButton edit = textDialog.findViewById(R.id.textedit);
		ImageButton type = textDialog.findViewById(R.id.texttype);
		ImageButton border = textDialog.findViewById(R.id.textboarder);
		ImageButton color = textDialog.findViewById(R.id.textcolor);
		ImageButton ok = textDialog.findViewById(R.id.textok);
		ImageButton shadow = textDialog.findViewById(R.id.textshadow);
		ImageButton opacityButton = textDialog.findViewById(R.id.textopacity);
		ImageButton borderColorButton = textDialog.findViewById(R.id.textboardercolor);
		ImageButton shadowColorButton = textDialog.findViewById(R.id.textshadowcolor);
		ImageButton backButton = textDialog.findViewById(R.id.back);
		DiscreteSeekBar seek = textDialog.findViewById(R.id.seekbar);
		DiscreteSeekBar shadowSeek = textDialog.findViewById(R.id.seekbarshadow);
		DiscreteSeekBar opacitySeek = textDialog.findViewById(R.id.opacityseekbar);
		textPreview = textDialog.findViewById(R.id.textview);
		fontLayout = textDialog.findViewById(R.id.font_lay);
		borderLayout = textDialog.findViewById(R.id.textboarderlay);
		shadowLayout = textDialog.findViewById(R.id.textshadowlay);
		opacityLayout = textDialog.findViewById(R.id.textopacitylay);

		// Label i previews font i and applies it when tapped.
		for (int i = 0; i < FONT_IDS.length; i++) {
			final int index = i;
			TextView font = textDialog.findViewById(FONT_IDS[i]);
			font.setTypeface(Typeface.createFromAsset(getAssets(), FONT_FILES[i]));
			font.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fontIndex = index;
					applyFont(fontIndex);
					v.invalidate();
				}
			});
		}

		onPress(backButton, null, new Press() {
			@Override
			public boolean up() {
				showOptionsButton.setVisibility(View.VISIBLE);
				textDialog.dismiss();
				return true;
			}
		});

		// Each tool clears the tint of the others when it is released.
		ImageButton[] tools = {edit, type, border, color, shadow, opacityButton};
		onPress(edit, tools, new Press() {
			@Override
			public boolean up() {
				switchPanel(null);
				showEditTextDialog();
				return true;
			}
		});
		onPress(type, tools, new Press() {
			@Override
			public boolean up() {
				mode = MODE_FONT;
				switchPanel(fontLayout);
				return true;
			}
		});
		onPress(border, tools, new Press() {
			@Override
			public boolean up() {
				mode = MODE_BORDER;
				if (borderLayout.getVisibility() != View.VISIBLE && text != null) {
					// Opening the border panel keeps the width its slider set.
					refreshTextPreview();
				}
				switchPanel(borderLayout);
				return true;
			}
		});
		onPress(color, tools, new Press() {
			@Override
			public boolean up() {
				switchPanel(null);
				pickColour(textColor, colourSetter(new ColourSink() {
					@Override
					public void set(int c) {
						textColor = c;
					}
				}));
				return true;
			}
		});
		onPress(shadow, tools, new Press() {
			@Override
			public boolean up() {
				mode = MODE_SHADOW;
				if (shadowLayout.getVisibility() != View.VISIBLE && text != null) {
					// Opening the shadow panel with text applies a visible default: offset 10, gray.
					shadowOffset = 10;
					shadowColor = ContextCompat.getColor(getApplicationContext(), R.color.Gray);
					refreshTextPreview();
				}
				switchPanel(shadowLayout);
				return true;
			}
		});
		onPress(opacityButton, tools, new Press() {
			@Override
			public boolean up() {
				mode = MODE_OPACITY;
				switchPanel(opacityLayout);
				return true;
			}
		});
		onPress(borderColorButton, null, new Press() {
			@Override
			public boolean up() {
				pickColour(borderColor, colourSetter(new ColourSink() {
					@Override
					public void set(int c) {
						borderColor = c;
					}
				}));
				return true;
			}
		});
		onPress(shadowColorButton, null, new Press() {
			@Override
			public boolean up() {
				pickColour(shadowColor, colourSetter(new ColourSink() {
					@Override
					public void set(int c) {
						shadowColor = c;
					}
				}));
				return true;
			}
		});

		seek.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
			@Override
			public int transform(int value) {
				if (text != null) {
					// 0 gives width 1; otherwise value / 10 truncated, so 25 gives 2.
					borderWidth = value == 0 ? 1 : (int) (value / 10.0F);
					refreshTextPreview();
				}
				return value;
			}
		});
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
		opacitySeek.setMax(100);
		opacitySeek.setProgress(100);
		opacitySeek.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
			@Override
			public int transform(int value) {
				if (text != null) {
					// value / 100, capped at 0.99.
					opacity = Math.min((value * 2.55f) / 255f, 0.99f);
					refreshTextPreview();
				}
				return value;
			}
		});

		onPress(ok, null, new Press() {
			@Override
			public boolean up() {
				// A sticker is made only when text was entered; otherwise the toast shows and the
				// event is reported as not consumed.
				if (textPreview.text.length() == 0 || text == null) {
					Toast.makeText(getApplicationContext(), "Please Enter some Text..!", Toast.LENGTH_LONG).show();
					return false;
				}
				fontLayout.setVisibility(View.INVISIBLE);
				borderLayout.setVisibility(View.INVISIBLE);
				shadowLayout.setVisibility(View.INVISIBLE);
				opacityLayout.setVisibility(View.INVISIBLE);
				addStickerView(textSticker());
				showOptionsButton.setVisibility(View.VISIBLE);
				textDialog.dismiss();
				return true;
			}
		});

		// The edit dialog opens on top of the text dialog so typing starts right away.
		textDialog.show();
		showEditTextDialog();
	}

	/**
	 * Draws the text at size 100, centred, fill then outline, in a bitmap of the size
	 * StrokeTextView computes for these styles; the sticker shows at the chosen opacity.
	 */
	private StickerView textSticker() {
		StrokeTextView strokeTextView = new StrokeTextView(getApplicationContext());
		strokeTextView.updateText(text, textTypeface, textColor, shadowColor, borderColor, borderWidth, shadowOffset, opacity);
		Bitmap bitmap = Bitmap.createBitmap(strokeTextView.textWidth, strokeTextView.textHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint textPaint = new Paint(), pathPaint = new Paint();
		for (Paint p : new Paint[]{textPaint, pathPaint}) {
			p.setTypeface(textTypeface);
			p.setTextSize(100);
			p.setAntiAlias(true);
			p.setTextAlign(Align.CENTER);
		}
		textPaint.setColor(textColor);
		textPaint.setShadowLayer(1.5f, shadowOffset, shadowOffset, shadowColor);
		pathPaint.setStyle(Style.STROKE);
		pathPaint.setStrokeWidth(borderWidth);
		pathPaint.setColor(borderColor);
		canvas.drawText(text, canvas.getWidth() / 2, canvas.getHeight() / 2, textPaint);
		canvas.drawText(text, canvas.getWidth() / 2, canvas.getHeight() / 2, pathPaint);
		StickerView stickerView = new StickerView(getApplicationContext());
		stickerView.setBitmap(bitmap);
		stickerView.setAlpha(opacity);
		return stickerView;
	}

	/**
	 * The preview is only configured once text exists.
	 */
	private void refreshTextPreview() {
		if (text != null) {
			textPreview.configure(text, textTypeface, textColor, shadowColor, borderColor, borderWidth, shadowOffset, opacity);
			textPreview.invalidate();
		}
	}

	/**
	 * ok stores the typed text, even if empty; close leaves text unchanged.
	 */
	private void showEditTextDialog() {
		editTextDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
		editTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editTextDialog.setContentView(getLayoutInflater().inflate(R.layout.edittext, null));
		editTextDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
		editTextDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
		editTextDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		editTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		editTextDialog.setCancelable(true);
		editTextDialog.setCanceledOnTouchOutside(true);
		final EditText input = editTextDialog.findViewById(R.id.edittext);
		editTextDialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextDialog.dismiss();
				text = input.getText().toString();
				refreshTextPreview();
			}
		});
		editTextDialog.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextDialog.dismiss();
			}
		});
		editTextDialog.show();
	}

	public static void clearEditSelection() {
		if (currentStickerView != null) {
			currentStickerView.setInEdit(false);
		}
	}

	/**
	 * Keeps at most one sticker in edit state.
	 */
	private void selectSticker(StickerView v) {
		clearEditSelection();
		currentStickerView = v;
		v.setInEdit(true);
	}

	/**
	 * Adds a sticker filling the sticker layout and makes it the selected one; flip mirrors it,
	 * delete removes it.
	 */
	private void addStickerView(final StickerView sticker) {
		sticker.setOperationListener(new StickerView.StickerListener() {
			@Override
			public void onFlip(Bitmap flipBitmap) {
				sticker.setFlipBitmap(VerticalImageActivity.flipBitmap(flipBitmap, VerticalImageActivity.FLIP_HORIZONTAL));
			}

			@Override
			public void onSelect(StickerView stickerView) {
				selectSticker(stickerView);
			}

			@Override
			public void onDelete() {
				stickersLayout.removeView(sticker);
			}

			@Override
			public void onDeselect(StickerView stickerView) {
				clearEditSelection();
			}
		});
		stickersLayout.addView(sticker, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		stickersLayout.invalidate();
		sticker.invalidate();
		selectSticker(sticker);
	}

	public void addSticker(int resId) {
		StickerView sticker = new StickerView(this);
		sticker.setImageResource(resId);
		addStickerView(sticker);
	}

	/**
	 * Toggles the background list between visible and invisible; GONE is left as it is.
	 */
	public void showBackgroundPanel() {
		mode = MODE_BACKGROUND;
		bg_lay.setVisibility(View.VISIBLE);
		showOptionsButton.setVisibility(View.VISIBLE);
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
	 * The frame list replaces the bottom bar, and saving is hidden while a frame is being chosen.
	 */
	public void showFramePanel() {
		mode = MODE_FRAME;
		bg_lay.setAnimation(anim_up);
		bg_lay.setVisibility(View.INVISIBLE);
		showOptionsButton.setVisibility(View.INVISIBLE);
		predefinedLayout1.setVisibility(View.VISIBLE);
		predefinedLayout1.startAnimation(slideInAnim);
		bg_view2.startAnimation(slideInAnim);
		bg_view2.setVisibility(View.VISIBLE);
		bg_view2.setAlpha(1.0f);
	}

	@Override
	public void onBackgroundClick(int position, ImageView backImage) {
		currentBackground = position;
		backgroundimage.setImageResource(backgroundIds[position]);
		backgroundimage1.setImageResource(backgroundIds[position]);
		renderPreview();
	}

	@Override
	public void onFrameClick(int position, ImageView frameImage) {
		currentFrame = position;
		mainLayout.setVisibility(View.VISIBLE);
		photoLayout.invalidate();
		clearEditSelection();
		renderPreview();
	}

	@Override
	public void onBackPressed() {
		if (mode == MODE_BACKGROUND) {
			predefined_lay.startAnimation(anim_up);
			predefined_lay.setVisibility(View.INVISIBLE);
			bg_lay.setAnimation(slideInAnim);
			bg_lay.setVisibility(View.VISIBLE);
			showOptionsButton.setVisibility(View.VISIBLE);
			mode = 0;
		} else if (mode == MODE_FRAME) {
			predefinedLayout1.startAnimation(anim_up);
			predefinedLayout1.setVisibility(View.INVISIBLE);
			bg_lay.setAnimation(slideInAnim);
			mainLayout.setVisibility(View.INVISIBLE);
			plus.setVisibility(View.VISIBLE);
			done.setVisibility(View.INVISIBLE);
			bitmap = null;
			photoView.setImageBitmap(null);
			bg_lay.setVisibility(View.VISIBLE);
			showOptionsButton.setVisibility(View.VISIBLE);
			mode = 0;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Request 1 is the gallery pick of a photo for the frame, request 10 the sticker picker. Any
	 * other result code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			// Copied to the temp file first, because decodeFile and ExifInterface read a path.
			try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
					OutputStream fileOutputStream = new FileOutputStream(tempFile)) {
				VerticalImageActivity.copyStream(inputStream, fileOutputStream);
			} catch (Exception exception) {
				exception.printStackTrace();
				// Nothing new was copied, so the temp file is not decoded.
				return;
			}
			String path = tempFile.getAbsolutePath();
			int rotation = VerticalImageActivity.readRotation(this, Uri.parse(path), path);
			// The smallest sample size that keeps both sides within 2000: 4500x3000 gives 3.
			int maxSize = 2000, scale = 1;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			while ((o.outWidth / scale) > maxSize || (o.outHeight / scale) > maxSize) {
				scale++;
			}
			o.inJustDecodeBounds = false;
			o.inSampleSize = scale;
			try {
				bitmap = BitmapFactory.decodeFile(path, o);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				Matrix mat = new Matrix();
				mat.postRotate(rotation);
				try {
					// Photos stored sideways show upright; on failure the unrotated decode stays.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				photoView.setImageBitmap(bitmap);
				plus.setVisibility(View.INVISIBLE);
				done.setVisibility(View.VISIBLE);
				renderPreview();
			}
		}
		if (requestCode == 10) {
			addSticker(stickerResIds[StickersActivity.selectedPosition]);
		}
	}

	private static void recycle(Bitmap b) {
		try {
			b.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the background cut to the centred square, punches out the current mask (DST_OUT) so
	 * the photo underneath shows through, and lays the frame on top. While a picked photo is being
	 * positioned (done visible) a 3px outline marks the square in place of the frame.
	 */
	private void renderPreview() {
		maskimage.setImageResource(maskIds[currentFrame]);
		int left = (actualWidth / 2) - (squareSize / 2);
		int top = (actualHeight / 2) - (squareSize / 2);
		Rect square = new Rect(0, 0, squareSize, squareSize);

		// The background is stretched to the whole main layout, then its centred square is kept.
		Bitmap bg = BitmapFactory.decodeResource(getResources(), backgroundIds[currentBackground]);
		Bitmap w = Bitmap.createBitmap(actualWidth, actualHeight, Config.RGB_565);
		new Canvas(w).drawBitmap(bg, null, new Rect(0, 0, actualWidth, actualHeight), null);
		recycle(bg);
		Bitmap cropped = Bitmap.createBitmap(squareSize, squareSize, Config.ARGB_8888);
		new Canvas(cropped).drawBitmap(w, -left, -top, null);
		recycle(w);

		Bitmap mask = BitmapFactory.decodeResource(getResources(), maskIds[currentFrame]);
		Bitmap result = Bitmap.createBitmap(squareSize, squareSize, Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
		mCanvas.drawBitmap(cropped, 0, 0, null);
		mCanvas.drawBitmap(mask, null, square, mPaint);
		recycle(cropped);
		recycle(mask);

		Bitmap fm = BitmapFactory.decodeResource(getResources(), frameIds[currentFrame]);
		Bitmap fg2 = result.copy(Config.ARGB_8888, true);
		Canvas canvas = new Canvas(fg2);
		if (done.getVisibility() == View.VISIBLE) {
			Paint myPaint = new Paint();
			myPaint.setColor(getResources().getColor(R.color.LightBlack1));
			myPaint.setStyle(Paint.Style.STROKE);
			myPaint.setStrokeWidth(3);
			canvas.drawRect(square, myPaint);
		} else {
			canvas.drawBitmap(fm, null, square, null);
		}
		recycle(result);
		recycle(fm);
		frameimage.setImageBitmap(fg2);
		frameimage.invalidate();
	}

	/**
	 * Saves into the AppConstants.appNameAlt folder with a millisecond timestamp in the name.
	 * Returns null if anything fails.
	 */
	protected String saveBitmapToFile(Context context, Bitmap bitmap) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.appNameAlt);
			dir.mkdirs();
			File file = new File(dir, "effects_" + System.currentTimeMillis() + ".png");
			if (file.exists())
				file.delete();
			try (FileOutputStream stream = new FileOutputStream(file)) {
				bitmap.compress(CompressFormat.PNG, 100, stream);
				stream.flush();
			}
			// The media scan broadcast makes the new file show up in the gallery.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.parse("file://" + file.toString()));
			context.sendBroadcast(intent);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
