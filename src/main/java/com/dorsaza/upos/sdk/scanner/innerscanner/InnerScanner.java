/*
 * Runs one camera scan in a full-screen overlay window. setupViews builds the window, opens the
 * camera once the surface exists and starts the timeout timer. The decoder callback, the timer and
 * the back button then race to end the scan. Each of them goes through the synchronized finish(),
 * so only the first one reports. That path then calls stopScanning, which posts releaseResources
 * to the main looper of context. listener, timeOut, context and viewContext must be set before
 * setupViews runs.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.google.zxing.Result;
import com.dorsaza.upos.sdk.scanner.OnScanListener;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.camera.CameraManager;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.CaptureHandler;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.CaptureListener;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.InnerTimer;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.view.ViewfinderView;

import java.io.IOException;

/**
 * Shows a full-screen overlay with camera preview, viewfinder and back button. The first ending path
 * reports to the listener and then calls stopScanning: 0 on decode, -3 on timeout, -4 on back.
 */
public class InnerScanner {
    /**
     * Created in initCamera only after the camera driver opens; releaseResources quits it and sets
     * it back to null.
     */
    public CaptureHandler captureHandler;
    public InnerTimer timer;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; it stops a repeated surfaceCreated
     * from opening the camera a second time.
     */
    public boolean surfaceReady;
    /**
     * Only its main looper is used, to schedule teardown in stopScanning.
     */
    public Context context;
    /**
     * Context used to build the views, initialise CameraManager and look up the window service.
     */
    public Context viewContext;
    public FrameLayout rootLayout;
    public WindowManager windowManager;
    public SurfaceView surfaceView;
    public ViewfinderView viewfinder;
    public Button backButton;
    public SurfaceHolder surfaceHolder;
    public OnScanListener listener;
    public int timeOut;
    /**
     * Volatile because the decoder, timer and click paths may read or clear it from different
     * threads; it is true from setupViews until the first ending path.
     */
    public volatile boolean running = false;

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!surfaceReady) {
                surfaceReady = true;
                initCamera(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }
    };

    /**
     * Decoded text is turned into bytes with the platform default charset before it is reported.
     */
    public CaptureListener captureListener = new CaptureListener() {
        @Override
        public void onDecoded(Result result) {
            if (!finish()) {
                return;
            }
            listener.onScanResult(0, result.getText().getBytes());
            stopScanning();
        }
    };

    public InnerTimer.TimeOutListener timeOutListener = new InnerTimer.TimeOutListener() {
        @Override
        public void onTimeOut() {
            if (!finish()) {
                return;
            }
            listener.onScanResult(-3, null);
            stopScanning();
        }
    };

    /**
     * Teardown is posted rather than run inline, so the window and camera are released on the main
     * thread whichever thread ended the scan.
     */
    public final void stopScanning() {
        running = false;
        final Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                releaseResources();
            }
        });

    }

    /**
     * Atomic test-and-clear: if a decode and a timeout arrive together, one caller gets true and
     * reports, and the other gets false and does nothing.
     */
    private synchronized boolean finish() {
        if (!running) {
            return false;
        }
        running = false;
        return true;
    }

    /**
     * If the driver fails to open, no CaptureHandler is made and nothing can decode, so only the
     * timer or the back button can end the scan.
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(viewfinder, captureListener, null, null);
        }
    }

    /**
     * Every step checks for null and nulls its field, so a second call skips them all except
     * closeDriver; errors while removing the window are swallowed.
     */
    public final void releaseResources() {
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        CameraManager.get().closeDriver();
        try {
            if (rootLayout != null) {
                // The root is detached from the window first, then its children are removed and
                // the references dropped.
                windowManager.removeView(rootLayout);
                rootLayout.removeView(surfaceView);
                rootLayout.removeView(viewfinder);
                rootLayout.removeView(backButton);
                rootLayout = null;
                surfaceView = null;
                viewfinder = null;
                backButton = null;
            }
        } catch (Exception ex) {
        }

    }

    /**
     * running is set first so that finish() can succeed for any ending path triggered after this
     * point.
     */
    public final void setupViews() {
        running = true;
        CameraManager.init(this.viewContext);
        viewfinder = new ViewfinderView(this.viewContext);
        backButton = new Button(this.viewContext);
        backButton.setText("返回");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finish()) {
                    return;
                }
                listener.onScanResult(-4, null);
                stopScanning();
            }
        });
        // 初始化surface
        surfaceReady = false;
        surfaceView = new SurfaceView(this.viewContext);
        surfaceHolder = surfaceView.getHolder();

        rootLayout = new FrameLayout(this.viewContext);
        LayoutParams surfaceViewParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(surfaceViewParam);
        rootLayout.addView(surfaceView);
        LayoutParams viewfinderParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewfinder.setLayoutParams(viewfinderParam);
        rootLayout.addView(viewfinder);
        LayoutParams backBtnParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // setMargins takes raw pixels: 100 on each side and 50 above the bottom edge.
        backBtnParam.setMargins(100, 0, 100, 50);
        backButton.setTextColor(Color.BLACK);
        backButton.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
        backButton.setLayoutParams(backBtnParam);
        rootLayout.addView(backButton);

        // 设置窗口

        WindowManager.LayoutParams windowParam = new WindowManager.LayoutParams();
        windowManager = (WindowManager) viewContext.getSystemService(Context.WINDOW_SERVICE);
        // A system-alert window draws over other apps and needs the overlay permission. Because it
        // is not focusable, hardware key events are not delivered to it, so the on-screen button
        // is the way back.
        windowParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        windowParam.format = PixelFormat.RGBA_8888;
        windowParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        windowParam.gravity = Gravity.TOP | Gravity.LEFT;

        Point point = new Point();

        // The window is placed at (0,0) with the display's full size, for example 720x1280, so it
        // covers the screen.
        Display display = windowManager.getDefaultDisplay();
        display.getSize(point);
        windowParam.x = 0;
        windowParam.y = 0;
        windowParam.width = point.x;
        windowParam.height = point.y;

        windowManager.addView(rootLayout, windowParam);
        // 启动摄像头
        if (surfaceReady) {
            initCamera(surfaceHolder);
        } else {
            // The camera opens only when surfaceCreated fires; the push-buffers type is what older
            // camera preview APIs require.
            surfaceHolder.addCallback(surfaceCallback);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // 启动计时器
        timer = new InnerTimer(timeOutListener, timeOut);
        // The timer starts last, so the timeout counts from after the window and camera setup.
        timer.start();
    }
}
