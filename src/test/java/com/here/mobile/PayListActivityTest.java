/*
 * Tests PayListActivity's six packs and what a tap does for each payment result.
 * PayTask.setResultStatus picks the outcome: null by default, while "9000" succeeds and closes
 * both the list and the PayActivity beneath it. The status is static, so the After method sets it
 * back to null to keep a paid result from reaching another test.
 */
package com.here.mobile;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.here.mobile.activity.PayActivity;
import com.here.mobile.activity.PayListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The six packs and a tap's payment, unpaid by default, "9000" only when set here.
 */
@RunWith(RobolectricTestRunner.class)
public class PayListActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @After
    public void unpaidAgain() {
        PayTask.setResultStatus(null);
    }

    private static View pack(Activity a, int i) {
        // getChildAt returns a laid-out row, so i matches the pack's position only while no row
        // has scrolled away.
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(i);
    }

    private static int color(Activity a, int res) {
        return a.getResources().getColor(res);
    }

    @Test
    public void unpaidPackFailsAndTheScreensStay() throws Exception {
        support.login("13800000007");
        // A PayActivity is built first so the test can check that a failed payment leaves it open
        // as well.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        PayListActivity a = Robolectric.buildActivity(PayListActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildCount(); i++) {
            texts.addAll(TestSupport.visibleTexts(pack(a, i)));
        }
        // Texts of all rows are joined in layout order, giving the card count then the price for
        // each pack.
        assertEquals("[1张答题卡, ￥1, 5张答题卡, ￥5, 19张答题卡, ￥19, 29张答题卡, ￥29, 99张答题卡, ￥99, 199张答题卡, ￥199]",
                texts.toString());

        pack(a, 1).performClick();
        // The payment result comes back later, so the test waits for any toast to appear.
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("充值失败", TestSupport.lastToast());
        // The tapped pack is the one selected.
        assertEquals(color(a, R.color.coin_rule_selected), ((ColorDrawable) pack(a, 1).getBackground()).getColor());
        assertEquals(color(a, R.color.coin_rule_normal), ((ColorDrawable) pack(a, 0).getBackground()).getColor());
        assertFalse(a.isFinishing());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void paidPackClosesBothPayScreens() throws Exception {
        support.login("13800000007");
        // The status is set before any screen is built, so the tap below reports success.
        PayTask.setResultStatus("9000");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        pay.findViewById(R.id.btn_pay).performClick();
        // follow builds the PayListActivity that the pay button started, so the list is opened
        // from this PayActivity and can finish it.
        Activity a = TestSupport.follow(pay);

        // Index 5 is the last of the six packs.
        pack(a, 5).performClick();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("充值成功", TestSupport.lastToast());
        assertTrue(a.isFinishing());
        assertTrue(pay.isFinishing());
    }
}
