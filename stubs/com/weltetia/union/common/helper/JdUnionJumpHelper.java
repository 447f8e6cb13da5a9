// Stand-in for the union (affiliate advertising) SDK's jump helper. The SDK resolves a union link
// through the maker's union service, which is not here: a jump fails through the host's callback.
package com.weltetia.union.common.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.union.common.config.JdUnionBase;
import com.weltetia.union.dependency.IJumpDispatchCallBack;

public final class JdUnionJumpHelper {
    private JdUnionJumpHelper() {
    }

    /** Answers through callBack.openUrl (a failure with its message): never initialised, no url, or no union service. */
    public static void dispatchJump(Activity activity, String referUrl, Bundle bundle, boolean isFromMInside,
                                    int coldOrHot, IJumpDispatchCallBack callBack) {
        if (!JdUnionBase.isInited()) {
            callBack.openUrl(activity, "union sdk not initialized");
        } else if (bundle == null || TextUtils.isEmpty(bundle.getString("url"))) {
            callBack.openUrl(activity, "url is empty");
        } else {
            callBack.openUrl(activity, "union service unreachable");
        }
    }
}
