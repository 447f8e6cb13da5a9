/*
 * Connects to the app store's update service and also serves as this process's IUpdateCallback
 * receiver. bindUpdateService drops any earlier connection and binds with an explicit action and
 * package. When the connection arrives, it converts the binder with IAppUpdate.Stub.asInterface,
 * keeps the result in iAppUpdate and hands it to the caller's listener. unbindUpdateService
 * releases the connection, and deathRecipient clears iAppUpdate when the remote binder dies.
 */
package com.garvanex.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public class IUpdateCallbackImpl extends IUpdateCallback.Stub{
    public String tag = "IUpdateCallbackImpl";
    public Context context = null;
    public ServiceConnection connect = null;
    public IAppUpdate iAppUpdate = null;
    public boolean bindRet = false;

    /**
     * When the service process dies, this detaches itself from the remote binder and clears the
     * stored reference, so later code sees null instead of a dead proxy.
     */
    public DeathRecipient deathRecipient = new DeathRecipient() {
        @Override
        public void binderDied() {
            MyLog.log("--binderDied--iAppUpdate--" + iAppUpdate);
            if(iAppUpdate == null) {
                return;
            }
            //解除死亡监听
            iAppUpdate.asBinder().unlinkToDeath(deathRecipient, 0);
            iAppUpdate = null;
        }
    };


    public IUpdateCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onUpdateStatus(String pkg, int status, String msg) throws RemoteException {

    }

    @Override
    public void onDownloadProgress(String pkg, int totalSize) throws RemoteException {

    }

    @Override
    public void onDownloadComplete(String pkg, int vcode) throws RemoteException {

    }

    public interface IUpdateCallbackImplListener{
        void onAppUpdateReady(IAppUpdate appUpdate);
    }


    /**
     * Unbinding first means a repeated call replaces the old connection. The listener runs on the
     * main thread once the service connects, and it receives null if asInterface throws. bindRet
     * records whether the bind request was accepted, and it gates later unbinding.
     */
    public void bindUpdateService(final IUpdateCallbackImplListener iUpdateCallbackImplListener){
        //绑定更新service
        unbindUpdateService();
        Intent intent = new Intent("com.dorsaza.appstore.action.OPEN_API_UPDATE");
        intent.setPackage("com.dorsaza.appstore");
        connect = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    iAppUpdate = IAppUpdate.Stub.asInterface(service);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //通知接口，AppUpdate准备完毕
                iUpdateCallbackImplListener.onAppUpdateReady(iAppUpdate);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        bindRet = context.bindService(intent, connect,Context.BIND_AUTO_CREATE);
    }

    public void unbindUpdateService(){
        // Unbinds only when a connection exists and the bind was accepted. Clearing connect makes
        // a second call skip the unbind.
        if(context!=null && connect!=null && bindRet){
            context.unbindService(connect);
            connect = null;
        }else{
            new StringBuilder().append("--unbindService--Context--").append(context).append("--connect--")
                    .append(connect).append("--bindRet--").append(bindRet);
        }
    }
}
