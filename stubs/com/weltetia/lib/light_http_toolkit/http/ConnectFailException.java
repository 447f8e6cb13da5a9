// Stand-in for the maker's light HTTP toolkit (an AAR): the server could not be reached.
package com.weltetia.lib.light_http_toolkit.http;

import java.io.IOException;

public class ConnectFailException extends IOException {
    public ConnectFailException(Throwable cause) {
        super(cause);
    }
}
