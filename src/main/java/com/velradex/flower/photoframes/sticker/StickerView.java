/*
 * Draws one bitmap through a Matrix and edits that matrix by touch: one finger translates it, and
 * two fingers scale and rotate it about their starting midpoint. When inEdit is set, onDraw
 * outlines the transformed bitmap and draws a delete handle at its top-left corner and a flip
 * handle at its top-right. onTouchEvent tests those same mapped corners before anything else and
 * passes delete, flip, select and deselect to the StickerListener. A bitmap must be set before the
 * view is sized, drawn or touched, because centre, onDraw and the touch code all read its size.
 */
package com.velradex.flower.photoframes.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * View showing one movable bitmap, dragged with one finger and scaled and rotated with two.
 */
public class StickerView extends View {

	/**
	 * These callbacks fire from onTouchEvent on ACTION_DOWN. onFlip receives the current bitmap,
	 * so the listener can hand back a mirrored copy through setFlipBitmap.
	 */
	public interface StickerListener {
		void onFlip(Bitmap bitmap);

		void onSelect(StickerView stickerView);

		void onDelete();

		void onDeselect(StickerView stickerView);
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	/**
	 * Holds the matrix as it was when the second finger landed. Each zoom move rebuilds matrix
	 * from this copy, so scale and rotation do not pile up across moves.
	 */
	private final Matrix savedMatrix = new Matrix();
	/**
	 * True once centre has run for the current bitmap. setBitmap clears it, so a new bitmap is
	 * centred when the view next has a size.
	 */
	private boolean centred;
	private boolean inEdit;
	private StickerListener listener;

	private int mode = MODE_NONE;
	/**
	 * The last position of pointer 0 in drag mode; each move translates by the difference from it.
	 */
	private float lastX;
	private float lastY;
	/**
	 * The finger distance, angle in degrees and midpoint are captured at ACTION_POINTER_DOWN, and
	 * every zoom move is measured against them.
	 */
	private float startDistance;
	private float startAngle;
	private float midX;
	private float midY;

	/**
	 * Handle radius in pixels (12 dp), used both to draw the handles and to hit-test touches on
	 * them.
	 */
	private final float handleRadius;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Scratch array of four x,y pairs filled by mapCorners and reused, so drawing and touching
	 * allocate nothing for the corners.
	 */
	private final float[] corners = new float[8];

	public StickerView(Context context) {
		this(context, null);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		handleRadius = 12 * density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(1 * density);
		framePaint.setColor(Color.WHITE);
		iconPaint.setStyle(Paint.Style.STROKE);
		iconPaint.setStrokeWidth(2 * density);
		iconPaint.setStrokeCap(Paint.Cap.ROUND);
		iconPaint.setColor(Color.WHITE);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		matrix.reset();
		centred = false;
		// Before layout the width is 0, so centring waits for onSizeChanged.
		if (getWidth() > 0 && getHeight() > 0) {
			centre();
		}
		invalidate();
	}

	public void setImageResource(int resId) {
		setBitmap(BitmapFactory.decodeResource(getResources(), resId));
	}

	/**
	 * Replaces the bitmap (normally with its mirrored copy) and keeps the current matrix.
	 */
	public void setFlipBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(StickerListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!centred && w > 0 && h > 0) {
			centre();
		}
	}

	/**
	 * Centres the bitmap in the view, scaled down only when it does not fit.
	 */
	private void centre() {
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		// Example: a 400x200 bitmap in a 300x300 view gives min(1, min(0.75, 1.5)) = 0.75. It is
		// drawn at 300x150 and translated by (0, 75). A bitmap that already fits keeps scale 1.
		float scale = Math.min(1f, Math.min(getWidth() / bw, getHeight() / bh));
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
		centred = true;
	}

	/**
	 * Fills corners with the transformed top-left, top-right, bottom-right and bottom-left points.
	 */
	private void mapCorners() {
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		corners[0] = 0;
		corners[1] = 0;
		corners[2] = bw;
		corners[3] = 0;
		corners[4] = bw;
		corners[5] = bh;
		corners[6] = 0;
		corners[7] = bh;
		// The matrix can rotate, so the mapped points may form any quadrilateral; the handles
		// follow corners 0 and 1 wherever they end up.
		matrix.mapPoints(corners);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		// Outside edit mode only the bitmap is drawn, and onTouchEvent also skips the handle
		// tests.
		if (!inEdit) {
			return;
		}
		mapCorners();
		Path frame = new Path();
		frame.moveTo(corners[0], corners[1]);
		frame.lineTo(corners[2], corners[3]);
		frame.lineTo(corners[4], corners[5]);
		frame.lineTo(corners[6], corners[7]);
		frame.close();
		canvas.drawPath(frame, framePaint);

		// delete handle: red circle with an X at the top-left corner
		float cx = corners[0];
		float cy = corners[1];
		// The X arms reach 0.4 of the radius each way, which keeps the cross inside the circle.
		float d = handleRadius * 0.4f;
		handlePaint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, handleRadius, handlePaint);
		canvas.drawLine(cx - d, cy - d, cx + d, cy + d, iconPaint);
		canvas.drawLine(cx - d, cy + d, cx + d, cy - d, iconPaint);

