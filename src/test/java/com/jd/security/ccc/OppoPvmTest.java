/*
 * Drives OppoPvm through a test ISandbox binder returned by a content provider registered under
 * the privacy-sandbox authority. connect writes a three-byte package file and points
 * OppoPvm.installPath at it. It then calls connectSandbox and waits for onReady. invoke sends one
 * command to the PA and collects its success or error into the shared outcome array. The first
 * test installs the PA; the second starts with a matching PA already listed. Each PA command
 * returns a fixed integer taken from a map.
 */
package com.jd.security.ccc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;


import com.jd.security.tee.IPACallback;
import com.jd.security.tee.IPAInterface;
import com.oplus.privacysandbox.CalleeInfo;
import com.oplus.privacysandbox.IConnectCallback;
import com.oplus.privacysandbox.IEventListener;
import com.oplus.privacysandbox.IInstallCallback;
import com.oplus.privacysandbox.ISandbox;
import com.oplus.privacysandbox.PAInfo;
import com.oplus.privacysandbox.PAInfoFilter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** OppoPvm against a stand-in of the privacy-sandbox service and of the TEE PA it installs. */
@RunWith(RobolectricTestRunner.class)
public class OppoPvmTest {

    /** The PA: answers each command from the values it holds, an unknown one with step two. */
    static class Pa extends IPAInterface.Stub {
        /**
         * Command to reported value. A command without an entry is answered through onStepTwo with
         * -7.
         */
        final Map<Integer, Integer> answers = new HashMap<>();

        @Override
        public void submitData(IPACallback callback, int command, byte[] params) throws android.os.RemoteException {
            // Only the command is looked up; params are not read.
            Integer answer = answers.get(command);
            if (answer == null) {
                callback.onStepTwo(-7);
            } else {
                callback.onStepOne(answer);
            }
        }
    }

    /** The sandbox: keeps the PAs installed from a readable file and connects to them. */
    static class Sandbox extends ISandbox.Stub {
        /**
         * Returned as the live list by queryPAInfo, so an install made during connect shows up in
         * later queries.
         */
        final List<PAInfo> installed = new ArrayList<>();
        /**
         * One PA object, handed over on every successful connect.
         */
        final Pa pa = new Pa();

        @Override
        public List<PAInfo> queryPAInfo(PAInfoFilter filter) {
            // The filter is ignored, and every listed PA is returned.
            return installed;
        }

        @Override
        public boolean install(ParcelFileDescriptor file, IInstallCallback callback) throws android.os.RemoteException {
            // The three-byte file written by connect has a size of 3 and passes; an empty file is
            // refused with -3.
            if (file.getStatSize() <= 0) {
                callback.b(-3, "empty package");
                return false;
            }
            // While any PA is listed, install is refused with 0x10004 and nothing is added.
            if (!installed.isEmpty()) {
                callback.b(0x10004, "already installed");
                return false;
            }
            PAInfo info = new PAInfo();
            // This package name and label are the pair that connect later matches against
            // packageName and appId.
            info.packageName = "com.jd.security.tee.pa";
            info.label = "jdpa";
            installed.add(info);
            callback.L3(info);
            return true;
        }

        @Override
        public boolean verify(ParcelFileDescriptor file) {
            // verify and checkPackage answer false for any input.
            return false;
        }

        @Override
        public boolean checkPackage(String packageName) {
            return false;
        }

        @Override
        public boolean connect(String appId, String packageName, String token, IConnectCallback callback) throws android.os.RemoteException {
            // Succeeds only when both the package name and the label equal the requested
            // packageName and appId. G1 then delivers the PA binder.
            for (PAInfo info : installed) {
                if (info.packageName.equals(packageName) && info.label.equals(appId)) {
                    callback.G1(new CalleeInfo(), pa);
                    return true;
                }
            }
            // No match is reported through C2 with -5.
            callback.C2(new CalleeInfo(), -5, "no such PA");
            return false;
        }

        @Override
        public void initialize(IConnectCallback callback) {
        }

        @Override
        public void registerEventListener(IEventListener listener) throws android.os.RemoteException {
            // Event 4097 fires synchronously inside the registration call, before it returns.
            listener.onEvent(4097, null);
        }
    }

    /**
     * Static because Robolectric builds the provider itself; connect assigns it before creating
     * the provider.
     */
    static Sandbox sandbox;

