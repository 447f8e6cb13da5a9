// Stand-in for the JMA security SDK callback: the result of checking the app id at init.
package com.jd.stat.common.callback;

public interface JmaCallback {
    void onCheckAppIdResult(String s);
}
