/*
 * A layout that redraws a set of WheelView instances and sets each one's default position by
 * posting the work to a Handler. refreshWheelView pairs each view with its position in a list. The
 * handler's UPDATE case then invalidates each view and calls setDefault on it, in list order.
 */
package com.weltetia.common.jdreactFramework.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.weltetia.common.jdreactFramework.utils.WheelView;

import java.util.ArrayList;

public class WheelViewLayout extends LinearLayout {
    /**
     * Built without an explicit Looper, so messages run on the thread that constructed this
     * layout.
     */
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE:
                    ArrayList<Wheel> wheel = (ArrayList<Wheel>) msg.obj;
                    for (int i = 0; i < wheel.size(); i++) {
                        Wheel wheelData = wheel.get(i);
                        wheelData.view.invalidate();//布局的重绘
                        wheelData.view.setDefault(wheelData.position);
                    }
                    break;
            }
        }
    };
    public static final int UPDATE = 1001;

    public WheelViewLayout(Context context) {
        this(context, null);
    }

    public WheelViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }


    public WheelViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public WheelViewLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
    }

    public void refreshWheelView(WheelView[] views, int[] positions) {
        ArrayList<Wheel> wheel = new ArrayList<>();
        // positions needs at least views.length entries; any extra entries are ignored.
        for (int i = 0; i < views.length; i++) {
            Wheel wheelTemp = new Wheel();
            wheelTemp.position = positions[i];
            wheelTemp.view = views[i];
            wheel.add(wheelTemp);
        }
        Message message = mHandle.obtainMessage(UPDATE, wheel);
        mHandle.sendMessage(message);
    }

    public class Wheel {
        public int position;
        public WheelView view;
    }
}
