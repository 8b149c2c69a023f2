/*
 * Tests registration. The form is reached from the register link of sign-in, and it needs an SMS
 * code that the test server sends and exposes through smsCode. Success finishes the screen, and
 * the new mobile and password can then get a token. The code button is checked for enabling by
 * number, for a format error from the server and for its countdown on the main looper. The field
 * activity holds the screen openSignUp last built, and view, fill and sendCode read it, so each
 * test must call openSignUp first.
 */
package com.dalmevio.android.insurance.ui.user;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ServerTestCase;
import com.dalmevio.android.insurance.ui.others.CommonWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends ServerTestCase {

    private SignUpActivity activity;

    /**
     * Goes through the register link of sign-in so that this navigation is covered too, and stores
     * the built screen for the other helpers.
     */
    private SignUpActivity openSignUp() {
        SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
        signIn.findViewById(R.id.register_tev).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        return activity = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
    }

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    /**
     * Sets all five fields and then taps OK. Errors are read afterwards from the latest toast.
     */
    private void fill(String nickname, String mobile, String code, String pwd1, String pwd2) {
        view(R.id.account_nick_name_edt).setText(nickname);
        view(R.id.account_phone_number_edt).setText(mobile);
        view(R.id.account_verification_code_edt).setText(code);
        view(R.id.account_password_edt).setText(pwd1);
        view(R.id.account_password_again_edt).setText(pwd2);
        view(R.id.ok_btn).performClick();
    }

    /**
     * Returns only once the success toast appears, which is after the server has answered the send
     * request.
     */
    private void sendCode(String mobile) throws Exception {
        view(R.id.account_phone_number_edt).setText(mobile);
        view(R.id.account_obtain_code_tev).performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smsCodeRegistersTheUser() throws Exception {
        openSignUp();
        String mobile = newMobile();
        sendCode(mobile);
        fill("小王", mobile, smsCode(mobile), "abc123", "abc123");
        waitUntil(() -> activity.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Asking the token endpoint directly with the new credentials proves the account exists on
        // the server with that password.
        assertNotNull(field(send("POST", "/api-token-auth/", "username", mobile, "password", "abc123"), "token"));
    }

    @Test
    public void codeButtonNeedsAValidNumberAndWaitsSixtySeconds() throws Exception {
        openSignUp();
        TextView button = view(R.id.account_obtain_code_tev);
        // The button stays disabled for an empty number and for a seven-digit one.
        assertFalse(button.isEnabled());
        view(R.id.account_phone_number_edt).setText("1390000");
        assertFalse(button.isEnabled());
        // This number enables the button (asserted below), but the tap fails. The format error
        // arrives as a toast, which is waited for.
        view(R.id.account_phone_number_edt).setText("010-12345678");
        button.performClick();
        waitUntil(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(button.isEnabled());
        sendCode(newMobile());
        // Right after the code is sent, the label already shows 59 seconds left.
        assertEquals("获取(59)", button.getText().toString());
        // Typing another valid number does not re-enable the button while the countdown runs.
        view(R.id.account_phone_number_edt).setText(newMobile());
        assertFalse(button.isEnabled());
        int seconds = 0;
        // Advances the main looper one second at a time. The cap of 100 keeps the loop finite if
        // the button never comes back.
        while (!button.isEnabled() && seconds < 100) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            seconds++;
        }
        assertEquals(59, seconds); // 获取(59) down to 获取(0), a tick a second
        assertEquals("获取", button.getText().toString());
    }

    @Test
    public void incompleteFormDifferingPasswordsAndWrongCodeAreRefused() throws Exception {
        openSignUp();
        String mobile = newMobile();
        fill("", mobile, "123456", "abc123", "abc123");
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        fill("小李", mobile, "123456", "abc123", "abc124");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        sendCode(mobile);
        // Picks a six-digit code that differs from the real one: 000001 when the real code is
        // 000000, otherwise 000000.
        String wrong = smsCode(mobile).equals("000000") ? "000001" : "000000";
        fill("小李", mobile, wrong, "abc123", "abc123");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() throws Exception {
        // The agreement link works like the about-us row in settings: a web screen with a fixed
        // title loading a bundled asset.
        openSignUp().findViewById(R.id.agreement_tev).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertEquals("注册协议", ((TextView) web.findViewById(R.id.navigation_bar_title)).getText().toString());
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/agreement.html", url);
        assertNotNull(web.getAssets().open("agreement.html"));
    }
}
