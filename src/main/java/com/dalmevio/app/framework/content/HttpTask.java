/*
 * Runs a single HTTP request as an AsyncTask using the method, body and cache policy fixed at
 * construction, then hands the response stream to the subclass's onParse.
 */
package com.dalmevio.app.framework.content;

import android.net.Uri;

import com.google.api.client.http.HttpContent;
import com.dalmevio.app.framework.util.HttpUtils;
import com.dalmevio.app.framework.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * HTTP请求AsyncTask 可指定请求方法和内容
 * @param <D> 数据类型
 */
public abstract class HttpTask<D> extends BaseTask<D> {
    private String      mRequestMethod = "GET";
    private HttpContent mContent;
    private int         mCachePolicy;

    public HttpTask(String method, String url, HttpContent content, int cachePolicy) {
        mRequestMethod    = method;
        mUri           = Uri.parse(url);
        mContent          = content;
        mCachePolicy      = cachePolicy;
    }

    public HttpTask(String url, int cachePolicy) {
        this("GET", url, null, cachePolicy);
    }

    /**
     * Replaces the scheme dispatch of BaseTask, so the URI is always fetched over HTTP and
     * params[1] is not read.
     */
    @Override
    protected D doInBackground(Object... params) {
        if (!isCancelled()) {
            onGetParams(params);
            try {
                return onParse(new HttpUtils().execute(mRequestMethod, mUri.toString(), mContent, mCachePolicy));
            }
            catch (IOException e) {
                // Logged failures still end in a null result.
                LogUtils.loge("HttpTask: " + e.toString());
            }
        }
        return null;
    }

    /**
     * 下载
     * @param localPath 本地保存路径
     */
    public void download(String localPath) {
        // Both download and upload start the task with no arguments, so onGetParams receives an
        // empty array.
        execute();
    }

    /**
     * 上传
     */
    public void upload(File file, HashMap<String, String> params) {
        execute();
    }

}
