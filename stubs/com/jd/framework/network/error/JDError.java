// Stand-in for the maker's network framework (com.jd.framework.network.error, an AAR): a failed
// request, carrying its cause.
package com.jd.framework.network.error;

public class JDError extends Exception {
    public JDError(Throwable cause) {
        super(cause);
    }
}
