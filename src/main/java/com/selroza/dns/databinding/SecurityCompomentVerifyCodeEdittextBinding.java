/*
 * Holds the three views of a verification-code input, the button, the text field and the container
 * around them, for a concrete binding to fill and style.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityCompomentVerifyCodeEdittextBinding extends ViewDataBinding {
    @NonNull
    public final Button verifyCodeButton;
    @NonNull
    public final EditText verifyCodeEditText;
    @NonNull
    public final RelativeLayout verifyCodeContainer;
    /**
     * A subclass passes each view already cast from its binding slots;
     * SecurityCompomentVerifyCodeEdittextBindingImpl gives 0 for _localFieldCount.
     */
    public SecurityCompomentVerifyCodeEdittextBinding(Object _bindingComponent, View _root, int _localFieldCount, Button verifyCodeButton, EditText verifyCodeEditText, RelativeLayout verifyCodeContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.verifyCodeButton = verifyCodeButton;
        this.verifyCodeEditText = verifyCodeEditText;
        this.verifyCodeContainer = verifyCodeContainer;
    }
}
