/*
 * Sets up an offscreen EGL context on the default display, with no surface, and tears it down
 * again. The constructor first initializes the display, then picks an 8-bit RGBA config and
 * creates a context. It prefers OpenGL ES 3 when flag bit 2 is set and falls back to ES 2. If
 * context creation fails, it releases what was made and throws a RuntimeException carrying the EGL
 * error code. After construction, makeCurrent binds the context to the calling thread, and release
 * unbinds it, destroys it and terminates the display.
 */
package com.jd.security.jdguard.eva.scanner.env;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.jd.security.jdguard.utils.JDGLog;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class EGLCore {
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    public EGLConfig config;
    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;

    public EGLCore() {
        // With no shared context and flags set to 2, ES 3 is tried first.
        this(null, 2);
    }

    public EGLCore(EGLContext sharedContext, int flags) {
        // Called outside the try, so a display failure throws before any context exists.
        initDisplay();
        try {
            if (sharedContext != null) {
                initContext(sharedContext, flags);
            } else {
                initContext(EGL14.EGL_NO_CONTEXT, flags);
            }
        } catch (RuntimeException e) {
            release();
            throw e;
        }
        // createContext reports failure as EGL_NO_CONTEXT instead of throwing, so this check turns
        // it into an exception after cleanup.
        if (context == EGL14.EGL_NO_CONTEXT) {
            int error = EGL14.eglGetError();
            release();
            throw new RuntimeException("[EGL] E-I-EC :" + error);
        }
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("[EGL] E-I-ED :" + EGL14.eglGetError());
        }
    }

    public final EGLContext createContext(EGLContext share, int version) {
        EGLContext ctx;
        int[] attr = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE};
        ctx = EGL14.eglCreateContext(display, config, share, attr, 0);
        // Failure is detected by reading eglGetError right after creation rather than by checking
        // the returned handle.
        if (EGL14.eglGetError() != EGL14.EGL_SUCCESS) {
            return EGL14.EGL_NO_CONTEXT;
        }
        return ctx;
    }

    public final void initContext(EGLContext sharedContext, int flags) {
        // flag bit 2: try an OpenGL ES 3 context first, fall back to ES 2
        if ((flags & 2) != 0) {
            config = chooseConfig(3);
            if (config != null) {
                context = createContext(sharedContext, 3);
            }
        }
        // Reached when flag bit 2 is clear, when no ES 3 config was found, or when ES 3 context
        // creation failed.
        if (context == EGL14.EGL_NO_CONTEXT) {
            config = chooseConfig(2);
            if (config == null) {
                throw new RuntimeException("[EGL] E-I-NC:" + EGL14.eglGetError());
            }
            context = createContext(sharedContext, 2);
        }
    }

    public final void initDisplay() {
        int[] ver = new int[2];
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("[EGL] E-I-GD:" + EGL14.eglGetError());
        }
        // eglInitialize writes the EGL major and minor versions into ver[0] and ver[1].
        if (!EGL14.eglInitialize(display, ver, 0, ver, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("[EGL] E-I-EI:" + EGL14.eglGetError());
        }
    }

    public boolean makeCurrent() {
        return EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, context);
    }

    public void release() {
        // Every teardown step is attempted even if an earlier one fails; failures are only logged.
        if (display != EGL14.EGL_NO_DISPLAY) {
            if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
                JDGLog.debug("[EGL] F-R-UC:" + EGL14.eglGetError());
            }
            if (!EGL14.eglDestroyContext(display, context)) {
                JDGLog.debug("[EGL] F-R-DC:" + EGL14.eglGetError());
            }
            if (!EGL14.eglReleaseThread()) {
                JDGLog.debug("[EGL] F-R-RT:" + EGL14.eglGetError());
            }
            if (!EGL14.eglTerminate(display)) {
                JDGLog.debug("[EGL] F-R-T:" + EGL14.eglGetError());
            }
        }
        // The fields are reset in every case, so a second release finds EGL_NO_DISPLAY and skips
        // the EGL calls.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }

    public final EGLConfig chooseConfig(int version) {
        // Attribute list of key/value pairs; EGL stops reading at the first EGL_NONE. It asks for
        // 8 bits per channel and a renderable type bit that matches the requested ES version.
        final int desireBits[] = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE};
        final EGLConfig[] configList = new EGLConfig[1];
        int[] length = new int[1];
        // Asks for at most one matching config. If the call succeeds with no match, configList[0]
        // stays null, and initContext treats that the same as a failure.
        if (!EGL14.eglChooseConfig(display, desireBits, 0, configList, 0, configList.length, length, 0)) {
            return null;
        } else {
            return configList[0];
        }
    }
}
