/*
 * Picks which comparison sub-screen to show from the server's enquiry status. After the view is
 * created, and unless doInterceptLoginStatus() handles it, the fragment shows progress and GETs
 * the check-enquiry URL into an EnquiryStatus. onRequestSuccess hands that status to
 * switchToNewFragment. That method recycles the previous child, builds a new one and passes it to
 * doSwitchToFrament.
 */
package com.dalmevio.android.insurance.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceFragment;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.local.EnquiryStatus;
import com.dalmevio.android.insurance.ui.vehicle.EnquiryFragment;
import com.dalmevio.android.insurance.ui.vehicle.OfferListFragment;
import com.dalmevio.android.insurance.ui.vehicle.OfferWaittingFragment;
import com.dalmevio.android.insurance.ui.vehicle.OrderWaittingFragment;
import com.dalmevio.android.insurance.util.LogUtil;

public class CompareFragment extends BaseInsuranceFragment {

    /**
     * Static, so it is shared by every CompareFragment instance and survives re-creation; the next
     * switch recycles whatever child was shown last.
     */
    private static BaseInsuranceFragment fragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compare,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        supportStat = false;
        // The status request is sent only when doInterceptLoginStatus() returns false.
        if (! doInterceptLoginStatus()) {
            doShowProgress();
            doGet("", EndPoint.getCheckEnquiryUrl(), EnquiryStatus.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("CompareFragment onResume()");
    }

    @Override
    public void onRequestSuccess(String requestId, Object result) {
        super.onRequestSuccess(requestId, result);

        EnquiryStatus model = (EnquiryStatus)result;

        LogUtil.d("status :" + model.status);

        switchToNewFragment(model);
    }

    private void switchToNewFragment(EnquiryStatus result) {
        // Null only before the first switch in the process; after that the old child is recycled
        // before being replaced.
        if (fragment != null) {
            fragment.doRecycle();
        }

        // Status 0 gives EnquiryFragment with the server message, 1 gives OfferWaittingFragment
        // and 2 gives OfferListFragment, both with enquiryId. Status 3 gives OrderWaittingFragment
        // with orderId, and any other value gives EnquiryFragment with no arguments; for example,
        // status 2 with enquiryId 15 shows the offer list for enquiry 15.
        switch (result.status) {
            case 0 :
                fragment = new EnquiryFragment(result.message);
                break;
            case 1 :
                LogUtil.d("enquiryId=" + result.enquiryId);
                fragment = new OfferWaittingFragment(result.enquiryId);
                break;
            case 2 :
                LogUtil.d("enquiryId=" + result.enquiryId);
                fragment = new OfferListFragment(result.enquiryId);
                break;
            case 3 :
                LogUtil.d("orderId=" + result.orderId);
                fragment = new OrderWaittingFragment(result.orderId);
                break;

            default:
                fragment = new EnquiryFragment();
        }

        doSwitchToFrament(fragment);
    }
}
