/*
 * An activity that edits the analytics panel's query settings: department, date (real-time today
 * or offline), statistic mode (event or SPM) and the chosen indexes. startSettingPage packs the
 * caller's current values into intent extras, and onCreate reads them back in initData before
 * initView draws them. The department and time sub-pages report back through onActivityResult.
 * Confirm copies the pending mode into the static MtaPopUtil.isSpmMode, broadcasts the selection
 * and finishes. The pending mode and the real-time flag together decide which indexes
 * setSupportIndexList offers and how the current selection is cut down to fit them.
 */
package com.weltetia.jdma.widget.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.widget.BasePage;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdma.widget.department.DepartmentPage;
import com.weltetia.jdma.widget.dialog.NetLoadingDialog;
import com.weltetia.jdma.widget.time.TimePage;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.DateUtil;
import com.weltetia.jdma.widget.util.InterceptRelativeLayout;
import com.weltetia.jdma.widget.util.MtaUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@Keep
public class SettingPage extends BasePage {
    private static final String TAG = "JDMA_SettingPage";
    /**
     * Raw map taken from the intent and handed unchanged to the index adapter.
     */
    private Map mCornerInfoMap;
    private RecyclerView mIndexRecyclerView;
    /**
     * Current index selection, sent on confirm; null when the intent lacks the extra. Item clicks
     * change it in place, and setSupportIndexList(true) replaces it with a new list.
     */
    private List<IndexBean> mSelectIndexBeanList;
    /**
     * Indexes usable under the current mode and date type, recomputed from mAllIndexBeanList.
     */
    private List<IndexBean> mSupportIndexBeanList;
    /**
     * Key comes from the intent; type and name are looked up from the permission bean's department
     * list.
     */
    private String mSelectDepartmentKey = "";
    private String mSelectDepartmentType = "";
    private String mSelectDepartmentName = "";
    private RelativeLayout mMainLayout;
    private TextView mTitleText;
    private InterceptRelativeLayout mDepartmentLayout;
    private ImageView mCloseImg;
    private InterceptRelativeLayout mTimeLayout;
    private TextView mTimeText;
    private ImageView mTimeArrow;
    private ImageView mBackgroundImg;
    private TextView mDepartmentText;
    private TextView mTextRealTime;
    private TextView mTextOffLine;
    /**
     * Defaults to true and is recomputed only when both the end date and the selected date are
     * non-empty.
     */
    private boolean isRealTimeDate = true;
    private String mStartDateString = "";
    private String mEndDateString = "";
    private String mSelectDateString = "";
    /**
     * Today is taken as the day after mEndDateString, not read from the device clock.
     */
    private String mTodayString;
    private Date mTodayDate;
    /**
     * Page id passed to every tracking call and shown in the title in debug or test-data builds.
     */
    private String mOriPageId;
    private NetLoadingDialog mLoadingDialog;
    private SettingReceiver mSettingReceiver;
    private String mPageName;
    private PermissionBean mPermissionBean;
    private SettingIndexAdapter mIndexAdapter;
    private List<IndexBean> mAllIndexBeanList;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private RelativeLayout mSettingModeLayout;
    private TextView mModeEvent;
    private TextView mModeSpm;
    /**
     * Pending mode choice. It reaches MtaPopUtil.isSpmMode only on confirm, so close, cancel or a
     * background tap leave the static flag as it was.
     */
    private boolean mTempIsModeEvent = true;

