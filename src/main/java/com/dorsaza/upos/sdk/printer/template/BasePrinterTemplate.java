/*
 * Renders an HTML print template into a bitmap through a hidden WebView. print checks its
 * arguments, then initWebView builds a BitmapRenderer and an invisible WebView attached to the
 * Activity's decor view, and the subclass's loadContent loads the page. When the page finishes, a
 * delayed message to the shared handler polls the WebView's width and content height, retrying
 * briefly, and passes the density-scaled size to the renderer, which draws and converts the page
 * off the UI thread and reports the bitmap through the listener.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebViewClient;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;
import com.dorsaza.upos.sdk.exception.SdkException;

import org.json.JSONObject;

/**
 * 模板页面，根据标签规则加载模板，并渲染打印图片
 * 
 *
 */
public abstract class BasePrinterTemplate implements PrinterTemplate {
	
	public Context context;
	public WebView webView;
	public FrameLayout container;
	public BitmapRenderer renderer;
	
	public static int loadMessageId = 0x01;
	/**
	 * Display density, set by initWebView; it multiplies the WebView's content height into view
	 * pixels.
	 */
	public float scale = 0.0f;
	public int delayMillis = 50;
	/**
	 * Counts consecutive polls that found no size; reset to 0 once a size is accepted, so the next
	 * render polls afresh.
	 */
	public int retryCount = 0;
	
	// 打印页面加载完成后，尽早获取页面高度，以提高渲染效率
	// 此处采取延时获取的方式
	public Handler handler = new Handler() { 
		// The no-argument Handler runs on the looper of the thread that constructs the template,
		// and it reads webView and renderer, so a message must only arrive after initWebView.
		@Override
		public void handleMessage(Message msg) {  
			if (msg.what == loadMessageId) {
				int w = webView.getWidth();
				int contentHeight = webView.getContentHeight();
				
				// Example: content height 600 at density 2.0 gives h = 1200.
				int h = (int) (contentHeight * scale);

				//重试获取宽高超过8次，则默认宽为1，高按缩放比例计算
				if (contentHeight <= 0 || w <= 0){
					// Up to 8 further polls, each delayMillis (50 ms) apart, about 400 ms in all,
					// before falling back.
					if (retryCount < 8){
						sendEmptyMessageDelayed(loadMessageId, delayMillis);
						retryCount++;
						return;
					} else {
						// Fallback size is 1 pixel wide and as tall as the density, e.g. 1x2 at
						// density 2.0; rendering still goes ahead.
						w = 1;
						h = (int) (1 * scale);
					}
				}
				retryCount = 0;
				renderer.setTargetSize(w, h);
				renderer.startRender();
			}
		}
	};
	
	/**
	 * 构造函数
	 * @param context  上下文
	 */
	public BasePrinterTemplate(Context context) {
		this.context = context;
	}
	
	/**
	 * 新建WebView容器，与父容器关联
	 * @param width  宽度
	 * @param height 高度
	 * @return WebView对象
	 */
	public final WebView createWebView(int width, int height) {
		WebView webView = new WebView(context);
		FrameLayout.LayoutParams lp;
		if (width > 0 && height > 0) { // width>0, height>0
			lp = new FrameLayout.LayoutParams(width, height);
		} else if (width > 0) {  // width>0, height<=0
			lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
		} else if (height > 0) {// width<=0, height>0
			// Without a width the view falls back to 382 pixels, the same default initWebView
			// gives the renderer as print width.
			lp = new FrameLayout.LayoutParams(382, height);
		} else {  // width<=0, height<=0
			lp = new FrameLayout.LayoutParams(382, FrameLayout.LayoutParams.WRAP_CONTENT);
		}
		
		//添加左边距和上边距
		lp.setMargins(2, 180, 0, 0);
		
		webView.setLayoutParams(lp);
		webView.setVisibility(View.INVISIBLE);
		// The context must be an Activity or this cast throws ClassCastException; the invisible
		// WebView is added to the decor view so it lays out and draws without showing.
		container = (FrameLayout)((Activity) context).getWindow().getDecorView();
		container.addView(webView);		
		return webView;
	}
	
	/**
	 * 初始化WebView
	 * @param width  宽度
	 * @param height 高度
	 * @param l      渲染结果回调
	 */
	public final void initWebView(int width, int height, OnBitmapListener l) {
		renderer = BitmapRenderer.newInstance();
		
		// 启用整页绘制，使WebView绘制页面全部内容而非仅可见区域
		WebView.enableSlowWholeDocumentDraw();
		if (width > 0) {
			renderer.setPrintWidth(width);
		} else {
			renderer.setPrintWidth(382);
		}
		
		scale = context.getResources().getDisplayMetrics().density;
		// Only the width is scaled by density: width 382 at density 2.0 gives a 764-pixel view,
		// while height passes unchanged and printWidth stays 382.
		webView = createWebView((int)(width*scale), height);
		renderer.setWebView(webView);
		renderer.setListener(l);
		
		// Page completion starts the size polling; the first poll comes delayMillis after
		// onPageFinished.
		ShooterWebviewInstrumentation.setWebViewClient(webView,new ShooterWebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				//延时获取页面宽高
				handler.sendEmptyMessageDelayed(loadMessageId, delayMillis);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// nothing
			}
		});
		
		// disable the vertical scroll and horizontal scroll
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		//不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// setting default coding "utf-8"
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		// 设置WebView属性，能够执行JavaScript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.setDrawingCacheEnabled(true);
	}
	
	/**
	 * 加载模板页面内容
	 * @param content 模板名或模板内容
	 * @param data    数据内容
	 */
	public abstract void loadContent(String content, JSONObject data);

	@Override
	public void print(String content, JSONObject data, int width, int height,
                      OnBitmapListener l) throws SdkException {
		// content and listener are required; data may be null and a zero or negative width or
		// height selects the defaults above.
		if (content == null || l == null) {
			throw new SdkException();
		}
		// initWebView must run first because loadContent loads into the webView field it creates.
		initWebView(width, height, l);
		loadContent(content, data);
	}
	
}
