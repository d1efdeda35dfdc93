/*
 * Drives the vertical photo-frame editor under Robolectric the way a user would. Each test reaches
 * the editor from the home screen and checks what its buttons, pickers and dialogs leave in the
 * preview bitmap, the sticker layout and the saved picture. openFromHome runs before every test
 * and sets the shared editor and stickers fields, which all the tests and helpers read. Several
 * checks read static fields of VerticalImageActivity, such as textDialog, textColor and
 * borderWidth, so the presses before a check must run in the order shown. The imported Touch
 * helpers supply the gestures, drawn bitmaps and started-activity waits.
 */
package com.velradex.flower.photoframes.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.velradex.flower.photoframes.AppConstants;
import com.velradex.flower.photoframes.R;
import com.velradex.flower.photoframes.sticker.StickerView;
import com.velradex.flower.photoframes.views.MyImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Set;

import static com.velradex.flower.photoframes.Touch.assertSeeThrough;
import static com.velradex.flower.photoframes.Touch.awaitStarted;
import static com.velradex.flower.photoframes.Touch.drag;
import static com.velradex.flower.photoframes.Touch.dragTo;
import static com.velradex.flower.photoframes.Touch.drawingThreads;
import static com.velradex.flower.photoframes.Touch.drawn;
import static com.velradex.flower.photoframes.Touch.next;
import static com.velradex.flower.photoframes.Touch.press;
import static com.velradex.flower.photoframes.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmaps and canvases hold real pixels, which every pixel assertion
 * below depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerticalImageActivityTest {

    /**
     * The editor opened from the home screen; a fresh one is built before each test.
     */
    private VerticalImageActivity editor;
    /**
     * Receives every added sticker. Tests take the child count before an action, so a rise of
     * exactly one shows that one sticker was added.
     */
    private RelativeLayout stickers;

    @Before
    public void openFromHome() {
        // The storage permission is granted before any activity is built, so code that checks it
        // finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(home.findViewById(R.id.vertical));
        // The editor is the activity started by the press on the home screen, so it gets the
        // intent the app itself builds.
        editor = next(home, VerticalImageActivity.class);
        // Lets work the editor posted during setup run before any test reads its views.
        ShadowLooper.idleMainLooper();
        stickers = editor.findViewById(R.id.stickerslay);
    }

    /**
     * Maps fractions in 0 to 1 onto the frameimage bitmap, so checks hold at any bitmap size; for
     * a 400 px wide bitmap, x = 0.08 reads column 32. A fraction of 1.0 would index one past the
     * last pixel, so callers stay below it.
     */
    private int previewPixel(float x, float y) {
        Bitmap preview = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.frameimage)).getDrawable()).getBitmap();
        return preview.getPixel((int) (x * preview.getWidth()), (int) (y * preview.getHeight()));
    }

    /**
     * Clicks the iv view of the list's attached child at that index, so position counts from the
     * first laid-out row, not from the adapter's start.
     */
    private void tapItem(int list, int position) {
        android.support.v7.widget.RecyclerView items = editor.findViewById(list);
        items.getChildAt(position).findViewById(R.id.iv).performClick();
    }

    @Test
    public void backgroundAndFrameTappedInTheirListsChangeThePreview() {
        // One sample near the top-left corner stands for the background, and one at the left edge
        // midway down stands for the frame.
        int background = previewPixel(0.01f, 0.01f);
        int frame = previewPixel(0.08f, 0.5f);

        press(editor.findViewById(R.id.bg));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.predefined_lay).getVisibility());
        tapItem(R.id.bg_view1, 1);
        // A new background must change only the corner sample and leave the frame sample as it
        // was.
        assertNotEquals(background, previewPixel(0.01f, 0.01f));
        assertEquals(frame, previewPixel(0.08f, 0.5f));

        press(editor.findViewById(R.id.frames));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.predefined_lay1).getVisibility());
        // Opening frames also shows main; the photo test expects it hidden again after Done.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.main).getVisibility());
        tapItem(R.id.bg_view2, 2);
        assertNotEquals(frame, previewPixel(0.08f, 0.5f));
        // the mask leaves a hole in the middle through which the photo shows
        assertEquals(Color.TRANSPARENT, previewPixel(0.5f, 0.5f));
    }

    /**
     * Checks that the pending request is the gallery pick with request code 1, then answers it
     * with RESULT_OK and a file Uri for the photo. It fails if no activity was started for result.
     */
    private Intent answerPick(File photo) {
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return pick.intent;
    }

    @Test
    public void pickedPhotoIsTurnedUprightFillsTheFrameAndDoneMakesItASticker() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap wide = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.rgb(30, 60, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation is written only into the EXIF header, so the pixels stay 80 by 40 and
        // only reading the tag can turn them upright.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        press(editor.findViewById(R.id.frames));
        editor.findViewById(R.id.plus).performClick();
        answerPick(photo);

        MyImageView dummy = editor.findViewById(R.id.dummy);
        Bitmap shown = ((BitmapDrawable) dummy.getDrawable()).getBitmap();
        // Swapped sides show that the rotation was applied: 80 by 40 read with ROTATE_90 comes out
        // 40 wide and 80 high.
        assertEquals(40, shown.getWidth());
        assertEquals(80, shown.getHeight());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.stickerdone).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.plus).getVisibility());

        // a double tap on the photo offers another pick
        tap(dummy, 10, 10);
        tap(dummy, 10, 10);
        // The latest dialog is the one the double tap opened; its yes button starts another pick,
        // which is answered with the same photo.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.yes).performClick();
        answerPick(photo);

        int before = stickers.getChildCount();
        // Done appends the framed photo as a new sticker after the existing children; posted work
        // must run before the count is checked.
        editor.findViewById(R.id.stickerdone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, stickers.getChildCount());
        View sticker = stickers.getChildAt(before);
        assertTrue(sticker instanceof StickerView);
        // the photo shows through the mask hole in the middle of the sticker
        assertEquals(Color.rgb(30, 60, 200), drawn(sticker).getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2) | 0xFF000000, 0x0F0F0F);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.main).getVisibility());
    }

    @Test
    public void stickerFromThePickerIsAddedAndFlippedAndDeletedUnderAnother() {
        press(editor.findViewById(R.id.stickers));
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 10 marks the sticker picker, which is then built from the very intent the
        // editor sent.
        assertEquals(10, open.requestCode);
        StickersActivity picker = Robolectric.buildActivity(StickersActivity.class, open.intent).setup().get();
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(45, grid.getAdapter().getCount());
        // Item 1 is the chosen sticker; the picker must answer RESULT_OK and finish.
        grid.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        int before = stickers.getChildCount();
        // The result carries no data, yet a sticker is added, so the choice reaches the editor
        // some other way than the result intent.
        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals(before + 1, stickers.getChildCount());
        StickerView sticker = (StickerView) stickers.getChildAt(before);
        ShadowLooper.idleMainLooper();

        // sticker2 is a right triangle filling its lower left half, 120 px square, centred
        int left = (sticker.getWidth() - 120) / 2;
        int top = (sticker.getHeight() - 120) / 2;
        // a second one above it, dragged 100 px down, leaves the first one's top corners clear
        press(editor.findViewById(R.id.stickers));
        // The second request is answered without running the picker again.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // The drag moves the upper sticker 100 px down, so its triangle now spans top+100 to
        // top+220 and leaves the top row of the lower one uncovered.
        drag(stickers, new float[] {left + 60, top + 60}, new float[] {left + 60, top + 160});

        // the layout hands each touch to the upper sticker first: select the lower one, then its handles
        tap(stickers, left + 25, top + 50);
        // (left+25, top+80) lies inside the lower-left triangle, so it is opaque before the flip.
        assertNotEquals(0, Color.alpha(drawn(sticker).getPixel(left + 25, top + 80)));
        // A tap on the selected sticker's top-right corner mirrors it: the point at x+25 clears
        // and its mirror at x+95 fills, since 120 - 25 = 95.
        tap(stickers, left + 120, top);
        assertEquals(0, Color.alpha(drawn(sticker).getPixel(left + 25, top + 80)));
        assertNotEquals(0, Color.alpha(drawn(sticker).getPixel(left + 95, top + 80)));

        // The top-left corner removes the lower sticker, while the upper one stays, so the count
        // is back to before plus one.
        tap(stickers, left, top);
        assertEquals(-1, stickers.indexOfChild(sticker));
        assertEquals(before + 1, stickers.getChildCount());
    }

    @Test
    public void textTypedAndRestyledBecomesAStickerSavedAtItsOpacity() throws Exception {
        press(editor.findViewById(R.id.text));
        // The text dialog is read from the activity's static field, because the latest dialog is
        // the typing box shown over it.
        Dialog textDialog = VerticalImageActivity.textDialog;
        assertTrue(textDialog.isShowing());
        Dialog typing = ShadowDialog.getLatestDialog();
        ((EditText) typing.findViewById(R.id.edittext)).setText("Hi");
        typing.findViewById(R.id.ok).performClick();
        // After ok, the typed text is held in the text field of the ClassicView preview.
        assertEquals("Hi", ((com.velradex.flower.photoframes.views.ClassicView) textDialog.findViewById(R.id.textview)).text);

        press(textDialog.findViewById(R.id.texttype));
        textDialog.findViewById(R.id.font_5).performClick();
        assertNotNull(VerticalImageActivity.textTypeface);

        press(textDialog.findViewById(R.id.textcolor));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // A tap near the top-right of the saturation-brightness square picks a saturated, bright
        // colour, which must differ from white once the positive button has run.
        tap(square, square.getWidth() * 0.9f, square.getHeight() * 0.1f);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(Color.WHITE, VerticalImageActivity.textColor);

        press(textDialog.findViewById(R.id.textboarder));
        SeekBar border = textDialog.findViewById(R.id.seekbar);
        dragTo(border, 0.5f);
        // The border width is the progress divided by 10 in whole steps; a progress of 50 gives 5,
        // hence the check that it exceeds 1.
        assertEquals(border.getProgress() / 10, VerticalImageActivity.borderWidth);
        assertTrue(VerticalImageActivity.borderWidth > 1);

        press(textDialog.findViewById(R.id.textshadow));
        // Opening the shadow tab sets an offset of 10 before any drag. After the drag the offset
        // is progress / 5, for example 30 / 5 = 6.
        assertEquals(10, VerticalImageActivity.shadowOffset);
        SeekBar shadow = textDialog.findViewById(R.id.seekbarshadow);
        dragTo(shadow, 0.3f);
        assertEquals(shadow.getProgress() / 5, VerticalImageActivity.shadowOffset);

        press(textDialog.findViewById(R.id.textopacity));
        SeekBar opacity = textDialog.findViewById(R.id.opacityseekbar);
        dragTo(opacity, 0.5f);
        // The opacity is progress / 100 on the text preview, so a progress of 50 gives an alpha of
        // 0.5.
        assertEquals(opacity.getProgress() / 100f, textDialog.findViewById(R.id.textview).getAlpha(), 0.01f);

        // The layout is captured before the text sticker exists, so the saved picture can be
        // checked as this image blended with the text at that opacity.
        Bitmap under = drawn(stickers);
        int before = stickers.getChildCount();
        press(textDialog.findViewById(R.id.textok));
        assertEquals(before + 1, stickers.getChildCount());
        assertTrue(stickers.getChildAt(before) instanceof StickerView);
        assertTrue(!textDialog.isShowing());

        // what Save captures shows the text half see-through, as the preview was
        press(editor.findViewById(R.id.show_options121));
        // The share_path extra of the started intent names the saved file.
        Bitmap picture = BitmapFactory.decodeFile(awaitStarted(editor).getStringExtra("share_path"));
        assertSeeThrough(picture, under, drawn(stickers.getChildAt(before)), opacity.getProgress() / 100f);
    }

    @Test
    public void okWithNoTextAsksForText() {
        press(editor.findViewById(R.id.text));
        // close dismisses the typing box with no text entered, so textok then faces an empty
        // entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        int before = stickers.getChildCount();
        press(VerticalImageActivity.textDialog.findViewById(R.id.textok));
        // Empty text only raises the toast: no sticker is added and the dialog stays open for
        // another try.
        assertEquals("Please Enter some Text..!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, stickers.getChildCount());
        assertTrue(VerticalImageActivity.textDialog.isShowing());
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() throws Exception {
        press(editor.findViewById(R.id.stickers));
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        StickersActivity picker = Robolectric.buildActivity(StickersActivity.class, open).setup().get();
        ((GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // Earlier starts are cleared, so the next started activity is the one Save launches.
        shadowOf(editor).clearNextStartedActivities();
        // Reference colours are read straight from the drawables: sticker2 at (15, 100), inside
        // its lower-left triangle, and bg8 at its corner.
        int stickerColour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker2).getPixel(15, 100);
        int backgroundColour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.bg8).getPixel(0, 0);

        Set<Thread> drawnOn = drawingThreads(stickers);
        press(editor.findViewById(R.id.show_options121));
        Intent share = awaitStarted(editor);
        // a view is drawn on the UI thread alone, so the task saves what was captured there
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawnOn);
        assertEquals(ShareActivityMain.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("share_path"));
        // The file lands in a folder named by AppConstants.appName at the root of external
        // storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.appName), saved.getParentFile());

        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // the background fills the editor, so the whole of it is kept
        assertEquals(stickers.getWidth(), picture.getWidth());
        assertEquals(stickers.getHeight(), picture.getHeight());
        // The vertical editor yields a portrait picture.
        assertTrue(picture.getHeight() > picture.getWidth());
        assertEquals(backgroundColour, picture.getPixel(2, 2));
        int left = (stickers.getWidth() - 120) / 2;
        int top = (stickers.getHeight() - 120) / 2;
        // The sticker is centred, so (left+15, top+100) in the picture matches (15, 100) in the
        // drawable; for a 480 px wide layout, left = (480 - 120) / 2 = 180.
        assertEquals(stickerColour, picture.getPixel(left + 15, top + 100));
    }
}
