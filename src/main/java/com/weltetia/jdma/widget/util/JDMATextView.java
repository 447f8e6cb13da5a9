/*
 * TextView that sets a bold default typeface in its constructors.
 */
package com.weltetia.jdma.widget.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 气泡中的数值文字，粗体
 */
public class JDMATextView extends TextView {

    public JDMATextView(Context context) {
        // Delegating here means both constructors apply the bold typeface.
        this(context, null);
    }

    public JDMATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
