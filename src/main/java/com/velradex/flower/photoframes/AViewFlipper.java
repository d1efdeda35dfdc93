/*
 * A ViewFlipper that draws a row of page-indicator dots near its bottom edge after drawing its
 * children. The displayed child gets a filled gray dot and every other child gets a red outlined
 * dot.
 */
package com.velradex.flower.photoframes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class AViewFlipper extends ViewFlipper
{

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AViewFlipper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{

		super.dispatchDraw(canvas);

		float mDiameter = 10 * 2;
		float mGap = 5 * 2;

		// Page indicator dots, centred along the bottom edge
		float dotX;
		float dotY;
		// For example, a width of 400 with 3 children gives 200 - (30 * 3) / 2 = 155 for the first
		// centre, followed by 185 and 215.
		dotX = ((getWidth() / 2) - (((mDiameter + mGap) * getChildCount()) / 2));
		dotY = (getHeight() - 15);

		int count = getChildCount();

		canvas.save();

		for (int i = 0; i < count; i++)
		{
			if (i == getDisplayedChild())
			{
				paint.setColor(Color.GRAY);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(dotX, dotY, 10, paint);

			} else
			{
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				canvas.drawCircle(dotX, dotY, 10, paint);
			}

			dotX += mDiameter + mGap;

		}

		canvas.restore();
	}

}
