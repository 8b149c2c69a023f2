package com.dalmevio.android.insurance.util;

import java.lang.reflect.Field;

/**
 * Sets a string property by its JSON key: through the setter "set" + the key with its first letter
 * in upper case (picker_pid gives setPicker_pid), else through a public String field of that name.
 * A key with neither is skipped.
 */
public class ModelReflector {

    public static void setProperty(Object object, String key, String value) {
        String setterName = "set" + key.substring(0, 1).toUpperCase() + key.substring(1);
        try {
            object.getClass().getMethod(setterName, String.class).invoke(object, value);
            return;
        } catch (NoSuchMethodException e) {
            // falls through to the field
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            Field field = object.getClass().getField(key);
            if (field.getType() == String.class) {
                field.set(object, value);
            }
        } catch (NoSuchFieldException e) {
            // unknown key
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
