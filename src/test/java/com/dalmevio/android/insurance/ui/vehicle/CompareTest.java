/*
 * Tests how the compare tab of the main screen picks its fragment from the user's enquiry state on
 * the test server. With no enquiry it shows the form plus an optional notice alert, an open
 * enquiry shows a waiting screen, a zero quote window shows the offer list, and an order shows an
 * order-waiting screen. Each state is reached by changing server data and building a new main
 * screen. rotate also checks that the fragment comes back after recreation. The second test
 * cancels from the waiting screen.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.content.DialogInterface;
import android.widget.ListView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CompareTest extends CarTestCase {

    @Test
    public void compareTabRoutesByEnquiryStatus() throws Exception {
        await(main(), EnquiryFragment.class);
        assertNull(alert());
        // The notice set on the server shows as an alert only on a main screen built after it was
        // set.
        server.setNotice("新用户首单立减50元");
        await(main(), EnquiryFragment.class);
        assertEquals("新用户首单立减50元", alert());

        String enquiry = enquire();
        await(main(), OfferWaittingFragment.class);
        // With the quote window at zero seconds, the open enquiry routes to the offer list instead
        // of the waiting screen.
        server.setQuoteWindowSeconds(0);
        OfferListFragment offers = rotate(Robolectric.buildActivity(MainActivity.class).setup(), OfferListFragment.class);
        ListView list = (ListView) offers.getView().findViewById(android.R.id.list);
        // The list has to show at least one offer row beyond its headers.
        waitUntil(() -> list.getCount() > list.getHeaderViewsCount());

        // Orders the first offer of the enquiry, which moves the tab on to the order-waiting
        // screen.
        String offer = field(send("GET", "/api/v1/enquiries/" + enquiry + "/offers/"), "id");
        String order = field(send("POST", "/api/v1/orders/", "product_id", "1", "offer_id", offer), "id");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        rotate(c, OrderWaittingFragment.class).getView().findViewById(R.id.orderdetail_btn).performClick();
        MainActivity a = c.get();
        // The order-detail button starts a screen with the new order's id as its "id" extra.
        assertEquals(order, shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void cancelWhileWaiting() throws Exception {
        enquire();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        OfferWaittingFragment waiting = rotate(c, OfferWaittingFragment.class);
        MainActivity a = c.get();
        waiting.getView().findViewById(R.id.cancelqueryprice_btn).performClick();
        assertEquals("确定要取消本次询价吗？", alert());
        // The negative answer leaves the enquiry open, so the server still reports status "1".
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", field(send("GET", "/api/v1/check_enquiry/"), "status"));

        waiting.getView().findViewById(R.id.cancelqueryprice_btn).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The positive answer cancels the enquiry: the tab returns to the form, no progress dialog
        // remains, and the status becomes "0".
        await(a, EnquiryFragment.class);
        assertFalse(busy());
        assertEquals("0", field(send("GET", "/api/v1/check_enquiry/"), "status"));
    }
}
