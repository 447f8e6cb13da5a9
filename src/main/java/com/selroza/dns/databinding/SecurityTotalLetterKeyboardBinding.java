/*
 * Holds the letter keyboard's two ImageButtons and three Buttons as public final references, which
 * a concrete subclass supplies through the constructor.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityTotalLetterKeyboardBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton imageButton1;

  @NonNull
  public final Button button1;

  @NonNull
  public final ImageButton imageButton2;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  public SecurityTotalLetterKeyboardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton imageButton1, Button button1, ImageButton imageButton2,
      Button button2, Button button3) {
    // ViewDataBinding receives the component, the root view and the number of observed fields, and
    // then the five views are stored in the order given.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageButton1 = imageButton1;
    this.button1 = button1;
    this.imageButton2 = imageButton2;
    this.button2 = button2;
    this.button3 = button3;
  }
}
