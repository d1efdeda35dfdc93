/*
 * Touch acts only after setImageBitmap and stops again after setImageResource. On the first touch
 * the view copies the matrix its current scale type produced and switches to ScaleType.MATRIX;
 * from then on each event rebuilds imageMatrix from savedMatrix, the pose at the last down, and
 * hands it to setImageMatrix. Each down also clears the selection in VerticalImageActivity and
 * counts taps, and two downs within 300 ms set the static doubleTapped flag and open that
 * activity's change-photo dialog.
 */
package com.velradex.flower.photoframes.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velradex.flower.photoframes.activity.VerticalImageActivity;

/**
 * ImageView whose bitmap, once set, the user pans with one finger and scales and rotates with two.
 * A quick second tap opens the change-photo dialog of VerticalImageActivity.
 */
public class MyImageView extends ImageView {

	/**
	 * Static, so every instance shares one value and the last setPosition call wins.
	 */
	static int position;
	/**
	 * Gates all gesture handling; setImageBitmap turns it on and setImageResource off.
	 */
	public boolean touchEnabled;
    Context context;
    /**
     * imageMatrix is the pose pushed to the ImageView; savedMatrix is the pose at the last down,
     * the base each move starts from.
     */
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    /**
     * Times of the first and second down of a possible double tap, with tapCount cycling 0, 1, 0.
     */
    long firstTapTime = 0;
    long secondTapTime = 0;
    int tapCount = 0;
    
    protected boolean hasImage;	
    boolean matrixInitialized;
    /**
     * Static and set true on a double tap; this class never clears it.
     */
    public static boolean doubleTapped;

    // Define the touch states 
    int touchMode = 0;

    // PinchZoom
    float startAngle = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDistance = 1f;
    float[] lastPoints = null;

    float angle = 0;
    
    public MyImageView(Context context) {
        super(context);
        this.context = context;
        hasImage = false;
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hasImage = false;
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hasImage = false;
    }

    
    
    @Override
    public void setImageBitmap(Bitmap bm) {
    	super.setImageBitmap(bm);
    	this.hasImage = true;
    	this.touchEnabled = true;
    }
    
    @Override
    public void setImageResource(int bm) {
    	super.setImageResource(bm);
    	this.hasImage = false;
    	this.touchEnabled = false;
    }
    
    /**
     * Returns true even when touch is disabled, so the view takes the gesture without moving the
     * image.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
    	if (touchEnabled) {
	        logEvent(event);
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN: {
	                // Copies the matrix the original scale type produced before switching to
	                // MATRIX, so the photo keeps its position on the first touch.
	                if (!matrixInitialized) {
	                	Matrix matrix = this.getImageMatrix();
	                	imageMatrix.set(matrix);
	                	this.matrixInitialized = true;
	                	this.setScaleType(ScaleType.MATRIX);
	                }
	                VerticalImageActivity.clearSelection();
                    savedMatrix.set(imageMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    lastPoints = null;
                    // Example: downs at 1000 and 1200 ms store firstTapTime 1000 and secondTapTime
                    // 1200 and wrap tapCount to 0; the difference of 200 is under 300, so the
                    // dialog opens and both times reset to 0.
                    if (tapCount == 0) {
                    	this.firstTapTime = System.currentTimeMillis();
                    }
                    if (tapCount == 1) {
                    	this.secondTapTime = System.currentTimeMillis();	
                    }
                	tapCount += 1;
                    if (tapCount > 1) {
                    	tapCount = 0;
                    }
                    // Before any second tap the difference is a full clock reading and never
                    // passes. After a slow pair secondTapTime keeps its value, so a next down
                    // within 300 ms of it also opens the dialog.
                    if (Math.abs(this.secondTapTime - this.firstTapTime) < 300) {
                    	this.secondTapTime = 0;
                    	this.firstTapTime = 0;
                    	tapCount = 0;
                    	doubleTapped = true;
                		VerticalImageActivity.changePhotoDialog.show();
                    }
	                break;
	            }
	
	            // Multiple Touches
	            case MotionEvent.ACTION_POINTER_DOWN: {
	                oldDistance = getDistance(event);
	                savedMatrix.set(imageMatrix);
	                calculateMidPoint(midPoint, event);
	                touchMode = 2;
	                lastPoints = new float[4];
	                lastPoints[0] = event.getX(0);
	                lastPoints[1] = event.getX(1);
	                lastPoints[2] = event.getY(0);
	                lastPoints[3] = event.getY(1);
	                startAngle = getAngle(event);
	                break;
	            }
	
	            // Unlike the text views, a plain ACTION_UP also ends the gesture here.
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_POINTER_UP: {
	                touchMode = 0;
                    lastPoints = null;
	                break;
	            }
	
	            case MotionEvent.ACTION_MOVE: {
	                 // Pan
                    if (touchMode == 1) {
                        // Example: a down at (200, 300) and a move to (260, 300) shift the saved
                        // pose 60 px right.
                        imageMatrix.set(savedMatrix);
                        imageMatrix.postTranslate(event.getX() - startPoint.x
                                , event.getY() - startPoint.y);
                        
                    } else if (touchMode == 2 && event.getPointerCount() == 2) {
                        float newDistance = getDistance(event);
                        imageMatrix.set(savedMatrix);
                        // At a spacing of 10 px or less the saved scale stays; otherwise e.g. 150
                        // px at start and 300 px now give a scale of 2 about midPoint.
                        if (newDistance > 10f) {
                            float scale = newDistance / oldDistance;
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        // Rotation
                        if (lastPoints != null) {
                            // Degrees turned since the pinch began, applied about the view centre;
                            // the latest angle is kept in the angle field.
                            angle = getAngle(event);
                            float r = (angle - startAngle);
                            imageMatrix.postRotate(r, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                        }
                    }
	                break;
	            }
	        }
	        // Takes effect because the first down switched the scale type to MATRIX.
	        this.setImageMatrix(imageMatrix);
	        invalidate();
    	}
        return true; // indicate event was handled
    }
    
    public void setPosition(int position) {
    	MyImageView.position = position;
    }
    

    /**
     * Degrees between -180 and 180 of the line from pointer 1 to pointer 0; e.g. pointer 0 at (0,
     * 0) and pointer 1 at (100, 0) give 180°.
     */
    private float getAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    // Builds a description of the touch event; the result is not used
    private void logEvent(MotionEvent event) {
        String[] actionNamesArray = {"DOWN","UP","MOVE","CANCEL","OUTSIDE","POINTER_DOWN",
                "POINTER_UP","7?","8?","9?"};

        int actionCode = event.getAction();
        int actionType = actionCode & MotionEvent.ACTION_MASK;
        StringBuilder message = new StringBuilder();
        message.append("event ACTION_").append(actionNamesArray[actionType]);
        if (actionType == MotionEvent.ACTION_POINTER_DOWN
                || actionType == MotionEvent.ACTION_POINTER_UP) {
            // The shift yields the index of the pointer that went down or up; e.g. action 0x0105
            // gives 1.
            message.append("(pid ").append(actionCode >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            message.append(")");
        }
        message.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            message.append("#").append(i);
            message.append("(pid ").append(event.getPointerId(i));
            message.append(")=").append((int) event.getX(i));
            message.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                message.append(";");
        }
        message.append("]");
    }

    @SuppressLint("FloatMath")
    private float getDistance(MotionEvent event) {
        // Example: (0, 0) and (60, 80) are 100 apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void calculateMidPoint(PointF point, MotionEvent event) {
        // Example: (0, 0) and (200, 100) give (100, 50).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
	
}
