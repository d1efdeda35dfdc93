/*
 * One long Robolectric test in a landscape 800 by 480 configuration that follows a picture from
 * the home screen's horizontal button through the editor to a saved file. In the editor it picks a
 * frame, fills it with a red photo, turns that into a sticker, adds a half see-through text
 * sticker, and checks that back closes the font panel before the text dialog. Saving must write
 * one landscape PNG the size of the sticker layout, drawn on the main thread, and start the share
 * screen with its path. The share screen and the creations grid then have to hand on and list that
 * same file. Several dialogs and views are read straight from static fields on
 * HorizontalImageActivity.
 */
package com.velradex.flower.photoframes.activity;

import static com.velradex.flower.photoframes.Touch.assertSeeThrough;
import static com.velradex.flower.photoframes.Touch.awaitStarted;
import static com.velradex.flower.photoframes.Touch.dragTo;
import static com.velradex.flower.photoframes.Touch.drawn;
import static com.velradex.flower.photoframes.Touch.press;
import static com.velradex.flower.photoframes.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.velradex.flower.photoframes.R;
import com.velradex.flower.photoframes.Touch;
import com.velradex.flower.photoframes.sticker.StickerView;
import com.velradex.flower.photoframes.views.ClassicView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HorizontalImageActivityTest {

	/**
	 * Only direct children count, so a sticker nested inside another group would not be counted.
	 */
	private static int stickerCount(ViewGroup layout) {
		int n = 0;
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof StickerView)
				n++;
		return n;
	}

	/**
	 * The assertion requires the view to consume the back key, returning true from onKeyDown.
	 */
	private static void back(ClassicView1 view) {
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void horizontalButtonFramesPhotoAddsTextAndSavesLandscapePicture() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Touch.forgetSharedRoots();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		press(main.findViewById(R.id.horizontal));
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(HorizontalImageActivity.class.getName(), start.getComponent().getClassName());
		HorizontalImageActivity editor = Robolectric.buildActivity(HorizontalImageActivity.class, start).setup().get();
		// Work posted during setup is run before the layout is inspected.
		ShadowLooper.idleMainLooper();
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, editor.getResources().getConfiguration().orientation);
		ViewGroup stickers = editor.findViewById(R.id.stickerslay);

		// A frame (the third), filled with a picked red photo.
		press(editor.findViewById(R.id.frames));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.main).getVisibility());
		RecyclerView frames = editor.findViewById(R.id.bg_view2);
		// At least three frames must be laid out for child 2, the third frame, to exist.
		assertTrue(frames.getChildCount() > 2);
		frames.getChildAt(2).findViewById(R.id.iv).performClick();
		editor.findViewById(R.id.plus).performClick();
		// The plus button asks the gallery for a picture through ACTION_PICK for a result.
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// A 300 by 200 red PNG in the cache stands as the picked photo and is returned as a file
		// URI.
		File photo = new File(editor.getCacheDir(), "red.png");
		Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		View done = editor.findViewById(R.id.stickerdone);
		assertEquals(View.VISIBLE, done.getVisibility());
		// Once a photo is chosen, done replaces plus.
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.plus).getVisibility());

		// A double tap on the photo shows the change-photo dialog; "no" closes it.
		View photoView = editor.findViewById(R.id.dummy);
		// Two taps at the same point form the double tap.
		tap(photoView, 10, 10);
		tap(photoView, 10, 10);
		assertTrue(HorizontalImageActivity.changePhotoDialog.isShowing());
		HorizontalImageActivity.changePhotoDialog.findViewById(R.id.no).performClick();
		assertFalse(HorizontalImageActivity.changePhotoDialog.isShowing());

		// done makes the framed photo a sticker.
		done.performClick();
		// Done hides itself and adds exactly one sticker.
		assertEquals(View.INVISIBLE, done.getVisibility());
		assertEquals(1, stickerCount(stickers));

		// Text typed in the edit dialog, in another font and at opacity 50, confirmed with ok, becomes a sticker.
		press(editor.findViewById(R.id.text));
		// The text dialog sits in a static field, while the edit dialog opened with it is the
		// latest dialog on top.
		Dialog textDialog = HorizontalImageActivity.textDialog;
		assertTrue(textDialog.isShowing());
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edittext)).setText("Roses");
		// Ok copies the typed text into the preview view's text field.
		edit.findViewById(R.id.ok).performClick();
		assertEquals("Roses", ((ClassicView1) textDialog.findViewById(R.id.textview)).text);
		textDialog.findViewById(R.id.font_3).performClick();
		press(textDialog.findViewById(R.id.textopacity));
		SeekBar opacity = textDialog.findViewById(R.id.opacityseekbar);
		// The opacity reached is read back from getProgress below, so the check does not depend on
		// the exact drag result.
		dragTo(opacity, 0.5f);
		press(textDialog.findViewById(R.id.textok));
		assertFalse(textDialog.isShowing());
		assertEquals(2, stickerCount(stickers));
		// The text sticker was added last, so it is the last child.
		View textSticker = stickers.getChildAt(stickers.getChildCount() - 1);

		// In a new text dialog, back first closes the open font panel, and only then the dialog.
		press(editor.findViewById(R.id.text));
		textDialog = HorizontalImageActivity.textDialog;
		// A new text dialog opens with its edit dialog on top, which is closed here to reach the
		// text dialog itself.
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
		press(textDialog.findViewById(R.id.texttype));
		assertEquals(View.VISIBLE, HorizontalImageActivity.fontLayout.getVisibility());
		assertEquals(View.INVISIBLE, HorizontalImageActivity.showOptionsButton.getVisibility());
		ClassicView1 preview = textDialog.findViewById(R.id.textview);
		back(preview);
		assertEquals(View.INVISIBLE, HorizontalImageActivity.fontLayout.getVisibility());
		assertTrue(textDialog.isShowing());
		back(preview);
		assertFalse(textDialog.isShowing());
		assertEquals(View.VISIBLE, HorizontalImageActivity.showOptionsButton.getVisibility());
		// Leaving by back adds no sticker.
		assertEquals(2, stickerCount(stickers));

		// Save writes a landscape PNG into "Flower Photo Frames1" and opens ShareActivityMain2.
		File dir = new File(Environment.getExternalStorageDirectory(), "Flower Photo Frames1");
		// Earlier launches are cleared so awaitStarted can only see the one made by saving.
		shadowOf(editor).clearNextStartedActivities();
		// The returned set is filled while the save draws the stickers, and it is checked below to
		// hold just the main thread.
		Set<Thread> drawnOn = Touch.drawingThreads(stickers);
		press(editor.findViewById(R.id.show_options121));
		// The toast text begins with a space.
		assertEquals(" saved Images to gallery", ShadowToast.getTextOfLatestToast());
		Intent share = awaitStarted(editor);
		assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawnOn);
		assertEquals(ShareActivityMain2.class.getName(), share.getComponent().getClassName());
		// Only PNG files are counted, and exactly one must be there.
		File[] saved = dir.listFiles((d, name) -> name.endsWith(".png"));
		assertEquals(1, saved.length);
		assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("share_path"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// On failure the message shows the picture's size, such as 800x480.
		assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.getWidth() > picture.getHeight());
		// The background fills the editor, so nothing is cropped away.
		assertEquals(stickers.getWidth(), picture.getWidth());
		assertEquals(stickers.getHeight(), picture.getHeight());
		// Every second pixel is sampled along both axes, so a 400 by 240 picture gives 200 times
		// 120, or 24000, samples; only strongly red ones count.
		int redPixels = 0;
		for (int x = 0; x < picture.getWidth(); x += 2)
			for (int y = 0; y < picture.getHeight(); y += 2) {
				int c = picture.getPixel(x, y);
				if (Color.red(c) > 220 && Color.green(c) < 40 && Color.blue(c) < 40)
					redPixels++;
			}
		assertTrue("the photo is in the saved picture: " + redPixels, redPixels > 100);
		// The text is half see-through on what lies under it.
		Bitmap text = drawn(textSticker);
		textSticker.setVisibility(View.INVISIBLE);
		assertSeeThrough(picture, drawn(stickers), text, opacity.getProgress() / 100f);

		ShareActivityMain2 shareScreen = Robolectric.buildActivity(ShareActivityMain2.class, share).setup().get();
		assertFalse(shareScreen.isFinishing());
		// More hands the picture on to the app chosen.
		shareScreen.findViewById(R.id.more).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The chooser's EXTRA_INTENT carries the send intent that has to hold the saved file.
		Touch.assertSharesFile((Intent) shadowOf(shareScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), saved[0]);

		// CreationDisplayActivity1 lists the saved picture.
		CreationDisplayActivity1 creations = Robolectric.buildActivity(CreationDisplayActivity1.class).setup().get();
		GridView grid = creations.findViewById(R.id.videos);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(saved[0], grid.getAdapter().getItem(0));
	}
}
