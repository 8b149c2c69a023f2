/*
 * One shared Gson-backed JSON factory for parsing and writing through the Google client library.
 */
package com.dalmevio.app.framework.util;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

public class JsonUtils {

    public static final JsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();
}
