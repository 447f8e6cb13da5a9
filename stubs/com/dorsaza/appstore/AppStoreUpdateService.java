package com.dorsaza.appstore;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.garvanex.update.IAppUpdate;
import com.garvanex.update.IUpdateCallback;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the terminal's app store service (action com.dorsaza.appstore.action.OPEN_API_UPDATE,
 * a host app). It answers the update check from the store server it is given: GET
 * storeUrl?packName=… gives the store's newest version of the app as JSON (404: the store has no
 * such app); a versionCode above the installed one answers 1 with that JSON, otherwise 0.
 * Download and install are the store's own work on the terminal and are not reproduced: they
 * answer failure (6 download failed, 12 install failed).
 */
public class AppStoreUpdateService extends IAppUpdate.Stub {

    private final Context context;
    private final String storeUrl;
    private final OkHttpClient client = new OkHttpClient();

    public AppStoreUpdateService(Context context, String storeUrl) {
        this.context = context;
        this.storeUrl = storeUrl;
    }

    @Override
    public void checkUpdate(final String packName, final IUpdateCallback cb) {
        // The callback runs on this worker thread, unlike a callback from a service in another
        // process, which arrives on one of the app's binder threads.
        new Thread(() -> {
            int status;
            String body = null;
            try {
                HttpUrl url = HttpUrl.get(storeUrl).newBuilder().addQueryParameter("packName", packName).build();
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    body = response.body() == null ? null : response.body().string();
                    if (response.code() == 404) {
                        status = 14;
                    } else if (!response.isSuccessful()) {
                        status = -1;
                    } else {
                        long latest = new JSONObject(body).optLong("versionCode", 0);
                        PackageInfo installed = context.getPackageManager().getPackageInfo(packName, 0);
                        status = latest > installed.getLongVersionCode() ? 1 : 0;
                    }
                }
            } catch (Exception e) {
                status = -1;
            }
            try {
                cb.onUpdateStatus(packName, status, status == 1 ? body : null);
            } catch (Exception ignored) {
            }
        }, "appstore-check").start();
    }

    @Override
    public void queryUpdateInfo(String packName, String callingPackage, String callingPackageSign, IUpdateCallback cb) {
        checkUpdate(packName, cb);
    }

    @Override
    public int installPackage(String packName, String callingPackage, String callingPackageSign, String filePath, IUpdateCallback cb) {
        answer(cb, packName, 12);
        return 12;
    }

    @Override
    public void startDownload(String packName, String callingPackage, String callingPackageSign, boolean silentMode, IUpdateCallback cb) {
        answer(cb, packName, 6);
    }

    @Override
    public int performUpdate(String packName, String callingPackage, String callingPackageSign, boolean silentMode, boolean silentInstall, IUpdateCallback cb) {
        answer(cb, packName, 6);
        return 6;
    }

    @Override
    public int queryVersion(String packName, String callingPackage, String callingPackageSign, String ticket, boolean fromCache, IUpdateCallback cb) {
        try {
            return (int) context.getPackageManager().getPackageInfo(packName, 0).getLongVersionCode();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void ignoreUpdate(String packName, boolean forever, IUpdateCallback cb) {
    }

    @Override
    public void reportStatus(String packName, String result, IUpdateCallback cb) {
    }

    @Override
    public void cancelDownload(String packName, IUpdateCallback cb) {
        answer(cb, packName, 8);
    }

    private static void answer(IUpdateCallback cb, String packName, int status) {
        try {
            cb.onUpdateStatus(packName, status, null);
        } catch (Exception ignored) {
        }
    }
}
