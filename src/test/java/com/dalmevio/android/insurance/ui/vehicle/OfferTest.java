/*
 * Tests the compare list of offers and ordering from an offer's detail screen against the test
 * server. quotes() opens an enquiry whose quote window is already closed, so the main activity
 * lands on the offer list. Rows are read as joined texts; a regex covers the success rate, which
 * changes as orders are placed.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ui.MainActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agent 1 (安泰朝阳, the cheapest) is the one these tests order, so its deal figures grow; the others' stay. */
public class OfferTest extends CarTestCase {

    private static String row(ListView list, int position) {
        // Builds the row view with no recycled view and joins its texts.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The compare tab once the quote window of a new enquiry has closed. */
    private static MainActivity quotes() throws Exception {
        enquire();
        // A zero-second window makes the enquiry count as closed, so the list shows quotes instead
        // of waiting.
        server.setQuoteWindowSeconds(0);
        MainActivity a = main();
        await(a, OfferListFragment.class);
        return a;
    }

    @Test
    public void quoteList() throws Exception {
        MainActivity a = quotes();
        ListView list = list(a);
        // Position 0 is a header with the count, and the four offers follow, cheapest first.
        assertEquals("共收到4份报价|", row(list, 0));
        assertTrue(row(list, 1).matches("安泰朝阳\\|理赔快\\|服务好\\|送洗车\\|256\\|单\\|成功率\\|\\d+%\\|三者险\\|10万\\|￥4319.70\\|8.5折\\|"));
        assertEquals("永合西城|老牌公司|理赔快|专人跟进|141|单|成功率|94%|三者险|10万|￥4455.22|8.8折|", row(list, 2));
        assertEquals("华盛海淀|价格实惠|上门服务|30|单|成功率|62%|三者险|10万|￥4545.57|9.0折|", row(list, 3));
        assertEquals("众信东城||暂无成交|||三者险|10万|￥4771.43|9.5折|", row(list, 4));

        Object before = list.getItemAtPosition(4);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh);
        // Calls the refresh listener held in the private mListener field directly instead of
        // performing a swipe gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The reload is detected by a new item object at position 4, not by changed text, because
        // the text stays the same.
        waitUntil(() -> list.getItemAtPosition(4) != before && !swipe.isRefreshing());
        // Five items: the header plus four offers.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("众信东城||暂无成交|||三者险|10万|￥4771.43|9.5折|", row(list, 4));
    }

    @Test
    public void orderFromQuoteDetail() throws Exception {
        MainActivity a = quotes();
        // Position 1 is the cheapest offer, from agent 1.
        shadowOf(list(a)).performItemClick(1);
        OfferDetailActivity d = open(a, OfferDetailActivity.class);
        // The order button only becomes visible once the detail has loaded.
        waitUntil(() -> d.findViewById(R.id.doorder_btn).getVisibility() == View.VISIBLE);
        assertTrue(texts(d.findViewById(R.id.scrollView)).matches("安泰财险\\|￥4319.70\\|赠送全年免费洗车四次\\|安泰财险北京朝阳营业部"
                + "\\|成交\\|256\\|单\\|成功率\\|\\d+%\\|理赔快\\|服务好\\|送洗车\\|交强险\\|交强险\\|投保\\|车船税\\|代缴\\|基本险\\|车辆损失险\\|投保"
                + "\\|不计免赔（车损）\\|投保\\|第三者责任险\\|10万\\|不计免赔（三者）\\|投保\\|"));
        // Three tags, the same three shown in the list row.
        assertEquals(3, ((ViewGroup) d.findViewById(R.id.tags_view)).getChildCount());

        d.findViewById(R.id.doorder_btn).performClick();
        assertEquals("确定选择此报价并下单吗？", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(d::isFinishing);
        back(a, d);
        await(a, OrderWaittingFragment.class).getView().findViewById(R.id.orderdetail_btn).performClick();
        String status = send("GET", "/api/v1/check_enquiry/");
        // Status 3 means the latest enquiry has been ordered, and the order id must be the "id"
        // extra of the activity started from the order detail button.
        assertEquals("3", field(status, "status"));
        assertEquals(field(status, "order_id"), shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }
}
