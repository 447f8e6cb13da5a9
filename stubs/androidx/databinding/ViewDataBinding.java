// Stand-in for the data-binding runtime's ViewDataBinding (an AAR; databinding-common holds no
// ViewDataBinding): the base of generated bindings, here only the type the mappers return.
package androidx.databinding;

public abstract class ViewDataBinding {
}
