/*
 * Lets a user reset a forgotten password in two server steps: first ask for an SMS verification
 * code for a phone number, then send that code with a new password. The get-code view starts
 * disabled. A text watcher enables it only while the number passes PhoneNumberCheckUtil and no
 * countdown is running. Both requests go through the base activity's doPost/doPut and return in
 * onRequestSuccess, where the request id picks the branch. A successful SMS request starts
 * CustomCountdown on the get-code view, and onCountdownFinished re-enables the view if the number
 * is still valid.
 */
package com.dalmevio.android.insurance.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.User;
import com.dalmevio.android.insurance.model.local.SmsStatus;
import com.dalmevio.android.insurance.util.PhoneNumberCheckUtil;
import com.dalmevio.android.insurance.widget.CustomCountdown;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends BaseInsuranceActivity implements CustomCountdown.ICountdownFinishedListener {
    /**
     * Request ids let the one onRequestSuccess callback tell the reset response from the SMS
     * response, so each id must be distinct.
     */
    private static final String REQUEST_ID_RESETPWD = "resetpwd";

    private EditText phoneNumberEdt;
    private EditText codeEdt;
    private TextView getCodeView;
    private Button resetPwdBtn;
    private EditText pwd1Edt;
    private EditText pwd2Edt;

    /**
     * Built at field initialisation with this activity as its finish listener. Its getIsCountdown
     * flag keeps the get-code view from being re-enabled while a countdown runs, even if the phone
     * number is edited.
     */
    private CustomCountdown myCountdown = new CustomCountdown(this);

    private static final String REQUEST_ID_SENDSMS = "sendsms";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doSetTitle("忘记密码");
        doSetNavigationIconBack();
        initUI();
    }

    private void initUI(){

        phoneNumberEdt = (EditText)findViewById(R.id.account_phone_number_edt);
        codeEdt = (EditText)findViewById(R.id.account_verification_code_edt);
        getCodeView = (TextView) findViewById(R.id.account_obtain_code_tev);
        // Stays disabled until the watcher sees a valid number, so no SMS can be requested for an
        // empty or malformed number.
        getCodeView.setEnabled(false);
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendSms();
            }
        });

        resetPwdBtn = (Button)findViewById(R.id.ok_btn);
        resetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doResetPwd();
            }
        });

        pwd1Edt = (EditText)findViewById(R.id.account_password_edt);
        pwd2Edt = (EditText)findViewById(R.id.account_password_again_edt);

        phoneNumberEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit. A valid number enables the view only when no
                // countdown is active, but an invalid one disables it at once, even mid-countdown.
                if (PhoneNumberCheckUtil.isValid(s.toString())) {
                    if (!myCountdown.getIsCountdown()) {
                        getCodeView.setEnabled(true);
                    }
                } else {
                    getCodeView.setEnabled(false);
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void doSendSms() {
        Map<String, String> params = new HashMap<>();
        params.put("send_verify_code", "dalmevio_send_sms");
        params.put("mobile", phoneNumberEdt.getEditableText().toString());
        doShowProgress();
        doPost(REQUEST_ID_SENDSMS, EndPoint.getSendSmsUrl(), params, SmsStatus.class);
    }

    /**
     * 重置密码
     */
    private void doResetPwd() {
        // All four fields must be non-empty before the passwords are compared. The phone number is
        // not revalidated here and is sent as the username.
        if (TextUtils.isEmpty(phoneNumberEdt.getEditableText().toString()) ||
                TextUtils.isEmpty(codeEdt.getEditableText().toString()) ||
                TextUtils.isEmpty(pwd1Edt.getEditableText().toString()) ||
                TextUtils.isEmpty(pwd2Edt.getEditableText().toString()) ) {
            doToast("请输入完整信息");
            return;
        }
        String pwd1 = pwd1Edt.getEditableText().toString();
        String pwd2 = pwd2Edt.getEditableText().toString();
        if (!pwd1.equals(pwd2)) {
            doToast("两次输入密码不一致");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("code", codeEdt.getEditableText().toString());
        params.put("username", phoneNumberEdt.getEditableText().toString());
        params.put("password", pwd1);

        doShowProgress();
        doPut(REQUEST_ID_RESETPWD, EndPoint.geResetPwdUrl(), params, User.class);
    }

    @Override
    public void onRequestSuccess(String requestId, Object result) {
        super.onRequestSuccess(requestId, result);
        switch (requestId) {
            case REQUEST_ID_SENDSMS:
                SmsStatus model = (SmsStatus)result;
                // Code 0 means the SMS was sent and starts the countdown. Any other code shows the
                // server's reason and starts no countdown, so the user can ask again.
                if (model.code == 0) {
                    myCountdown.StartCountdown(getCodeView);
                    doToast("验证码已发送");
                } else {
                    doToast(model.reason);
                }
                break;

            case REQUEST_ID_RESETPWD:
                doToast("重置密码成功");
                finish();
                break;
        }

    }

    @Override
    public void onCountdownFinished() {
        // The number is checked again because it may have been edited during the countdown. If it
        // is invalid, the view stays disabled until the watcher sees a valid one.
        if (PhoneNumberCheckUtil.isValid(phoneNumberEdt.getEditableText().toString())) {
            getCodeView.setEnabled(true);
        }
    }
}
