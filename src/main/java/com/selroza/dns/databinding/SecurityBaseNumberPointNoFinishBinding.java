/*
 * Holds four views of a number keypad with a point key and no OK button as public final fields:
 * delete and point ImageButtons, a LinearLayout of buttons and a background View.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityBaseNumberPointNoFinishBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final ImageButton pointKeyButton;

  /**
   * Hands the component, root and local field count to ViewDataBinding and keeps each view exactly
   * as passed; no tags or theme resources are handled here.
   */
  public SecurityBaseNumberPointNoFinishBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton deleteButton, LinearLayout buttonsLayout,
      View backgroundView, ImageButton pointKeyButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteButton = deleteButton;
    this.buttonsLayout = buttonsLayout;
    this.backgroundView = backgroundView;
    this.pointKeyButton = pointKeyButton;
  }
}
