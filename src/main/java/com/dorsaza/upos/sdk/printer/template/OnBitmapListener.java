package com.dorsaza.upos.sdk.printer.template;

import android.graphics.Bitmap;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * 渲染结果回调接口
 * 
 */
public interface OnBitmapListener extends ResultListener {
	/**
	 * 渲染结束
	 * @param bitmap  渲染结果图片
	 */
	void onBitmapReady(Bitmap bitmap);
}
