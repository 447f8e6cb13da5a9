// Stand-in for the maker's location SDK (com.weltetia.common.lbs.jdlocation, an AAR): why no fix came.
package com.weltetia.common.lbs.jdlocation;

public class JDLocationError {
    private final String msg;

    JDLocationError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
