// Stand-in for androidx.appcompat (an AAR this Maven build cannot use): the activity base, a plain
// FragmentActivity (itself a platform Activity).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
