// Stand-in for Tencent's X5 (TBS) ValueCallback: the answer of a script run in the page.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
