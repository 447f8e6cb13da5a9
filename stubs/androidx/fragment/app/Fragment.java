// Stand-in for androidx.fragment's Fragment (an AAR): arguments, the host activity, the view it
// creates when a container (here the ViewPager2 stand-in or the picture selector) attaches it, and
// the activity result it receives.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Bundle arguments;
    private Activity activity;
    private View view;

    public void setArguments(Bundle args) {
        this.arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Attaches the fragment to its activity and creates its view in the container (the host's part). */
    public View attachTo(Activity host, ViewGroup container) {
        activity = host;
        onCreate(null);
        view = onCreateView(LayoutInflater.from(host), container, null);
        if (view != null) {
            onViewCreated(view, null);
        }
        return view;
    }
}
