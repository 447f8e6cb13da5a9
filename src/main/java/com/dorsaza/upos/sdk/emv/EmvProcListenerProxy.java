/*
 * Forwards every OnEmvProcListener callback of an EMV transaction onto the main thread, from info
 * and status reports through crypto and online requests to the final result. Each method captures
 * its arguments as finals, wraps the call in a Runnable and posts it to a main-looper Handler. It
 * then returns at once without waiting for the listener. The Handler queue is first-in first-out,
 * so the listener sees events in the order the caller raised them.
 */
package com.dorsaza.upos.sdk.emv;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 将 EMV 流程回调转发到主线程
 */

public class EmvProcListenerProxy implements OnEmvProcListener {

    public OnEmvProcListener listener;
    public Handler handler;

    public EmvProcListenerProxy(OnEmvProcListener listener) {
        this.listener = listener;
        // The Handler is created on the main looper rather than the caller's, so construction does
        // not need a looper on the calling thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onEmvInfo(final String info, final String value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEmvInfo(info, value);
            }
        });
    }

    @Override
    public void onTransStatus(final boolean isICCCard, final int supportApp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTransStatus(isICCCard, supportApp);
            }
        });
    }

    @Override
    public void onProcessResult(final int result, final EmvProcessResultEntity infoEntity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProcessResult(result, infoEntity);
            }
        });
    }

    @Override
    public void onCryptoRequest(final String AIDVer, final int keyIndex, final EmvAlgorithmTypeEnum type) {
        // This method returns before the listener has run, so no answer to the crypto request can
        // come back through this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCryptoRequest(AIDVer, keyIndex, type);
            }
        });
    }

    @Override
    public void onOnlineRequest(final EMVOnlineRequestEntity entity) {
        // The same entity object is handed over and not copied, so the listener sees whatever
        // state it holds when the runnable finally runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOnlineRequest(entity);
            }
        });
    }

    @Override
    public void onAppList(final List<String> appList, final boolean isNeedConfirm) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAppList(appList, isNeedConfirm);
            }
        });
    }

    @Override
    public void onCardNoInput(final String cardNo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCardNoInput(cardNo);
            }
        });
    }

    @Override
    public void onCardInfo(final String cardInfo, final String bcdCardSeqNum) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCardInfo(cardInfo, bcdCardSeqNum);
            }
        });
    }

    @Override
    public void onConfirmCard(final String cardNo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConfirmCard(cardNo);
            }
        });
    }

    @Override
    public void onStateChange(final byte state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChange(state);
            }
        });
    }

}
