package com.weltetia.union.dependency;

import android.content.Context;
import java.util.HashMap;

/**
 * Stand-in for a dependency that the union SDK asks of its host app (the app and the SDK's own
 * defaults in DefaultDependencies implement it).
 */
public interface IAdvertUtils {
    void dispatch(Context context, HashMap<String, String> params);
}
