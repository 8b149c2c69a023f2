/*
 * Percent-encodes text as UTF-8 for URLs; null becomes an empty string, and an encoding failure
 * returns the input unchanged.
 */
package com.dalmevio.android.insurance.util;

import java.net.URLEncoder;

/**
 * 进行Encoder操作
 * 
 */
public class EncoderUtil {
    
    public static String encode(String chinese) {
        if (chinese==null) chinese="";
        try {
            chinese=URLEncoder.encode(chinese, "UTF-8");
        } catch (Exception ex) {
            
        }
        return chinese;
    }
}
