package com.weltetia.union.dependency;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for a dependency that the union SDK asks of its host app (the app and the SDK's own
 * defaults in DefaultDependencies implement it).
 */
public interface IMtaUtils {
    void reportException(Context context, String pin, String appVersion, String deviceInfo, Object fbplus, String buildId, String eventCategory, String eventAction, Bundle extra);
}
