/*
 * Shows a waiting screen for one enquiry, with a tip built from the enquiry time stored in shared
 * preferences and a button to cancel the enquiry. The id arrives through the constructor and
 * arguments and is read back in onCreate. Pressing the button asks for confirmation. The confirmed
 * path sends a PUT to that enquiry's cancel URL, and a reported success replaces this screen with
 * EnquiryFragment.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceFragment;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.Enquiry;
import com.dalmevio.android.insurance.util.LogUtil;
import com.dalmevio.android.insurance.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class OfferWaittingFragment extends BaseInsuranceFragment
{

	private Button mCancelquerypriceBtn;
	private TextView mTipTev;
	private long mEnquiryId = 0;


	public OfferWaittingFragment()
	{
		super();
	}


	/**
	 * The id also goes into the arguments, which the framework hands back when it recreates this
	 * fragment through the no-argument constructor.
	 */
	public OfferWaittingFragment(long enquiryId)
	{
		super();
		mEnquiryId = enquiryId;
		Bundle args = new Bundle();
		args.putLong("enquiry_id", enquiryId);
		setArguments(args);
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mEnquiryId = getArguments().getLong("enquiry_id");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_offerwaitting, null);
		mTipTev = (TextView) view.findViewById(R.id.tip_tev);
		mCancelquerypriceBtn = (Button) view.findViewById(R.id.cancelqueryprice_btn);
		mCancelquerypriceBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				doCancelQueryPrice();
			}
		});
		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		doSetTitle(R.string.vi_compare_waitting_title);
		// The stored enquiry time defaults to an empty string, so without a saved time the tip is
		// formatted with nothing in its slot.
		String enquiryTime = SharedPreferencesUtil.getSharedPreferencesValue(getContext(), "enquiry_time", "");
		mTipTev.setText(String.format(getString(R.string.vi_compare_waitting_text_tips), enquiryTime));
	}


	/**
	 * 取消询价
	 */
	private void doCancelQueryPrice()
	{
		// The first listener only closes the dialog. The second sends the cancel request and then
		// closes it.
		doConfirm(getString(R.string.dlg_comfirm_title), getString(R.string.vi_compare_waitting_dlg_tip_cancel_current_inquiry), getString(R.string.dlg_cancel), getString(R.string.dlg_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dlg, int which)
			{
				dlg.dismiss();
			}
		}, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dlg, int which)
			{
				cancelQueryPrice();
				dlg.dismiss();
			}
		});
	}


	/**
	 * 请求取消询价
	 */
	private void cancelQueryPrice()
	{
		LogUtil.d("cancel enquiry :" + mEnquiryId);

		// The request body carries only the status field. Enquiry is given as the type the
		// response is parsed into.
		Map<String, String> param = new HashMap<String, String>();
		param.put("status", "c");
		doShowProgress();
		doPut("", EndPoint.getEnquiryCanceledUrl(mEnquiryId), param, Enquiry.class);
	}


	@Override
	public void onRequestSuccess(String requestId, Object result)
	{
		// requestId is not checked, so every success delivered to this fragment switches to a new
		// EnquiryFragment.
		super.onRequestSuccess(requestId, result);
		EnquiryFragment fragment = new EnquiryFragment();
		doSwitchToFrament(fragment);
	}

}
