/*
 * Checks the forgot-password and modify-password flows through their screens. Each outcome is
 * confirmed by asking the token endpoint: a password counts as working only if a token comes back.
 * The type helper sets a view's text by id, reset fills and submits the whole reset form in one
 * call, and SMS codes are read from the server's printed output through smsCode.
 */
package com.dalmevio.android.insurance.ui.user;

import android.app.Activity;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password and modify password. */
public class AccountTest extends ServerTestCase {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * field returns null when the reply has no token, and the tests treat that as a refused
     * sign-in.
     */
    private static String token(String mobile, String password) throws Exception {
        return field(send("POST", "/api-token-auth/", "username", mobile, "password", password), "token");
    }

    private ForgotPasswordActivity openForgotPassword() {
        SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
        signIn.findViewById(R.id.forgotpassword_tev).performClick();
        return Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills all four fields and taps OK in one step; the caller then checks the toast the screen
     * raised.
     */
    private void reset(ForgotPasswordActivity activity, String mobile, String code, String pwd1, String pwd2) {
        type(activity, R.id.account_phone_number_edt, mobile);
        type(activity, R.id.account_verification_code_edt, code);
        type(activity, R.id.account_password_edt, pwd1);
        type(activity, R.id.account_password_again_edt, pwd2);
        activity.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void forgotPasswordResetsWithTheSmsCode() throws Exception {
        String mobile = registerUser("old111");
        ForgotPasswordActivity activity = openForgotPassword();
        type(activity, R.id.account_phone_number_edt, mobile);
        activity.findViewById(R.id.account_obtain_code_tev).performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Once a code has been sent, the obtain-code view must be disabled.
        assertFalse(activity.findViewById(R.id.account_obtain_code_tev).isEnabled());
        // smsCode takes the last code printed for this mobile, which is the one just requested.
        reset(activity, mobile, smsCode(mobile), "new222", "new222");
        waitUntil(() -> activity.isFinishing());
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(token(mobile, "new222"));
        // Both checks go to the server: the new password must yield a token, and the old one must
        // not.
        assertNull(token(mobile, "old111"));
    }

    @Test
    public void resetRefusesDifferingPasswordsAndUnknownNumbers() throws Exception {
        ForgotPasswordActivity activity = openForgotPassword();
        // The toast is checked right after the click with no wait, so an empty mobile must be
        // refused on the screen itself.
        reset(activity, "", "123456", "new222", "new222");
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        // Mismatched passwords are refused the same way. Only the third reset, with matching
        // passwords and an unregistered number, depends on a reply and so needs waitUntil.
        reset(activity, newMobile(), "123456", "new222", "new223");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        reset(activity, newMobile(), "123456", "new222", "new222");
        waitUntil(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the screen must stay open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void modifyPasswordFromUserInfo() throws Exception {
        String mobile = signedInUser();
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        info.findViewById(R.id.modifypassword_view).performClick();
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        TextView ok = (TextView) activity.findViewById(R.id.ok_btn);
        type(activity, R.id.account_login_password_old, "secret1");
        type(activity, R.id.account_login_password_new1, "fresh9");
        // OK stays disabled until all three fields are filled. A mismatch between the two new
        // passwords is only caught when OK is tapped.
        assertFalse(ok.isEnabled());
        type(activity, R.id.account_login_password_new2, "fresh8");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.account_login_password_new2, "fresh9");
        // With matching new passwords but a wrong old one, the change is refused. The server then
        // gives no token for fresh9, which shows the password is unchanged.
        type(activity, R.id.account_login_password_old, "secret2");
        ok.performClick();
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(token(mobile, "fresh9"));
        type(activity, R.id.account_login_password_old, "secret1");
        ok.performClick();
        waitUntil(() -> activity.isFinishing());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(token(mobile, "fresh9"));
    }
}
