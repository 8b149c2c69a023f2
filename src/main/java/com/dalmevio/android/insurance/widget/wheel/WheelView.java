package com.dalmevio.android.insurance.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A vertical picker: shows mVisibleItems rows of the adapter with the current item in the middle
 * row. Dragging, flinging or tapping a row above or below moves the current item; the wheel
 * always comes to rest on a whole row.
 */
public class WheelView extends ViewGroup
{
	private static final int ROW_HEIGHT_DP = 40;
	private static final int SETTLE_DURATION = 300;

	private WheelViewAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem = 0;
	private int mRowHeight;
	/**
	 * How far the rows are scrolled from the current item, in pixels; positive moves towards later
	 * items. Kept within half a row by moving the current item.
	 */
	private int mOffset = 0;

	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	private int mLastScrollerY;
	private Paint mLinePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mLinePaint.setColor(Color.LTGRAY);
	}

	public void setViewAdapter(WheelViewAdapter adapter)
	{
		mAdapter = adapter;
		setCurrentItem(0);
	}

	public void setVisibleItems(int count)
	{
		mVisibleItems = count;
		requestLayout();
	}

	public int getCurrentItem()
	{
		return mCurrentItem;
	}

	public void setCurrentItem(int index)
	{
		mScroller.forceFinished(true);
		mCurrentItem = index;
		mOffset = 0;
		scrollTo(0, 0);
		updateItems();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int row = (int) (ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);
		int height = resolveSize(row * mVisibleItems, heightMeasureSpec);
		mRowHeight = height / mVisibleItems;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		updateItems();
	}

	/**
	 * Rebuilds the rows around the current item, one more above and below the visible ones for
	 * scrolling, and lays them out with the current item in the middle row.
	 */
	private void updateItems()
	{
		removeAllViewsInLayout();
		if (mAdapter == null)
		{
			return;
		}
		int half = mVisibleItems / 2;
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(mRowHeight, MeasureSpec.EXACTLY);
		for (int i = mCurrentItem - half - 1; i <= mCurrentItem + half + 1; i++)
		{
			View view = i >= 0 && i < mAdapter.getItemsCount()
					? mAdapter.getItem(i, null, this) : mAdapter.getEmptyItem(null, this);
			addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
			view.measure(widthSpec, heightSpec);
			int top = (i - mCurrentItem + half) * mRowHeight;
			view.layout(0, top, getWidth(), top + mRowHeight);
		}
		invalidate();
	}

	/**
	 * Scrolls by dy pixels, moving the current item whenever the offset passes half a row. The
	 * first and last items stop the wheel.
	 */
	private void doScroll(int dy)
	{
		int oldItem = mCurrentItem;
		int last = mAdapter.getItemsCount() - 1;
		mOffset += dy;
		while (mOffset > mRowHeight / 2 && mCurrentItem < last)
		{
			mCurrentItem++;
			mOffset -= mRowHeight;
		}
		while (mOffset < -mRowHeight / 2 && mCurrentItem > 0)
		{
			mCurrentItem--;
			mOffset += mRowHeight;
		}
		if ((mCurrentItem >= last && mOffset > 0) || (mCurrentItem <= 0 && mOffset < 0))
		{
			mOffset = 0;
			mScroller.forceFinished(true);
		}
		if (mCurrentItem != oldItem)
		{
			updateItems();
		}
		scrollTo(0, mOffset);
	}

	/**
	 * Scrolls by distance pixels over a short time.
	 */
	private void startScroll(int distance)
	{
		mLastScrollerY = 0;
		mScroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
		removeCallbacks(mScrollStep);
		postOnAnimation(mScrollStep);
	}

	/**
	 * Moves the wheel one animation frame along the scroller, until it is done.
	 */
	private Runnable mScrollStep = new Runnable()
	{
		@Override
		public void run()
		{
			if (mScroller.computeScrollOffset())
			{
				int y = mScroller.getCurrY();
				doScroll(y - mLastScrollerY);
				mLastScrollerY = y;
				if (mScroller.isFinished() && mOffset != 0)
				{
					// A fling ends between rows: settle on the nearest one.
					startScroll(-mOffset);
				}
				else
				{
					postOnAnimation(this);
				}
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mAdapter == null)
		{
			return false;
		}
		mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mScroller.isFinished() && mOffset != 0)
		{
			startScroll(-mOffset);
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener mGestureListener =
			new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			doScroll((int) distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			mLastScrollerY = 0;
			mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2,
					Integer.MAX_VALUE / 2);
			removeCallbacks(mScrollStep);
			postOnAnimation(mScrollStep);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			// A tap on a row above or below the middle one brings that row to the middle.
			int rows = (int) (e.getY() / mRowHeight) - mVisibleItems / 2;
			int target = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, mCurrentItem + rows));
			startScroll((target - mCurrentItem) * mRowHeight - mOffset);
			return true;
		}
	};

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// Lines above and below the middle row; the canvas is scrolled by mOffset here.
		int top = mVisibleItems / 2 * mRowHeight + mOffset;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + mRowHeight, getWidth(), top + mRowHeight, mLinePaint);
	}
}
