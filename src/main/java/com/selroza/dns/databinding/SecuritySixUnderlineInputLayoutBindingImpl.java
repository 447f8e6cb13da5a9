/*
 * Binds six SixUnderlineInputItemView cells inside a LinearLayout and gives each one the dark or
 * light underline background that KeyboardUiMode selects. The public constructor maps the inflated
 * root into seven slots. The second constructor stores the cells and calls invalidateAll, which
 * sets bit 0 and requests a rebind. executeBindings then takes and clears the flags under the
 * instance lock and resets all six backgrounds. There are no variables or observed fields, so a
 * keyboard mode change is applied on the next invalidateAll.
 */
package com.selroza.dns.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.selroza.generalKeyboard.views.SixUnderlineInputItemView;

public class SecuritySixUnderlineInputLayoutBindingImpl extends SecuritySixUnderlineInputLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Both are null because the layout includes no other layouts and has no views that are
        // found by id alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    public final SixUnderlineInputItemView mboundView1;
    @NonNull
    public final SixUnderlineInputItemView mboundView2;
    @NonNull
    public final SixUnderlineInputItemView mboundView3;
    @NonNull
    public final SixUnderlineInputItemView mboundView4;
    @NonNull
    public final SixUnderlineInputItemView mboundView5;
    @NonNull
    public final SixUnderlineInputItemView mboundView6;

    public SecuritySixUnderlineInputLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are seven slots: index 0 is the root LinearLayout, and indexes 1 to 6 are the
        // cells the second constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public SecuritySixUnderlineInputLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        this.mboundView1 = (SixUnderlineInputItemView) bindings[1];
        // Clearing the tag removes the binding marker that mapBindings used to find this view; the
        // same is done for every cell and the root layout.
        this.mboundView1.setTag(null);
        this.mboundView2 = (SixUnderlineInputItemView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (SixUnderlineInputItemView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (SixUnderlineInputItemView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (SixUnderlineInputItemView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (SixUnderlineInputItemView) bindings[6];
        this.mboundView6.setTag(null);
        this.inputLayout.setTag(null);
        // invalidateAll comes last so that the first rebind finds every cell field assigned.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the all-ones initial value with bit 0 alone, the only bit that executeBindings
        // tests before it sets backgrounds.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from invalidateAll until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id and value are accepted, nothing is stored
        // and true is returned.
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
        // Copy and zero the flags under the lock, so an invalidateAll that arrives during the work
        // below sets bit 0 again and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if((dirtyFlags & 0x1L) != 0) {
            // Only the local copy gets these bits. In dark mode it becomes
            // 0x1|0x4|0x10|0x40|0x100|0x400|0x1000 = 0x1555; in light mode it becomes
            // 0x1|0x2|0x8|0x20|0x80|0x200|0x800 = 0xAAB.
            if(KeyboardUiMode.isDarkMode()) {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x2L;
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x800L;
            }
        }

        // Bit 0 alone decides whether this work runs, and isDarkMode is read again as each cell's
        // drawable is chosen.
        if ((dirtyFlags & 0x1L) != 0) {
            // each item gets the dark or light underline background for the current keyboard mode
            ViewBindingAdapter.setBackground(this.mboundView1, AppCompatResources.getDrawable(this.mboundView1.getContext(), (KeyboardUiMode.isDarkMode()? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg)));
            ViewBindingAdapter.setBackground(this.mboundView2, AppCompatResources.getDrawable(this.mboundView2.getContext(), (KeyboardUiMode.isDarkMode()? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg)));
            ViewBindingAdapter.setBackground(this.mboundView3, AppCompatResources.getDrawable(this.mboundView3.getContext(), (KeyboardUiMode.isDarkMode()? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg)));
            ViewBindingAdapter.setBackground(this.mboundView4, AppCompatResources.getDrawable(this.mboundView4.getContext(), (KeyboardUiMode.isDarkMode()? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg)));
            ViewBindingAdapter.setBackground(this.mboundView5, AppCompatResources.getDrawable(this.mboundView5.getContext(), (KeyboardUiMode.isDarkMode()? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg)));
            ViewBindingAdapter.setBackground(this.mboundView6, AppCompatResources.getDrawable(this.mboundView6.getContext(), (KeyboardUiMode.isDarkMode()? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg)));
        }
    }
    // dirty flags; bit 0 requests a full rebind
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
