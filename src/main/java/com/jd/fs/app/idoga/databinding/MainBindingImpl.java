/*
 * Implements the binding for a layout whose root is a ConstraintLayout. The constructor maps the
 * views, clears the root's tag and marks everything dirty. setVariable routes ids to the listener
 * and text setters, and executeBindings only clears the dirty flag.
 */
package com.jd.fs.app.idoga.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * 继承自MainBinding
 */
public class MainBindingImpl extends MainBinding {

        @Nullable
        public static final ViewDataBinding.IncludedLayouts includes = null;

        @Nullable
        public static final SparseIntArray viewsWithIds = null;
        @NonNull
        public final ConstraintLayout constraintLayout;

        /**
         * 标记 dirty，不为 0 时表示有绑定需要执行 executeBindings() 。
         */
        public long dirtyFlags = -1L;

        /**
         * Lets mapBindings collect one view from the root with no includes or id map, then hands
         * the array to the constructor below.
         */
        public MainBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
                this(component, view, ViewDataBinding.mapBindings(component, view, 1, includes,
                        viewsWithIds));
        }

        /**
         * Stores the text only; it neither changes dirtyFlags nor requests a rebind.
         */
        public void setText(@Nullable String text) {
               this.text = text;
        }

        /**
         * Passes zero local observable fields, so onFieldChange has nothing to watch. The closing
         * invalidateAll sets a non-zero flag and requests a rebind.
         */
        public MainBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
                super(component, view, 0);
                constraintLayout = (ConstraintLayout) bindings[0];
                this.constraintLayout.setTag(null);

                this.setRootTag(view);
                invalidateAll();
        }

        @Override
        public void executeBindings() {

                // Clearing under the same lock that hasPendingBindings and invalidateAll use keeps
                // them consistent across threads. After this, hasPendingBindings reports false
                // until invalidateAll runs again.
                synchronized(this) {
                        dirtyFlags = 0;
                }

        }

        @Override
        public boolean hasPendingBindings() {
                synchronized(this) {
                        //有哪里更新了数据之后再返回 true
                        if (dirtyFlags != 0) {
                                return true;
                        }
                }
                return false;
        }

        @Override
        public void invalidateAll() {
                synchronized(this) {
                        //标记所有绑定需要重新执行
                        dirtyFlags = 4;
                }
                requestRebind();
        }

        @Override
        public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
                return false;
        }

        @Override
        public void setListener(@Nullable View.OnClickListener view) {
               this.listener  = view;
        }

        @Override
        public boolean setVariable(int variableId, @Nullable Object variable) {

                // Ids other than 2 and 3 return false so the caller knows the variable is not
                // handled. A value of the wrong type makes the cast throw ClassCastException.
                if (2 == variableId) {
                       setListener((View.OnClickListener) variable);
                } else if (3 == variableId) {
                        setText((String) variable);
                } else {
                        return false;
                }
               return  true;
        }
}
