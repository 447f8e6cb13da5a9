/*
 * Holds the number keyboard's three Buttons and one ImageButton as public final references, which
 * a concrete subclass sets once.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityTotalNumberKeyboardBinding extends ViewDataBinding {
  @NonNull
  public final Button button1;

  @NonNull
  public final ImageButton imageButton1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  public SecurityTotalNumberKeyboardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button button1, ImageButton imageButton1, Button button2,
      Button button3) {
    // The superclass is built first from the component, the root and the observed field count, and
    // then each view is kept as passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.button1 = button1;
    this.imageButton1 = imageButton1;
    this.button2 = button2;
    this.button3 = button3;
  }
}
