/*
 * Forwards error reports to one reporter held in a static field and logs each report first when
 * debug logging is on. A report reaches the reporter only after setErrorReporter has stored a
 * non-null reporter and setEnabled(true) has been called; otherwise it is dropped.
 */
package com.jd.stat.security;

import com.jd.stat.IErrorReporter;
import com.jd.stat.common.utils.Logger2;

public class ErrorReportBridge {

	private static IErrorReporter errorReporter;

	private static boolean enabled;

	/**
	 * 设置错误上报
	 *
	 * @param errorReporter 错误上报
	 */

	public static void setErrorReporter(IErrorReporter errorReporter) {
		ErrorReportBridge.errorReporter = errorReporter;
	}

	/**
	 * 是否开启错误上报
	 *
	 * @param enable true-开启错误上报 false-关闭错误上报
	 */

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	/**
	 * 错误上报
	 *
	 * @param code       错误码
	 * @param errorMsg   错误信息
	 * @param function   模块
	 * @param exceptInfo 异常信息
	 */

	public static void reportError(int code, String errorMsg, String function, String exceptInfo) {
		if (Logger2.DEBUG) {
			Logger2.error("JDMob.Security.ErrorReportBridge", "JMA report error: type:" + code + " " +
					"function:" + function + " msg:" + errorMsg + " exceptInfo:" + exceptInfo);
		}
		// Copying the field into a local means the null check and the call use the same reporter,
		// even if another thread replaces it in between.
		IErrorReporter errorReporter = ErrorReportBridge.errorReporter;
		if (null != errorReporter && enabled) {
			try {
				errorReporter.reportError(code, errorMsg, function, exceptInfo);
			} catch (Throwable throwable) {
				Logger2.error("JDMob.Security.ErrorReportBridge", throwable);
			}
		}
	}
}
