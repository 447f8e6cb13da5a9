/*
 * Exercises three LocationModule calls under Robolectric. getLocation reads a fix injected into
 * the shadow LocationManager and resolves a map of string fields. hasLocationPermission follows
 * the permissions granted on the shadow application. openLocation starts MantoOpenLocationActivity
 * from the activity the React context was resumed with, then resolves its promise. Each promise
 * collects its outcome into a plain list so the test can read it synchronously.
 */
package com.weltetia.common.jdreactFramework.taro.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.jd.manto.lbs.MantoOpenLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationModuleTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh module and context
     * over the same Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationModule module = new LocationModule(new ReactApplicationContext(app));

    @Test
    public void getLocationAnswersWithTheDevicesFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAltitude(50);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager is handed the fix, so the module can read it without a real
        // provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Fine location is granted before the call, so the read is not stopped by a missing
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Object> answers = new ArrayList<>();

        // Resolve and reject both add args[0] to the same list, so index 0 holds whichever came
        // first; a rejection that is not a map would then fail the cast below.
        module.getLocation("wgs84", "true", false, 0, null, null,
                new PromiseImpl(args -> answers.add(args[0]), args -> answers.add(args[0])));

        ReadableMap map = (ReadableMap) answers.get(0);
        // Values come back as strings formatted from the doubles, so altitude 50 reads "50.0" and
        // accuracy 8f reads "8.0".
        assertEquals("39.9", map.getString("latitude"));
        assertEquals("116.4", map.getString("longitude"));
        assertEquals("8.0", map.getString("accuracy"));
        assertEquals("50.0", map.getString("altitude"));
    }

    @Test
    public void hasLocationPermissionAnswersFromTheGrantedPermissions() {
        // With no location permission granted the answer is false; the next line shows that coarse
        // location alone is enough for true.
        assertFalse(module.hasLocationPermission(null, null));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(module.hasLocationPermission(null, null));
    }

    @Test
    public void openLocationShowsTheMapAndAnswers() {
        ReactApplicationContext context = new ReactApplicationContext(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onHostResume makes this activity the context's current activity, which is what
        // openLocation starts the map screen from.
        context.onHostResume(activity);
        List<Object> answers = new ArrayList<>();

        new LocationModule(context).openLocation(39.9, 116.4, "Office", "1 Main St", 15,
                new PromiseImpl(args -> answers.add("resolved"), args -> answers.add("rejected")));

        assertEquals(MantoOpenLocationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only the resolve callback ran, and it ran exactly once.
        assertEquals(Collections.singletonList("resolved"), answers);
    }
}
