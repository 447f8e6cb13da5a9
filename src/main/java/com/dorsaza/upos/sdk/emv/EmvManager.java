/*
 * Gives apps one entry point to the EMV kernel. Each of its nineteen public methods first requires
 * the DeviceServiceAction singleton to exist and be in LOGINED state, then checks its own
 * arguments, wraps them in a dedicated Action, runs it with execute(null) and, if it returns a
 * value, casts getResult(). Three methods open a session: emvProcess, getEcBalance and
 * getEmvCardLog wrap the caller's listener in a proxy, pass this manager to their action and then
 * set state to START. Seven reply methods throw unless state is START, so they can only be used
 * after one of those three calls. Every failed check throws a bare SdkException.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.emv.EmvAidListAction;
import com.dorsaza.upos.sdk.action.emv.EmvAidParaAction;
import com.dorsaza.upos.sdk.action.emv.EmvBlackListAction;
import com.dorsaza.upos.sdk.action.emv.EmvBooleanFlagAction;
import com.dorsaza.upos.sdk.action.emv.EmvCapkAction;
import com.dorsaza.upos.sdk.action.emv.EmvCapkListAction;
import com.dorsaza.upos.sdk.action.emv.EmvDataFetchAction;
import com.dorsaza.upos.sdk.action.emv.EmvDataPairAction;
import com.dorsaza.upos.sdk.action.emv.EmvIntParamAction;
import com.dorsaza.upos.sdk.action.emv.EmvOnlineFlagAction;
import com.dorsaza.upos.sdk.action.emv.EmvOnlineResultAction;
import com.dorsaza.upos.sdk.action.emv.EmvProcessAction;
import com.dorsaza.upos.sdk.action.emv.EmvTermConfigAction;
import com.dorsaza.upos.sdk.action.emv.GetAidParaListAction;
import com.dorsaza.upos.sdk.action.emv.GetCapkListAction;
import com.dorsaza.upos.sdk.action.emv.GetEcBalanceAction;
import com.dorsaza.upos.sdk.action.emv.GetEmvCardLogAction;
import com.dorsaza.upos.sdk.action.emv.GetEmvStatusAction;
import com.dorsaza.upos.sdk.action.emv.GetRfErrorCodeAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.utils.common.StringUtils;

import java.util.List;

/**
 * EMV流程管理类
 *
 */
public class EmvManager implements SdkResultMarker {

    /** 当前流程状态 */
    public ProcessState state = ProcessState.END;

    /**
     * EMV流程状态
     */
    public enum ProcessState {
        /**
         * A new manager starts at END. Only emvProcess, getEcBalance and getEmvCardLog assign
         * START, and nothing in this class sets END again. The field is public, though, and the
         * manager is handed to the actions those three methods create.
         */
        START, END
    }

    /**
     * 清除日志
     * @return 结果码
     * @throws CallServiceException
     * @throws SdkException
     */
    public int clearLog() throws SdkException, CallServiceException {
        // This is the login guard every method repeats. It fails when getInstance() returns null
        // or when the instance is in any state other than LOGINED. The SdkException is thrown
        // before any action is built, so no device call is made.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager clearLog");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        // The value returned comes from a GetEmvStatusAction and is cast to Integer, then unboxed
        // to int. A null result would throw NullPointerException, and a result of another type
        // would throw ClassCastException.
        Action getEmvStatusAction = new GetEmvStatusAction();
        getEmvStatusAction.execute(null);
        return (Integer) getEmvStatusAction.getResult();
    }