		// flip handle: blue circle with a double-headed arrow at the top-right corner
		cx = corners[2];
		cy = corners[3];
		// The shaft half-length is half the radius and each arrowhead stroke is a quarter of it;
		// with 12 dp handles that is 6 dp and 3 dp.
		float a = handleRadius * 0.5f;
		float h = handleRadius * 0.25f;
		handlePaint.setColor(Color.BLUE);
		canvas.drawCircle(cx, cy, handleRadius, handlePaint);
		canvas.drawLine(cx - a, cy, cx + a, cy, iconPaint);
		canvas.drawLine(cx - a, cy, cx - a + h, cy - h, iconPaint);
		canvas.drawLine(cx - a, cy, cx - a + h, cy + h, iconPaint);
		canvas.drawLine(cx + a, cy, cx + a - h, cy - h, iconPaint);
		canvas.drawLine(cx + a, cy, cx + a - h, cy + h, iconPaint);
	}

	private boolean onHandle(float x, float y, float cx, float cy) {
		// The hit area is a circle of the same radius as the drawn handle.
		return Math.hypot(x - cx, y - cy) <= handleRadius;
	}

	private boolean inBitmap(float x, float y) {
		// Maps the touch back into bitmap coordinates. This tests the rotated, scaled shape itself
		// rather than its bounding box.
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		return p[0] >= 0 && p[0] <= bitmap.getWidth() && p[1] >= 0 && p[1] <= bitmap.getHeight();
	}

	private float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	private float angle(MotionEvent event) {
		// The angle of the line from pointer 0 to pointer 1, in degrees. Only differences between
		// angles are used, so the zero direction does not matter.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			// The corners are mapped first because both handle tests read them.
			mapCorners();
			// Delete is tested before flip, and both before the bitmap body. A touch on a handle
			// that overlaps the bitmap therefore triggers the handle rather than a drag.
			if (inEdit && onHandle(x, y, corners[0], corners[1])) {
				if (listener != null) {
					listener.onDelete();
				}
				return true;
			}
			if (inEdit && onHandle(x, y, corners[2], corners[3])) {
				if (listener != null) {
					listener.onFlip(bitmap);
				}
				return true;
			}
			if (!inBitmap(x, y)) {
				// only the selected sticker reports a deselect; the touch then passes on to those below
				if (inEdit && listener != null) {
					listener.onDeselect(this);
				}
				return false;
			}
			if (listener != null) {
				listener.onSelect(this);
			}
			// The true returned below for this DOWN makes the view receive the rest of the
			// gesture.
			mode = MODE_DRAG;
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only a gesture already in drag or zoom mode can start zooming. A further finger
			// restarts the zoom from the current matrix using pointers 0 and 1.
			if (mode != MODE_NONE && event.getPointerCount() >= 2) {
				savedMatrix.set(matrix);
				startDistance = distance(event);
				startAngle = angle(event);
				midX = (event.getX(0) + event.getX(1)) / 2f;
				midY = (event.getY(0) + event.getY(1)) / 2f;
				mode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				matrix.postTranslate(event.getX(0) - lastX, event.getY(0) - lastY);
				lastX = event.getX(0);
				lastY = event.getY(0);
				invalidate();
			} else if (mode == MODE_ZOOM && event.getPointerCount() >= 2 && startDistance > 0) {
				// Example: fingers 100 px apart at the start and 150 px now give scale 1.5, and an
				// angle change from 0 to 30 degrees rotates by 30. Both are applied about the
				// starting midpoint to savedMatrix, not added on. The startDistance > 0 test
				// avoids dividing by zero when both fingers landed on the same point.
				float scale = distance(event) / startDistance;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, midX, midY);
				matrix.postRotate(angle(event) - startAngle, midX, midY);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == MODE_ZOOM) {
				// carry on dragging with a finger that stays down (it becomes pointer 0)
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				mode = MODE_DRAG;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The mode is reset so that MOVE events arriving without a fresh DOWN change nothing.
			mode = MODE_NONE;
			break;
		}
		// Every event of an accepted gesture is consumed, including moves in MODE_NONE.
		return true;
	}
}
