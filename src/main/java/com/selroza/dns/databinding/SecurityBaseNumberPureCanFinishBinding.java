/*
 * Abstract base binding that exposes seven views of a keypad layout as public final fields that
 * callers reach directly. A subclass finds the views and passes them, with the observable field
 * count, through the constructor, which forwards the count to ViewDataBinding and stores each view
 * once.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityBaseNumberPureCanFinishBinding extends ViewDataBinding {

    @NonNull
    public final Button finishButton;
    @NonNull
    public final ImageButton backspaceButton;
    @NonNull
    public final ImageButton clearButton;
    @NonNull
    public final LinearLayout keyboardLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ImageButton closeButton;

    /**
     * The views are bound by position, so callers must pass them in exactly this parameter order;
     * the fields are final and cannot be reassigned after construction.
     */
    public SecurityBaseNumberPureCanFinishBinding(Object bindingComponent, View root, int localFieldCount, Button finishButton, ImageButton backspaceButton, ImageButton clearButton, LinearLayout keyboardLayout, View divider, FrameLayout contentFrame, ImageButton closeButton) {
        super(bindingComponent, root, localFieldCount);
        this.finishButton = finishButton;
        this.backspaceButton = backspaceButton;
        this.clearButton = clearButton;
        this.keyboardLayout = keyboardLayout;
        this.divider = divider;
        this.contentFrame = contentFrame;
        this.closeButton = closeButton;
    }

}