    /**
     * 进行EMV流程
     * @param emvTransDataEntity    emv交易参数
     * @param onEmvProcListener     流程回调
     * @throws CallServiceException
     * @throws SdkException
     */
    public void emvProcess(EmvTransDataEntity emvTransDataEntity, OnEmvProcListener onEmvProcListener) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager emvProcess");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        // The last clause groups as (tlvTags != null && pinPadType == null) because && binds
        // tighter than ||. So an entity with a non-null tlvTags array and a null pinPadType is
        // rejected, while null tlvTags with a null pinPadType passes. Channel type, flow and
        // listener are always required.
        if (emvTransDataEntity == null || emvTransDataEntity.getChannelType() == null ||
                emvTransDataEntity.getTransFlow() == null || onEmvProcListener == null ||
                emvTransDataEntity.getTlvTags() != null && emvTransDataEntity.getPinPadType() == null) {
            new StringBuilder().append("failed to emv process, entity is ").append(emvTransDataEntity).append(", listener is ").append(onEmvProcListener);
            throw new SdkException();
        }
        // The caller's listener is not given to the action directly; the action receives a proxy
        // around it, together with this manager.
        EmvProcListenerProxy listenerProxy = new EmvProcListenerProxy(onEmvProcListener);
        EmvProcessAction action = new EmvProcessAction(emvTransDataEntity, listenerProxy, this);
        action.execute(null);
        // START is assigned only after execute returns normally. If execute throws, state keeps
        // its earlier value, and the reply methods stay blocked unless an earlier session already
        // left START.
        state = ProcessState.START;
    }

    /**
     * 从设备获取AID列表
     * @return 返回AID列表
     * @throws CallServiceException
     * @throws SdkException
     */
    public List<EmvAidParaEntity> getAidParams() throws SdkException, CallServiceException {
        // Needs no session. The list comes from GetAidParaListAction through an unchecked generic
        // cast: a non-List result fails here, but a wrong element type only fails when a caller
        // reads an element.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager getAidParams");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        Action action = new GetAidParaListAction();
        action.execute(null);
        return (List<EmvAidParaEntity>) action.getResult();
    }

    /**
     * 从设备获取公钥列表
     * @return 公钥列表
     * @throws CallServiceException
     * @throws SdkException
     */
    public List<EmvCapkEntity> getCapkList() throws SdkException, CallServiceException {
        // Same pattern as getAidParams, using GetCapkListAction. No unboxing happens, so a null
        // result is simply returned as null.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager getCAPKs");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        Action action = new GetCapkListAction();
        action.execute(null);
        return (List<EmvCapkEntity>) action.getResult();
    }

    /**
     * 获取电子现金余额
     * @param onGetEcBalanceListener    电子现金回调
     * @param emvChannelTypeEnum        通道类型
     * @throws CallServiceException
     * @throws SdkException
     */
    public void getEcBalance(OnGetEcBalanceListener onGetEcBalanceListener, EmvChannelTypeEnum emvChannelTypeEnum) throws SdkException, CallServiceException {
        // Opens a session like emvProcess, but the only inputs are a listener and a channel type,
        // and both must be non-null.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager getEcBalance");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (onGetEcBalanceListener == null || emvChannelTypeEnum == null) {
            new StringBuilder().append("failed to get ec balance, listener is ").append(onGetEcBalanceListener).append(", channelType is ").append(emvChannelTypeEnum);
            throw new SdkException();
        }
        // Same order as emvProcess: proxy the listener, pass this manager, execute, then set START
        // only after execute returns.
        EcBalanceListenerProxy listenerProxy = new EcBalanceListenerProxy(onGetEcBalanceListener);
        GetEcBalanceAction getEcBalanceAction = new GetEcBalanceAction(listenerProxy, emvChannelTypeEnum, this);
        getEcBalanceAction.execute(null);
        state = ProcessState.START;
    }

    /**
     * 获取 EMV交易扩展日志
     * @param emvChannelTypeEnum        IC 卡通道类型，接触式、非接触式
     * @param emvCardLogListener        EMV交易扩展日志回调
     * @throws CallServiceException
     * @throws SdkException
     */
    public void getEmvCardLog(EmvChannelTypeEnum emvChannelTypeEnum, OnGetEmvCardLogListener emvCardLogListener) throws SdkException, CallServiceException {
        // The third session starter. It takes the channel type first and the listener second, the
        // reverse of getEcBalance, and both must be non-null.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager getEmvCardLog");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (emvChannelTypeEnum == null || emvCardLogListener == null) {
            throw new SdkException();
        }
        EmvCardLogListenerProxy listenerProxy = new EmvCardLogListenerProxy(emvCardLogListener);
        GetEmvCardLogAction action = new GetEmvCardLogAction(emvChannelTypeEnum, listenerProxy, this);
        action.execute(null);
        // State becomes START after a normal return, which enables the reply methods below for
        // this session.
        state = ProcessState.START;
    }

    /**
     * Needs no arguments and no session. It runs GetRfErrorCodeAction and returns its result cast
     * to String, which may be null.
     */
    public String getRiskManageData() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager onSetTRiskManageResponse");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        Action action = new GetRfErrorCodeAction();
        action.execute(null);
        return (String) action.getResult();
    }

    /**
     * 获取 EMV 数据
     * @param tag               TLV类型
     * @param emvDataSourceEnum EMV内核或卡芯片
     * @return 返回数据
     * @throws CallServiceException
     * @throws SdkException
     */
    public byte[] getTlv(byte[] tag, EmvDataSourceEnum emvDataSourceEnum) throws SdkException, CallServiceException {
        // Reads one data element from the source chosen by emvDataSourceEnum. Both tag and source
        // must be non-null; an empty tag array passes this check. The bytes returned are the
        // action's result, cast without a length check.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager getTlv");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (emvDataSourceEnum == null || tag == null) {
            new StringBuilder().append("failed to get tlv, source is ").append(emvDataSourceEnum).append(", tag is ").append(tag);
            throw new SdkException();
        }
        Action action = new EmvDataFetchAction(tag, emvDataSourceEnum);
        action.execute(null);
        return (byte[]) action.getResult();
    }

    /**
     * 初始化终端参数
     * @param termCfgEntity 终端参数Entity
     * @throws CallServiceException
     * @throws SdkException
     */
    public int termCfgInit(EmvTermCfgEntity termCfgEntity) throws SdkException, CallServiceException {
        // Sends an EmvTermCfgEntity through EmvTermConfigAction and returns its Integer result
        // code. A null config is rejected. No session is needed, so the configuration can be
        // loaded before emvProcess.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append((Object) DeviceServiceAction.getInstance()).append(" in EmvManager termCfgInit");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (termCfgEntity == null) {
            throw new SdkException();
        }
        Action action = new EmvTermConfigAction(termCfgEntity);
        action.execute(null);
        return (Integer) action.getResult();
    }

    /**
     * 确认卡号
     * @param isConfirmed 是否确认
     * @throws SdkException
     * @throws CallServiceException
     */
    public void confirmCardNo(boolean isConfirmed) throws SdkException, CallServiceException {
        // Reply method. After the login guard it requires state START, then passes the flag to
        // EmvBooleanFlagAction. It returns nothing, so a caller sees failure only as an exception.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager onConfirmCardNoResponse");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        // This check comes after the login guard, so a logged-out device fails with SdkException
        // even while a session is marked START.
        if (state != ProcessState.START) {
            throw new SdkException();
        }
        Action action = new EmvBooleanFlagAction(isConfirmed);
        action.execute(null);
    }

    /**
     * 回应应用选择请求
     * @param iParam 选择结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public void selectApp(int iParam) throws SdkException, CallServiceException {
        // Reply method. The selection index goes to EmvIntParamAction as given; no range check is
        // applied here, so negative values are passed on too.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append((Object) DeviceServiceAction.getInstance()).append(" in EmvManager onSelAppResponse");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (state != ProcessState.START) {
            throw new SdkException();
        }
        Action action = new EmvIntParamAction(iParam);
        action.execute(null);
    }

    /**
     * 回应 AID 参数请求
     * @param aidParaEntity AID参数
     * @throws CallServiceException
     * @throws SdkException
     */
    public void setAidParam(EmvAidParaEntity aidParaEntity) throws SdkException, CallServiceException {
        // Reply method for a single AID entry during a session. It is separate from setAidParams,
        // which replaces the whole list and needs no session. The entity goes to EmvAidParaAction
        // as given.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager onSetAIDParameterResponse");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (state != ProcessState.START) {
            throw new SdkException();
        }
        Action action = new EmvAidParaAction(aidParaEntity);
        action.execute(null);
    }

    /**
     * 回应 CA 公钥请求
     * @param capkEntity CA公钥参数
     * @throws CallServiceException
     * @throws SdkException
     */
    public void setCapk(EmvCapkEntity capkEntity) throws SdkException, CallServiceException {
        // Single-key reply counterpart of setCapkList: after the START check the entity is sent
        // through EmvCapkAction unchanged.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager onSetCAPubkeyResponse");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (state != ProcessState.START) {
            throw new SdkException();
        }
        Action action = new EmvCapkAction(capkEntity);
        action.execute(null);
    }

    /**
     * 证书认证回调
     * @param isCertified 是否通过
     * @throws CallServiceException
     * @throws SdkException
     */
    public void setCertVerify(boolean isCertified) throws SdkException, CallServiceException {
        // Reply method. The boolean travels through EmvOnlineFlagAction, and no result is read
        // back.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager onSetCertVerifyResponses");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (state != ProcessState.START) {
            throw new SdkException();
        }
        Action action = new EmvOnlineFlagAction(isCertified);
        action.execute(null);
    }

    /**
     * 设置联机结果
     * @param onlineResult EMV联机结果码
     * @param onlineResultEntity EMV联机后返回的结果
     * @throws CallServiceException
     * @throws SdkException
     */
    public void setOnlineResult(int onlineResult, EmvOnlineResultEntity onlineResultEntity) throws SdkException, CallServiceException {
        // Reply method with a payload check of its own, which runs after both the login and START
        // checks.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager onSetOnlineProcResponse");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (state != ProcessState.START) {
            throw new SdkException();
        }
        // Only the entity and its respCode must be non-null. respMsg and respData may still be
        // null when they are sent on.
        if (onlineResultEntity == null || onlineResultEntity.getRespCode() == null) {
            new StringBuilder().append("onSetOnlineProcResponse with error params, entity is ").append(onlineResultEntity);
            throw new SdkException();
        }
        // The int result code is passed without validation, together with the entity.
        Action action = new EmvOnlineResultAction(onlineResult, onlineResultEntity);
        action.execute(null);
    }

    /**
     * 回应终端风险管理请求
     * @param BLE 黑名单类型
     * @param amount 交易金额(长度不超过12的字符串)
     * @throws CallServiceException
     * @throws SdkException
     */
    public void setTermRiskManage(BlackListEnum BLE, String amount) throws SdkException, CallServiceException {
        // Reply method. It needs START, a non-null BlackListEnum and a valid amount string.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager onSetTRiskManageResponse");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (state != ProcessState.START) {
            throw new SdkException();
        }
        // The amount must be non-null, at most 12 characters long and pass StringUtils.isNumeric.
        // Nothing is padded here, unlike EmvTransDataEntity.setAmount, so "1000" is passed on as
        // four characters, while a 13-character string is rejected.
        if (BLE == null || amount == null || amount.length() > 12 || !StringUtils.isNumeric(amount)) {
            new StringBuilder().append("onSetTRiskManageResponse with error params, ble is ").append(BLE).append(", amt is ").append(amount);
            throw new SdkException();
        }
        Action action = new EmvBlackListAction(BLE, amount);
        action.execute(null);
    }

    /**
     * 设置新的AID参数列表
     * @param aidParaEntityList     AID参数列表
     * @return 成功或失败
     * @throws CallServiceException
     * @throws SdkException
     */
    public int setAidParams(List<EmvAidParaEntity> aidParaEntityList) throws CallServiceException, SdkException {
        // Replaces the AID list without needing a session. Only a null list is rejected, so an
        // empty list still reaches EmvAidListAction. The int returned is the action's result
        // unboxed from Integer.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append((Object) DeviceServiceAction.getInstance()).append(" in EmvManager setAidParams");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (aidParaEntityList == null) {
            throw new SdkException();
        }
        Action action = new EmvAidListAction(aidParaEntityList);
        action.execute(null);
        return (Integer) action.getResult();
    }

    /**
     * 设置CAPubKey
     * @param capkEntityList CAPubKey
     * @return 结果码
     * @throws SdkException
     * @throws CallServiceException
     */
    public int setCapkList(List<EmvCapkEntity> capkEntityList) throws SdkException, CallServiceException {
        // Same pattern as setAidParams for CA public keys: a null list is rejected, an empty one
        // is sent, and the Integer result code is returned.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager setCAPKs");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (capkEntityList == null) {
            throw new SdkException();
        }
        Action action = new EmvCapkListAction(capkEntityList);
        action.execute(null);
        return (Integer) action.getResult();
    }

    /**
     * 设置 EMV 数据
     * @param tag           标准tag
     * @param value         数据
     * @return 结果码
     * @throws SdkException
     * @throws CallServiceException
     */
    public int setTlv(byte[] tag, byte[] value) throws SdkException, CallServiceException {
        // Writes one tag/value pair through EmvDataPairAction and returns its Integer result code.
        // Both arrays must be non-null, while empty arrays pass. No session state is checked, so
        // this can run outside a session.
        if (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in EmvManager setTlv");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (value == null || tag == null) {
            new StringBuilder().append("failed to set tlv, value is ").append(value).append(", tag is ").append(tag);
            throw new SdkException();
        }
        Action action = new EmvDataPairAction(tag, value);
        action.execute(null);
        return (Integer) action.getResult();
    }
}
