/*
 * Edits the gender of a User passed in through the "user" extra and saves it with a PUT of that
 * user's full data. onCreate copies the incoming gender into mGender and shows the matching check
 * mark. Tapping either row then moves the mark and sets mGender to "m" or "f". After the PUT
 * succeeds, the chosen gender goes back to the caller as the "gender" result extra.
 */
package com.dalmevio.android.insurance.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.User;

import java.util.Map;

public class ModifyGenderActivity extends BaseInsuranceActivity {

    private View mMaleView;
    private TextView mMaleTev;
    private View mFemaleView;
    private TextView mFemaleTev;

    private User mModel;
    /**
     * Starts empty and keeps that value if no user extra arrives. A stored gender other than "m"
     * or "f" is copied as it is, shows no mark, and is sent unchanged unless a row is tapped.
     */
    private String mGender = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doSetTitle("修改性别");
        doSetNavigationIconBack();

        mMaleView = findViewById(R.id.male_view);
        mMaleTev = (TextView) findViewById(R.id.male_tev);
        mFemaleView = findViewById(R.id.female_view);
        mFemaleTev = (TextView) findViewById(R.id.female_tev);

        mMaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaleTev.setText("√");
                mFemaleTev.setText("");
                mGender = "m";
            }
        });

        mFemaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaleTev.setText("");
                mFemaleTev.setText("√\u00a0");
                mGender = "f";
            }
        });

        mModel = (User) getIntent().getSerializableExtra("user");
        if (mModel != null) {
            mGender = mModel.gender;
            if ("m".equals(mModel.gender)) {
                mMaleTev.setText("√");
                mFemaleTev.setText("");
            } else if ("f".equals(mModel.gender)) {
                mMaleTev.setText("");
                mFemaleTev.setText("√");
            } else {
                mMaleTev.setText("");
                mFemaleTev.setText("");
            }
        }
    }

    public void okBtnOnclick(View v) {
        // The choice is written into the model before getPutData is called, so the PUT carries
        // every user field with only the gender changed.
        mModel.gender = mGender;
        doShowProgress();
        doUpdateUserInfo();
    }

    @Override
    public void onRequestSuccess(String requestId, Object result) {
        super.onRequestSuccess(requestId, result);
        finishSelf();
    }

    private void finishSelf() {
        Intent intent = new Intent();
        intent.putExtra("gender", mGender);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void doUpdateUserInfo() {
        Map data = mModel.getPutData();
        doPut("", EndPoint.geUserInfoUrl(DalmevioApplication.getCurrentUserId()), data, User.class);
    }
}
