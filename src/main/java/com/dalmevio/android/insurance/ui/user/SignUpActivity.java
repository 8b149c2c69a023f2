/*
 * Runs the account sign-up screen, which has a verification-code request and a registration
 * submit. A watcher on the phone field enables the get-code view only when the number passes
 * PhoneNumberCheckUtil.isValid and no countdown is running. Tapping that view posts the number to
 * the SMS endpoint. A success reply starts the CustomCountdown on the view, and when it ends,
 * onCountdownFinished enables the view again if the number is still valid. Registering checks the
 * five fields locally before posting them. Each reply returns to onRequestSuccess and is routed by
 * its request id string.
 */
package com.dalmevio.android.insurance.ui.user;

import android.content.Intent;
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
import com.dalmevio.android.insurance.ui.others.CommonWebActivity;
import com.dalmevio.android.insurance.util.PhoneNumberCheckUtil;
import com.dalmevio.android.insurance.widget.CustomCountdown;

import java.util.HashMap;
import java.util.Map;

public class SignUpActivity extends BaseInsuranceActivity implements CustomCountdown.ICountdownFinishedListener {

	/**
	 * These ids tie each doPost call to its branch in onRequestSuccess, so a changed value must
	 * match in both places.
	 */
	private static final String REQUEST_ID_SENDSMS = "sendsms";
	private static final String REQUEST_ID_DOREGISTER = "doregister";

	private EditText nickNameEdt, phoneNumberEdt, codeEdt, pwd1Edt, pwd2Edt;
	private TextView getCodeView, agreementTev;
	private Button registerBtn;

	/**
	 * Built in a field initializer with the activity as listener, so the countdown reports to
	 * onCountdownFinished below.
	 */
	private CustomCountdown myCountdown = new CustomCountdown(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doSetTitle("注册账号");
		doSetNavigationIconBack();
		initUI();
	}

	private void initUI() {
		nickNameEdt = (EditText) findViewById(R.id.account_nick_name_edt);
		phoneNumberEdt = (EditText) findViewById(R.id.account_phone_number_edt);
		codeEdt = (EditText) findViewById(R.id.account_verification_code_edt);
		getCodeView = (TextView) findViewById(R.id.account_obtain_code_tev);
		// Starts disabled, because only the phone watcher or the countdown callback ever enables
		// it.
		getCodeView.setEnabled(false);
		getCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送推送短信
				doSendSms();
			}
		});
		registerBtn = (Button) findViewById(R.id.ok_btn);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRegisterUser();
			}
		});
		agreementTev = (TextView) findViewById(R.id.agreement_tev);
		agreementTev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doShowAgreementUI();
			}
		});
		pwd1Edt = (EditText) findViewById(R.id.account_password_edt);
		pwd2Edt = (EditText) findViewById(R.id.account_password_again_edt);
		phoneNumberEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: if a countdown is still running and the user types a valid number, the
				// view stays disabled until onCountdownFinished turns it back on.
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

	private void doShowAgreementUI() {
		String url = "file:///android_asset/agreement.html";
		Intent intent = new Intent(this, CommonWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "注册协议");
		startActivity(intent);
	}

	private void doSendSms() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("send_verify_code", "dalmevio_send_sms");
		// The number is sent as typed, and it is reachable here only after the watcher has seen a
		// valid number.
		params.put("mobile", phoneNumberEdt.getEditableText().toString());
		doShowProgress();
		doPost(REQUEST_ID_SENDSMS, EndPoint.getSendSmsUrl(), params,
				SmsStatus.class);
	}

	private void doRegisterUser() {
		// All five fields must be non-empty, and TextUtils.isEmpty checks length only, so a field
		// of spaces passes this check.
		if (TextUtils.isEmpty(nickNameEdt.getEditableText().toString())
				|| TextUtils.isEmpty(phoneNumberEdt.getEditableText()
						.toString())
				|| TextUtils.isEmpty(codeEdt.getEditableText().toString())
				|| TextUtils.isEmpty(pwd1Edt.getEditableText().toString())
				|| TextUtils.isEmpty(pwd2Edt.getEditableText().toString())) {
			doToast("请输入完整信息");
			return;
		}

		String pwd1 = pwd1Edt.getEditableText().toString();
		String pwd2 = pwd2Edt.getEditableText().toString();

		// This is an exact, case-sensitive comparison with no trimming, so "abc " and "abc" are
		// rejected as different.
		if (!pwd1.equals(pwd2)) {
			doToast("两次输入密码不一致");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("code", codeEdt.getEditableText().toString());
		// The phone number is sent twice, as both username and phone_number.
		params.put("username", phoneNumberEdt.getEditableText().toString());
		params.put("nickname", nickNameEdt.getEditableText().toString());
		params.put("password", pwd1);
		params.put("phone_number", phoneNumberEdt.getEditableText().toString());
		doShowProgress();
		doPost(REQUEST_ID_DOREGISTER, EndPoint.geRegisterUserUrl(), params,
				User.class);
	}

	@Override
	public void onRequestSuccess(String requestId, Object result) {
		super.onRequestSuccess(requestId, result);
		// An id with no matching case does nothing beyond the super call.
		switch (requestId) {
		case REQUEST_ID_SENDSMS: {
			SmsStatus model = (SmsStatus) result;
			// A code of 0 counts as success, and any other code shows the server's reason instead.
			// In that case no countdown starts, so the get-code view stays enabled for a retry.
			if (model.code == 0) {
				myCountdown.StartCountdown(getCodeView);
				doToast("验证码已发送");
			} else {
				doToast(model.reason);
			}
			break;
		}
		case REQUEST_ID_DOREGISTER: {
			// The returned User object is not read, and finish closes this screen after the toast.
			doToast("注册成功");
			finish();
			break;
		}
		}
	}

	@Override
	public void onCountdownFinished() {
		// The number is checked again because the user may have edited it while the countdown ran.
		if (PhoneNumberCheckUtil.isValid(phoneNumberEdt.getEditableText()
				.toString())) {
			getCodeView.setEnabled(true);
		}
	}
}
