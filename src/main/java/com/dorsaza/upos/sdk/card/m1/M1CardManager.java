/*
 * Exposes M1 card authenticate, value-operate, read and write calls, each guarded the same way
 * before work reaches the device service. Every method first requires the DeviceServiceAction
 * singleton to exist and be in the LOGINED state, then requires it to have a card reader, then
 * checks its own arguments, throwing SdkException at the first failure. Only then does it build
 * the matching action object, call execute(null), and unbox that action's getResult as the int it
 * returns.
 */
package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction.ServiceState;
import com.dorsaza.upos.sdk.action.mifare.M1AuthAction;
import com.dorsaza.upos.sdk.action.mifare.M1OperateAction;
import com.dorsaza.upos.sdk.action.mifare.M1ReadBlockAction;
import com.dorsaza.upos.sdk.action.mifare.M1WriteBlockAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * M1卡管理器
 * 提供M1卡相关的一些接口操作
 */
public class M1CardManager implements SdkResultMarker {

	/**
	 * 验证密码
	 *
	 * @param entity 验证实体
	 * @return  验证结果
	 * @throws SdkException  通用异常
	 * @throws CallServiceException 调用服务异常
	 */
	public int authenticate(AuthEntity entity) throws SdkException, CallServiceException {
		 // Throws when there is no service instance or when its state is anything other than
		 // LOGINED; the same guard opens every method in this class.
		 if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
			 String message = "main action is "+DeviceServiceAction.getInstance()+" in M1CardManager authority";
             if (DeviceServiceAction.getInstance() != null) {
                 String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
             }
             throw new SdkException();
         } 
        // A logged-in service without a card reader is still rejected, before the entity is looked
        // at.
        if (null == DeviceServiceAction.getInstance().getCardReader()) {
            SdkException ex = new SdkException();
            throw ex;
        }
        // Block 0 is accepted since only negative numbers fail, and a null key fails even when
        // every other field is set; keyType and uid go to M1AuthAction as they are.
        if (null == entity || entity.getBlockNum() < 0 || entity.getKey() == null) {
            SdkException ex = new SdkException();
            throw ex;
        }
        Action action = new M1AuthAction(entity);
        action.execute(null);
        // The cast unboxes an Integer, so the action must leave a non-null Integer result, or a
        // ClassCastException or NullPointerException follows.
        return (Integer) action.getResult();

    }
	
	/**
	 * 操作块
	 * 
	 * @param operateType 对数据操作的类型
	 * @param blockNo  操作第几块
	 * @param transBlockNo  备份到第几块
	 * @param data  对数据进行资加减的值
	 * @return 操作结果
	 * @throws SdkException  通用异常
	 * @throws CallServiceException 调用服务异常
	 */
	public int operateBlock(OperateTypeEnum operateType, int blockNo,int transBlockNo, byte[] data) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            String message = "main action is "+DeviceServiceAction.getInstance()+" in M1CardManager operateBlock";
            if (DeviceServiceAction.getInstance() != null) {
                String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
            }
            throw new SdkException();
        } 
        if (null == DeviceServiceAction.getInstance().getCardReader()) {
            SdkException ex = new SdkException();
            throw ex;
        }
        // Both block numbers must be zero or greater and data non-null; an empty array still
        // passes, and operateType goes straight to the action.
        if (blockNo < 0 || transBlockNo < 0 || null == data) {
            SdkException ex = new SdkException();
            throw ex;
        }
        // blockNo is the block operated on and transBlockNo is the block it is backed up to. data
        // carries the value to add or subtract.
        Action action =	new M1OperateAction(operateType, blockNo, transBlockNo, data);
        action.execute(null);
        return (Integer) action.getResult();
	}
 
	/**
	 * 读块
	 * 
	 * @param entity 块实体
	 * @return 读取结果
	 * @throws SdkException 通用异常
	 * @throws CallServiceException 调用服务异常
	 */
	public int readBlock(BlockEntity entity) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            String message = "main action is "+DeviceServiceAction.getInstance()+" in M1CardManager readBlock";
            if (DeviceServiceAction.getInstance() != null) {
                String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
            }
            throw new SdkException();
        }
		
        if (null == DeviceServiceAction.getInstance().getCardReader()) {
            SdkException ex = new SdkException();
            throw ex;
        }
        if (null == entity) {
            SdkException ex = new SdkException();
            throw ex;
        }
        // A BlockEntity built by its constructor already holds a 512-byte buffer, so this check
        // fails only after setData(null) or a negative setBlockNo.
        if (entity.getBlockNo() < 0 || null == entity.getData()) {
            SdkException ex = new SdkException();
            throw ex;
        }
        Action action = new M1ReadBlockAction(entity);
        action.execute(null);
        return (Integer) action.getResult();
	}
	
	/**
	 * 写卡
	 * 
	 * @param entity 写卡实体
	 * @return 写卡结果
	 * @throws SdkException 通用异常
	 * @throws CallServiceException 调用服务异常
	 */
	public int writeBlock(BlockEntity entity) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            String message = "main action is "+DeviceServiceAction.getInstance()+" in M1CardManager writeBlock";
            if (DeviceServiceAction.getInstance() != null) {
                String statusMessage = "main action status is " + DeviceServiceAction.getInstance().getState();
            }
            throw new SdkException();
        } 
        if (null == DeviceServiceAction.getInstance().getCardReader()) {
            SdkException ex = new SdkException();
            throw ex;
        }
        if (null == entity) {
            SdkException ex = new SdkException();
            throw ex;
        }
        // Same checks as readBlock, since reads and writes share the BlockEntity type.
        if (entity.getBlockNo() < 0 || null == entity.getData()) {
            SdkException ex = new SdkException();
            throw ex;
        }
        Action action = new M1WriteBlockAction(entity);
        action.execute(null);
        return (Integer) action.getResult();
	}
	
	
}
