/*
 * Declares the data-binding base that exposes a click listener and a text string as bindable
 * public fields, and leaves setting the listener to subclasses.
 */
package com.jd.fs.app.idoga.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * 抽象Binding，使用 @Bindable 暴露属性。
 */
public abstract class MainBinding extends ViewDataBinding {
  @Bindable public View.OnClickListener listener;
    @Bindable public String text;

  public MainBinding(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }
    abstract public void setListener(@Nullable View.OnClickListener view);

}
