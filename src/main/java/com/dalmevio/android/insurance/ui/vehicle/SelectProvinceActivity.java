/*
 * When created, this activity runs the base setup, then sets the select-province title and a back
 * navigation icon.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.os.Bundle;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;

/**
 * 选择省
 */
public class SelectProvinceActivity extends BaseInsuranceActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		doSetTitle(R.string.vi_select_province_title);
		doSetNavigationIconBack();
	}

}
