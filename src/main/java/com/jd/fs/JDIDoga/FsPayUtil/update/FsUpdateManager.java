/*
 * Runs an in-app update flow as a chain of modal dialogs on the React host's current Activity.
 * checkUpdate first reads a persisted "downloadCompleted" flag from the "pos" SPUtils store: if it
 * is set, checkUpdate goes straight to the install dialog; otherwise it asks UpdateHelper for an
 * update and, on result code 1, sets forceUpdate and shows the remind dialog. Confirming the
 * remind dialog opens the download dialog, which starts Util.download. The download callbacks post
 * codes to updateHandler, which updates the progress and text, shows a retry button on failure, or
 * on completion saves the flag and switches to the install dialog. Each dialog field acts as a
 * guard: while it is non-null, the matching show method returns at once.
 */
package com.jd.fs.JDIDoga.FsPayUtil.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.garvanex.update.AppJson;
import com.garvanex.update.UpdateHelper;
import com.garvanex.update.UpdateListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.react.bridge.ReactContext;
import com.jd.fs.JDIDoga.FsPayUtil.Constant;
import com.jd.fs.JDIDoga.FsPayUtil.R;
import com.weltetia.sdk.talos.LogX;

public class FsUpdateManager {
    /**
     * A dialog field is set when its dialog is shown and nulled by the button handlers (for
     * downloadDialog, only on completion), which is what lets that dialog open again later.
     */
    public AlertDialog remindDialog=null;   //提示对话框
    public AlertDialog downloadDialog=null; //下载对话框
    public AlertDialog installDialog=null;  //安装对话框
    /**
     * Set from the update check's force value; it picks the force texts, and it makes declining
     * the remind or install dialog exit the app.
     */
    public Boolean forceUpdate=false;      //是否强制更新
    public ProgressBar progressBar=null;
    /**
     * Holds the last value from onProgress, stored before message 0 is sent so the handler can
     * read it when it updates the bar.
     */
    public int progress=0;
    public Handler updateHandler=null;
    public LinearLayout downloadLayout;
    public ImageButton retryButton;
    public TextView descriptionView;

    public int downloadCount = 0;//下载次数

    public static FsUpdateManager instance;


