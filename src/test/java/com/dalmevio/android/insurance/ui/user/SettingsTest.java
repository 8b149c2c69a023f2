/*
 * Drives the settings screen against the test server of ServerTestCase. The about-us row opens a
 * web screen on a bundled asset, and the call-service row starts a dial intent. Logging out is
 * checked from end to end: settings finishes and starts sign-in, its result handed back makes the
 * main screen finish, and the stored token is blanked. The last test reads the log lines a screen
 * writes when it resumes and pauses.
 */
package com.dalmevio.android.insurance.ui.user;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ServerTestCase;
import com.dalmevio.android.insurance.ui.MainActivity;
import com.dalmevio.android.insurance.ui.others.CommonWebActivity;
import com.dalmevio.android.insurance.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, and the page analytics every screen reports. */
public class SettingsTest extends ServerTestCase {

    @Test
    public void aboutUsAndCallServiceRows() throws Exception {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.aboutus_view).performClick();
        // The click only records the intent in the shadow. Building CommonWebActivity from that
        // intent proves the intent carries the title and URL that the web screen then shows.
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.navigation_bar_title)).getText().toString());
        assertEquals("file:///android_asset/aboutus.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset proves the file the URL names is really packaged, not only that the
        // URL string matches.
        assertNotNull(web.getAssets().open("aboutus.html"));

        setting.findViewById(R.id.callservice_view).performClick();
        // getNextStartedActivity takes intents off a queue, so this call gets the dial intent
        // because the web intent was taken above.
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void logOutOpensSignInAndClosesTheMainScreen() throws Exception {
        signedInUser();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        waitUntil(() -> main.findViewById(R.id.setting_view) != null);
        main.findViewById(R.id.setting_view).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        setting.findViewById(R.id.logout_view).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(SignInActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Robolectric does not pass results between activities, so the result code and intent of
        // settings are handed to main by hand, keyed by the intent main started. Main reacts by
        // finishing.
        shadowOf(main).receiveResult(opened, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(main.isFinishing());
        // The default "none" would come back if the key were missing. Getting "" back shows that
        // log-out writes an empty token rather than removing the key.
        assertEquals("", SharedPreferencesUtil.getSharedPreferencesValue(main, "token", "none"));

        // Rerunning the application's onCreate rebuilds state from storage as a cold start would.
        // Sign-in then stays open, so it no longer finds a session.
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(Robolectric.setupActivity(SignInActivity.class).isFinishing());
    }

    @Test
    public void screensReportResumeAndPauseToAnalytics() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.pause();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PageTracker");
        String page = SettingActivity.class.getName();
        // The last two PageTracker entries must be a start and then an end for the same class:
        // setup() resumes the screen and pause() pauses it.
        assertEquals("page start: " + page, logs.get(logs.size() - 2).msg);
        assertEquals("page end: " + page, logs.get(logs.size() - 1).msg);
    }
}
