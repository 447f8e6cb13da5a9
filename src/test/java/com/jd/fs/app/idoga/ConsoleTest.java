package com.jd.fs.app.idoga;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The console: starts the app under Robolectric (MainApplication, MainActivity, the React Native host
 * with its packages) and then makes each call of the JSON-lines file named by -Dcalls as the JS side
 * would, printing each result, rejection, callback call and emitted event as one JSON line. With no
 * file it reports the registered modules; that run is the start test.
 *
 * A call line: {"module":"…","method":"…","args":[…],"timeout":ms}. "args" holds the method's
 * non-function arguments in order; the console passes a callback for each Callback parameter and a
 * promise for a Promise parameter, as JS does. ${filesDir} in a line stands for the app's files folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
    private static final PrintStream OUT = new PrintStream(System.out, true, StandardCharsets.UTF_8);

    /** What reached the JS side, by callback id; -1 holds events and other JS calls. */
    private final Map<Integer, List<Object[]>> jsCalls = new HashMap<>();
    private final Map<Integer, String> callbackNames = new HashMap<>();
    private int nextCallbackId;
    private String current = "";

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ReactContext context = ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        CatalystInstance instance = context.getCatalystInstance();
        instance.setJSReceiver(new CatalystInstance.JSReceiver() {
            @Override
            public void callFunction(String module, String method, Object[] args) {
                JSONObject line = new JSONObject();
                put(line, "RCTDeviceEventEmitter".equals(module) ? "event" : "js",
                        "RCTDeviceEventEmitter".equals(module) ? args[0] : module + "." + method);
                put(line, "args", json(args));
                print(line);
            }

            @Override
            public void invokeCallback(int callbackId, Object[] args) {
                jsCalls.computeIfAbsent(callbackId, k -> new ArrayList<>()).add(args);
                JSONObject line = new JSONObject();
                put(line, "call", current);
                String name = callbackNames.get(callbackId);
                if (name.equals("resolve") || name.equals("reject")) {
                    put(line, name, json(args.length > 0 ? args[0] : null));
                } else {
                    put(line, "callback", name);
                    put(line, "args", json(args));
                }
                print(line);
            }
        });

        List<String> names = new ArrayList<>();
        for (NativeModule module : instance.getNativeModules()) {
            names.add(module.getName());
        }
        String file = System.getProperty("calls", "");
        if (file.isEmpty()) {
            print(new JSONObject().put("modules", new JSONArray(names)));
            assertTrue(names.contains("RNJdFsI18nRnFetcher"));
            return;
        }
        for (String text : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!text.trim().isEmpty() && !text.trim().startsWith("//")) {
                call(instance, new JSONObject(text.replace("${filesDir}", context.getFilesDir().getPath())));
            }
        }
        settle(() -> false, 300);
    }

    private void call(CatalystInstance instance, JSONObject line) throws Exception {
        String module = line.getString("module");
        String method = line.getString("method");
        current = module + "." + method;
        JSONArray given = line.optJSONArray("args");
        NativeModule nativeModule = instance.getNativeModule(module);
        Method target = null;
        for (Method m : nativeModule == null ? new Method[0] : nativeModule.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                target = m;
            }
        }
        List<Object> args = new ArrayList<>();
        List<Integer> waitFor = new ArrayList<>();
        int g = 0;
        for (Class<?> type : target == null ? new Class<?>[0] : target.getParameterTypes()) {
            if (type == Promise.class) {
                waitFor.add(callback(args, "resolve"));
                waitFor.add(callback(args, "reject"));
            } else if (type == Callback.class) {
                waitFor.add(callback(args, "callback" + waitFor.size()));
            } else {
                args.add(given != null && g < given.length() ? java(given.get(g)) : null);
                g++;
            }
        }
        try {
            Object value = instance.callNativeMethod(module, method,
                    com.facebook.react.bridge.Arguments.makeNativeArray(args));
            if (target != null && target.getReturnType() != void.class) {
                JSONObject out = new JSONObject();
                put(out, "call", current);
                put(out, "return", json(value));
                print(out);
            }
        } catch (Exception e) {
            print(new JSONObject().put("call", current).put("error", e.toString()));
            return;
        }
        settle(() -> waitFor.stream().anyMatch(jsCalls::containsKey) || waitFor.isEmpty(),
                line.optLong("timeout", 10000));
    }

    private int callback(List<Object> args, String name) {
        int id = nextCallbackId++;
        callbackNames.put(id, name);
        args.add(id);
        return id;
    }

    /** Runs the main looper until done says so or the time is up, as the app's threads post to it. */
    private static void settle(java.util.function.BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void print(JSONObject line) {
        OUT.println(line);
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A Java value as JSON: maps and arrays of the bridge, collections, strings, numbers. */
    private static Object json(Object value) {
        if (value instanceof ReadableMap) {
            return json(((ReadableMap) value).toHashMap());
        } else if (value instanceof ReadableArray) {
            return json(((ReadableArray) value).toArrayList());
        } else if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object v : (Object[]) value) {
                array.put(json(v));
            }
            return array;
        } else if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                put(object, String.valueOf(e.getKey()), json(e.getValue()));
            }
            return object;
        } else if (value instanceof List) {
            return json(((List<?>) value).toArray());
        } else if (value instanceof WritableArray) {
            return json(((WritableArray) value).toArrayList());
        }
        return value == null ? JSONObject.NULL : JSONObject.wrap(value);
    }

    /** A JSON value as the bridge hands it over: maps, lists, numbers, strings, booleans, null. */
    private static Object java(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject o = (JSONObject) value;
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, java(o.get(k)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(java(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
