package com.dorsaza.upos.sdk.printer.template;

import com.dorsaza.upos.sdk.ResultListener;
import com.dorsaza.upos.sdk.exception.SdkException;

import org.json.JSONObject;

/**
 * Renders a template to a bitmap; the result arrives later through the listener, not as a return
 * value.
 */
public interface PrinterTemplate extends ResultListener {

	/**
	 * 打印模板
	 * @param content 模板名或模板内容
	 * @param data    数据内容
	 * @param width   打印宽度
	 * @param height  打印高度
	 * @param listener 打印结果回调
	 * @throws SdkException  参数错误异常
	 */
	void print(String content, JSONObject data, int width, int height,
               OnBitmapListener listener) throws SdkException;
}
