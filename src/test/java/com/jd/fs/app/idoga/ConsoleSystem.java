/*
 * Plays the Android system and the hosts around the app, one step per poll() between the console's
 * looper turns, and prints each event as one JSON line. The constructor binds services to intents,
 * feeds the base-info provider the SN and Model taken from the device's module versions, installs
 * the downloads package and points the push manager at a loopback push server. poll() starts
 * pending activities and services, then reports new permission requests, dialogs, notifications,
 * push frames and download requests; the seen identity set ensures each of these is reported once.
 * line() carries out host input lines, answer() completes the waiting prompt, and close() undoes
 * the bind property and stops the server.
 */
package com.jd.fs.app.idoga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsaza.anypay.service.aidl.PayHelperReCall;
import com.dorsaza.appstore.AppStoreUpdateService;
import com.dorsaza.atm.StandInATMDeviceService;
import com.dorsaza.tss.mastercontrol.BaseInfoProvider;
import com.dorsaza.upos.uservice.StandInDeviceService;
import com.jd.push.JDPushManager;
import com.jd.push.server.PushServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The console's system and host part, so that each job runs from its start: the app's own
 * activities and services that its code starts are created as Android would (one "started" line
 * each), a runtime-permission prompt waits for the user's "grant" line, the terminal's stand-ins are
 * bound each under its own intent, the master-control provider and the downloads provider are
 * installed, the push server runs on loopback (what it receives printed), DownloadManager's requests
 * are carried out, and "media" lines tell the media framework a video's metadata.
 */
class ConsoleSystem {
    /**
     * Maps push command numbers to the names printed in "received" lines; several commands share
     * the name "ack", and numbers not listed print as "?".
     */
    private static final Map<Integer, String> PUSH_FRAMES = new HashMap<>();

    static {
        // Entries come in pairs, the command number followed by its name.
        String[] names = {"1001", "register", "1003", "bindPin", "1005", "unbindPin", "1007", "openReport",
                "1009", "unregister", "2001", "login", "2003", "heartbeat", "2006", "ack", "2008", "ack", "2010", "ack"};
        for (int i = 0; i < names.length; i += 2) {
            PUSH_FRAMES.put(Integer.parseInt(names[i]), names[i + 1]);
        }
    }

    private final Application app;
    private final PushServer pushServer;
    /** The ATM device service stand-in that the cash plugin binds; a "cassette" device line loads it. */
    final StandInATMDeviceService atm = new StandInATMDeviceService();
    /**
     * Null until the push server receives a login frame (2001); push lines wait for it to be set.
     */
    private String deviceToken;
    /**
     * Every activity the console drives, in creation order; poll checks each for permission
     * requests.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * One instance per service class, created on the first start and reused for every later start.
     */
    private final Map<Class<?>, Service> services = new HashMap<>();
    /**
     * Compares by identity, so objects that are equal but distinct are each reported. It holds
     * permission requests, dialogs and notifications, and is never cleared.
     */
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The dialogs printed as shown and still showing, with their texts. */
    private final Map<Dialog, JSONArray> showing = new IdentityHashMap<>();
    /**
     * The connections seen at the last poll; startServices compares against it to count new binds.
     */
    private List<ServiceConnection> bound = new ArrayList<>();
    /**
     * Ids of DownloadManager requests already handed to a worker thread, so that none is fetched
     * twice.
     */
    private final Set<Long> downloads = new java.util.HashSet<>();
    /**
     * Set together with prompt. At most one prompt waits at a time, and answer() delivers its
     * result to this activity.
     */
    private ActivityController<? extends Activity> prompting;
    private ShadowActivity.PermissionsRequest prompt;
    /**
     * Incremented before each onStartCommand, so the first start gets 1.
     */
    private int startId;

