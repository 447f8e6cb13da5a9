/*
 * Keeps one process-wide holder that answers dependency lookups for the union code. Each
 * dependency has a public slot that a caller may fill directly. Its getter returns that object,
 * or, if the slot is still null, first stores a new DefaultDependencies there, so later calls get
 * the same instance. The loading view slot instead defaults to a small factory that builds a
 * LoadingView. Only getInstance reaches the shared holder; new DependencyHolder() has its own
 * empty slots.
 */
package com.weltetia.union.b;

import android.content.Context;
import android.view.View;

import com.weltetia.union.d.LoadingView;
import com.weltetia.union.dependency.IAdvertUtils;
import com.weltetia.union.dependency.IAndroidId;
import com.weltetia.union.dependency.IBaseinfo;
import com.weltetia.union.dependency.IDensity;
import com.weltetia.union.dependency.IJdAdvertUtils;
import com.weltetia.union.dependency.IJumpDispatchCallBack;
import com.weltetia.union.dependency.ILoadingView;
import com.weltetia.union.dependency.ILoginUser;
import com.weltetia.union.dependency.IMtaUtils;
import com.weltetia.union.dependency.IOaid;
import com.weltetia.union.dependency.IUnionExceptionReport;
import com.weltetia.union.dependency.IUuid;
import com.weltetia.union.dependency.IWebUa;
import com.weltetia.union.dependency.UnionOtherCallback;

public class DependencyHolder {
    /**
     * Public and non-final, so assigning null here makes the next getInstance call build a fresh
     * holder with every slot empty.
     */
    public static DependencyHolder instance;

    /**
     * Synchronized, so threads racing on the first call still end up sharing one holder.
     */
    public static synchronized DependencyHolder getInstance() {
        if (instance == null) {
            instance = new DependencyHolder();
        }
        return instance;
    }


    /**
     * A value assigned here before the first getter call replaces the default; a later assignment
     * also replaces a default already handed out, but callers that kept the old object still hold
     * it.
     */
    public IUnionExceptionReport unionExceptionReport;

    public IMtaUtils mtaUtils;

    public ILoginUser loginUser;

    public IJumpDispatchCallBack jumpDispatchCallBack;

    public IWebUa webUa;

    public IOaid oaid;

    public IJdAdvertUtils jdAdvertUtils;

    public IDensity density;

    public IBaseinfo baseinfo;

    public IUuid uuid;

    public IAndroidId androidId;

    public IAndroidId getAndroidId() {
        if (this.androidId == null) {
            // Defaults are made lazily and once per slot, so each slot gets its own
            // DefaultDependencies rather than one shared object.
            this.androidId = new DefaultDependencies();
        }
        return androidId;
    }

    public IUnionExceptionReport getUnionExceptionReport() {
        if (unionExceptionReport == null) {
            unionExceptionReport = new DefaultDependencies();
        }
        return unionExceptionReport;
    }


    public IMtaUtils getMtaUtils() {
        if (mtaUtils == null) {
            mtaUtils = new DefaultDependencies();
        }
        return mtaUtils;
    }

    public ILoginUser getLoginUser() {
        if (loginUser == null) {
            loginUser = new DefaultDependencies();
        }
        return loginUser;
    }

    public IJumpDispatchCallBack getJumpDispatchCallBack() {
        if (jumpDispatchCallBack == null) {
            jumpDispatchCallBack = new DefaultDependencies();
        }
        return jumpDispatchCallBack;
    }

    public IWebUa getWebUa() {
        if (webUa == null) {
            webUa = new DefaultDependencies();
        }
        return webUa;
    }

    public IOaid getOaid() {
        if (oaid == null) {
            oaid = new DefaultDependencies();
        }
        return oaid;
    }

    public IJdAdvertUtils getJdAdvertUtils() {
        if (jdAdvertUtils == null) {
            jdAdvertUtils = new DefaultDependencies();
        }
        return jdAdvertUtils;
    }


    public IDensity getDensity() {
        if (density == null) {
            density = new DefaultDependencies();
        }
        return density;
    }

    public IBaseinfo getBaseinfo() {
        if (baseinfo == null) {
            baseinfo = new DefaultDependencies();
        }
        return baseinfo;
    }

    public IUuid getUuid() {
        if (uuid == null) {
            uuid = new DefaultDependencies();
        }
        return uuid;
    }


    public ILoadingView loadingView;


    public UnionOtherCallback otherCallback;

    public UnionOtherCallback getOtherCallback() {
        if (otherCallback == null) {
            otherCallback = new DefaultDependencies();
        }
        return otherCallback;
    }

    public IAdvertUtils advertUtils;

    public IAdvertUtils getAdvertUtils() {
        if (advertUtils == null) {
            advertUtils = new DefaultDependencies();
        }
        return advertUtils;
    }

    public ILoadingView getLoadingView() {
        if (loadingView == null) {
            // The factory itself is cached in the slot, but each createView call builds a new
            // LoadingView for the given context.
            loadingView = new ILoadingView() {
                @Override
                public View createView(Context context) {
                    return new LoadingView(context);
                }

            };
        }
        return loadingView;
    }

}
