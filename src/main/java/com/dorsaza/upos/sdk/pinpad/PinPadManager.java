/*
 * Wraps pin pad operations (main, work and plain key loading, DES/TDES/SM4 crypto, MAC, PIN and
 * text input, device info and settings) so that each one builds an Action, runs it with
 * execute(null) and casts getResult() to the method's return type. State is shared through two
 * fields, initialized and pinPadType, which initPedModule sets only when its selection action
 * returns 0. The required order is: the DeviceServiceAction singleton must be in LOGINED state,
 * then initPedModule must succeed, before any other method except isPinPadLocked will run. Most
 * key and crypto methods also query isPinPadLocked and refuse when it reports true. Every failed
 * precondition throws a message-less SdkException, while action outcomes come back as status
 * codes, booleans, byte arrays, bundles or maps.
 */
package com.dorsaza.upos.sdk.pinpad;

import android.os.Bundle;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.pinpad.DesActionEnum;
import com.dorsaza.upos.sdk.action.pinpad.Base64Action;
import com.dorsaza.upos.sdk.action.pinpad.CheckPinPadSupportAction;
import com.dorsaza.upos.sdk.action.pinpad.ConfigurePinPadAction;
import com.dorsaza.upos.sdk.action.pinpad.DesCryptAction;
import com.dorsaza.upos.sdk.action.pinpad.DesKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.FormatAction;
import com.dorsaza.upos.sdk.action.pinpad.GenerateKeyedStringAction;
import com.dorsaza.upos.sdk.action.pinpad.GenerateKeyedStringAltAction;
import com.dorsaza.upos.sdk.action.pinpad.GetKsnInfoAction;
import com.dorsaza.upos.sdk.action.pinpad.GetPinPadBundleAction;
import com.dorsaza.upos.sdk.action.pinpad.GetPinPadIdAction;
import com.dorsaza.upos.sdk.action.pinpad.GetPinPadInfoBundleAction;
import com.dorsaza.upos.sdk.action.pinpad.GetPinPadStatusAction;
import com.dorsaza.upos.sdk.action.pinpad.GetTextAction;
import com.dorsaza.upos.sdk.action.pinpad.IncreaseKsnAction;
import com.dorsaza.upos.sdk.action.pinpad.IntSettingAction;
import com.dorsaza.upos.sdk.action.pinpad.IsPinPadAvailableAction;
import com.dorsaza.upos.sdk.action.pinpad.LoadMainKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.MacAction;
import com.dorsaza.upos.sdk.action.pinpad.MainKeyDesAction;
import com.dorsaza.upos.sdk.action.pinpad.PinInputExternalAction;
import com.dorsaza.upos.sdk.action.pinpad.PinInputInnerAction;
import com.dorsaza.upos.sdk.action.pinpad.ProcessDataAction;
import com.dorsaza.upos.sdk.action.pinpad.SelectPinPadTypeAction;
import com.dorsaza.upos.sdk.action.pinpad.WorkKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.WorkKeyCheckAction;
import com.dorsaza.upos.sdk.action.pinpad.WorkKeyDesAction;
import com.dorsaza.upos.sdk.action.pinpad.WriteKeyAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.uapi.device.pinpad.IntHolder;

import java.util.Map;

/**
 * PinPad服务，提供Pinpad相关加解密的功能
 *
 */
public class PinPadManager implements SdkResultMarker {

    /**
     * Type stored by the last initPedModule call that returned 0. getPin chooses the inner or the
     * external PIN action from it, and showText and setPinpadTimeout demand OUTER. It starts null,
     * so those two methods throw until the manager is initialized with OUTER.
     */
    public PinPadTypeEnum pinPadType = null;
    /**
     * Gate flag that, within this class, only a successful initPedModule sets to true. Every
     * public method except initPedModule and isPinPadLocked throws SdkException while it is false,
     * and nothing shown here sets it back to false.
     */
    public boolean initialized = false;

