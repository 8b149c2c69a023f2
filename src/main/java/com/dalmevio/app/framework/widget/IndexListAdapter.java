package com.dalmevio.app.framework.widget;

import android.content.Context;

/**
 * The paged list adapter of the list fragments; PaginationAdapter holds the page fields.
 */
public class IndexListAdapter<T> extends PaginationAdapter<T> {

    public IndexListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }
}
