/*
 * Checks how JDReactNativeToastModule hands text to its toast listener. Robolectric's ShadowToast
 * shows which text was last shown. One test gives the module a local listener that makes the toast
 * from JDReactHelper's application context. The other uses the framework's own
 * JDReactNativeToastModuleListener and expects it to show on the activity Robolectric resumed.
 */
package com.weltetia.common.jdreactFramework;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.weltetia.common.jdreactFramework.listener.JDReactNativeToastModuleListener;
import com.weltetia.common.jdreactFramework.listener.NativeToastModuleListener;
import com.weltetia.common.jdreactFramework.modules.JDReactNativeToastModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JDReactNativeToastModuleTest {

    @Test
    public void showMakesToastWithTheTextThroughTheApplicationHeldFromTheStart() {
        // The listener JDReactPackage hands the module.
        JDReactNativeToastModule module = new JDReactNativeToastModule(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()),
                new NativeToastModuleListener() {
                    @Override
                    public void show(String text, int duration, int bottomOffset, Activity activity) {
                        // The bottom offset and the activity are ignored here; only the text and
                        // duration reach Toast.makeText.
                        Toast.makeText(JDReactHelper.newInstance().getApplicationContext(), text, duration).show();
                    }
                });

        // The two-argument show carries no offset or activity, yet the listener is still expected
        // to be reached with the same text.
        module.show("保存成功", Toast.LENGTH_SHORT);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFrameworkListenerShowsOnTheResumedActivityWhenJsHasNone() {
        // setup() drives the activity through create, start and resume, so it is the resumed
        // activity when the toast is shown.
        Activity resumed = Robolectric.buildActivity(Activity.class).setup().get();
        JDReactNativeToastModule module = new JDReactNativeToastModule(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()), new JDReactNativeToastModuleListener());

        // An offset of 0 and no activity from JS leave the framework listener to find an activity
        // on its own.
        module.showWithBottomOffset("已复制", Toast.LENGTH_SHORT, 0);

        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // JDReactHelper is expected to be tracking the activity that Robolectric resumed, which is
        // where the toast was shown.
        assertEquals(resumed, JDReactHelper.newInstance().getCurrentMyActivity());
    }
}
