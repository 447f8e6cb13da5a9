package com.dorsaza.upos.sdk.hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorsaza.upos.sdk.webview.UMSWebView;
import com.dorsaza.upos.uservice.StandInDeviceService;
import com.dorsaza.upos.uservice.StandInIccCardReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Hermes bus as a page drives it: exec on a UMSWebView, answers back as page scripts. */
@RunWith(RobolectricTestRunner.class)
public class HermesBusTest {
    private static final String APP = "20e1b6eb8c9aadd6e657eda4fafaaada";
    private static final String EMV = "2475b2103864a91c1924fbcda5cc2478";
    private static final String CARD_READER = "000334baf882b1e1a2f33f17cdc5ab87";
    private static final String UMS = "b0eb3ff29488f9f1368c492f604b35a4";
    private static final String CASH = "e654660b1280925ce2aceb25cdd3a75e";

    private final List<String> toPage = new ArrayList<>();
    private StandInDeviceService device;
    private UMSWebView page;

    @Before
    public void open() {
        device = new StandInDeviceService();
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindService(StandInDeviceService.COMPONENT, device);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new UMSWebView(activity) {
            @Override
            public void loadUrl(String url) {
                toPage.add(url);
            }
        };
    }

    private JSONObject exec(String plugin, String action, String args) throws Exception {
        JSONObject answer = new JSONObject(page.hermesToNative.exec(plugin, "", action, args));
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return answer;
    }

    @Test
    public void startThenTerminalInfoAndTheBusErrors() throws Exception {
        assertEquals(0, exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]").getInt("innerCode"));
        assertEquals("javascript:hermesNative.callbackFromNative('cb1',[null,{\"isEmvInitialized\":true}]);",
                toPage.get(0));

        JSONObject info = exec(APP, "getTerminalInfo", "[]").getJSONObject("data");
        assertEquals("STANDIN-POS", info.getString("model"));
        assertEquals("SI0000000001", info.getString("sn"));

        assertEquals(8, exec(APP, "noSuchAction", "[]").getInt("innerCode"));
        JSONObject unknown = exec("noSuchPlugin", "start", "[]");
        assertEquals(1, unknown.getInt("innerCode"));
        assertEquals("Plugin not found", unknown.getString("message"));
    }

    @Test
    public void placedIcCardIsReadAndRunsTheEmvEventsInOrder() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        device.iccCardReader.place(new StandInIccCardReader.Card("CPUCARD", new byte[] {0x3B, 0x68},
                "6222020200112233445", Arrays.asList("DEBIT", "CREDIT")));
        toPage.clear();
        exec(CARD_READER, "acquireCardAsync", "[\"cb2\",[{\"type\":\"CPUCARD\",\"slot\":\"ICC1\"}],{\"timeout\":30}]");
        assertTrue(toPage.get(0), toPage.get(0).contains("'cb2',[null,{\"type\":\"CPUCARD\",\"slot\":\"ICC1\""));

        toPage.clear();
        exec(EMV, "emvProcess", "[{\"procType\":\"FULL\",\"channelType\":\"ICC\"},{\"pinScope\":[],\"pinPadType\":\"IPT\"}]");
        exec(EMV, "selAppResponse", "[1]");
        exec(EMV, "confirmCardNoResponse", "[true]");
        exec(EMV, "setOnlineProcResponse", "[0,{\"rejCode\":\"00\"}]");
        List<String> events = new ArrayList<>();
        for (String url : toPage) {
            events.add(url.split("'")[3]);
        }
        assertEquals(Arrays.asList("emvSelApp", "emvConfirmCardNo", "emvOnlineProc", "emvFinish"), events);
        assertTrue(toPage.get(1).endsWith("['6222020200112233445']);".replace('\'', '"')));
        assertTrue(toPage.get(3).endsWith("[0,null,null]);"));
    }

    @Test
    public void umsSendReachesTheHostAndItsReplyTheCallback() throws Exception {
        try (ServerSocket host = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                try (Socket s = host.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte[] body = new byte[in.readUnsignedShort()];
                    in.readFully(body);
                    String text = new String(body, 2, body.length - 2, "ISO-8859-1");
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    byte[] reply = ("\u0060\u0001" + text.toUpperCase()).getBytes("ISO-8859-1");
                    out.writeShort(reply.length);
                    out.write(reply);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            server.start();
            exec(UMS, "init", "[{\"ip\":\"127.0.0.1\",\"port\":" + host.getLocalPort()
                    + ",\"tpdu\":\"60\",\"messageHeader\":\"01\",\"sn\":\"1\",\"type\":\"t\","
                    + "\"merchantNo\":\"m\",\"timeout\":5}]");
            assertEquals(0, exec(UMS, "send", "[\"cb3\",\"aGVsbG8=\"]").getInt("innerCode"));
            server.join(5000);
            exec(UMS, "none", "[]");
            assertEquals("javascript:hermesNative.callbackFromNative('cb3',[null,\"SEVMTE8=\"]);", toPage.get(0));
        }
    }

    @Test
    public void cashDispensesFromTheAtmServiceItResolves() throws Exception {
        android.content.ComponentName atm = new android.content.ComponentName("com.dorsaza.atm", "ATMDeviceService");
        com.dorsaza.atm.StandInATMDeviceService service = new com.dorsaza.atm.StandInATMDeviceService();
        service.addCassette(1, "CNY", 100, 5);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(atm);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(atm,
                new android.content.IntentFilter(com.dorsaza.atm.StandInATMDeviceService.ACTION));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(atm, service);

        assertEquals(0, exec(CASH, "open", "[\"cb1\"]").getInt("innerCode"));
        toPage.clear();
        exec(CASH, "CDMDispense", "[\"cb2\",1,3]");
        assertTrue(toPage.toString(), toPage.get(0).startsWith("javascript:hermesNative.callbackFromNative('cb2',[null,"));
        assertEquals(200, service.getCashAmount());
    }
}
