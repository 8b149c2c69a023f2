/*
 * Stand-in for the page-analytics SDK that vendor/BaiduStatWrapper wraps, which can't be had here.
 * It holds only what the wrapper calls and writes each page start and end to the log.
 */
package stat;

import android.content.Context;
import android.util.Log;

public class PageTracker {

    private static final String TAG = "PageTracker";

    public static void pageStart(Context context) {
        Log.i(TAG, "page start: " + context.getClass().getName());
    }

    public static void pageEnd(Context context) {
        Log.i(TAG, "page end: " + context.getClass().getName());
    }
}
