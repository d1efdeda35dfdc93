/*
 * An ImageView whose image the user can drag, pinch-zoom and two-finger rotate, built up in a
 * Matrix from touch events. On the first touch it copies the view's current image matrix and
 * switches to matrix scaling. Each gesture starts from the savedMatrix snapshot, and touchMode and
 * startCoords decide whether a move translates it or scales and rotates it into currentMatrix.
 * That matrix is applied and redrawn after every handled event. Touch works only after
 * setImageBitmap, setImageResource turns it off, and two quick taps set the shared static
 * doubleTapped flag and show the HorizontalImageActivity dialog.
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

import com.velradex.flower.photoframes.activity.HorizontalImageActivity;

public class MyImageView1 extends ImageView {
    /**
     * Values of touchMode; the field starts at 0, which equals NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ROTATEZOOM = 2;

    public static boolean doubleTapped = false;
    /**
     * Static, so setPosition writes one value shared by every instance.
     */
    static int position = 0;
    long firstTapTime = 0;
    long secondTapTime = 0;
    int tapCount = 0;
    Matrix currentMatrix = new Matrix();
    boolean matrixSaved;
    Matrix savedMatrix = new Matrix();
    int touchMode = 0;
    float startAngle = 0f;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float startDistance = 1f;
    float[] startCoords = null;
    float currentAngle = 0f;
    public boolean touchEnabled;
    Context context;
    protected boolean hasBitmap;

    public MyImageView1(Context context) {
        super(context);
        this.context = context;
        hasBitmap = false;
    }

    public MyImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hasBitmap = false;
    }

    public MyImageView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.hasBitmap = false;
    }

    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.hasBitmap = true;
        this.touchEnabled = true;
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.hasBitmap = false;
        this.touchEnabled = false;
    }


    public boolean onTouchEvent(MotionEvent event) {

        // Called first whatever touchEnabled is; the method still returns true so this view keeps
        // receiving the rest of the gesture.
        super.onTouchEvent(event);

        if (touchEnabled) {
            logEvent(event);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:

                    // matrixSaved is never cleared here, so the image matrix is copied only on the
                    // first touch of this view's lifetime.
                    if (!matrixSaved) {
                        Matrix matrix = getImageMatrix();
                        currentMatrix.set(matrix);
                        matrixSaved = true;
                        setScaleType(ScaleType.MATRIX);
                    }
                    HorizontalImageActivity.clearEditSelection();

                    // Snapshot taken so each MOVE rebuilds from the gesture's start instead of
                    // adding up deltas.
                    savedMatrix.set(currentMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    startCoords = null;

                    // two taps within 300 ms count as a double tap
                    if (tapCount == 0) {
                        firstTapTime = System.currentTimeMillis();
                    }
                    if (tapCount == 1) {
                        secondTapTime = System.currentTimeMillis();
                    }
                    // tapCount alternates between 0 and 1, so the first and second tap times are
                    // filled in turn.
                    tapCount = tapCount + 1;
                    if (tapCount > 1) {
                        tapCount = 0;
                    }
                    // For example, taps at 1000 ms and 1250 ms differ by 250, so the change-photo
                    // dialog shows and both times reset to 0.
                    if (Math.abs(secondTapTime - firstTapTime) < 300) {
                        secondTapTime = 0;
                        firstTapTime = 0;
                        tapCount = 0;
                        doubleTapped = true;
                        HorizontalImageActivity.changePhotoDialog.show();
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger starts rotate-zoom, recording the finger distance, midpoint,
                    // coordinates and angle used as baselines by MOVE.
                    startDistance = calcSpacing(event);
                    savedMatrix.set(currentMatrix);
                    calcMidPoint(midPoint, event);
                    touchMode = ROTATEZOOM;
                    startCoords = new float[4];
                    startCoords[0] = event.getX(0);
                    startCoords[1] = event.getX(1);
                    startCoords[2] = event.getY(0);
                    startCoords[3] = event.getY(1);
                    startAngle = calcAngle(event);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting either finger ends the gesture, and the remaining finger does
                    // nothing until a new ACTION_DOWN puts the view back in DRAG.
                    touchMode = NONE;
                    startCoords = null;
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (touchMode == DRAG) {

                        // The offset is measured from the ACTION_DOWN point; moving from (50,50)
                        // to (80,60) translates the snapshot by (30,10).
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                    } else if ((touchMode == ROTATEZOOM) && (event.getPointerCount() == 2)) {

                        float spacing = calcSpacing(event);
                        float scaleBy = 1;
                        currentMatrix.set(savedMatrix);
                        // Scaling is skipped when the fingers are within 10 px, though rotation
                        // below still applies.
                        if (spacing > 10f) {

                            // For example, fingers that started 200 px apart and are now 300 px
                            // apart scale by 1.5 about the midpoint fixed at POINTER_DOWN.
                            scaleBy = spacing / startDistance;
                            currentMatrix.postScale(scaleBy, scaleBy, midPoint.x, midPoint.y);

                        }
                        // rotation
                        if (startCoords != null) {

                            currentAngle = calcAngle(event);

                            // For example, a start angle of 30 and a current angle of 45 rotate by
                            // 15 degrees about the view centre, not the finger midpoint; the
                            // centre uses integer division.
                            float rotateBy = (currentAngle - startAngle);

                            currentMatrix.postRotate(rotateBy, getMeasuredWidth() / 2, getMeasuredHeight() / 2);

                        }

                    }
                    break;

                case MotionEvent.ACTION_UP:

                    touchMode = NONE;
                    startCoords = null;

            }

            // **** PERFORM MATRIX TRANSFORMATIONS HERE *****
            setImageMatrix(currentMatrix);
            invalidate();
        }

        return true;
    }

    public void setPosition(int id) {
        MyImageView1.position = id;
    }

    private float calcAngle(MotionEvent event) {
        // Uses the atan2 angle, in degrees from -180 to 180, of the line from pointer 1 to pointer
        // 0; pointer 0 at (100,100) and pointer 1 at (0,0) give 45.
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    private void logEvent(MotionEvent event) {
        String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        sb.append("event ACTION_").append(names[actionCode]);

        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // Shifting the raw action gives the index of the pointer that went down or up.
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {

            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));

            if (i + 1 < event.getPointerCount())
                sb.append(";");

        }

        sb.append("]");
    }

    @SuppressLint("FloatMath")
    private float calcSpacing(MotionEvent event) {
        // Distance between the first two pointers; (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void calcMidPoint(PointF point, MotionEvent event) {
        // Midpoint of the first two pointers; (0,0) and (100,40) give (50,20).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

}
