/*
 * Lists the user's orders and opens a detail screen for the tapped one. onCreateLoader shows
 * progress and returns an HttpLoader that fetches ListModel<Order> from the order list URL. The
 * base class receives the result in onLoadFinished, which also warns with a toast when the list is
 * empty. The base class calls onGetItemView to bind each row, and onItemClicked to start
 * OrderDetailActivity with the order's fields as extras.
 */
package com.dalmevio.android.insurance.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceListFragment;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.ListModel;
import com.dalmevio.android.insurance.model.Order;
import com.dalmevio.android.insurance.util.NumberUtil;
import com.dalmevio.android.insurance.util.OrderHelper;
import com.dalmevio.app.framework.content.HttpLoader;

public class OrderListFragment extends BaseInsuranceListFragment<Order> {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orderlist,null);
    }

    @Override
    public Loader<ListModel<Order>> onCreateLoader(int i, Bundle bundle) {
        doShowProgress();
        // An anonymous TypeToken subclass keeps the full generic type ListModel<Order> at runtime,
        // so the parser knows the list holds Order items; a plain class literal would drop the
        // Order parameter.
        return new HttpLoader<>(getContext(), EndPoint.getOrderListUrl(),
                new TypeToken<ListModel<Order>>() {}.getType());
    }

    @Override
    public void onLoadFinished(Loader<ListModel<Order>> loader, ListModel<Order> listModel) {
        super.onLoadFinished(loader, listModel);

        // results is assumed non-null here; an empty list still reaches the base class first and
        // only adds a toast.
        if (listModel.results.size() == 0) {
            doToast("您还没有任何订单");
        }
    }

    @Override
    protected View onGetItemView(Order model, int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means a new row: it is inflated and its four TextViews are looked up once
        // and kept in the tag, so recycled rows skip findViewById.
        if (view == null) {
            // attachToRoot is false because the adapter, not the inflater, adds the row to the
            // list.
            view = mInflater.inflate(R.layout.list_orderlist, null,false);

            holder = new ViewHolder();
            holder.nameTev = (TextView)view.findViewById(R.id.name_tev);
            holder.statusTev = (TextView)view.findViewById(R.id.status_tev);
            holder.timeTev = (TextView)view.findViewById(R.id.time_tev);
            holder.feeTev = (TextView)view.findViewById(R.id.fee_tev);

            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        holder.nameTev.setText(model.name);
        holder.statusTev.setText(OrderHelper.statuscodeToText(model.status));
        holder.feeTev.setText("￥" + NumberUtil.formatMoney(model.totalFee));
        holder.timeTev.setText(OrderHelper.timestrToText(model.createdTime));

        return view;
    }

    /**
     * Holds a row's text views so binding a recycled row only needs getTag.
     */
    private class ViewHolder {
        TextView nameTev;
        TextView statusTev;
        TextView timeTev;
        TextView feeTev;
    }

    @Override
    protected void onItemClicked(Order model) {
        Intent intent = new Intent(getContext(),OrderDetailActivity.class);
        // OrderDetailActivity reads only the "id" extra and fetches the rest again from the
        // server.
        intent.putExtra("id",model.idStr);
        intent.putExtra("name",model.name);
        intent.putExtra("license",model.carLicenseNumber);
        intent.putExtra("amount",model.totalFee);
        intent.putExtra("createtime",model.createdTime);
        intent.putExtra("starttime",model.startTime);
        intent.putExtra("status",model.status);

        startActivity(intent);
    }
}