    public static class SandboxProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle bundle = new Bundle();
            // The bundle is built for every method, but only getSdk gets it back; other methods
            // get null.
            bundle.putBinder("sdk", sandbox.asBinder());
            return "getSdk".equals(method) ? bundle : null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Slot 0 holds the last success as UTF-8 text, and slot 1 holds the last error as "code
     * message". Neither is cleared between calls unless a test does it.
     */
    private final String[] outcome = new String[2];

    private OppoPvm connect(Sandbox box) throws Exception {
        sandbox = box;
        // Registers the provider under this authority, so the sandbox lookup reaches the binder
        // above.
        Robolectric.buildContentProvider(SandboxProvider.class).create("com.oplus.privacysandbox.provider");
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "pa.apk");
        // Non-empty content, so the sandbox accepts the install.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        OppoPvm.installPath = apk.getPath();
        OppoPvm pvm = new OppoPvm();
        pvm.context = context;
        CountDownLatch ready = new CountDownLatch(1);
        pvm.connectSandbox(new CcCallback() {
            @Override
            public void onReady() {
                ready.countDown();
            }

            @Override
            public void onFailure(int code, String message) {
                outcome[1] = code + " " + message;
            }
        }, context);
        // Checks that no failure had been reported by the time connectSandbox returned.
        assertNull(outcome[1]);
        // Waits up to one second for onReady, then also requires isReady.
        assertTrue(ready.await(1, TimeUnit.SECONDS) && pvm.isReady());
        return pvm;
    }

    private String[] invoke(OppoPvm pvm, int command, String params) throws Exception {
        CountDownLatch done = new CountDownLatch(2);
        pvm.invoke(new CcInvokeCallback() {
            @Override
            public void onSuccess(byte[] result) {
                outcome[0] = new String(result, StandardCharsets.UTF_8);
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                outcome[1] = code + " " + message;
                done.countDown();
            }
        }, command, params.getBytes(StandardCharsets.UTF_8));
        // a second answer would count down again; wait a little for it
        done.await(500, TimeUnit.MILLISECONDS);
        // The await result is not checked. The caller gets the shared array itself, whatever it
        // holds after at most 500 ms.
        return outcome;
    }

    @Test
    public void installsThePaAndRunsThePostProcessBatch() throws Exception {
        Sandbox box = new Sandbox();
        // Commands 0x10000 to 0x10003 answer 1 to 4, and command 1 answers 0xff.
        for (int c = 0; c <= 3; c++) {
            box.pa.answers.put(0x10000 + c, c + 1);
        }
        box.pa.answers.put(1, 0xff);
        OppoPvm pvm = connect(box);
        // Exactly one entry, so connect installed the PA once.
        assertEquals(1, box.installed.size());
        String[] r = invoke(pvm, 0x10000, "ab");
        // The expected text joins a prefix, the params "ab", and the answers in order: ff from
        // command 1, then 1, 2, 3, 4 from 0x10000 to 0x10003.
        assertEquals("oppo|ab|ff1234", r[0]);
        assertNull(r[1]);
    }

    @Test
    public void alreadyInstalledPaIsFoundAndAReportAnswersOnce() throws Exception {
        Sandbox box = new Sandbox();
        // Pre-listed with the same package and label, so the connection should be found without
        // installing; any install would be refused with 0x10004.
        PAInfo other = new PAInfo();
        other.packageName = "com.jd.security.tee.pa";
        other.label = "jdpa";
        box.installed.add(other);
        // Commands 0x20000 to 0x20004 answer 0 to 4, and command 1 answers 9.
        for (int c = 0; c <= 4; c++) {
            box.pa.answers.put(0x20000 + c, c);
        }
        box.pa.answers.put(1, 9);
        OppoPvm pvm = connect(box);
        String[] r = invoke(pvm, 0x20000, "x");
        // The assertions tie freshness to command 1's answer (9) and flowAppRiskExtra to 0x20004's
        // answer (4).
        assertEquals(9, new JSONObject(r[0]).getInt("freshness"));
        assertEquals(4, new JSONObject(r[0]).getInt("flowAppRiskExtra"));
        // an answer of ten or more comes as hex text and is read as hex, with no error beside the success
        outcome[0] = null;
        box.pa.answers.put(0x20002, 0xab);
        r = invoke(pvm, 0x20000, "x");
        // 0xab is 171. The field follows 0x20002's answer, which was 2 before.
        assertEquals(0xab, new JSONObject(r[0]).getInt("flowFraudRisk"));
        // Slot 1 was never cleared, so null also shows that neither connect nor either invoke
        // reported an error.
        assertNull(r[1]);
    }
}
