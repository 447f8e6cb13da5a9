/*
 * Lets a caller watch chosen card slots for a swipe, insertion or tap and receive card details
 * through a listener. readCard validates the slot and card-type sets with isCompatible, records
 * the slots in openSlots, wraps the listener so callbacks run on the main thread, and starts a
 * ListenCardSlots action kept in readAction. stopRead clears readAction and stops every slot
 * collected in openSlots. Every public method except isCompatible first requires a logged-in
 * DeviceServiceAction singleton.
 */
package com.dorsaza.upos.sdk.cardslot;

import android.os.Bundle;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction.ServiceState;
import com.dorsaza.upos.sdk.action.cardslot.CheckCardPresent;
import com.dorsaza.upos.sdk.action.cardslot.InitCardSlots;
import com.dorsaza.upos.sdk.action.cardslot.ListenCardSlots;
import com.dorsaza.upos.sdk.action.cardslot.StopCardReaders;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 卡槽管理器  
 * 监听各个卡槽，当刷到磁条卡，插入IC卡，或者感应到RF卡时返回卡信息
 */
public class CardSlotManager implements SdkResultMarker {

    /**
     * 被监听到开启的卡槽
     */
    public Set<CardSlotTypeEnum> openSlots = new HashSet<CardSlotTypeEnum>();
    /**
     * 监听器
     */
    public ListenCardSlots readAction;

    /**
     * 检查卡槽和卡类型是否匹配
     * 
     * @param slot 卡槽
     * @param cardType 卡类型
     * @return true 成功 false 失败
     */
    public final boolean isCompatible(Set<CardSlotTypeEnum> slot, Set<CardTypeEnum> cardType) {
        // With no card types given, only a request that includes the swipe slot is compatible,
        // whatever other slots it lists: {SWIPE, ICC1} gives true, {RF} gives false.
        if (null == cardType) {
            if (slot.contains(CardSlotTypeEnum.SWIPE)) {
                return true;
            } else {
                return false;
            }
        } else {
            // The first type that is not MAG_CARD decides the result alone: false for FALL_BACK,
            // otherwise true when any IC or RF slot is requested.
            for (CardTypeEnum tempCardType : cardType) {
                if (tempCardType != CardTypeEnum.MAG_CARD && tempCardType != CardTypeEnum.FALL_BACK) {
                    if (slot.contains(CardSlotTypeEnum.ICC1) || slot.contains(CardSlotTypeEnum.ICC2)
                            || slot.contains(CardSlotTypeEnum.ICC3) || slot.contains(CardSlotTypeEnum.RF) || slot.contains(CardSlotTypeEnum.RFATR)) {
                        return true;
                    } else {
                        return false;
                    }
                }else if (tempCardType == CardTypeEnum.FALL_BACK){
                    return false;
                }
            }
            // Reached only when every type is MAG_CARD or the type set is empty: a lone SWIPE slot
            // gives true, while {SWIPE, ICC1} or a lone ICC1 gives false.
            if (slot.size() > 1) {
                return false;
            } else if (slot.contains(CardSlotTypeEnum.SWIPE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 卡槽是否有插入IC卡
     * 
     * @return 是否插入IC卡
     * @throws SdkException 通用异常
     * @throws CallServiceException 调用服务异常
     */
    public boolean isIcCardInserted() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            String message = "main action is "+DeviceServiceAction.getInstance()+" in isIcCardInsert";
            if (DeviceServiceAction.getInstance() != null) {
                String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
            }
             throw new SdkException();
         }
        // The action takes no slot argument, and its result is unboxed as a Boolean.
        CheckCardPresent action = new CheckCardPresent();
        action.execute(null);
        return (Boolean) action.getResult();
    }

    /**
     * 监听银行卡信息
     * 
     * @param cardSlotTypes 卡槽类型枚举
     * @param cardTypes 卡类型枚举
     * @param timeout 超时时间
     * @param listener 卡片信息监听
     * @param params 参数
     * @return 卡槽类型枚举
     * @throws SdkException 通用异常
     * @throws CallServiceException 调用服务异常
     */
    public Set<CardSlotTypeEnum> readCard(Set<CardSlotTypeEnum> cardSlotTypes, Set<CardTypeEnum> cardTypes, int timeout, OnCardInfoListener listener, Map<String, String> params)
            throws SdkException, CallServiceException {
    	 if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            String message = "main action is "+DeviceServiceAction.getInstance()+" in readCard";
            if (DeviceServiceAction.getInstance() != null) {
                String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
            }
            throw new SdkException();
        } 

        // isCompatible runs last, after the null and empty checks, because it reads the slot set
        // without a null test; timeout and params are passed through as given.
        if (listener == null || null == cardSlotTypes || cardSlotTypes.size() <= 0 || !(isCompatible(cardSlotTypes, cardTypes))) {
            throw new SdkException();
        }
        // Slots are added, never replaced, so after reading {SWIPE} and then {RF} the set holds
        // both and stopRead stops both.
        openSlots.addAll(cardSlotTypes);
       
        // Wrapping posts each onCardInfo call to the main looper, so the caller's listener runs on
        // the main thread.
        MainThreadCardInfoListener l = new MainThreadCardInfoListener(listener);
        readAction = new ListenCardSlots(cardSlotTypes, cardTypes, timeout, l, params);
        readAction.execute(null);
        // The returned set comes from the action's result through an unchecked cast.
        return (Set<CardSlotTypeEnum>) readAction.getResult();
    }
    
    /**
     * 配置参数
     * 
     * @param cardSlotTypeMap 卡槽类型和配置参数的键值对
     * @return 操作结果
     * @throws SdkException 通用异常
     * @throws CallServiceException 调用服务异常
     */
    public boolean setConfig(Map<CardSlotTypeEnum, Bundle> cardSlotTypeMap) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            String message = "main action is "+DeviceServiceAction.getInstance()+" in setConfig";
            if (DeviceServiceAction.getInstance() != null) {
                String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
            }
            throw new SdkException();
        } 
        // A null map reports success without contacting the service.
        if(null == cardSlotTypeMap) return true;
        Action action = new InitCardSlots(cardSlotTypeMap);
        action.execute(null);
        boolean result = (Boolean) action.getResult();
        return result;
    }
    
    /**
     * 停止监听任何卡槽
     * 
     * @throws SdkException 通用异常
     * @throws CallServiceException 调用服务异常
     */
    public void stopRead() throws SdkException, CallServiceException {
    	if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            String message = "main action is "+DeviceServiceAction.getInstance()+" in stopRead";
            if (DeviceServiceAction.getInstance() != null) {
                String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
            }
            throw new SdkException();
        } 
    	// The reference is dropped before stopping, so it is already null even if the stop call
    	// throws.
    	readAction = null;
        // Stops every slot opened by any readCard on this manager; openSlots itself is left
        // unchanged.
        StopCardReaders stop = new StopCardReaders(openSlots);
        stop.execute(null);
    }
}
