/*
 * Holds four views of a keypad layout variant: two image buttons, a container layout and a
 * separator view. It passes the binding component, the root view and the observed-field count on
 * to ViewDataBinding.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityBaseNumberPureNoFinishBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton primaryImageButton;
    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final View separatorView;
    @NonNull
    public final ImageButton secondaryImageButton;

    /**
     * Each view argument is stored as given, so callers must pass the views in this parameter
     * order.
     */
    public SecurityBaseNumberPureNoFinishBinding(Object object, View view, int n, ImageButton imageButton, LinearLayout linearLayout, View view2, ImageButton imageButton2) {
        super(object, view, n);
        this.primaryImageButton = imageButton;
        this.containerLayout = linearLayout;
        this.separatorView = view2;
        this.secondaryImageButton = imageButton2;
    }
}
