/*
 * Tests the enquiry form on the compare tab. It covers choosing the driving city through the
 * province and city pickers or the located city, taking the licence photo by camera or album,
 * switching to a certificate photo, and submitting the query. Each picker returns a result that
 * back() hands to the activity that opened it. The form then shows the chosen city and alerts when
 * the city is not supported. A submitted enquiry is read back from the server and closed, and its
 * city, code, message and uploaded photo bytes are compared with what the form sent.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnquiryTest extends CarTestCase {

    /** Opens the province list from the form's district row and waits for it to load and locate. */
    private static SelectProvinceActivity provinces(MainActivity a, View form) throws Exception {
        // The district row opens the province picker for a result. The method waits until the list
        // has loaded and the location label has left "正在定位…", so callers see only the final
        // located or failed text.
        form.findViewById(R.id.district_view).performClick();
        SelectProvinceActivity p = open(a, SelectProvinceActivity.class);
        TextView lbs = (TextView) p.findViewById(R.id.lbs_tev);
        list(p);
        waitUntil(() -> !lbs.getText().toString().equals("正在定位…"));
        return p;
    }

    private static String district(View form) {
        return ((TextView) form.findViewById(R.id.district_tev)).getText().toString();
    }

    @Test
    public void chooseDrivingCity() throws Exception {
        MainActivity a = main();
        View form = await(a, EnquiryFragment.class).getView();
        // With no location fix, the district starts empty.
        assertEquals("", district(form));
        SelectProvinceActivity p = provinces(a, form);
        ListView list = list(p);
        assertEquals("定位失败", ((TextView) p.findViewById(R.id.lbs_tev)).getText().toString());
        // With location failed, tapping the location row does nothing, and the picker stays open.
        p.findViewById(R.id.lbs_view).performClick();
        assertFalse(p.isFinishing());
        // Each entry holds a name, an optional tag text and the visibility of the arrow. 4 is
        // View.INVISIBLE and 0 is View.VISIBLE, so in these rows the four municipalities have no
        // arrow and the two provinces have one.
        String[][] rows = {{"北京", "", "4"}, {"上海", "部分开通|", "4"}, {"天津", "", "4"}, {"重庆", "部分开通|", "4"},
                {"广东", "", "0"}, {"江苏", "部分开通|", "0"}};
        for (String[] r : rows) {
            View view = list.getAdapter().getView(row(list, r[0]), null, list);
            assertEquals(r[0] + "|" + r[1], texts(view));
            assertEquals(r[0], Integer.parseInt(r[2]), view.findViewById(R.id.img_go).getVisibility());
        }

        // A province with cities opens the city picker. Guangdong lists four cities, and picking
        // Shenzhen returns code 440300.
        shadowOf(list).performItemClick(row(list, "广东"));
        SelectCityActivity c = open(p, SelectCityActivity.class);
        ListView cities = list(c);
        assertEquals(4, cities.getAdapter().getCount());
        shadowOf(cities).performItemClick(row(cities, "深圳"));
        assertEquals(440300, shadowOf(c).getResultIntent().getIntExtra("code", 0));
        // Results unwind in order: first from the city picker to the province picker, then from
        // the province picker to main.
        back(p, c);
        back(a, p);
        assertEquals("深圳", district(form));
        assertNull(alert());

        p = provinces(a, form);
        // A row with no arrow returns straight to the form without a city picker. The alert that
        // follows shows that this city is refused.
        shadowOf(list(p)).performItemClick(row(list(p), "天津"));
        back(a, p);
        assertEquals("天津", district(form));
        assertEquals("您选择的城市暂时不支持", alert());

        p = provinces(a, form);
        // A region listed without cities returns its own code, 810000, directly.
        shadowOf(list(p)).performItemClick(row(list(p), "香港")); // listed without cities
        assertEquals(810000, shadowOf(p).getResultIntent().getIntExtra("code", 0));
        back(a, p);
        assertEquals("香港", district(form));
    }

    @Test
    public void locatedCity() throws Exception {
        // With a fix set, the form fills the district by itself and shows no alert. Choosing the
        // same city through the picker's location row does raise the unsupported-city alert.
        locate("无锡", "320200");
        MainActivity a = main();
        View form = await(a, EnquiryFragment.class).getView();
        waitUntil(() -> district(form).equals("无锡"));
        assertNull(alert());

        SelectProvinceActivity p = provinces(a, form);
        assertEquals("无锡", ((TextView) p.findViewById(R.id.lbs_tev)).getText().toString());
        p.findViewById(R.id.lbs_view).performClick();
        assertEquals(320200, shadowOf(p).getResultIntent().getIntExtra("code", 0));
        back(a, p);
        assertEquals("无锡", district(form));
        assertEquals("您选择的城市暂时不支持", alert());
    }

    @Test
    public void licencePhoto() throws Exception {
        locate("苏州", "320500");
        MainActivity a = main();
        View form = await(a, EnquiryFragment.class).getView();
        TextView caption = (TextView) form.findViewById(R.id.carlicense_tev);
        ImageView image = (ImageView) form.findViewById(R.id.carlicense_imv);
        // shoot writes a 40 by 30 JPEG, so a width of 40 shows the camera picture was loaded into
        // the form.
        pickPhoto(a, form.findViewById(R.id.carlicense_view), true);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        ((Switch) form.findViewById(R.id.switch_swh)).setChecked(true);
        // Switching on changes the caption and resets the image to the certificate placeholder.
        // The next query then asks for a photo again, so the earlier picture no longer counts.
        assertEquals("车辆合格证照片", caption.getText().toString());
        assertEquals(R.drawable.vehiclecertification, shadowOf(image.getDrawable()).getCreatedFromResId());
        form.findViewById(R.id.queryprice_btn).performClick();
        assertEquals("请上传行驶证照片", ShadowToast.getTextOfLatestToast());

        pickPhoto(a, form.findViewById(R.id.carlicense_view), false);
        // Height 30 shows the album picture was decoded too.
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        ((Switch) form.findViewById(R.id.switch_swh)).setChecked(false);
        assertEquals("行驶证照片", caption.getText().toString());
        assertEquals(R.drawable.vehiclelicense, shadowOf(image.getDrawable()).getCreatedFromResId());

        Intent album = shoot(a, form.findViewById(R.id.carlicense_view), false).intent;
        // With Gallery.picked cleared, the gallery has no row for the returned URI, so the form
        // shows the album error toast instead of an image.
        Gallery.picked = null; // the gallery has no row for the picture
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/8")));
        assertEquals("无法获取相册图像", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraOutlivesARotation() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View form = await(c.get(), EnquiryFragment.class).getView();
        ShadowActivity.IntentForResult camera = shoot(c.get(), form.findViewById(R.id.carlicense_view), true);
        View restored = rotate(c, EnquiryFragment.class).getView();
        // The camera result goes to the recreated activity with the original request code. It must
        // still reach the restored form, which means the pending photo file survives the rotation.
        shadowOf(c.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        ImageView image = (ImageView) restored.findViewById(R.id.carlicense_imv);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void queryPriceFromTheForm() throws Exception {
        MainActivity a = main();
        View form = await(a, EnquiryFragment.class).getView();
        form.findViewById(R.id.queryprice_btn).performClick();
        // Checks come in order: the city is checked before the photo.
        assertEquals("请选择行驶城市", ShadowToast.getTextOfLatestToast());
        SelectProvinceActivity p = provinces(a, form);
        shadowOf(list(p)).performItemClick(row(list(p), "重庆"));
        back(a, p);
        form.findViewById(R.id.queryprice_btn).performClick();
        assertEquals("请上传行驶证照片", ShadowToast.getTextOfLatestToast());

        File photo = pickPhoto(a, form.findViewById(R.id.carlicense_view), true);
        form.findViewById(R.id.queryprice_btn).performClick();
        // The request runs behind a progress dialog. Once that closes, the unsupported-city toast
        // shows, and status "0" confirms no enquiry was opened.
        waitUntil(() -> !busy());
        assertEquals("您选择的城市暂时不支持", ShadowToast.getTextOfLatestToast());
        assertEquals("0", field(send("GET", "/api/v1/check_enquiry/"), "status"));

        p = provinces(a, form);
        shadowOf(list(p)).performItemClick(row(list(p), "北京"));
        back(a, p);
        ((TextView) form.findViewById(R.id.commentEdt)).setText("下午三点后联系");
        // The time is taken just before submitting, in HH:mm, to match the time in the waiting
        // tip.
        String time = new SimpleDateFormat("HH:mm").format(new Date());
        form.findViewById(R.id.queryprice_btn).performClick();
        View waiting = await(a, OfferWaittingFragment.class).getView();
        assertEquals("您已于" + time + "提交询价，保险代理人正在为您报价，请耐心等待。|", texts(waiting.findViewById(R.id.tip_tev)));
        assertFalse(busy());
        // closeEnquiry returns the enquiry as the server stored it and cancels it.
        JSONObject stored = closeEnquiry();
        assertEquals("北京 110100 下午三点后联系", stored.getString("city") + " " + stored.getInt("city_code") + " "
                + stored.getString("buyer_message"));
        // The upload URL the server stored must serve exactly the bytes of the JPEG file that was
        // picked.
        try (InputStream in = new URL(stored.getString("image_urls")).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }
}
