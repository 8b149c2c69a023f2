/*
 * Loads bundled JSON assets through the activity's AssetManager and turns them into model lists or
 * a string map. readJsonFile supplies the raw text that the three parse methods below hand to
 * ObjectMapper or org.json. parseJsonFile instead streams the asset into the Google JSON parser.
 * Read or parse failures are printed and returned as null, except in parseErrorMsg.
 */
package com.dalmevio.android.insurance.util;

import android.app.Activity;

import com.google.api.client.json.JsonObjectParser;
import com.dalmevio.android.insurance.model.local.AutoInsuranceGroup;
import com.dalmevio.android.insurance.model.local.AutoInsuranceItem;
import com.dalmevio.android.insurance.model.local.Province;
import com.dalmevio.app.framework.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetUtil {

    @SuppressWarnings("resource")
	public static String readJsonFile(Activity act, String filename) {
        InputStream is = null;
        try {
            is = act.getAssets().open(filename);
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8;
            // an IOException yields null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            return new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike so the asset stream is released; a close error is
            // only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "resource" })
	public static Object parseJsonFile(Activity act, String filename, Type clz) {
        InputStream is = null;
        try {
            is = act.getAssets().open(filename);
            JsonObjectParser parser = new JsonObjectParser(JsonUtils.JSON_FACTORY);
            // parseAndClose decodes with the platform default charset, binds into the caller's
            // Type and closes the stream itself.
            return parser.parseAndClose(is, Charset.defaultCharset(), clz);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static List<AutoInsuranceGroup> parseAutoInsuranceGroupList(Activity act, int type) {
        String filename = "autoinsurance1.json";
        // Types 2 and 3 choose their own asset; any other value falls back to the first file.
        if (type == 2)
            filename = "autoinsurance2.json";
        else if (type == 3)
            filename = "autoinsurance3.json";

        String jsonStr = readJsonFile(act, filename);
        if (jsonStr == null)
            return null;
        List<AutoInsuranceGroup> groupList = ObjectMapper.bindModelList(jsonStr,
                AutoInsuranceGroup.class);

        for (AutoInsuranceGroup group : groupList) {

            // ObjectMapper stores every value via toString, so each group's result field holds its
            // nested array as JSON text and is bound into items in this second pass.
            List<AutoInsuranceItem> itemList = ObjectMapper.bindModelList(group.result,
                    AutoInsuranceItem.class);
            group.setItemList(itemList);
        }
        return groupList;
    }

    public static List<Province> parseProvinceList(Activity act) {
        String jsonStr = readJsonFile(act, "city.json");
        if (jsonStr == null)
            return null;
        // Returns null when city.json can't be read or isn't a JSON array.
        return ObjectMapper.bindModelList(jsonStr,
                Province.class);
    }
    
    public static Map<String,String> parseErrorMsg(Activity act) {
    	Map<String,String> ret=new HashMap<String,String>();
    	String content=readJsonFile(act, "error.json");
    	try {
			JSONObject json=new JSONObject(content);

			// Copies every top-level key with its value as text. On a parse error the map comes
			// back as filled so far, possibly empty, rather than null.
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				String value = json.get(key).toString();
				ret.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return ret;
    }
}
