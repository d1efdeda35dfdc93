/*
 * Works like ClassicView, drawing filled and outlined text that touch moves, scales and rotates
 * through a matrix rebuilt from the gesture's starting pose, but its back key drives
 * HorizontalImageActivity instead. That activity's static textEditing and mode fields tell which
 * panel is open; back hides the panel for the current mode and returns to MODE_TEXT, or otherwise
 * dismisses the text dialog. Until configure is called, the text uses the constructors' defaults.
 */
package com.velradex.flower.photoframes.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.velradex.flower.photoframes.activity.HorizontalImageActivity;

public class ClassicView1 extends View {


	/**
	 * Fill and outline paints share size and typeface so the outline is drawn exactly around the
	 * fill.
	 */
	private Paint fillPaint;
	private Paint strokePaint;
	public String text = "";
	private int shadowColor;
	private int textColor;
	private int strokeColor;
	private int strokeWidth;
	private float alpha;
	int textBoxWidth ;
	int textBoxHeight;
	/**
	 * imageMatrix is what onDraw applies; savedMatrix is the pose at the last down event, the base
	 * every move is rebuilt from.
	 */
	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	Matrix lastMatrix = new Matrix();
	Typeface typeface;
	public int screenWidth;
	public int screenHeight;

	/**
	 * modeDrag pans with one finger; modeZoom scales and rotates with two; modeNone ignores moves.
	 */
	final int modeNone = 0;
	final int modeDrag = 1;
	final int modeZoom = 2;
	// Define the current touch state
	int touchMode = modeNone;

	// PinchZoom
	PointF startPoint = new PointF();
	/**
	 * Fixed when the second finger lands: midPoint is the scale pivot and oldDistance the divisor
	 * of the scale factor.
	 */
	PointF midPoint = new PointF();
	float oldDistance = 1f;
	private float startAngle;
	float[] lastPoints = null;

