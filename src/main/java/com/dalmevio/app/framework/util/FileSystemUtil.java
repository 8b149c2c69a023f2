package com.dalmevio.app.framework.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.UUID;

public class FileSystemUtil {

    /**
     * A file named name in the app's external files directory dir, which is created if missing.
     */
    public static File createFilePath(Context context, String dir, String name) {
        return new File(context.getExternalFilesDir(dir), name);
    }

    /**
     * ext includes its dot, e.g. ".jpg".
     */
    public static String genRandomFileName(String ext) {
        return UUID.randomUUID().toString() + ext;
    }

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
