package com.jd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.PromiseImpl;
import com.jd.fs.JDIDoga.FsNativeUtils.RNFsNativeUtilModule;
import com.jd.fs.app.idoga.MainActivity;
import com.jd.fs.app.idoga.MainApplication;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.emui.v2.MyBridgeActivity;
import com.jd.push.server.PushServer;
import com.weltetia.jdpush_new.JDSPushService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app starts push; the push client logs in to the loopback push server, receives pushes,
 * shows them, acknowledges each with its own command, reports a tap and binds and unbinds a pin.
 * (A config of its own gives this class a fresh sandbox: the push SDK keeps its state in statics.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jd.push")
public class PushTest {
    private PushServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void pushReachesTheAppAndPinsReachTheServer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        server = new PushServer(1001, "idoga-push-secret", 60);
        JDPushManager.setLongConnAddress(server.getHost(), server.getPort());
        JDPushManager.getConfig().shortConnHost = server.getHost();
        JDPushManager.getConfig().shortConnPort = server.getPort();

        // consent given: the app registers push, which binds the push service; the system starts it
        app.initSdk();
        await("push service bound", () -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        Robolectric.buildService(JDSPushService.class).create();

        JSONObject login = frame(2001);
        String dt = login.getString("deviceToken");
        assertEquals(1001, login.getInt("appid"));
        assertEquals(dt, frame(1001).getString("deviceToken"));
        await("device token registered", () -> !PushSPUtil.getRegisteredDtConfig(app, 7).isEmpty());

        // each push is shown or handed on, and acknowledged with its own reply command
        assertTrue(server.push(dt, (short) 2005, message("m1", "Order shipped")));
        assertEquals("m1", frame(2006).getString("msgId"));
        Notification shown = await("notification", () -> notification(app, "Order shipped") != null) ? notification(app, "Order shipped") : null;
        assertEquals("Your order is on its way", shown.extras.getString(Notification.EXTRA_TEXT));
        server.push(dt, (short) 2007, message("m2", "Station"));
        assertEquals("m2", frame(2008).getString("msgId"));
        server.push(dt, (short) 2009, message("m3", "Currency"));
        assertEquals("m3", frame(2010).getString("msgId"));

        // tapping the notification reports the open
        shown.contentIntent.send();
        JSONObject open = frame(1007);
        assertEquals("m1", open.getString("msgId"));
        assertEquals(dt, open.getString("deviceToken"));

        // the pin the JS side binds reaches the server; its answer is recorded per channel
        JDPushManager.bindPin(app, "pin-42");
        JSONObject bind = frame(1003);
        assertEquals("pin-42", bind.getString("pin"));
        assertEquals(7, bind.getInt("DEVMODLE"));
        await("pin bound", () -> (dt + "-pin-42").equals(PushSPUtil.getBindDtAndPin(app, 7)));
        assertEquals("pin-42", server.getPin(dt));

        JDPushManager.unbindPin(app, "pin-42");
        assertEquals("pin-42", frame(1005).getString("pin"));
        await("pin unbound", () -> (dt + "-").equals(PushSPUtil.getBindDtAndPin(app, 7)));
        assertFalse(server.getPin(dt) != null);

        // a push that opens the app (the SDK's click callback starts MainActivity with it) is handed to
        // JS once by RNFsNativeUtil.getNotificationData; clearNotificationData also clears the notifications
        String pushed = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("pushMessageArgs");
        Robolectric.buildActivity(MyBridgeActivity.class, new Intent().putExtra("msg", pushed)).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).create();
        RNFsNativeUtilModule nativeUtil = (RNFsNativeUtilModule) app.getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getCatalystInstance().getNativeModule("RNFsNativeUtil");
        Object[] answer = new Object[1];
        nativeUtil.getNotificationData(new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[0]));
        assertEquals("m1", new JSONObject((String) answer[0]).getString("msgId"));
        nativeUtil.clearNotificationData();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        nativeUtil.getNotificationData(new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[0]));
        assertEquals("", answer[0]);
    }

    private static String message(String msgId, String title) throws Exception {
        return new JSONObject().put("appid", 1001).put("msgId", msgId).put("title", title)
                .put("payload", "Your order is on its way").put("packageName", "com.jd.fs.app.idoga")
                .put("deviceTokenSrc", 7).put("extras", new JSONObject().put("channel_id", "orders"))
                .toString();
    }

    private static Notification notification(Context context, String title) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    /** The next frame the server receives with this command (others are skipped), as JSON. */
    private JSONObject frame(int command) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            PushServer.Frame f = server.takeFrame(20);
            if (f != null && f.command == command) {
                return new JSONObject(f.body);
            }
        }
        fail("server received no " + command);
        return null;
    }

    private static boolean await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }
}
