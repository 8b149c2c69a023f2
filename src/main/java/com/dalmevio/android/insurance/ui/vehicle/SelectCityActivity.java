/*
 * When created, this activity runs the base setup, then sets the select-city title and a back
 * navigation icon.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.os.Bundle;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;

/**
 * 选择城市界面
 */
public class SelectCityActivity extends BaseInsuranceActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		doSetTitle(R.string.vi_select_city_title);
		doSetNavigationIconBack();
	}

}
