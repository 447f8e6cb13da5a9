/*
 * Exercises the POS SDK managers against a StandInDeviceService bound under Robolectric. It covers
 * login through BaseSystemManager, bitmap printing, a swiped magnetic card and plain-key
 * triple-DES on the pin pad. It also covers reconnect and logout handling in DeviceServiceAction,
 * a call made before the service connects, and an ID-card APDU passed through the binder proxy.
 * bind installs a fresh service before each test, and most tests log in first.
 */
package com.dorsaza.upos.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.base.SetBeeperModeAction;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.DesKeyEntity;
import com.dorsaza.upos.sdk.pinpad.EncryptTypeEnum;
import com.dorsaza.upos.sdk.pinpad.PinPadManager;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;
import com.dorsaza.upos.sdk.printer.GrayLevelEnum;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.system.BeeperModeEnum;
import com.dorsaza.upos.uapi.device.reader.id.IdAPDUCmd;
import com.dorsaza.upos.uapi.device.reader.id.IdCardReader;
import com.dorsaza.upos.uapi.device.reader.id.OnSearchIdCardListener;
import com.dorsaza.upos.uservice.StandInDeviceService;

import java.util.Collections;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The POS SDK managers as their callers use them, with the device-service stand-in bound. */
@RunWith(RobolectricTestRunner.class)
public class PosDeviceServiceTest {
    private StandInDeviceService service;
    private Application app;

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        service = new StandInDeviceService();
        shadowOf(app).setComponentNameAndServiceForBindService(StandInDeviceService.COMPONENT, service);
    }

    /**
     * Polls up to 200 times, 10 ms apart, idling the main looper each time, until a callback
     * replaces the -99 sentinel. After about two seconds the caller still sees -99 and its assert
     * fails.
     */
    private static void await(AtomicInteger status) throws InterruptedException {
        for (int i = 0; i < 200 && status.get() == -99; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int login() throws Exception {
        // -99 marks that no answer has arrived yet, because login reports its status only through
        // the callback.
        AtomicInteger status = new AtomicInteger(-99);
        // The service records the app id 99999998 as the logged-in app, and the print test checks
        // this.
        BaseSystemManager.getInstance().login(app, null, "99999998", status::set);
        shadowOf(Looper.getMainLooper()).idle();
        await(status);
        return status.get();
    }

    @Test
    public void loginThenPrintBitmapWithGrayLevel() throws Exception {
        assertEquals(0, login());
        assertEquals("99999998", service.getLoggedInApp());

        PrinterManager printer = new PrinterManager();
        assertEquals(0, printer.initPrinter());
        // The service records the bitmap's width and height (384 by 120) together with the gray
        // level 5 set from LEVEL_5.
        assertEquals(0, printer.setBitmap(Bitmap.createBitmap(384, 120, Bitmap.Config.ARGB_8888)));
        printer.setGrayLevel(GrayLevelEnum.LEVEL_5);
        AtomicInteger code = new AtomicInteger(-99);
        printer.startPrint(code::set);
        await(code);
        assertEquals(0, code.get());
        assertEquals(1, service.printer.getPrinted().size());
        assertEquals(384, service.printer.getPrinted().get(0).width);
        assertEquals(120, service.printer.getPrinted().get(0).height);
        assertEquals(5, service.printer.getPrinted().get(0).grayLevel);

        BaseSystemManager.getInstance().logout();
        assertEquals(null, service.getLoggedInApp());
        try {
            printer.startPrint(code::set);
            throw new AssertionError("printed while logged out");
        } catch (SdkException expected) {
        }
    }

    @Test
    public void swipedCardIsReadBackWithItsTracks() throws Exception {
        assertEquals(0, login());
        AtomicReference<CardInfoEntity> card = new AtomicReference<>();
        AtomicInteger ret = new AtomicInteger(-99);
        // Waits for a magnetic card on the swipe slot with a timeout of 30, and the callback
        // stores both the card info and the return code. The swipe is made only after the read has
        // started.
        new CardSlotManager().readCard(EnumSet.of(CardSlotTypeEnum.SWIPE), EnumSet.of(CardTypeEnum.MAG_CARD), 30,
                (r, info) -> { card.set(info); ret.set(r); }, Collections.emptyMap());
        // The first two swipe arguments come back as track 1 and track 2.
        service.magCardReader.swipe("B6225880000000001^TEST^2512", "6225880000000001=2512", "");
        await(ret);
        assertEquals(0, ret.get());
        assertEquals("6225880000000001=2512", card.get().getTrack2());
        assertEquals("B6225880000000001^TEST^2512", card.get().getTrack1());
    }

    /**
     * Turns each pair of hex digits into one byte. For example, "0AFF" gives {10, -1}, because
     * 0xFF casts to -1. An odd trailing digit is dropped by the integer halving.
     */
    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void pinPadKeyLoadThenEncryption() throws Exception {
        assertEquals(0, login());
        PinPadManager pinPad = new PinPadManager();
        assertEquals(0, pinPad.initPedModule(PinPadTypeEnum.INNER));
        // The three-key TDEA example of NIST SP 800-67 (Rev. 1, appendix B).
        DesKeyEntity keyEntity = new DesKeyEntity();
        keyEntity.setKeyIndex(3);
        // The 48 hex digits make a 24-byte key for slot 3.
        keyEntity.setKeyData(hex("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123"));
        keyEntity.setKeyType(0);
        byte[] plain = "The qufck brown fox jump".getBytes();
        byte[] cipher = hex("A826FD8CE53B855FCCE21C8112256FE668D5C05DD9B6B900");

        DesEntity des = new DesEntity();
        des.setEncryptType(EncryptTypeEnum.TDES);
        des.setInput(plain);
        // The plaintext and ciphertext are both 24 bytes, that is, three 8-byte blocks, so the
        // output is expected to match the input length.
        des.setInputLen(plain.length);
        assertEquals(0, pinPad.desEncryptByPlainKey(keyEntity, des, true));
        assertArrayEquals(cipher, des.getOutput());

        des = new DesEntity();
        des.setEncryptType(EncryptTypeEnum.TDES);
        des.setInput(cipher);
        des.setInputLen(cipher.length);
        // Decrypting with the same key entity must restore the original bytes.
        assertEquals(0, pinPad.desDecryptByPlainKey(keyEntity, des, false));
        assertArrayEquals(plain, des.getOutput());
    }

    @Test
    public void serviceDroppingAgainAfterItCameBackLogsOut() throws Exception {
        assertEquals(0, login());
        DeviceServiceAction action = DeviceServiceAction.getInstance();
        // Simulates the binder dropping and returning. After the reconnect, the action logs in
        // again on its own, and the loop waits up to about two seconds for that.
        action.connection.onServiceDisconnected(StandInDeviceService.COMPONENT);
        action.connection.onServiceConnected(StandInDeviceService.COMPONENT, service);
        for (int i = 0; i < 200 && action.getState() != DeviceServiceAction.ServiceState.LOGINED; i++) {
            Thread.sleep(10);
        }
        // A second drop after that re-login must leave the state LOGOUTED.
        action.connection.onServiceDisconnected(StandInDeviceService.COMPONENT);
        assertEquals(DeviceServiceAction.ServiceState.LOGOUTED, action.getState());
    }

    @Test
    public void beepBeforeTheServiceConnectsFailsAsAServiceCall() throws Exception {
        // The main looper is not idled after init, and the beep is expected to fail with
        // CallServiceException because the service has not connected yet.
        DeviceServiceAction.init(app, null, "99999998", status -> { });
        try {
            new SetBeeperModeAction(BeeperModeEnum.NORMAL).execute(null);
            throw new AssertionError("beeped without an engine");
        } catch (CallServiceException expected) {
        }
    }

    @Test
    public void idCardApduAnswerReachesTheCallersCommand() throws Exception {
        IdCardReader.Stub reader = new IdCardReader.Stub() {
            public int searchCard(OnSearchIdCardListener listener, int timeout) {
                return 0;
            }

            public void stopSearch() {
            }

            public int transmitApdu(IdAPDUCmd cmd) {
                cmd.response[0] = (byte) 0x90;
                return 2;
            }
        };
        // The proxy is given the stub directly as its remote, so transmitApdu runs through the
        // proxy code into the stub in-process. The stub's write to cmd.response must show up in
        // the caller's command object.
        IdCardReader.Stub.Proxy proxy = new IdCardReader.Stub.Proxy();
        proxy.remote = reader;
        IdAPDUCmd cmd = new IdAPDUCmd();
        assertEquals(2, proxy.transmitApdu(cmd));
        assertEquals((byte) 0x90, cmd.response[0]);
    }

    @Test
    public void logoutBeforeTheServiceConnectsEndsTheLogin() {
        DeviceServiceAction.init(app, null, "99999998", status -> { });
        DeviceServiceAction action = DeviceServiceAction.getInstance();
        // Login and then logout happen before any connection, so the state ends LOGOUTED and the
        // pending connection is unbound once.
        action.execute("login");
        action.execute("logout");
        assertEquals(DeviceServiceAction.ServiceState.LOGOUTED, action.getState());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
