/*
 * Loads data of type D off the main thread from mUri. http and https URIs are fetched through
 * HttpUtils and parsed from the stream, file URIs are parsed from the local File, and any other
 * scheme is logged. Subclasses supply both onParse variants and set mUri, for example in the
 * constructor or onGetParams.
 */
package com.dalmevio.app.framework.content;

import android.net.Uri;
import android.os.AsyncTask;

import com.dalmevio.app.framework.util.HttpUtils;
import com.dalmevio.app.framework.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * AsyncTask基类 URI支持<i>http/https/file<i>类型
 * @param <D> 数据类型
 */
public abstract class BaseTask<D> extends AsyncTask<Object, Integer, D> {
    protected Uri  mUri;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected D doInBackground(Object... params) {
        if (!isCancelled()) {
            // Runs before mUri is read, so a subclass may set mUri from the params here.
            onGetParams(params);
            final String scheme = mUri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                try {
                    // params[1] must be an Integer cache policy, so at least two params are
                    // needed; an IOException falls through to a null result.
                    return onParse(new HttpUtils().execute("GET", mUri.toString(), null, (Integer) params[1]));
                }
                catch (IOException e) {
                }
            }
            else if ("file".equals(scheme)) {
                return onParse(new File(mUri.getPath()));
            }
            else {
                LogUtils.loge("BaseTask - Unknown scheme: " + scheme);
            }
        }
        return null;
    }

    protected void onGetParams(Object... params) {
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(D result) {
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * 网络数据解析函数
     * @param is <font color="red">网络数据</font> InputStream
     * @return 解析结果
     */
    protected abstract D onParse(InputStream is) throws IOException;

    /**
     * 本地数据解析函数
     * @param f <font color="red">本地数据</font> 文件
     * @return 解析结果
     */
    protected abstract D onParse(File f);
}
