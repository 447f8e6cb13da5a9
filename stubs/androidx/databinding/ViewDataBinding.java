// Stand-in for the data-binding runtime's ViewDataBinding (an AAR; databinding-common holds no
// ViewDataBinding): the base of generated bindings: the root view, the views of a layout handed to
// the binding, and pending bindings run on the main thread after a rebind request.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;

public abstract class ViewDataBinding {

    /** The layouts a binding's layout includes (none handled here). */
    public static class IncludedLayouts {
    }

    private final View mRoot;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** The views of the layout, the root first (views without ids and included layouts are not mapped). */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        return bindings;
    }

    /** Marks the root as bound (the runtime keeps the binding under a tag; the root is kept here). */
    protected void setRootTag(View view) {
    }

    /** Runs the pending bindings on the main thread. */
    protected void requestRebind() {
        new Handler(Looper.getMainLooper()).post(this::executePendingBindings);
    }

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public abstract boolean setVariable(int variableId, Object value);
}
