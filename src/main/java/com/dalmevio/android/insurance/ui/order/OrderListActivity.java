/*
 * Sets the order list title and a back navigation icon on the shared base activity.
 */
package com.dalmevio.android.insurance.ui.order;

import android.os.Bundle;

import com.dalmevio.android.insurance.app.BaseInsuranceActivity;

public class OrderListActivity extends BaseInsuranceActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doSetTitle("我的订单");
        doSetNavigationIconBack();
    }
}
