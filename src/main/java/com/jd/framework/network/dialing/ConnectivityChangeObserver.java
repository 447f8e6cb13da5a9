/*
 * Tracks which network is connected and notifies registered listeners when it changes to a
 * different connected network. Callers pass each NetworkInfo to checkConnect, which resolves it to
 * a type name on a background executor and compares it case-insensitively with the last name seen.
 * Listeners fire unless the new state is no network. Listeners are held in a list guarded by its
 * own lock, and onNetworkChange copies that list before calling them.
 */
package com.jd.framework.network.dialing;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.weltetia.jdsdk.network.toolbox.GlobalExecutorService;
import com.weltetia.sdk.oklog.OKLog;

import java.util.ArrayList;

public class ConnectivityChangeObserver {
   public static final String TAG = "ConnectivityChangeObserver";
   public static final String NONE_NETWORK = "None_Network";
   /**
    * Starts as NONE_NETWORK, so the first connected network seen counts as a change and fires
    * listeners.
    */
   private String mLastConnectedNetwork = NONE_NETWORK;
   private final ArrayList<Event> mEventListenerList = new ArrayList<>();
   public Context mContext;

   /**
    * 当前网络状态变化监听事件接口
    */
   public interface Event  {
      /** 网络发生变化 */
      void onNetworkChange();
   }

    public ConnectivityChangeObserver(Context context) {
    mContext = context.getApplicationContext();
    }

   /**
    * 侦测当前网络
    *
    * @param networkInfo 网络信息
    * @return 当前网络类型名称，无可用网络时返回 {@link #NONE_NETWORK}
    */
   private String detectCurrentNetwork(NetworkInfo networkInfo) {
      // A null, unavailable or disconnected NetworkInfo, an empty type name, or any exception all
      // yield NONE_NETWORK.
      String result = NONE_NETWORK;
      try {
         if (null != networkInfo && networkInfo.isAvailable() && networkInfo.isConnected()) {
            String networkName = networkInfo.getTypeName();
            if(OKLog.D){
               OKLog.d(TAG, "[detectCurrentNetwork] - Network name:" + networkName);
            }
            if (!TextUtils.isEmpty(networkName)) {
               result = networkName;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }

   /**
    * 添加当前网络状态变化监听事件
    *
    * @param event 事件实现
    */
   public void addEventListener(Event event) {
      synchronized (mEventListenerList) {
         mEventListenerList.add(event);
      }
   }

   public void checkConnect(final NetworkInfo networkInfo){
      GlobalExecutorService.lightExecutorService().execute(
            ()->{
               String currentNetwork = detectCurrentNetwork(networkInfo);
               // For example, "WIFI" then "wifi" counts as no change, while "WIFI" then "MOBILE"
               // fires listeners.
               if (!currentNetwork.equalsIgnoreCase(mLastConnectedNetwork) ) {
                  if(OKLog.D){
                     OKLog.d(TAG, "监听到网络发生变化 从" + mLastConnectedNetwork + "变为-> " + currentNetwork);
                  }
                  // Losing the network updates the stored name without notifying, so reconnecting
                  // later, even to the same network, fires listeners again.
                  if(!currentNetwork.equals(NONE_NETWORK)){
                     onNetworkChange();
                  }
               }
               mLastConnectedNetwork = currentNetwork;
            }

      );
   }

   /**
    * 网络变化时的处理
    */
   public void onNetworkChange() {
      ArrayList<Event> listeners;
      synchronized (mEventListenerList) {
         // Listeners run on this snapshot outside the lock, so a callback that adds or removes
         // listeners does not alter this loop.
         listeners = new ArrayList<>(mEventListenerList);
      }
      if (!listeners.isEmpty()) {
         for (Event listener : listeners) {
            listener.onNetworkChange();
         }
      }
   }

   /**
    * 删除网络状态变化监听事件
    *
    * @param event 事件实现
    */
   public void removeEventListener(Event event) {
      // A null event is ignored.
      if (null != event) {
         synchronized (mEventListenerList) {
            mEventListenerList.remove(event);
         }
      }
   }
}
