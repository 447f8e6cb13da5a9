/*
 * Drives one PSAM card slot through a small state machine: init starts a slot via PsamAtrAction
 * and, on success, records it and moves from QUITED to INITED; exchange sends APDUs to the
 * recorded slot only while INITED; quit returns to QUITED. All three require a logged-in
 * DeviceServiceAction singleton and are synchronized on the manager, so state and slotNo change
 * under one lock. setConfig stands apart, reading neither field and taking no lock, and forwards
 * per-slot Bundles to the service.
 */
package com.dorsaza.upos.sdk.card.psam;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction.ServiceState;
import com.dorsaza.upos.sdk.action.psam.PsamApduAction;
import com.dorsaza.upos.sdk.action.psam.PsamAtrAction;
import com.dorsaza.upos.sdk.action.psam.PsamMultiSlotAction;
import com.dorsaza.upos.sdk.action.psam.PsamQuitAction;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

import java.util.Map;

/**
 * PSAM卡管理器
 * 调该类的接口可以对PSAM卡上电复位,指令操作,关闭
 */
public class PsamCardManager implements SdkResultMarker{

    /**
     * PSAM卡管理器的状态:初始状态(已退出),已初始化
     */
    public enum ManagerState {INITED, QUITED};
    /**
     * PSAM卡管理器的默认状态为已退出
     */
    public ManagerState state = ManagerState.QUITED;
    /**
     * PSAM卡的卡槽
     */
    public PsamSlotNoEnum slotNo;

    /**
     * PSAM卡发送APDU指令
     * 
     * @param apdu APDU指令数据
     * @return 执行结果
     * @throws SdkException 通用异常
     * @throws CallServiceException 调用服务异常
     */
    public synchronized int exchange(Apdu apdu) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            String message = "main action is "+DeviceServiceAction.getInstance()+" in PsamCardManager exchange";
            if (DeviceServiceAction.getInstance() != null) {
                String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
            }
            throw new SdkException();
        } 
        // Sending before a successful init, or after quit, throws here; slotNo then still holds
        // the last initialized slot.
        if (!((state == ManagerState.INITED))) {
            throw new SdkException();
        }
        // slotNo comes from the last init that returned true, not from the caller of exchange.
        Action action = new PsamApduAction(slotNo, apdu);
        action.execute(null);
        return (Integer) action.getResult();
    }

    /**
     * 初始化PSAM卡
     * 
     * @param slotNo 要初始化的卡槽号
     * @param supportName 支持的PSAM卡卡槽
     * @return 结果
     * @throws SdkException 通用异常
     * @throws CallServiceException 调用服务异常
     */
    public synchronized boolean init(PsamSlotNoEnum slotNo, byte[] supportName) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            String message = "main action is "+DeviceServiceAction.getInstance()+" in PsamCardManager init";
            if (DeviceServiceAction.getInstance() != null) {
                String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
            }
            throw new SdkException();
        } 

        try {
            // Slot existence is checked before the state, so an unknown slot reports that failure
            // even when the manager is already INITED.
            if (null == DeviceServiceAction.getInstance().getEngine().getCardSlot(slotNo.toInt())) { // 返回null说明设备没有该卡槽
                String message = "slot no " + slotNo + " with no card slot";
                throw new SdkException();
            }
        } catch (RemoteException e) { // throw SdkException when target service is unavailable.
            throw new SdkException();
        }
        // One slot at a time: initializing a second slot, or the same one again, needs quit first.
        if ((state != ManagerState.QUITED)) {
            String message = "psam slot " + this.slotNo + " not quited";
            throw new SdkException();
        }
        Action action = new PsamAtrAction(slotNo, supportName);
        action.execute(null);
        // Unboxing requires the action to leave a non-null Boolean result.
        boolean result = (Boolean) action.getResult();
        // On false the manager stays QUITED with its previous slotNo, so init can simply be called
        // again.
        if (result) {
            this.state = ManagerState.INITED;
            this.slotNo = slotNo;
        }
        return result;
    }

    /**
     * 关闭PSAM卡
     * 
     * @throws SdkException 通用异常
     * @throws CallServiceException 调用服务异常
     */
    public synchronized void quit() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            String message = "main action is "+DeviceServiceAction.getInstance()+" in PsamCardManager quit";
            if (DeviceServiceAction.getInstance() != null) {
                String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
            }
            throw new SdkException();
        } 
        // quit without a prior successful init throws rather than doing nothing.
        if (!(state == ManagerState.INITED)) {
            throw new SdkException();
        }
        Action action = new PsamQuitAction(slotNo);
        action.execute(null);
        // Reached only if execute returns normally; an exception from it leaves the state INITED,
        // so quit can be called again.
        this.state = ManagerState.QUITED;
    }
    
    /**
     * 配置PSAM卡信息
     * 
     * @param psamSlotMap PSAM卡槽和配置信息的组
     * @return 配置结果
     * @throws SdkException 通用异常
     * @throws CallServiceException 调用服务异常
     */
    public boolean setConfig(Map<PsamSlotNoEnum, Bundle> psamSlotMap) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            String message = "main action is "+DeviceServiceAction.getInstance()+" in setConfig";
            if (DeviceServiceAction.getInstance() != null) {
                String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
            }
            throw new SdkException();
        } 
        // A null map skips the service call and reports success, but only after the login check
        // has passed.
        if(null == psamSlotMap) return true;
        Action action = new PsamMultiSlotAction(psamSlotMap);
        action.execute(null);
        boolean result = (Boolean) action.getResult();
        return result;
    }

}
