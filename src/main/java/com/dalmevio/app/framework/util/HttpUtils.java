/*
 * Thin layer over the Google HTTP client. It shares one request factory built on the platform
 * HttpURLConnection transport, and keeps a process-wide token that execute adds to each request.
 * It also sends form fields and files as a multipart upload.
 */
package com.dalmevio.app.framework.util;

import android.text.TextUtils;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpMediaType;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.MultipartContent;
import com.google.api.client.http.javanet.NetHttpTransport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * HTTP请求 An error status throws HttpResponseException.
 */
public class HttpUtils {

    /**
     * One factory serves both execute and uploadToOss, and no request initializer is set on it.
     */
    private static final HttpRequestFactory REQUEST_FACTORY = new NetHttpTransport().createRequestFactory();

    /**
     * Static, so one token serves every HttpUtils instance and every later request.
     */
    private static String sAuthorizationCode;

    /**
     * While not empty, execute sends "Authorization: Token <code>". An empty code stops it.
     */
    public static void setAuthorizationCode(String code) {
        sAuthorizationCode = code;
    }

    /**
     * Returns the response body. Every caller passes cachePolicy 0, so no cache is kept.
     */
    public InputStream execute(String method, String url, HttpContent content, int cachePolicy) throws IOException {
        // content may be null for methods without a body, such as GET.
        HttpRequest request = REQUEST_FACTORY.buildRequest(method, new GenericUrl(url), content);
        if (!TextUtils.isEmpty(sAuthorizationCode)) {
            request.getHeaders().setAuthorization("Token " + sAuthorizationCode);
        }
        // The caller owns the returned stream and should close it to release the connection.
        return request.execute().getContent();
    }

    /**
     * multipart/form-data POST: the fields in the map's order, then each file as part "file".
     */
    public boolean uploadToOss(String url, Map<String, String> fields, List<File> files) throws IOException {
        // Every request uses the same fixed boundary string, so that string must not appear inside
        // any field value or file.
        MultipartContent content = new MultipartContent()
                .setMediaType(new HttpMediaType("multipart/form-data").setParameter("boundary", "__END_OF_PART__"));
        for (Map.Entry<String, String> field : fields.entrySet()) {
            content.addPart(new MultipartContent.Part(
                    new HttpHeaders().set("Content-Disposition", "form-data; name=\"" + field.getKey() + "\""),
                    ByteArrayContent.fromString(null, field.getValue())));
        }
        // All files share the part name "file", each with its own file name as filename and no
        // content type set.
        for (File file : files) {
            content.addPart(new MultipartContent.Part(
                    new HttpHeaders().set("Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\""),
                    new FileContent(null, file)));
        }
        // Unlike execute, this request carries no Authorization header. It returns whether the
        // response status is a success.
        return REQUEST_FACTORY.buildPostRequest(new GenericUrl(url), content).execute().isSuccessStatusCode();
    }
}
