package com.weltetia.common.jdreactFramework.utils;

import static org.junit.Assert.assertEquals;

import com.weltetia.common.jdreactFramework.helper.LargeFontModeHelper;
import com.weltetia.common.utils.text.TextScaleModeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JDReactLargeFontModeHelperTest {

    @Test
    public void reportsTheTextScaleModeToItsListenerUntilUnregistered() {
        TextScaleModeHelper textScale = TextScaleModeHelper.Companion.getInstance();
        JDReactLargeFontModeHelper helper = new JDReactLargeFontModeHelper();
        List<Integer> modes = new ArrayList<>();
        LargeFontModeHelper.Unregister unregister = helper.onRegisterLargeFontModeChangeListener(modes::add);

        textScale.setTextSizeScaleMode("large");
        assertEquals(14f * TextScaleModeHelper.LARGE_SCALE, helper.getScaleSize(RuntimeEnvironment.getApplication(), 14f), 0.001f);
        textScale.setTextSizeScaleMode("standard");
        unregister.unRegister();
        textScale.setTextSizeScaleMode("large");
        textScale.setTextSizeScaleMode("standard");

        assertEquals("[2, 0]", modes.toString());
    }
}
