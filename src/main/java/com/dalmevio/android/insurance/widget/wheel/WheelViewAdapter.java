package com.dalmevio.android.insurance.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheel内容
 */
 
public interface WheelViewAdapter
{
	/**
     * 返回指定索引的view
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     */
	public View getItem(int index, View convertView, ViewGroup parent);
	/**
	 * 获取单元集合的数量
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	/**
     * 返回设置为空的view
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
	/**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer to be registered
     */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this adapter via
	 * registerDataSetObserver
	 * @param observer the object to unregister
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
