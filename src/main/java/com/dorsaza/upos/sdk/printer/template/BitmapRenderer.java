/*
 * Turns a drawn WebView page into monochrome printer data and a decoded bitmap. startRender runs a
 * RenderTask on the thread pool: it draws the WebView into an RGB_565 bitmap on the main thread,
 * scales it to printWidth keeping the aspect ratio, and under lock convertBitmap packs it to 1-bit
 * rows, wraps them as a BMP through BmpEncoder, decodes that BMP into the result bitmap and
 * reparses it into column bytes in bmpData. onPostExecute hands the result to the listener, then
 * recycles it, destroys the WebView and clears the buffers.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

public class BitmapRenderer {

	// 渲染结果图片
	public Bitmap bitmap = null;
	public WebView webView;
	/**
	 * Stride (padded row width in pixels) times bitmap height, set by convertBitmap.
	 */
	public int pixelCount = 0;
	public byte[] rawBuffer;
	/**
	 * 1-bit rows, stride/8 bytes each, most significant bit leftmost, filled by packPixels.
	 */
	public byte[] monoData;
	/**
	 * Set by toBmpPixels: rows rotated into 8-pixel column bytes, or null when parsing fails.
	 */
	public byte[] bmpData;
	// 打印图片宽和高
	public int targetWidth;
	public int targetHeight;
	public int bitmapWidth;
	public int bitmapHeight;

	/**
	 * Image width and height rounded up to multiples of 8 by toBmpPixels.
	 */
	public int paddedWidth = 0;
	public int paddedHeight = 0;
	/**
	 * Row width in pixels padded to a 32-bit boundary; e.g. 382 gives (382+31)/32*4*8 = 384.
	 */
	public int stride;
	// 实际打印图片宽度
	public int printWidth = 0;
	public OnBitmapListener listener;
	// 同步对象
	public Object lock = new Object();
	
	/**
	 * 实例化并初始化图片渲染器实例
	 * @return 图片渲染器
	 */
	public synchronized static BitmapRenderer newInstance() {
		return new BitmapRenderer();
	}
	
	/**
	 * 设置打印宽度（实际默认值：382）
	 * @param printWidth 打印宽度
	 */
	public void setPrintWidth(int printWidth) {
		this.printWidth = printWidth;
	}
	
	
	/**
	 * 设置待渲染内容容器
	 * @param webView  WebView对象
	 */
	public void setWebView(WebView webView) {
		this.webView = webView;
	}
	
	/**
	 * 设置渲染结果回调接口
	 * @param l  渲染结果回调接口
	 */
	public void setListener(OnBitmapListener l) {
		this.listener = l;
	}
	
	/**
	 * 设置打印图片宽度高度
	 * @param width  宽度
	 * @param height 高度
	 */
	public void setTargetSize(int width, int height) {
		this.targetWidth = width;
		this.targetHeight = height;
	}
	
	/**
	 * 释放图片资源和引用对象
	 */
	public final void release() {
		// Called in onPostExecute under lock after the result is delivered; by then the bitmap
		// field has been cleared, so the delivered bitmap is not recycled here.
		recycleBitmap(bitmap);
		if (bmpData != null) {
			bmpData = null;
		}
		if (monoData != null) {
			monoData = null;
		}
		if (rawBuffer != null) {
			rawBuffer = null;
		}
		System.gc();
	}
	
	/**
	 * 释放图片资源
	 * @param bitmap 图片
	 */
	public final void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}
	
	/**
	 * Flips every bit in place, swapping set and clear pixels.
	 */
	public final void invertBytes(byte[] bytes) {
		for (int index = 0; index < bytes.length; index++) {
			bytes[index] = (byte) (~bytes[index]);
		}
	}
	/**
	 * Little-endian read, the byte order of BMP headers; e.g. bytes 7E 01 00 00 give 382.
	 */
	public final int readInt32(byte[] buffer, int start) {
		return ((int)buffer[start + 3] & 0xFF) << 24
				| ((int)buffer[start + 2] & 0xFF) << 16
				| ((int)buffer[start + 1] & 0xFF) << 8
				| ((int)buffer[start] & 0xFF);
	}
	
	public final int readInt16(byte[] buffer, int start) {
		return ((int)buffer[start + 1] & 0xFF) << 8
				| ((int)buffer[start] & 0xFF);
	}
	
	/**
	 * Converts row-major 1-bit data into column bytes: each output byte holds 8 stacked pixels of
	 * one column, bit 0 the top row of the band, band b starting at index width*b. width and
	 * height must be multiples of 8. Example: pixel (10, 3) reads bit 0x20 of data[1 + 3*width/8]
	 * and sets bit 0x08 of buffer[10].
	 */
	public final byte[] rotateBits(byte[] data, int width, int height) {
		int width_8div = width / 8;
		byte[] buffer = new byte[width_8div * height];
		for (int x = 0; x < width; x++) {
			int x_width_8div = x / 8;
	        /*
	         * the x remainder 8 prints how many bit to shift byte.
	         */
	        int inByteOffset = (x & 7);
	        for (int y = 0; y < height; y++) {
	        	byte b = (byte)((data[x_width_8div + (y * width_8div)]
	        			& (0x80 >>> inByteOffset)) != 0 ? 1 << (y & 7) : 0);
	        	buffer[width * (y / 8) + x] |= b;
	        }
	    }
		return buffer;
	}
	
	/**
	 * Encodes monoData as a BMP and decodes it as ALPHA_8 into the bitmap field, which becomes the
	 * render result, then parses the same bytes back; it returns null unless the signature is BM,
	 * compression is 0 and depth is at most 1 bit.
	 */
	public final byte[] toBmpPixels(Bitmap bitmap) {
		byte[] buffer = new BmpEncoder().encode(monoData,
				bitmap.getWidth(), bitmap.getHeight());
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
		
		this.bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opt);
		int width  = 0;
		int height = 0;

		Reference<Bitmap> weakReference = new WeakReference<Bitmap>(this.bitmap);
		this.bitmap = null;
		this.bitmap = weakReference.get();

		InputStream input = new BufferedInputStream(
								new ByteArrayInputStream(buffer));
		try {
			// 14-byte file header and 40-byte info header, as BmpEncoder writes them.
			byte[] header = new byte[14];
			byte[] info   = new byte[40];
			// read header
			input.read(header, 0, 14);
			String tip = new String(header, 0, 2, "GBK");
			if (tip.equals("BM") == false) {
				return null;
			}
			input.read(info, 0, 40);
			// Width at offset 4 and height at offset 8 of the info header; e.g. width 382 pads to
			// 384.
			width = this.readInt32(info, 4);
			height = this.readInt32(info, 8);
			paddedWidth = (width + 7) / 8 * 8;
			paddedHeight = (height + 7) / 8 * 8;
			int compression = this.readInt32(info, 16);
			if (compression != 0) {
				return null;
			}
			int bits = this.readInt16(info, 14);
			if (bits > 1) {
				return null;
			}
			// BMP row length padded to 4 bytes; for width 382 it is 48, equal to strideSize, so
			// each copy takes one whole row.
			int lineBytes = (width * bits + 31) / 32 * 4;
			int strideSize = paddedWidth / 8;
			int strideImageSize = strideSize*height;
			buffer = new byte[paddedHeight * strideSize];
			int ds = 0;
			boolean flag = true;
			// 读取调色板首字节，据此填充背景并决定是否反色
			input.read(buffer, 0, 8);
			byte first = buffer[0];
			if (first == (byte)0xFF) {
				flag = false;
			}
			Arrays.fill(buffer, (byte) ~first);
			byte[] bb = new byte[lineBytes];
			// BMP行数据自下而上存放
			for (int rowIndex = 0; rowIndex < height; ++rowIndex) {
				input.read(bb, 0, lineBytes);
				// File rows run bottom-up, so file row r lands at image row height-1-r; rows from
				// height to paddedHeight keep the fill.
				ds = rowIndex + 1;
				System.arraycopy(bb, 0, buffer, (strideImageSize - ds*strideSize), strideSize);
			}
			if (flag) {
				invertBytes(buffer);
			}
			buffer = rotateBits(buffer, paddedWidth, paddedHeight);
			return buffer;
		} catch (FileNotFoundException e) {
			 e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Thresholds each pixel into one bit of monoData, most significant bit first, reading colors
	 * with the padded stride so each output row is stride/8 bytes. Padding columns keep 0 in
	 * colors and pack as set bits, as do pixels whose colour int exceeds the constant.
	 * convertBitmap must size the arrays first.
	 */
	public final void packPixels(Bitmap bitmap, int w, int h) {
		try {
			int[] colors = new int[pixelCount];
			
			bitmap.getPixels(colors, 0, stride, 0, 0, w, h);
			byte[] tmp = new byte[] {
					(byte)(0x80),
					(byte)(0x40),
					(byte)(0x20),
					(byte)(0x10),
					(byte)(0x08),
					(byte)(0x04),
					(byte)(0x02),
					(byte)(0x01)};
			int i = 0;
			int k = 0;
			int byteIndex = 0;
			for (i = 0, k = 0; i < pixelCount; i++) {
				// 按阈值转为单色位
				if (colors[i] > -7829368) {
					monoData[byteIndex] |= tmp[k];
				}
				if (k == 7) {
					byteIndex++;
					k = 0;
				} else {
					k++;
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}
	
	/**
	 * Sizes the buffers for the scaled bitmap, e.g. 382x600 gives stride 384, pixelCount 230400
	 * and monoData 28800 bytes (48 per row), then packs the pixels and builds bmpData.
	 */
	public final void convertBitmap(Bitmap bitmap) {
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		stride = (bitmapWidth*1 + 31) / 32 * 4 * 8;
		rawBuffer = new byte[stride*bitmapHeight];
		monoData = new byte[stride*bitmapHeight/8];
		pixelCount = stride*bitmapHeight;
		
		packPixels(bitmap, bitmapWidth, bitmapHeight);
		
		bmpData = toBmpPixels(bitmap);
	}
	
	public class RenderTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		public Bitmap doInBackground(Void... params) {
			Bitmap srcBitmap = null;
			int width;
			int height;
			try {
				width = targetWidth;
				height = targetHeight;

				// Any failure here, OutOfMemoryError included, returns null, so onPostExecute
				// skips the listener and only tears down.
				srcBitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.RGB_565);
			} catch(Exception e) {
				e.printStackTrace();
				recycleBitmap(srcBitmap);
				return null;
			} catch (OutOfMemoryError e) {
				recycleBitmap(srcBitmap);
				return null;
			}
			try {
				WeakReference<Bitmap> helper = new WeakReference<Bitmap>(srcBitmap);
				srcBitmap = helper.get();
				Canvas canvas = new Canvas(srcBitmap);
				// draw bitmap, on the UI thread as a WebView must be, and wait for it
				FutureTask<Void> draw = new FutureTask<Void>(() -> webView.draw(canvas), null);
				new Handler(Looper.getMainLooper()).post(draw);
				// Blocks this worker until the main thread has drawn; a failure inside
				// webView.draw comes back as an ExecutionException and is caught below.
				draw.get();
				// Keeps the aspect ratio at printWidth, multiplying before dividing; e.g. 764x1200
				// at printWidth 382 becomes 382x600.
				height = height*printWidth/width;
				width = printWidth;
				Bitmap formatBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
				formatBitmap = new WeakReference<Bitmap>(formatBitmap).get();
				recycleBitmap(srcBitmap);

				if (formatBitmap != null) {
					synchronized (lock) {
						convertBitmap(formatBitmap);
						recycleBitmap(formatBitmap);
						// The ALPHA_8 bitmap decoded by toBmpPixels becomes the result; nulling
						// the field keeps release from recycling it before delivery.
						formatBitmap = bitmap;
						bitmap = null;
					}
				}
				return formatBitmap;
			} catch(Exception e) {
				e.printStackTrace();
				recycleBitmap(srcBitmap);
			} catch (OutOfMemoryError e) {
				recycleBitmap(srcBitmap);
			}
			return null;
		}

		@Override
		public void onPostExecute(Bitmap result) {
			// The result is recycled as soon as onBitmapReady returns, so the listener may only
			// use it during that call.
			if (result != null) {
				listener.onBitmapReady(result);
				recycleBitmap(result);
			}
			// 释放webView自身及其分配的内存
			if (webView != null) {
				ViewParent parentView = webView.getParent();
				if (parentView != null) {
					try {
						((ViewGroup)parentView).removeView(webView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				webView.removeAllViews();
				webView.destroy();
			}
			
			synchronized (lock) {
				release();
			}
			
		}
		
	}
	
	/**
	 * Each call starts a new task on the shared pool; the target size, WebView, print width and
	 * listener must already be set.
	 */
	public void startRender() {
		RenderTask task = new RenderTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
}
