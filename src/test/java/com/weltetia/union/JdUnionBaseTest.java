package com.weltetia.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jd.fs.app.idoga.baseInfo.FSPrivacyHelper;
import com.jd.fs.idoga.union.UnionSdk;
import com.weltetia.union.b.DependencyHolder;
import com.weltetia.union.c.DensityUtils;
import com.weltetia.union.common.config.JdUnionBase;
import com.weltetia.union.common.config.JdUnionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class JdUnionBaseTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void theStartHandsUnionSdkTheAppProviderSoInitializeRunsWithTheBaseInfoFacts() {
        DependencyHolder.instance = null;
        JdUnionBase.init(new JdUnionConfig.Builder().setContext(RuntimeEnvironment.getApplication())
                .setDensity(() -> 3f).build(), false); // no app key: ignored
        assertFalse(JdUnionBase.isInited());

        // MainApplication set MyDependencyProvider (login user = channel) and started base info
        FSPrivacyHelper.getInstance().setChannel("store-7");
        UnionSdk.initialize(RuntimeEnvironment.getApplication(), false, "union-key", "p1", "UA");
        assertTrue(JdUnionBase.isInited());
        assertEquals("store-7", DependencyHolder.getInstance().getLoginUser().getUnionToken());
        assertEquals(20, DensityUtils.dpToPx(null, 10)); // BaseInfo's density (xhdpi)
        assertEquals("", DependencyHolder.getInstance().getOaid().getOaid()); // no OAID provider here
    }
}
