/*
 * Loads a URL through HttpUtils with a chosen method, body and cache policy, then parses the JSON
 * response into the object type given by mDataType. Any failure is printed and yields a null
 * result.
 */
package com.dalmevio.app.framework.content;

import android.content.Context;
import android.net.Uri;

import com.google.api.client.http.HttpContent;
import com.google.api.client.json.JsonObjectParser;
import com.dalmevio.app.framework.util.HttpUtils;
import com.dalmevio.app.framework.util.JsonUtils;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class HttpLoader<D> extends BaseLoader<D> {
    private String      mRequestMethod = "GET";
    private int         mCachePolicy;
    private HttpContent mContent;
    private Type        mDataType;

    public HttpLoader(Context context, String method, String url, HttpContent content, int cachePolicy, Type dataType) {
        super(context, Uri.parse(url));
        mRequestMethod = method;
        mContent = content;
        mCachePolicy = cachePolicy;
        mDataType = dataType;
    }

    public HttpLoader(Context context, String url, Type dataType) {
        // Defaults to a GET with no body and cache policy 0.
        this(context, "GET", url, null, 0, dataType);
    }

    public HttpLoader(Context context, String url, int cachePolicy, Type dataType) {
        this(context, "GET", url, null, cachePolicy, dataType);
    }

    @SuppressWarnings("unchecked")
    protected D onParse(InputStream is) throws Exception {
        // Decodes with the platform default charset; the cast is unchecked, so mDataType must
        // match D.
        return (D) new JsonObjectParser(JsonUtils.JSON_FACTORY).parseAndClose(is, Charset.defaultCharset(), mDataType);
    }

    @Override
    public D loadInBackground() {
        D ret = null;
        try {
            ret = onParse(new HttpUtils().execute(mRequestMethod, mUri.toString(), mContent, mCachePolicy));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
