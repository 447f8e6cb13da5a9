/*
 * Applies a dark or light theme to a numeric security keyboard layout: background selectors and
 * icons for the keys and buttons, and plain color backgrounds for the container and title view.
 * The constructor pulls the inflated views out of the array built by mapBindings, clears their
 * tags and calls invalidateAll, which sets dirty bit 0x1 and asks for a rebind. executeBindings
 * then takes and clears the dirty flags under the object lock. While bit 0x1 is set, it asks
 * KeyboardUiMode.isDarkMode() for each view to pick that view's resource. The layout has no
 * variables or observable fields, so setVariable and onFieldChange never mark anything dirty, and
 * a re-theme happens only when invalidateAll runs again.
 */
package com.selroza.dns.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

/**
 * Holds the mapped views that the base binding does not expose as mboundView fields, plus the
 * dirty flags that gate executeBindings.
 */
public class SecurityBaseNumberXCanFinishBindingImpl extends SecurityBaseNumberXCanFinishBinding  {

    /**
     * Null because the layout has no included binding layouts for mapBindings to resolve.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array, so mapBindings can place these views at
        // slots 15 to 18.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 15);
        sViewsWithIds.put(R.id.keyboard_buttons, 16);
        sViewsWithIds.put(R.id.okLayout, 17);
        sViewsWithIds.put(R.id.btnOk, 18);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.LinearLayout mboundView1;
    @NonNull
    public final com.selroza.generalKeyboard.views.NumberKeyView mboundView10;
    @NonNull
    public final com.selroza.generalKeyboard.views.NumberKeyView mboundView12;
    @NonNull
    public final com.selroza.generalKeyboard.views.NumberKeyView mboundView2;
    @NonNull
    public final com.selroza.generalKeyboard.views.NumberKeyView mboundView3;
    @NonNull
    public final com.selroza.generalKeyboard.views.NumberKeyView mboundView4;
    @NonNull
    public final com.selroza.generalKeyboard.views.NumberKeyView mboundView5;
    @NonNull
    public final com.selroza.generalKeyboard.views.NumberKeyView mboundView6;
    @NonNull
    public final com.selroza.generalKeyboard.views.NumberKeyView mboundView7;
    @NonNull
    public final com.selroza.generalKeyboard.views.NumberKeyView mboundView8;
    @NonNull
    public final com.selroza.generalKeyboard.views.NumberKeyView mboundView9;

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so an invalidateAll that arrives while
        // the views are being updated leaves a fresh bit that triggers another pass instead of
        // being wiped out by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Mark which resource variant (dark or light) each binding resolves to
        if ((dirtyFlags & 0x1L) != 0) {
                // Example: with dark mode on and dirtyFlags 0x1, this branch adds the bit at every
                // even position from 0x4 up to 0x1000000000; the light branch instead sets the odd
                // positions in between, from 0x2 to 0x800000000.
                if(KeyboardUiMode.isDarkMode()){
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
                }else{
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
        // Only bit 0x1 decides whether the views are updated, and each expression below calls
        // KeyboardUiMode.isDarkMode() again to choose its own resource.
        if ((dirtyFlags & 0x1L) != 0) {

            // Each button gets both a background and an icon, each resolved through
            // AppCompatResources with the button's own context.
            ViewBindingAdapter.setBackground(this.closeButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.closeButton.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            ImageViewBindingAdapter.setImageDrawable(this.closeButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.closeButton.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_x_key_dark:(R.drawable.security_general_x_key)));
            ImageViewBindingAdapter.setImageDrawable(this.deleteKeyButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.deleteKeyButton.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_delete_btn_dark:(R.drawable.security_general_delete_btn)));
            ViewBindingAdapter.setBackground(this.deleteKeyButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.deleteKeyButton.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_delete_key_bg_selector_dark:(R.drawable.security_general_delete_key_bg_selector)));
            // The container takes a flat color rather than a selector: getColorFromResource reads
            // the color resource into an int, and Converters.convertColorToDrawable wraps it in a
            // drawable for setBackground.
            ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(getColorFromResource(this.mboundView1, KeyboardUiMode.isDarkMode()?R.color.keyboard_color_keyboard_bg_dark:(R.color.keyboard_color_keyboard_bg))));
            // The number keys share the same key background selector as the close and back
            // buttons, while the delete key uses its own selector.
            ViewBindingAdapter.setBackground(this.mboundView10, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView10.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView12, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView12.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView2, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView2.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView3, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView3.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView4, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView4.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView5, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView5.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView6, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView6.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView7, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView7.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView8, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView8.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            ViewBindingAdapter.setBackground(this.mboundView9, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView9.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            ImageViewBindingAdapter.setImageDrawable(this.backButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.backButton.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_key_hide_dark:(R.drawable.security_key_hide)));
            ViewBindingAdapter.setBackground(this.backButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.backButton.getContext(), KeyboardUiMode.isDarkMode()?R.drawable.security_general_key_bg_selector_dark:(R.drawable.security_general_key_bg_selector)));
            // The title view uses the same keyboard background color as mboundView1, so both areas
            // match in either mode.
            ViewBindingAdapter.setBackground(this.titleView, androidx.databinding.adapters.Converters.convertColorToDrawable(getColorFromResource(this.titleView, KeyboardUiMode.isDarkMode()?R.color.keyboard_color_keyboard_bg_dark:(R.color.keyboard_color_keyboard_bg))));
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Inflation entry point: mapBindings walks the root and fills an array of 19 slots, using
     * sViewsWithIds for the id-mapped ones, then hands the array to the constructor below.
     */
    public SecurityBaseNumberXCanFinishBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public SecurityBaseNumberXCanFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the seven views the base class stores as fields, with zero observable local
        // fields; the order of these casts must match the base constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[18]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.LinearLayout) bindings[16]
            , (android.view.View) bindings[15]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.ImageButton) bindings[11]
            );
        this.deleteKeyButton.setTag(null);
        this.backButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (com.selroza.generalKeyboard.views.NumberKeyView) bindings[12];
        this.mboundView12.setTag(null);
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
        // Unlike the other mapped views, closeButton ends up with a non-null tag, the string "X".
        this.closeButton.setTag("X");
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Runs last, after every field is assigned, because the rebind it requests reads those
        // fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than adding to them, leaving only 0x1, the bit
                // executeBindings checks before applying the theme; mDirtyFlags starts as all
                // ones, so until this runs, hasPendingBindings already reports true.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock; requestRebind schedules executeBindings rather than updating
        // views inline here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value counts, so this is true from construction until the first
            // executeBindings clears the flags, and again after each invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and stores nothing, returning true for every call.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields no observable is registered, so this always reports no change.
        return false;
    }
}
