// Stand-in for the data-binding runtime's DataBindingComponent (an AAR): the holder of binding
// adapters that the generated mappers hand to each binding; no adapters are declared here.
package androidx.databinding;

public interface DataBindingComponent {
}
