/*
 * Carries a response's code, message and body as public, mutable fields.
 */
package com.selroza.risk.jdcn.common.network.httpclient;

public class JDCNHttpResponse {
    public String message;
    public int code;
    public String body;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