    /**
     * 写主秘钥
     *
     * @param entity 待写入的主秘钥数据
     * @param isLoadRandom 是否将主秘钥明文加密
     *
     * @return 返回写入操作的结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public int writeMainKey(MainKeyEntity entity, boolean isLoadRandom)
            throws SdkException, CallServiceException {
        // First guard, repeated by every public method except isPinPadLocked. The shared
        // DeviceServiceAction singleton must exist and be in LOGINED state, or the call throws
        // before any pin pad action runs.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in writeMKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        // Initialization is checked before the lock query, so an uninitialized manager throws
        // without asking the service for its lock state.
        if (false == initialized) {
            throw new SdkException();
        }

        // Runs an IsPinPadAvailableAction; a true result stops the key write here.
        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // keyType is compared as a number against the byte count of keyData. For example, keyType
        // 16 with 8 bytes of data throws, while 16 or more bytes pass; a negative key index also
        // throws.
        if (null == entity || null == entity.getKeyData()
                || entity.getKeyData().length < entity.getKeyType()
                || entity.getKeyIndex() < 0) {
            throw new SdkException();
        }

        // The action receives the entity and the isLoadRandom flag. Its result is read as soon as
        // execute returns and is unboxed from Integer to the returned int status.
        Action action = new LoadMainKeyAction(entity, isLoadRandom);
        action.execute(null);
        return (Integer)action.getResult();
    }

    /**
     * 写主秘钥，需指定加密密钥
     *
     * @param entity 待写入的主秘钥数据
     * @param plainDesKeyIndex 明文密钥
     * @param isLoadRandom 是否将主秘钥明文加密
     *
     * @return 返回写入操作的结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public int writeMainKeyAt(MainKeyEntity entity, int plainDesKeyIndex,
                                  boolean isLoadRandom)
            throws SdkException, CallServiceException {
        // Same LOGINED, initialized and lock guards as writeMainKey, applied in the same order.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in writeMKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }

        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // Unlike writeMainKey, this check validates plainDesKeyIndex and not the entity's own key
        // index, which may be negative here. keyData must still hold at least keyType bytes.
        if (null == entity || null == entity.getKeyData()
                || entity.getKeyData().length < entity.getKeyType()
                || plainDesKeyIndex < 0) {
            throw new SdkException();
        }

        // The three-argument LoadMainKeyAction constructor carries the separate key index
        // alongside the entity and the random flag.
        Action action = new LoadMainKeyAction(entity, plainDesKeyIndex, isLoadRandom);
        action.execute(null);
        return (Integer)action.getResult();
    }

    /**
     * 写密钥，如用户自定义的密钥等
     *
     * @param entity 密钥数据
     *
     * @return 返回写入操作的结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public int writePlainDesKey(DesKeyEntity entity)
            throws SdkException, CallServiceException {
        // desDecryptByPlainKey and desEncryptByPlainKey also reach this method when needInject is
        // true, so in that case these guards run a second time for the same call.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in writePlainDesKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }

        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // Here the index is tested before the key data. For example, index 2, keyType 24 and 16
        // bytes of data throws, because 16 < 24.
        if (null == entity || entity.getKeyIndex() < 0 || null == entity.getKeyData()
                || entity.getKeyData().length < entity.getKeyType()) {
            throw new SdkException();
        }

        // The status is returned as it comes. The plain-key crypto methods treat any non-zero
        // value as a failure and stop before their own action.
        Action action = new DesKeyAction(entity);
        action.execute(null);
        return (Integer)action.getResult();
    }

    /**
     * 写密钥
     *
     * @param entity 密钥数据
     *
     * @return 返回写入操作的结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public int writeWorkKey(WorkKeyEntity entity)
            throws SdkException, CallServiceException {
        // Same three guards as the other key writes.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in writeWkey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }

        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // keyBytes must hold at least keyLength bytes; for example, keyLength 16 needs 16 or more
        // bytes. checkLength may be zero but not negative.
        if (null == entity || null == entity.getKeyBytes()
                || entity.getKeyBytes().length < entity.getKeyLength()
                || entity.getCheckLength() < 0) {
            throw new SdkException();
        }

        // The status from WorkKeyAction is returned unchanged to the caller.
        Action action = new WorkKeyAction(entity);
        action.execute(null);
        return (Integer)action.getResult();
    }

    /**
     * Runs an IsPinPadAvailableAction and unboxes its Boolean; a null result would make
     * booleanValue throw NullPointerException. It makes no LOGINED or initialized check, so it can
     * be called before initPedModule. Other methods treat true as a reason to refuse key writes,
     * crypto and input, while verifyPinPad treats false as an immediate success.
     */
    public final boolean isPinPadLocked() throws CallServiceException {
        Action action = new IsPinPadAvailableAction();
        action.execute(null);
        return ((Boolean)action.getResult()).booleanValue();
    }

