/*
 * Shows one order's details by fetching it again from the server rather than using the list's
 * copy. onCreate reads the "id" extra, shows progress and starts a GET for that order's detail
 * URL. onRequestSuccess receives the parsed Order and fills seven text views, formatting money,
 * times and status through NumberUtil and OrderHelper.
 */
package com.dalmevio.android.insurance.ui.order;

import android.os.Bundle;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.Order;
import com.dalmevio.android.insurance.util.NumberUtil;
import com.dalmevio.android.insurance.util.OrderHelper;

public class OrderDetailActivity extends BaseInsuranceActivity {

    private String mId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        doSetTitle("订单详情");
        doSetNavigationIconBack();

        // If the extra is absent, mId stays null and is passed unchanged to
        // EndPoint.getOrderDetailUrl.
        mId = getIntent().getStringExtra("id");

        doShowProgress();
        // Order.class tells the request what type to parse the response into, and that parsed
        // object arrives as result in onRequestSuccess.
        doGet("",EndPoint.getOrderDetailUrl(mId),Order.class);
    }

    @Override
    public void onRequestSuccess(String requestId, Object result) {
        super.onRequestSuccess(requestId, result);

        // The cast holds because the only request started here asks for Order.class.
        Order model = (Order)result;

        ((TextView)findViewById(R.id.id_tev)).setText(model.idStr);
        ((TextView)findViewById(R.id.name_tev)).setText(model.name);
        ((TextView)findViewById(R.id.license_tev)).setText(model.carLicenseNumber);
        ((TextView)findViewById(R.id.amount_tev)).setText("￥" + NumberUtil.formatMoney(model.totalFee));
        ((TextView)findViewById(R.id.createtime_tev)).setText(OrderHelper.timestrToText(model.createdTime));
        ((TextView)findViewById(R.id.starttime_tev)).setText(OrderHelper.timestrToText(model.startTime));
        ((TextView)findViewById(R.id.status_tev)).setText(OrderHelper.statuscodeToText(model.status));
    }
}
