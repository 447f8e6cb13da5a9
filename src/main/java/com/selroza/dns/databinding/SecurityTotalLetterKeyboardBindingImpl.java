/*
 * Binds a keyboard layout (one LinearLayout root, 26 TotalKeyView keys and five buttons) to either
 * a dark or a light set of drawables and colours, chosen by KeyboardUiMode.isDarkMode(). The
 * constructors pull the views out of a 32-slot array filled by mapBindings, clear their tags and
 * call invalidateAll. invalidateAll sets dirty bit 0x1 and asks for a rebind. executeBindings then
 * takes and clears the dirty flags under the object lock and, if bit 0x1 was set, assigns the
 * backgrounds, images and text colours in one pass. No binding variables or observable fields
 * exist, and within this class only invalidateAll sets bit 0x1, so the theme is reapplied only
 * after another invalidateAll.
 */
package com.selroza.dns.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;
import com.selroza.generalKeyboard.views.TotalKeyView;

/**
 * Holds one binding per inflated layout instance. All view references are final and set once in
 * the constructor, so they match the view tree passed in as root.
 */
public class SecurityTotalLetterKeyboardBindingImpl extends SecurityTotalLetterKeyboardBinding  {

    /**
     * Null because the layout pulls in no included layouts that need their own bindings, so
     * mapBindings has no nested bindings to create.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array. mapBindings uses it for views found by id
     * rather than by binding tag.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the button with id btn_letter_sure is located by id; it lands in slot 31, the last
        // of the 32 slots, and reaches the superclass as the fourth Button argument.
        sViewsWithIds.put(R.id.btn_letter_sure, 31);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * The 26 TotalKeyView fields take slots 1 to 19 and 21 to 27; slot 20 is skipped here because
     * the constructor passes it to the superclass as an ImageButton. Each field's number is its
     * slot index.
     */
    @NonNull
    public final TotalKeyView mboundView1;
    @NonNull
    public final TotalKeyView mboundView10;
    @NonNull
    public final TotalKeyView mboundView11;
    @NonNull
    public final TotalKeyView mboundView12;
    @NonNull
    public final TotalKeyView mboundView13;
    @NonNull
    public final TotalKeyView mboundView14;
    @NonNull
    public final TotalKeyView mboundView15;
    @NonNull
    public final TotalKeyView mboundView16;
    @NonNull
    public final TotalKeyView mboundView17;
    @NonNull
    public final TotalKeyView mboundView18;
    @NonNull
    public final TotalKeyView mboundView19;
    @NonNull
    public final TotalKeyView mboundView2;
    @NonNull
    public final TotalKeyView mboundView21;
    @NonNull
    public final TotalKeyView mboundView22;
    @NonNull
    public final TotalKeyView mboundView23;
    @NonNull
    public final TotalKeyView mboundView24;
    @NonNull
    public final TotalKeyView mboundView25;
    @NonNull
    public final TotalKeyView mboundView26;
    @NonNull
    public final TotalKeyView mboundView27;
    @NonNull
    public final TotalKeyView mboundView3;
    @NonNull
    public final TotalKeyView mboundView4;
    @NonNull
    public final TotalKeyView mboundView5;
    @NonNull
    public final TotalKeyView mboundView6;
    @NonNull
    public final TotalKeyView mboundView7;
    @NonNull
    public final TotalKeyView mboundView8;
    @NonNull
    public final TotalKeyView mboundView9;

