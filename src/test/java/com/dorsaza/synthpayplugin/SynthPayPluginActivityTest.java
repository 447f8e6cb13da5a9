/*
 * Starts SynthPayPluginActivity with a transData amount and a caller package, while
 * PayStyleListProvider supplies the pay styles. The first test checks the grid built from two
 * styles. It also checks that the cash button launches the cash-pay action with the amount, and
 * that a RESULT_OK answer is passed back unchanged as the activity finishes. The second test
 * checks that pressing back and a zero amount both finish with a failure result.
 */
package com.dorsaza.synthpayplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorsaza.cashier.data.BizPayItem;
import com.dorsaza.cashier.data.EmptyPayItem;
import com.dorsaza.tss.mastercontrol.PayStyleListProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The synthpay picker started by a host app, with the master control listing its pay styles. */
@RunWith(RobolectricTestRunner.class)
public class SynthPayPluginActivityTest {

    /**
     * The activity is built through setup so onCreate reads both extras, and UlightPkgName is what
     * getPkgName later returns.
     */
    private SynthPayPluginActivity start(String transData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SynthPayPluginActivity.class)
                .putExtra("transData", transData).putExtra("UlightPkgName", "com.host.app");
        return Robolectric.buildActivity(SynthPayPluginActivity.class, intent).setup().get();
    }

    @Test
    public void showsListedStylesAndPassesTheCashResultOn() throws Exception {
        // The provider's styles are held statically, so clear removes any that are left over
        // before the two styles are added.
        PayStyleListProvider.clear();
        PayStyleListProvider.addPayStyle("", "银行卡", "bankcard", "sale");
        PayStyleListProvider.addPayStyle("", "现金", "cash", "cash");
        Robolectric.buildContentProvider(PayStyleListProvider.class).create(PayStyleListProvider.AUTHORITY);

        SynthPayPluginActivity activity = start("{\"amt\":\"1250\"}");
        assertEquals("com.host.app", activity.getPkgName());
        // Of the 9 adapter items, item 0 is the bank-card style, whose code and info join to
        // bankcardsale, and item 1 is already an EmptyPayItem.
        assertEquals(9, activity.adapter.getCount());
        assertEquals("银行卡", activity.adapter.getItem(0).getName());
        assertEquals("bankcardsale", ((BizPayItem) activity.adapter.getItem(0)).getItemCode()
                + ((BizPayItem) activity.adapter.getItem(0)).getItemInfo());
        assertTrue(activity.adapter.getItem(1) instanceof EmptyPayItem);
        assertEquals(View.VISIBLE, activity.payView.getCashPayView().getVisibility());

        activity.payView.getCashPayView().performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent cash = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.dorsaza.transcontroller.cashpay", cash.getAction());
        // The amt string 1250 reaches the cash-pay intent as the long extra amount.
        assertEquals(1250L, cash.getLongExtra("amount", 0));

        String answer = "{\"resultCode\":\"0\",\"transData\":{\"resCode\":\"00\"}}";
        // Feeding the cash screen's RESULT_OK back makes the activity finish and forward the
        // result string as its own result.
        shadow.receiveResult(cash, Activity.RESULT_OK, new Intent().putExtra("result", answer));
        assertTrue(activity.isFinishing());
        assertEquals(answer, shadow.getResultIntent().getStringExtra("result"));
    }

    @Test
    public void backAndBadAmountAnswerFailure() throws Exception {
        SynthPayPluginActivity activity = start("{\"amt\":\"1\"}");
        activity.payView.getBackView().performClick();
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals("FF", result.getJSONObject("transData").getString("resCode"));

        // An amount of 0 finishes the activity during setup, with that resultMsg in the failure
        // JSON.
        activity = start("{\"amt\":\"0\"}");
        assertTrue(activity.isFinishing());
        result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals("金额超限！", result.getString("resultMsg"));
    }
}