    /**
     * 计算MAC
     *
     * @param keyEntity 密钥数据
     * @param macEntity 带mac计算数据
     * @return 返回计算操作的结果，包括结果数据和结果长度
     * @throws SdkException
     * @throws CallServiceException
     */
    public int calMac(WorkKeyEntity keyEntity, MacEntity macEntity)
            throws SdkException, CallServiceException {
        // Same LOGINED, initialized and lock guards as the key writes.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in calMac");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }

        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // MAC input rules: the key's checkLength must be non-negative, and macEntity's input must
        // be non-null and at least inputLen bytes long. For example, inputLen 8 with a 6-byte
        // input throws. The key's bytes themselves are not checked here.
        if (null == keyEntity || keyEntity.getCheckLength() < 0 || null == macEntity
                || null == macEntity.getInput()
                || macEntity.getInput().length < macEntity.getInputLen()) {
            throw new SdkException();
        }

        // The int returned is the MacAction's Integer result.
        Action action = new MacAction(keyEntity, macEntity);
        action.execute(null);
        return (Integer)action.getResult();
    }

    /**
     * 计算工作密钥的校验值
     *
     * @param entity 密钥数据
     * @return 返回计算操作的结果数据
     * @throws SdkException
     * @throws CallServiceException
     */
    public byte[] calcWorkKeyCheckValue(WorkKeyEntity entity)
            throws SdkException, CallServiceException {
        // Same LOGINED and initialized guards, but this method makes no isPinPadLocked query.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in calcWKeyCheckValue");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }
        // Only checkLength is validated; keyBytes may be null and still reach the action.
        if (null == entity || entity.getCheckLength() < 0) {
            throw new SdkException();
        }

        // The work key entity is passed whole to WorkKeyCheckAction.
        Action action = new WorkKeyCheckAction(entity);
        action.execute(null);
        // The result is cast to byte[]; a null result reaches the caller as null.
        return (byte[])action.getResult();
    }

    /**
     * 用明文的德施密钥解密数据
     *
     * @param keyEntity  密钥数据
     * @param desEntity des解密操作数据
     *
     * @return 返回解密操作结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public int desDecryptByPlainKey(DesKeyEntity keyEntity, DesEntity desEntity, boolean needInject)
            throws SdkException, CallServiceException {
        // Same LOGINED, initialized and lock guards as the key writes.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in desDecryptByPlainKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }

        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // Only the DES and TDES encrypt types are accepted; SM4 or any other type throws. The
        // input array must cover inputLen, and the key index must be non-negative.
        if (null == desEntity || null == keyEntity
                || null == desEntity.getInput()
                || desEntity.getInput().length < desEntity.getInputLen()
                || keyEntity.getKeyIndex() < 0
                || ((EncryptTypeEnum.DES != desEntity.getEncryptType())
                && (EncryptTypeEnum.TDES != desEntity.getEncryptType()))) {
            throw new SdkException();
        }

        int iRet = 0;
        // When needInject is true, the key is first written through writePlainDesKey, which adds
        // the keyData length check. A non-zero write status, for example -1, is returned at once
        // and no decryption runs.
        if (needInject) {
            iRet = writePlainDesKey(keyEntity);
            if (iRet != 0) {
                return iRet;
            }
        }

        // This uses the same DesCryptAction as desEncryptByPlainKey, differing only in
        // DesActionEnum.DEC.
        Action action = new DesCryptAction(keyEntity, desEntity, DesActionEnum.DEC);
        action.execute(null);
        return (Integer)action.getResult();
    }

    /**
     * 用tms下载的主秘钥解密数据
     *
     * @param mainKeyEntity  密钥数据
     * @param desEntity des解密操作数据
     *
     * @return 返回解密操作结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public int desDecryptByTmsKey(MainKeyEntity mainKeyEntity, DesEntity desEntity)
            throws SdkException, CallServiceException {
        // Same LOGINED, initialized and lock guards as the key writes.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in desDecryptByTmsKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }

        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // Same input and type rules as the plain-key decrypt, applied to the main key entity's
        // index.
        if (null == desEntity || null == mainKeyEntity
                || null == desEntity.getInput()
                || desEntity.getInput().length < desEntity.getInputLen()
                || mainKeyEntity.getKeyIndex() < 0
                || ((EncryptTypeEnum.DES != desEntity.getEncryptType())
                && (EncryptTypeEnum.TDES != desEntity.getEncryptType()))) {
            throw new SdkException();
        }

        // No key is written first; MainKeyDesAction works with the main key entity exactly as
        // given, in DEC mode.
        Action action = new MainKeyDesAction(mainKeyEntity, desEntity, DesActionEnum.DEC);
        action.execute(null);
        return (Integer)action.getResult();
    }

    /**
     * 用明文的工作密钥加密数据
     *
     * @param keyEntity  密钥数据
     * @param desEntity des解密操作数据
     *
     * @return 返回加密操作结果，数据存在数据实体desEntity中
     * @throws SdkException
     * @throws CallServiceException
     */
    public int desEncryptByWorkKey(WorkKeyEntity keyEntity, DesEntity desEntity)
            throws SdkException, CallServiceException {
        // Same LOGINED, initialized and lock guards as the key writes.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in desEncryptByPlainKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }

        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // Of the crypto methods, only this one also admits SM4 besides DES and TDES. The work key
        // is checked only for a non-negative checkLength, not for its bytes.
        if (null == desEntity || null == keyEntity
                || null == desEntity.getInput()
                || desEntity.getInput().length < desEntity.getInputLen()
                || keyEntity.getCheckLength() < 0
                || ((EncryptTypeEnum.DES != desEntity.getEncryptType())
                && (EncryptTypeEnum.TDES != desEntity.getEncryptType())
                && (EncryptTypeEnum.SM4 != desEntity.getEncryptType()))) {
            throw new SdkException();
        }

        // WorkKeyDesAction is built without a DesActionEnum, unlike the plain-key and main-key
        // paths.
        Action action = new WorkKeyDesAction(keyEntity, desEntity);
        action.execute(null);
        return (Integer)action.getResult();
    }

