/*
 * Groups shared constants: a local test server base URL, well-known storage directories, a
 * media-mounted broadcast intent and lists of image and video file extensions.
 */
package com.dalmevio.app.framework;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 常量定义
 */
public interface Constants {
    /**
     * Host-loopback alias as seen from the Android emulator, with a port and a trailing slash for
     * appending paths.
     */
    public final static String LOCAL = "http://10.0.2.2:8888/";

    public final static File FILE_ROOT = new File("/");
    public final static File FILE_DATA = Environment.getDataDirectory();
    public final static File FILE_EXTERNAL_STORAGE = Environment.getExternalStorageDirectory();
    /**
     * Fixed device-specific external card mount paths; they may not exist on a given device.
     */
    public final static File FILE_EXTERNAL_SD = new File("/mnt/sdcard/external_sd");
    public final static File FILE_EXTSDCARD = new File("/storage/extSdCard");
    public final static File FILE_EXTSDCARD_NOTE = new File("/sdcard/extSdCard");
    public final static File FILE_EXTSDCARD_S3 = new File("/mnt/extSdCard/");
    public final static File FILE_SYSTEM = Environment.getRootDirectory();
    public final static File FILE_CACHE = Environment.getDownloadCacheDirectory();
    public final static File FILE_PROC = new File("/proc");
    public final static File FILE_SYS = new File("/sys");

    public final static Intent INTENT_MEDIA_MOUNTED = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(FILE_EXTERNAL_STORAGE));

    /**
     * Extensions are lowercase without a leading dot; both lists are mutable and shared.
     */
    public final static ArrayList<String> IMAGE_EXTENSIONS = new ArrayList<>(Arrays.asList("jpg", "jpeg",
            "jpe", "png", "bmp", "gif"));
    public final static ArrayList<String> VIDEO_EXTENSIONS = new ArrayList<>(Arrays.asList("mpg", "mp4"));

}
