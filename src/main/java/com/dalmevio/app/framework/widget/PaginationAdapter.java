/*
 * Extends ArrayAdapter with paging state: a current page that starts at 1 and a page count, both
 * read and written through plain accessors that store any value unchecked.
 */
package com.dalmevio.app.framework.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

public class PaginationAdapter<T> extends ArrayAdapter<T> {

    protected int mPage = 1;
    /**
     * Stays zero until setPageCount is called.
     */
    protected int mPageCount;
    protected String mNext;
    protected String mPrevious;

    public PaginationAdapter(Context context,int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int mPage) {
        this.mPage = mPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int mPageCount) {
        this.mPageCount = mPageCount;
    }

}
