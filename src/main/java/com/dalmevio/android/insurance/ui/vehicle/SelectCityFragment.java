/*
 * Lists the cities handed over in the starting intent and returns the one tapped to the caller. No
 * network load runs. onViewCreated reads the serialized ListModel<City> stored under citylist and
 * passes it straight to onLoadFinished, the same entry point a loader result would use. A tap puts
 * name, code and state into an intent with RESULT_OK and finishes the activity.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceListFragment;
import com.dalmevio.android.insurance.model.ListModel;
import com.dalmevio.android.insurance.model.local.City;

/**
 * 选择城市界面
 */
public class SelectCityFragment extends BaseInsuranceListFragment<City>
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_selectcity, null);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The cast is unchecked, so whatever the caller stored under citylist is taken as a city
		// list.
		final ListModel<City> citylist = (ListModel<City>) getActivity().getIntent().getSerializableExtra("citylist");
		// The Handler is bound to the main thread's looper, so the posted run happens only after
		// onViewCreated and the rest of the current setup have returned.
		Handler handler = new Handler();
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// 这里只是为了启动加载数据而已，不是真的想处理加载完成
				// 因为我们的数据是直接传入，而不是从网络加载，所以加载完成后要启动更新UI
				SelectCityFragment.this.onLoadFinished(null, citylist);
			}
		});
	}


	@Override
	protected View onGetItemView(City item, int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_selectcity, null, false);
			holder = new ViewHolder();
			holder.labelTev = (TextView) convertView.findViewById(R.id.label_city_tev);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.labelTev.setText(item.name);

		return convertView;
	}


	@Override
	protected void onItemClicked(City item)
	{
		Intent intent = new Intent();
		intent.putExtra("name", item.name);
		intent.putExtra("code", item.code);
		intent.putExtra("state", item.state);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	private class ViewHolder
	{
		TextView labelTev;
	}
}
