/*
 * Instrumentation hooks that app code calls to time its startup, such as attachBaseContext and
 * individual methods, and to upload the results. Each hook acts only in the main process. It takes
 * the calling class and method from frame 3 of the current stack trace and passes them to
 * StartUpTimeRecorder. upload hands off to StartUpReporter.
 */
package com.jd.sentry;

import android.content.Context;

import com.jd.sentry.performance.startup.StartUpReporter;
import com.jd.sentry.performance.startup.StartUpTimeRecorder;
import com.jd.sentry.util.Log;
import com.jd.sentry.util.ProcessUtil;

public class SentryTimeWatcher {

	public static void markAppAttachBaseContextData(Context context,
			long attachBaseContextRecordTime) {


	    if (ProcessUtil.isMainProcess(context)) {
            // On Android, index 3 of this trace is the method that called this hook, so calling
            // the hook through a helper would record the helper instead.
            String classNameHook = Thread.currentThread().getStackTrace()[3].getClassName();
            String methodNameHook = Thread.currentThread().getStackTrace()[3].getMethodName();
            StartUpTimeRecorder.getInstance().markAttachBaseContext(classNameHook, methodNameHook, attachBaseContextRecordTime);
        }

	}

	/**
	 * 在方法结束前埋桩 用于计算方法耗时 方法名和方法所在类路径自动获取不需要手动填
	 */
	public static void recordMethodTimeEnd(Context context) {
	    if (ProcessUtil.isMainProcess(context)) {
	        String classNameHook = Thread.currentThread().getStackTrace()[3]
	                .getClassName();
	        String methodNameHook = Thread.currentThread().getStackTrace()[3]
	                .getMethodName();
	        recordMethodTimeEnd(classNameHook, methodNameHook);
	    }

	}

	/**
	 * 在方法开始前埋桩 用于计算方法耗时 方法名和方法所在类路径自动获取不需要手动填
	 */
	public static void recordMethodTimeStart(Context context) {
	    if (ProcessUtil.isMainProcess(context)) {
            String classNameHook = Thread.currentThread().getStackTrace()[3].getClassName();
            String methodNameHook = Thread.currentThread().getStackTrace()[3].getMethodName();
            recordMethodTimeStart(classNameHook, methodNameHook);
        }

	}

	private static void recordStageTimeEnd(String stageName) {
	}

	private static void recordStageTimeStart(String stageName) {
	}

	/**
	 * 上报数据
	 */
	public static void upload(Context context) {
        // The message is logged in every process, but only the main process uploads.
        Log.i("> upload method ...");
	    if (ProcessUtil.isMainProcess(context)) {
            StartUpReporter.getInstance().upload();
        }
	}

	/**
	 * Logs and forwards; the public overloads have already resolved the names from the stack.
	 */
	private static void recordMethodTimeEnd(String className, String method) {
		Log.i("recordMethodTimeEnd, class: " + className + ", method: "
				+ method);
		StartUpTimeRecorder.getInstance().recordMethodTimeEnd(className, method);
	}

	private static void recordMethodTimeStart(String className, String method) {
		Log.i("recordMethodTimeStart, class: " + className + ", method: "
				+ method);
		StartUpTimeRecorder.getInstance().recordMethodTimeStart(className, method);
	}

}
