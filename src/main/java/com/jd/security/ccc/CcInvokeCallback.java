package com.jd.security.ccc;

/**
 * The answer to one ICc.invoke: the result bytes, or an error code with its message.
 */
public interface CcInvokeCallback {
    void onSuccess(byte[] result);

    void onError(int code, String message);
}
