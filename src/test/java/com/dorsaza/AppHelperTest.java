/*
 * Drives AppHelper against components bound or provided under Robolectric. startPay binds the
 * master control's AnyPayReCall service, and it must deliver exactly one result and then drop its
 * service reference. getBaseSysInfo reads the BaseInfoProvider content provider and must leave out
 * the Location fact. startPayActivity must carry a numeric manifest APPID as a string inside
 * transData.
 */
package com.dorsaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorsaza.anypay.service.aidl.PayHelperReCall;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A payment through the master control's pay service, which takes none: the result is unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void startPayThroughTheBoundServiceAnswersUnpaidAndUnbinds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Binding to this component name returns the PayHelperReCall.StandIn binder.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.dorsaza.tss.mastercontrol", "AnyPayReCall"), new PayHelperReCall.StandIn());
        List<String> results = new ArrayList<>();
        AppHelper.startPay(activity, "shop", "sale", new JSONObject().put("amt", "100"), null, results::add);
        // Running the main looper's queued work lets the binding and its result complete before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        JSONObject result = new JSONObject(results.get(0));
        assertEquals("shop", result.getString("appName"));
        assertEquals("FF", result.getJSONObject("transData").getString("resCode"));
        // A null service after the call shows that the helper released its binding reference.
        assertEquals(null, AppHelper.getPayService());
    }

    @Test
    public void baseSysInfoIsTheMasterControlsBaseInfoWithoutLocation() throws Exception {
        com.dorsaza.tss.mastercontrol.BaseInfoProvider.putFact("SN", "SN-7");
        com.dorsaza.tss.mastercontrol.BaseInfoProvider.putFact("Location", "31.2,121.4");
        // Creating the provider under its AUTHORITY registers it, so the helper's query can
        // resolve.
        Robolectric.buildContentProvider(com.dorsaza.tss.mastercontrol.BaseInfoProvider.class)
                .create(com.dorsaza.tss.mastercontrol.BaseInfoProvider.AUTHORITY);
        JSONObject info = new JSONObject(AppHelper.getBaseSysInfo(org.robolectric.RuntimeEnvironment.getApplication()));
        assertEquals("SN-7", info.getString("SN"));
        assertEquals(false, info.has("Location"));
    }

    @Test
    public void numericManifestAppIdReachesThePayScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The APPID meta-data is stored as an int, so the helper must turn it into the string
        // 20001 inside transData.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("com.dorsaza.calltrans.APPID", 20001);
        AppHelper.startPayActivity(activity, "shop", "sale", new JSONObject().put("amt", "100"));

        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("20001", new JSONObject(pay.getStringExtra("transData")).getString("appId"));
    }
}
