/*
 * Runs one payment transaction at a time against a remote payment service in another package, with
 * the session kept in static fields shared by every method here. startPay checks the arguments and
 * stores the session, then either calls doTrans on an already bound service or binds through
 * bindMasterControl. Once the service is connected, serviceConnection registers processListener
 * and starts the transaction. The result comes back through processListener, or through
 * deathRecipient if the service dies; either way the listener is told and the session is cleared.
 * If binding fails, startPayActivity launches the payment activity for a result instead.
 * getBaseSysInfo separately reads device information from a content provider.
 */
package com.dorsaza;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorsaza.anypay.service.IOnTransEndListener;
import com.dorsaza.anypay.service.aidl.IOnTransProcessListener;
import com.dorsaza.anypay.service.aidl.PayHelperReCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * -1:代表失败
 * -3:代表交易结果未知
 */
public class AppHelper {

    /**
     * Set for the length of a session. Its application context is used to bind and to unbind, and
     * bindMasterControl reads its package name, so it must be set before binding.
     */
    public static Activity activity;  //启动支付的activity
    /**
     * Non-null only while bound. startPay uses it to call doTrans directly instead of binding
     * again.
     */
    public static PayHelperReCall payService;
    public static String appName;  // 应用名称
    public static String transId;  // 交易类型
    public static JSONObject transData;  // 交易参数
    /**
     * Holds only the immediate return of doTrans. The final result reaches the listener through
     * processListener or deathRecipient.
     */
    public static String payResult; // 交易返回
    public static IOnTransEndListener transEndListener; // 交易回调

