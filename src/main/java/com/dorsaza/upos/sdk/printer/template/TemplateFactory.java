/*
 * Maps each TemplateClass constant to a template: JS to the inline-HTML loader and NATIVE to the
 * named-asset loader. A null kind makes the switch throw NullPointerException.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.content.Context;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 模板生成工厂
 * 
 */
public class TemplateFactory implements SdkResultMarker {

	/**
	 * 模板种类
	 * 
	 */
	public static enum TemplateClass implements SdkResultMarker {
		/**
		 * js模板
		 */
		JS,
		/**
		 * 本地标签模板
		 */
		NATIVE
	}

	/**
	 * 生成模板对象
	 * @param clz      模板种类
	 * @param context  上下文
	 * @return 模板对象
	 */
	public static PrinterTemplate create(TemplateClass clz, Context context) {
		BasePrinterTemplate template = null;
		switch (clz) {
			case JS:
				template = new JsPrinterTemplate(context);
				break;
			case NATIVE:
				template = new NativePrinterTemplate(context);
				break;
			default:
				break;
		}
		return template;
	}
}
