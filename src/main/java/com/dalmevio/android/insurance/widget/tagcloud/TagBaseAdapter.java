/*
 * Adapter over a list of strings, held by reference rather than copied, that puts each string in
 * the tag_tev text of a list_tag row. TagCloudLayout asks it for one view per position, always
 * with no recycled view.
 */
package com.dalmevio.android.insurance.widget.tagcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;

import java.util.List;

/**
 * One R.layout.list_tag view per tag text.
 */
public class TagBaseAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<String> mList;

	public TagBaseAdapter(Context context, List<String> list)
	{
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public String getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so an id does not follow its string if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused as it is, and only its text is replaced.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_tag, parent, false);
		}
		TextView tagTev = (TextView) convertView.findViewById(R.id.tag_tev);
		tagTev.setText(getItem(position));
		return convertView;
	}
}
