package com.dorsaza.upos.sdk.hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorsaza.upos.sdk.utils.common.ByteUtils;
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
    private static final String NETWORK = "4d35c6e75fa260890572a8fe4631b0a2";
    private static final String MODEM = "8b06e4c0dd3f1dc8ce6f6c49aaadd501";
    private static final String CARD = "0597ef467501323d4e21226ccb7f2a17";
    private static final String PINPAD = "91ce03e8ef2140c299653e77b5901d9c";
    private static final String SCANNER = "d130b9999005ba356b7a0290e59a7418";
    private static final String PRINTER = "787fa8e7acfd4a3c9cb8cbcbfd6ffe1d";
    private static final String POS_TONG = "41ad41bc4389a4c44c67e13acc685d1a";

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
        return exec(plugin, "", action, args);
    }

    private JSONObject exec(String plugin, String instance, String action, String args) throws Exception {
        JSONObject answer = new JSONObject(page.hermesToNative.exec(plugin, instance, action, args));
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

        assertEquals(0, exec(EMV, "setTlv", "[\"nxo=\",\"AVY=\"]").getInt("innerCode"));
        assertEquals("AVY=", exec(EMV, "getTlv", "[\"nxo=\",\"KERNEL\"]").getString("data"));
    }

    @Test
    public void tlvValuesKeepTheirTagsPlaceWhenTheFirstTagHasNone() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        exec(EMV, "setTlv", "[\"nxo=\",\"AVY=\"]");
        assertEquals(",AVY=", exec(EMV, "getTlv", "[\"nwI=,nxo=\",\"KERNEL\"]").getString("data"));
    }

    /** What the page was sent, as one text. */
    private String sent() {
        return String.join("\n", toPage);
    }

    @Test
    public void nfcReadThatFailsMidwayAnswersTheCallbackWithAFailure() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        exec(POS_TONG, "nfcReadData", "[\"cb2\",{\"aid\":\"A000000333010101\"},\"610A4F08A000000333010101\"]");
        assertTrue(sent(), sent().contains("('cb2',[{\"innerCode\":1,"));
    }

    @Test
    public void lanOpensOnceConfiguredLoopbackPingsAndModemInits() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        exec(NETWORK, "open", "[\"cb2\",\"LAN\",{\"lan\":{\"localIp\":\"192.168.1.20\",\"mask\":\"255.255.255.0\"}}]");
        exec(NETWORK, "ping", "[\"cb3\",\"127.0.0.1\",1]");
        exec(MODEM, "config", "[{\"initParams\":{\"timeout\":30}}]");
        assertEquals(0, exec(MODEM, "init", "[\"cb4\"]").getInt("innerCode"));
        assertTrue(sent(), sent().contains("('cb2',[null]);") && sent().contains("('cb3',[null]);")
                && sent().contains("('cb4',[null]);"));
    }

    @Test
    public void cpuCardPlacedAfterTheRequestAnswersItsApdu() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        exec(CARD_READER, "acquireCardAsync", "[\"cb2\",[{\"type\":\"CPUCARD\",\"slot\":\"ICC1\"}],{\"timeout\":30}]");
        StandInIccCardReader.Card card = new StandInIccCardReader.Card("CPUCARD", new byte[] {0x3B, 0x68}, null, null);
        card.answers.put("00B2010C", new byte[] {0x70, 0x00, (byte) 0x90, 0x00});
        device.iccCardReader.place(card);
        assertEquals("0", exec(CARD, "init", "[\"CPUCARD\",\"ICC1\"]").getJSONObject("data").getString("instanceId"));
        exec(CARD, "0", "communicate", "[\"cb3\",\"ALIBDAA=\"]");
        assertTrue(sent(), sent().contains("('cb2',[null,{\"type\":\"CPUCARD\",\"slot\":\"ICC1\"")
                && sent().contains("('cb3',[null,\"cACQAA==\\n\"]);"));
    }

    @Test
    public void cpuCardAnswersAHeaderOnlyApdu() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        StandInIccCardReader.Card card = new StandInIccCardReader.Card("CPUCARD", new byte[] {0x3B, 0x68}, null, null);
        card.answers.put("00A40000", new byte[] {(byte) 0x90, 0x00});
        device.iccCardReader.place(card);
        exec(CARD_READER, "acquireCardAsync", "[\"cb2\",[{\"type\":\"CPUCARD\",\"slot\":\"ICC1\"}],{\"timeout\":30}]");
        exec(CARD, "init", "[\"CPUCARD\",\"ICC1\"]");
        assertEquals(0, exec(CARD, "0", "communicate", "[\"cb3\",\"AKQAAA==\"]").getInt("innerCode"));
        assertTrue(sent(), sent().contains("('cb3',[null,\"kAA=\\n\"]);"));
    }

    @Test
    public void m1BlockIsReadAndWrittenOnceItsSectorOpensAndMemoryCardReadsBackAWrite() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        StandInIccCardReader.Card m1 = new StandInIccCardReader.Card("M1CARD", ByteUtils.hexToBytes("A1B2"), null, null);
        m1.blocks.put(7, ByteUtils.hexToBytes("A0A1A2A3A4A5FF078069B0B1B2B3B4B5"));
        device.rfCardReader.place(m1);
        exec(CARD_READER, "acquireCardAsync", "[\"cb2\",[{\"type\":\"M1CARD\",\"slot\":\"RF\"}],{\"timeout\":30}]");
        exec(CARD, "init", "[\"M1CARD\",\"RF\"]");
        assertEquals(1, exec(CARD, "0", "authority", "[\"A1B2\",\"TYPEB\",4,\"oKGio6Sl\"]").getInt("innerCode"));
        assertEquals(0, exec(CARD, "0", "authority", "[\"A1B2\",\"TYPEA\",4,\"oKGio6Sl\"]").getInt("innerCode"));
        assertEquals(0, exec(CARD, "0", "writeBlock", "[5,\"ABEiM0RVZneImaq7zN3u/w==\"]").getInt("innerCode"));
        assertTrue(exec(CARD, "0", "readBlock", "[5]").getString("data").startsWith("ABEiM0RVZneImaq7zN3u/wAA"));
        exec(CARD, "0", "release", "[]");

        StandInIccCardReader.Card memory = new StandInIccCardReader.Card("AT24CXX", new byte[] {0x3B}, null, null);
        memory.memory = new byte[32];
        device.iccCardReader.place(memory);
        exec(CARD_READER, "acquireCardAsync", "[\"cb3\",[{\"type\":\"AT24CXX\",\"slot\":\"ICC1\"}],{\"timeout\":30}]");
        exec(CARD, "init", "[\"AT24CXX\",\"ICC1\"]");
        exec(CARD, "1", "communicate", "[\"cb4\",\"ANYAEATerb7v\"]");
        exec(CARD, "1", "communicate", "[\"cb5\",\"ALAAEAQ=\"]");
        assertTrue(sent(), sent().contains("('cb4',[null,\"kAA=\\n\"]);")
                && sent().contains("('cb5',[null,\"3q2+75AA\\n\"]);"));
    }

    /** Main key 0123…3210, PIN key 89AB…BA98 sent under it; PIN 123456 with PAN 6222020200112233445. */
    @Test
    public void typedPinGivesTheFormat0BlockUnderThePinKeyAndAKeyNeverLoadedFails() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        exec(PINPAD, "open", "[\"IPT\"]");
        exec(PINPAD, "0", "loadPlainKey", "[\"ASNFZ4mrze/+3LqYdlQyEA==\",{\"type\":\"master\",\"index\":1},"
                + "{\"isTmsKey\":false}]");
        exec(PINPAD, "0", "loadEncryptedKey", "[\"QjDvHLJoSVWX9ElN0j2Kcg==\",{\"type\":\"pin\",\"algorithm\":\"T\"},"
                + "{\"type\":\"master\",\"index\":1},{\"isTmsKey\":false}]");
        String options = "{\"pan\":\"6222020200112233445\",\"allowZeroLength\":false,\"allowCancelFromPinPad\":true,"
                + "\"autoComplete\":false,\"allowInjectKey\":false,\"pinMode\":\"ISO9564FMT1\",\"masterKeyIndex\":";
        exec(PINPAD, "0", "inputOnlinePin", "[\"cb2\",{\"type\":\"pin\"}," + options + "1}]");
        device.pinPad.type("123456");
        shadowOf(Looper.getMainLooper()).idle();
        exec(PINPAD, "0", "inputOnlinePin", "[\"cb3\",{\"type\":\"pin\"}," + options + "9}]");
        assertTrue(sent(), sent().contains("('cb2',[null,\"5Zt9sGGO3bI=\\n\"]);")
                && sent().contains("('cb3',[{\"innerCode\":1,\"message\":\"pin result error\"}]);"));
    }

    @Test
    public void terminalAuthDetailLanguageCashDrawerAndScan() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        assertEquals(64, exec(APP, "authDevice", "[\"4F2A9C01\"]").getJSONObject("data").getString("AUTHDATA").length());
        assertEquals("STANDIN-POS", exec(APP, "getDevDetail", "[]").getJSONObject("data").getString("model"));
        assertEquals(0, exec(APP, "SetLanguageType", "[1]").getInt("innerCode"));
        exec(APP, "openCashBox", "[\"cb2\"]");
        assertEquals(1, device.cashBox.getOpenCount());
        exec(SCANNER, "open", "[]");
        exec(SCANNER, "init", "[{\"scanner_type\":1}]");
        exec(SCANNER, "startScan", "[\"cb3\",30]");
        device.scanner.present("6901234567892".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent(), sent().contains("('cb2',[null,{\"retCode\":0}]);")
                && sent().contains("('cb3',[null,\"NjkwMTIzNDU2Nzg5Mg==\\n\"]);"));
    }

    @Test
    public void pageEndingWithACutIsPrinted() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        exec(PRINTER, "open", "[\"PrinterDev\"]");
        exec(PRINTER, "0", "execute", "[\"cb2\",[{\"operation\":\"print\",\"options\":{\"type\":\"script\","
                + "\"printContent\":\"*text c Receipt\"}},{\"operation\":\"cut\"}]]");
        assertTrue(sent(), sent().contains("('cb2',[null]);"));
        assertEquals("*text c Receipt", device.printer.getPrinted().get(0).script);
    }

    @Test
    public void configWithoutOptionsThenAPrintAnswers() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        exec(PRINTER, "open", "[\"PrinterDev\"]");
        exec(PRINTER, "0", "execute", "[\"cb2\",[{\"operation\":\"config\"},{\"operation\":\"print\",\"options\":"
                + "{\"type\":\"script\",\"printContent\":\"*text c Receipt\"}}]]");
        assertTrue(sent(), sent().contains("('cb2',[null]);"));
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

    /** The ATM service stand-in, installed and bindable, with five 100 CNY notes in cassette 1. */
    private static com.dorsaza.atm.StandInATMDeviceService installAtmService() {
        android.content.ComponentName atm = new android.content.ComponentName("com.dorsaza.atm", "ATMDeviceService");
        com.dorsaza.atm.StandInATMDeviceService service = new com.dorsaza.atm.StandInATMDeviceService();
        service.addCassette(1, "CNY", 100, 5);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(atm);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(atm,
                new android.content.IntentFilter(com.dorsaza.atm.StandInATMDeviceService.ACTION));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(atm, service);
        return service;
    }

    @Test
    public void cashDispensesFromTheAtmServiceItResolves() throws Exception {
        com.dorsaza.atm.StandInATMDeviceService service = installAtmService();

        assertEquals(0, exec(CASH, "open", "[\"cb1\"]").getInt("innerCode"));
        toPage.clear();
        exec(CASH, "CDMDispense", "[\"cb2\",1,3]");
        assertTrue(toPage.toString(), toPage.get(0).startsWith("javascript:hermesNative.callbackFromNative('cb2',[null,"));
        assertEquals(200, service.getCashAmount());
    }

    @Test
    public void cassetteIdsOfTheAtmServiceAreAnswered() throws Exception {
        installAtmService();

        exec(CASH, "open", "[\"cb1\"]");
        JSONObject data = exec(CASH, "CDMGetCassetteID", "[]").getJSONObject("data");
        exec(CASH, "close", "[\"cb2\"]");
        assertEquals(1, data.getInt("nCassettes"));
        assertTrue(data.toString(), data.getJSONArray("pCassetteID").getString(0).contains("nID=1, cID=null, cCurrency=CNY"));
    }

    @Test
    public void atmServiceAskedBeforeItConnectsAnswersNotBound() {
        com.dorsaza.upos.sdk.atm.cashservice.system.CNMD050 system =
                new com.dorsaza.upos.sdk.atm.cashservice.system.CNMD050(RuntimeEnvironment.getApplication());
        assertEquals(-2, system.getDevStatus(null));
        assertEquals(-2, system.getSNR("1", 0, null));
        assertEquals("", system.operateSystem("f", "d"));
    }

    @Test
    public void refusedCardRequestLeavesTheSlotFreeForTheNext() throws Exception {
        exec(APP, "start", "[\"cb1\",{\"businessId\":\"99999998\"}]");
        assertEquals(4, exec(CARD_READER, "acquireCardAsync", "[\"cb2\",[{\"type\":\"MAGCARD\",\"slot\":\"ICC1\"}]]")
                .getInt("innerCode"));
        device.iccCardReader.place(new StandInIccCardReader.Card("CPUCARD", new byte[] {0x3B, 0x68}, null, null));
        assertEquals(0, exec(CARD_READER, "acquireCardAsync", "[\"cb3\",[{\"type\":\"CPUCARD\",\"slot\":\"ICC1\"}],"
                + "{\"timeout\":30}]").getInt("innerCode"));
        assertTrue(sent(), sent().contains("('cb3',[null,{\"type\":\"CPUCARD\",\"slot\":\"ICC1\""));
    }
}
