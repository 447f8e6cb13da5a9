/*
 * Samples up to five hardware sensors for a fixed window and exposes the readings as JSON. A
 * caller sets the context and calls startListening. That call clears old samples, registers this
 * listener for each of the light, pressure, gravity, gyroscope and magnetic sensors the device
 * has, then blocks its own thread for the given seconds. stopListening unregisters, and toJson
 * reads the maps. onSensorChanged fills one concurrent map per sensor, keyed by event timestamp
 * and capped at 50 entries, while the isListening flag makes repeated starts or stops do nothing
 * until the other side runs.
 */
package com.jd.security.jdguard.eva.scanner.env;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

class SensorCollector implements SensorEventListener {

    /**
     * The JVM creates INSTANCE the first time this nested class is used, and class initialization
     * runs once even across threads.
     */
    public static final class InstanceHolder {
        public static final SensorCollector INSTANCE = new SensorCollector();
    }

    /**
     * Returns the shared collector; the public constructor still lets callers make separate
     * instances, each with its own maps and flag.
     */
    public static SensorCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Starts with empty maps, a zero gyroscope timestamp and the flag off; context stays null
     * until setContext is called.
     */
    public SensorCollector() {
        super();

        timeStamp = 0;
        isListening = new AtomicBoolean(false);

        lightMap = new ConcurrentHashMap<String, Float>();
        pressureMap = new ConcurrentHashMap<>();
        gravity = new ConcurrentHashMap<>();
        gyroscope = new ConcurrentHashMap<>();
        magnetic = new ConcurrentHashMap<>();
    }

    /**
     * Each non-empty map becomes a nested object under a short key, so a sensor with no samples
     * leaves its key out, and no samples at all gives an empty object. Each put has its own try,
     * so a JSONException from one map drops only that key.
     */
    public JSONObject toJson() {
        JSONObject retObj = new JSONObject();
        try {
            if (!gyroscope.isEmpty()) {
                retObj.put("grs", new JSONObject(gyroscope));
            }
        } catch (JSONException ignored) {
        }
        try {
            if (!gravity.isEmpty()) {
                retObj.put("gra", new JSONObject(gravity));
            }
        } catch (JSONException ignored) {
        }
        try {
            if (!lightMap.isEmpty()) {
                retObj.put("lt", new JSONObject(lightMap));
            }
        } catch (JSONException ignored) {
        }
        try {
            if (!magnetic.isEmpty()) {
                retObj.put("mgn", new JSONObject(magnetic));
            }
        } catch (JSONException ignored) {
        }
        try {
            if (!pressureMap.isEmpty()) {
                retObj.put("prs", new JSONObject(pressureMap));
            }
        } catch (JSONException ignored) {
        }

        return retObj;
    }

    /**
     * Returns this so the call can chain into startListening; without a context, startListening
     * resets the flag and does nothing.
     */
    public SensorCollector setContext(Context ctx) {
        context = ctx;
        return this;
    }

    /**
     * Register sensors listener and listening to sensor value
     */
    public void startListening(int onceDuration) {
        // Only the caller that flips the flag from false to true goes on; a second start before
        // stopListening returns at once.
        if (isListening.compareAndSet(false, true)) {

            if (context == null) {
                isListening.set(false);
                return;
            }

            // Clearing here keeps a new window from mixing in old samples or measuring its first
            // gyroscope step from the last window's event.
            timeStamp = 0;
            gravity.clear();
            gyroscope.clear();
            lightMap.clear();
            magnetic.clear();
            pressureMap.clear();

            SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            // With no sensor service the method returns with the flag still set, so only
            // stopListening can allow another start.
            if (sensorManager == null)
                return;

            //// --- Light sensor
            final Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            // A sensor is registered only if the device has a default one of that type; a missing
            // sensor just leaves its map empty.
            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }

            //// --- Pressure sensor
            final Sensor pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            if (pressureSensor != null) {
                sensorManager.registerListener(this, pressureSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }

            ////// --- Gravity sensor
            final Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (gravitySensor != null) {
                sensorManager.registerListener(this, gravitySensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }


            //// --- Gyroscope sensor
            final Sensor gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroSensor != null) {
                sensorManager.registerListener(this, gyroSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }


            // --- Magnetic sensor
            final Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magneticSensor != null) {
                sensorManager.registerListener(this, magneticSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }

            // Blocks the calling thread while events arrive, for example 3 gives 3000 ms;
            // listeners stay registered afterwards until stopListening. An interrupt ends the wait
            // with an unchecked exception and leaves the flag set.
            try {
                Thread.sleep(onceDuration * 1000L);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Unregister the registered sensor listeners
     */
    public void stopListening() {
        if (context == null) {
            return;
        }

        // Only a listening collector unregisters; the collected samples stay in the maps for
        // toJson to read afterwards.
        if (isListening.compareAndSet(true, false)) {

            SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null)
                return;

            /// Unregister all sensor listeners
            sensorManager.unregisterListener(this);
        }
    }

    // region SensorEventListener implements

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event == null) {
            return;
        }

        float x, y, z;
        // Event types other than the five registered ones match no case and are ignored.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_LIGHT: {
                // In lux units
                float lightValue = event.values[0];

                // At most 50 readings are kept; later events are dropped, and an event whose
                // timestamp is already a key replaces that value instead of adding one.
                if(lightMap.size() < 50) {
                    lightMap.put(Long.toString(event.timestamp), lightValue);
                }
            }
            break;

            case Sensor.TYPE_PRESSURE: {
                // hectopascals or millibars
                float pressure = event.values[0];
                if (pressureMap.size() < 50) {
                    pressureMap.put(Long.toString(event.timestamp), pressure);
                }
            }
            break;

            // measure effects of gravities
            case Sensor.TYPE_GRAVITY: {
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];
                if (gravity.size() < 50) {
                    // Stored in z,x,y order, unlike the x,y,z magnetic string, so readers must
                    // split it in that order.
                    String gstr = String.format("%s,%s,%s", z, x, y);

                    gravity.put(Long.toString(event.timestamp), gstr);
                }
            }
            break;

