/*
 * Binds the remote MasterInterface service and calls startUpdate with a listener stub. The
 * listener forwards each state to updateState, which records it, maps it to a message and notifies
 * the UpdateListener. The helper itself adds -2 when binding fails, -3 when startUpdate returns
 * anything but 1 or throws, and -4 when the service disconnects before state 4.
 */
package com.dorsaza;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public class MasterInterfaceHelper {

    public UpdateListener updateListener;
    /**
     * Stays -1 until the first state is dispatched.
     */
    public int state = -1;
    public Context context;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("update = ");
            MasterInterface master = MasterInterface.Stub.asInterface(binder);
            stringBuilder.append(master);
            try {
                // The remote side calls this stub on a binder thread, so the UpdateListener may
                // run off the main thread.
                int ret = master.startUpdate(new UpdateStateListener.Stub() {
                    public void onStateChanged(int newState) throws RemoteException {
                        MasterInterfaceHelper.this.updateState(newState);
                    }
                });
                stringBuilder.append("ret = ");
                stringBuilder.append(ret);
                // Any return other than 1 counts as unsupported: it reports -3 and unbinds.
                if (ret != 1) {
                    MasterInterfaceHelper.dispatchState(MasterInterfaceHelper.this, -3);
                    MasterInterfaceHelper.this.context.unbindService(this);
                }
            } catch (RemoteException remoteException) {
                MasterInterfaceHelper.dispatchState(MasterInterfaceHelper.this, -3);
                MasterInterfaceHelper.this.context.unbindService(this);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // A disconnect after state 4 follows the finished update, so only earlier disconnects
            // report -4.
            if (MasterInterfaceHelper.getState(MasterInterfaceHelper.this) != 4)
                MasterInterfaceHelper.dispatchState(MasterInterfaceHelper.this, -4);
        }
    };

    /**
     * Binds the master control's MasterInterface service, which then runs the update and reports
     * its states; -2 when the service cannot be bound.
     */
    public void startUpdate(Context context, UpdateListener listener) {
        this.context = context;
        this.updateListener = listener;
        Intent intent = new Intent("com.dorsaza.MasterInterface");
        intent.setPackage("com.dorsaza.tss.mastercontrol");
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            dispatchState(this, -2);
        }
    }

    public static int getState(MasterInterfaceHelper helper){
        return helper.state;
    }

    public static void dispatchState(MasterInterfaceHelper helper, int state) {
        helper.updateState(state);
    }

    public final void updateState(final int state) {
        // The state is recorded even without a listener. Codes outside the switch, such as -1,
        // keep the "未知错误" message.
        this.state = state;
        String message = "未知错误";
        if (this.updateListener != null) {
            switch (state) {
                default:
                    break;
                case 4:
                    message = "更新完成";
                    // Sits inside the listener check, so reaching state 4 unbinds only when a
                    // listener is set.
                    ServiceConnection serviceConnection = this.serviceConnection;
                    if (serviceConnection != null)
                        this.context.unbindService(serviceConnection);
                    break;
                case 3:
                    message = "开始更新";
                    break;
                case -2:
                    message = "服务连接失败!";
                    break;
                case -3:
                    message = "暂不支持此接口";
                    break;
                case -4:
                    message = "连接断开";
                    break;
            }
            this.updateListener.onUpdate(state, message);
        }
    }
}
