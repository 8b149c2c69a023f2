/*
 * Screen for choosing an insurance type; it sets its title and a back navigation icon, and the
 * base activity supplies the rest.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.os.Bundle;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;

public class InsuranceTypeActivity extends BaseInsuranceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		doSetTitle(R.string.vi_choose_insurance_type_title);
		doSetNavigationIconBack();
	}
}
