/*
 * Holds the views of a number keypad with a point key and an OK button as public final fields, so
 * callers reach them without looking them up. The subclass in this package supplies each view from
 * its mapped bindings array and applies the theme-dependent drawables.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityBaseNumberPointCanFinishBinding extends ViewDataBinding {
  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton hideKeyButton;

  @NonNull
  public final LinearLayout keyboardButtons;

  @NonNull
  public final View titleLayout;

  @NonNull
  public final FrameLayout okLayout;

  @NonNull
  public final ImageButton pointKeyButton;

  /**
   * Passes the binding component, root view and count of observed local fields to ViewDataBinding,
   * then stores each view exactly as given; the subclass always passes 0 local fields.
   */
  public SecurityBaseNumberPointCanFinishBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnOk, ImageButton deleteButton, ImageButton hideKeyButton,
      LinearLayout keyboardButtons, View titleLayout, FrameLayout okLayout,
      ImageButton pointKeyButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
    this.deleteButton = deleteButton;
    this.hideKeyButton = hideKeyButton;
    this.keyboardButtons = keyboardButtons;
    this.titleLayout = titleLayout;
    this.okLayout = okLayout;
    this.pointKeyButton = pointKeyButton;
  }
}
