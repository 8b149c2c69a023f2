/*
 * Shows the price offers received for one enquiry as a list and leads from an offer to ordering.
 * The enquiry id comes in through the constructor, is kept in the arguments and read back in
 * onCreate. onCreateLoader then fetches that enquiry's offers over HTTP. onLoadFinished passes the
 * result to the base list fragment and fills a header with the offer count, while onGetItemView
 * binds each Offer to a recycled row. Tapping a row opens OfferDetailActivity for a result, and an
 * OK result carrying an order id replaces this screen with OrderWaittingFragment.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceListFragment;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.ListModel;
import com.dalmevio.android.insurance.model.Offer;
import com.dalmevio.android.insurance.model.Tag;
import com.dalmevio.android.insurance.util.NumberUtil;
import com.dalmevio.app.framework.content.HttpLoader;

import java.util.List;

public class OfferListFragment extends BaseInsuranceListFragment<Offer>
{
	/**
	 * Matched in onActivityResult so that only the result of the OfferDetailActivity started from
	 * onItemClicked triggers the switch to the order waiting screen.
	 */
	private static final int REQUEST_CODE_CREATEORDER = 300;
	/**
	 * Inflated and attached in onInitialize but kept GONE until a load returns a non-null result
	 * list, so a failed or pending load shows no count header.
	 */
	private View mHeaderView;
	private TextView mHeadTipTev;
	private long mEnquiryId = 0;


	public OfferListFragment()
	{
		super();
	}


	/**
	 * The id also goes into the arguments, which the framework hands back when it recreates this
	 * fragment through the no-argument constructor.
	 */
	public OfferListFragment(long enquiryId)
	{
		super();
		this.mEnquiryId = enquiryId;
		Bundle args = new Bundle();
		args.putLong("enquiry_id", enquiryId);
		setArguments(args);
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.mEnquiryId = getArguments().getLong("enquiry_id");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_offerlist, null);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		doSetTitle(R.string.vi_compare_offer_list_title);
	}


	@Override
	protected void onInitialize(Bundle savedInstanceState)
	{
		// The header is attached before super.onInitialize runs, because on older platform
		// versions ListView only accepts header views before an adapter is set.
		mHeaderView = mInflater.inflate(R.layout.list_offers_header, null);
		mHeadTipTev = (TextView) mHeaderView.findViewById(R.id.compareoffer_head_tip_tev);
		mList.addHeaderView(mHeaderView);
		mHeaderView.setVisibility(View.GONE);

		super.onInitialize(savedInstanceState);
	}


	@Override
	public Loader<ListModel<Offer>> onCreateLoader(int id, Bundle args)
	{
		// The progress shown here is hidden again at the end of onLoadFinished, whatever the
		// result.
		doShowProgress();

		// The anonymous TypeToken subclass keeps the generic type ListModel<Offer> at runtime,
		// which a class literal cannot express, so the loader can parse the response into that
		// type.
		return new HttpLoader<ListModel<Offer>>(getContext(), EndPoint.getEnquiryOfferListUrl(mEnquiryId),
				new TypeToken<ListModel<Offer>>()
				{
				}.getType());
	}


	@Override
	public void onLoadFinished(Loader<ListModel<Offer>> loader, ListModel<Offer> result)
	{
		super.onLoadFinished(loader, result);
		// With 4 offers the header shows the tip text with 4 filled in. A null result or null list
		// leaves the header as it was, which is hidden on the first load.
		if (result != null && result.results != null)
		{
			String tips = String.format(getString(R.string.vi_offer_list_head_tips), result.results.size());
			mHeadTipTev.setText(tips);
			mHeaderView.setVisibility(View.VISIBLE);
		}
		doHideProgress();
	}


	@Override
	protected View onGetItemView(Offer item, int position, View convertView, ViewGroup parent)
	{
		// Rows follow the holder pattern, so a recycled convertView keeps the previous offer's
		// values. Every field below must therefore be set or hidden on each call.
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_offers, null, false);
			holder = new ViewHolder();
			holder.iconImv = (ImageView) convertView.findViewById(R.id.icon_imv);
			holder.nameTev = (TextView) convertView.findViewById(R.id.name_tev);
			holder.priceTev = (TextView) convertView.findViewById(R.id.price_tev);
			holder.insuranceAmountView = convertView.findViewById(R.id.insurance_amount_view);
			holder.insuranceAmountTev = (TextView) convertView.findViewById(R.id.insurance_amount_tev);
			holder.remarkImv = (ImageView) convertView.findViewById(R.id.remark_imv);
			holder.discountTev = (TextView) convertView.findViewById(R.id.discount_tev);
			holder.dealAmountTextTev = (TextView) convertView.findViewById(R.id.deal_amount_text_tev);
			holder.dealAmountTev = (TextView) convertView.findViewById(R.id.deal_amount_tev);
			holder.dealPercentageTextTev = (TextView) convertView.findViewById(R.id.deal_percentage_text_tev);
			holder.dealPercentageTev = (TextView) convertView.findViewById(R.id.deal_percentage_tev);
			holder.tag1Tev = (TextView) convertView.findViewById(R.id.tag1_tev);
			holder.tag2Tev = (TextView) convertView.findViewById(R.id.tag2_tev);
			holder.tag3Tev = (TextView) convertView.findViewById(R.id.tag3_tev);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The icon load is skipped when the brand has no image URL, and a recycled row's icon is
		// cleared.
		if (!TextUtils.isEmpty(item.brand.image_url))
		{
			doLoadImage(holder.iconImv, item.brand.image_url);
		}
		else
		{
			Picasso.with(getContext()).cancelRequest(holder.iconImv);
			holder.iconImv.setImageDrawable(null);
		}
		holder.nameTev.setText(item.agent.shortName);
		holder.priceTev.setText(getString(R.string.symbol_rmb) + NumberUtil.formatMoney(item.quotedPrice));

		if (TextUtils.isEmpty(item.remark))
		{
			holder.remarkImv.setVisibility(View.GONE);
		}
		else
		{
			holder.remarkImv.setVisibility(View.VISIBLE);
		}

		// At most three tags are shown and any beyond the third are ignored. With 2 tags, slots
		// one and two are filled and slot three is hidden.
		List<Tag> tags = item.agent.tags.results;
		if (tags == null || tags.size() == 0)
		{
			holder.tag1Tev.setVisibility(View.GONE);
			holder.tag2Tev.setVisibility(View.GONE);
			holder.tag3Tev.setVisibility(View.GONE);
		}
		else
		{
			holder.tag1Tev.setText(tags.get(0).name);
			holder.tag1Tev.setVisibility(View.VISIBLE);

			if (tags.size() > 1)
			{
				holder.tag2Tev.setText(tags.get(1).name);
				holder.tag2Tev.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.tag2Tev.setVisibility(View.GONE);
			}

			if (tags.size() > 2)
			{
				holder.tag3Tev.setText(tags.get(2).name);
				holder.tag3Tev.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.tag3Tev.setVisibility(View.GONE);
			}
		}
		// The third-party amount is shown in units of ten thousand with the 万 suffix, so 500000
		// shows as 50 万. Zero or negative amounts hide the whole view.
		if (item.thirdParty <= 0)
		{
			holder.insuranceAmountView.setVisibility(View.GONE);
		}
		else
		{
			holder.insuranceAmountTev.setText((item.thirdParty / 10000) + "万");
			holder.insuranceAmountView.setVisibility(View.VISIBLE);
		}
		// With 12 successful deals the count 12 is followed by 单. With none, the count is blanked
		// and the 暂无成交 label is shown instead.
		if (item.agent.credit.succCount > 0)
		{
			holder.dealAmountTev.setText(String.valueOf(item.agent.credit.succCount));
			holder.dealAmountTextTev.setText("单");
		}
		else
		{
			holder.dealAmountTev.setText("");
			holder.dealAmountTextTev.setText("暂无成交");
		}
		// The percentage is computed only when orderCount is positive, so formatPercentage never
		// gets a zero denominator here. For 3 successes out of 4 orders it receives (3, 4).
		if (item.agent.credit.orderCount > 0)
		{
			holder.dealPercentageTextTev.setText("成功率");
			holder.dealPercentageTev.setText(NumberUtil.formatPercentage(item.agent.credit.succCount, item.agent.credit.orderCount));
		}
		else
		{
			holder.dealPercentageTextTev.setText("");
			holder.dealPercentageTev.setText("");
		}
		// The quoted price minus its motor taxes is compared with the original price. A quote of
		// 5000 with 500 of taxes against 6000 passes (4500, 6000).
		holder.discountTev.setText(NumberUtil.formatDiscount(item.quotedPrice - item.motorTaxesPrice, item.originalPrice));

		return convertView;
	}


	@Override
	protected void onItemClicked(Offer item)
	{
		Intent intent = new Intent(getContext(), OfferDetailActivity.class);
		intent.putExtra("id", item.idStr);
		startActivityForResult(intent, REQUEST_CODE_CREATEORDER);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled detail screen leaves this list in place. Only an OK result for
		// REQUEST_CODE_CREATEORDER reads the order id, which is 0 if absent, and switches screens.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case REQUEST_CODE_CREATEORDER:
					long id = intent.getLongExtra("id", 0);
					OrderWaittingFragment newFragment = new OrderWaittingFragment(id);
					doSwitchToFrament(newFragment);
					break;
			}
		}

	}


	private class ViewHolder
	{
		ImageView iconImv;
		TextView nameTev;
		TextView priceTev;

		View insuranceAmountView; // 保险额度
		TextView insuranceAmountTev;

		ImageView remarkImv;
		TextView discountTev;

		TextView tag1Tev;
		TextView tag2Tev;
		TextView tag3Tev;

		// 成交信息
		TextView dealAmountTextTev;
		TextView dealAmountTev;
		TextView dealPercentageTextTev;
		TextView dealPercentageTev;
	}

}
