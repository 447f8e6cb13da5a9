// Stand-in for the data-binding runtime's DataBinderMapper (androidx.databinding:databinding-runtime,
// an AAR): the base of the mappers that the data-binding compiler generates, one per module.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** The mappers of the modules this one depends on; none unless a module names them. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
