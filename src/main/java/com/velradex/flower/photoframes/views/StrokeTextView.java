/*
 * An ImageView that keeps text styling for a caller: updateText loads the typeface, colours,
 * stroke width and shadow into a centred fill paint and a stroke-style paint, both sized 100. It
 * then measures the text with a separate paint to set the public textWidth and textHeight, and
 * requests a redraw. draw and onDraw only defer to ImageView.
 */
package com.velradex.flower.photoframes.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.ImageView;

public class StrokeTextView extends ImageView {

    Typeface typeface;
    public int textWidth, textHeight;
    private int fillColor = Color.WHITE;
    private int strokeColor = 1;
    private int strokeWidth;
    private int shadowColor = 0;
    private Paint fillPaint, strokePaint;
    private float alpha = 1.0f;


    public StrokeTextView(Context context) {
        super(context);
        initPaints();
    }


    /**
     * Runs from the constructor with the field defaults, before updateText has supplied a typeface
     * or colours.
     */
    void initPaints() {
        setAlpha(alpha);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setTypeface(typeface);
        fillPaint.setColor(fillColor);
        fillPaint.setTextSize(100);
        fillPaint.setShadowLayer(0.0f, 0.0f, 0.0f, shadowColor);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setTypeface(typeface);
        strokePaint.setTextSize(100);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setShadowLayer(0.0f, 0.0f, 0.0f, shadowColor);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void updateText(String text, Typeface typeface, int color, int shadowcolor, int strokecolor, float strokewidth, float shadowOffset, float alpha) {
            this.typeface = typeface;
            fillColor = color;
            shadowColor = shadowcolor;
            strokeColor = strokecolor;
            // The width is truncated to an int, so 2.7 becomes 2.
            strokeWidth = (int) strokewidth;
            this.alpha = 255f;
            setAlpha(alpha);
            fillPaint.setTypeface(this.typeface);
            strokePaint.setTypeface(this.typeface);
            fillPaint.setColor(fillColor);
            // Shadow blur radius is fixed at 1.5, with the same offset on both axes.
            fillPaint.setShadowLayer(1.5f, shadowOffset, shadowOffset, shadowColor);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            fillPaint.setTextAlign(Paint.Align.CENTER);
            strokePaint.setTextAlign(Paint.Align.CENTER);

            Paint paint = new Paint();

            paint.setTypeface(this.typeface);// your text typeface
            paint.setColor(fillColor);    // your text color
            paint.setShadowLayer(1.5f, shadowOffset, shadowOffset, shadowColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setTextSize(100);             // your text size

            Rect result = new Rect();

        // The text is measured with one space added on each side, using the size-100 measuring
        // paint.
        String txt = " "+text+" ";
            paint.getTextBounds(txt, 0, txt.length(), result);

            // For example, bounds 200 wide and 60 high give textWidth 300 (200 + 100) and
            // textHeight 120; the half uses integer division.
            textWidth = (result.width() + result.width() / 2);
            textHeight = result.height() * 2;

            invalidate();
    }


}
