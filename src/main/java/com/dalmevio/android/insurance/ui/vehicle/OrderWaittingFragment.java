/*
 * Shows an order waiting screen with one button that opens OrderDetailActivity for the order whose
 * id was passed in. The id is stored in the arguments under order_id and read back in onCreate, so
 * the button still targets the same order after the fragment is recreated.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceFragment;
import com.dalmevio.android.insurance.ui.order.OrderDetailActivity;

public class OrderWaittingFragment extends BaseInsuranceFragment
{
	

	private Button mOrderDetailBtn;
	
	private long mOrderId = 0;


	public OrderWaittingFragment()
	{
		super();
	}


	/**
	 * The id also goes into the arguments, which the framework hands back when it recreates this
	 * fragment through the no-argument constructor.
	 */
	public OrderWaittingFragment(long oderId)
	{
		super();
		mOrderId = oderId;
		Bundle args = new Bundle();
		args.putLong("order_id", oderId);
		setArguments(args);
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mOrderId = getArguments().getLong("order_id");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_orderwaitting, null);
		mOrderDetailBtn = (Button) view.findViewById(R.id.orderdetail_btn);
		mOrderDetailBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doGotoOrderDetail();
			}
		});
		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		doSetTitle(R.string.vi_order_waitting_title);
	}


	private void doGotoOrderDetail()
	{
		Intent intent = new Intent(getContext(),OrderDetailActivity.class);
		// The id is sent as a String, so order 42 travels as "42". This is the same extra type
		// OfferListFragment uses for ids.
		intent.putExtra("id", String.valueOf(mOrderId));
		startActivity(intent);
		
	}

}
