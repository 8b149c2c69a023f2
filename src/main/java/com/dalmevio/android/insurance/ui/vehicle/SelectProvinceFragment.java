/*
 * Lets the user pick a province or city and returns name, code and state to the caller as an OK
 * result. The choice comes either from a list loaded over HTTP or from a header showing the city
 * found by Baidu location. onCreateView starts the location request, and its listener fills the
 * header and sets the flag that the header click checks. Provinces with at most one city return
 * directly. Others open SelectCityActivity, whose OK result is passed back unchanged.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceListFragment;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.ListModel;
import com.dalmevio.android.insurance.model.local.City;
import com.dalmevio.android.insurance.model.local.Province;
import com.dalmevio.android.insurance.vendor.BaiduLBSWrapper;
import com.dalmevio.app.framework.content.HttpLoader;

/**
 * 选择省份
 */
public class SelectProvinceFragment extends BaseInsuranceListFragment<Province>
{
	private static final int REQUEST_CODE_SELECTDRIVECITY = 200;

	private View mLbsView;
	private TextView mLbsTev;

	private ListModel<Province> mModel;

	private BaiduLBSWrapper baiduLBS = null;
	private String mLbsCity;

	private String mLbsCode;

	/**
	 * This is true only after a location reply and false after an error, so the header ignores
	 * taps until a city is known.
	 */
	private boolean lbsToutchSuccess = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The location request starts each time the view is created. Its reply arrives later
		// through LBSListener.
		baiduLBS = new BaiduLBSWrapper();
		baiduLBS.init(getContext());
		baiduLBS.setLBSListener(new LBSListener());
		baiduLBS.touch();

		return inflater.inflate(R.layout.fragment_selectprovince, null);
	}


	@Override
	public Loader<ListModel<Province>> onCreateLoader(int id, Bundle args)
	{
		doShowProgress();
		return new HttpLoader<ListModel<Province>>(getContext(), EndPoint.geCitiesUrl(), new TypeToken<ListModel<Province>>()
		{
		}.getType());
	}


	@Override
	protected void onInitialize(Bundle savedInstanceState)
	{
		View headerView = mInflater.inflate(R.layout.list_selectprovince_header, null);
		mList.addHeaderView(headerView);

		mLbsView = headerView.findViewById(R.id.lbs_view);
		mLbsTev = (TextView) headerView.findViewById(R.id.lbs_tev);

		mLbsView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (lbsToutchSuccess)
				{
					// A code that fails to parse, such as null or non-numeric text, leaves lbsCode
					// at 0, while the text 310100 becomes 310100.
					int lbsCode = 0;
					try
					{
						lbsCode = Integer.parseInt(mLbsCode);
					}
					catch (Exception e)
					{

					}
					// The state is looked up by name and depends on mModel, so taps before the
					// list loads get state 1.
					int cityState = getCityStateByLbsCityname(mLbsCity);

					finishSelf(mLbsCity, lbsCode, cityState);
				}

			}
		});

		super.onInitialize(savedInstanceState);
	}


	// 根据城市code获取状态
	private int getCityStateByLbsCode(int lbsCode)
	{
		// Returns the state of the first city whose code matches across all provinces, or 1 when
		// none matches.
		for (Province province : mModel.results)
		{
			if (province.cities == null || province.cities.results == null)
			{
				continue;
			}
			for (City city : province.cities.results)
			{
				if (city.code == lbsCode)
				{
					return city.state;
				}
			}
		}
		return 1;
	}


	// 根据城市名称获取状态
	private int getCityStateByLbsCityname(String lbsCityname)
	{
		// 省份列表尚未加载成功时按未找到处理
		if (mModel == null || mModel.results == null)
		{
			return 1;
		}
		for (Province province : mModel.results)
		{
			if (province.cities == null || province.cities.results == null)
			{
				continue;
			}
			for (City city : province.cities.results)
			{
				// The match is exact and case-sensitive, so the located name must equal a list
				// entry character for character.
				if (lbsCityname.equals(city.name))
				{
					return city.state;
				}
			}
		}
		return 1;
	}


	@Override
	public void onLoadFinished(Loader<ListModel<Province>> loader, ListModel<Province> result)
	{
		super.onLoadFinished(loader, result);
		mModel = result;
	}


	private class LBSListener implements BaiduLBSWrapper.LBSListener
	{
		@Override
		public void onReceiveCoordinate(double lat, double lon, String city, String code, String address, String desc)
		{
			mLbsCity = city;
			mLbsTev.setText(city);
			mLbsCode = code;
			lbsToutchSuccess = true;
		}


		@Override
		public void onErrorHappen(String desc)
		{
			// The earlier city and code stay in their fields, but clearing the flag keeps the
			// header from returning them.
			lbsToutchSuccess = false;
			mLbsTev.setText("定位失败");
		}
	}


	@Override
	protected View onGetItemView(Province item, int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_selectprovince, null, false);
			holder = new ViewHolder();
			holder.labelTev = (TextView) convertView.findViewById(R.id.label_tev);
			holder.tagTev = (TextView) convertView.findViewById(R.id.tag_tev);
			holder.goImg = (ImageView) convertView.findViewById(R.id.img_go);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.labelTev.setText(item.name);
		// Only states 3 and 4 show the tag label. Any other state hides it.
		if (item.state == 3 || item.state == 4)
		{
			holder.tagTev.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tagTev.setVisibility(View.GONE);
		}

		// 直辖市的市列表只有一个值的，不需要展示列表
		if (isDirectcontrolledMunicipality(item))
		{
			holder.goImg.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.goImg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}


	@Override
	protected void onItemClicked(Province item)
	{
		// A single-city province returns its city directly instead of opening the city screen, and
		// a province without cities returns itself.
		if (isDirectcontrolledMunicipality(item))
		{
			if (item.cities == null || item.cities.results == null || item.cities.results.size() == 0)
			{
				finishSelf(item.name, item.code, item.state);
			}
			else
			{
				finishSelf(item.cities.results.get(0).name, item.cities.results.get(0).code, item.cities.results.get(0).state);
			}
		}
		else
		{
			Intent intent = new Intent(getContext(), SelectCityActivity.class);
			Bundle bundle = new Bundle();
			// The whole city ListModel goes in as a Serializable, which SelectCityFragment reads
			// back under the same key.
			bundle.putSerializable("citylist", item.cities);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_SELECTDRIVECITY);
		}
	}


	// 是否为直辖市
	private boolean isDirectcontrolledMunicipality(Province item)
	{

		// A province with cities [X] counts as single-city, so its row hides the arrow and a tap
		// returns X. With three cities it opens the city screen.
		return item.cities == null || item.cities.results == null || item.cities.results.size() == 0 || item.cities.results.size() == 1;
	}


	/**
	 * Sends the same three extras that SelectCityFragment sends, so the caller reads one format
	 * whichever path was taken.
	 */
	private void finishSelf(String name, int code, int state)
	{
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("code", code);
		intent.putExtra("state", state);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case REQUEST_CODE_SELECTDRIVECITY:
					// The city screen's intent already carries name, code and state, so it is
					// passed on unchanged. A cancelled city screen leaves this list open.
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
					break;
			}
		}

	}

	private class ViewHolder
	{
		TextView labelTev;
		TextView tagTev;
		ImageView goImg;
	}
}
