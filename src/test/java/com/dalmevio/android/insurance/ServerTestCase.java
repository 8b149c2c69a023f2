package com.dalmevio.android.insurance;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.dalmevio.android.insurance.global.Deployment;
import com.dalmevio.android.insurance.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stand-in server, started once in this JVM on a free port; the app
 * reaches it through its test hosts (Deployment.isRelease = false) and the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected static StandInServer server;
    private static final ByteArrayOutputStream serverOutput = new ByteArrayOutputStream();
    private static final AtomicLong mobiles = new AtomicLong(System.currentTimeMillis() % 100000000L);

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            final PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    console.write(b);
                    synchronized (serverOutput) {
                        serverOutput.write(b);
                    }
                }
            }, true, "UTF-8"));
            server = new StandInServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        }
        Deployment.isRelease = false;
    }

    /** Runs the main looper, with background tasks going on, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** A mobile number no other test has used. */
    protected static String newMobile() {
        return String.valueOf(13900000000L + mobiles.incrementAndGet() % 100000000L);
    }

    /** All that the stand-in has printed: each request it served, each SMS it sent. */
    protected static String serverOutput() {
        synchronized (serverOutput) {
            return new String(serverOutput.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The last code that the stand-in's SMS gateway sent to the mobile. */
    protected static String smsCode(String mobile) {
        Matcher m = Pattern.compile("SMS to " + mobile + ": (\\d{6})").matcher(serverOutput());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /**
     * Sends a form to the stand-in's API host, as the signed-in user while a token is stored, and
     * returns the reply body.
     */
    protected static String send(String method, String path, String... pairs) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://test1.insureapp.example" + path).openConnection();
        connection.setRequestMethod(method);
        String token = SharedPreferencesUtil.getSharedPreferencesValue(
                RuntimeEnvironment.getApplication(), "token", "");
        if (!token.isEmpty()) {
            connection.setRequestProperty("Authorization", "Token " + token);
        }
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        if (pairs.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers a new user with the given password through the stand-in; returns its mobile. */
    protected static String registerUser(String password) throws Exception {
        String mobile = newMobile();
        send("POST", "/api/v1/send_sms/", "send_verify_code", "dalmevio_send_sms", "mobile", mobile);
        send("POST", "/api/v1/users/", "code", smsCode(mobile), "username", mobile,
                "nickname", "车主" + mobile.substring(7), "password", password, "phone_number", mobile);
        return mobile;
    }

    /**
     * Registers and signs in a new user, stores the session as SignInActivity does and starts the
     * application again, as the next start would. Returns the mobile.
     */
    protected static String signedInUser() throws Exception {
        String mobile = registerUser("secret1");
        String reply = send("POST", "/api-token-auth/", "username", mobile, "password", "secret1");
        android.content.Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.setSharedPreferences(context, "token", field(reply, "token"));
        SharedPreferencesUtil.setSharedPreferences(context, "userid", field(reply, "id"));
        SharedPreferencesUtil.setSharedPreferences(context, "username", mobile);
        SharedPreferencesUtil.setSharedPreferences(context, "nickname", "车主" + mobile.substring(7));
        RuntimeEnvironment.getApplication().onCreate();
        return mobile;
    }

    /** A plain value of a JSON reply, found by its name. */
    protected static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** The device's media store: scans camera files and answers an album pick with the picked file. */
    public static class Gallery extends ContentProvider {
        public static File picked;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            if (picked != null) {
                cursor.addRow(new Object[] {picked.getPath()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }
}