    /**
     * 用明文的德施密钥加密数据
     *
     * @param keyEntity  密钥数据
     * @param desEntity des解密操作数据
     *
     * @return 返回加密操作结果，数据存在数据实体desEntity中
     * @throws SdkException
     * @throws CallServiceException
     */
    public int desEncryptByPlainKey(DesKeyEntity keyEntity, DesEntity desEntity, boolean needInject)
            throws SdkException, CallServiceException {
        // Same LOGINED, initialized and lock guards as the key writes.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in desEncryptByPlainKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }

        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // Same rules as desDecryptByPlainKey: DES or TDES only, input covering inputLen, and a
        // non-negative key index.
        if (null == desEntity || null == keyEntity
                    || null == desEntity.getInput()
                    || desEntity.getInput().length < desEntity.getInputLen()
                    || keyEntity.getKeyIndex() < 0
                    || ((EncryptTypeEnum.DES != desEntity.getEncryptType())
                            && (EncryptTypeEnum.TDES != desEntity.getEncryptType()))) {
            throw new SdkException();
        }

        int iRet = 0;
        // The order is inject, then encrypt. A failed write returns its status, and desEntity is
        // not handed to DesCryptAction.
        if (needInject) {
            iRet = writePlainDesKey(keyEntity);
            if (iRet != 0) {
                return iRet;
            }
        }

        // ENC mode of the shared DesCryptAction.
        Action action = new DesCryptAction(keyEntity, desEntity, DesActionEnum.ENC);
        action.execute(null);
        return (Integer)action.getResult();
    }

    /**
     * 用tms下载的主秘钥加密数据
     *
     * @param mainKeyEntity  密钥数据
     * @param desEntity des解密操作数据
     *
     * @return 返回加密操作结果，数据存在数据实体desEntity中
     * @throws SdkException
     * @throws CallServiceException
     */
    public int desEncryptByTmsKey(MainKeyEntity mainKeyEntity, DesEntity desEntity)
            throws SdkException, CallServiceException {
        // Same LOGINED, initialized and lock guards as the key writes.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in desEncryptByTmsKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }
        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // Same type, input and index rules as desDecryptByTmsKey.
        if (null == desEntity || null == mainKeyEntity
                || null == desEntity.getInput()
                || desEntity.getInput().length < desEntity.getInputLen()
                || mainKeyEntity.getKeyIndex() < 0
                || ((EncryptTypeEnum.DES != desEntity.getEncryptType())
                && (EncryptTypeEnum.TDES != desEntity.getEncryptType()))) {
            throw new SdkException();
        }

        // ENC counterpart of desDecryptByTmsKey, again with no key write before it.
        Action action = new MainKeyDesAction(mainKeyEntity, desEntity, DesActionEnum.ENC);
        action.execute(null);
        return (Integer)action.getResult();
    }

