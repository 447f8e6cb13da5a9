/*
 * Styles a numeric security keyboard layout whose keys, hide button, title area and X key switch
 * between light and dark resources. The constructor maps the inflated view tree into a 15-slot
 * array, hands four views to the base class, keeps ten as fields, then marks everything dirty.
 * invalidateAll sets bit 0x1 and asks for a rebind. executeBindings later copies and clears the
 * flags under the same lock and, when bit 0x1 was set, reapplies every drawable and color chosen
 * by KeyboardUiMode.a(). No variables or observable fields feed in, so inside this class only
 * invalidateAll sets that bit.
 */
package com.selroza.dns.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.selroza.generalKeyboard.views.NumberKeyView;

public class SecurityBaseNumberXNoFinishBindingImpl extends SecurityBaseNumberXNoFinishBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id rather than by binding tag; R.id.layout_title lands in slot 14, the
        // last of the 15 slots the constructor asks mapBindings for.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 14);
    }
    // views
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final NumberKeyView mboundView10;
    /**
     * Filled from bindings slot 12, not 11; slot 11 is passed to the base class as its last
     * ImageButton argument.
     */
    @NonNull
    public final NumberKeyView mboundView11;
    @NonNull
    public final NumberKeyView mboundView2;
    @NonNull
    public final NumberKeyView mboundView3;
    @NonNull
    public final NumberKeyView mboundView4;
    @NonNull
    public final NumberKeyView mboundView5;
    @NonNull
    public final NumberKeyView mboundView6;
    @NonNull
    public final NumberKeyView mboundView7;
    @NonNull
    public final NumberKeyView mboundView8;
    @NonNull
    public final NumberKeyView mboundView9;

    /**
     * mapBindings walks root and returns 15 views indexed by slot, with slot 14 filled through
     * sViewsWithIds; that array goes to the constructor below.
     */
    public SecurityBaseNumberXNoFinishBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * Slots 13, 1, 14 and 11 go to the base class in its parameter order; slots 0, 2 to 10 and 12
     * become this class's fields. Each cast assumes that view type sits in that slot, so
     * reordering the layout's views needs matching index changes here or a ClassCastException
     * follows.
     */
    public SecurityBaseNumberXNoFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[14]
            , (android.widget.ImageButton) bindings[11]
            );
        // Clearing each tag removes the binding marker mapBindings used to locate the view.
        this.hideKeyButton.setTag(null);
        this.keyboardButtonsLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[12];
        this.mboundView11.setTag(null);
        this.mboundView2 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[9];
        this.mboundView9.setTag(null);
        // Unlike the other views, xKeyButton gets the string "X" as its tag instead of null, so
        // code reading its tag sees that string.
        this.xKeyButton.setTag("X");
        // Links this binding to root so library lookups such as DataBindingUtil.getBinding can
        // find it.
        setRootTag(root);
        // The field initializer ran after super() and set all bits; this replaces them with just
        // 0x1 and schedules the first executeBindings, so the views are styled once at creation.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Pairs with the lock in executeBindings, so a flag set here is either taken by a running
        // rebind or left for the next one.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set; after executeBindings clears the flags it stays false until
     * invalidateAll runs again.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored: the value is ignored and true comes back for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed; the base constructor was given a local field count of 0.
        return false;
    }


    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing together under the lock keeps a concurrent invalidateAll from being
        // lost: a call after the copy leaves 0x1 for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mark the dark or light resource flags depending on the keyboard UI mode
        if ((dirtyFlags & 0x1L) != 0) {
            // With a() true the flags become 0x1 | 0x55555554 = 0x55555555 (bits 0, 2, ..., 30);
            // otherwise 0x1 | 0x2AAAAAAA = 0x2AAAAAAB (bits 1, 3, ..., 29). The block below tests
            // only bit 0x1.
            if (KeyboardUiMode.a()) {
                dirtyFlags |= 0x4L | 0x10L | 0x40L | 0x100L | 0x400L | 0x1000L | 0x4000L | 0x10000L | 0x40000L
                        | 0x100000L | 0x400000L | 0x1000000L | 0x4000000L | 0x10000000L | 0x40000000L;
            } else {
                dirtyFlags |= 0x2L | 0x8L | 0x20L | 0x80L | 0x200L | 0x800L | 0x2000L | 0x8000L | 0x20000L
                        | 0x80000L | 0x200000L | 0x800000L | 0x2000000L | 0x8000000L | 0x20000000L;
            }
        }
        // apply the dark or light drawables and colors
        if ((dirtyFlags & 0x1L) != 0) {
            // Each line calls KeyboardUiMode.a() itself and takes the _dark resource when it
            // returns true; hideKeyButton gets the delete-key selector as its image, not its
            // background.
            ImageViewBindingAdapter.setImageDrawable(this.hideKeyButton,androidx.appcompat.content.res.AppCompatResources.getDrawable(this.hideKeyButton.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_base_delete_key_selector_dark:R.drawable.security_base_delete_key_selector));
            // The keyboard area and the title area on the next line share one color pair, turned
            // into a ColorDrawable background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.keyboardButtonsLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(getColorFromResource(this.keyboardButtonsLayout, com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.color.keyboard_color_keyboard_bg_dark:R.color.keyboard_color_keyboard_bg)));
            ViewBindingAdapter.setBackground(this.titleLayout, Converters.convertColorToDrawable(getColorFromResource(this.titleLayout, KeyboardUiMode.a()?R.color.keyboard_color_keyboard_bg_dark:R.color.keyboard_color_keyboard_bg)));
            // All ten NumberKeyViews and the X key share one key background selector pair, so
            // changing that pair restyles every key.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView10, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView10.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_key_bg_selector_dark:R.drawable.security_general_key_bg_selector));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView11, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView11.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_key_bg_selector_dark:R.drawable.security_general_key_bg_selector));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView2.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_key_bg_selector_dark:R.drawable.security_general_key_bg_selector));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView3.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_key_bg_selector_dark:R.drawable.security_general_key_bg_selector));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView4.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_key_bg_selector_dark:R.drawable.security_general_key_bg_selector));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView5, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView5.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_key_bg_selector_dark:R.drawable.security_general_key_bg_selector));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView6, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView6.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_key_bg_selector_dark:R.drawable.security_general_key_bg_selector));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView7, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView7.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_key_bg_selector_dark:R.drawable.security_general_key_bg_selector));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView8, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView8.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_key_bg_selector_dark:R.drawable.security_general_key_bg_selector));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView9, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView9.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_key_bg_selector_dark:R.drawable.security_general_key_bg_selector));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.xKeyButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.xKeyButton.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_key_bg_selector_dark:R.drawable.security_general_key_bg_selector));
            // The X key keeps the shared key background set above and gets its own X image here.
            ImageViewBindingAdapter.setImageDrawable(this.xKeyButton,androidx.appcompat.content.res.AppCompatResources.getDrawable(this.xKeyButton.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_general_x_key_dark:R.drawable.security_general_x_key));
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
