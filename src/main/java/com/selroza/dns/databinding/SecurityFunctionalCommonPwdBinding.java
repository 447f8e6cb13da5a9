/*
 * Exposes the four views of a common password input, a FlexibleEditText for the password among
 * them, as final fields for a concrete binding subclass to fill.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.selroza.generalKeyboard.views.FlexibleEditText;

public abstract class SecurityFunctionalCommonPwdBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final FlexibleEditText passwordEditText;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final TextView textView;
    /**
     * Stores each view as given, with no casts or tag changes; _localFieldCount goes to the base
     * class as its count of observed fields.
     */
    public SecurityFunctionalCommonPwdBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayout, FlexibleEditText passwordEditText, LinearLayout linearLayout, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.passwordEditText = passwordEditText;
        this.linearLayout = linearLayout;
        this.textView = textView;
    }
}