    /**
     * Entry point for inflation. It fills a 32-element array, indices 0 to 31, from the root's
     * view tree, then hands it to the array constructor. The count must stay above every index
     * used below, or the casts read past the array.
     */
    public SecurityTotalLetterKeyboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the view type the layout is expected to hold there; a layout whose view
     * at a slot has another type fails with ClassCastException. The 0 passed to super is the count
     * of locally observed fields, which matches onFieldChange never reporting a change.
     */
    public SecurityTotalLetterKeyboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 20, 29, 28, 31 and 30 go to the superclass in this exact order, which must match
        // the order of its constructor parameters: ImageButton, Button, ImageButton, Button,
        // Button.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[20]
            , (android.widget.Button) bindings[29]
            , (android.widget.ImageButton) bindings[28]
            , (android.widget.Button) bindings[31]
            , (android.widget.Button) bindings[30]
            );
        // Clears the tags that mapBindings used to find these views, so the tag slot no longer
        // carries binding lookup data. The button from slot 31 was found by id, and no tag is
        // cleared for it here.
        this.imageButton1.setTag(null);
        this.button1.setTag(null);
        this.imageButton2.setTag(null);
        this.button3.setTag(null);
        // The root LinearLayout sits in slot 0. It gets only a background colour in
        // executeBindings.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each key is cast from its slot and has its lookup tag cleared in the same way; the
        // assignment order does not matter, since no step reads another view.
        this.mboundView1 = (TotalKeyView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (TotalKeyView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (TotalKeyView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (TotalKeyView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (TotalKeyView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (TotalKeyView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (TotalKeyView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (TotalKeyView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (TotalKeyView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (TotalKeyView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (TotalKeyView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (TotalKeyView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (TotalKeyView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (TotalKeyView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (TotalKeyView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (TotalKeyView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (TotalKeyView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (TotalKeyView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (TotalKeyView) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView3 = (TotalKeyView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TotalKeyView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TotalKeyView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TotalKeyView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TotalKeyView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TotalKeyView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (TotalKeyView) bindings[9];
        this.mboundView9.setTag(null);
        // Records this binding on the root view so that the binding can later be looked up from
        // the view.
        setRootTag(root);
        // Runs after every final field is assigned, because the rebind it schedules may call
        // executeBindings, which dereferences all of them. The field initializers have already
        // run, and this call overwrites their all-ones values with 0x1.
        invalidateAll();
    }

    /**
     * Marks the whole binding stale by setting bit 0x1 and clearing the extra flags, then
     * schedules a rebind. It is the only place in this class that sets bit 0x1, so calling it is
     * how a change of UI mode gets applied to an existing binding.
     */
    @Override
    public void invalidateAll() {
        // The lock on this binding keeps the flag write atomic with respect to the read-and-clear
        // in executeBindings and the check in hasPendingBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
                mDirtyFlagsExtra = 0x0L;
        }
        // Called outside the lock; requestRebind only schedules executeBindings, and the flags it
        // will read are already set.
        requestRebind();
    }

    /**
     * Reports pending work when either flag word is nonzero. Right after construction or
     * invalidateAll this is true (mDirtyFlags is 0x1), and after executeBindings it is false until
     * the next invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        // Both words are read under the same lock that executeBindings uses to clear them, so a
        // check cannot see one word cleared and the other not.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlagsExtra != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables are declared for this layout, so nothing is stored; the method returns true for
     * every variableId and every value, including null.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered (the superclass got 0), so no field change ever marks
     * the binding dirty or triggers a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Applies the current theme to every bound view. It copies mDirtyFlags to a local and zeroes
     * both flag words under the lock, so an invalidateAll that arrives during the pass sets bit
     * 0x1 again and schedules a new pass rather than being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Only mDirtyFlags is copied; mDirtyFlagsExtra is zeroed without being read, because no
        // step below tests it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlagsExtra = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

                // mark the resource branch chosen for the current UI mode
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
                        dirtyFlags |= 0x100000000L;
                        dirtyFlags |= 0x400000000L;
                        dirtyFlags |= 0x1000000000L;
                        dirtyFlags |= 0x4000000000L;
                        dirtyFlags |= 0x10000000000L;
                        dirtyFlags |= 0x40000000000L;
                        dirtyFlags |= 0x100000000000L;
                        dirtyFlags |= 0x400000000000L;
                        dirtyFlags |= 0x1000000000000L;
                        dirtyFlags |= 0x4000000000000L;
                        dirtyFlags |= 0x10000000000000L;
                        dirtyFlags |= 0x40000000000000L;
                        dirtyFlags |= 0x100000000000000L;
                        dirtyFlags |= 0x400000000000000L;
                        dirtyFlags |= 0x1000000000000000L;
                        dirtyFlags |= 0x4000000000000000L;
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
                        dirtyFlags |= 0x80000000L;
                        dirtyFlags |= 0x200000000L;
                        dirtyFlags |= 0x800000000L;
                        dirtyFlags |= 0x2000000000L;
                        dirtyFlags |= 0x8000000000L;
                        dirtyFlags |= 0x20000000000L;
                        dirtyFlags |= 0x80000000000L;
                        dirtyFlags |= 0x200000000000L;
                        dirtyFlags |= 0x800000000000L;
                        dirtyFlags |= 0x2000000000000L;
                        dirtyFlags |= 0x8000000000000L;
                        dirtyFlags |= 0x20000000000000L;
                        dirtyFlags |= 0x80000000000000L;
                        dirtyFlags |= 0x200000000000000L;
                        dirtyFlags |= 0x800000000000000L;
                        dirtyFlags |= 0x2000000000000000L;
                        dirtyFlags |= 0x8000000000000000L;
                }
        }
        // Every view update sits behind bit 0x1, and the bits ORed in above are not tested again.
        // With dirtyFlags of 0 nothing is touched, so calling executeBindings twice without an
        // invalidateAll in between leaves the views as they are.
        if ((dirtyFlags & 0x1L) != 0) {

            // Each view asks isDarkMode() itself and picks the _dark resource when it returns
            // true, otherwise the light one. For example, in dark mode imageButton1 gets
            // security_total_key_capslock_selector_dark as its background and
            // security_total_key_capslock_src_selector_dark as its image. Drawables load through
            // AppCompatResources with the view's own context.
            ViewBindingAdapter.setBackground(this.imageButton1, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageButton1.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_capslock_selector_dark : R.drawable.security_total_key_capslock_selector));
            ImageViewBindingAdapter.setImageDrawable(this.imageButton1, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageButton1.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_capslock_src_selector_dark : R.drawable.security_total_key_capslock_src_selector));
            // Text colour is set only on button1 and button3, both to keyboard_color_total_btn_txt
            // or its dark variant; the other buttons get only backgrounds.
            this.button1.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(this.button1, KeyboardUiMode.isDarkMode() ? R.color.keyboard_color_total_btn_txt_dark : R.color.keyboard_color_total_btn_txt));
            // button1, imageButton2 and button3 share the gray function-key background selector,
            // so changing that one resource restyles all three in either mode.
            ViewBindingAdapter.setBackground(this.button1, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.button1.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_function_key_gray_bg_selector_dark : R.drawable.security_total_function_key_gray_bg_selector));
            ViewBindingAdapter.setBackground(this.imageButton2, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageButton2.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_function_key_gray_bg_selector_dark : R.drawable.security_total_function_key_gray_bg_selector));
            // imageButton2 is the only view given the delete icon, security_key_delete_icon or its
            // _dark variant, as its image drawable.
            ImageViewBindingAdapter.setImageDrawable(this.imageButton2, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageButton2.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_key_delete_icon_dark : R.drawable.security_key_delete_icon));
            this.button3.setTextColor(androidx.databinding.ViewDataBinding.getColorFromResource(this.button3, KeyboardUiMode.isDarkMode() ? R.color.keyboard_color_total_btn_txt_dark : R.color.keyboard_color_total_btn_txt));
            ViewBindingAdapter.setBackground(this.button3, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.button3.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_function_key_gray_bg_selector_dark : R.drawable.security_total_function_key_gray_bg_selector));
            // The root gets a plain colour rather than a drawable resource. The colour is resolved
            // against the root's resources and wrapped into a ColorDrawable by
            // convertColorToDrawable, because setBackground takes a Drawable.
            ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(androidx.databinding.ViewDataBinding.getColorFromResource(this.mboundView0, KeyboardUiMode.isDarkMode() ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg)));
            // The 26 key views get the same background selector. In light mode mboundView1 through
            // mboundView27, skipping mboundView20, receive security_total_key_bg_selector, and in
            // dark mode its _dark variant. Each call loads its own drawable instance through the
            // key's context.
            ViewBindingAdapter.setBackground(this.mboundView1, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView1.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView10, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView10.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView11, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView11.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView12, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView12.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView13, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView13.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView14, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView14.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView15, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView15.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView16, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView16.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView17, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView17.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView18, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView18.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView19, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView19.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView2, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView2.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView21, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView21.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView22, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView22.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView23, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView23.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView24, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView24.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView25, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView25.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView26, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView26.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView27, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView27.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView3, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView3.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView4, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView4.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView5, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView5.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView6, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView6.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView7, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView7.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView8, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView8.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
            ViewBindingAdapter.setBackground(this.mboundView9, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView9.getContext(), KeyboardUiMode.isDarkMode() ? R.drawable.security_total_key_bg_selector_dark : R.drawable.security_total_key_bg_selector));
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Both words start as all ones, so before the constructor body runs the binding counts as
     * fully dirty. invalidateAll in the constructor then narrows mDirtyFlags to 0x1 and
     * mDirtyFlagsExtra to 0. Both fields are public and are guarded by this binding's lock in
     * every method that reads or writes them.
     */
    public  long mDirtyFlagsExtra = 0xffffffffffffffffL;
}
