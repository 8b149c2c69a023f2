package com.dalmevio.android.insurance.widget.tagcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's views out left to right in rows, starting a new row when the next one does
 * not fit.
 */
public class TagCloudLayout extends ViewGroup
{
	private static final int GAP_DP = 8;

	private int mGap;

	public TagCloudLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mGap = (int) (GAP_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(BaseAdapter adapter)
	{
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			addView(adapter.getView(i, null, this));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++)
		{
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
		int[] size = placeChildren(maxWidth, false);
		setMeasuredDimension(resolveSize(size[0], widthMeasureSpec),
				resolveSize(size[1], heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		placeChildren(r - l, true);
	}

	/**
	 * Walks the children row by row within maxWidth, laying them out when layout is true.
	 * Returns the width and height used, padding included.
	 */
	private int[] placeChildren(int maxWidth, boolean layout)
	{
		int right = maxWidth - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > right)
			{
				x = getPaddingLeft();
				y += rowHeight + mGap;
				rowHeight = 0;
			}
			if (layout)
			{
				child.layout(x, y, x + w, y + h);
			}
			usedWidth = Math.max(usedWidth, x + w);
			x += w + mGap;
			rowHeight = Math.max(rowHeight, h);
		}
		return new int[] { usedWidth + getPaddingRight(), y + rowHeight + getPaddingBottom() };
	}
}
