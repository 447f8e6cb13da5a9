/*
 * Shows a full-screen list of departments taken from a permission bean passed in the launching
 * intent, and returns the tapped department's key to the caller as an activity result. Callers
 * start it through startDepartmentPageForResult, which writes the same extra keys that
 * getIntentData reads back. onCreate reads the intent and registers a receiver that closes the
 * page on a remove-all broadcast, then builds the views and the adapter. The receiver is
 * unregistered either in that broadcast handler or in onDestroy. Five taps on the title switch on
 * the test flags held in MtaPopUtil.
 */
package com.weltetia.jdma.widget.department;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.widget.BasePage;
import com.weltetia.jdma.widget.MtaPopUtil;

import java.util.List;

@Keep
public class DepartmentPage extends BasePage implements View.OnClickListener{
    public static final String DEPARTMENT_SELECT_KEY = "department_select_key";
    private String mSelectDepartmentKey = "";
    private ImageView mClose;
    private RecyclerView mRecyclerView;
    private List<DepartmentItemBean> mDepartmentBeanList;
    private PermissionBean mPermissionBean;
    private DataUpdateReceiver mDataUpdateReceiver;
    private TextView mTitleText;
    /**
     * Static, so taps add up across every instance of this page in the process, and nothing here
     * resets the count.
     */
    public static int mDebugCount = 0;


    public class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                case "jdma_action_remove_all_fun":
                    // Closes the page and unregisters at once. Nulling the field stops onDestroy
                    // from unregistering the same receiver again, which Android rejects with an
                    // exception.
                    finish();
                    if (mDataUpdateReceiver != null) {
                        unregisterReceiver(mDataUpdateReceiver);
                        mDataUpdateReceiver = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        // If the extra is missing this becomes null rather than the empty default; the adapter
        // treats both as no selection.
        mSelectDepartmentKey = getIntent().getStringExtra("jdma_select_department_key");
        mPermissionBean = (PermissionBean) getIntent().getSerializableExtra("jdma_permission_bean");
    }

    private void initData() {
        getIntentData();
        // The list stays null unless every level of the bean is present, and the adapter then
        // shows no rows.
        if (mPermissionBean != null && mPermissionBean.getDepartmentBean() != null &&
                mPermissionBean.getDepartmentBean().getDepartmentItemList() != null) {
            mDepartmentBeanList = mPermissionBean.getDepartmentBean().getDepartmentItemList();
        }
        registerReceiver();
    }

    private void initView() {
        mClose = findViewById(R.id.iv_dep_close);
        mClose.setOnClickListener(v -> finish());
        mRecyclerView = findViewById(R.id.department_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTitleText = findViewById(R.id.title_text);
        mTitleText.setOnClickListener(this);
        setAdapter();
    }

    private void registerReceiver() {
        mDataUpdateReceiver = new DataUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jdma_action_remove_all_fun");
        // From Android 14 a receiver registered at run time must declare whether it is exported,
        // so the three-argument form is used there and older versions take the plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(mDataUpdateReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(mDataUpdateReceiver, intentFilter);
        }
    }

    private void setAdapter() {
        DepartmentAdapter adapter = new DepartmentAdapter(this, mDepartmentBeanList, mSelectDepartmentKey);
        mRecyclerView.setAdapter(adapter);
        // A tap returns the key under DEPARTMENT_SELECT_KEY with MtaPopUtil.DEPARTMENT_RESULT_CODE
        // as the result code, then closes the page.
        adapter.setOnItemListener(key -> {
            Intent intent = new Intent();
            intent.putExtra(DEPARTMENT_SELECT_KEY, key);
            setResult(MtaPopUtil.DEPARTMENT_RESULT_CODE, intent);
            finish();
        });
    }

    public static void startDepartmentPageForResult(int requestCode, Activity context, String selectDepartmentKey,
                                                    PermissionBean permissionBean) {
        Intent intent = new Intent(context, DepartmentPage.class);
        intent.putExtra("jdma_select_department_key", selectDepartmentKey);
        intent.putExtra("jdma_permission_bean", permissionBean);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    public void finish() {
        // Every close goes through here and gets the same pair of transition animations, whether
        // it comes from the close icon, a selection or the broadcast.
        super.finish();
        overridePendingTransition(R.anim.jdma_activity_enter_down_to_up,
                R.anim.jdma_activity_exit_up_to_down);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_text) {
            mDebugCount++;
            // From the fifth tap on, each further tap sets both flags again and shows the toast. A
            // toast failure is logged only in debug builds.
            if (mDebugCount >= 5) {
                MtaPopUtil.isTestData = true;
                MtaPopUtil.isTestAddress = true;
                try {
                    Toast.makeText(this, "test mode on", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e(e.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initData must run first because
        // setAdapter reads the list and the selected key it fills.
        setContentView(R.layout.jdma_layout_department);
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataUpdateReceiver != null) {
            unregisterReceiver(mDataUpdateReceiver);
            mDataUpdateReceiver = null;
        }
    }
}
