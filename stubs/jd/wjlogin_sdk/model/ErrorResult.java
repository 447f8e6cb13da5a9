// Stand-in for the JD login SDK (wjlogin) result model: a request that did not reach an answer
// (no service, bad input on the client side), with the SDK's error code, message and cause.
package jd.wjlogin_sdk.model;

public class ErrorResult {
    private final int errorCode;
    private final String errorMsg;
    private final Exception exception;

    public ErrorResult(int errorCode, String errorMsg, Exception exception) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.exception = exception;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Exception getException() {
        return exception;
    }
}
