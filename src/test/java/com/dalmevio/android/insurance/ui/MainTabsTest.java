/*
 * Checks the main screen's two tabs. Each tab's icon, label and tint follow the current tab,
 * switching shows the matching fragment and hides the other, and the me tab shows the stored user
 * and opens its three rows. Each test sets the activity field before host, assertTab and shown are
 * used. The shown helper waits through waitUntil because a fragment appears only after the main
 * looper has run.
 */
package com.dalmevio.android.insurance.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ServerTestCase;
import com.dalmevio.android.insurance.ui.tab.CompareFragment;
import com.dalmevio.android.insurance.ui.order.OrderListActivity;
import com.dalmevio.android.insurance.ui.tab.MeFragment;
import com.dalmevio.android.insurance.ui.user.SettingActivity;
import com.dalmevio.android.insurance.ui.user.UserInfoActivity;
import com.dalmevio.android.insurance.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends ServerTestCase {

    private MainActivity activity;

    private TabHost host() {
        return (TabHost) activity.findViewById(android.R.id.tabhost);
    }

    /** The tab's indicator: Robolectric's TabHost keeps it on the tab spec, not in the TabWidget. */
    private void assertTab(int icon, String label, int colour) {
        // The tab is looked up by its label, so the label also serves as the tab's tag. The
        // indicator's image must come from the given drawable and be tinted with the colour in
        // SRC_ATOP mode, and the text must carry the label in that same colour.
        View tab = shadowOf(shadowOf(host()).getSpecByTag(label)).getIndicatorAsView();
        ImageView image = (ImageView) tab.findViewById(R.id.image);
        TextView text = (TextView) tab.findViewById(R.id.text);
        int color = ContextCompat.getColor(activity, colour);
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
        assertEquals(label, text.getText().toString());
        assertEquals(color, text.getCurrentTextColor());
    }

    private Fragment shown(String tag) throws Exception {
        FragmentManager manager = activity.getSupportFragmentManager();
        // The check needs both a found fragment and isVisible, because a hidden fragment is still
        // returned by findFragmentByTag.
        waitUntil(() -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).isVisible());
        return manager.findFragmentByTag(tag);
    }

    @Test
    public void tabsFollowTheSelection() throws Exception {
        signedInUser();
        activity = Robolectric.setupActivity(MainActivity.class);
        assertTab(R.drawable.ic_compare_75, "车险", R.color.tab_selected_color);
        assertTab(R.drawable.ic_me_75, "我的", R.color.tab_normal_color);
        assertTrue(shown("车险") instanceof CompareFragment);
        waitUntil(() -> activity.findViewById(R.id.district_view) != null); // the enquiry form

        host().setCurrentTab(1); // what the TabWidget does on a tap
        assertTab(R.drawable.ic_compare_75, "车险", R.color.tab_normal_color);
        assertTab(R.drawable.ic_me_75, "我的", R.color.tab_selected_color);
        Fragment me = shown("我的");
        assertTrue(me instanceof MeFragment);
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.maincontent);
        // The content container must hold exactly one child, the me fragment's view, so the
        // compare fragment's view is not left alongside it.
        assertEquals(1, content.getChildCount());
        assertEquals(me.getView(), content.getChildAt(0));
        // The navigation bar title follows the selected tab's label.
        assertEquals("我的", ((TextView) activity.findViewById(R.id.navigation_bar_title)).getText().toString());

        host().setCurrentTab(0);
        assertTab(R.drawable.ic_compare_75, "车险", R.color.tab_selected_color);
        assertTrue(shown("车险") instanceof CompareFragment);
        // Switching back to tab 0 must hide the me fragment again.
        assertFalse(me.isVisible());
    }

    @Test
    public void meTabShowsTheUserAndOpensItsRows() throws Exception {
        String mobile = signedInUser();
        // A portrait URL on the test media host is stored, and the application's onCreate is run
        // again, as signedInUser does after storing the session.
        SharedPreferencesUtil.setSharedPreferences(RuntimeEnvironment.getApplication(), "portraiturl",
                "http://test.media.insureapp.example/brands/1.png");
        RuntimeEnvironment.getApplication().onCreate();
        activity = Robolectric.setupActivity(MainActivity.class);
        host().setCurrentTab(1);
        View me = shown("我的").getView();
        // The name shown is the nickname signedInUser stored: 车主 plus the last four digits of the
        // mobile. For example, 13912345678 gives 车主5678, since substring(7) of an 11-digit number
        // keeps four digits.
        assertEquals("车主" + mobile.substring(7), ((TextView) me.findViewById(R.id.username_tev)).getText().toString());
        ImageView portrait = (ImageView) me.findViewById(R.id.me_portrait_imv);
        waitUntil(() -> { // Picasso's thread hands results over 200 ms apart, on Robolectric's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return portrait.getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(64, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());

        // Rows and screens are paired by index: tapping each row must start the activity at the
        // same position in screens.
        int[] rows = { R.id.userinfo_view, R.id.vehicleinsurance_view, R.id.setting_view };
        Class<?>[] screens = { UserInfoActivity.class, OrderListActivity.class, SettingActivity.class };
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
