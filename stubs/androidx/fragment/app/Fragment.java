// Stand-in for androidx.fragment's Fragment (an AAR): only the type that DialogFragment extends.
package androidx.fragment.app;

public class Fragment {
}
