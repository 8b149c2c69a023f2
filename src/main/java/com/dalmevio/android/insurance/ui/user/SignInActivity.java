/*
 * Signs a user in by POSTing a username and password to the sign-in URL. If the application
 * already reports a login, it skips straight to MainActivity. On success, the returned User's
 * token becomes the HTTP authorization code. Its token, id, username, nickname and image URL are
 * set on the application class and saved to shared preferences. Two more handlers open the sign-up
 * and forgot-password screens on top of this one.
 */
package com.dalmevio.android.insurance.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.User;
import com.dalmevio.android.insurance.ui.MainActivity;
import com.dalmevio.android.insurance.util.LogUtil;
import com.dalmevio.android.insurance.util.SharedPreferencesUtil;
import com.dalmevio.app.framework.util.HttpUtils;

import java.util.HashMap;

public class SignInActivity extends BaseInsuranceActivity {

    private EditText passwordEdt;
    private EditText usernameEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this branch the views are never looked up, so both edit-text fields stay null and the
        // activity finishes right away.
        if (DalmevioApplication.hasLogin()) {
            gotoMainUI();
            finish();
        } else {
            doSetTitle("登录");
            doSetNavigationIconClose();

            usernameEdt = (EditText) findViewById(R.id.usernameEdt);
            passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void loginBtnOnClick(View v) {

        String userName = usernameEdt.getEditableText().toString();
        String password = passwordEdt.getEditableText().toString();
        // The username is checked before the password, so when both are empty only the username
        // toast shows.
        if (TextUtils.isEmpty(userName)) {
            doToast("请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            doToast("请输入密码");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("username", userName);
            map.put("password", password);
            doShowProgress("登录中...");
            // Request id "0" is never inspected, because onRequestSuccess treats any success as a
            // sign-in result.
            doPost("0", EndPoint.getSigninUrl(), map, User.class);

        }
    }

    @Override
    public void onRequestSuccess(String requestId, Object result) {
        super.onRequestSuccess(requestId, result);
        User user = (User) result;
        LogUtil.d("id:" + user.id + "; username:" + user.username + "; nickname:" + user.nickname);
        // The token is handed to HttpUtils before MainActivity starts. Each value is both set on
        // the application class and written to shared preferences. "" + user.id gives the id's
        // string form, so 42 becomes "42".
        HttpUtils.setAuthorizationCode(user.token);
        // save token
        SharedPreferencesUtil.setSharedPreferences(getApplicationContext(), "token", user.token);
        DalmevioApplication.setLogin(true);
        DalmevioApplication.setUserId("" + user.id);
        SharedPreferencesUtil.setSharedPreferences(getApplicationContext(), "userid", "" + user.id);
        DalmevioApplication.setUserName(user.username);
        SharedPreferencesUtil.setSharedPreferences(getApplicationContext(), "username", user.username);
        DalmevioApplication.setNickName(user.nickname);
        SharedPreferencesUtil.setSharedPreferences(getApplicationContext(), "nickname", user.nickname);
        DalmevioApplication.setPortraitUrl(user.imageUrl);
        SharedPreferencesUtil.setSharedPreferences(getApplicationContext(), "portraiturl", user.imageUrl);
        gotoMainUI();
        finish();
    }

    private void gotoMainUI() {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void registerUserButtonOnclick(View v) {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    public void forgotPasswordButtonOnclick(View v) {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }
}
