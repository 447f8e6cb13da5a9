/*
 * Each public method builds a callback whose overridden status and progress methods post to the
 * listener through MAIN, then passes it to bind together with the store call to make. bind asks
 * the callback to bind the store service and runs the call once the service object arrives. Any
 * bind or call failure is reported as RESULT_SERVICE_UNAVAILABLE through onCheckResult, for
 * download and install as well. Only the check unbinds itself after answering; download and
 * install keep their binding.
 */
package com.garvanex.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Update check, download and install of an app through the terminal's app store service
 * (IAppUpdate, bound by IUpdateCallbackImpl). The store's answers reach the listener on the main
 * thread; the binding is released once the check has answered.
 */
public class UpdateHelper {

    /**
     * Sent through onCheckResult with a null AppJson whenever binding fails or the store call
     * throws.
     */
    public static final int RESULT_SERVICE_UNAVAILABLE = -1;

    /**
     * Every listener call posted through this Handler runs on the main thread, whichever thread
     * the store callback arrives on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void checkUpdate(Context context, final String packName, final UpdateListener listener) {
        final IUpdateCallbackImpl callback = new IUpdateCallbackImpl(context) {
            @Override
            public void onUpdateStatus(String pkg, final int status, final String msg) {
                // Unbinds before posting, so the check's binding ends at its first status answer.
                unbindUpdateService();
                MAIN.post(() -> listener.onCheckResult(status, new AppJson(msg)));
            }
        };
        bind(callback, listener, appUpdate -> appUpdate.checkUpdate(packName, callback));
    }

    public static void download(Context context, final String appKey, final String packName, final boolean force,
                                final boolean silentInstall, final UpdateListener listener) {
        final IUpdateCallbackImpl callback = stateCallback(context, listener);
        bind(callback, listener, appUpdate -> appUpdate.performUpdate(packName, callback.context.getPackageName(),
                appKey, force, silentInstall, callback));
    }

    public static void install(Context context, final String appKey, final String packName, final UpdateListener listener) {
        final IUpdateCallbackImpl callback = stateCallback(context, listener);
        bind(callback, listener, appUpdate -> appUpdate.installPackage(packName, callback.context.getPackageName(),
                appKey, null, callback));
    }

    private static IUpdateCallbackImpl stateCallback(Context context, final UpdateListener listener) {
        return new IUpdateCallbackImpl(context) {
            @Override
            public void onUpdateStatus(String pkg, final int status, String msg) {
                MAIN.post(() -> listener.onStateChanged(status));
            }

            @Override
            public void onDownloadProgress(String pkg, final int totalSize) {
                MAIN.post(() -> listener.onProgress(totalSize));
            }
        };
    }

    private interface StoreCall {
        void run(IAppUpdate appUpdate) throws RemoteException;
    }

    private static void bind(final IUpdateCallbackImpl callback, final UpdateListener listener, final StoreCall call) {
        callback.bindUpdateService(appUpdate -> {
            try {
                // A null service is turned into a RemoteException so that it takes the same
                // failure path as a failed call.
                if (appUpdate == null) {
                    throw new RemoteException("no app store service");
                }
                call.run(appUpdate);
            } catch (RemoteException e) {
                MyLog.log("app store call failed: " + e);
                callback.unbindUpdateService();
                // This failure is reported directly on the thread that delivered the service, not
                // posted through MAIN.
                listener.onCheckResult(RESULT_SERVICE_UNAVAILABLE, null);
            }
        });
        // bindRet is read right after bindUpdateService returns; when it is false the service
        // callback never comes, so the failure is posted here instead.
        if (!callback.bindRet) {
            MAIN.post(() -> listener.onCheckResult(RESULT_SERVICE_UNAVAILABLE, null));
        }
    }
}
