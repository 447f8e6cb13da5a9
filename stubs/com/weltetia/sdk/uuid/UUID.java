package com.weltetia.sdk.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the maker's device-uuid SDK: a random id made once per install and kept in the
 * app's SharedPreferences "weltetia_uuid" (and, when the request asks, in a file beside them, which
 * is read back first), so every read gives the same id until the app data is cleared.
 */
public class UUID {

    private static final String PREFS = "weltetia_uuid";

    public static synchronized String readDeviceUUIDBySync(Request request) {
        Context context = request.context.getApplicationContext();
        File file = new File(context.getFilesDir(), "device_uuid");
        String uuid = null;
        if (request.fileCacheEnabled && file.isFile()) {
            try {
                uuid = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            } catch (Exception ignored) {
            }
        }
        if (uuid == null || uuid.isEmpty()) {
            uuid = read(context, "device_uuid");
        }
        if (request.fileCacheEnabled && !file.isFile()) {
            try {
                Files.write(file.toPath(), uuid.getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
        return uuid;
    }

    public static String readDeviceUUIDBySync(Context context) {
        return readDeviceUUIDBySync(new Request.Builder().setContext(context).build());
    }

    public static synchronized String readInstallationId(Context context) {
        return read(context.getApplicationContext(), "installation_id");
    }

    private static String read(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        if (value == null) {
            value = java.util.UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, value).commit();
        }
        return value;
    }
}
