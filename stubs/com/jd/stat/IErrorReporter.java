// Stand-in for the JMA security SDK's error-report hook (com.jd.stat.IErrorReporter), which the
// host hands to ErrorReportBridge.setErrorReporter.
package com.jd.stat;

public interface IErrorReporter {

    void reportError(int code, String errorMsg, String function, String exceptInfo);
}
