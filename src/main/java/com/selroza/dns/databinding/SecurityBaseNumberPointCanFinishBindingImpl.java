/*
 * Binds the point keypad layout to the current light or dark keyboard theme. The constructors map
 * the inflated view tree into a 19-slot array, store the views and request a first rebind.
 * invalidateAll, hasPendingBindings and executeBindings share the synchronized dirtyFlags word,
 * where bit 0x1 means the themed drawables must be reapplied. Each pass of executeBindings reads
 * KeyboardUiMode.isDarkMode and sets the backgrounds and icons of the delete, hide, point and
 * number keys and of the title and keyboard areas from the matching resource. No variables or
 * observable fields feed the binding, so a later theme change is applied only after invalidateAll
 * marks bit 0x1 again.
 */
package com.selroza.dns.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.selroza.generalKeyboard.views.NumberKeyView;

import android.widget.LinearLayout;

public class SecurityBaseNumberPointCanFinishBindingImpl extends SecurityBaseNumberPointCanFinishBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_title, 15);
    sViewsWithIds.put(R.id.keyboard_buttons, 16);
    sViewsWithIds.put(R.id.okLayout, 17);
    sViewsWithIds.put(R.id.btnOk, 18);
  }

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout keyboardLayout;

  /**
   * Number key fields follow the layout's slot order, not their suffix: numberKey1 is slot 10,
   * numberKey2 is slot 12, and numberKey3 to numberKey10 are slots 2 to 9.
   */
  @NonNull
  public final NumberKeyView numberKey1;

  @NonNull
  public final NumberKeyView numberKey2;

  @NonNull
  public final NumberKeyView numberKey3;

  @NonNull
  public final NumberKeyView numberKey4;

  @NonNull
  public final NumberKeyView numberKey5;

  @NonNull
  public final NumberKeyView numberKey6;

  @NonNull
  public final NumberKeyView numberKey7;

  @NonNull
  public final NumberKeyView numberKey8;

  @NonNull
  public final NumberKeyView numberKey9;

  @NonNull
  public final NumberKeyView numberKey10;

  /**
   * Pending rebind bits, guarded by synchronized(this) in the methods below; -1 marks everything
   * dirty until the constructor's invalidateAll narrows it to 0x1.
   */
  public long dirtyFlags = -1;

  public SecurityBaseNumberPointCanFinishBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Has mapBindings walk the root into a 19-slot array (indices 0 to 18) using the id map above,
    // then delegates to the array constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  @SuppressWarnings("unchecked")
  public SecurityBaseNumberPointCanFinishBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Slots 18, 14, 13, 16, 15, 17 and 11 become btnOk, deleteButton, hideKeyButton,
    // keyboardButtons, titleLayout, okLayout and pointKeyButton in the base class.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[18]
        , (android.widget.ImageButton) bindings[14]
        , (android.widget.ImageButton) bindings[13]
        , (android.widget.LinearLayout) bindings[16]
        , (android.view.View) bindings[15]
        , (android.widget.FrameLayout) bindings[17]
        , (android.widget.ImageButton) bindings[11]
        );
    // Clears the tags that mapBindings used to find these views, freeing them for other use;
    // btnOk, keyboardButtons, titleLayout and okLayout were found by id, so their tags are left
    // untouched.
    this.deleteButton.setTag(null);
    this.hideKeyButton.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.keyboardLayout = (android.widget.LinearLayout) bindings[1];
    this.keyboardLayout.setTag(null);
    this.numberKey1 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[10];
    this.numberKey1.setTag(null);
    this.numberKey2 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[12];
    this.numberKey2.setTag(null);
    this.numberKey3 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[2];
    this.numberKey3.setTag(null);
    this.numberKey4 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[3];
    this.numberKey4.setTag(null);
    this.numberKey5 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[4];
    this.numberKey5.setTag(null);
    this.numberKey6 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[5];
    this.numberKey6.setTag(null);
    this.numberKey7 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[6];
    this.numberKey7.setTag(null);
    this.numberKey8 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[7];
    this.numberKey8.setTag(null);
    this.numberKey9 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[8];
    this.numberKey9.setTag(null);
    this.numberKey10 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[9];
    this.numberKey10.setTag(null);
    // The point key gets the string "." as its tag instead of null, so anything reading this key's
    // tag sees that character.
    this.pointKeyButton.setTag(".");
    // Registers this binding on the root view so DataBindingUtil can later return it for that
    // view.
    setRootTag(root);
    // Sets bit 0x1 so the first executeBindings pass applies the themed drawables; without this
    // the views keep what the layout declared.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the bits in one locked step, so an invalidateAll that arrives while views
    // are being updated sets 0x1 again and causes another pass instead of being lost.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }

    if ((dirtyFlags & 0x1L) != 0) {
        // mark the dark or light variant of every dependent binding as dirty
        if((dirtyFlags & 0x1L) != 0) {
            // isDarkMode is read during this pass: dark mode sets every second bit from 0x4 to
            // 0x1000000000, light mode sets the interleaved bits from 0x2 to 0x800000000.
            if(KeyboardUiMode.isDarkMode()) {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x100000L;
                    dirtyFlags |= 0x400000L;
                    dirtyFlags |= 0x1000000L;
                    dirtyFlags |= 0x4000000L;
                    dirtyFlags |= 0x10000000L;
                    dirtyFlags |= 0x40000000L;
                    dirtyFlags |= 0x100000000L;
                    dirtyFlags |= 0x400000000L;
                    dirtyFlags |= 0x1000000000L;
            }
            else {
                    dirtyFlags |= 0x2L;
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x200000L;
                    dirtyFlags |= 0x800000L;
                    dirtyFlags |= 0x2000000L;
                    dirtyFlags |= 0x8000000L;
                    dirtyFlags |= 0x20000000L;
                    dirtyFlags |= 0x80000000L;
                    dirtyFlags |= 0x200000000L;
                    dirtyFlags |= 0x800000000L;
            }
        }
    }

    // Only bit 0x1 decides whether views are restyled; if it is clear, nothing changes. Example:
    // after invalidateAll in dark mode, deleteButton gets
    // security_general_delete_key_bg_selector_dark as its background and
    // security_general_delete_btn_dark as its icon.
    if ((dirtyFlags & 0x1L) != 0) {
        // Each call checks isDarkMode again for its own view, so the resource is chosen per view
        // rather than once per pass.
        ViewBindingAdapter.setBackground(this.deleteButton, AppCompatResources.getDrawable(this.deleteButton.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_delete_key_bg_selector_dark : R.drawable.security_general_delete_key_bg_selector));
        ImageViewBindingAdapter.setImageDrawable(this.deleteButton, AppCompatResources.getDrawable(this.deleteButton.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_delete_btn_dark : R.drawable.security_general_delete_btn));
        ViewBindingAdapter.setBackground(this.hideKeyButton, AppCompatResources.getDrawable(this.hideKeyButton.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        ImageViewBindingAdapter.setImageDrawable(this.hideKeyButton, AppCompatResources.getDrawable(this.hideKeyButton.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_key_hide_dark : R.drawable.security_key_hide));
        // The title and keyboard areas get a color, not a drawable: the color resource is resolved
        // against the view, and Converters wraps it into a drawable for setBackground.
        ViewBindingAdapter.setBackground(this.titleLayout, Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.titleLayout, KeyboardUiMode.isDarkMode() ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg)));
        ViewBindingAdapter.setBackground(this.keyboardLayout, Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.keyboardLayout, KeyboardUiMode.isDarkMode() ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg)));
        // All ten number keys, hideKeyButton and pointKeyButton share one key background selector,
        // so changing that resource restyles them together; btnOk, okLayout, keyboardButtons and
        // rootLayout are not restyled here.
        ViewBindingAdapter.setBackground(this.numberKey1, AppCompatResources.getDrawable(this.numberKey1.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        ViewBindingAdapter.setBackground(this.numberKey2, AppCompatResources.getDrawable(this.numberKey2.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        ViewBindingAdapter.setBackground(this.numberKey3, AppCompatResources.getDrawable(this.numberKey3.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        ViewBindingAdapter.setBackground(this.numberKey4, AppCompatResources.getDrawable(this.numberKey4.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        ViewBindingAdapter.setBackground(this.numberKey5, AppCompatResources.getDrawable(this.numberKey5.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        ViewBindingAdapter.setBackground(this.numberKey6, AppCompatResources.getDrawable(this.numberKey6.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        ViewBindingAdapter.setBackground(this.numberKey7, AppCompatResources.getDrawable(this.numberKey7.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        ViewBindingAdapter.setBackground(this.numberKey8, AppCompatResources.getDrawable(this.numberKey8.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        ViewBindingAdapter.setBackground(this.numberKey9, AppCompatResources.getDrawable(this.numberKey9.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        ViewBindingAdapter.setBackground(this.numberKey10, AppCompatResources.getDrawable(this.numberKey10.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        ViewBindingAdapter.setBackground(this.pointKeyButton, AppCompatResources.getDrawable(this.pointKeyButton.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        // Along with deleteButton and hideKeyButton, the point key is one of three views whose
        // image, not just its background, follows the theme.
        ImageViewBindingAdapter.setImageDrawable(this.pointKeyButton, AppCompatResources.getDrawable(this.pointKeyButton.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_point_key_dark : R.drawable.security_general_point_key));
    }
  }
}