    /**
     * 判断是否支持获取字符串的功能
     *
     * @return 返回判断的结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public boolean isTextAvailable()
            throws SdkException, CallServiceException {
        // Only the LOGINED and initialized guards apply; there is no lock query.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in getText");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }

        // The answer is the Boolean result of a FormatAction, unboxed to the returned value.
        Action action = new FormatAction();
        action.execute(null);
        return (Boolean)action.getResult();
    }

    /**
     * 根据设备唯一信息生成设备密钥
     *
     * @return 返回生成结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public int generateDeviceKey()
            throws SdkException, CallServiceException {
        // Only the LOGINED and initialized guards apply; there is no lock query.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in GenerateDeviceKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }

        if (false == initialized) {
            throw new SdkException();
        }
        int res = 0;
        // The value returned is the Integer result of GetPinPadStatusAction, unchanged.
        Action action = new GetPinPadStatusAction();
        action.execute(null);
        res = (Integer)action.getResult();
        new StringBuilder().append("GenerateDeviceKey res ").append(res);
        return res;
    }

    /**
     * 获取同步设备密钥的相关参数
     *
     * @return 返回同步相关参数
     * @throws SdkException
     * @throws CallServiceException
     */
    public Bundle getDeviceKey()
            throws SdkException, CallServiceException {
        // Only the LOGINED and initialized guards apply.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in getDeviceKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if (false == initialized) {
            throw new SdkException();
        }