    /**
     * Binds the terminal's stand-ins under their intents, registers the master-control provider,
     * installs the downloads provider and starts the push server that the push settings point at.
     */
    ConsoleSystem(Application app, StandInDeviceService device) throws Exception {
        this.app = app;
        // the app's own services are created when bound, as the system does
        System.setProperty("robolectric.bindRealServices", "true");
        bind(new Intent("com.dorsaza.upos.uservice").setPackage("com.dorsaza.upos.uapi"),
                StandInDeviceService.COMPONENT, device);
        bind(new Intent("com.dorsaza.appstore.action.OPEN_API_UPDATE").setPackage("com.dorsaza.appstore"),
                new ComponentName("com.dorsaza.appstore", AppStoreUpdateService.class.getName()),
                new AppStoreUpdateService(app, System.getProperty("appstore", "http://127.0.0.1:8792/appstore.json")));
        bind(new Intent("com.dorsaza.AnyPayReCall").setPackage("com.dorsaza.tss.mastercontrol"),
                new ComponentName("com.dorsaza.tss.mastercontrol", PayHelperReCall.StandIn.class.getName()),
                new PayHelperReCall.StandIn());
        ComponentName atm = new ComponentName("com.dorsaza.atm", StandInATMDeviceService.class.getName());
        // Registers the ATM component with an intent filter for its action, so the package manager
        // can resolve that intent to it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(atm);
        shadowOf(app.getPackageManager()).addIntentFilterForService(atm, new IntentFilter(StandInATMDeviceService.ACTION));
        bind(new Intent(StandInATMDeviceService.ACTION).setComponent(atm), atm, this.atm);

        // The SN and Model facts come from the "sn" and "model" keys of the device's
        // module-version bundle.
        Bundle module = device.getModuleVersions();
        BaseInfoProvider.putFact("SN", module.getString("sn"));
        BaseInfoProvider.putFact("Model", module.getString("model"));
        Robolectric.buildContentProvider(BaseInfoProvider.class).create(BaseInfoProvider.AUTHORITY);

        // A package with only a name and application info, so the package manager reports the
        // downloads provider as installed.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        shadowOf(app.getPackageManager()).installPackage(downloads);

        // The push app id and secret are read from the app's own manifest meta-data, so the server
        // accepts the app's credentials.
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        pushServer = new PushServer(meta.getInt("JDPUSH_APPID"), meta.getString("JDPUSH_APPSECRET"), 60);
        // Both the long-connection and the short-connection addresses point at the loopback
        // server.
        JDPushManager.setLongConnAddress(pushServer.getHost(), pushServer.getPort());
        JDPushManager.getConfig().shortConnHost = pushServer.getHost();
        JDPushManager.getConfig().shortConnPort = pushServer.getPort();
        ConsoleTest.print(new JSONObject().put("pushServer", pushServer.getHost() + ":" + pushServer.getPort()));
    }

