/*
 * Checked exception for a failure to create an SSL socket; it keeps the underlying cause.
 */
package com.weltetia.jdpush_new.ssl;

public class SSLSocketException extends Exception {
    public SSLSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
