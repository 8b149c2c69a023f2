/*
 * Tests sign-in against the test server. Valid credentials of a registered user finish the screen,
 * start main and store the username, a derived nickname and a token, and a later cold start with
 * that session makes sign-in forward straight to main. Empty fields are refused before any
 * request, which is checked by the server output not growing. A wrong password shows the error
 * mapped from the server as a toast.
 */
package com.dalmevio.android.insurance.ui.user;

import android.widget.EditText;
import android.widget.TextView;

import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ServerTestCase;
import com.dalmevio.android.insurance.ui.MainActivity;
import com.dalmevio.android.insurance.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends ServerTestCase {

    /**
     * Opens a fresh sign-in screen, types both fields and taps log-in. It returns without waiting,
     * because the request may still be running.
     */
    private SignInActivity signIn(String username, String password) {
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        ((EditText) activity.findViewById(R.id.usernameEdt)).setText(username);
        ((EditText) activity.findViewById(R.id.passwordEdt)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void signInOpensMainScreenAndStoresTheSession() throws Exception {
        String mobile = registerUser("pass123");
        final SignInActivity activity = signIn(mobile, "pass123");
        // Sign-in finishes only after the server replies, so the test polls instead of asserting
        // at once.
        waitUntil(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mobile, SharedPreferencesUtil.getSharedPreferencesValue(activity, "username", ""));
        // The nickname is a fixed prefix plus the mobile number from index 7 on. For an 11-digit
        // number such as 13800001234, substring(7) gives 1234.
        assertEquals("车主" + mobile.substring(7),
                SharedPreferencesUtil.getSharedPreferencesValue(activity, "nickname", ""));
        assertFalse(SharedPreferencesUtil.getSharedPreferencesValue(activity, "token", "").isEmpty());

        // Clearing the in-memory login flag and rerunning onCreate leaves only the stored
        // preferences. The redirect below therefore proves the session is restored from them.
        DalmevioApplication.setLogin(false);
        RuntimeEnvironment.getApplication().onCreate();
        SignInActivity next = Robolectric.setupActivity(SignInActivity.class);
        assertTrue(next.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        // This is the length of the server output before the taps. The same length afterwards
        // means neither attempt reached the server.
        int requests = serverOutput().length();
        SignInActivity activity = signIn("", "pass123");
        // The sign-in title still showing means the screen stayed up after the refusal.
        assertEquals("登录", ((TextView) activity.findViewById(R.id.navigation_bar_title)).getText());
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        signIn("13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, serverOutput().length());
    }

    @Test
    public void wrongPasswordShowsTheMappedError() throws Exception {
        String mobile = registerUser("pass123");
        final SignInActivity activity = signIn(mobile, "wrong");
        // The toast comes only after the server's reply, hence the wait. The screen must stay open
        // after a failed sign-in.
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
