package com.weltetia.union.dependency;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for a dependency that the union SDK asks of its host app (the app and the SDK's own
 * defaults in DefaultDependencies implement it).
 */
public interface IJumpDispatchCallBack {
    void openUrl(Context context, String url);
    void jump(Context context, String url, String serverParams, Bundle b, String referUrl);
}
