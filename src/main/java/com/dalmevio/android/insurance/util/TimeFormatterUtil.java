/*
 * Formats epoch milliseconds with the given SimpleDateFormat pattern in the device's default time
 * zone, creating a new formatter on each call.
 */
package com.dalmevio.android.insurance.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatterUtil {
    /**
     * 将UTC时间值转为String 采用匹配  "yyyy-MM-dd HH:mm:ss"等模式
     */
    public static String format(long time,String pattern) {
        Date d1 = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(d1);
    }
}
