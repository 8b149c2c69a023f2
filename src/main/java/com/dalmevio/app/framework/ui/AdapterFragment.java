/*
 * Shows a loader's List<T> in a list-like ViewGroup through an IndexListAdapter, with paging and
 * pull-to-refresh. onViewCreated finds the list and an optional swipe layout, and onInitialize,
 * called by BaseFragment just before initLoader, builds the adapter. The adapter's getView asks
 * for the next page when the last row is drawn. onLoadFinished replaces the rows for page 1 or
 * below and appends them for later pages. A swipe, the F5 key or the refresh menu action resets
 * the adapter to page 1 and restarts the loader.
 */
package com.dalmevio.app.framework.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.app.framework.util.LogUtils;
import com.dalmevio.app.framework.widget.ColumnGridView;
import com.dalmevio.app.framework.widget.IndexListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterFragment<T, V extends ViewGroup> extends BaseFragment<T, List<T>> {

    /**
     * Receives the fragment, the clicked item, its position and its row id once the item-open
     * operation has run.
     */
    public interface OnFragmentItemSelectedListener {

        void onFragmentItemSelected(Fragment fragment, Object data, int position, long id);
    }

    protected IndexListAdapter<T> mAdapter;
    protected int mAdapterResource = android.R.layout.simple_list_item_1;
    private OnFragmentItemSelectedListener mOnFragmentItemSelectedListener;

    /**
     * Subclasses clear this before onViewCreated to skip wiring the swipe layout; onLoadFinished
     * also checks it before stopping the spinner.
     */
    protected boolean mCanPullToRefresh = true;

    protected SwipeRefreshLayout mSwipeRefresh;
    protected V mList;

    private final Handler mHandler = new Handler();

    /**
     * Posted by ensureList and removed in onDestroyView, so it never runs after mList has been set
     * to null.
     */
    private final Runnable mRequestFocus = new Runnable() {
        @Override
        public void run() {
            mList.focusableViewAvailable(mList);
        }
    };

    public void setOnFragmentItemSelectedListener(final OnFragmentItemSelectedListener listener) {
        mOnFragmentItemSelectedListener = listener;
    }

    public OnFragmentItemSelectedListener getOnFragmentItemSelectedListener() {
        return mOnFragmentItemSelectedListener;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        ensureList();

        if (mCanPullToRefresh) {
            // The swipe layout is optional: a layout without R.id.swipe_refresh leaves this null,
            // and the later null checks then skip it.
            mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
            if (mSwipeRefresh != null) {
                mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mSwipeRefresh.setRefreshing(true);
                        // Refresh goes through onOperate, so a subclass that overrides it sees
                        // swipes the same way it sees F5 or the menu action.
                        onOperate(R.id.action_view_refresh);
                    }
                });
            }
        }
    }

    @Override
    protected void onInitialize(final Bundle savedInstanceState) {
        // The adapter is built here, before BaseFragment calls initLoader, so it exists before any
        // onLoadFinished callback.
        mAdapter = new IndexListAdapter<T>(getActivity(), 0) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Load the next page when the last item is shown, unless a page is still loading
                if (mPage > 0 && mPage < mPageCount && position == getCount() - 1
                        && !getLoaderManager().hasRunningLoaders()) {
                    // Example: with mPage 2 of mPageCount 5 and 20 rows, drawing position 19 bumps
                    // mPage to 3 and restarts the loader. The hasRunningLoaders check stops
                    // redraws of that row from asking again while the page loads.
                    mPage++;
                    AdapterFragment.this.reload();
                }
                return onGetItemView(getItem(position), position, convertView, parent);
            }

        };
    }

    @Override
    public void onLoadFinished(final Loader<List<T>> loader, final List<T> data) {
        LogUtils.logi("notifyDataSetttttttttttttttttttt Page: " + mAdapter.getPage());
        if (data != null) {
            // Page 1 or 0 means a fresh load, so the old rows are dropped and the list scrolls to
            // the top. Page 3, for example, is added after the rows already shown.
            if (mAdapter.getPage() < 2) {
                mAdapter.clear();
                setSelection(0, 0);
            }
            mAdapter.addAll(data);
        } else {
            // A null result keeps the current rows, but the spinner below is still stopped.
            LogUtils.logw("loader data is null");
        }
        if (mSwipeRefresh != null && mCanPullToRefresh) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<T>> loader) {
        // Empties the adapter when the loader's data is reset.
        mAdapter.clear();
    }

    @Override
    public void onDestroyView() {
        // The pending focus request is removed before mList is set to null, so the runnable cannot
        // dereference a null list.
        mHandler.removeCallbacks(mRequestFocus);
        mList = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach so the fragment holds no reference to it while
        // detached.
        mOnFragmentItemSelectedListener = null;
    }

    protected abstract View onGetItemView(T item, int position, View convertView, ViewGroup parent);

    @Override
    protected boolean onOperate(int id, T data) {
        ArrayList<T> values = new ArrayList<T>();
        values.add(data);
        return onOperate(id, values);
    }

    /**
     * Returns true only for the refresh action. Subclasses handle other ids and fall back to this
     * method.
     */
    protected boolean onOperate(int id, ArrayList<T> values) {
        boolean result = true;
        if (id == R.id.action_view_refresh) {
            mAdapter.setPage(1);
            reload();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * ColumnGridView only honours position 0, and offset only applies to ListView. For other
     * AbsListViews the offset is ignored, and any other ViewGroup is left unchanged.
     */
    protected void setSelection(final int position, final int offset) {
        if (mList instanceof ColumnGridView) {
            if (position == 0) {
                ((ColumnGridView) mList).setSelectionToTop();
            }
        } else if (mList instanceof AbsListView) {
            if (mList instanceof ListView) {
                ((ListView) mList).setSelectionFromTop(position, offset);
            } else {
                ((AbsListView) mList).setSelection(position);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void ensureList() {
        LogUtils.logi("ensure list");
        // The lookup happens only on the first call. It throws if the fragment view is not created
        // yet or has no view with android.R.id.list.
        if (mList == null) {
            final View root = getView();
            if (root == null) {
                throw new IllegalStateException("Content view not yet created");
            }
            mList = (V) root.findViewById(android.R.id.list);
            if (mList == null) {
                throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
            }
            mHandler.post(mRequestFocus);
        }
    }
}
