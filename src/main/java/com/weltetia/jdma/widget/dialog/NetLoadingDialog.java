/*
 * Shows a loading dialog that cannot be cancelled, with a spinning image and an optional message.
 * Its show and dismiss wrappers start and clear the animation together with the dialog, and
 * swallow any exception those calls throw.
 */
package com.weltetia.jdma.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.weltetia.jdma.R;
import com.weltetia.jdma.common.utils.LogUtil;

@Keep
public class NetLoadingDialog extends Dialog {

    private ImageView mLoadImg;
    private Animation mAnimation;
    private String mText;

    public NetLoadingDialog(@NonNull Context context, int themeResId, String text) {
        super(context, themeResId);
        mText = text;
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent; only the view found as dialog_view is set as the content, and
        // it fills the dialog window.
        View v = LayoutInflater.from(context).inflate(R.layout.loading_progress_dialog,null);
        LinearLayout layout = v.findViewById(R.id.dialog_view);
        mLoadImg = v.findViewById(R.id.img);
        TextView tv = v.findViewById(R.id.tipTextView);
        // A null text keeps whatever tip the layout defines.
        if (mText != null) {
            tv.setText(mText);
        }
        mLoadImg.setImageResource(R.drawable.jdma_loading_ge);
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.jdma_loading_animation);
        // Back presses and outside touches cannot close it, so callers must call dismissDialog.
        setCancelable(false);
        setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }


    public void dismissDialog() {
        // Clears the animation before dismissing. A failure is logged only in debug builds and is
        // otherwise ignored.
        try {
            if (mLoadImg != null) {
                mLoadImg.clearAnimation();
            }
            dismiss();
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    public void showDialog() {
        try {
            if (mAnimation != null && mLoadImg != null) {
                // The animation starts before show, so it is already running when the dialog
                // appears.
                mLoadImg.startAnimation(mAnimation);
            }
            show();
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }
}
