/*
 * Loader that caches its last result in mData. On a start it hands the cached result back at once,
 * and it reloads only when there is no result yet or the content has changed. deliverResult stores
 * every result, even while the loader is stopped.
 */
package com.dalmevio.app.framework.content;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader基类 保存加载结果，再次启动时直接返回
 *
 * @param <D> 数据类型
 */
public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {

    protected Uri mUri;
    protected D mData;

    public BaseLoader(Context context, Uri uri) {
        super(context);
        mUri = uri;
    }

    /**
     * 1 once a result is held, 0 before. BaseAdapterLoader counts the list's elements instead.
     */
    public int getCount() {
        return mData != null ? 1 : 0;
    }

    @Override
    public void deliverResult(D data) {
        mData = data;
        // A result that arrives while the loader is stopped is kept for the next start instead of
        // being delivered.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Clearing the cache makes the next start load again.
        mData = null;
    }
}
