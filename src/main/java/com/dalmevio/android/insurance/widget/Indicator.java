/*
 * Fills the width-third under the selected tab with the tab colour, and redraws whenever the index
 * changes.
 */
package com.dalmevio.android.insurance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dalmevio.android.insurance.R;

/**
 * A bar under the selected one of three tabs.
 */
public class Indicator extends View
{
	private static final int TAB_COUNT = 3;

	private Paint mPaint = new Paint();
	private int mIndex = 0;

	public Indicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint.setColor(ContextCompat.getColor(context, R.color.tab_selected_color));
	}

	/**
	 * Moves the bar under tab index (0 to 2).
	 */
	public void scrollTo(int index)
	{
		mIndex = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Each slot is a third of the width, so on a view 300 px wide, index 1 fills x from 100 to
		// 200 over the full height.
		float width = getWidth() / (float) TAB_COUNT;
		canvas.drawRect(width * mIndex, 0, width * (mIndex + 1), getHeight(), mPaint);
	}
}