            case Sensor.TYPE_GYROSCOPE: {
                // The first gyroscope event has no earlier time, so it only records its timestamp.
                // Events at 1000000000 and 1020000000 ns give dT 0.02 s.
                if (timeStamp != 0) {
                    // Get the time step
                    final float dT = (event.timestamp - timeStamp) * 1e-09f;
                    // Axis of the rotation sample
                    x = event.values[0];
                    y = event.values[1];
                    z = event.values[2];

                    float omegaMagnitude = (float) Math.sqrt(x*x + y*y + z*z);
                    // A zero rate leaves the axis at zero, so the division is skipped.
                    if (omegaMagnitude > 0.0f) {
                        x /= omegaMagnitude;
                        y /= omegaMagnitude;
                        z /= omegaMagnitude;
                    }

                    // Integrate around this axis with the angular speed by the timestep
                    // in order to get a delta rotation from this sample over the timestep
                    // We will convert this axis-angle representation of the delta rotation
                    // into a quaternion before turning it into the rotation matrix.
                    float thetaOverTwo = omegaMagnitude * dT / 2.0f;
                    // Worked case: x=1, y=0, z=0 rad/s over dT 0.02 gives magnitude 1,
                    // thetaOverTwo 0.01, a sine of about 0.0099998 and a cosine of about 0.99995.
                    float sinThetaOverTwo = (float) Math.sin(thetaOverTwo);
                    float cosThetaOverTwo = (float) Math.cos(thetaOverTwo);
                    float[] deltaRotationVector = new float[4];

                    deltaRotationVector[0] = sinThetaOverTwo * x;
                    deltaRotationVector[1] = sinThetaOverTwo * y;
                    deltaRotationVector[2] = sinThetaOverTwo * z;
                    deltaRotationVector[3] = cosThetaOverTwo;

                    // Once full, stop here without updating the last timestamp
                    if (gyroscope.size() >= 50) {
                        // Because timeStamp is not updated, dT for any later event still spans
                        // back to the last stored one.
                        return;
                    }

                    // Only the three axis terms are multiplied by 1e9, so the worked case stores
                    // roughly 9999833.0,0.0,0.0,0.99995.
                    String sstr = String.format("%s,%s,%s,%s",
                            deltaRotationVector[0] * 1000000000.0f, deltaRotationVector[1] * 1000000000.0f,
                            deltaRotationVector[2] * 1000000000.0f, deltaRotationVector[3]);

                    gyroscope.put(Long.toString(event.timestamp), sstr);
                }

                // Updated on every gyroscope event below the cap, including the first, so the next
                // dT covers one event interval.
                timeStamp = event.timestamp;
            }
            break;

            case Sensor.TYPE_MAGNETIC_FIELD: {
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];
                // Kept in x,y,z order under the same 50-entry cap.
                if (magnetic.size() < 50) {
                    String mstr = String.format("%s,%s,%s", x, y, z);

                    magnetic.put(Long.toString(event.timestamp), mstr);
                }
            }
            break;
        }
    }

    // endregion

    public Context context;
    /**
     * True from a successful start until the matching stop; compare-and-set lets only one caller
     * make each change.
     */
    public AtomicBoolean isListening;

    /**
     * Light and pressure keep the first value of each event, keyed by event.timestamp in
     * nanoseconds as a decimal string.
     */
    public Map<String, Float> lightMap;
    public Map<String, Float> pressureMap;
    public Map<String, String> gravity;

    // [0...2] hold the scaled delta rotation axis, [3] the cosine of half the rotation angle
    public Map<String, String> gyroscope;
    public Map<String, String> magnetic;

    /**
     * Nanosecond time of the last gyroscope event used; 0 means none yet in this window.
     */
    public long timeStamp;
}
