/*
 * Binds fifteen views of a numeric keypad layout and styles them from one mode check. The
 * constructor takes the views from the array that mapBindings fills, clears their tags and calls
 * invalidateAll. invalidateAll sets dirty bit 0x1 and requests a rebind. executeBindings later
 * reads and zeroes the bits under the object lock, then gives every view either its _dark or its
 * plain drawable or color, depending on KeyboardUiMode.a(). No variables or observable fields feed
 * the binding, so only invalidateAll or the initial flag value leads to new styling.
 */
package com.selroza.dns.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

/**
 * Concrete binding that fills the view fields declared by its base class and keeps a single dirty
 * bit that controls when styling runs.
 */
public class SecurityBaseNumberPureNoFinishBindingImpl extends SecurityBaseNumberPureNoFinishBinding  {

    /**
     * Null because the layout includes no other layouts for mapBindings to resolve.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // mapBindings stores the view with id layout_title at bindings[14], and the constructor
        // passes it to super as its plain View argument.
        sViewsWithIds.put(R.id.layout_title, 14);
    }
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with 0x1; every
     * read and write happens inside synchronized(this).
     */
    public long mDirtyFlags = -1L;
    /**
     * Root LinearLayout taken from bindings[0].
     */
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * The ten NumberKeyView fields come from indexes 2 to 10 and 12, and every pass gives each of
     * them the same key background selector.
     */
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

    public SecurityBaseNumberPureNoFinishBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the length of the bindings array, so indexes run from 0 to 14; each index must
        // hold the view type the other constructor casts it to, or the cast throws
        // ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    public SecurityBaseNumberPureNoFinishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, which is why onFieldChange never has an observable to react to.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[14]
            , (android.widget.ImageButton) bindings[11]
            );
        // Clearing the tags that mapBindings used to find views leaves each view's tag free for
        // other code.
        this.primaryImageButton.setTag(null);
        this.containerLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        this.secondaryImageButton.setTag("");
        // Attaches this binding to the root view, so that DataBindingUtil.getBinding(root) can
        // return it.
        setRootTag(root);
        // Schedules the first styling pass; until executeBindings runs, hasPendingBindings reports
        // true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending. After executeBindings zeroes the flags, this
            // returns false until the next invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so the id and value are not stored.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is registered for observation, so no field change asks
        // for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under one lock means an invalidateAll that arrives after
        // the snapshot sets bit 0x1 again and schedules another pass, so its request is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Bit 0x1 is the only bit that invalidateAll sets. For example, flags 0x1 enter this
        // block, and flags 0 skip both blocks and leave every view as it is.
        if ((dirtyFlags & 0x1L) != 0) {

                // When a() returns true, the fifteen bits at even positions from 0x4 to 0x40000000
                // are added; otherwise the fifteen odd-position bits from 0x2 to 0x20000000 are.
                if (com.selroza.generalKeyboard.common.KeyboardUiMode.a()) {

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
                } else {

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
                }
        }
        // Every bound view is restyled on each pass that has bit 0x1. The style chosen for each
        // view depends on KeyboardUiMode.a(), which is called again for every view.
        if ((dirtyFlags & 0x1L) != 0) {
            // Light or dark keyboard resources depending on the current UI mode

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.primaryImageButton, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.primaryImageButton.getContext(), R.drawable.security_base_delete_key_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.primaryImageButton.getContext(), R.drawable.security_base_delete_key_selector)));
            // getColorFromResource resolves the color through the view's context, and
            // convertColorToDrawable wraps it as a ColorDrawable so it can serve as a background.
            // The container and the separator always get the same color.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.containerLayout, androidx.databinding.adapters.Converters.convertColorToDrawable((KeyboardUiMode.a() ? getColorFromResource(this.containerLayout, R.color.keyboard_color_keyboard_bg_dark) : getColorFromResource(this.containerLayout, R.color.keyboard_color_keyboard_bg))));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.separatorView, androidx.databinding.adapters.Converters.convertColorToDrawable((KeyboardUiMode.a() ? getColorFromResource(this.separatorView, R.color.keyboard_color_keyboard_bg_dark) : getColorFromResource(this.separatorView, R.color.keyboard_color_keyboard_bg))));
            // AppCompatResources.getDrawable loads the selector through the key's own context. For
            // example, when a() is true this key gets security_general_key_bg_selector_dark, and
            // otherwise security_general_key_bg_selector.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView10, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView10.getContext(), R.drawable.security_general_key_bg_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView10.getContext(), R.drawable.security_general_key_bg_selector)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView12, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView12.getContext(), R.drawable.security_general_key_bg_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView12.getContext(), R.drawable.security_general_key_bg_selector)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView2.getContext(), R.drawable.security_general_key_bg_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView2.getContext(), R.drawable.security_general_key_bg_selector)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView3.getContext(), R.drawable.security_general_key_bg_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView3.getContext(), R.drawable.security_general_key_bg_selector)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView4.getContext(), R.drawable.security_general_key_bg_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView4.getContext(), R.drawable.security_general_key_bg_selector)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView5, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView5.getContext(), R.drawable.security_general_key_bg_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView5.getContext(), R.drawable.security_general_key_bg_selector)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView6, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView6.getContext(), R.drawable.security_general_key_bg_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView6.getContext(), R.drawable.security_general_key_bg_selector)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView7, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView7.getContext(), R.drawable.security_general_key_bg_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView7.getContext(), R.drawable.security_general_key_bg_selector)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView8, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView8.getContext(), R.drawable.security_general_key_bg_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView8.getContext(), R.drawable.security_general_key_bg_selector)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView9, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView9.getContext(), R.drawable.security_general_key_bg_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView9.getContext(), R.drawable.security_general_key_bg_selector)));
            // This button gets the same key background selector as the number keys, and the next
            // call also gives it an x key image in the matching variant.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.secondaryImageButton, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.secondaryImageButton.getContext(), R.drawable.security_general_key_bg_selector_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.secondaryImageButton.getContext(), R.drawable.security_general_key_bg_selector)));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.secondaryImageButton, (KeyboardUiMode.a() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.secondaryImageButton.getContext(), R.drawable.security_general_x_key_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.secondaryImageButton.getContext(), R.drawable.security_general_x_key)));
        }
    }
}
