/*
 * Robolectric test of the app's JDReact helper callback. It checks that requesting the framework's
 * HTTP setting leaves OKHttpUtil.b holding an object other than OkHttp's default hostname
 * verifier. It also checks that the callback's error-retry view fills a given container with two
 * tip texts and a visible button that runs the supplied listener.
 */
package com.jd.fs.app.idoga.hotUpgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.fs.app.idoga.R;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.jdreact.plugin.network.OKHttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.internal.tls.OkHostnameVerifier;

@RunWith(RobolectricTestRunner.class)
public class JDReactExtendHelperCallbackTest {

    @Test
    public void theStartInstallsItAndItsErrorPageRetries() {
        // the framework's setting comes from the app's callback, which widens the download hosts
        JDReactHelper.newInstance().getHttpSetting();
        // assertNotSame compares references, so any verifier object other than the library's
        // shared INSTANCE passes.
        assertNotSame(OkHostnameVerifier.INSTANCE, OKHttpUtil.b);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        AtomicInteger retries = new AtomicInteger();
        // The listener only bumps a counter, which lets the button click be counted afterwards.
        new JDReactExtendHelperCallback().showErrorRetryView(v -> retries.incrementAndGet(), root, false);

        assertEquals("网络请求失败", ((TextView) root.findViewById(R.id.jd_tip_tv1)).getText().toString());
        assertEquals("请检查您的网络", ((TextView) root.findViewById(R.id.jd_tip_tv2)).getText().toString());
        Button retry = root.findViewById(R.id.jd_tip_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // performClick calls the listener synchronously, so the counter goes from 0 to 1 before
        // the next assertion.
        retry.performClick();
        assertEquals(1, retries.get());
    }
}