    /**
     * realTimeView is the real-time option and offlineView the offline one; whichever matches
     * isRealTimeDate is highlighted.
     */
    private void changeButtonState(TextView realTimeView, TextView offlineView) {
        // Both views get colour, background and typeface on every call, so the result never
        // depends on what was painted before.
        if (isRealTimeDate) {
            realTimeView.setTextColor(Color.parseColor("#1F57C8"));
            realTimeView.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_select_bg));
            realTimeView.setTypeface(null, Typeface.BOLD);
            offlineView.setTextColor(Color.parseColor("#1A1A1A"));
            offlineView.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_unselect_bg));
            offlineView.setTypeface(null, Typeface.NORMAL);
        } else {
            offlineView.setTextColor(Color.parseColor("#1F57C8"));
            offlineView.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_select_bg));
            offlineView.setTypeface(null, Typeface.BOLD);
            realTimeView.setTextColor(Color.parseColor("#1A1A1A"));
            realTimeView.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_unselect_bg));
            realTimeView.setTypeface(null, Typeface.NORMAL);
        }

    }

    /**
     * eventView is the event option and spmView the SPM one; whichever matches mTempIsModeEvent
     * is highlighted.
     */
    private void changeModeButtonState(TextView eventView, TextView spmView) {
        if (mTempIsModeEvent) {
            eventView.setTextColor(Color.parseColor("#1F57C8"));
            eventView.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_select_bg));
            eventView.setTypeface(null, Typeface.BOLD);
            spmView.setTextColor(Color.parseColor("#1A1A1A"));
            spmView.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_unselect_bg));
            spmView.setTypeface(null, Typeface.NORMAL);
        } else {
            spmView.setTextColor(Color.parseColor("#1F57C8"));
            spmView.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_select_bg));
            spmView.setTypeface(null, Typeface.BOLD);
            eventView.setTextColor(Color.parseColor("#1A1A1A"));
            eventView.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_unselect_bg));
            eventView.setTypeface(null, Typeface.NORMAL);
        }

    }

    private void getIntentData() {
        // With no intent the fields keep their defaults: empty strings, null lists and true for
        // real-time.
        if (getIntent() == null) {
            return;
        }
        // Extras missing from the intent come back null, and the string reads overwrite the
        // empty-string defaults. The casts are unchecked, so a wrong type fails only when the
        // value is used.
        mCornerInfoMap = (Map) getIntent().getSerializableExtra("jdma_corner_map");
        mSelectIndexBeanList = (List<IndexBean>) getIntent().getSerializableExtra("jdma_select_index_bean_list");
        mSelectDepartmentKey = getIntent().getStringExtra("jdma_select_department_key");
        mStartDateString = getIntent().getStringExtra("jdma_start_data_string");
        mEndDateString = getIntent().getStringExtra("jdma_end_data_string");
        mSelectDateString = getIntent().getStringExtra("jdma_select_data_string");
        mPermissionBean = (PermissionBean) getIntent().getSerializableExtra("jdma_permission_bean");
        mAllIndexBeanList = (List<IndexBean>) getIntent().getSerializableExtra("jdma_index_bean_list");
        mPageName = getIntent().getStringExtra("page_name");
        mOriPageId = getIntent().getStringExtra("jdma_page_id");
        LogUtil.w(TAG, "mSelectDepartmentKey:" + mSelectDepartmentKey);
        LogUtil.w(TAG, "mStartDateString:" + mStartDateString);
        LogUtil.w(TAG, "mSelectDateString:" + mSelectDateString);
    }

    private void initClick() {
        // Close records the event and exits without broadcasting anything.
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtaUtil.sendClickCloseSetting(SettingPage.this, mOriPageId);
                finish();
            }
        });

        mDepartmentLayout.setOnClickListener(v -> {
            // Blocks a second launch from a fast double tap; the chosen key comes back in
            // onActivityResult under DEPARTMENT_REQUEST_CODE.
            if (!CommonUtil.isFastDoubleClick()) {
                DepartmentPage.startDepartmentPageForResult(MtaPopUtil.DEPARTMENT_REQUEST_CODE, this,
                        mSelectDepartmentKey, mPermissionBean);
            }

        });
        mTimeLayout.setOnClickListener(v -> {
            if (!CommonUtil.isFastDoubleClick()) {
                // Passes the start date, today and the current selection; the picked date returns
                // under TIME_REQUEST_CODE.
                TimePage.startTimePageForResult(MtaPopUtil.TIME_REQUEST_CODE, this,
                        mStartDateString, mTodayString, mSelectDateString);
            }

        });
        // A tap outside the panel exits without a tracking call.
        mBackgroundImg.setOnClickListener(v -> {
            finish();
        });
        mTvConfirm.setOnClickListener(v -> {
            // The static mode must be set before the broadcast goes out; setSettingBroadCast also
            // finishes the activity.
            MtaPopUtil.isSpmMode = !mTempIsModeEvent;
            setSettingBroadCast();
            MtaUtil.sendClickConfirmSetting(this, mOriPageId);
        });
        mTvCancel.setOnClickListener(v -> {
            MtaUtil.sendClickCloseSetting(this, mOriPageId);
            finish();
        });
    }

    private void initData() {
        // The mode is read from the static flag before the intent is parsed. getIntentData must
        // run before initIsRealTime and initDepartment because both read its fields.
        mTempIsModeEvent = !MtaPopUtil.isSpmMode;
        getIntentData();
        initIsRealTime();
        initDepartment();

    }

    private void initDepartment() {
        // Every link of the chain is null-checked. The loop does not break, so if two items share
        // the key the last one wins.
        if (!TextUtils.isEmpty(mSelectDepartmentKey) && mPermissionBean != null && mPermissionBean.getDepartmentBean() != null
                && mPermissionBean.getDepartmentBean().getDepartmentItemList() != null) {
            for (DepartmentItemBean item : mPermissionBean.getDepartmentBean().getDepartmentItemList()) {
                if (item != null && mSelectDepartmentKey.equals(item.getCategoryKey())) {
                    mSelectDepartmentType = item.getCategoryType();
                    mSelectDepartmentName = item.getName();
                }
            }
        }
    }

    private void initIsRealTime() {
        // If the end date string names day D, today becomes D plus one. A selection equal to that
        // is real-time; any other, D itself included, is offline. The string format is whatever
        // DateUtil produces.
        if (!TextUtils.isEmpty(mEndDateString) && !TextUtils.isEmpty(mSelectDateString)) {
            mTodayDate = DateUtil.getNextDay(DateUtil.getDate(mEndDateString), 1);
            mTodayString = DateUtil.dateToString(mTodayDate);
            isRealTimeDate = mSelectDateString.equals(mTodayString);
        }
    }

    private void initView() {
        mMainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mTitleText = (TextView) findViewById(R.id.setting_text);
        // Debug builds or test data append the page id to the title; the click listener does
        // nothing.
        if (LogUtil.isDebug() || MtaPopUtil.isTestData) {
            String text = "设置" + mOriPageId;
            mTitleText.setText(text);
            mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        mCloseImg = (ImageView) findViewById(R.id.close_img);
        mDepartmentLayout = (InterceptRelativeLayout) findViewById(R.id.department_layout);
        mDepartmentText = (TextView) findViewById(R.id.department_name);

        mTimeLayout = (InterceptRelativeLayout) findViewById(R.id.setting_time_layout);
        mTimeText = (TextView) findViewById(R.id.setting_time_text);
        mIndexRecyclerView = (RecyclerView) findViewById(R.id.index_recycler_view);
        mBackgroundImg = (ImageView) findViewById(R.id.background_img);
        mTimeArrow = (ImageView) findViewById(R.id.setting_time_img);
        mTextRealTime = (TextView) findViewById(R.id.time_text_current);
        mTextOffLine = (TextView) findViewById(R.id.time_text_offline);
        mModeEvent = findViewById(R.id.mode_text_event);
        mModeSpm = findViewById(R.id.mode_text_spm);
        mSettingModeLayout = findViewById(R.id.setting_mode_layout);
        mTvConfirm = findViewById(R.id.tv_set_confirm);
        mTvCancel = findViewById(R.id.tv_set_cancel);
        LogUtil.w(TAG, "initView mSelectDateString:" + mSelectDateString);
        // The intent may lack a date, and a null is not put on screen.
        if (mSelectDateString != null) {
            mTimeText.setText(mSelectDateString);
        }
        LogUtil.w(TAG, "initView mSelectDepartmentName:" + mSelectDepartmentName);
        if (!TextUtils.isEmpty(mSelectDepartmentName)) {
            mDepartmentText.setText(mSelectDepartmentName);
        }
        // setIndexList runs first and reads the mode and date flags set in initData. The next two
        // calls attach listeners and paint the initial button states.
        setIndexList();
        setDateType();
        setModeType();
        // Both branches show the arrow, so its visibility does not depend on the date type.
        if (isRealTimeDate) {
            mTimeArrow.setVisibility(View.VISIBLE);
        } else {
            mTimeArrow.setVisibility(View.VISIBLE);
        }

        // The loading dialog is only dismissed from the receiver's dismiss action.
        mLoadingDialog = new NetLoadingDialog(this, R.style.loading_dialog, "");
        // If reading the switch throws, the mode row keeps the visibility set in the layout XML.
        try {
            if (SwitchConfig.getInstance().isSpmModeEnabled()) {
                mSettingModeLayout.setVisibility(View.VISIBLE);
            } else {
                mSettingModeLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void register() {
        mSettingReceiver = new SettingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jdma_action_setting_dialog_dismiss");
        intentFilter.addAction("jdma_action_remove_all_fun");
        // Apps on API 34 and above must pass an export flag when registering a receiver at
        // runtime; this one is registered as exported.
        if (Build.VERSION.SDK_INT >= 34) {
            registerReceiver(mSettingReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(mSettingReceiver, intentFilter);
        }
    }

    public class SettingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no action are ignored, and so is any action not handled below.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            String action = intent.getAction();
            switch (action) {
                case "jdma_action_setting_dialog_dismiss":
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismissDialog();
                    }
                    break;

                case "jdma_action_remove_all_fun":
                    // unRegister nulls the receiver field, so the later call in onDestroy does
                    // nothing.
                    finish();
                    unRegister();
                    LogUtil.w(TAG, "JDMA_ACTION_REMOVE_ALL");
                    break;
            }

        }
    }

    private void setDateType() {
        // Tapping the option already selected returns early, so no tracking event fires and the
        // index selection is not reset.
        mTextRealTime.setOnClickListener(v -> {
            if (isRealTimeDate) {
                return;
            }
            isRealTimeDate = true;
            changeButtonState(mTextRealTime, mTextOffLine);
            // The selection snaps back to today, the day after the end date.
            mSelectDateString = DateUtil.dateToString(DateUtil.getNextDay(DateUtil.getDate(mEndDateString), 1));
            mTimeText.setText(mSelectDateString);
            mTimeArrow.setVisibility(View.VISIBLE);
            // Passing true recomputes the supported indexes, reconciles the selection and
            // refreshes the adapter.
            setSupportIndexList(true);
            MtaUtil.sendClickSettingTab(this, mOriPageId, getString(R.string.jdma_setting_period_current));
        });

        mTextOffLine.setOnClickListener(v -> {
            if (!isRealTimeDate) {
                return;
            }
            isRealTimeDate = false;
            changeButtonState(mTextRealTime, mTextOffLine);
            // The offline option always selects the end date itself.
            mSelectDateString = mEndDateString;
            mTimeText.setText(mSelectDateString);
            mTimeArrow.setVisibility(View.VISIBLE);
            setSupportIndexList(true);
            MtaUtil.sendClickSettingTab(this, mOriPageId, getString(R.string.jdma_setting_period_offline));
        });

        // Paints the initial state from the isRealTimeDate value set in initData.
        changeButtonState(mTextRealTime, mTextOffLine);
    }

    private void setIndexList() {
        // Passing false only builds the supported list and leaves the selection alone; the adapter
        // does not exist yet.
        mSupportIndexBeanList = setSupportIndexList(false);

        // With nothing supported, no adapter is created and mIndexAdapter stays null. Later
        // reconciles then skip the adapter update.
        if (mSupportIndexBeanList == null || mSupportIndexBeanList.size() == 0) {
            return;
        }

        // Indexes are laid out in a three-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mIndexRecyclerView.setLayoutManager(gridLayoutManager);

        mIndexAdapter = new SettingIndexAdapter(this, mSupportIndexBeanList, mSelectIndexBeanList, mCornerInfoMap);
        mIndexAdapter.setOnItemClickListener(new SettingIndexAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<IndexBean> selectIndexBeanList) {
                try {
                    // Copies the adapter's selection into the existing list in place.
                    mSelectIndexBeanList.clear();
                    mSelectIndexBeanList.addAll(selectIndexBeanList);
                    // Exactly two picks are reordered to follow the supported list and replaced by
                    // its bean objects. For example, support [A,B,C] with picks [C,A] is stored as
                    // [A,C].
                    if (selectIndexBeanList.size() == 2) {
                        List<IndexBean> selectBeanList = new ArrayList<>();
                        for (IndexBean supportBean : mSupportIndexBeanList) {
                            if (supportBean.getKey().equals(mSelectIndexBeanList.get(0).getKey()) ||
                                    supportBean.getKey().equals(mSelectIndexBeanList.get(1).getKey())) {
                                selectBeanList.add(supportBean);
                            }
                        }
                        mSelectIndexBeanList.clear();
                        mSelectIndexBeanList.addAll(selectBeanList);
                    }
                    // Tracks the name of the clicked cell by its position in the supported list.
                    MtaUtil.sendClickSettingTab(SettingPage.this, mOriPageId,
                            mSupportIndexBeanList.get(position).getName());
                }  catch (Exception e) {
                    // Any failure, such as a null selection list, is only logged, and only in
                    // debug builds.
                    if (LogUtil.isDebug()) {
                        LogUtil.e(e.toString());
                    }
                }
            }
        });
        mIndexRecyclerView.setAdapter(mIndexAdapter);

    }

    private void setModeType() {
        // Switching mode changes only the pending flag and the index list; the static mode waits
        // for confirm.
        mModeEvent.setOnClickListener(v -> {
            if (mTempIsModeEvent) {
                return;
            }
            mTempIsModeEvent = true;
            changeModeButtonState(mModeEvent, mModeSpm);
            setSupportIndexList(true);
        });

        mModeSpm.setOnClickListener(v -> {
            if (!mTempIsModeEvent) {
                return;
            }
            mTempIsModeEvent = false;
            changeModeButtonState(mModeEvent, mModeSpm);
            setSupportIndexList(true);
        });

        changeModeButtonState(mModeEvent, mModeSpm);
    }

    private void setSettingBroadCast() {
        // Carries page name, date, department key and type, and the selected indexes. The cast
        // requires the list's runtime type to be Serializable.
        Intent intent = new Intent("jdma_action_setting");
        intent.putExtra("page_name", mPageName);
        intent.putExtra("jdma_action_time_date", mSelectDateString);
        intent.putExtra("jdma_action_department_key", mSelectDepartmentKey);
        intent.putExtra("jdma_action_department_type", mSelectDepartmentType);
        intent.putExtra("jdma_action_index_bean", (Serializable) mSelectIndexBeanList);
        sendBroadcast(intent);
        // The activity closes right after sending, so the broadcast is this page's only output.
        finish();
    }

    private ArrayList<IndexBean> setSupportIndexList(boolean isChanged) {

        // A new list is returned on every call, empty when there are no indexes to filter.
        ArrayList<IndexBean> selectBeanList = new ArrayList<>();
        try {
            if (mAllIndexBeanList == null || mAllIndexBeanList.isEmpty()) {
                return selectBeanList;
            }

            // A bean is kept only if its flag for the current mode and date type is the string
            // "1". For example, event mode with offline reads getSupportEventOffline.
            for (IndexBean bean : mAllIndexBeanList) {
                if (mTempIsModeEvent) {
                    if (isRealTimeDate) {
                        //实时
                        if ("1".equals(bean.getSupportEventRealTime())) {
                            selectBeanList.add(bean);
                        }
                    } else {
                        //离线
                        if ("1".equals(bean.getSupportEventOffline())) {
                            selectBeanList.add(bean);
                        }
                    }
                } else {
                    if (isRealTimeDate) {
                        //实时
                        if ("1".equals(bean.getSupportSPMRealTime())) {
                            selectBeanList.add(bean);
                        }
                    } else {
                        //离线
                        if ("1".equals(bean.getSupportSPMOffline())) {
                            selectBeanList.add(bean);
                        }
                    }
                }
            }
            // The field is replaced even when isChanged is false.
            mSupportIndexBeanList = selectBeanList;

            if (isChanged) {
                // Keeps the selected beans that are still supported, in supported-list order.
                // Because of the nested loops, a key selected twice is added twice.
                ArrayList<IndexBean> checkedBeanList = new ArrayList<>();
                if (mSelectIndexBeanList != null && mSelectIndexBeanList.size() > 0) {
                    for (IndexBean supportBean : mSupportIndexBeanList) {
                        for (IndexBean selectBean : mSelectIndexBeanList) {
                            if (selectBean.getKey().equals(supportBean.getKey())) {
                                checkedBeanList.add(supportBean);
                            }
                        }
                    }
                }

                // With no overlap the first supported index is chosen. For example, support
                // [A,B,C] with selection [D] gives [A]. An empty support list makes get(0) throw,
                // so the selection and adapter are left unchanged.
                if (checkedBeanList.size() == 0) {
                    checkedBeanList.add(mSupportIndexBeanList.get(0));
                }

                mSelectIndexBeanList = checkedBeanList;

                // The adapter is null when setIndexList returned early.
                if (mIndexAdapter != null) {
                    mIndexAdapter.updateAdapterDate(mSupportIndexBeanList, checkedBeanList);
                }
            }
        } catch (Exception e){
            // Exceptions are only logged in debug builds, and whatever list was built so far is
            // returned.
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        return selectBeanList;
    }

    private void setVisible() {
    }

    /**
     * Starts the page with a plain startActivity, not for a result; the outcome comes back only
     * through the confirm broadcast. The extra keys must match those read in getIntentData.
     */
    public static void startSettingPage(Activity activity, String oriPageId,
                                        String pageName, List<IndexBean> selectIndexBeanList,
                                        String selectDepartmentKey,
                                        String startDateString, String endDateString, String selectDateString,
                                        PermissionBean permissionBean, List<IndexBean> allIndexBeanList,
                                        Map<String, String> cornerMap) {
        // A null activity makes the call a no-op.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SettingPage.class);
        intent.putExtra("jdma_corner_map", (Serializable) cornerMap);
        intent.putExtra("jdma_select_index_bean_list", (Serializable) selectIndexBeanList);
        intent.putExtra("jdma_select_department_key", selectDepartmentKey);
        intent.putExtra("jdma_start_data_string", startDateString);
        intent.putExtra("jdma_end_data_string", endDateString);
        intent.putExtra("jdma_select_data_string", selectDateString);
        intent.putExtra("jdma_permission_bean", permissionBean);
        intent.putExtra("jdma_index_bean_list", (Serializable) allIndexBeanList);
        intent.putExtra("page_name", pageName);
        intent.putExtra("jdma_page_id", oriPageId);
        activity.startActivity(intent);
    }

    private void unRegister() {
        // The null check and the reset make repeat calls harmless; both the remove-all action and
        // onDestroy call this.
        if (mSettingReceiver != null) {
            unregisterReceiver(mSettingReceiver);
            mSettingReceiver = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish: it clears the dimmed backdrop and sets the slide-down exit
        // animation for this close.
        mMainLayout.setBackgroundColor(Color.parseColor("#00000000"));
        overridePendingTransition(R.anim.jdma_activity_enter_down_to_up, R.anim.jdma_activity_exit_up_to_down);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w(TAG, "onActivityResult");
        // Results that carry no data are ignored, whatever their codes.
        if (data == null) {
            LogUtil.w(TAG, "onActivityResult null return");
            return;
        }

        if (requestCode == MtaPopUtil.DEPARTMENT_REQUEST_CODE
                 && resultCode == MtaPopUtil.DEPARTMENT_RESULT_CODE) {
            String departString = data.getStringExtra("department_select_key");
            LogUtil.w(TAG, "onActivityResult Department key:" + departString);
            if (!TextUtils.isEmpty(departString)) {
                try {
                    // The key is assigned before the lookup, so if the permission bean is null the
                    // key changes while the name and type keep their old values.
                    mSelectDepartmentKey = departString;
                    for (DepartmentItemBean item : mPermissionBean.getDepartmentBean().getDepartmentItemList()) {
                        // Stops at the first matching key; initDepartment instead keeps the last.
                        if (mSelectDepartmentKey.equals(item.getCategoryKey())) {
                            mSelectDepartmentName = item.getName();
                            mSelectDepartmentType = item.getCategoryType();
                            break;
                        }
                    }
                    mDepartmentText.setText(mSelectDepartmentName);
                    MtaUtil.sendClickSettingTab(SettingPage.this, mOriPageId, mSelectDepartmentName);
                } catch (Exception e){
                    if (LogUtil.isDebug()) {
                        LogUtil.e(e.toString());
                    }
                }
            }
        } else if (requestCode == MtaPopUtil.TIME_REQUEST_CODE && resultCode == MtaPopUtil.TIME_RESULT_CODE) {
            String dateString = data.getStringExtra("time_select_date");
            LogUtil.w(TAG, "onActivityResult TimePage dateString:" + dateString);
            if (!TextUtils.isEmpty(dateString)) {
                mTimeText.setText(dateString);
                mSelectDateString = dateString;
                // The supported list is rebuilt only when the new date flips real-time versus
                // offline.
                boolean oriIsRealTime = isRealTimeDate;
                initIsRealTime();
                if (oriIsRealTime != isRealTimeDate) {
                    setSupportIndexList(true);
                }
                // Both rows are repainted because initIsRealTime may have changed isRealTimeDate.
                changeButtonState(mTextRealTime, mTextOffLine);
                changeModeButtonState(mModeEvent, mModeSpm);
                MtaUtil.sendClickSettingTab(SettingPage.this, mOriPageId, dateString);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initClick needs those views, and
        // register comes last.
        setContentView(R.layout.jdma_window_setting_layout);
        initData();
        initView();
        setVisible();
        initClick();
        register();
        //背景
        Handler handler = new Handler(Looper.getMainLooper());
        // Dims the backdrop 300 ms after creation; finish sets it back to transparent.
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                mMainLayout.setBackgroundColor(Color.parseColor("#B3000000"));
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.w(TAG, "onDestroy");
        // Sends the unregister broadcast and sets the two MtaPopUtil resume and stop flags,
        // whether or not the user confirmed.
        sendBroadcast(new Intent("jdma_action_unregister"));
        MtaPopUtil.needOnResume = true;
        MtaPopUtil.needOnStop = true;
        unRegister();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
