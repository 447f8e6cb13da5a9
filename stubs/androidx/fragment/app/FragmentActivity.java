// Stand-in for androidx.fragment (an AAR this Maven build cannot use): the activity that hosts
// fragments, a platform Activity.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
