package com.jd.fs.app.idoga;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.dorsaza.upos.sdk.hermes.HermesPluginBase;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.sdk.webview.UMSWebView;
import com.dorsaza.upos.uservice.StandInDeviceService;
import com.dorsaza.upos.uservice.StandInIccCardReader;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The console: starts the app under Robolectric (MainApplication, MainActivity, the React Native host
 * with its packages) and then makes each call of the JSON-lines file named by -Dcalls as the JS side
 * would, printing each result, rejection, callback call and emitted event as one JSON line. With no
 * file it reports the registered modules; that run is the start test.
 *
 * A call line: {"module":"…","method":"…","args":[…],"timeout":ms}. "args" holds the method's
 * non-function arguments in order; the console passes a callback for each Callback parameter and a
 * promise for a Promise parameter, as JS does. ${filesDir} in a line stands for the app's files folder.
 *
 * A Hermes plugin line: {"plugin":"printer","instance":"0","action":"execute","args":[…],"wait":ms}
 * calls HermesToNative.exec on a UMSWebView as the page's script would (plugin by name or id, args
 * the array the page passes; an object stands for a one-element array), prints what exec returns and
 * what the bus sends back to the page (callbackFromNative, eventFromNative) until it has been quiet
 * for "wait" ms (default 500). The device-service stand-in is bound at start; a device line
 * {"device":"placeCard","reader":"ic"|"rf"|"mag",…} places a card in one of its readers,
 * {"device":"pin","digits":"…"} types a PIN and Enter on its PIN pad, {"device":"scan","code":"…"}
 * shows its scanner a code, {"device":"cassette","id":1,"currency":"CNY","denomination":100,"count":5}
 * loads a cassette of the ATM stand-in; Android reports the terminal's ethernet link as the stand-in holds it. A line
 * {"grant":["android.permission.…"]} grants permissions as the user would at the system's prompt, and
 * {"intent":{"extra":value,…},"action":…,"data":"<uri>"} hands MainActivity a new intent with these extras
 * (and action and data when given), as the system does when a tapped notification, shortcut or link opens
 * the running app; with "launch":true the app starts from that intent instead (a cold start).
 * {"key":"DPAD_DOWN"} presses and releases a hardware key (a KeyEvent KEYCODE_ name) in MainActivity's
 * window. The manifest's content providers are made at start, as Android does.
 * ConsoleSystem plays the rest of the system's and the hosts' part (started components, permission
 * prompts, the terminal's stand-ins, push server, downloads, media): see there.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
    private static final PrintStream OUT = new PrintStream(System.out, true, StandardCharsets.UTF_8);

    /** What reached the JS side, by callback id; -1 holds events and other JS calls. */
    private final Map<Integer, List<Object[]>> jsCalls = new HashMap<>();
    private final Map<Integer, String> callbackNames = new HashMap<>();
    private int nextCallbackId;
    private String current = "";
    private final List<View> loadedPages = new ArrayList<>();
    private StandInDeviceService device;
    private UMSWebView page;
    private long lastHeard;
    private ConsoleSystem system;
    private boolean finished;

    @Test
    public void start() throws Exception {
        device = new StandInDeviceService();
        system = new ConsoleSystem(RuntimeEnvironment.getApplication(), device);
        try {
            run();
        } finally {
            system.close();
        }
    }

    private void run() throws Exception {
        // Android makes the manifest's content providers when the app starts; Robolectric only when first asked
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
        }
        String file = System.getProperty("calls", "");
        List<String> lines = file.isEmpty() ? new ArrayList<>() : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        Intent launch = null;
        for (String text : lines) {
            launch = text.contains("\"launch\":true") ? intent(new JSONObject(text)) : launch;
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        system.track(controller);
        Activity activity = controller.get();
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
        if (file.isEmpty()) {
            print(new JSONObject().put("modules", new JSONArray(names)));
            assertTrue(names.contains("RNJdFsI18nRnFetcher"));
            return;
        }
        for (String text : lines) {
            if (!text.trim().isEmpty() && !text.trim().startsWith("//")) {
                JSONObject line = new JSONObject(text.replace("${filesDir}", context.getFilesDir().getPath()));
                if (line.has("plugin")) {
                    plugin(activity, line);
                } else if (line.has("device")) {
                    device(line);
                } else if (line.has("intent")) {
                    if (!line.optBoolean("launch")) {
                        controller.newIntent(intent(line));
                    }
                    print(line);
                } else if (line.has("key")) {
                    // A hardware key, pressed and released, delivered to the focused window as the system does
                    print(line);
                    if (!activity.hasWindowFocus()) {
                        controller.windowFocusChanged(true);
                    }
                    int code = android.view.KeyEvent.keyCodeFromString("KEYCODE_" + line.getString("key"));
                    for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
                        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new android.view.KeyEvent(action, code));
                        Shadows.shadowOf(Looper.getMainLooper()).idle();
                    }
                } else if (line.has("grant")) {
                    JSONArray perms = line.getJSONArray("grant");
                    print(line);
                    if (system.answer(perms)) {
                        settle(() -> false, line.optLong("wait", 500));
                    } else {
                        for (int i = 0; i < perms.length(); i++) {
                            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms.getString(i));
                        }
                    }
                } else if (system.line(line, this::settle)) {
                    settle(() -> false, line.optLong("wait", 500));
                } else {
                    call(instance, line);
                }
                if (activity.isFinishing() && !finished) {
                    finished = true;
                    print(new JSONObject().put("finished", activity.getClass().getSimpleName()));
                }
            }
        }
        settle(() -> false, 300);
    }

    /** MainActivity's intent of an intent line: its extras, and its "action" and "data" (a URI) when given. */
    private static Intent intent(JSONObject line) throws Exception {
        JSONObject extras = line.getJSONObject("intent");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        for (java.util.Iterator<String> it = extras.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = extras.get(key);
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        intent.setAction(line.optString("action", null));
        return line.has("data") ? intent.setData(android.net.Uri.parse(line.getString("data"))) : intent;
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
        settle(() -> waitFor.stream().anyMatch(jsCalls::containsKey) || waitFor.isEmpty() || system.promptWaiting(),
                line.optLong("timeout", 10000));
    }

    private void plugin(Activity activity, JSONObject line) throws Exception {
        if (page == null) {
            page = new UMSWebView(activity) {
                @Override
                public void loadUrl(String url) {
                    fromPage(url);
                }
            };
        }
        String id = line.getString("plugin");
        for (Map.Entry<String, HermesPluginBase> e : page.dispatcher.plugins.entrySet()) {
            if (id.equals(((HermesPluginEntry) e.getValue()).entryName)) {
                id = e.getKey();
            }
        }
        current = line.getString("plugin") + "." + line.getString("action");
        Object given = line.opt("args");
        JSONArray args = given instanceof JSONArray ? (JSONArray) given
                : given == null ? new JSONArray() : new JSONArray().put(given);
        ethernet();
        String answer = page.hermesToNative.exec(id, line.optString("instance", ""), line.getString("action"),
                args.toString());
        print(new JSONObject().put("call", current).put("return", new JSONObject(answer)));
        lastHeard = System.currentTimeMillis();
        long quiet = line.optLong("wait", 500);
        settle(() -> {
            finishPages(activity.getWindow().getDecorView());
            return System.currentTimeMillis() - lastHeard >= quiet;
        }, line.optLong("timeout", 10000));
    }

    /** Robolectric's WebView loads no page: tell each WebView's client that the content it was given has loaded. */
    private void finishPages(View view) {
        if (view instanceof WebView && !loadedPages.contains(view)) {
            ShadowWebView shadow = Shadows.shadowOf((WebView) view);
            if (shadow.getLastLoadDataWithBaseURL() != null && shadow.getWebViewClient() != null) {
                loadedPages.add(view);
                shadow.getWebViewClient().onPageFinished((WebView) view, shadow.getLastLoadDataWithBaseURL().baseUrl);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static final Pattern TO_PAGE = Pattern.compile(
            "javascript:hermesNative\\.(callbackFromNative|eventFromNative)\\('([^']*)',(?: '([^']*)',)?(.*)\\);",
            Pattern.DOTALL);

    /** A script the bus sends to the page: a callback by id or a plugin's event, printed as one line. */
    private void fromPage(String url) {
        lastHeard = System.currentTimeMillis();
        Matcher m = TO_PAGE.matcher(url);
        JSONObject line = new JSONObject();
        put(line, "call", current);
        try {
            if (!m.matches()) {
                put(line, "page", url);
            } else if (m.group(1).equals("callbackFromNative")) {
                put(line, "callback", m.group(2));
                put(line, "args", new JSONArray(m.group(4)));
            } else {
                HermesPluginBase plugin = page.dispatcher.plugins.get(m.group(2));
                put(line, "event", m.group(3));
                put(line, "plugin", plugin == null ? m.group(2) : ((HermesPluginEntry) plugin).entryName);
                put(line, "args", new JSONArray(m.group(4)));
            }
        } catch (org.json.JSONException e) {
            put(line, "page", url);
        }
        print(line);
    }

    /**
     * A device line plays the terminal's user. "placeCard" places a card in a reader: "mag" with
     * track1..3; "ic"/"rf" with type, data (hex: answer to reset or serial), pan, apps and what the
     * card holds: "apdu" {command hex: answer hex}, "blocks" {number: hex}, "memory" (hex), "tags"
     * {EMV tag hex: value hex}. "pin" types the digits and Enter on the PIN pad; "scan" shows a code;
     * "cassette" loads notes into the ATM stand-in, as the machine's operator does.
     * What the bus then sends to the page is printed as for a plugin line.
     */
    private void device(JSONObject line) throws Exception {
        String kind = line.getString("device");
        String reader = line.optString("reader", "ic");
        JSONObject out = new JSONObject().put("device", kind);
        if (kind.equals("pin")) {
            out.put("typed", device.pinPad.type(line.getString("digits")));
        } else if (kind.equals("cassette")) {
            system.atm.addCassette(line.getInt("id"), line.getString("currency"), line.getInt("denomination"),
                    line.getInt("count"));
        } else if (kind.equals("scan")) {
            device.scanner.present(line.getString("code").getBytes(StandardCharsets.UTF_8));
        } else if (reader.equals("mag")) {
            device.magCardReader.swipe(line.optString("track1", null), line.optString("track2", null),
                    line.optString("track3", null));
        } else {
            List<String> apps = new ArrayList<>();
            JSONArray given = line.optJSONArray("apps");
            for (int i = 0; given != null && i < given.length(); i++) {
                apps.add(given.getString(i));
            }
            StandInIccCardReader.Card card = new StandInIccCardReader.Card(line.optString("type", "CPUCARD"),
                    ByteUtils.hexToBytes(line.optString("data", "")), line.optString("pan", null), apps);
            hexes(line.optJSONObject("apdu"), card.answers, String::toUpperCase);
            hexes(line.optJSONObject("blocks"), card.blocks, Integer::valueOf);
            hexes(line.optJSONObject("tags"), card.tags, String::toUpperCase);
            card.memory = ByteUtils.hexToBytes(line.optString("memory", ""));
            (reader.equals("rf") ? device.rfCardReader : device.iccCardReader).place(card);
        }
        print(kind.equals("placeCard") ? out.put("reader", reader) : out);
        current = "device." + kind;
        lastHeard = System.currentTimeMillis();
        long quiet = line.optLong("wait", 500);
        settle(() -> System.currentTimeMillis() - lastHeard >= quiet, line.optLong("timeout", 10000));
    }

    private static <K> void hexes(JSONObject given, Map<K, byte[]> into, java.util.function.Function<String, K> key)
            throws Exception {
        for (String k : given == null ? new ArrayList<String>() : (Iterable<String>) given::keys) {
            into.put(key.apply(k), ByteUtils.hexToBytes(given.getString(k)));
        }
    }

    /** Android's connectivity service reports the terminal's ethernet link as the device service holds it. */
    private void ethernet() {
        NetworkInfo.State state = device.network.isOpen(1) ? NetworkInfo.State.CONNECTED
                : NetworkInfo.State.DISCONNECTED;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_ETHERNET, 0, true,
                        state));
    }

    private int callback(List<Object> args, String name) {
        int id = nextCallbackId++;
        callbackNames.put(id, name);
        args.add(id);
        return id;
    }

    /**
     * Runs the main looper until done says so or the time is up, as the app's threads post to it; its
     * clock moves with the real one, so delayed messages come due.
     */
    private void settle(java.util.function.BooleanSupplier done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            system.poll();
            if (done.getAsBoolean()) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    static void print(JSONObject line) {
        OUT.println(line);
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A Java value as JSON: maps and arrays of the bridge, collections, strings, numbers. */
    static Object json(Object value) {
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
