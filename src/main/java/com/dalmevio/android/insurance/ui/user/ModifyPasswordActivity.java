/*
 * Changes the signed-in user's password. The old password and a new one, typed twice, go in a PUT
 * to the current user's modify-password URL. Two text watchers enable the OK button only while
 * both new-password fields are non-empty. okButtonOnclick repeats that check and also requires the
 * two entries to match before sending. On success the activity hides its progress, shows a toast
 * and closes.
 */
package com.dalmevio.android.insurance.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.User;
import com.dalmevio.android.insurance.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BaseInsuranceActivity {

    private EditText mOldPwdEdt;
    private EditText mNew1PwdEdt;
    private EditText mNew2PwdEdt;
    private Button mOkBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doSetTitle("修改登录密码");
        doSetNavigationIconBack();

        mOldPwdEdt = (EditText) findViewById(R.id.account_login_password_old);
        mNew1PwdEdt = (EditText) findViewById(R.id.account_login_password_new1);
        mNew2PwdEdt = (EditText) findViewById(R.id.account_login_password_new2);
        mOkBtn = (Button) findViewById(R.id.ok_btn);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okButtonOnclick(v);
            }
        });

        mNew1PwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher checks its own field through s and reads the other field directly,
                // so editing either one updates the button. Clearing either field disables it.
                if (s.toString().length() != 0 && !TextUtils.isEmpty(mNew2PwdEdt.getEditableText().toString())) {
                    mOkBtn.setEnabled(true);
                } else {
                    mOkBtn.setEnabled(false);
                }
            }
        });

        mNew2PwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() != 0 && !TextUtils.isEmpty(mNew1PwdEdt.getEditableText().toString())) {
                    mOkBtn.setEnabled(true);
                } else {
                    mOkBtn.setEnabled(false);
                }
            }
        });
    }

    public void okButtonOnclick(View v) {
        String pwd1 = mNew1PwdEdt.getEditableText().toString();
        String pwd2 = mNew2PwdEdt.getEditableText().toString();
        // Repeats the watchers' empty check on the new passwords. The old-password field gets no
        // check here and is sent as typed.
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            doToast("请输入新的密码");
            return;
        }
        // The comparison is exact: "abc" and "abc " differ, so a trailing space makes the entries
        // mismatch.
        if (!pwd1.equals(pwd2)) {
            doToast("两次输入密码不一致");
            return;
        }
        doShowProgress();
        Map<String, String> params = new HashMap<>();
        params.put("old_password", mOldPwdEdt.getEditableText().toString());
        params.put("password", pwd1);
        doPut("", EndPoint.getModifyPasswordUrl(DalmevioApplication.getCurrentUserId()), params, User.class);
    }

    @Override
    public void onRequestSuccess(String requestId, Object result) {
        // Does not call the base onRequestSuccess. The progress shown in okButtonOnclick is hidden
        // here directly. No request id is checked because the password change is the only request
        // this screen sends.
        LogUtil.d("request success.");
        doHideProgress();
        doToast("修改密码成功");
        finish();
    }
}
