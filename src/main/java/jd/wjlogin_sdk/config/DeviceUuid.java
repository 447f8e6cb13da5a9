/*
 * Creates one random UUID on the first construction and shares it, through the static field, with
 * every later instance.
 */
package jd.wjlogin_sdk.config;

import android.content.Context;

import java.util.UUID;

public class DeviceUuid {
    protected static UUID uuid;

    public UUID getUuid() {
        return uuid;
    }

    public DeviceUuid(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuid.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each generating a UUID.
                if (uuid == null) {
                    try {
                        uuid = UUID.randomUUID();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
