/*
 * Declares the abstract base binding for a numeric keyboard layout, holding hideKeyButton,
 * keyboardButtonsLayout, titleLayout and xKeyButton as final fields. The constructor forwards the
 * component, root and local field count to ViewDataBinding and stores the views unchanged.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityBaseNumberXNoFinishBinding extends ViewDataBinding {

	@NonNull
	public final ImageButton hideKeyButton;
	@NonNull
	public final LinearLayout keyboardButtonsLayout;
	@NonNull
	public final View titleLayout;
	@NonNull
	public final ImageButton xKeyButton;

	public SecurityBaseNumberXNoFinishBinding(Object bindingComponent, View rootView, int localFieldCount, ImageButton hideKeyButton, LinearLayout keyboardButtonsLayout, View titleLayout, ImageButton xKeyButton) {
		super(bindingComponent, rootView, localFieldCount);
		this.hideKeyButton = hideKeyButton;
		this.keyboardButtonsLayout = keyboardButtonsLayout;
		this.titleLayout = titleLayout;
		this.xKeyButton = xKeyButton;
	}
}
