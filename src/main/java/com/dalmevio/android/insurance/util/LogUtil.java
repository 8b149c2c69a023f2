/*
 * Sends debug and error messages to Android Log under one tag and plain text to standard output,
 * each only when Deployment.logEnabled is set.
 */
package com.dalmevio.android.insurance.util;

import android.util.Log;

import com.dalmevio.android.insurance.global.Deployment;

public class LogUtil {
    public static final String TAG = "InsuranceAndroid";
    
    public static void d(String msg){
        if(Deployment.logEnabled){
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg){
        if(Deployment.logEnabled){
            Log.e(TAG, msg);
        }
    }
    
    public static void p(String msg){
        if(Deployment.logEnabled){
            // print adds no newline, so consecutive calls run together.
            System.out.print("===="+msg);
        }
    }
}