        // The Bundle comes from GetPinPadBundleAction; its keys are defined by that action.
        Action action = new GetPinPadBundleAction();
        action.execute(null);
        return (Bundle)action.getResult();
    }

    /**
     * 根据输入的字符串, 生成密钥化的字符串
     *
     * @param instruction
     * @param data
     * @param serviceName
     * @return
     * @throws SdkException
     * @throws CallServiceException
     */
    public String printLine(int instruction, String data, String serviceName)
            throws SdkException, CallServiceException {
        // Only the LOGINED and initialized guards apply; data and serviceName are not checked for
        // null.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in printLine");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if(false == initialized) {
            throw new SdkException();
        }

        // instruction, data and serviceName go unchanged to GenerateKeyedStringAction, and its
        // String result is returned.
        Action action = new GenerateKeyedStringAction(instruction, data, serviceName);
        action.execute(null);
        return (String)action.getResult();
    }

    /**
     * Same guards as printLine; the only difference is that GenerateKeyedStringAltAction produces
     * the string.
     */
    public String printLineFormatted(int instruction, String data, String serviceName)
            throws SdkException, CallServiceException {
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in printLine");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if(false == initialized) {
            throw new SdkException();
        }

        Action action = new GenerateKeyedStringAltAction(instruction, data, serviceName);
        action.execute(null);
        return (String)action.getResult();
    }

    /**
     * 获取设备序列号
     *
     * @return 返回结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public Map<String, String> getDeviceInfo()
                    throws SdkException, CallServiceException {
        // Only the LOGINED and initialized guards apply.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in getDeviceInfo");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if(false == initialized) {
            throw new SdkException();
        }

        // The result is cast to Map<String,String> without a type check; the key names come from
        // GetKsnInfoAction.
        Action action = new GetKsnInfoAction();
        action.execute(null);
        return (Map<String,String>)action.getResult();
    }

    /**
     * 输入密码后设备自动加密返回
     *
     * @param pinEntity 密码输入设备所需的相关参数
     * @param listener 回调，用于结果的返回
     * @throws SdkException
     * @throws CallServiceException
     */
    public void getPin(WorkKeyEntity entity, PinEntity pinEntity, OnInputPinListener listener)
                    throws SdkException, CallServiceException {
        // Same LOGINED, initialized and lock guards as the crypto methods.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in getPin");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if(false == initialized) {
            throw new SdkException();
        }

        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // The listener, the work key entity and pinEntity with its pin block must all be present,
        // and the key's checkLength must be non-negative.
        if (null == listener || null == entity || entity.getCheckLength() < 0
                || null == pinEntity || null == pinEntity.getPinBlock()) {
            throw new SdkException();
        }

        Action action;
        // The caller's listener is wrapped in a MainThreadPinListener. The method returns after
        // execute with no value, so the PIN outcome reaches the caller only through this listener.
        MainThreadPinListener mainLoopListener = new MainThreadPinListener(listener);

        // Any pinPadType other than INNER, including OUTER, selects the external input action.
        if (PinPadTypeEnum.INNER == pinPadType) {
            action = new PinInputInnerAction(entity, pinEntity, mainLoopListener);
        } else {
            action = new PinInputExternalAction(entity, pinEntity, mainLoopListener);
        }

        action.execute(null);
    }

    /**
     * 获取设备公钥
     *
     * @return 返回公钥相关数据
     * @throws SdkException
     * @throws CallServiceException
     */
    public Bundle getPosPublicKey()
                    throws SdkException, CallServiceException {
        // Only the LOGINED and initialized guards apply.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in getPosPublicKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if(false == initialized) {
            throw new SdkException();
        }

        // The returned Bundle is whatever GetPinPadInfoBundleAction produces.
        Action action = new GetPinPadInfoBundleAction();
        action.execute(null);
        return (Bundle)action.getResult();
    }

    /**
     * 获取键盘厂商信息
     *
     * @return 返回键盘厂商信息
     * @throws SdkException
     * @throws CallServiceException
     */
    public byte[] getTextData()
                    throws SdkException, CallServiceException {
        // Only the LOGINED and initialized guards apply.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in getText");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if(false == initialized) {
            throw new SdkException();
        }

        // The bytes come from GetPinPadIdAction and are returned as its byte[] result.
        Action action = new GetPinPadIdAction();
        action.execute(null);
        return (byte[])action.getResult();
    }

    /**
     * 获取键盘输入的字符串
     *
     * @param listener 用于回调获取的结果
     * @param ime
     * @throws SdkException
     * @throws CallServiceException
     */
    public void startTextInput(OnInputPinListener listener, InputModeEnum ime)
                    throws SdkException, CallServiceException {
        // Same LOGINED, initialized and lock guards as getPin.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in getText");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if(false == initialized) {
            throw new SdkException();
        }

        if (isPinPadLocked()) {
            throw new SdkException();
        }

        // Only the listener is required; ime is passed on even when null.
        if (null == listener) {
            throw new SdkException();
        }

        // As in getPin, the result is delivered only through the wrapped listener, since this
        // method returns nothing.
        MainThreadPinListener mainLoopListener = new MainThreadPinListener(listener);
        Action action = new GetTextAction(mainLoopListener, ime);
        action.execute(null);
    }

    /**
     * 根据输入的字符串，转换生成字节数组
     *
     * @param data 待转换字符串
     * @param flag 根据flag决定转换的结果
     * @return 返回结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public byte[] getStringBytes(String data, int flag)
                    throws SdkException, CallServiceException {
        // Only the LOGINED guard runs before the argument check.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in printLine");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        // Arguments are checked before initialization here, so bad input throws even on an
        // uninitialized manager. flag is compared to the string length: flag 4 with "abc" throws,
        // while any negative flag passes.
        if(null == data || data.length() < flag) {
            throw new SdkException();
        }
        if(!initialized) {
            throw new SdkException();
        }

        // data and flag go to Base64Action, and its byte[] result is returned.
        Action action = new Base64Action(data, flag);
        action.execute(null);
        return (byte[])action.getResult();
    }

    /**
     * 检查键盘状态
     *
     * @param intHolder 健盘标志位
     * @return 返回结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public boolean checkPinPadState(IntHolder intHolder)
                    throws SdkException, CallServiceException {
        // Only the LOGINED and initialized guards apply.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in printLine");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if(!initialized) {
            throw new SdkException();
        }

        // intHolder is handed to IncreaseKsnAction unchecked, so null reaches the action, and the
        // action's Boolean is returned.
        Action action = new IncreaseKsnAction(intHolder);
        action.execute(null);
        return (Boolean)action.getResult();
    }

    /**
     * 初始化键盘
     *
     * @param pinPadTypeEnum 键盘类型
     * @return 返回结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public int initPedModule(PinPadTypeEnum pinPadTypeEnum)
            throws SdkException, CallServiceException {
        // This is the only method that requires no earlier initialization. It may be called again
        // to switch the type.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in initPedModule");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }

        // A null type is rejected before any action runs, so pinPadType can only become non-null
        // through this method.
        if (null == pinPadTypeEnum) {
            throw new SdkException();
        }

        // SelectPinPadTypeAction is told the requested type, and its Integer result decides
        // whether state changes.
        Action action = new SelectPinPadTypeAction(pinPadTypeEnum);
        action.execute(null);
        int res = (Integer)action.getResult();
        // Only a result of 0 records state. For example, a result of 1 leaves initialized and
        // pinPadType as they were, so an earlier successful type stays in effect.
        if (0 == res) {
            initialized = true;
            pinPadType = pinPadTypeEnum;
        }
        return res;
    }

    /**
     * 显示数据
     *
     * @param data 待显示的字符串
     * @param mode
     * @throws SdkException
     * @throws CallServiceException
     */
    public void showText(String data, int mode)
            throws SdkException, CallServiceException {
        // Only the LOGINED guard precedes the type check.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in printLine");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        // An OUTER pad is required, so INNER or a still-null type throws.
        if(!initialized || (PinPadTypeEnum.OUTER != pinPadType)) {
            throw new SdkException();
        }

        // data and mode are passed to WriteKeyAction without checks, and no result is read.
        Action action = new WriteKeyAction(data, mode);
        action.execute(null);
    }

    /**
     * 设置键盘超时时间
     *
     * @param timeOut
     * @throws SdkException
     * @throws CallServiceException
     */
    public void setPinpadTimeout(int timeOut)
            throws SdkException, CallServiceException {
        // Only the LOGINED guard precedes the type check.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in printLine");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        // Like showText, this needs an initialized OUTER pad.
        if(!initialized || (PinPadTypeEnum.OUTER != pinPadType)) {
            throw new SdkException();
        }

        // timeOut is passed as-is with no range check; zero or negative values reach the action.
        Action action = new IntSettingAction(timeOut);
        action.execute(null);
    }

    /**
     * 设置主秘钥
     *
     * @param masterKey
     * @return
     * @throws SdkException
     * @throws CallServiceException
     */
    public int setMasterKey(byte[] masterKey)
            throws SdkException, CallServiceException {
        // Only the LOGINED guard precedes the argument check.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in GenerateDeviceKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        int res = 0;

        // A null or empty key returns -2 without throwing and before the initialized check, so
        // even an uninitialized manager returns -2 for such input.
        if (null == masterKey || 0 >= masterKey.length) {
            return -2;
        }

        if (false == initialized) {
            throw new SdkException();
        }
        // The key bytes go to ProcessDataAction, whose Integer result is returned.
        Action action = new ProcessDataAction(masterKey);
        action.execute(null);
        res = (Integer)action.getResult();
        new StringBuilder().append("SetMasterKeyAction res ").append(res);
        return res;
    }

    /**
     * 设置键盘信息
     *
     * @param bundle
     * @return
     * @throws SdkException
     * @throws CallServiceException
     */
    public int setPinpadInfo(Bundle bundle)
            throws SdkException, CallServiceException {
        // Only the LOGINED guard precedes the bundle check.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in GenerateDeviceKey");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        int res = 0;
        // A null or empty bundle returns 0, the value initPedModule treats as success, without
        // running any action and before the initialized check.
        if (null == bundle || bundle.isEmpty()) {
            return 0;
        }
        if (false == initialized) {
            throw new SdkException();
        }
        // Only a non-empty bundle reaches ConfigurePinPadAction; its Integer result is returned.
        Action action = new ConfigurePinPadAction(bundle);
        action.execute(null);
        res = (Integer)action.getResult();
        new StringBuilder().append("setPinpadInfo res ").append(res);
        return res;
    }

    /**
     * 校验键盘厂商
     *
     * @return
     * @throws SdkException
     * @throws CallServiceException
     */
    public boolean verifyPinPad()
            throws SdkException, CallServiceException {
        // Only the LOGINED and initialized guards precede the lock query.
        if(DeviceServiceAction.getInstance() == null
                || DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in printLine");
            if(DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
        if(false == initialized) {
            throw new SdkException();
        }

        // If isPinPadLocked reports false, the method returns true without running
        // CheckPinPadSupportAction. Only when it reports true is that support check's Boolean
        // returned.
        if(!isPinPadLocked()) {
            return true;
        }

        Action action = new CheckPinPadSupportAction();
        action.execute(null);
        return (Boolean)action.getResult();
    }
}
