/*
 * Acts as a one-shot scan listener that forwards a scan payload to the server update call and
 * routes the outcome back into EnvScanner. upload parses the payload as JSON and sends it through
 * Netty.sendUpdate, tagged with the pair ("0", key). It maps the skip, error and success callbacks
 * to finishSkipped, finishWithError and handleResponse. It then removes itself from the scanner's
 * listeners. Uploaders are matched by key, so two with the same non-empty key are equal.
 */
package com.jd.security.jdguard.eva.scanner.env;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.jd.security.jdguard.core.base.interfaces.IEvaScan;
import com.jd.security.jdguard.eva.net.Netty;

import org.json.JSONObject;

public class EventUploader implements IEvaScan {

    public String key;

    public EventUploader() {

    }

    @Override
    public void onScanResult(int state, String res) {

    }

    @Override
    public void upload(int oc, String payload, long time) {
        // A null or empty payload is ignored, and the listener stays registered.
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            JSONObject pl = new JSONObject(payload);
            Netty.sendUpdate(pl, 0, new Netty.IListener() {
                @Override
                public void onSkip() {
                    EnvScanner scanner = EnvScanner.getInstance();
                    if (scanner != null) {
                        scanner.finishSkipped();
                    }
                }

                @Override
                public void onError(String err) {
                    EnvScanner scanner = EnvScanner.getInstance();
                    if (scanner != null) {
                        scanner.finishWithError(err);
                    }
                }

                @Override
                public void onSuccess(JSONObject res) {
                    EnvScanner scanner = EnvScanner.getInstance();
                    if (scanner != null) {
                        scanner.handleResponse(res);
                    }
                }
            }, new Pair<>("0", key));
            // Reached only when parsing and sendUpdate did not throw; if either threw, the
            // exception is swallowed and the listener stays registered.
            EnvScanner.getInstance().removeScanListener(this);
        } catch (Throwable th) {

        }
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof EventUploader) {
            EventUploader temp = (EventUploader) obj;
            // An empty key on either side makes the two unequal, even when both references point
            // to the same object.
            if (TextUtils.isEmpty(temp.key) || TextUtils.isEmpty(key)) {
                return false;
            }
            if (TextUtils.equals(temp.key, key)) {
                return true;
            }
            return super.equals(obj);
        }
        return false;
    }
}
