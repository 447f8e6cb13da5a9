/*
 * Declares what a host app must supply to the union library: app id, app key, uuid and an
 * IMtaUtils reporter. Its static helpers give default values that an implementation can return.
 */
package com.jd.fs.idoga.union.provider;

import android.content.Context;
import android.os.Bundle;

import com.weltetia.union.dependency.IMtaUtils;

public interface UnionDependencyProvider {
    String getAppId();

    String getAppKey();

    String getUuid();

    IMtaUtils getMtaUtils();

    static String emptyValue(UnionDependencyProvider provider) {
        return EMPTY;
    }

    static IMtaUtils createMtaUtils(UnionDependencyProvider provider) {
        // Each call creates a new reporter whose reportException does nothing with its arguments.
        return new IMtaUtils() {
            @Override
            public void reportException(Context context, String eventCode, String eventName, String eventId, Object reserved,
                          String campaignId, String groupLabel, String scrollStatus, Bundle extraParams) {
            }
        };
    }

    /**
     * Interface fields are implicitly public static final, so EMPTY is one shared constant.
     */
    String EMPTY = "";
}