    /**
     * Any later bindService whose intent matches this one gets this component name and binder.
     */
    private void bind(Intent intent, ComponentName name, android.os.IBinder service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service);
    }

    /**
     * Registers an activity created outside poll, so that its prompts are watched and
     * startActivities can reuse it.
     */
    void track(ActivityController<? extends Activity> controller) {
        activities.add(controller);
    }

    void close() throws Exception {
        // Clears the property set in the constructor, so that it does not outlast this console.
        System.clearProperty("robolectric.bindRealServices");
        pushServer.close();
    }

    boolean promptWaiting() {
        return prompt != null;
    }

    /** What Android and the hosts do between two of the console's looper turns. */
    void poll() throws Exception {
        // Activities and services are started first, so that requests and dialogs from
        // just-created activities are caught within the same poll.
        startActivities();
        startServices();
        for (ActivityController<? extends Activity> c : activities) {
            // Only the last request of each activity is looked at.
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            // While a prompt waits, the condition stops before seen.add, so a new request stays
            // unmarked and is picked up by a later poll once answer() clears the prompt.
            if (prompt == null && request != null && !c.get().isFinishing() && seen.add(request)) {
                prompting = c;
                prompt = request;
                // The activity is paused while the prompt is up, as it would be under the system
                // dialog; answer() resumes it.
                c.pause();
                ConsoleTest.print(new JSONObject().put("prompt", new JSONArray(request.requestedPermissions))
                        .put("activity", c.get().getClass().getName()));
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog is printed once, when first found showing, and "dismissed" is printed once
            // it stops showing. Because seen keeps the dialog, showing it again later prints
            // nothing.
            if (dialog.isShowing() && seen.add(dialog)) {
                List<String> texts = new ArrayList<>();
                texts(dialog.getWindow().getDecorView(), texts);
                showing.put(dialog, new JSONArray(texts));
                ConsoleTest.print(new JSONObject().put("dialog", showing.get(dialog)));
            } else if (!dialog.isShowing() && showing.containsKey(dialog)) {
                ConsoleTest.print(new JSONObject().put("dismissed", showing.remove(dialog)));
            }
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (seen.add(n)) {
                JSONObject shown = new JSONObject();
                ConsoleTest.put(shown, "title", n.extras.getCharSequence(Notification.EXTRA_TITLE));
                ConsoleTest.put(shown, "text", n.extras.getCharSequence(Notification.EXTRA_TEXT));
                ConsoleTest.print(new JSONObject().put("notification", shown));
            }
        }
        // Drains every frame that has arrived; the loop ends when takeFrame returns null.
        for (PushServer.Frame f; (f = pushServer.takeFrame(0)) != null; ) {
            // An empty body becomes an empty object; a body that is not JSON throws out of poll.
            JSONObject body = f.body.isEmpty() ? new JSONObject() : new JSONObject(f.body);
            if (f.command == 2001) {
                // optString gives "" when the key is missing; that still counts as non-null, so
                // push lines stop waiting for a login.
                deviceToken = body.optString("deviceToken");
            }
            ConsoleTest.print(new JSONObject().put("received", PUSH_FRAMES.getOrDefault((int) f.command, "?"))
                    .put("command", f.command).put("body", body));
        }
        carryOutDownloads();
    }

    /** Each activity of this app that its code started is created and brought to the front. */
    private void startActivities() throws Exception {
        // Drains the queue of activities the app started since the last poll.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            ActivityInfo info = resolved == null ? null : resolved.activityInfo;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // the system's prompt, printed as "prompt" when the activity waits on it
            }
            // Intents that do not resolve, or that resolve to another package, are only printed as
            // "sent", using the component's short name or else the action, together with the data
            // string.
            if (info == null || !app.getPackageName().equals(info.packageName)) {
                ConsoleTest.print(new JSONObject().put("sent", intent.getComponent() != null
                        ? intent.getComponent().flattenToShortString() : intent.getAction())
                        .put("data", intent.getDataString()));
                continue;
            }
            // targetActivity is set for an activity alias, so the class that gets built is the
            // alias's target.
            Class<? extends Activity> type = Class.forName(info.targetActivity != null ? info.targetActivity : info.name)
                    .asSubclass(Activity.class);
            JSONObject line = new JSONObject().put("started", type.getName()).put("extras", extras(intent));
            ActivityController<? extends Activity> running = null;
            // The last running controller of the same class wins, so the newest instance receives
            // any new intent.
            for (ActivityController<? extends Activity> c : activities) {
                if (c.get().getClass() == type && !c.get().isFinishing()) {
                    running = c;
                }
            }
            try {
                // A running instance gets the intent through newIntent when its launch mode is not
                // standard, or when the intent carries SINGLE_TOP or CLEAR_TOP. A standard
                // activity started without either flag gets a second instance.
                if (running != null && (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
                        || (intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0)) {
                    running.newIntent(intent);
                    line.put("newIntent", true);
                } else {
                    activities.add(Robolectric.buildActivity(type, intent).setup());
                }
            } catch (RuntimeException e) {
                line.put("error", e.toString());
            }
            ConsoleTest.print(line);
        }
    }

    /**
     * Each service of this app that its code started is created once and given the start; one that
     * it bound was created by the binding (Robolectric's real bound services). A bind is recorded
     * as a start too, so as many of the recorded intents as there were new binds are binds.
     */
    private void startServices() throws Exception {
        // New binds are the current connections minus the last snapshot: with [A] before and [A,
        // B] now, the count is 1, so the first started intent taken in this poll is treated as B's
        // bind.
        List<ServiceConnection> now = new ArrayList<>(shadowOf(app).getBoundServiceConnections());
        List<ServiceConnection> added = new ArrayList<>(now);
        for (ServiceConnection c : bound) {
            added.remove(c);
        }
        bound = now;
        int binds = added.size();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // binds is decremented before the package check, so an intent for another package
            // still uses up one bind count.
            boolean bind = binds-- > 0;
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            if (resolved == null || !app.getPackageName().equals(resolved.serviceInfo.packageName)) {
                continue;
            }
            Class<? extends Service> type = Class.forName(resolved.serviceInfo.name).asSubclass(Service.class);
            JSONObject line = new JSONObject().put("started", type.getName()).put("extras", extras(intent));
            try {
                if (bind) {
                    line.put("bound", true);
                } else {
                    Service service = services.get(type);
                    if (service == null) {
                        // Only create() runs here; onStartCommand is called directly below for
                        // this start and for every later one.
                        service = Robolectric.buildService(type, intent).create().get();
                        services.put(type, service);
                    }
                    service.onStartCommand(intent, 0, ++startId);
                }
            } catch (RuntimeException e) {
                line.put("error", e.toString());
            }
            ConsoleTest.print(line);
        }
    }

    /**
     * The system's download service: each enqueued request is fetched to its destination on a
     * worker thread, its status set, and ACTION_DOWNLOAD_COMPLETE sent to the app.
     */
    private void carryOutDownloads() {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        // Scans ids from 0 up to the handled count plus the shadow's request count, inclusive,
        // skipping ids with no request and ids already handled.
        for (long id = 0; id <= downloads.size() + shadow.getRequestCount(); id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            // The id is added to downloads before the worker starts, so the next poll does not
            // start it again.
            if (request == null || !downloads.add(id)) {
                continue;
            }
            ShadowDownloadManager.ShadowRequest r = shadowOf(request);
            // Marked as running on the poll thread, before the worker thread starts.
            r.setStatus(DownloadManager.STATUS_RUNNING);
            long downloadId = id;
            new Thread(() -> {
                JSONObject line = new JSONObject();
                try {
                    line.put("download", r.getUri().toString());
                    // Uses the request's destination if it has one, otherwise the cache directory
                    // under downloads/<id>.
                    File to = new File(r.getDestination() != null ? r.getDestination().getPath()
                            : app.getCacheDir() + "/downloads/" + downloadId);
                    to.getParentFile().mkdirs();
                    try (InputStream in = new URL(r.getUri().toString()).openStream()) {
                        Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    // After the copy, total size and bytes so far are both set to the file's
                    // length.
                    r.setTotalSize(to.length());
                    r.setBytesSoFar(to.length());
                    r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                    line.put("saved", to.getPath()).put("bytes", to.length());
                } catch (Exception e) {
                    // Any failure, including a network failure or an unwritable path, marks the
                    // request failed and prints the message.
                    r.setStatus(DownloadManager.STATUS_FAILED);
                    ConsoleTest.put(line, "failed", e.toString());
                }
                // The print and the broadcast are posted to the main looper, so they happen on a
                // later looper turn and not on the worker thread. Both success and failure are
                // broadcast, with the id as an extra.
                new Handler(Looper.getMainLooper()).post(() -> {
                    ConsoleTest.print(line);
                    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                            .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
                });
            }, "download-" + id).start();
        }
    }

    /**
     * A line of the system or the host: "push" (the server sends a push to the device once one has
     * logged in),
     * "tap" (the user taps the notification with this title), "press" (the user presses the button
     * or text of the dialog on top), "media" (a video's metadata), "sim" (the SIM's network operator
     * and its name, as the telephony service reports them).
     * False when the line is not one of these.
     */
    boolean line(JSONObject line, Settle settle) throws Exception {
        if (line.has("push")) {
            // Runs the looper until a device token is known or the timeout passes, 10000 ms by
            // default. The command defaults to 2005 and is narrowed to a short; "sent" is false if
            // there is still no token.
            settle.until(() -> deviceToken != null, line.optLong("timeout", 10000));
            boolean sent = deviceToken != null && pushServer.push(deviceToken,
                    (short) line.optInt("command", 2005), line.getJSONObject("push").toString());
            ConsoleTest.print(new JSONObject().put("push", line.get("push")).put("sent", sent));
        } else if (line.has("tap")) {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean tapped = false;
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // Only the first notification whose title matches is tapped; its content intent is
                // sent as the system would.
                if (!tapped && line.getString("tap").equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                    n.contentIntent.send();
                    tapped = true;
                }
            }
            ConsoleTest.print(new JSONObject().put("tap", line.getString("tap")).put("tapped", tapped));
        } else if (line.has("press")) {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            View button = null;
            // Searches from the last shown dialog backwards and only in dialogs still showing, so
            // the one on top is tried first.
            for (int i = shown.size() - 1; i >= 0 && button == null; i--) {
                if (shown.get(i).isShowing()) {
                    button = find(shown.get(i).getWindow().getDecorView(), line.getString("press"));
                }
            }
            ConsoleTest.print(new JSONObject().put("press", line.getString("press")).put("pressed", button != null));
            if (button != null) {
                // The click happens after the line is printed, so the output of the press follows
                // it.
                button.performClick();
            }
        } else if (line.has("media")) {
            String path = line.getString("media");
            int[] keys = {MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                    MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION};
            String[] names = {"width", "height", "duration", "rotation"};
            // Metadata is registered under both the raw path and its file URI string, so the app
            // finds it whichever form it passes as the data source; only the keys present on the
            // line are added.
            for (String source : new String[] {path, Uri.fromFile(new File(path)).toString()}) {
                for (int i = 0; i < keys.length; i++) {
                    if (line.has(names[i])) {
                        ShadowMediaMetadataRetriever.addMetadata(source, keys[i], line.getString(names[i]));
                    }
                }
            }
            ConsoleTest.print(line);
        } else if (line.has("sim")) {
            JSONObject sim = line.getJSONObject("sim");
            ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
            // Both "operator" and "name" are required; getString throws if either is missing.
            telephony.setNetworkOperator(sim.getString("operator"));
            telephony.setNetworkOperatorName(sim.getString("name"));
            ConsoleTest.print(line);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Answers the permission prompt that waits, as the user would: the listed permissions granted,
     * the prompt's others denied. False when no prompt waits.
     */
    boolean answer(JSONArray granted) throws Exception {
        if (prompt == null) {
            return false;
        }
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < granted.length(); i++) {
            listed.add(granted.getString(i));
        }
        String[] asked = prompt.requestedPermissions;
        // New entries are 0, which equals PERMISSION_GRANTED, so only denials are written. For
        // example, asked [CAMERA, RECORD_AUDIO] with granted [CAMERA] gives [GRANTED, DENIED].
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            if (listed.contains(asked[i])) {
                // The grant or denial is also applied on the shadow application, so later
                // permission checks agree with the result.
                shadowOf(app).grantPermissions(asked[i]);
            } else {
                shadowOf(app).denyPermissions(asked[i]);
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        ActivityController<? extends Activity> c = prompting;
        int code = prompt.requestCode;
        // The prompt is cleared before the callback runs, so a request made inside the callback
        // can become the next prompt.
        prompt = null;
        c.get().onRequestPermissionsResult(code, asked, results);
        // The activity may finish in its callback; in that case it is left paused instead of being
        // resumed.
        if (!c.get().isFinishing()) {
            c.resume();
        }
        return true;
    }

    /**
     * Collects the texts depth first. Visibility is checked only on TextViews, so the children of
     * a hidden ViewGroup are still walked. Buttons are TextViews, so their labels are included.
     */
    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The console's wait: runs the looper until done says so or the time is up. */
    interface Settle {
        void until(java.util.function.BooleanSupplier done, long timeoutMs) throws Exception;
    }

    private static View find(View view, String text) {
        // isShown requires every ancestor to be visible, and the text must match exactly; the
        // first match in depth-first order is returned.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object extras(Intent intent) {
        Map<String, Object> values = new HashMap<>();
        Bundle extras = intent.getExtras();
        // An intent with no extras gives an empty map; otherwise each extra is copied by key for
        // ConsoleTest.json.
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            values.put(key, extras.get(key));
        }
        return ConsoleTest.json(values);
    }
}
