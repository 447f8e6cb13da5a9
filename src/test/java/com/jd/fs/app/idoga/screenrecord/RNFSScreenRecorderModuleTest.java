/*
 * Robolectric test of the screen-recorder React module's start flow. startRecording with no
 * current activity rejects with NO_ACTIVITY. Once an activity is resumed, it launches a consent
 * activity for result, and isRecording answers true while that consent is pending. A cancelled
 * result then rejects with USER_CANCELLED and turns isRecording back to false.
 */
package com.jd.fs.app.idoga.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RNFSScreenRecorderModuleTest {
    /**
     * Holds the first argument of whichever promise callback fired last, whether it was a resolve
     * or a reject.
     */
    private Object answer;

    private PromiseImpl promise() {
        // Both the resolve and reject callbacks store args[0] here, so an assertion reads a
        // rejection's error map or a resolved value from the same field.
        return new PromiseImpl(args -> answer = args[0], args -> answer = args[0]);
    }

    @Test
    public void startAsksForConsentAndIsRecordingAnswers() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        RNFSScreenRecorderModule module = new RNFSScreenRecorderModule(context);
        module.startRecording(null, promise());
        assertEquals("NO_ACTIVITY", ((ReadableMap) answer).getString("code"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the host gives the context a current activity, which startRecording needs in
        // order to launch consent.
        context.onHostResume(activity);
        // Cleared so the earlier NO_ACTIVITY map cannot satisfy a later assertion.
        answer = null;
        module.startRecording(null, promise());
        // The shadow records the intent started for result, and its request code is fed back
        // below.
        ShadowActivity.IntentForResult consent = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(consent);
        module.isRecording(promise());
        assertEquals(true, answer);

        // Delivers RESULT_CANCELED under the recorded request code, as if the user declined
        // consent.
        context.onActivityResult(activity, consent.requestCode, Activity.RESULT_CANCELED, new Intent());
        assertEquals("USER_CANCELLED", ((ReadableMap) answer).getString("code"));
        module.isRecording(promise());
        assertEquals(false, answer);
    }
}
