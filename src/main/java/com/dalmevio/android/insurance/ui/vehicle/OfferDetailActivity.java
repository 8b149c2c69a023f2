/*
 * Shows one enquiry offer fetched by the id passed in the intent and lets the user turn it into an
 * order. onCreate hides the content and order button and starts the detail request; its success
 * stores mOffer and fills brand, price, agent statistics, tags and grouped insurance items.
 * Ordering asks for confirmation, posts the order, and finishes with the new order id as the
 * result.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.Offer;
import com.dalmevio.android.insurance.model.Order;
import com.dalmevio.android.insurance.model.Tag;
import com.dalmevio.android.insurance.model.local.InsuranceGroup;
import com.dalmevio.android.insurance.model.local.InsurancePair;
import com.dalmevio.android.insurance.util.LogUtil;
import com.dalmevio.android.insurance.util.NumberUtil;
import com.dalmevio.android.insurance.widget.tagcloud.TagBaseAdapter;
import com.dalmevio.android.insurance.widget.tagcloud.TagCloudLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferDetailActivity extends BaseInsuranceActivity {

	private static final String REQUEST_ID_GETOFFERDETAIL = "getofferdetail";
	private static final String REQUEST_ID_CREATEORDER = "createorder";

	private String mId;
	private LayoutInflater mInflater;
	private Button mDoOrderBtn;
	private ScrollView mScrollView;
	private LinearLayout mPanel;
	private ImageView mIconImv;

	private TextView mBrandNameTev;
	private TextView mPriceTev;
	private TextView mRemarkTev;
	private TextView mAgentNameTev;
	private TextView mAmountText1Tev;
	private TextView mAmountTev;
	private TextView mAmountText2Tev;
	private TextView mPercentageTextTev;
	private TextView mPercentageTev;
	private TagCloudLayout mTagsView;

	/**
	 * Stays null until the detail request succeeds, so the order button does nothing before then.
	 */
	private Offer mOffer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doSetTitle(R.string.vi_compare_offer_detail_title);
		doSetNavigationIconBack();

		mId = getIntent().getStringExtra("id");

		mInflater = LayoutInflater.from(this);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		// Content and the order button stay hidden until updateUI has filled them, so nothing
		// empty is shown or ordered.
		mScrollView.setVisibility(View.INVISIBLE);

		mDoOrderBtn = (Button) findViewById(R.id.doorder_btn);
		mDoOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOrderBtnOnclick();
			}
		});
		mDoOrderBtn.setVisibility(View.INVISIBLE);

		mPanel = (LinearLayout) findViewById(R.id.container);
		mIconImv = (ImageView) findViewById(R.id.icon_imv);

		mBrandNameTev = (TextView) findViewById(R.id.brand_name_tev);
		mPriceTev = (TextView) findViewById(R.id.price_tev);
		mRemarkTev = (TextView) findViewById(R.id.remark_tev);
		// Shown by updateUI only when the offer carries a remark.
		mRemarkTev.setVisibility(View.GONE);
		mAgentNameTev = (TextView) findViewById(R.id.agent_name_tev);
		mAmountText1Tev = (TextView) findViewById(R.id.deal_amount_text1_tev);		
		mAmountText2Tev = (TextView) findViewById(R.id.deal_amount_text2_tev);
		mAmountTev = (TextView) findViewById(R.id.deal_amount_tev);		
		mPercentageTextTev = (TextView) findViewById(R.id.deal_percentage_text_tev);
		mPercentageTev = (TextView) findViewById(R.id.deal_percentage_tev);
		mTagsView = (TagCloudLayout) findViewById(R.id.tags_view);

		doShowProgress();
		doGet(REQUEST_ID_GETOFFERDETAIL, EndPoint.getEnquiryOfferDetailUrl(mId), Offer.class);		
	}

	private void doOrderBtnOnclick() {
		// Only the positive button places the order; both buttons dismiss the dialog.
		if (mOffer != null) {
			doConfirm(getString(R.string.dlg_comfirm_title),
					getString(R.string.vi_offer_detail_dlg_tip_do_order),
					getString(R.string.dlg_cancel), getString(R.string.dlg_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg, int which) {
							dlg.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg, int which) {
							doCreateOrder();
							dlg.dismiss();
						}
					});
		}
	}

	private void doCreateOrder() {
		doShowProgress();
		// Sends the offer's string id and licence number along with a fixed product_id of 1.
		Map params = new HashMap<String, Object>();
		params.put("offer_id", mOffer.idStr);
		params.put("product_id", 1);
		params.put("car_license_number", mOffer.carLicenseNumber);
		doPost(REQUEST_ID_CREATEORDER, EndPoint.getCreateOrderUrl(), params,
				Order.class);
	}

	@Override
	public void onRequestSuccess(String requestId, Object result) {
		switch (requestId) {
		case REQUEST_ID_GETOFFERDETAIL:
			mOffer = (Offer) result;
			LogUtil.d("group size:" + mOffer.insuranceList.results.size());
			// Views are filled before progress is hidden so the screen is complete when the
			// indicator goes away.
			updateUI();
			doHideProgress();
			break;
		case REQUEST_ID_CREATEORDER:
			LogUtil.d("create order success.");
			doHideProgress();
			Order model = (Order) result;
			finishSelf(model.id);
			break;
		}
	}

	private void finishSelf(long id) {
		Intent intent = new Intent();
		// The order id goes back to the caller as a long extra with RESULT_OK.
		intent.putExtra("id", id);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void updateUI() {

		doLoadImage(mIconImv, mOffer.brand.image_url);
		mBrandNameTev.setText(mOffer.brand.name);
		mPriceTev.setText(getString(R.string.symbol_rmb)
				+ NumberUtil.formatMoney(mOffer.quotedPrice));

		if (!TextUtils.isEmpty(mOffer.remark)) {
			mRemarkTev.setText(mOffer.remark);
			mRemarkTev.setVisibility(View.VISIBLE);
		}

		mAgentNameTev.setText(mOffer.agent.name);
		// With no successful deals the first label gets a fixed literal and the count and trailing
		// label are cleared.
		if (mOffer.agent.credit.succCount > 0) {
			mAmountTev.setText(mOffer.agent.credit.succCount + "");
		} else {
			mAmountText1Tev.setText("暂无成交");
			mAmountTev.setText("");
			mAmountText2Tev.setText("");
		}
		
		// The rate is computed only when there is at least one order; e.g. 3 successes of 4 orders
		// passes 3 and 4 to NumberUtil. Otherwise label and value are blanked.
		if (mOffer.agent.credit.orderCount > 0) {
			mPercentageTev.setText(NumberUtil.formatPercentage(
					mOffer.agent.credit.succCount, mOffer.agent.credit.orderCount));
		} else {
			mPercentageTextTev.setText("");
			mPercentageTev.setText("");
		}

		List<Tag> tags = mOffer.agent.tags.results;

		// The tag cloud gets an adapter and is made visible only when the agent has at least one
		// tag.
		if (tags != null && tags.size() > 0) {
			List<String> tagNames = new ArrayList<String>();
			for (Tag tag : tags) {
				tagNames.add(tag.name);
			}

			TagBaseAdapter adapter = new TagBaseAdapter(this, tagNames);
			mTagsView.setAdapter(adapter);
			mTagsView.setVisibility(View.VISIBLE);
		}		

		// One header per insurance group, followed by one name and option row per pair, in the
		// order received.
		mPanel.removeAllViews();
		for (InsuranceGroup group : mOffer.insuranceList.results) {
			View groupView = mInflater.inflate(
					R.layout.list_offerdetail_group, null, false);
			TextView groupNameTev = (TextView) groupView
					.findViewById(R.id.group_tev);
			groupNameTev.setText(group.name);
			mPanel.addView(groupView);

			for (InsurancePair pair : group.insurancePairList.results) {
				View pairView = mInflater.inflate(
						R.layout.list_offerdetail_item, null, false);
				TextView nameTev = (TextView) pairView
						.findViewById(R.id.name_tev);
				nameTev.setText(pair.name);
				TextView optionTev = (TextView) pairView
						.findViewById(R.id.option_tev);
				optionTev.setText(pair.option);
				mPanel.addView(pairView);
			}
		}
		// Revealed only after every field above is set.
		mScrollView.setVisibility(View.VISIBLE);
		mDoOrderBtn.setVisibility(View.VISIBLE);
	}
}
