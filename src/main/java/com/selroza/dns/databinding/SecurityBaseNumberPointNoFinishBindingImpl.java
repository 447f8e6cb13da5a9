/*
 * Builds the views of a numeric keypad layout and skins them with dark or light resources
 * according to KeyboardUiMode. The constructors collect the views from a 15-slot array built by
 * mapBindings, clear their binding tags and call invalidateAll. invalidateAll sets the single
 * dirty bit and schedules a rebind. executeBindings later takes and clears that bit under the
 * instance lock, picks each drawable or color by asking KeyboardUiMode.isDarkMode, and applies
 * them to deleteButton, the ten number keys, pointKeyButton and the two backgrounds. No variables
 * or observable fields are bound, so only an invalidation triggers a new pass.
 */
package com.selroza.dns.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.selroza.generalKeyboard.views.NumberKeyView;

/**
 * Concrete binding whose views are resolved once at construction; all later work happens in
 * executeBindings on each rebind.
 */
public class SecurityBaseNumberPointNoFinishBindingImpl extends SecurityBaseNumberPointNoFinishBinding {

    /**
     * Null because the layout includes no other binding layouts, so mapBindings has nothing to
     * resolve through includes.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that carry no binding expression to their slot in the bindings array; here
     * the only entry is layout_title, in slot 14.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 14 is the highest index, which is why the first constructor asks mapBindings for 15
        // slots (0 through 14).
        sViewsWithIds.put(R.id.layout_title, 14);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * The NumberKeyView fields from here on come from slots 2 to 10 and slot 12, ten keys in all;
     * each gets a themed key background in executeBindings.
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

    /**
     * Walks the root with mapBindings to fill the views array, then hands the array to the second
     * constructor.
     */
    public SecurityBaseNumberPointNoFinishBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    /**
     * Casts each slot to its view type; slots 13, 1, 14 and 11 go to the base class constructor
     * with a local field count of 0, because nothing is observed.
     */
    public SecurityBaseNumberPointNoFinishBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageButton) bindings[13], (LinearLayout) bindings[1], (View) bindings[14], (ImageButton) bindings[11]);
        // Clearing the tags the layout leaves on bound views stops them from being treated as
        // binding targets again.
        this.deleteButton.setTag(null);
        this.buttonsLayout.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (NumberKeyView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (NumberKeyView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (NumberKeyView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (NumberKeyView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (NumberKeyView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (NumberKeyView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (NumberKeyView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (NumberKeyView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (NumberKeyView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (NumberKeyView) bindings[9];
        this.mboundView9.setTag(null);
        // Unlike the other views, the point key is given the tag "." instead of null, so any code
        // that reads its tag gets that string.
        this.pointKeyButton.setTag(".");
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x1 and requests the first
        // rebind, so the theme resources are applied without any further call.
        invalidateAll();
    }

    /**
     * Setting mDirtyFlags to 0x1, the only bit executeBindings tests, makes the next pass reapply
     * every resource, for example after the dark mode setting changes.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind runs after the lock is released, so scheduling the pass does not hold the
        // instance lock.
        requestRebind();
    }

    /**
     * True from invalidateAll until executeBindings clears the flags, since any nonzero value
     * counts as pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * No observable fields or variables are bound, so no field change ever calls for a rebind and
     * false is returned.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and clears the flags in one locked step. An invalidateAll that arrives during the pass
     * sets the bit again and schedules another pass instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The ids start at 0 and are filled in only when bit 0x1 is set; the apply block is
        // guarded by the same bit, so a 0 id is never passed on.
        int drawableId0 = 0;
        int colorId1 = 0;
        int colorId2 = 0;
        int drawableId3 = 0;
        int drawableId4 = 0;
        int drawableId5 = 0;
        int drawableId6 = 0;
        int drawableId7 = 0;
        int drawableId8 = 0;
        int drawableId9 = 0;
        int drawableId10 = 0;
        int drawableId11 = 0;
        int drawableId12 = 0;
        int drawableId13 = 0;
        int drawableId15 = 0;

        if (((dirtyFlags & 0x1L) != 0)) {

            if ((dirtyFlags & 0x1L) != 0) {
                // Sets the alternate bits (0x4, 0x10, and so on) for dark and the bits between
                // them (0x2, 0x8, and so on) for light, one bit per resource; these change only
                // the local copy, not mDirtyFlags.
                if (KeyboardUiMode.isDarkMode()) {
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
                // dark or light resources depending on the keyboard UI mode
                if (KeyboardUiMode.isDarkMode()) {
                    // drawableId0 becomes deleteButton's image below.
                    drawableId0 = R.drawable.security_base_delete_key_selector_dark;
                } else {
                    drawableId0 = R.drawable.security_base_delete_key_selector;
                }
                // colorId1 and colorId2 choose from the same color pair; one is applied to
                // buttonsLayout and the other to backgroundView.
                if (KeyboardUiMode.isDarkMode()) {
                    colorId1 = R.color.keyboard_color_keyboard_bg_dark;
                } else {
                    colorId1 = R.color.keyboard_color_keyboard_bg;
                }
                if (KeyboardUiMode.isDarkMode()) {
                    colorId2 = R.color.keyboard_color_keyboard_bg_dark;
                } else {
                    colorId2 = R.color.keyboard_color_keyboard_bg;
                }
                // drawableId3 through drawableId13 all choose from the same key selector pair;
                // each is a separate variable because it is applied to a different key view below.
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId3 = R.drawable.security_general_key_bg_selector_dark;
                } else {
                    drawableId3 = R.drawable.security_general_key_bg_selector;
                }
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId4 = R.drawable.security_general_key_bg_selector_dark;
                } else {
                    drawableId4 = R.drawable.security_general_key_bg_selector;
                }
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId5 = R.drawable.security_general_key_bg_selector_dark;
                } else {
                    drawableId5 = R.drawable.security_general_key_bg_selector;
                }
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId6 = R.drawable.security_general_key_bg_selector_dark;
                } else {
                    drawableId6 = R.drawable.security_general_key_bg_selector;
                }
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId7 = R.drawable.security_general_key_bg_selector_dark;
                } else {
                    drawableId7 = R.drawable.security_general_key_bg_selector;
                }
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId8 = R.drawable.security_general_key_bg_selector_dark;
                } else {
                    drawableId8 = R.drawable.security_general_key_bg_selector;
                }
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId9 = R.drawable.security_general_key_bg_selector_dark;
                } else {
                    drawableId9 = R.drawable.security_general_key_bg_selector;
                }
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId10 = R.drawable.security_general_key_bg_selector_dark;
                } else {
                    drawableId10 = R.drawable.security_general_key_bg_selector;
                }
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId11 = R.drawable.security_general_key_bg_selector_dark;
                } else {
                    drawableId11 = R.drawable.security_general_key_bg_selector;
                }
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId12 = R.drawable.security_general_key_bg_selector_dark;
                } else {
                    drawableId12 = R.drawable.security_general_key_bg_selector;
                }
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId13 = R.drawable.security_general_key_bg_selector_dark;
                } else {
                    drawableId13 = R.drawable.security_general_key_bg_selector;
                }
                // drawableId15 is pointKeyButton's image, while drawableId13 above is its
                // background.
                if (KeyboardUiMode.isDarkMode()) {
                    drawableId15 = R.drawable.security_general_point_key_dark;
                } else {
                    drawableId15 = R.drawable.security_general_point_key;
                }
            }
        }
        // Example: with dark mode on, deleteButton gets security_base_delete_key_selector_dark,
        // both backgrounds get keyboard_color_keyboard_bg_dark and each number key gets
        // security_general_key_bg_selector_dark.
        if ((dirtyFlags & 0x1L) != 0) {

            // AppCompatResources loads each drawable through the view's own context, so it
            // resolves against that context's theme.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.deleteButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.deleteButton.getContext(), drawableId0));
            // getColorFromResource turns the color id into an ARGB int through the view, and
            // convertColorToDrawable wraps that int as a ColorDrawable for setBackground.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.buttonsLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(getColorFromResource(this.buttonsLayout, colorId1)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.backgroundView, androidx.databinding.adapters.Converters.convertColorToDrawable(getColorFromResource(this.backgroundView, colorId2)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView10, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView10.getContext(), drawableId3));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView12, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView12.getContext(), drawableId4));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView2.getContext(), drawableId5));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView3.getContext(), drawableId6));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView4.getContext(), drawableId7));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView5, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView5.getContext(), drawableId8));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView6, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView6.getContext(), drawableId9));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView7, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView7.getContext(), drawableId10));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView8, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView8.getContext(), drawableId11));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView9, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView9.getContext(), drawableId12));
            // pointKeyButton gets both a background here and an image on the next line, so it
            // needs two resource lookups.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.pointKeyButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.pointKeyButton.getContext(), drawableId13));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.pointKeyButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.pointKeyButton.getContext(), drawableId15));
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Declares no layout variables: the value is ignored and true is returned for every id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
