/*
 * Draws one line of text as a filled layer with an outlined layer on top, and lets the user move,
 * scale and rotate it by touch. configure sets the text, typeface, colours, outline width, shadow
 * and view opacity, pushes them into the two paints and invalidates. onTouchEvent rebuilds
 * imageMatrix on every move from savedMatrix, the pose captured when the gesture began, and onDraw
 * applies that matrix to the canvas. The back key closes whichever text-editing panel of
 * VerticalImageActivity is showing, read and written through that activity's static fields, or
 * dismisses its text dialog.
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

import com.velradex.flower.photoframes.activity.VerticalImageActivity;

public class ClassicView extends View {


	/**
	 * fillPaint paints the glyph body and strokePaint only the outline at the same spot, so
	 * together they give outlined text.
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
     * imageMatrix is the transform onDraw applies; savedMatrix holds the pose at the start of the
     * current gesture, so each move is computed from it instead of adding onto the previous move.
     */
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Matrix lastMatrix = new Matrix();
    Typeface typeface;
	public int screenWidth;
	public int screenHeight;

    /**
     * modeNone ignores moves, modeDrag pans with one finger, and modeZoom scales and rotates with
     * two.
     */
    final int modeNone = 0;
    final int modeDrag = 1;
    final int modeZoom = 2;
    // Define the current touch state
    int touchMode = modeNone;

    // PinchZoom
    PointF startPoint = new PointF();
    /**
     * midPoint is the scale pivot and oldDistance the finger spacing, both fixed when the second
     * finger goes down; oldDistance is the divisor of the scale factor.
     */
    PointF midPoint = new PointF();
    float oldDistance = 1f;
    private float startAngle;
    /**
     * Non-null only while a two-finger gesture is active; the move handler checks it before
     * rotating.
     */
    float[] lastPoints = null;
    
	/**
	 * Starts as white text with no shadow; the view takes focus so onKeyDown receives the back
	 * key.
	 */
	public ClassicView(Context context) {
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
	
	/**
	 * Same defaults as the one-argument constructor; this is the form used when the view is
	 * inflated from layout XML.
	 */
	public ClassicView(Context context, AttributeSet attrs) {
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

	public ClassicView(Context context, AttributeSet attrs, int defStyle) {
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
	 * Both paints use text size 100 and the same typeface, so the outline lines up over the fill.
	 * typeface is still null here, so the default typeface applies until configure sets one, and
	 * strokeWidth is 0, which Android draws as a hairline.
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
		
		// Screen size in raw pixels, taken once at construction and not updated afterwards in this
		// class.
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
	}

    /**
     * Every gesture works on absolute offsets from its start: the down events capture savedMatrix
     * plus the start point, or the finger spacing, midpoint and angle, and each move resets
     * imageMatrix to savedMatrix and applies the whole offset again. Returning true keeps the rest
     * of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Masking strips the pointer-index bits, so a second finger arrives as ACTION_POINTER_DOWN
        // whatever its index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Single Touch
            case MotionEvent.ACTION_DOWN: {
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = modeDrag;
                // Clearing lastPoints keeps a one-finger drag from rotating.
                lastPoints = null;
                break;
            }

            // Multiple Touches
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A pointer-down event carries at least two pointers, so indices 0 and 1 exist;
                // the spacing, midpoint and angle captured here stay the reference for the whole
                // pinch.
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

            // Lifting either finger of a pinch stops all movement, and the remaining finger does
            // not pan until a new ACTION_DOWN. There is no ACTION_UP case, so after a drag
            // touchMode stays modeDrag until the next down.
            case MotionEvent.ACTION_POINTER_UP: {
                touchMode = modeNone;
                lastPoints = null;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Pan
                if (touchMode == modeDrag) {
                    imageMatrix.set(savedMatrix);
                    // Example: a down at (100, 200) and a move to (130, 180) translate the saved
                    // pose by (30, -20).
                    imageMatrix.postTranslate(event.getX() - startPoint.x
                            , event.getY() - startPoint.y);
                    lastMatrix.set(imageMatrix);
                } else if (touchMode == modeZoom && event.getPointerCount() == 2) {
                    float newDistance = getDistance(event);
                    imageMatrix.set(savedMatrix);
                    // At a spacing of 10 px or less no scale is applied and the saved scale stays.
                    // Example: start spacing 200 and current spacing 300 give a scale of 1.5 about
                    // the midpoint.
                    if (newDistance > 10f) {
                        float scale = newDistance / oldDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // Rotation
                    if (lastPoints != null) {
                        // The rotation is the change in the angle of the line between the fingers
                        // since the pinch began, applied about the view centre rather than the
                        // midpoint. getAngle wraps at ±180°, so r may jump by 360, which is the
                        // same rotation.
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
        // Angle of the line from pointer 1 to pointer 0 in degrees, between -180 and 180. Example:
        // pointer 0 at (100, 100) and pointer 1 at (0, 0) give atan2(100, 100) = 45°.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Get distance of the two touching points
     */
    private float getDistance(MotionEvent event) {
        // Example: pointers at (0, 0) and (30, 40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Get the mid point of two touching points
     */
    private void calculateMidPoint(PointF point, MotionEvent event) {
        // Example: pointers at (0, 0) and (100, 50) give (50, 25).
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
		// setMatrix replaces the canvas transform rather than concatenating, so imageMatrix alone
		// places the text; restore puts the previous transform back.
		canvas.setMatrix(imageMatrix);
		// The baseline starts at one fifth of the width and half the height before the transform;
		// e.g. a 1080 × 1920 canvas gives (216, 960). The fill is drawn first so the outline sits
		// on top.
		canvas.drawText(text, canvas.getWidth()/5, canvas.getHeight()/2, fillPaint);
		canvas.drawText(text, canvas.getWidth()/5, canvas.getHeight()/2, strokePaint);
		canvas.restore();
	}
	
	
	/**
	 * Only the fill paint gets the shadow, with a fixed blur radius of 1.5 and an offset of
	 * shadowSize on both axes. opacity goes to View.setAlpha, which takes 0 to 1 and fades the
	 * whole view.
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
		// textPaint is used only to measure the text, at the same size 100 as the drawing paints.
		Paint textPaint = new Paint();
		textPaint.setTypeface(this.typeface);
		textPaint.setColor(this.textColor);
		textPaint.setShadowLayer(1.5f, shadowSize, shadowSize, this.shadowColor);
		textPaint.setStrokeWidth(this.strokeWidth);
		textPaint.setTextSize(100);
		
		Rect bounds = new Rect();
		// The text is padded with two spaces on each side before measuring; the width then gets
		// another tenth and the height another fifth. Example: bounds of 500 × 80 give
		// textBoxWidth 550 and textBoxHeight 96.
		String padded = "  " + this.text + "  ";
		textPaint.getTextBounds(padded, 0, padded.length(), bounds);
		this.textBoxWidth = bounds.width() + bounds.width()/10;
		this.textBoxHeight = bounds.height() + bounds.height()/5;
		this.invalidate();
	}
	
	/**
	 * Back is consumed even when the text dialog is closed, so it never reaches the default
	 * handling; other keys go to View. With the dialog open, back hides the slid-in panel of the
	 * current edit mode and returns to MODE_TEXT, or in any other mode dismisses the dialog and
	 * shows the options button again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (VerticalImageActivity.textDialogOpen) {
	    		if (VerticalImageActivity.editMode == VerticalImageActivity.MODE_TEXT_TYPE) {
	    			// If this mode's panel is already hidden, back does nothing and the mode
	    			// stays.
	    			if (VerticalImageActivity.fontLayout.getVisibility() == View.VISIBLE) {
	    				VerticalImageActivity.fontLayout.startAnimation(VerticalImageActivity.slideOutAnim);
	    				VerticalImageActivity.fontLayout.setVisibility(View.INVISIBLE);
	    				VerticalImageActivity.editMode = VerticalImageActivity.MODE_TEXT;
	    			}
	    		} else if (VerticalImageActivity.editMode == VerticalImageActivity.MODE_TEXT_BORDER) {
	    			if (VerticalImageActivity.borderLayout.getVisibility() == View.VISIBLE) {
	    				VerticalImageActivity.borderLayout.startAnimation(VerticalImageActivity.slideOutAnim);
	    				VerticalImageActivity.borderLayout.setVisibility(View.INVISIBLE);
	    				VerticalImageActivity.editMode = VerticalImageActivity.MODE_TEXT;
	    			}
	    		} else if (VerticalImageActivity.editMode == VerticalImageActivity.MODE_TEXT_SHADOW) {
	    			if (VerticalImageActivity.shadowLayout.getVisibility() == View.VISIBLE) {
	    				VerticalImageActivity.shadowLayout.startAnimation(VerticalImageActivity.slideOutAnim);
	    				VerticalImageActivity.shadowLayout.setVisibility(View.INVISIBLE);
	    				VerticalImageActivity.editMode = VerticalImageActivity.MODE_TEXT;
	    			}
	    		} else if (VerticalImageActivity.editMode == VerticalImageActivity.MODE_TEXT_OPACITY) {
	    			if (VerticalImageActivity.opacityLayout.getVisibility() == View.VISIBLE) {
	    				VerticalImageActivity.opacityLayout.startAnimation(VerticalImageActivity.slideOutAnim);
	    				VerticalImageActivity.opacityLayout.setVisibility(View.INVISIBLE);
	    				VerticalImageActivity.editMode = VerticalImageActivity.MODE_TEXT;
	    			}
	    		} else {
	    			VerticalImageActivity.textDialog.dismiss();
					VerticalImageActivity.optionsButton.setVisibility(View.VISIBLE);
	    		}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
