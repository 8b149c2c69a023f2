/*
 * Builds the "Me" tab. onCreateView inflates the layout and wires three rows: user info opens
 * UserInfoActivity, vehicle insurance opens OrderListActivity, and settings opens SettingActivity
 * for a result. onResume reloads the portrait and nickname from DalmevioApplication each time the
 * tab returns, so changes made in those screens appear on return. onActivityResult closes the host
 * activity when settings reports an exit.
 */
package com.dalmevio.android.insurance.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.app.BaseInsuranceFragment;
import com.dalmevio.android.insurance.ui.order.OrderListActivity;
import com.dalmevio.android.insurance.ui.user.SettingActivity;
import com.dalmevio.android.insurance.ui.user.UserInfoActivity;

public class MeFragment extends BaseInsuranceFragment {
    private ImageView mPortraitImv;
    private TextView mUsernameTev;
    private View mVehicleinsuranceView;
    private View mUserinfoView;
    private View mSettingView;

    /**
     * Matches the settings result in onActivityResult to the request started from the settings
     * row.
     */
    private static final int REQUEST_CODE_SETTING = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me,null);

        mUserinfoView = view.findViewById(R.id.userinfo_view);
        mUserinfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UserInfoActivity.class));
            }
        });

        mPortraitImv = (ImageView)view.findViewById(R.id.me_portrait_imv);

        mVehicleinsuranceView = view.findViewById(R.id.vehicleinsurance_view);
        mVehicleinsuranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShowVehiclueInsuranceUI();
            }
        });

        mSettingView = view.findViewById(R.id.setting_view);
        mSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getContext(), SettingActivity.class), REQUEST_CODE_SETTING);
            }
        });

        mUsernameTev  = (TextView)view.findViewById(R.id.username_tev);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The portrait loads only when a URL is set; otherwise the image view keeps whatever the
        // layout gave it.
        if (! TextUtils.isEmpty(DalmevioApplication.getPortraitUrl())) {
            doLoadImage(mPortraitImv,DalmevioApplication.getPortraitUrl());
        }

        // Set on every resume rather than once in onCreateView, so a nickname changed elsewhere
        // shows up on return.
        mUsernameTev.setText(DalmevioApplication.getNickName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);

        // Results other than RESULT_OK, such as leaving settings with Back, are ignored; when the
        // result is OK, the intent is assumed non-null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SETTING :
                    // A missing "exit" extra reads as false, leaving the tab open.
                    boolean exit = intent.getBooleanExtra("exit",false);
                    if (exit) {
                        // Finishes the whole host activity, not just this fragment.
                        getActivity().finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The vehicle insurance row leads to the order list screen.
     */
    private void doShowVehiclueInsuranceUI() {
        Intent intent = new Intent(getContext(),OrderListActivity.class);
        startActivity(intent);
    }
}
