// Stand-in for the maker's light HTTP toolkit (com.weltetia.lib.light_http_toolkit, an AAR): a
// request's answer; a(error, message) is the failure callback under the name its callers use.
package com.weltetia.lib.light_http_toolkit.http;

public interface RequestCallback {
    void onSuccess(String data);

    void a(Throwable error, String message);
}
