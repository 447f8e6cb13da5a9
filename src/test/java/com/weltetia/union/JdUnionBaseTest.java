package com.weltetia.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltetia.union.b.DependencyHolder;
import com.weltetia.union.c.DensityUtils;
import com.weltetia.union.common.config.JdUnionBase;
import com.weltetia.union.common.config.JdUnionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JdUnionBaseTest {

    @Test
    public void initHandsTheHostDependenciesOnOnceAndDefaultsTheRest() {
        DependencyHolder.instance = null;
        JdUnionBase.init(new JdUnionConfig.Builder().setContext(RuntimeEnvironment.getApplication())
                .setDensity(() -> 3f).build(), false); // no app key: ignored
        assertFalse(JdUnionBase.isInited());

        JdUnionBase.init(new JdUnionConfig.Builder().setContext(RuntimeEnvironment.getApplication())
                .setAppKey("union-key").setDensity(() -> 3f).setLoginUser(() -> "union-key").build(), false);
        assertTrue(JdUnionBase.isInited());
        assertEquals(30, DensityUtils.dpToPx(null, 10));
        assertEquals("union-key", DependencyHolder.getInstance().getLoginUser().getUnionToken());
        assertEquals("", DependencyHolder.getInstance().getOaid().getOaid()); // left unset: the default
    }
}
