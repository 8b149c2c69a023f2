/*
 * Checks the my-orders list and the order detail against the test server, opened through the me
 * tab as a user would. One test makes an order from an enquiry's offers through the API, then
 * expects a single list row and a detail screen whose fields match it. The other test expects the
 * no-orders toast and an empty adapter. The myOrders helper switches to the me tab, taps the
 * orders row and builds the order list from the intent that tap started.
 */
package com.dalmevio.android.insurance.ui.order;

import android.widget.TabHost;
import android.widget.ListView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ui.MainActivity;
import com.dalmevio.android.insurance.ui.vehicle.CarTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends CarTestCase {

    /** The me tab's my-orders row, tapped, and the order list it opens. */
    private static OrderListActivity myOrders() {
        MainActivity a = main();
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1); // what a tap on 我的 does
        // Idling lets the tab switch attach the me fragment, so its orders row can be found from
        // the activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.vehicleinsurance_view).performClick();
        return Robolectric.buildActivity(OrderListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    @Test
    public void myOrdersAndOrderDetail() throws Exception {
        String offer = field(send("GET", "/api/v1/enquiries/" + enquire() + "/offers/"), "id");
        // field returns the first id in a reply. So offer is the first id in the offers reply, and
        // order is the first id in the reply to the order POST.
        String order = field(send("POST", "/api/v1/orders/", "product_id", "1", "car_license_number", "浙A12345", "offer_id", offer), "id");
        OrderListActivity l = myOrders();
        ListView list = list(l);
        assertEquals(1, list.getAdapter().getCount());
        String text = texts(list.getAdapter().getView(0, null, list));
        // The row's texts are expected, each followed by a bar, as: product name, status, creation
        // time to the second, and the amount. The creation time is taken from this row and reused
        // as the expected detail createtime.
        assertTrue(text, text.matches("安泰财险车险\\|订单待审核\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|￥4319.70\\|"));

        shadowOf(list).performItemClick(0);
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
        waitUntil(() -> texts(d.findViewById(R.id.status_tev)).equals("订单待审核|"));
        // The expected start time is the instant at the start of tomorrow in Asia/Shanghai,
        // formatted by a SimpleDateFormat in the JVM's default time zone.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(LocalDate.now(ZoneId.of("Asia/Shanghai"))
                .plusDays(1).atStartOfDay(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli()));
        assertEquals(order + "|安泰财险车险|浙A12345|￥4319.70|" + text.split("\\|")[2] + "|" + start + "|",
                texts(d.findViewById(R.id.id_tev)) + texts(d.findViewById(R.id.name_tev)) + texts(d.findViewById(R.id.license_tev))
                        + texts(d.findViewById(R.id.amount_tev)) + texts(d.findViewById(R.id.createtime_tev))
                        + texts(d.findViewById(R.id.starttime_tev)));
    }

    @Test
    public void noOrdersYet() throws Exception {
        OrderListActivity l = myOrders();
        // waitUntil runs the looper until some toast appears. Then the toast text and the empty
        // adapter are both checked.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还没有任何订单", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) find(l.getWindow().getDecorView(), ListView.class)).getAdapter().getCount());
    }
}
