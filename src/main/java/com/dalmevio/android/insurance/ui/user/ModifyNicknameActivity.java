/*
 * Edits a User's nickname, prefilled from the "user" extra, and saves it by sending that user's
 * full data in a PUT to the current user's info URL. After success, the field's text goes back to
 * the caller as the "nickname" result extra.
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

import java.util.Map;

public class ModifyNicknameActivity extends BaseInsuranceActivity {

    private EditText mNicknameEdt;

    private User mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doSetTitle("修改昵称");
        doSetNavigationIconBack();

        mNicknameEdt = (EditText) findViewById(R.id.nickname_edt);

        mModel = (User) getIntent().getSerializableExtra("user");
        if (mModel != null) {
           mNicknameEdt.setText(mModel.nickname);
        }
    }

    public void okBtnOnclick(View v) {
        // An empty nickname is rejected with a toast. Otherwise the model is updated before
        // getPutData is called, so the PUT carries the new value.
        if (TextUtils.isEmpty(mNicknameEdt.getEditableText().toString())) {
            doToast("请填写昵称");
        } else {
            mModel.nickname = mNicknameEdt.getEditableText().toString();
            doShowProgress();
            doUpdateUserInfo();
        }

    }

    @Override
    public void onRequestSuccess(String requestId, Object result) {
        super.onRequestSuccess(requestId, result);
        finishSelf();
    }

    private void finishSelf() {
        Intent intent = new Intent();
        // Reads the field again rather than the model. It holds the text that was copied into the
        // model before the save.
        intent.putExtra("nickname", mNicknameEdt.getEditableText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void doUpdateUserInfo () {
        Map data = mModel.getPutData();
        doPut("", EndPoint.geUserInfoUrl(DalmevioApplication.getCurrentUserId()), data, User.class);
    }
}