    /**
     * Registered with the service once it is connected. The service calls onProcess with the
     * result JSON text, on a binder thread.
     */
    public static IOnTransProcessListener processListener = new IOnTransProcessListener.Stub() {
        @Override
        public void onProcess(final String retMsg) {
            // If the session was already cleared, the result is dropped.
            if (getActivity() == null) return;
            // Moves to the UI thread so the end listener runs there. The catch lets unbindAndReset
            // still clear the session when the listener throws.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getTransEndListener()!=null){
                            getTransEndListener().onTransEnd(retMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    unbindAndReset();
                }
            });
        }
    };

    /**
     * Runs when the service process dies during a session. It reports a result-unknown outcome
     * with the stored appName and transId, then unbinds and clears every session field except
     * littleProcessPackName.
     */
    public static IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (getPayService() == null) {
                return;
            }
            getPayService().asBinder().unlinkToDeath(getDeathRecipient(), 0);
            JSONObject oret = new JSONObject();
            try {
                oret.put("appName", getAppName());
                oret.put("transId", getTransId());
                // Stored as the string "-3", while the parameter-error path in startPay stores -1
                // as an integer.
                oret.put("resultCode", "-3");
                oret.put("resultMsg", "交易异常，请查询交易明细");
                if (getTransEndListener() != null) {
                    getTransEndListener().onTransEnd(oret.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (getActivity() != null) {
                getActivity().getApplicationContext().unbindService(serviceConnection);
            }
            setActivity(null);
            setAppName(null);
            setTransId(null);
            setTransData(null);
            setPayResult(null);
            setTransEndListener(null);
            setPayService(null);
        }
    };

    /**
     * Bound by bindMasterControl. onServiceConnected reads appName, transId and transData, so
     * startPay must store them before binding.
     */
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            setPayService(PayHelperReCall.Stub.asInterface(service));
            try {
                // The death link is made before doTrans, so a crash during the call is reported
                // through deathRecipient.
                getPayService().asBinder().linkToDeath(getDeathRecipient(), 0);
                getPayService().registerListener(getProcessListener());
                // transData is sent as JSON text, or as null when absent.
                setPayResult(getPayService().doTrans(getAppName(), getTransId(), getTransData() == null ? null : getTransData().toString()));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the session without notifying the end listener and without unbinding.
            if (getPayService() != null) {
                try {
                    getPayService().unregisterListener(getProcessListener());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            setActivity(null);
            setPayService(null);
            setAppName(null);
            setTransId(null);
            setTransData(null);
            setPayResult(null);
            setTransEndListener(null);
        }
    };

    /**
     * 发起交易（优先通过服务调用中心，绑定失败时启动中心支付页面）
     *
     * @param activity 发起交易的activity
     * @param appName  应用名称
     * @param transId  交易类型
     * @param transData 交易参数，可为空
     * @param remarks  小进程包名，可为空
     * @param listener 返回参数监听
     */
    public static final void startPay(Activity activity,
                                      String appName,
                                      String transId,
                                      JSONObject transData,
                                      String remarks,
                                      IOnTransEndListener listener) {
        // Fails fast with no stored state. The listener gets resultCode -1 and only the non-empty
        // fields; for example, appName "app" with an empty transId gives
        // {"appName":"app","resultCode":-1,"resultMsg":...}.
        if (activity == null
                || TextUtils.isEmpty(appName)
                || TextUtils.isEmpty(transId)) {
            JSONObject oret = new JSONObject();
            try {
                if (!TextUtils.isEmpty(appName)){
                    oret.put("appName", appName);
                }
                if (!TextUtils.isEmpty(transId)) {
                    oret.put("transId", transId);
                }
                oret.put("resultCode", -1);
                oret.put("resultMsg", "参数错误");
                if (listener!=null){
                    listener.onTransEnd(oret.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // Stored before binding, because bindMasterControl and onServiceConnected read these
        // static fields.
        setActivity(activity);
        setAppName(appName);
        setTransId(transId);
        setTransData(transData);
        littleProcessPackName = remarks;
        setTransEndListener(listener);
        // With a service already bound, the call goes straight to doTrans, and its outcome still
        // arrives through processListener.
        if (getPayService() != null) {
            try {
                payResult = getPayService().doTrans(appName, transId, transData == null ? null : transData.toString());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // When bindService returns false, no service callback will follow. The payment
            // activity is launched instead and the session is cleared at once; its result returns
            // to the activity's onActivityResult with request code 1000.
            if (!bindMasterControl()) {
                startPayActivity(activity, appName, transId, transData);
                setActivity(null);
                setPayService(null);
                setAppName(null);
                setTransId(null);
                setTransData(null);
                setPayResult(null);
                setTransEndListener(null);
                littleProcessPackName = null;
            }
        }
    }

    /**
     * 启动中心支付
     *
     * @param activity 发起交易的activity
     * @param appName  应用名称
     * @param transId  交易类型
     * @param transData 交易参数，可为空
     */
    public static final void startPayActivity(final Activity activity, String appName
            , String transId, JSONObject transData) {
        // The appId comes from transData or, failing that, from manifest meta-data. With neither,
        // a toast is shown and nothing is launched.
        String mtId = "";
        boolean isAddMtId = false;
        if (!hasAppId(transData)){
            mtId = getAppIdFromManifest(activity);
            if (TextUtils.isEmpty(mtId)){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "appid缺失", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }else {
                isAddMtId = true;
            }
        }

        Intent intent = new Intent();
        if (isAddMtId){
            // The manifest appId is put into the caller's own transData object, or into a new
            // object when it was null.
            if (transData == null) {
                transData = new JSONObject();
            }
            try {
                transData.put("appId", mtId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        intent.setComponent(new ComponentName("com.dorsaza.tss.mastercontrol", "com.dorsaza.anypay.AnyPay"));
        intent.setAction("com.dorsaza.transcontroller.call");
        intent.setClassName("com.dorsaza.tss.mastercontrol", "com.dorsaza.anypay.AnyPay");
        intent.putExtra("appName", appName);
        intent.putExtra("transId", transId);
        intent.putExtra("transData", transData == null ? null : transData.toString());
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * 从AndroidManifest中读取appid
     */
    public static String getAppIdFromManifest(Activity activity){
        // Returns null when the package lookup fails, the meta-data is absent or the key is
        // missing.
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null
                    && appInfo.metaData.containsKey("com.dorsaza.calltrans.APPID")) {
                // A purely numeric manifest value is stored as a number, so the value is read as
                // an object and converted to a string.
                Object value = appInfo.metaData.get("com.dorsaza.calltrans.APPID");
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发起交易参数是否包含APPID
     */
    public static boolean hasAppId(JSONObject transData){
        // Checks only whether the key is present; its value is not inspected.
        if (transData == null){
            return false;
        }
        if (!transData.has("appId")){
            return false;
        }
        return true;
    }

    /**
     * 尝试绑定中心支付
     */
    public static boolean bindMasterControl() {
        // Reads the static activity, so setActivity must run first. littleProcessPackName is sent
        // only when startPay got non-null remarks.
        Intent intent = new Intent();
        intent.setAction("com.dorsaza.AnyPayReCall");
        intent.setPackage("com.dorsaza.tss.mastercontrol");
        intent.putExtra("callingPackName", activity.getPackageName());
        if (littleProcessPackName != null) intent.putExtra("littleProcessPackName", littleProcessPackName);
        // The application context is used here and in every unbind call, so binding and unbinding
        // use the same context.
        return activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 获取设备基础信息
     */
    public static final String getBaseSysInfo(Context context){
        String result = null;
        Cursor cursor = null;
        try {
            // Returns the first row's "result" column as JSON text with its "Location" key
            // removed.
            Uri uri = Uri.parse("content://com.dorsaza.tss.mastercontrol.call/baseinfo");

            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if(cursor == null)
                return result;

            // On an empty cursor getString throws and the method returns null. If the text is not
            // valid JSON, the raw text is returned, because result was set before parsing.
            cursor.moveToFirst();
            int index = cursor.getColumnIndexOrThrow("result");
            result = cursor.getString(index);
            JSONObject session = new JSONObject(result);
            if (session.has("Location")){
                session.remove("Location");
            }
            result = session.toString();
        } catch(Exception e) {
            System.err.println("getBaseSysInfo exception:" + e);
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Ends a session by unbinding and clearing each session field. littleProcessPackName is left
     * as is until the next startPay overwrites it.
     */
    public static void unbindAndReset() {
        if (getActivity() != null) {
            getActivity().getApplicationContext().unbindService(serviceConnection);
        }
        setActivity(null);
        setAppName(null);
        setTransId(null);
        setTransData(null);
        setPayResult(null);
        setTransEndListener(null);
        setPayService(null);
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Each setter returns the value it stores.
     */
    public static Activity setActivity(final Activity activity) {
        AppHelper.activity = activity;
        return activity;
    }

    public static PayHelperReCall getPayService() {
        return payService;
    }

    public static PayHelperReCall setPayService(final PayHelperReCall payService) {
        return AppHelper.payService = payService;
    }

    public static IBinder.DeathRecipient getDeathRecipient() {
        return deathRecipient;
    }

    public static IOnTransProcessListener getProcessListener() {
        return processListener;
    }

    public static String getAppName() {
        return appName;
    }

    public static String setAppName(final String appName) {
        return AppHelper.appName = appName;
    }

    public static String getTransId() {
        return transId;
    }

    public static String setTransId(final String transId) {
        return AppHelper.transId = transId;
    }

    public static JSONObject getTransData() {
        return transData;
    }

    public static JSONObject setTransData(final JSONObject transData) {
        return AppHelper.transData = transData;
    }

    public static String setPayResult(final String payResult) {
        return AppHelper.payResult = payResult;
    }

    public static IOnTransEndListener getTransEndListener() {
        return transEndListener;
    }

    public static IOnTransEndListener setTransEndListener(final IOnTransEndListener transEndListener) {
        return AppHelper.transEndListener = transEndListener;
    }

    /**
     * Sent to the service as an extra when binding, and set from startPay's remarks.
     */
    public static String littleProcessPackName;

}