	/**
	 * White text, no shadow; focus is requested so onKeyDown gets the back key.
	 */
	public ClassicView1(Context context) {
		super(context);
		shadowColor = 0;
		textColor = Color.WHITE;
		strokeColor = 1;
		alpha = 1f;
		initPaints(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public ClassicView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadowColor = 0;
		textColor = Color.WHITE;
		strokeColor = 1;
		alpha = 1f;
		initPaints(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public ClassicView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		shadowColor = 0;
		textColor = Color.WHITE;
		strokeColor = 1;
		alpha = 1f;
		initPaints(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Runs only from the constructors, so typeface is still null (the default typeface) and
	 * strokeWidth is 0, a hairline outline, until configure replaces them.
	 */
	void initPaints(Context context) {
		this.setAlpha(alpha);
		fillPaint = new Paint();
		fillPaint.setTypeface(typeface);
		fillPaint.setColor(textColor);
		fillPaint.setTextSize(100);
		fillPaint.setAntiAlias(true);
		fillPaint.setShadowLayer(0, 0, 0, shadowColor);

		strokePaint = new Paint();
		strokePaint.setTypeface(typeface);
		strokePaint.setTextSize(100);
		strokePaint.setColor(strokeColor);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setShadowLayer(0, 0, 0, shadowColor);

		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
	}

	/**
	 * Each move resets imageMatrix to savedMatrix and applies the full offset from the gesture
	 * start, so offsets never pile up across events. Returning true keeps later events of the
	 * gesture coming here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// Single Touch
			case MotionEvent.ACTION_DOWN: {
				// Snapshot the current pose and finger position; the drag is measured from these.
				savedMatrix.set(imageMatrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = modeDrag;
				lastPoints = null;
				break;
			}

			// Multiple Touches
			case MotionEvent.ACTION_POINTER_DOWN: {
				// Spacing, midpoint and angle captured here are the reference for the entire
				// pinch; indices 0 and 1 exist because a second pointer just went down.
				oldDistance = getDistance(event);
				savedMatrix.set(imageMatrix);
				calculateMidPoint(midPoint, event);
				touchMode = modeZoom;
				lastPoints = new float[4];
				lastPoints[0] = event.getX(0);
				lastPoints[1] = event.getX(1);
				lastPoints[2] = event.getY(0);
				lastPoints[3] = event.getY(1);
				startAngle = getAngle(event);
				break;
			}

			// Any finger lifting ends the pinch; the remaining finger does not pan until a fresh
			// down event.
			case MotionEvent.ACTION_POINTER_UP: {
				touchMode = modeNone;
				lastPoints = null;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				// Pan
				if (touchMode == modeDrag) {
					imageMatrix.set(savedMatrix);
					// Example: from a down at (50, 50), a move to (80, 90) shifts the saved pose
					// by (30, 40).
					imageMatrix.postTranslate(event.getX() - startPoint.x
							, event.getY() - startPoint.y);
					lastMatrix.set(imageMatrix);
				} else if (touchMode == modeZoom && event.getPointerCount() == 2) {
					float newDistance = getDistance(event);
					imageMatrix.set(savedMatrix);
					// Spacing of 10 px or less leaves the saved scale unchanged. Example: 100 px
					// at the start and 250 px now give a scale of 2.5 about midPoint.
					if (newDistance > 10f) {
						float scale = newDistance / oldDistance;
						imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					// Rotation
					if (lastPoints != null) {
						// Degrees turned since the pinch began, applied about the view centre; a
						// jump of 360 across the ±180° wrap gives the same rotation.
						float r = getAngle(event) - startAngle;
						imageMatrix.postRotate(r, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
					}
				}
				break;
			}
		}
		invalidate();
		return true;
	}

	/**
	 * Get Angle of Rotation
	 */
	private float getAngle(MotionEvent event) {
		// Angle in degrees, -180 to 180, of the line from pointer 1 to pointer 0; e.g. pointer 0
		// at (0, 100) and pointer 1 at (0, 0) give 90°.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Get distance of the two touching points
	 */
	private float getDistance(MotionEvent event) {
		// Example: (10, 10) and (40, 50) are 50 apart.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Get the mid point of two touching points
	 */
	private void calculateMidPoint(PointF point, MotionEvent event) {
		// Example: (20, 40) and (60, 80) give (40, 60).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}


	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Replaces, not concatenates, the canvas transform; restore undoes it for the rest of the
		// drawing.
		canvas.setMatrix(imageMatrix);
		// The untransformed baseline starts at (width/5, height/2), e.g. (144, 640) on a 720 ×
		// 1280 canvas; the fill is drawn first, the outline over it.
		canvas.drawText(text, canvas.getWidth()/5, canvas.getHeight()/2, fillPaint);
		canvas.drawText(text, canvas.getWidth()/5, canvas.getHeight()/2, strokePaint);
		canvas.restore();
	}


	/**
	 * Updates the style fields and paints and redraws; the shadow, blur 1.5 and offset shadowSize
	 * on both axes, goes only on the fill. opacity is passed to View.setAlpha, which expects 0 to
	 * 1.
	 */
	public void configure(
			String text,
			Typeface typeface,
			int textColor,
			int shadowColor,
			int strokeColor,
			int strokeWidth,
			int shadowSize,
			float opacity
	) {
		this.text = text;
		this.typeface = typeface;
		this.textColor = textColor;
		this.shadowColor = shadowColor;
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
		this.alpha = 255.0f;
		this.setAlpha(opacity);

		fillPaint.setTypeface(this.typeface);
		strokePaint.setTypeface(this.typeface);
		fillPaint.setColor(this.textColor);
		fillPaint.setShadowLayer(1.5f, shadowSize, shadowSize, this.shadowColor);
		strokePaint.setColor(this.strokeColor);
		strokePaint.setStrokeWidth(this.strokeWidth);
		// A separate paint at size 100, used only to measure the text box.
		Paint textPaint = new Paint();
		textPaint.setTypeface(this.typeface);
		textPaint.setColor(this.textColor);
		textPaint.setShadowLayer(1.5f, shadowSize, shadowSize, this.shadowColor);
		textPaint.setStrokeWidth(this.strokeWidth);
		textPaint.setTextSize(100);

		Rect bounds = new Rect();
		// Measured with two spaces on each side, then widened by a tenth and heightened by a
		// fifth; e.g. bounds of 300 × 60 give 330 × 72.
		String padded = "  " + this.text + "  ";
		textPaint.getTextBounds(padded, 0, padded.length(), bounds);
		this.textBoxWidth = bounds.width() + bounds.width()/10;
		this.textBoxHeight = bounds.height() + bounds.height()/5;
		this.invalidate();
	}

	/**
	 * Back is always consumed; with text editing active it first hides the panel for the current
	 * mode, or, in any other mode, dismisses the text dialog and shows the options button. Keys
	 * other than back go to View.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (HorizontalImageActivity.textEditing) {
				if (HorizontalImageActivity.mode == HorizontalImageActivity.MODE_FONT) {
					// A panel that is already hidden leaves the mode unchanged and back does
					// nothing.
					if (HorizontalImageActivity.fontLayout.getVisibility() == View.VISIBLE) {
						HorizontalImageActivity.fontLayout.startAnimation(HorizontalImageActivity.slideDownAnim);
						HorizontalImageActivity.fontLayout.setVisibility(View.INVISIBLE);
						HorizontalImageActivity.mode = HorizontalImageActivity.MODE_TEXT;
					}
				} else if (HorizontalImageActivity.mode == HorizontalImageActivity.MODE_BORDER) {
					if (HorizontalImageActivity.borderLayout.getVisibility() == View.VISIBLE) {
						HorizontalImageActivity.borderLayout.startAnimation(HorizontalImageActivity.slideDownAnim);
						HorizontalImageActivity.borderLayout.setVisibility(View.INVISIBLE);
						HorizontalImageActivity.mode = HorizontalImageActivity.MODE_TEXT;
					}
				} else if (HorizontalImageActivity.mode == HorizontalImageActivity.MODE_SHADOW) {
					if (HorizontalImageActivity.shadowLayout.getVisibility() == View.VISIBLE) {
						HorizontalImageActivity.shadowLayout.startAnimation(HorizontalImageActivity.slideDownAnim);
						HorizontalImageActivity.shadowLayout.setVisibility(View.INVISIBLE);
						HorizontalImageActivity.mode = HorizontalImageActivity.MODE_TEXT;
					}
				} else if (HorizontalImageActivity.mode == HorizontalImageActivity.MODE_OPACITY) {
					if (HorizontalImageActivity.opacityLayout.getVisibility() == View.VISIBLE) {
						HorizontalImageActivity.opacityLayout.startAnimation(HorizontalImageActivity.slideDownAnim);
						HorizontalImageActivity.opacityLayout.setVisibility(View.INVISIBLE);
						HorizontalImageActivity.mode = HorizontalImageActivity.MODE_TEXT;
					}
				} else {
					HorizontalImageActivity.textDialog.dismiss();
					HorizontalImageActivity.showOptionsButton.setVisibility(View.VISIBLE);
				}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
