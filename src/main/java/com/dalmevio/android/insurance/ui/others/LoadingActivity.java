/*
 * Entry screen that routes to the guide or to sign-in. If Deployment.showLoading is off, it routes
 * at once; otherwise it shows the loading layout and routes after 800 ms. gotoNextUI opens
 * GuideActivity only when Deployment.showGuide is on and the "guide_activity" preference is still
 * true, which is its default. Otherwise it opens SignInActivity.
 */
package com.dalmevio.android.insurance.ui.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.global.Deployment;
import com.dalmevio.android.insurance.ui.user.SignInActivity;
import com.dalmevio.android.insurance.util.SharedPreferencesUtil;

public class LoadingActivity extends Activity {
    private static final int DELAY_TIME = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Deployment.showLoading) {
            gotoNextUI();
        } else {
            setContentView(R.layout.activity_loading);
            // The Handler is created on the main thread in onCreate, so gotoNextUI runs there
            // after DELAY_TIME milliseconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoNextUI();
                }}, DELAY_TIME);
        }
    }

    private void gotoNextUI() {
        Intent intent = null;
        if (Deployment.showGuide && SharedPreferencesUtil.getSharedPreferencesValue(getApplicationContext(),"guide_activity",true))
            intent = new Intent(this, GuideActivity.class);
        else
            intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }
}
