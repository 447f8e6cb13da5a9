/*
 * Connects to the device's privacy sandbox, installs or finds a protected app (PA), and sends it
 * numbered commands. connectSandbox gets an ISandbox through a content provider and registers an
 * event listener. On the sandbox's init event the listener installs the APK at installPath. The
 * install callback then connects to the PA, and the connect callback stores paInterface and
 * watches for its death to trigger a reconnect. The binder references are static and shared by
 * every instance, and isReady only reports whether paInterface is set. invoke runs every command
 * on commandExecutor; each goes through invokeBatch, which runs a batch under batchLock and waits
 * for each answer in turn.
 */
package com.jd.security.ccc;

import android.content.ContentProviderClient;
import android.content.Context;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.jd.security.tee.IPACallback;
import com.jd.security.tee.IPAInterface;
import com.oplus.privacysandbox.CalleeInfo;
import com.oplus.privacysandbox.IConnectCallback;
import com.oplus.privacysandbox.IEventListener;
import com.oplus.privacysandbox.IInstallCallback;
import com.oplus.privacysandbox.ISandbox;
import com.oplus.privacysandbox.PAInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class OppoPvm implements ICc {
    public final String tag = OppoPvm.class.getSimpleName();
    /**
     * Failure code that IInstallCallback.b treats as "already installed", looking up the existing
     * PA instead of failing.
     */
    public final int alreadyInstalledCode = 0x10004;
    /**
     * connectLock serializes connectSandbox; batchLock serializes invokeBatch, so two batches
     * never interleave their commands on the PA.
     */
    public static final Object connectLock = new Object();
    public static final Object batchLock = new Object();
    public static final Object lock = new Object();

    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * One worker with a queue of 100 keeps commands in submission order; once the queue is full,
     * execute throws RejectedExecutionException under the default abort policy.
     */
    public static final ExecutorService commandExecutor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100));
    /**
     * A single thread with a SynchronousQueue and DiscardPolicy drops any reconnect request that
     * arrives while one is already running, instead of queueing it.
     */
    public static final ExecutorService callbackExecutor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.SECONDS, new SynchronousQueue<>(), new ThreadPoolExecutor.DiscardPolicy());

    public static IEventListener eventListener = null;
    public static ISandbox sandbox = null;
    public static IPAInterface paInterface = null;
    public static String installPath = "";
    public Context context = null;

    @Override
    public boolean isReady() {
        return paInterface != null;
    }

    @Override
    public void invoke(CcInvokeCallback cb, int command, byte[] bytes) {
        if (command == 0x10000) {
            submitPostProcess(cb, bytes);
        } else if (command == 0x30000 || command == 0x20000 || command == 0x40000) {
            submitReport(cb, command, bytes);
        } else {
            commandExecutor.execute(() -> invokeSingle(command, bytes, cb));
        }
    }


    /**
     * Each PA reply is the hex text made by invokeOnPa.onStepOne, parsed back to an int: "ff"
     * gives 255, and "ffffffff" parses as the long 4294967295, which the cast turns into -1.
     */
    private void invokeBatchReport(int command, byte[] params, CcInvokeCallback cb) {
        // freshness query followed by the five consecutive report commands
        byte[][] result = invokeBatch(
                new int[]{1, command, command + 1, command + 2, command + 3, command + 4},
                new byte[][]{{}, params, params, params, params, params});
        // invokeBatch returns an empty array on any failure, so any length other than 6 means the
        // batch did not complete.
        if (result.length != 6) {
            cb.onError(-65536, "failed to invokeBatch 0x" + Integer.toHexString(command));
            return;
        }
        final JSONObject object = new JSONObject();
        try {
            object.put("freshness", (int) Long.parseLong(new String(result[0], StandardCharsets.UTF_8), 16));
            object.put("flowAppRisk", (int) Long.parseLong(new String(result[1], StandardCharsets.UTF_8), 16));
            object.put("flowToolRisk", (int) Long.parseLong(new String(result[2], StandardCharsets.UTF_8), 16));
            object.put("flowFraudRisk", (int) Long.parseLong(new String(result[3], StandardCharsets.UTF_8), 16));
            object.put("flowDeviceFeature", (int) Long.parseLong(new String(result[4], StandardCharsets.UTF_8), 16));
            object.put("flowAppRiskExtra", (int) Long.parseLong(new String(result[5], StandardCharsets.UTF_8), 16));
        } catch (Exception e) {
            cb.onError(-65536, "json construction exception: " + e.getMessage());
            return;
        }
        cb.onSuccess(object.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Output is "oppo|" + params + "|" + the five hex replies joined without separators. For
     * example, params "abc" and replies "1","2a","0","0","3" give "oppo|abc|12a003".
     */
    private void postProcess(byte[] params, CcInvokeCallback cb) {
        byte[][] result = invokeBatch(
                new int[]{1, 0x10000, 0x10001, 0x10002, 0x10003},
                new byte[][]{{}, params, params, params, params});
        if (result.length == 0) {
            cb.onError(-65536, "failed to invokeBatch POST_PROCESS_COMMAND");
            return;
        }
        byte[] prefix = "oppo|".getBytes(StandardCharsets.UTF_8);
        byte[] bundle = Util.concat(result);
        byte[] finalBytes = Util.concat(new byte[][]{prefix, params, "|".getBytes(StandardCharsets.UTF_8), bundle});
        cb.onSuccess(finalBytes);
    }

    private void invokeSingle(int command, byte[] params, CcInvokeCallback cb) {
        byte[][] result = invokeBatch(new int[]{command}, new byte[][]{params});
        if (result.length != 1) {
            cb.onError(-65536, "failed to invokeBatch 0x" + Integer.toHexString(command));
        } else {
            cb.onSuccess(result[0]);
        }
    }

    /**
     * Clearing the three static references makes isReady report false and keeps later calls off
     * the dead binder. Reconnection happens only if a context has been stored, and an interrupted
     * sleep is swallowed before reconnecting anyway.
     */
    private void resetAndReconnect(CcCallback ccCb) {
        paInterface = null;
        eventListener = null;
        sandbox = null;
        try {
            TimeUnit.MILLISECONDS.sleep(100);
        } catch (Exception e) {
            new StringBuilder().append("sleep exception: ").append(e.getMessage());
        }
        if (installPath != null && context != null) {
            connectSandbox(ccCb, context);
        }
    }

    /**
     * Calls "getSdk" on the privacy sandbox provider and wraps the returned "sdk" binder as the
     * ISandbox. The provider client is closed in finally whether or not the call succeeds, and
     * each failure reports -65529 and returns false.
     */
    public boolean bindSandbox(Context ctx, CcCallback ccCallback) {
        try {
            final ContentProviderClient provider = ctx.getContentResolver()
                    .acquireUnstableContentProviderClient("com.oplus.privacysandbox.provider");
            if (provider == null) {
                ccCallback.onFailure(-65529, "failed to get contentProviderClient");
                return false;
            }
            try {
                final Bundle bundle = provider.call("getSdk", null, null);
                if (bundle == null) {
                    ccCallback.onFailure(-65529, "empty bundle");
                    return false;
                }
                sandbox = ISandbox.Stub.asInterface(bundle.getBinder("sdk"));
            } finally {
                provider.close();
            }
        } catch (Exception e) {
            ccCallback.onFailure(-65529, "exception to call provider: " + e);
            return false;
        }
        return true;
    }

    public final IConnectCallback createConnectCallback(CcCallback cb) {
        return new IConnectCallback.Stub() {
            @Override
            public void C2(CalleeInfo provider, int code, String message) {
                cb.onFailure(code, message);
            }

            @Override
            public void G1(CalleeInfo callee, IBinder binder) {
                // When the PA process dies, the recipient restarts the whole bind, install and
                // connect chain through scheduleReconnect.
                final IBinder.DeathRecipient recipient = () -> onPaDied(cb);
                try {
                    // linkToDeath throws if the binder is already dead; that case is reported
                    // through C2 with -65522, and paInterface stays unset.
                    binder.linkToDeath(recipient, 0);
                } catch (Exception e) {
                    C2(callee, -65522, "PA binder is already dead: " + e.getMessage());
                    return;
                }
                // paInterface is set before onReady, so a caller reacting to onReady already sees
                // isReady as true.
                paInterface = IPAInterface.Stub.asInterface(binder);
                cb.onReady();
            }

            @Override
            public void Y0(CalleeInfo callee) {
                cb.onFailure(-65529, "pa is dead");
            }

            private void onPaDied(CcCallback ccCb) {
                scheduleReconnect(ccCb);
            }
        };
    }

    /**
     * L3 runs after a successful install and connects to the PA by its label; b handles install
     * errors.
     */
    public final IInstallCallback createInstallCallback(CcCallback cb) {
        final IConnectCallback connectCallback = createConnectCallback(cb);
        return new IInstallCallback.Stub() {
            @Override
            public void L3(PAInfo paInfo) {
                try {
                    sandbox.connect(paInfo.label, "com.jd.security.tee.pa", "com.jd.security.tee.IPAInterface", connectCallback);
                } catch (RemoteException e) {
                    // A RemoteException goes through b with -65522, which is not
                    // alreadyInstalledCode, so it reaches onFailure directly.
                    b(-65522, "failed connection");
                } catch (Exception e) {
                    cb.onFailure(-65529, e.getMessage());
                }
            }

            @Override
            public void b(int code, String extra) {
                if (code != alreadyInstalledCode) {
                    cb.onFailure(code, extra);
                    return;
                }
                new StringBuilder().append("pa has already been installed: ").append(extra);
                try {
                    // With a null filter the query lists installed PAs; the first one whose
                    // packageName matches is connected through L3, and if none match the result is
                    // -65521.
                    final List<PAInfo> list = sandbox.queryPAInfo(null);
                    if (list != null) {
                        for (PAInfo paInfo : list) {
                            new StringBuilder().append("found appId: ").append(paInfo.label).append(", paId: ").append(paInfo.packageName)
                                    .append(", version: ").append(paInfo.versionName);
                            if (Objects.equals(paInfo.packageName, "com.jd.security.tee.pa")) {
                                L3(paInfo);
                                return;
                            }
                        }
                    }
                    cb.onFailure(-65521, "jdpa is not found");
                } catch (RemoteException e) {
                    cb.onFailure(-65522, "failed to query pa info");
                } catch (Exception e) {
                    cb.onFailure(-65529, e.getMessage());
                }
            }
        };
    }

    public IEventListener createEventListener(CcCallback cb) {
        final IInstallCallback installCallback = createInstallCallback(cb);
        return new IEventListener.Stub() {
            @Override
            public void onEvent(int type, String message) {
                new StringBuilder().append("event occurred: 0x").append(Integer.toHexString(type)).append(", ").append(message);
                // only the sandbox SDK initialisation event triggers the PA install
                if (type != 4097) {
                    return;
                }
                // A non-empty message on the init event counts as a failed initialisation, so
                // nothing is installed.
                if (message != null && !message.isEmpty()) {
                    cb.onFailure(-65529, message);
                    return;
                }
                // installPath must name a readable APK; if it cannot be opened, open throws
                // FileNotFoundException, which is reported as -65530. The descriptor is closed
                // after install returns.
                final File apk = new File(installPath);
                try (ParcelFileDescriptor pfd = ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY)) {
                    sandbox.install(pfd, installCallback);
                } catch (IOException e) {
                    cb.onFailure(-65530, e.getMessage());
                } catch (RemoteException e) {
                    cb.onFailure(-65522, e.getMessage());
                }
            }
        };
    }

    /**
     * Returns as soon as the listener is registered; readiness comes later through onReady or
     * onFailure. eventListener is stored only after registration succeeds.
     */
    public void connectSandbox(CcCallback ccCallback, Context context) {
        synchronized (connectLock) {
            if (!bindSandbox(context, ccCallback)) {
                return;
            }
            try {
                final IEventListener listener = createEventListener(ccCallback);
                sandbox.registerEventListener(listener);
                eventListener = listener;
            } catch (RemoteException e) {
                ccCallback.onFailure(-65522, e.getMessage());
            } catch (Exception e) {
                ccCallback.onFailure(-65536, e.getMessage());
            }
        }
    }

    /**
     * The PA answers asynchronously through IPACallback. onStepOne turns the int result into
     * lowercase hex text for onSuccess, and onStepTwo passes its int to onError as the error code.
     */
    public void invokeOnPa(CcInvokeCallback cb, int type, byte[] params) {
        if (paInterface == null) {
            cb.onError(-65529, "empty mISandbox");
            return;
        }
        try {
            final IPACallback callback = new IPACallback.Stub() {
                @Override
                public void onStepOne(int result) {
                    final byte[] resultBytes = Integer.toHexString(result).getBytes(StandardCharsets.UTF_8);
                    cb.onSuccess(resultBytes);
                }

                @Override
                public void onStepTwo(int result) {
                    cb.onError(result, "invoke pa error");
                }
            };
            paInterface.submitData(callback, type, params);
        } catch (RemoteException e) {
            cb.onError(-65522, e.getMessage());
        } catch (Exception e) {
            cb.onError(-65529, e.getMessage());
        }
    }

    public void submitReport(CcInvokeCallback cb, int command, byte[] params) {
        try {
            // If the executor rejects the task, for example with a full queue, the caller gets
            // -65524 instead of an exception.
            commandExecutor.execute(() -> invokeBatchReport(command, params, cb));
        } catch (Exception e) {
            cb.onError(-65524, e.getMessage());
        }
    }

    public void submitPostProcess(CcInvokeCallback cb, byte[] params) {
        try {
            commandExecutor.execute(() -> postProcess(params, cb));
        } catch (Exception e) {
            cb.onError(-65524, e.getMessage());
        }
    }

    /**
     * All or nothing: if the arrays differ in length, any command errors, or any command gives no
     * answer within its wait, the result is an empty array. For example, with three commands where
     * the second times out, the loop moves on to the third, count ends at 2, and the empty array
     * is returned.
     */
    public byte[][] invokeBatch(int[] commands, byte[][] params) {
        synchronized (batchLock) {
            if (commands.length != params.length) {
                return new byte[0][0];
            }
            // The four-byte inner arrays are placeholders; each is replaced by that command's
            // reply.
            final byte[][] result = new byte[commands.length][4];
            final AtomicBoolean error = new AtomicBoolean(false);
            final AtomicInteger count = new AtomicInteger(0);
            for (int i = 0; i < commands.length; ++i) {
                final int index = i;
                final ConditionVariable condition = new ConditionVariable();
                invokeOnPa(new CcInvokeCallback() {
                    @Override
                    public void onSuccess(byte[] r) {
                        result[index] = r;
                        count.incrementAndGet();
                        condition.open();
                    }

                    @Override
                    public void onError(int c, String m) {
                        new StringBuilder().append("inside batch invoke, errorCode: 0x").append(Integer.toHexString(c))
                                .append(", message: ").append(m);
                        error.set(true);
                        condition.open();
                    }
                }, commands[i], params[i]);
                // wait up to 5 seconds for each command's answer
                condition.block(5000);
                // Only an explicit error stops the loop early; a timeout leaves error false, so
                // the later commands still run.
                if (error.get()) {
                    break;
                }
            }
            final int currentCount = count.get();
            if (error.get() || currentCount != commands.length) {
                new StringBuilder().append("invokeBatch result: ").append(error.get()).append(", ").append(currentCount);
                return new byte[0][0];
            }
            return result;
        }
    }

    public void scheduleReconnect(CcCallback ccCb) {
        // After CcManager is released, the PA reference is dropped and no reconnect is attempted.
        if (!CcManager.isReleased()) {
            callbackExecutor.execute(() -> resetAndReconnect(ccCb));
        } else {
            paInterface = null;
        }
    }

}
