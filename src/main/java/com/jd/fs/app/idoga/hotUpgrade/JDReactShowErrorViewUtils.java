/*
 * Builds an error page for a hot-upgrade screen and keeps handles to its widgets so callers can
 * change what it shows. The constructor inflates the state layout and wraps it in a centred
 * RelativeLayout that fills the given LinearLayout. initViews then finds the image, the three tip
 * texts, the retry button and the back arrow inside that container. setRetryListener,
 * setErrorImage and setTipTexts all write to the fields that initViews fills, so they work only
 * after construction.
 */
package com.jd.fs.app.idoga.hotUpgrade;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jd.fs.app.idoga.R;

public class JDReactShowErrorViewUtils {
    public String TAG = "ShowErrorViewUtils";
    public ImageView tipImage;
    public TextView tipText1;
    public TextView tipText2;
    public TextView tipText3;
    public Button tipButton;
    public Activity activity;

    public RelativeLayout errorTopLayout;
    public ImageView errorBackImage;
    // content ui
    public View stateView;
    public RelativeLayout container;

    public int mode = 0;

    public JDReactShowErrorViewUtils(Activity activity, LinearLayout rootLayout) {
        this.activity = activity;
        stateView = View.inflate(activity, R.layout.jdreact_jd_common_state_page_03, null);
        ((TextView) stateView.findViewById(R.id.jd_tip_tv1)).setTextColor(activity.getResources().getColor(R.color.c_8C8C8C));
        container = new RelativeLayout(this.activity); // 创建布局

        LinearLayout.LayoutParams rootParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.CENTER;

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 将状态页居中添加到容器
        container.addView(stateView, params);
        // 将容器添加到根布局
        rootLayout.addView(container, rootParams);

        // initViews must follow the addView calls above, because it searches container and finds
        // stateView's children only once stateView is attached to it.
        initViews();
    }

    /**
     * 显示重新请求view
     *
     * @param retryListener 重新请求监听
     */
    public View setRetryListener(View.OnClickListener retryListener) {
        // Resets the image and the first two texts to their defaults and shows the button; the
        // branch below then either wires up the retry or hides the button. INVISIBLE keeps the
        // button's space, so the page does not shift, and the returned container is the same view
        // already placed in the root layout.
        setDefaultContent();
        if (retryListener != null) {
            tipButton.setOnClickListener(retryListener);
            tipButton.setText(R.string.jdreact_loading_error_again);
            tipButton.setVisibility(View.VISIBLE);
            tipButton.setEnabled(true);
        } else {
            tipButton.setVisibility(View.INVISIBLE);
        }
        return container;
    }

    public final void setDefaultContent() {
        tipImage.setBackgroundResource(R.drawable.y_03);
        tipText1.setText("人太多请求超时");
        tipText2.setText("去其他地方看看吧");
        tipButton.setVisibility(View.VISIBLE);
    }

    public final void initViews() {
        errorBackImage = container.findViewById(R.id.llBtnErrorBack);
        errorTopLayout = container.findViewById(R.id.rlErrorTop);
        errorBackImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.common_title_back_selector));
        tipImage = container.findViewById(R.id.jd_tip_image);
        tipText1 = container.findViewById(R.id.jd_tip_tv1);
        tipText2 = container.findViewById(R.id.jd_tip_tv2);
        tipText3 = container.findViewById(R.id.jd_tip_tv3);
        tipButton = container.findViewById(R.id.jd_tip_button);
        errorBackImage.setVisibility(View.VISIBLE);
        errorBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only errorBackImage has this listener, and it was looked up by
                // R.id.llBtnErrorBack, so its clicks pass this check and close the activity.
                int id = v.getId();//返回按钮直接退出
                if (id == R.id.llBtnErrorBack) {
                    activity.finish();
                }
            }
        });
    }

    public void setErrorImage(int imageId) {
        // -1 means no image; for example, setErrorImage(-1) falls back to the default y_03
        // drawable.
        if (imageId != -1) {
            tipImage.setBackgroundResource(imageId);
        } else {
            tipImage.setBackgroundResource(R.drawable.y_03);
        }
    }

    public void setTipTexts(String tip1, String tip2, String tip3) {
        // Each line skips a missing view, and null or empty text clears the line to "" rather than
        // keeping the old message, so ("a", null, "") leaves only the first line with text.
        if (tipText1 != null) {
            if (!TextUtils.isEmpty(tip1)) {
                tipText1.setText(tip1);
            } else {
                tipText1.setText("");
            }
        }
        if (tipText2 != null) {
            if (!TextUtils.isEmpty(tip2)) {
                tipText2.setText(tip2);
            } else {
                tipText2.setText("");
            }
        }
        if (tipText3 != null) {
            if (!TextUtils.isEmpty(tip3)) {
                tipText3.setText(tip3);
            } else {
                tipText3.setText("");
            }
        }
    }
}
