/*
 * Supplies WheelView's rows from an array. getEmptyItem builds or resets a styled blank TextView,
 * which WheelView shows past either end of the array, and getItem puts one item's text on such a
 * view.
 */
package com.dalmevio.android.insurance.widget.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each array item's toString() as a centred TextView row.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter
{
	private static final int TEXT_SIZE_SP = 18;

	private Context mContext;
	private T[] mItems;
	private int mTextColor;
	private DataSetObservable mObservable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items)
	{
		mContext = context;
		mItems = items;
	}

	/**
	 * Takes effect only for rows built or reused after this call. The default 0 is a fully
	 * transparent colour, so the text is invisible until a colour is set.
	 */
	public void setTextColor(int textColor)
	{
		mTextColor = textColor;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent)
	{
		TextView view = (TextView) getEmptyItem(convertView, parent);
		// index must lie between 0 and length - 1, which WheelView checks before it calls this.
		view.setText(mItems[index].toString());
		return view;
	}

	@Override
	public int getItemsCount()
	{
		return mItems.length;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent)
	{
		// A passed view must be a TextView or the cast throws ClassCastException. WheelView's
		// calls pass null, so a new view is made each time.
		TextView view = convertView != null ? (TextView) convertView : new TextView(mContext);
		view.setText("");
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		view.setTextColor(mTextColor);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		mObservable.unregisterObserver(observer);
	}
}
