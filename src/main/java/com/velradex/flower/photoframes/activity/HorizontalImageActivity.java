package com.velradex.flower.photoframes.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

// TEMPORARY SKELETON so that the build compiles; to be replaced.
public class HorizontalImageActivity extends Activity {
	public static Dialog exitDialog, textDialog;
	public static boolean textEditing;
	public static int mode, MODE_TEXT = 4, MODE_FONT = 5, MODE_BORDER = 6, MODE_SHADOW = 7, MODE_OPACITY = 8;
	public static LinearLayout fontLayout, borderLayout, shadowLayout, opacityLayout;
	public static Animation slideDownAnim;
	public static ImageButton showOptionsButton;
	public static void clearEditSelection() {
	}
}
