/*
 * Binds JSON text to model objects by instantiating the class and handing each key, with its value
 * as a string, to ModelReflector.setProperty. bindModelList applies this to each array element.
 */
package com.dalmevio.android.insurance.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectMapper {

    public static <T> T bindModel(String content, Class<T> clz) {
        try {
            JSONObject json = new JSONObject(content);
            try {
                // The class needs an accessible no-argument constructor; otherwise null is
                // returned.
                T object = clz.newInstance();
                for (Iterator<String> it = json.keys(); it.hasNext();) {
                    String key = it.next();
                    Object value = json.get(key);
                    // Nested objects and arrays arrive as their JSON text, which callers can bind
                    // again later.
                    ModelReflector.setProperty(object, key, value.toString());
                }
                return object;
            } catch (IllegalAccessException e) {
                return null;
            } catch (InstantiationException e) {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    public static <T> List<T> bindModelList(String content, Class<T> clz) {
        try {
            JSONArray jsonArray = new JSONArray(content);
            List<T> list = new ArrayList<T>();
            for (int i = 0; i < jsonArray.length(); i++) {
                T object = bindModel(jsonArray.get(i).toString(), clz);
                // Elements that fail to bind are skipped, so the list can be shorter than the
                // array.
                if (object != null)
                    list.add(object);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
