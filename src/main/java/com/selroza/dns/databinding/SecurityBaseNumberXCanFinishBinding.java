/*
 * Declares the typed view references for a keypad layout: a Button, three ImageButtons, a
 * LinearLayout, a FrameLayout and a plain View. Its constructor passes the binding component, root
 * and observable-field count to ViewDataBinding and stores each view. A concrete subclass must
 * supply these views, since the class is abstract.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityBaseNumberXCanFinishBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageButton deleteKeyButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout keyboardRootLayout;

  @NonNull
  public final View titleView;

  @NonNull
  public final FrameLayout keyboardFrame;

  @NonNull
  public final ImageButton closeButton;

  public SecurityBaseNumberXCanFinishBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cancelButton, ImageButton deleteKeyButton,
      ImageButton backButton, LinearLayout keyboardRootLayout, View titleView,
      FrameLayout keyboardFrame, ImageButton closeButton) {
    // The call to super must come first, so ViewDataBinding is set up before any view field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.deleteKeyButton = deleteKeyButton;
    this.backButton = backButton;
    this.keyboardRootLayout = keyboardRootLayout;
    this.titleView = titleView;
    this.keyboardFrame = keyboardFrame;
    this.closeButton = closeButton;
  }
}
