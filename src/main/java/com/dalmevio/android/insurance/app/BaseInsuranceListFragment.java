/*
 * List screen base that fills a ListView from ListModel pages delivered by the loader, with
 * pull-to-refresh and loading of further pages while scrolling. onViewCreated finds the list
 * through ensureList and wires the optional swipe layout. onInitialize installs an adapter whose
 * getView asks for the next page when the last row is drawn. onLoadFinished replaces the rows when
 * the adapter page is 0 or 1 and appends them for later pages; refresh resets that page to 1
 * before reloading. Subclasses supply the row views and item-click handling.
 */
package com.dalmevio.android.insurance.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.model.ListModel;
import com.dalmevio.app.framework.util.LogUtils;
import com.dalmevio.app.framework.widget.IndexListAdapter;

import java.util.ArrayList;

public abstract class BaseInsuranceListFragment<T> extends BaseInsuranceFragment<T, ListModel<T>> implements
        AdapterView.OnItemClickListener {

    protected ListView mList = null;
    protected IndexListAdapter<T> mAdapter = null;
    protected int mAdapterResource = android.R.layout.simple_list_item_1;
    protected boolean mCanPullToRefresh = true;
    protected SwipeRefreshLayout mSwipeRefresh;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ensureList();

        if (mCanPullToRefresh) {
            // The refresh layout is optional: without a view with id swipe_refresh,
            // pull-to-refresh is just absent.
            mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
            if (mSwipeRefresh != null) {
                mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mSwipeRefresh.setRefreshing(true);
                        // Passes the refresh action id to onOperate; the spinner set here is
                        // turned off in onLoadFinished.
                        onOperate(R.id.action_view_refresh);
                    }
                });
            }
        }

    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        // Relies on mList already being found by ensureList; if it is still null, setAdapter below
        // throws.
        mAdapter = new IndexListAdapter<T>(this.getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // 滑到最后一行时加载下一页
                // (once: not while the next page is still loading)
                if (mPage > 0 && mPage < mPageCount && !getLoaderManager().hasRunningLoaders()) {
                    // Example: with mPage 1 and mPageCount 3, drawing the last row raises mPage to
                    // 2 and reloads; once mPage reaches 3, no further page is requested.
                    if (position == (getCount() - 1)) {
                        mPage++;
                        BaseInsuranceListFragment.this.reload();
                    }
                }
                T obj = getItem(position);
                return onGetItemView(obj, position, convertView, parent);

            }

        };

        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

    @Override
    public void onLoadFinished(Loader<ListModel<T>> loader, ListModel<T> listModel) {
        LogUtils.logi("notifyDataSet Page: " + mAdapter.getPage());
        if (listModel != null) {
            // An adapter page of 0 or 1 means a fresh load, so old rows are cleared and the list
            // scrolls to the top; higher pages are appended. A null model keeps the current rows.
            if (mAdapter.getPage() < 2) {
                mAdapter.clear();
                setSelection(0, 0);
            }

            mAdapter.addAll(listModel.results);
        } else {
            LogUtils.logw("loader data is null");
        }

        if (mSwipeRefresh != null && mCanPullToRefresh) {
            mSwipeRefresh.setRefreshing(false);
        }

        // super toasts the network error for null data and hides the progress indicator.
        super.onLoadFinished(loader, listModel);
    }

    @Override
    public void onLoaderReset(Loader<ListModel<T>> loader) {
        // super is not called, so unlike onLoadFinished this does not hide the progress indicator.
        mAdapter.clear();
    }

    @Override
    public void onDestroyView() {
        // A recreated view is searched again by ensureList.
        mList = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected boolean onOperate(int id, T data) {
        // Wraps the single item so that both overloads share one switch.
        ArrayList<T> listData = new ArrayList<T>();
        listData.add(data);
        return onOperate(id, listData);
    }

    protected boolean onOperate(int id, ArrayList<T> listData) {
        boolean ret = true;
        switch (id) {

            // Setting the adapter page to 1 makes onLoadFinished clear the old rows instead of
            // appending.
            case R.id.action_view_refresh: {
                mAdapter.setPage(1);
                reload();
            }
            break;

            default:
                // Unknown ids return false, leaving them to subclass handling.
                ret = false;
                break;
        }
        return ret;
    }

    protected void setSelection(int position, int offset) {
        mList.setSelectionFromTop(position, offset);
    }

    /**
     * 抽象方法：获取item 行布局, 放在返回部分
     *
     * @param data        要渲染的数据对象
     * @param position    行下标
     * @param convertView 行视图
     * @param parent      父视图
     * @return 行视图
     */
    protected abstract View onGetItemView(T data, int position, View convertView, ViewGroup parent);

    protected abstract void onItemClicked(T selected);

    /**
     * Idempotent per view. Throws if called before the view exists or if the layout lacks the list.
     */
    protected void ensureList() {
        LogUtils.logi("ensure list");
        if (mList != null) {
            return;
        }

        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }

        mList = (ListView) root.findViewById(android.R.id.list);
        if (mList == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is " +
                    "'android.R.id.list'");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A ListView gives header and footer rows the id -1, and they are not items of this
        // adapter, so they are skipped.
        if (id != -1) {
            T item = (T) parent.getItemAtPosition(position);
            onItemClicked(item);
        }
    }

    protected final T getItemAtPosition(int position) {
        return (T) mList.getItemAtPosition(position);
    }
}
