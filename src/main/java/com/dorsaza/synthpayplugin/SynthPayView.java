package com.dorsaza.synthpayplugin;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jd.fs.app.idoga.R;

import org.json.JSONObject;

/**
 * The picker's screen (layout synthpay_view): a back button, the amount, the grid of pay styles
 * and the cash button. The back and cash views carry the ids that the activity's onClick tells
 * apart.
 */
public class SynthPayView {

    public static final int BACK_ID = 7340039;
    public static final int CASH_PAY_ID = 7340036;

    public View contentView;
    public String transData;

    public SynthPayView(Activity activity) {
        contentView = activity.getLayoutInflater().inflate(R.layout.synthpay_view, null);
        contentView.findViewById(R.id.synthpay_back).setId(BACK_ID);
        contentView.findViewById(R.id.synthpay_cash).setId(CASH_PAY_ID);
    }

    public View getContentView() {
        return contentView;
    }

    public View getBackView() {
        return contentView.findViewById(BACK_ID);
    }

    public View getCashPayView() {
        return contentView.findViewById(CASH_PAY_ID);
    }

    public GridView getGridView() {
        return (GridView) contentView.findViewById(R.id.synthpay_grid);
    }

    public String getTransData() {
        return transData;
    }

    /**
     * Keeps the transaction JSON and shows its amount ("amt", in cents).
     */
    public void setTransData(String transData) {
        this.transData = transData;
        long amount = getAmount();
        ((TextView) contentView.findViewById(R.id.synthpay_amount)).setText(
                contentView.getContext().getString(R.string.synthpay_amount, amount / 100, amount % 100));
    }

    /**
     * The amount in cents, 0 when transData has none.
     */
    public long getAmount() {
        try {
            return Long.parseLong(new JSONObject(transData).getString("amt"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The screen has nothing of its own to close on back, so the activity handles it.
     */
    public boolean handleBack() {
        return false;
    }
}
