/*
 * Binds a numeric keypad layout: it takes the keypad's views out of the inflated tree by index and
 * styles them for the current light or dark keyboard theme. The constructor maps 19 views, clears
 * their binding tags and calls invalidateAll. invalidateAll sets the single dirty bit and asks for
 * a rebind. executeBindings later takes and clears that bit under the object lock. It then applies
 * theme drawables and colors to the backspace and clear buttons, the divider, the second layout
 * and the ten digit keys. No variables or observable fields are bound, so in this code a restyle
 * is requested only through invalidateAll.
 */
package com.selroza.dns.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.selroza.generalKeyboard.views.NumberKeyView;

public class SecurityBaseNumberPureCanFinishBindingImpl extends SecurityBaseNumberPureCanFinishBinding {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without binding expressions are found by id and placed in slots 14 to 18 of the
        // bindings array, after the tagged views in slots 0 to 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 14);
        sViewsWithIds.put(R.id.keyboard_buttons, 15);
        sViewsWithIds.put(R.id.symbol_key, 16);
        sViewsWithIds.put(R.id.okLayout, 17);
        sViewsWithIds.put(R.id.btnOk, 18);
    }
    /**
     * Taken from slot 0, the root view that the constructor also tags with this binding.
     */
    @NonNull
    public final LinearLayout keyboardRootLayout;
    @NonNull
    public final LinearLayout keyboardSecondLayout;
    /**
     * Slot order differs from digit order: keys 3 to 9 sit in slots 2 to 8, key 0 in slot 9, key 1
     * in slot 10 and key 2 in slot 11.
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
    public final NumberKeyView numberKey0;

    /**
     * The count 19 must exceed the highest slot used (18), or mapBindings could not store the last
     * id-mapped view.
     */
    public SecurityBaseNumberPureCanFinishBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public SecurityBaseNumberPureCanFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, which matches onFieldChange never
        // reacting to anything.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[18]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.LinearLayout) bindings[15]
            , (android.view.View) bindings[14]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.ImageButton) bindings[16]
            );
        // Clears the tags that mapBindings used to locate these views, so the tags no longer carry
        // binding markers.
        this.backspaceButton.setTag(null);
        this.clearButton.setTag(null);
        this.keyboardRootLayout = (android.widget.LinearLayout) bindings[0];
        this.keyboardRootLayout.setTag(null);
        this.keyboardSecondLayout = (android.widget.LinearLayout) bindings[1];
        this.keyboardSecondLayout.setTag(null);
        this.numberKey1 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[10];
        this.numberKey1.setTag(null);
        this.numberKey2 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[11];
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
        this.numberKey0 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[9];
        this.numberKey0.setTag(null);
        // Stores this binding on the root view so that it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first styling pass; without it the keys would keep their layout-default
        // look until something else invalidated them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same lock as the read-and-clear in executeBindings, so a flag set while a pass
        // is running is kept for the next pass.
        synchronized(this) {
                // executeBindings reads only bit 0x1, so this assignment alone marks every themed
                // view as needing a restyle.
                bitField0 = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value counts, including the -1 the field holds before the constructor calls
        // invalidateAll.
        synchronized(this) {
            if (bitField0 != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so this returns true for any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields, there is no change here that could require a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen together, so after invalidateAll sets 1, one pass reads 1
            // and leaves 0, and hasPendingBindings then returns false.
            dirtyFlags = bitField0;
            bitField0 = 0;
        }
        // mark the dark or light branch for every themed resource
        if ((dirtyFlags & 0x1L) != 0) {
            // Dark mode adds the 16 bits 0x4 through 0x100000000 and light mode adds the 16 bits
            // 0x2 through 0x80000000. The top bit is 2 to the 32nd, which needs a long. The
            // styling below tests only 0x1 and re-reads isDarkMode for each resource.
            if (KeyboardUiMode.isDarkMode()) {
                dirtyFlags = dirtyFlags | 0x4L | 0x10L | 0x40L | 0x100L | 0x400L | 0x1000L | 0x4000L | 0x10000L
                        | 0x40000L | 0x100000L | 0x400000L | 0x1000000L | 0x4000000L | 0x10000000L | 0x40000000L
                        | 0x100000000L;
            } else {
                dirtyFlags = dirtyFlags | 0x2L | 0x8L | 0x20L | 0x80L | 0x200L | 0x800L | 0x2000L | 0x8000L
                        | 0x20000L | 0x80000L | 0x200000L | 0x800000L | 0x2000000L | 0x8000000L | 0x20000000L
                        | 0x80000000L;
            }
        }

        if ((dirtyFlags & 0x1L) != 0) {
            // The backspace button gets both a pressed-state background selector and its icon,
            // each in a theme-specific variant.
            ViewBindingAdapter.setBackground(this.backspaceButton, AppCompatResources.getDrawable(this.backspaceButton.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_delete_key_bg_selector_dark : R.drawable.security_general_delete_key_bg_selector));
            ImageViewBindingAdapter.setImageDrawable(this.backspaceButton, AppCompatResources.getDrawable(this.backspaceButton.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_delete_btn_dark : R.drawable.security_general_delete_btn));
            // The clear button shares the digit keys' background selector but has its own icon.
            ViewBindingAdapter.setBackground(this.clearButton, AppCompatResources.getDrawable(this.clearButton.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ImageViewBindingAdapter.setImageDrawable(this.clearButton, AppCompatResources.getDrawable(this.clearButton.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_key_hide_dark : R.drawable.security_key_hide));
            // The color resource is resolved through the view and wrapped as a drawable by
            // Converters, so the divider and the second layout share the keyboard background
            // color.
            ViewBindingAdapter.setBackground(this.divider, Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.divider, KeyboardUiMode.isDarkMode() ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg)));
            ViewBindingAdapter.setBackground(this.keyboardSecondLayout, Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(this.keyboardSecondLayout, KeyboardUiMode.isDarkMode() ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg)));
            // All ten digit keys get the same background selector, looked up separately through
            // each key's own context.
            ViewBindingAdapter.setBackground(this.numberKey1, AppCompatResources.getDrawable(this.numberKey1.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.numberKey2, AppCompatResources.getDrawable(this.numberKey2.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.numberKey3, AppCompatResources.getDrawable(this.numberKey3.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.numberKey4, AppCompatResources.getDrawable(this.numberKey4.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.numberKey5, AppCompatResources.getDrawable(this.numberKey5.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.numberKey6, AppCompatResources.getDrawable(this.numberKey6.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.numberKey7, AppCompatResources.getDrawable(this.numberKey7.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.numberKey8, AppCompatResources.getDrawable(this.numberKey8.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.numberKey9, AppCompatResources.getDrawable(this.numberKey9.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
            ViewBindingAdapter.setBackground(this.numberKey0, AppCompatResources.getDrawable(this.numberKey0.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_general_key_bg_selector_dark : R.drawable.security_general_key_bg_selector));
        }
    }
    // dirty flag
    public long bitField0 = -1L;
}
