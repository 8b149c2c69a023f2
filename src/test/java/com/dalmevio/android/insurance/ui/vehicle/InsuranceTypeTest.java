/*
 * Robolectric tests of the insurance type screen, which find each cover row by the start of its
 * joined texts, read it as a compact state string, and change it through a wheel dialog or its
 * switch. The first test checks that pricing with no cover chosen leaves the screen open with a
 * toast, and that a valid choice is stored with the form's city and message. The second walks the
 * plan tabs, checks which dependent switches each cover enables or checks, and confirms that
 * choices made before leaving by the back arrow still reach the enquiry sent from the form.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ui.MainActivity;
import com.dalmevio.android.insurance.widget.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InsuranceTypeTest extends CarTestCase {

    /**
     * Returns the first row under R.id.container whose texts begin with the label followed by "|",
     * so a label never matches a longer label that starts the same way; a missing row fails the
     * test with the label in the message.
     */
    private static View item(Activity t, String label) {
        ViewGroup panel = (ViewGroup) t.findViewById(R.id.container);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (texts(panel.getChildAt(i)).startsWith(label + "|")) {
                return panel.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** "label:picker" for a picker row, "label:1" for a checked switch, "label:0-" for a disabled one. */
    private static String state(Activity t, String label) {
        View row = item(t, label);
        Switch sw = (Switch) row.findViewById(R.id.switch_swh);
        // A row whose switch is hidden is a picker row, and its state is the picker's text, such
        // as "第三者责任险:10万".
        if (sw.getVisibility() != View.VISIBLE) {
            return label + ":" + ((TextView) row.findViewById(R.id.picker_tev)).getText();
        }
        // "不计免赔（盗抢）:0-" means unchecked and disabled; a checked, enabled switch gives ":1" with no
        // suffix.
        return label + ":" + (sw.isChecked() ? "1" : "0") + (sw.isEnabled() ? "" : "-");
    }

    private static void pick(Activity t, String label, int index) {
        // The click must open the wheel dialog first, because the next two lines act on the latest
        // dialog and confirm the index through its ok view.
        item(t, label).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_widget)).setCurrentItem(index);
        ShadowDialog.getLatestDialog().findViewById(R.id.okTev).performClick();
    }

    private static void flip(Activity t, String label) {
        // Clicks the switch inside the row rather than the row itself.
        item(t, label).findViewById(R.id.switch_swh).performClick();
    }

    /** The form with a located city and a photo, and the insurance type screen opened from it. */
    private InsuranceTypeActivity open(MainActivity a, View form) throws Exception {
        // Attaches a photo to the car licence view before the choose insurance button opens the
        // screen.
        pickPhoto(a, form.findViewById(R.id.carlicense_view), true);
        form.findViewById(R.id.chooseinsurance_btn).performClick();
        return open(a, InsuranceTypeActivity.class);
    }

    @Test
    public void queryPriceWithChosenCover() throws Exception {
        locate("杭州", "330100");
        MainActivity a = main();
        View form = await(a, EnquiryFragment.class).getView();
        // Waits for the located city to reach the form; otherwise the stored city could be
        // missing.
        waitUntil(() -> texts(form).startsWith("行驶城市|杭州|"));
        ((TextView) form.findViewById(R.id.commentEdt)).setText("周末可见面");
        InsuranceTypeActivity t = open(a, form);
        // Both covers start on, so switching them off and then picking index 0 for third party
        // leaves nothing chosen.
        flip(t, "交强险+车船税");
        flip(t, "车辆损失险");
        assertEquals("第三者责任险:10万", state(t, "第三者责任险"));
        pick(t, "第三者责任险", 0);
        t.findViewById(R.id.queryprice_btn).performClick();
        waitUntil(() -> !busy());
        assertEquals("请至少选择一个险种", ShadowToast.getTextOfLatestToast());
        // Failed validation must keep the screen open.
        assertFalse(t.isFinishing());

        // Index 5 is 50万, which is stored as third_party:500000 with its dependent switch on
        // (sp_third_party:1).
        pick(t, "第三者责任险", 5);
        assertEquals("第三者责任险:50万", state(t, "第三者责任险"));
        t.findViewById(R.id.queryprice_btn).performClick();
        // A successful price query finishes the screen, and the main activity then shows the offer
        // waiting fragment.
        waitUntil(t::isFinishing);
        back(a, t);
        await(a, OfferWaittingFragment.class);
        JSONObject stored = closeEnquiry();
        assertEquals("杭州 330100 周末可见面", stored.getString("city") + " " + stored.getInt("city_code") + " "
                + stored.getString("buyer_message"));
        assertTrue(stored.getString("content").startsWith("motor_taxes:0,mandatory:0,damage:0,sp_damage:0,third_party:500000,sp_third_party:1,"));
    }

    @Test
    public void plansAndDependencies() throws Exception {
        locate("杭州", "330100");
        MainActivity a = main();
        InsuranceTypeActivity t = open(a, await(a, EnquiryFragment.class).getView());
        View indicator = t.findViewById(R.id.indicator);
        String[] plans = {"司机座位险:不投保 全车盗抢险:0 不计免赔（盗抢）:0- 车身划痕险:不投保 自燃损失险:0",
                "司机座位险:1万/座 全车盗抢险:1 不计免赔（盗抢）:1 车身划痕险:不投保 自燃损失险:0",
                "司机座位险:2万/座 全车盗抢险:1 不计免赔（盗抢）:1 车身划痕险:5000元 自燃损失险:1"};
        // The tabs are clicked in the order two, three, one, so the expected plan (i + 1) % 3 runs
        // 1, 2, 0; for example, i = 0 clicks tab_two and expects plans[1], and the loop ends on
        // the first plan.
        int[] tabs = {R.id.tab_two, R.id.tab_three, R.id.tab_one};
        for (int i = 0; i < 3; i++) {
            t.findViewById(tabs[i]).performClick();
            int plan = (i + 1) % 3;
            // Reads the indicator's private mIndex, so the selected tab is checked against its
            // model value as well as the rows.
            assertEquals(plan, (int) ReflectionHelpers.getField(indicator, "mIndex"));
            assertEquals(plans[plan], state(t, "司机座位险") + " " + state(t, "全车盗抢险") + " "
                    + state(t, "不计免赔（盗抢）") + " " + state(t, "车身划痕险") + " " + state(t, "自燃损失险"));
        }
        // Switching damage off disables and unchecks its dependent switch, and switching it back
        // on checks it again.
        flip(t, "车辆损失险");
        assertEquals("不计免赔（车损）:0-", state(t, "不计免赔（车损）"));
        flip(t, "车辆损失险");
        assertEquals("不计免赔（车损）:1", state(t, "不计免赔（车损）"));
        pick(t, "第三者责任险", 0);
        assertEquals("不计免赔（三者）:0-", state(t, "不计免赔（三者）"));
        // Theft is off in the first plan, so flipping it turns it on and checks its dependent
        // switch.
        flip(t, "全车盗抢险");
        assertEquals("不计免赔（盗抢）:1", state(t, "不计免赔（盗抢）"));
        pick(t, "乘客座位险", 2);
        assertEquals("不计免赔（车上人员）:1", state(t, "不计免赔（车上人员）"));
        pick(t, "乘客座位险", 0);
        assertEquals("不计免赔（车上人员）:0-", state(t, "不计免赔（车上人员）"));
        // The additional-cover switch follows both water damage and glass: either one turns it on,
        // and glass at index 0 with water damage off disables it.
        flip(t, "发动机涉水险");
        assertEquals("不计免赔（附加险）:1", state(t, "不计免赔（附加险）"));
        flip(t, "发动机涉水险");
        pick(t, "玻璃单独破碎险", 2);
        assertEquals("玻璃单独破碎险:进口玻璃 不计免赔（附加险）:1", state(t, "玻璃单独破碎险") + " " + state(t, "不计免赔（附加险）"));
        pick(t, "玻璃单独破碎险", 0);
        assertEquals("不计免赔（附加险）:0-", state(t, "不计免赔（附加险）"));
        flip(t, "交强险+车船税");

        // Leaves through the back arrow without querying, yet the expected content shows the
        // screen's choices reaching the form anyway.
        ImageButton arrow = (ImageButton) find(t.findViewById(R.id.navigation_bar), ImageButton.class);
        arrow.performClick();
        back(a, t);
        // Only damage and theft with their dependent switches remain on; the flip just before
        // turned mandatory cover and motor taxes off.
        String chosen = "motor_taxes:0,mandatory:0,damage:1,sp_damage:1,third_party:0,sp_third_party:0,theft:1,sp_theft:1,"
                + "driver:0,passenger:0,sp_staff:0,windscreen:0,scratch:0,fire:0,waterlogged:0,sp_additional:0,";
        EnquiryFragment form = await(a, EnquiryFragment.class);
        form.getView().findViewById(R.id.queryprice_btn).performClick();
        await(a, OfferWaittingFragment.class);
        assertEquals(chosen, closeEnquiry().getString("content"));
    }
}
