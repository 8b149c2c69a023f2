/*
 * Settings screen with three rows. About us opens a bundled HTML page in CommonWebActivity, the
 * service row opens the phone dialer with a fixed number, and logout signs the user out. Logout
 * blanks the stored token, clears the login flag and the HTTP authorization code, and opens
 * SignInActivity. It then returns RESULT_OK with an "exit" flag of true to whatever started this
 * screen.
 */
package com.dalmevio.android.insurance.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;
import com.dalmevio.android.insurance.ui.others.CommonWebActivity;
import com.dalmevio.android.insurance.util.SharedPreferencesUtil;
import com.dalmevio.app.framework.util.HttpUtils;

public class SettingActivity extends BaseInsuranceActivity {

    private View mAboutusView;
    private View mCallserviceView;
    private View mLogoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doSetTitle("设置");
        doSetNavigationIconBack();

        mAboutusView = findViewById(R.id.aboutus_view);
        mAboutusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShowAboutUs();
            }
        });
        mCallserviceView = findViewById(R.id.callservice_view);
        mCallserviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCallService();
            }
        });
        mLogoutView = findViewById(R.id.logout_view);
        mLogoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogout();
            }
        });
    }

    private void doLogout() {
        // Only the "token" preference is blanked. The "userid", "username", "nickname" and
        // "portraiturl" values saved at sign-in stay stored. The login flag is cleared before
        // SignInActivity starts, so that screen shows its form instead of jumping to MainActivity.
        SharedPreferencesUtil.setSharedPreferences(this, "token", "");
        DalmevioApplication.setLogin(false);
        HttpUtils.setAuthorizationCode("");
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
        finishSelf();
    }

    private void doCallService() {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // has to place the call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:4000000000"));
        startActivity(phoneIntent);
    }

    private void doShowAboutUs() {
        String url = "file:///android_asset/aboutus.html";
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "关于我们");
        startActivity(intent);
    }

    private void finishSelf() {
        Intent intent = new Intent();
        intent.putExtra("exit", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
