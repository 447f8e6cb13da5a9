/*
 * Activity that lets the user pick one day inside an optional range. startTimePageForResult packs
 * three date strings into extras; onCreate parses them with DateUtil to set the picker's bounds
 * and initial day, and the confirm button formats the picked day back as text. Each exit goes
 * through finish, which adds the slide-down animation.
 */
package com.weltetia.jdma.widget.time;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.weltetia.jdma.R;
import com.weltetia.jdma.widget.BasePage;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdma.widget.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker between the start date and today. Confirm returns the picked day under
 * TIME_SELECT_DATE with MtaPopUtil.TIME_RESULT_CODE; close returns nothing.
 */
@Keep
public class TimePage extends BasePage {
    public static final String TIME_SELECT_DATE = "time_select_date";
    private DatePicker mDatePicker;

    /**
     * The dates are yyyy-MM-dd strings; an empty or unreadable one leaves that bound open.
     */
    public static void startTimePageForResult(int requestCode, Activity context, String startDateString,
                                              String todayString, String selectDateString) {
        Intent intent = new Intent(context, TimePage.class);
        // These extra keys must match the ones read back in onCreate.
        intent.putExtra("jdma_start_data_string", startDateString);
        intent.putExtra("jdma_today_data_string", todayString);
        intent.putExtra("jdma_select_data_string", selectDateString);
        // The result comes back to the caller activity's onActivityResult under requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdma_layout_time);
        mDatePicker = findViewById(R.id.time_picker);
        Date start = DateUtil.getDate(getIntent().getStringExtra("jdma_start_data_string"));
        Date today = DateUtil.getDate(getIntent().getStringExtra("jdma_today_data_string"));
        Date select = DateUtil.getDate(getIntent().getStringExtra("jdma_select_data_string"));
        // Each bound is set only when its string parsed; DateUtil.getDate returns null for a null,
        // empty or malformed string.
        if (today != null) {
            mDatePicker.setMaxDate(today.getTime());
        }
        if (start != null) {
            mDatePicker.setMinDate(start.getTime());
        }
        if (select != null) {
            // Calendar months are zero-based, as are DatePicker's, so the month passes through
            // without adjustment.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(select);
            mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        // Closing sets no result, so the caller receives RESULT_CANCELED with no data.
        findViewById(R.id.iv_time_close).setOnClickListener(v -> finish());
        findViewById(R.id.tv_time_confirm).setOnClickListener(v -> {
            // The calendar keeps the current time of day, which dateToString drops, so only the
            // picked year, month and day reach the result.
            Calendar picked = Calendar.getInstance();
            picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
            Intent intent = new Intent();
            intent.putExtra(TIME_SELECT_DATE, DateUtil.dateToString(picked.getTime()));
            setResult(MtaPopUtil.TIME_RESULT_CODE, intent);
            finish();
        });
    }

    @Override
    public void finish() {
        // Close, confirm and the default back press all end here, so every exit plays the same
        // animation pair.
        super.finish();
        overridePendingTransition(R.anim.jdma_activity_enter_down_to_up,
                R.anim.jdma_activity_exit_up_to_down);
    }
}
