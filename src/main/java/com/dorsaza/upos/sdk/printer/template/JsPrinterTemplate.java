/*
 * Loads the content string directly as an HTML document, with the asset www folder as base so
 * relative scripts, styles and images resolve there.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.content.Context;

import org.json.JSONObject;

/**
 * JS模板页面，根据标签规则加载模板，并渲染打印图片
 * 
 */
public class JsPrinterTemplate extends BasePrinterTemplate {
	
	public static String assetBaseUrl = "file:///android_asset/www/";
	
	/**
	 * 构造函数
	 * @param mContext  上下文
	 */
	public JsPrinterTemplate(Context mContext) {
		super(mContext);
	}
	
	@Override
	public void loadContent(String content, JSONObject data) {
		webView.loadDataWithBaseURL(assetBaseUrl, content, "text/html", "utf-8", null);		
	}
}