    /**
     * Builds the instance on first use, checking again inside the class lock so that only the
     * first caller to get the lock constructs it.
     */
    public static FsUpdateManager getInstance() {
        if (instance == null) {
            synchronized (FsUpdateManager.class) {
                if (instance == null) {
                    instance = new FsUpdateManager();
                }
            }
        }
        return instance;
    }
    @MainThread
    public final void showDownloadDialog(final ReactContext context){
        // Returns while a download dialog is already shown, so a second call neither builds
        // another dialog nor starts a second download.
        if(downloadDialog != null){
            return ;
        }
        // A no-arg Handler binds to the calling thread's Looper, so these view updates run on the
        // main thread. Codes: 0 progress, 1 description text, 2 done, 3 failed, 4 retry.
        this.updateHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                try {
                    int status = msg.what;
                    if (status == 0) {
                        if (progressBar != null)
                            progressBar.setProgress(progress);
                    } else if (status == 1) {
                        if (descriptionView != null)
                            descriptionView.setText(context.getString(R.string.fs_pay_util_download_des));
                    } else if (status == 2) {
                        // The flag is saved before the install dialog opens, so if the app
                        // restarts, checkUpdate offers install instead of downloading again.
                        SPUtils.getInstance("pos").put("downloadCompleted", true);
                        downloadDialog.cancel(); //取消当前显示的对话框
                        // Clearing the field lets a later showDownloadDialog open a new dialog
                        // instead of returning early.
                        downloadDialog = null;
                        showInstallDialog(context);
                    } else if (status == 3) {
                        //下载失败
                        retryButton.setVisibility(View.VISIBLE);
                        // On failure the progress area is hidden and the retry button takes its
                        // place; code 4 reverses this.
                        downloadLayout.setVisibility(View.GONE);
                        descriptionView.setText(context.getString(R.string.fs_pay_util_download_fail));
                    } else if (status == 4) {
                        //重新下载
                        downloadCount++;
                        // Nothing here resets downloadCount, so retries add up for the life of the
                        // instance. Retries 1 to 3 only log; retry 4 and each one after it also
                        // call LogX.uploadToday().
                        if (downloadCount > 3)
                            LogX.uploadToday();
                        LogX.info("重新下载", "下载次数：" + downloadCount);
                        // Puts the dialog back into its downloading state and restarts the
                        // download through this same handler, with the bar at zero.
                        retryButton.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                        if (forceUpdate)
                            descriptionView.setText(context.getString(R.string.fs_pay_util_downloading_force_view_tips));
                        else
                            descriptionView.setText(context.getString(R.string.fs_pay_util_downloading));
                        startDownload(context);
                    }
                } catch (Exception e) {
                    // Catches any exception thrown while handling a message and logs it, so
                    // handleMessage never rethrows it on the main thread.
                    LogX.error("updateHandler异常", e);
                }
            }
        };

        // Both this method and showInstallDialog inflate from the React context's current
        // Activity, so they expect one to be present.
        Activity activity = context.getCurrentActivity();
        View view = activity.getLayoutInflater().inflate(R.layout.fs_pay_util_download_dialog_layout,null,false);
        downloadLayout = (LinearLayout) view.findViewById(R.id.fs_download_ly);
        progressBar = (ProgressBar) view.findViewById(R.id.download_process);
        retryButton = (ImageButton) view.findViewById(R.id.fs_remind_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry goes through message 4 so that its counting, logging and view reset all
                // happen in handleMessage.
                updateHandler.sendEmptyMessage(4);
            }
        });
        descriptionView = (TextView) view.findViewById(R.id.fs_remind_description);
        // Without force mode, the layout's own description text stays until the first status
        // message.
        if(forceUpdate){
            descriptionView.setText(context.getString(R.string.fs_pay_util_downloading_force_view_tips));
        }
        // The handler and the views exist before startDownload runs, because its callbacks post to
        // updateHandler and the handler writes to these views.
        downloadDialog = showDialog(context.getCurrentActivity(),view);
        startDownload(context);
    }

    @MainThread
    public final void showInstallDialog(final ReactContext context){
        if(installDialog != null){
            return ;
        }
        Activity activity = context.getCurrentActivity();
        View view = activity.getLayoutInflater().inflate(R.layout.fs_pay_util_install_dialog_layout,null,false);

        //设置标题
        TextView titleView = (TextView) view.findViewById(R.id.fs_remind_title);
        // Force mode swaps the title and subtitle and reveals an extra content line that the
        // normal dialog keeps hidden.
        if(forceUpdate) {
            titleView.setText(context.getString(R.string.fs_pay_util_force_install_title));
        }
        else {
            titleView.setText(context.getString(R.string.fs_pay_util_install_title));
        }

        //设置副标题
        TextView subTitleView = (TextView) view.findViewById(R.id.fs_remind_subtitle);
        subTitleView.setText(forceUpdate ? context.getString(R.string.fs_pay_util_force_install_subtitle):context.getString(R.string.fs_pay_util_install_subtitle));

        //设置强制更新提示
        if(forceUpdate) {
            TextView contentView = view.findViewById(R.id.fs_remind_content);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(context.getString(R.string.fs_pay_util_force_install_content));
        }

        // 取消按钮
        Button cancelBtn = (Button)view.findViewById(R.id.fs_remind_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    installDialog.cancel();
                    installDialog = null;
                }catch (Exception e){
                    e.printStackTrace();
                }
                // In force mode, declining also calls AppUtils.exitApp() instead of only closing the
                // dialog.
                if(forceUpdate){
                    AppUtils.exitApp();
                }
            }
        });

        Button confirmBtn = (Button) view.findViewById(R.id.fs_remind_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Install starts before the dialog closes, and the dialog is closed whether or not
                // cancel throws.
                install(context);
                try {
                    installDialog.cancel();
                    installDialog = null;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //显示安装对话框
        installDialog = showDialog(context.getCurrentActivity(),view);

    }

    /**
     * @brief 显示提示对话框
     * @return 无
     */
    public final void showRemindDialog(final ReactContext context){
        // Shown only when no remind dialog is open; checkUpdate can reach here once per successful
        // check.
        if(remindDialog != null){
            return ;
        }
        Activity activity = context.getCurrentActivity();
        View view = activity.getLayoutInflater().inflate(R.layout.fs_pay_util_remind_dialog_layout,null,false);

        //设置强制更新提示
        if(forceUpdate){
            //设置标题
            TextView titleView = (TextView) view.findViewById(R.id.fs_remind_title);
            titleView.setText(context.getString(R.string.fs_pay_util_force_remind_title));

            //设置副标题
            TextView subTitleView = (TextView) view.findViewById(R.id.fs_remind_subtitle);
            subTitleView.setText(context.getString(R.string.fs_pay_util_force_remind_subtitle));

            TextView contentView = view.findViewById(R.id.fs_remind_content);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(context.getString(R.string.fs_pay_util_force_remind_content));
        }

        // 取消按钮
        Button cancelBtn = (Button)view.findViewById(R.id.fs_remind_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // As in the install dialog, cancelling closes the prompt and, in force mode,
                    // also exits the app.
                    remindDialog.cancel();
                    remindDialog = null;
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(forceUpdate){
                    AppUtils.exitApp();
                }
            }
        });

        Button confirmBtn = (Button) view.findViewById(R.id.fs_remind_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    remindDialog.cancel();
                    remindDialog = null;
                    // The remind dialog is cleared before the download dialog opens; the two are
                    // guarded separately.
                    showDownloadDialog(context);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //显示提示框
        remindDialog = showDialog(context.getCurrentActivity(),view);
    }

    /**
     * @brief pos检测升级
     * @return 无
     */
    public void checkUpdate(final ReactContext context) {
        //先判断是否下载完成
        Boolean downloadCompleted = SPUtils.getInstance("pos").getBoolean("downloadCompleted",false);
        // The null check covers a Boolean-returning getter; the default of false sends the flow to
        // a fresh update check.
        if(downloadCompleted != null && downloadCompleted){
            showInstallDialog(context);
        }else{
            UpdateHelper.checkUpdate(context, AppUtils.getAppPackageName(), new UpdateListener() {
                @Override
                public void onCheckResult(int resultCode, final AppJson json) {
                    // Any result code other than 1 ends the check with no dialog.
                    if (resultCode != 1) {
                        return;
                    }
                    // The dialog work is posted through runOnUiQueueThread rather than done
                    // directly in the callback.
                    context.runOnUiQueueThread(new Runnable() {
                        @Override
                        public void run() {
                            String isForceUpdate = json.getUpdateForce();
                            // Only the exact string "01" turns on force mode; for example, "00" or
                            // null leaves it false.
                            FsUpdateManager.this.forceUpdate = TextUtils.equals(isForceUpdate, "01");
                            showRemindDialog(context);
                        }
                    });
                }
            });
        }
    }

    /**
     * @brief 显示对话框
     * @param activity 当前活动的activity
     * @param view     要显示的界面
     * @return AlertDialog对象
     */
    public final AlertDialog showDialog(Activity activity, View view){
        //创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        // The dialogs can't be dismissed with Back or an outside tap, so only their buttons close
        // them and clear the guard fields.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // getWindow is called after create, when the dialog already has a window to style.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.fs_pay_util_download_dialog_bg);
        //显示对话框
        dialog.show();
        return dialog;
    }

    public final void startDownload(final ReactContext context){
        // force is always false, so the status 5 check below comes down to status == 5. The same
        // value is passed to Util.download.
        final Boolean force = false;
        // The handler exists only after showDownloadDialog has run, so a call before that logs and
        // starts nothing.
        if(this.updateHandler == null){
            LogUtils.e("FsPosUtil","FsUpdateManager.download() updateHandler为空");
            return ;
        }
        Util.download(context, force, new UpdateListener() {
            @Override
            public void onProgress(int total) {
                progress = total;
                updateHandler.sendEmptyMessage(0);
            }
            @Override
            public void onStateChanged(int status) {
                LogX.info("posUpdate", "download状态：" + Constant.statusMessages.get(status));
                // Maps download states to handler codes: 5 to done (2), 9 to description text (1),
                // 6 to failure (3). Any other state is only logged.
                if(status == 5 && !force){
                    updateHandler.sendEmptyMessage(2);
                }else if (status == 9) {
                    updateHandler.sendEmptyMessage(1);
                }else if (status == 6) {
                    updateHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * @brief 安装
     * @return 无
     */
    public final void install(final ReactContext context) {
        ToastUtils.showLong("开始安装...");
        // The flag is cleared before install starts, so the next checkUpdate asks the server again
        // instead of offering install once more.
        SPUtils.getInstance("pos").remove("downloadCompleted");
        Util.install(context, new UpdateListener() {
            @Override
            public void onStateChanged(int status) {
                LogUtils.d("posUpdate", "install状态：" + Constant.statusMessages.get(status));
            }
        });
    }
}
