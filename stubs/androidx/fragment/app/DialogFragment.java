// Stand-in for androidx.fragment's DialogFragment (an AAR): a fragment that holds its dialog
// (none until shown; nothing in this tree shows one).
package androidx.fragment.app;

import android.app.Dialog;

public class DialogFragment extends Fragment {
    private Dialog dialog;

    public Dialog getDialog() {
        return dialog;
    }
}
