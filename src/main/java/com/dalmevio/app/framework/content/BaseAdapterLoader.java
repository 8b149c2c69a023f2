/*
 * Extends BaseLoader for list data, adding element append, a null-safe count and an abstract sort
 * that subclasses implement.
 */
package com.dalmevio.app.framework.content;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * Adapter Loader基类 内容为List 提供增加元素和排序接口
 *
 * @param <T>
 */
public abstract class BaseAdapterLoader<T> extends BaseLoader<List<T>> {

    protected int mSort;
    protected int mSortGroup;
    protected int mSortOrder;

    public BaseAdapterLoader(Context context, Uri uri) {
        super(context, uri);
    }

    public void add(T t) {
        // Requires mData to exist already; getCount instead reports 0 when it is null.
        mData.add(t);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    public abstract void sort(List<T> src, int sort, boolean ascending);
}
