package com.dalmevio.android.insurance.ui.vehicle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ServerTestCase;
import com.dalmevio.android.insurance.ui.MainActivity;
import com.dalmevio.android.insurance.widget.CustomProgress;

import org.json.JSONObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A new signed-in user on a phone with storage, a gallery and no location fix; helpers for the car jobs. */
public abstract class CarTestCase extends ServerTestCase {

    @Before
    public void newUserOnPhone() throws Exception {
        locate(null, null);
        DalmevioApplication.setLbsCityCode(null);
        DalmevioApplication.setLbsCityName(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        server.setQuoteWindowSeconds(60);
        server.setNotice(null);
        signedInUser();
    }

    /** Sets or clears the location stand-in's fix. */
    protected static void locate(String city, String code) {
        String[][] fix = {{"latitude", "31.3"}, {"longitude", "120.6"}, {"city", city}, {"citycode", code}};
        for (String[] p : fix) {
            if (city == null) {
                System.clearProperty("lbs." + p[0]);
            } else {
                System.setProperty("lbs." + p[0], p[1]);
            }
        }
    }

    protected static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the fragment shown on top is of the type, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T await(FragmentActivity a, Class<T> type) throws Exception {
        waitUntil(() -> {
            List<Fragment> list = a.getSupportFragmentManager().getFragments();
            Fragment top = list.get(list.size() - 1);
            return type.isInstance(top) && top.getView() != null;
        });
        List<Fragment> list = a.getSupportFragmentManager().getFragments();
        return (T) list.get(list.size() - 1);
    }

    /** Rotates the screen showing the fragment type; returns the fragment restored from before. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T rotate(ActivityController<MainActivity> c, Class<T> type) throws Exception {
        await(c.get(), type);
        c.recreate();
        await(c.get(), type); // the compare tab routes again, on top
        return (T) c.get().getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                .findFirst().get();
    }

    /** Builds the activity that a started for a result, from that intent. */
    protected static <T extends Activity> T open(Activity a, Class<T> type) {
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished activity's result back to the activity that started it. */
    protected static void back(Activity a, Activity done) {
        org.junit.Assert.assertTrue(done.isFinishing());
        shadowOf(a).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The list on the activity's screen, once it has rows beyond its headers. */
    protected static ListView list(Activity a) throws Exception {
        ListView list = (ListView) find(a.getWindow().getDecorView(), ListView.class);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        return list;
    }

    protected static View find(View v, Class<?> type) {
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? v : null;
    }

    /** The visible texts under a view, each followed by "|". */
    protected static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The list row (header rows counted) that shows the text. */
    protected static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text + "|")) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The message of the alert or confirm dialog showing now, or null. */
    protected static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_...) of the alert or confirm dialog showing now. */
    protected static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** Whether a progress dialog is showing. */
    protected static boolean busy() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomProgress && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Taps the photo row, then camera or album, and hands back a real picture the way each does. */
    protected static File pickPhoto(Activity a, View row, boolean camera) throws Exception {
        shadowOf(a).receiveResult(shoot(a, row, camera).intent, Activity.RESULT_OK,
                camera ? null : new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return Gallery.picked;
    }

    /** Taps the photo row, then camera or album, and puts a real picture where each keeps it; returns the request. */
    protected static ShadowActivity.IntentForResult shoot(Activity a, View row, boolean camera) throws Exception {
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.camera_btn : R.id.album_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        Intent intent = request.intent;
        File file = camera ? new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(a.getCacheDir(), "album.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.picked = file;
        return request;
    }

    /** The user's open enquiry as the stand-in stored it (its reply to a cancel, which ends the enquiry). */
    protected static JSONObject closeEnquiry() throws Exception {
        String id = field(send("GET", "/api/v1/check_enquiry/"), "enquiry_id");
        return new JSONObject(send("PUT", "/api/v1/enquiries/" + id + "/", "status", "c"));
    }

    /** Starts an enquiry for Beijing with the default cover, as another phone of the user would; returns its id. */
    protected static String enquire() throws Exception {
        return field(send("POST", "/api/v1/enquiries/", "city", "北京", "city_code", "110100", "image_urls", "x"), "id");
    }
}
