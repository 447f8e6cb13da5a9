package com.weltetia.union.d;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Stand-in for the union SDK's loading view: an indeterminate spinner.
 */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
