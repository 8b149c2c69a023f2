/*
 * Sends item clicks from the AbsListView that AdapterFragment found into the shared operation
 * path. A click on a row whose id is not -1 has its item cast to T, is dispatched as the item-open
 * action through onOperate, and is then reported to any registered item-selected listener.
 */
package com.dalmevio.app.framework.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dalmevio.android.insurance.R;

public abstract class AbsListFragment<T, V extends AbsListView> extends AdapterFragment<T, V> implements AdapterView.OnItemClickListener {

    @Override
    protected void onInitialize(final Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);

        // The list is already set here, because onViewCreated runs ensureList before
        // onActivityCreated calls onInitialize.
        mList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Rows whose id is -1 are ignored entirely: no operation runs and no listener is called.
        if (id != -1) {
            @SuppressWarnings("unchecked")
            final T item = (T) parent.getItemAtPosition(position);
            onOperate(R.id.action_item_open, item);
            final OnFragmentItemSelectedListener listener = getOnFragmentItemSelectedListener();
            if (listener != null) {
                listener.onFragmentItemSelected(this, item, position, id);
            }
        }
    }

    /**
     * This is an unchecked cast, so callers must know the list's adapter holds a T at that
     * position.
     */
    @SuppressWarnings("unchecked")
    protected final T getItemAtPosition(final int position) {
        return (T) mList.getItemAtPosition(position);
    }
}
