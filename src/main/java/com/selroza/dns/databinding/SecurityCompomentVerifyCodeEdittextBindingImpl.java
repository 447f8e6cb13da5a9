/*
 * Applies light or dark styling to a verification-code input: the button's background and text
 * color, the edit text's text and hint colors, and the container's background. Construction maps a
 * 3-slot view array into the base fields, clears their tags and calls invalidateAll, which sets
 * bit 0x1 and requests a rebind. executeBindings copies and clears the flags under the lock and,
 * when 0x1 was set, picks each resource by KeyboardUiMode.a().
 */
package com.selroza.dns.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selroza.dns.R;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

public class SecurityCompomentVerifyCodeEdittextBindingImpl extends SecurityCompomentVerifyCodeEdittextBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public SecurityCompomentVerifyCodeEdittextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 is the RelativeLayout container, slot 1 the Button and slot 2 the EditText; a change
     * to that slot order makes these casts throw ClassCastException.
     */
    public SecurityCompomentVerifyCodeEdittextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.verifyCodeButton.setTag(null);
        this.verifyCodeEditText.setTag(null);
        this.verifyCodeContainer.setTag(null);
        setRootTag(root);
        // Replaces the all-ones field initializer with bit 0x1 so the first rebind applies the
        // styling.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores the value and returns true for every id, since no variable is stored.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mark the dark or light resource flags depending on the keyboard UI mode
        if ((dirtyFlags & 0x1L) != 0) {
            // With a() true the flags end as 0x1 | 0x554 = 0x555; otherwise 0x1 | 0x2AA = 0x2AB.
            // Only bit 0x1 is read below.
            if (KeyboardUiMode.a()) {
                dirtyFlags |= 0x4L | 0x10L | 0x40L | 0x100L | 0x400L;
            } else {
                dirtyFlags |= 0x2L | 0x8L | 0x20L | 0x80L | 0x200L;
            }
        }
        // apply the dark or light drawables and colors
        if ((dirtyFlags & 0x1L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.verifyCodeButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.verifyCodeButton.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_verify_code_button_gray_bg_dark:R.drawable.security_verify_code_button_gray_bg));
            this.verifyCodeButton.setTextColor(getColorFromResource(this.verifyCodeButton, com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.color.keyboard_color_countdown_btn_txt_dark:R.color.keyboard_color_countdown_btn_txt));
            this.verifyCodeEditText.setTextColor(getColorFromResource(this.verifyCodeEditText, com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.color.keyboard_color_input_text_dark:R.color.keyboard_color_input_text));
            // In the dark case the hint reuses the input text color resource, so hint and typed
            // text match; the light case uses a separate resource.
            this.verifyCodeEditText.setHintTextColor(getColorFromResource(this.verifyCodeEditText, com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.color.keyboard_color_input_text_dark:R.color.color_FFDADADA));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.verifyCodeContainer, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.verifyCodeContainer.getContext(), com.selroza.generalKeyboard.common.KeyboardUiMode.a()?R.drawable.security_verify_code_edittext_bg_dark:R.drawable.security_verify_code_edittext_bg));
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
