/*
 * Holds the pay symbol keyboard's four Buttons and one ImageButton as public final references,
 * which a concrete subclass supplies through the constructor.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityTotalSymbolKeyboardPayBinding extends ViewDataBinding {
  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final ImageButton imageButton1;

  @NonNull
  public final Button button3;

  @NonNull
  public final Button button4;

  public SecurityTotalSymbolKeyboardPayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button button1, Button button2, ImageButton imageButton1,
      Button button3, Button button4) {
    // The parameter order is button1, button2, imageButton1, button3, button4, so a subclass must
    // pass the image button third or the casts it makes will not match.
    super(_bindingComponent, _root, _localFieldCount);
    this.button1 = button1;
    this.button2 = button2;
    this.imageButton1 = imageButton1;
    this.button3 = button3;
    this.button4 = button4;
  }
}
