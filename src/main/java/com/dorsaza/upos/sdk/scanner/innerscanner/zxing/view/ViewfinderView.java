/*
 * Draws the camera scanning overlay. It dims everything outside the framing rectangle supplied by
 * CameraManager. When a result bitmap is set, it paints that bitmap inside the frame; otherwise it
 * draws green corner marks, a moving scan line, a centered hint text and the decoder's candidate
 * points. Candidate points arrive through addPossibleResultPoint and collect in a set that onDraw
 * swaps out each frame, so a point is drawn large once and small once, then dropped. While no
 * bitmap is set, onDraw schedules its own redraw of the frame area every 10 ms, which animates the
 * scan line; clearResultBitmap returns the view to that scanning mode.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {
	public Paint paint;
	/**
	 * Static, so every constructed instance overwrites it with its own display density, and all
	 * instances share the last value written.
	 */
	public static float density;
	public int cornerLength = 20;
	public final int maskColor;
	public final int resultMaskColor;
	public final int pointColor;
	public boolean frameInitialized = false;
	public Collection<ResultPoint> possibleResultPoints;
	public Collection<ResultPoint> lastPossibleResultPoints;
	// 扫描线
	public int scanLineY = 0;
	public int frameBottom = 0;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// Converts the default of 20 density units to pixels; at density 2.0 each corner mark is
		// 40 px long.
		cornerLength = (int) (density * cornerLength);
		paint = new Paint();
		maskColor = Color.parseColor("#60000000");
		resultMaskColor = Color.parseColor("#b0000000");
		pointColor = Color.parseColor("#c0ffff00");
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	public ViewfinderView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		cornerLength = (int) (density * cornerLength);
		paint = new Paint();
		maskColor = Color.parseColor("#60000000");
		resultMaskColor = Color.parseColor("#b0000000");
		pointColor = Color.parseColor("#c0ffff00");
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

	/**
	 * Removing the bitmap and invalidating restarts the scanning animation, because onDraw
	 * schedules its next redraw only while resultBitmap is null.
	 */
	public void clearResultBitmap() {
		this.resultBitmap = null;
		invalidate();
	}

	public Bitmap resultBitmap;

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		// With no framing rectangle, nothing is drawn and no redraw is scheduled, so drawing
		// resumes only on a later invalidate.
		if (frame == null) {
			return;
		}
		// The scan line is placed at the frame's top only on the first frame that has a rectangle;
		// later frames keep advancing it from wherever it is.
		if (!frameInitialized) {
			frameInitialized = true;
			scanLineY = frame.top;
			frameBottom = frame.bottom;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(resultBitmap != null ? resultMaskColor : this.maskColor);
		// 最上边的一块
		canvas.drawRect(0, 0, width, frame.top, paint);
		// 左边
		canvas.drawRect(0, frame.top, frame.left, (frame.bottom + 1), paint);
		// 右边
		canvas.drawRect((frame.right + 1), frame.top, width,
				(frame.bottom + 1), paint);
		// 底边
		canvas.drawRect(0, (frame.bottom + 1), width, height, paint);
		// 预览区域内的图片
		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(255);
			canvas.drawBitmap(resultBitmap,
					frame.left,
					frame.top, paint);
		} else {
			// Each corner is two bars drawn inside the frame edges, one horizontal and one
			// vertical, each cornerLength long and a fixed 5 px thick that does not scale with
			// density.
			paint.setColor(Color.GREEN);
			// 左上
			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength,
					frame.top + 5, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + 5, frame.top
					+ cornerLength, paint);
			// 右上
			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right,
					frame.top + 5, paint);
			canvas.drawRect(frame.right - 5, frame.top, frame.right, frame.top
					+ cornerLength, paint);

			// 左下
			canvas.drawRect(frame.left, frame.bottom - 5, frame.left
					+ cornerLength, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - cornerLength,
					frame.left + 5, frame.bottom, paint);

			// 右下
			canvas.drawRect(frame.right - cornerLength, frame.bottom - 5,
					frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - 5, frame.bottom - cornerLength,
					frame.right, frame.bottom, paint);

			// 扫描线
			if ((scanLineY += 5) >= frame.bottom) {
				scanLineY = frame.top;
			}
			
			canvas.drawRect(frame.left+5, scanLineY - 1, frame.right-5, scanLineY + 1, paint);

			// 绘制提示信息
			paint.setColor(0xFFffffff);
			// Text size scales with density. The alpha is set after setColor because setColor
			// replaces the alpha, which leaves the hint at low opacity.
			paint.setTextSize(16 * density);
			paint.setAlpha(0x40);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			final String text = "将二维码放入框内, 即可自动扫描";
			// The measured bounds center the text horizontally: on a 1080 px canvas with text 480
			// px wide it starts at x = 300, with its baseline 30 density units below the frame.
			Rect boundsText = new Rect();
			// get the bounds of the text
			paint.getTextBounds(text, 0, text.length(), boundsText);
			// this is the startX, so that the text is horizontally centered
			int startX = (width - boundsText.width()) / 2;
			// draw the text to the canvas, at the startX and startY coordinates
			canvas.drawText(text, startX, frame.bottom + 30 * density,
					paint);

			// Both sets are captured before the swap. Points in the current set are drawn as
			// full-alpha 6 px circles, then that set becomes the last set and an empty set takes
			// its place. The previous last set is drawn as half-alpha 3 px circles and then
			// released.
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				// With no new points, the last set is cleared for the next frame, though
				// currentLast still draws the older points this one time.
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(255);
				paint.setColor(pointColor);
				for (ResultPoint point : currentPossible) {
					// Point coordinates are offset by the frame's left and top edges, so they are
					// treated as relative to the frame.
					canvas.drawCircle(frame.left
							+ point.getX(), frame.top
							+ point.getY(), 6.0f, paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(127);
				paint.setColor(pointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(),
							frame.top + point.getY(), 3.0f, paint);
				}
			}

			// Request another update, repainting only the frame area.
			postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
		}
	}
}
