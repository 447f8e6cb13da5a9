/*
 * Callback that passes one int result code for a multi-app print.
 */
package com.dorsaza.upos.sdk.multipleAppPrinter;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * 多应用打印回调
 */
public interface OnMultiAppPrintResultListener extends ResultListener {
	public void onPrintResult(int result);

}
