/*
 * Shows a top popup menu for a React Native caller. Each entry of the map's itemsInfo list becomes
 * a popup row. Tapping a row dismisses the popup and passes that row's id to the success callback.
 * The popup is built on the calling thread, but showing it is posted to the activity's UI thread.
 * Showing is also throttled through the shared lastClickTime, so a show within one second of an
 * accepted one is dropped.
 */
package com.weltetia.common.jdreactFramework.listener;

import android.app.Activity;
import android.os.SystemClock;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.weltetia.common.jdreactFramework.JDCallback;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.utils.JLog;
import com.weltetia.common.utils.personal.dark.PersonalDarkHelper;
import com.weltetia.common.widget.popupwindow.ListPopupWindowMoudle;
import com.un.lib.popup.JDTopPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JDReactNativeQuickEntranceListener implements NativeQuickEntranceListener {
    private static final String TAG = JDReactNativeQuickEntranceListener.class.getSimpleName();
    /**
     * Uptime in milliseconds of the last accepted show. It starts at 0, so the first call passes
     * once the device has been up for more than one second.
     */
    private long lastClickTime = 0;
    private static final long CLICK_INTERVAL = 1000;

    @Override
    public void showQuickEntrancePop(HashMap hashMap, JDCallback successCB, JDCallback errorCB, Activity activity) {
        // Without the map or the success callback there is nothing to build or report to, so the
        // call only logs and returns.
        if (hashMap == null || successCB == null){
            JLog.d(TAG,"parameters are invalid!!");
            return;
        }
        Activity myActivity;
        if(activity!=null){
            myActivity=activity;
        }else{
            // When the caller passes no activity, the helper's current activity is used instead.
            myActivity=JDReactHelper.newInstance().getCurrentMyActivity();
        }
        if(myActivity!=null&&!myActivity.isFinishing()){
            // Maps each row title back to its id for the click handler. If two items share a
            // title, the later item's id wins.
            HashMap<String,String> idTitles=new HashMap<>();
            JDTopPopupWindow topPopupWindow=new JDTopPopupWindow(myActivity);
            List baseItemModel=new ArrayList<>();
            ArrayList<HashMap> itemsInfo=null;
            boolean closeDarkMode=false;
            boolean isHideCart=true;
            if (hashMap.containsKey("itemsInfo")) {
                itemsInfo = (ArrayList<HashMap>) hashMap.get("itemsInfo");
            }
            if(hashMap.containsKey("closeDarkMode")){
                // Unboxing requires a non-null Boolean under this key; any other value throws
                // here.
                closeDarkMode=(Boolean)hashMap.get("closeDarkMode");
            }
            if(hashMap.containsKey("isHideCart")){
                isHideCart=(Boolean)hashMap.get("isHideCart");
            }
            if(itemsInfo!=null&&itemsInfo.size()>0){
                // These are declared outside the loop, so an item that lacks a key keeps the
                // previous item's value for it.
                String imageUrl="";
                String darkImageUrl="";
                String title="";
                String id="";
                for(int i=0;i<itemsInfo.size();i++){
                    HashMap item=itemsInfo.get(i);
                    if(item!=null){
                        if(item.containsKey("imageUrl")){
                            imageUrl=(String)item.get("imageUrl");
                        }
                        if(item.containsKey("darkImageUrl")){
                            darkImageUrl=(String)item.get("darkImageUrl");
                        }
                        if(item.containsKey("title")){
                            title=(String)item.get("title");
                        }
                        if(item.containsKey("id")){
                            id=(String)item.get("id");
                        }
                        idTitles.put(title,id);
                        ListPopupWindowMoudle model;
                        // The dark image is used only when dark mode is not closed and the app is
                        // currently in dark mode.
                        if(!closeDarkMode){
                            model=new ListPopupWindowMoudle(PersonalDarkHelper.isDarkMode()?darkImageUrl:imageUrl,title,false,0);
                        }else {
                            model=new ListPopupWindowMoudle(imageUrl,title,false,0);
                        }
                        baseItemModel.add(model);
                    }
                }
            }
            topPopupWindow.setHideCart(isHideCart);
            topPopupWindow.setDarkMode(!closeDarkMode&&PersonalDarkHelper.isDarkMode());
            topPopupWindow.addContent(baseItemModel, new JDTopPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClicked(String title, int position) {
                    if(topPopupWindow!=null){
                        topPopupWindow.dismiss();
                    }
                    WritableMap writableMap= Arguments.createMap();
                    // A title with no entry in the map puts a null id.
                    if(idTitles!= null&&idTitles.size()>0){
                        writableMap.putString("id",idTitles.get(title));
                    }
                    successCB.invoke(writableMap);
                }
            });
            myActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // repeatClick returns true when the show may go ahead, so a false result drops
                    // this request.
                    if (!repeatClick()) {
                        return;
                    }
                    // These are checked again because the activity may have finished, or the popup
                    // may already be open, by the time the runnable runs.
                    if(topPopupWindow!=null&&!topPopupWindow.isShowing()&&!myActivity.isFinishing()){
                        topPopupWindow.showOrClose(myActivity.getWindow().getDecorView());
                    }
                }
            });
        }
    }
    /**
     * Returns true and records the time only when more than CLICK_INTERVAL ms have passed since
     * the last accepted call. For example, after a call accepted at 5000, a call at 5600 (elapsed
     * 600) returns false and leaves 5000 in place, while a call at 6001 (elapsed 1001) returns
     * true. Uptime is used, so changes to the wall clock do not affect it.
     */
    public boolean repeatClick() {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if (elapsedTime > CLICK_INTERVAL) {
            lastClickTime = currentClickTime;
            return true;
        }
        return false;
    }
}
