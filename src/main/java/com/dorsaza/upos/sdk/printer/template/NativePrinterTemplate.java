/*
 * Loads a named template page from the templates asset folder, URL-encoding the name and, when
 * data is not null, appending its JSON text as an encoded data query parameter. Example: name
 * receipt with data {"a":1} loads receipt.html?data=%7B%22a%22%3A1%7D.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.content.Context;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 本地标签模板，根据标签规则加载模板，并渲染打印图片
 * 
 *
 */
public class NativePrinterTemplate extends  BasePrinterTemplate {

	public static String templateBaseUrl = "file:///android_asset/templates/";
	
	/**
	 * 构造函数
	 * @param mContext  上下文
	 */
	public NativePrinterTemplate(Context mContext) {
		super(mContext);
	}
	
	@Override
	public void loadContent(String content, JSONObject data) {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			sb.append("?data=" + URLEncoder.encode(data.toString()));
		}
		String url = templateBaseUrl + URLEncoder.encode(content) 
				+ ".html" + sb;
		webView.loadUrl(url);
	}	

}
