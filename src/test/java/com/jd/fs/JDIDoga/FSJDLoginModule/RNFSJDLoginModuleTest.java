/*
 * Exercises the login bridge module under Robolectric against a login service seeded with one
 * account. Before each test, setUp starts the base-info SDK, builds a new context and module, adds
 * the account and calls initSDK. The tests then drive login, SMS-code and login-info calls through
 * a promise that only records what it was resolved with, and read "code" and "data" from the
 * resulting maps. The third test boots MainActivity to reach the app's live React context,
 * captures the calls made into JS, and checks the risk module's fingerprint and the messages it
 * emits.
 */
package com.jd.fs.JDIDoga.FSJDLoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.jd.fs.app.idoga.MainActivity;
import com.jd.fs.app.idoga.MainApplication;
import com.jd.fs.app.idoga.risk.FsJdRiskHandleModule;
import com.jd.stat.security.jma.JMA;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.BaseInfoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jd.wjlogin_sdk.common.WJLoginService;

@RunWith(RobolectricTestRunner.class)
public class RNFSJDLoginModuleTest {
    private ReactApplicationContext context;
    private RNFSJDLoginModule module;

    /** Keeps what a promise was resolved with. */
    static class Result extends com.facebook.react.bridge.PromiseImpl {
        /**
         * Holds whatever the last resolve call passed; it stays null if the module never resolves.
         */
        Object value;

        Result() {
            // Both callbacks are null; resolve is overridden, so the resolve callback is never
            // reached.
            super(null, null);
        }

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        /**
         * Throws ClassCastException if the module resolved with something other than a map, and
         * returns null if it never resolved.
         */
        ReadableMap map() {
            return (ReadableMap) value;
        }
    }

    @Before
    public void setUp() {
        // The device facts that the login SDK is given come from the base-info SDK, which the
        // app starts (BaseInfoHelper.initBaseInfo).
        BaseInfo.init(new BaseInfoConfig.Builder().setContext(RuntimeEnvironment.getApplication()).build(), true);
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        module = new RNFSJDLoginModule(context);
        // The arguments are the username, password, pin and phone that the tests below use:
        // "carol" logs in, "jd_carol" is the expected pin, and the phone receives SMS codes.
        WJLoginService.addAccount("carol", "pw-carol", "jd_carol", "13900000002");
        module.initSDK("1234");
    }

    /**
     * Arguments alternate between key and value, so login("type", "PASSWORD") sends {type:
     * PASSWORD}; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private ReadableMap login(String... kv) {
        WritableMap param = Arguments.createMap();
        for (int i = 0; i < kv.length; i += 2) {
            param.putString(kv[i], kv[i + 1]);
        }
        Result r = new Result();
        module.jdLogin(param, r);
        return r.map();
    }

    private ReadableMap info() {
        Result r = new Result();
        module.getJDLoginInfo(r);
        // The pin sits in the nested "data" map of the resolved result, not at its top level.
        return r.map().getMap("data");
    }

    @Test
    public void passwordLoginGivesThePinUntilExit() {
        // A wrong password is expected to give -1003, and an empty username -1001.
        assertEquals(-1003, login("type", "PASSWORD", "username", "carol", "password", "bad").getInt("code"));
        assertEquals(-1001, login("type", "PASSWORD", "username", "", "password", "pw-carol").getInt("code"));
        // Spaces around the right password must not stop the login: the expected code is 0.
        assertEquals(0, login("type", "PASSWORD", "username", "carol", "password", " pw-carol ").getInt("code"));
        assertEquals("jd_carol", info().getString("pin"));
        module.exitJDLogin();
        // After the logout call the pin reads as an empty string, not as null.
        assertEquals("", info().getString("pin"));
    }

    @Test
    public void smsCodeSignsInOnce() {
        WritableMap ask = Arguments.createMap();
        ask.putString("type", "PHONE_LOGIN");
        ask.putString("phone", "13900000002");
        Result sent = new Result();
        module.getJdMsgCode(ask, sent);
        assertEquals(60, sent.map().getMap("data").getInt("expireTime"));
        // The code is taken from the service's inbox for that phone, which is where the previous
        // call delivered it.
        String code = WJLoginService.smsInbox("13900000002");
        assertEquals(0, login("phone", "13900000002", "code", code).getInt("code"));
        assertEquals("jd_carol", info().getString("pin"));
        // Sending the same code a second time gives -1090, so each code signs in only once.
        assertEquals(-1090, login("phone", "13900000002", "code", code).getInt("code"));
    }

    @Test
    public void riskMessagesReachJsAndFingerprintIsComputed() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ReactContext app = ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        List<Object> events = new ArrayList<>();
        // Collects the first argument of every call into JS; the assertion below expects these to
        // be the emitted event names.
        app.getCatalystInstance().setJSReceiver(new CatalystInstance.JSReceiver() {
            @Override
            public void callFunction(String module, String method, Object[] args) {
                events.add(args[0]);
            }

            @Override
            public void invokeCallback(int callbackId, Object[] args) {
            }
        });
        FsJdRiskHandleModule risk = (FsJdRiskHandleModule) app.getCatalystInstance().getNativeModule("FSRiskHandleModule");
        Result fp = new Result();
        risk.getUnionFingerprint(fp);
        // The union fingerprint is a JSON string whose "jmafinger" field must equal the SDK's soft
        // fingerprint for the same context.
        assertTrue(((String) fp.value).contains("\"jmafinger\":\"" + JMA.getSoftFingerprint(app) + "\""));
        Result answer = new Result();
        risk.verifyRiskRequest("{}", answer);
        // Exactly two messages are expected once both the fingerprint call and the risk request
        // have run.
        assertEquals(Arrays.asList("onJdRiskLoginHandleMessage", "onJdRiskLoginHandleMessage"), events);
    }
}
