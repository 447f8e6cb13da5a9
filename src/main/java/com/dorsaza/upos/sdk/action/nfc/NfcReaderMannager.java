/*
 * Drives a contactless CPU-card session in which the card and this code authenticate each other
 * and then run a command stream that the card hands back. runTransaction is the entry point. It
 * gets a card handler, fills the application and key-index lists with parseAidList, selects an
 * application through selectApp, and reads the card's random and key index in parseRandData. It
 * then encrypts both randoms for an authentication exchange and walks a TLV command list,
 * answering each entry. Every APDU goes through transmitApdu, wrapped by sendApduAndCheck and
 * sendWithRetry, which leave the response in the shared recvBuf and recvLen for the next step to
 * read. Outcomes reach the caller only through OnReadDataListener via finishWithResult, whose
 * finished flag allows at most one report until runTransaction clears it, so callers check
 * finished after each step that can fail.
 */
package com.dorsaza.upos.sdk.action.nfc;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.sdk.utils.common.CryptoUtils;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

/**
 * Holds all transaction state in public mutable fields, so one instance serves one transaction at
 * a time and each method depends on fields set by earlier steps.
 */
public class NfcReaderMannager implements  SdkResultMarker {
    public DeviceServiceEngine deviceService;
    public CPUCardHandler cpuCardHandler;

    public APDUCmd apduCmd;
    /**
     * Checked by selectApp and at the start of a run to abort; runTransaction sets it to false
     * before each run.
     */
    public boolean userCancelled = false;

    /**
     * Set only when the final command-stream branch succeeds with an output flag of 1 or 2,
     * holding the bytes also reported to the listener; respLength is their count.
     */
    public byte[] respBytes;
	public int respLength;
    /**
     * Limit in milliseconds for selectApp's retry loop, measured from startTime.
     */
    public long timeoutMillis = 60000;
    /**
     * Guards the listener so finishWithResult reports once; runTransaction resets it and tests it
     * after each step that can fail, because sendWithRetry and parseRandData return nothing.
     */
    public boolean finished = false;
    /**
     * Set by markStartTime and read by isTimeout, so any call to markStartTime restarts the
     * selectApp deadline.
     */
    public long startTime;
    /**
     * Response data of the last checked APDU, copied by sendApduAndCheck, with recvLen as its
     * length; later steps read these instead of return values.
     */
    public byte[] recvBuf = null;
    public Integer recvLen = 0;
    /**
     * Position in appAidList of the selected application, or -1 when the selected AID matches no
     * entry; parseRandData uses it to pick where the key is looked up.
     */
    public int selectAIDIndex = -1;
    /**
     * Key data from tag 90 of the matching key entry, used as the key for CryptoUtils.encrypt.
     */
    public byte[] posPinData = null;
    /**
     * Card random and key index taken from the select response by parseRandData.
     */
    public String tlpRandData = null;
    public String pinIndex = null;

    // 标签 "61" 的应用列表与标签 "91" 的密钥索引列表
    public ArrayList<String> appAidList= new ArrayList<String>();
    public ArrayList<String> pinIndexList= new ArrayList<String>();

    /**
     * Maps the two status bytes to 0 for success (90 00 or 90 01), to 2 for 6A 86, which selectApp
     * retries, and to 1 for anything else, including 6C xx and 00 00.
     */
    public static int checkApduStatus(byte sw1, byte sw2, int recLen) throws Exception {
        int nRet;
        if (sw1 == 0x00 && sw2 == 0x00) {
            nRet = 1;
        } else if (sw1 == 0x6A && sw2 == (byte) 0x86) {
            nRet = 2;
        } else if (sw1 == (byte) 0x90 && sw2 == 0x01) {
            nRet = 0;
        } else if (sw1 == (byte) 0x90 && sw2 == 0x00) {
            nRet = 0;
        } else if (sw1 == 0x6C) {
            nRet = 1;
        } else {
            String message = String.format("", sw1, sw2);
            nRet = 1;
        }
        return nRet;
    }

    public long markStartTime() {
        startTime = System.currentTimeMillis();
        return startTime;
    }

    /**
     * True once at least operationTimeout ms have passed since startTime; for example, startTime
     * 1000, now 61000 and timeout 60000 give elapsed 60000 and true.
     */
    public boolean isTimeout(long operationTimeout) {
        long elapsed = elapsedSince(startTime);
        return operationTimeout <= elapsed;
    }

    public long elapsedSince(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Always releases the card handler first, even when the listener was already told; only the
     * first call after finished is cleared reaches onDataRead. Returns ret unchanged so callers
     * can write return finishWithResult(...).
     */
    public final int finishWithResult(int ret, OnReadDataListener onReadDataListener,String message) {
        releaseCardHandler();
        if (!finished) {
            onReadDataListener.onDataRead(ret, message);
            finished = true;
        }
        return ret;
    }

    /**
     * Transmits one APDU and returns 0 on success, 2 for status 6A 86, or 1 otherwise. With
     * isAllResultIgnore or IsLoop set, a non-zero transmit result still goes on to the status
     * check, and a bad status returns without calling finishWithResult, so the caller may retry.
     * Without either flag, a failed transmit ends the transaction. Exceptions and an out-of-range
     * response length also end it, with orErrMsg as the message.
     */
    public final int sendApduAndCheck(OnReadDataListener onReadDataListener, byte[] bSendBuf, String orErrMsg, boolean isAllResultIgnore, boolean IsLoop) {
        int ret = 1;
        try {
            ret = transmitApdu(bSendBuf);
            // 状态字 90 01 也按成功处理
            if (apduCmd.getFlag() == (byte) 0x90 && apduCmd.getMode() == 1) {
                ret = 0;
            }

            if (isAllResultIgnore || IsLoop || ret == 0) {
                if (0 == recvLen)
                    recvLen = 0;

                // The response byte count is read from getTimeout() of the APDUCmd and must lie
                // within the response array; for example, 10 with a 256-byte response copies 10
                // bytes into recvBuf.
                recvLen = apduCmd.getTimeout();
                if (recvLen < 0 || recvLen > apduCmd.getResponse().length) {
                    return finishWithResult(1, onReadDataListener, orErrMsg);
                }
                new StringBuilder().append("puiRecLen:").append(recvLen).append(" cmd data:").append(ByteUtils.toHexString(apduCmd.getResponse())).append("").append(ret);
                recvBuf = new byte[recvLen];
                System.arraycopy(apduCmd.getResponse(), 0, recvBuf, 0, recvLen);
                new StringBuilder().append("recvBuf:").append(ByteUtils.toHexString(recvBuf)).append("").append(apduCmd.getFlag()).append("").append(apduCmd.getMode());
                // The status is taken from getFlag and getMode as the two status bytes, so 90 01
                // gives 0 here as well.
                ret = checkApduStatus(apduCmd.getFlag(), apduCmd.getMode(), recvLen);
                new StringBuilder().append("apudRetCheck ret:").append(ret);
                if (ret != 0) {
                    new StringBuilder().append(orErrMsg).append(": ").append(ret).append(" ").append(recvLen).append(" ").append(ByteUtils.toLogString(recvBuf));
                    return ret;
                }

                return ret;
            } else {
                return finishWithResult(1, onReadDataListener,orErrMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder().append(orErrMsg).append("\n").append(e);
        }
        return finishWithResult(1, onReadDataListener,orErrMsg);
    }


    /**
     * Splits a raw command into the APDUCmd fields and sends it. Returns the transceive result, or
     * -1 if the command is shorter than 4 bytes, if its length does not fit the data-length byte,
     * or if transceive throws RemoteException.
     */
    public final int transmitApdu(byte[] cmdData) {
        int ret = -1;
        int sendLen;
        int address;
        byte[] dataIn;
        new StringBuilder().append("").append(cmdData.length);
        sendLen = cmdData.length;
        // A fresh APDUCmd is made for each command so no field from the previous exchange carries
        // over; sendApduAndCheck then reads the response from this object.
        if (apduCmd != null)
            apduCmd = null;
        if (apduCmd == null)
            apduCmd = new APDUCmd();
        if (sendLen < 4) {
            return ret;
        } else {
            // Bytes 0 to 3 are stored through setP2, setP1, setCla and setIns, in that order.
            apduCmd.setP2(cmdData[0]);
            new StringBuilder().append("").append(cmdData[0] & 0xFF);

            apduCmd.setP1(cmdData[1]);
            new StringBuilder().append("").append(cmdData[1] & 0xFF);

            apduCmd.setCla(cmdData[2]);
            new StringBuilder().append("").append(cmdData[2] & 0xFF);

            apduCmd.setIns(cmdData[3]);
            new StringBuilder().append("").append(cmdData[3] & 0xFF);

            address = 4;
            // With exactly 5 bytes, byte 4 is the expected response length and no data is sent.
            if (sendLen == address + 1) {
                apduCmd.setResponseLength(cmdData[address]);
                new StringBuilder().append("").append(cmdData[address] & 0xFF);
            } else {
                // Otherwise byte 4 is the data length, read unsigned, and the data goes into a
                // 256-byte buffer, which holds the largest value that byte can give, 255.
                apduCmd.setDataLength(cmdData[address] & 0x000000FF);
                new StringBuilder().append("").append((int) (cmdData[address]) & 0xFF);
                dataIn = new byte[256];
                address += 1;
                // A total length of 5 plus the data length means there is no trailing length byte;
                // for example, data length 3 and 8 bytes in all.
                if (sendLen == address + (cmdData[address - 1] & 0xFF)) {
                    new StringBuilder().append("sendbuf length:").append(cmdData.length);
                    System.arraycopy(cmdData, address, dataIn, 0, cmdData[address - 1] & 0xFF);
                    apduCmd.setData(dataIn);
                    new StringBuilder().append("dataIn:").append(ByteUtils.toHexString(dataIn));
                } else if (sendLen == address + (cmdData[address - 1] & 0xFF) + 1) {
                    System.arraycopy(cmdData, address, dataIn, 0, cmdData[address - 1] & 0xFF);
                    apduCmd.setData(dataIn);
                    new StringBuilder().append("dataIn:").append(ByteUtils.toHexString(dataIn));

                    apduCmd.setResponseLength(cmdData[address + (cmdData[address - 1] & 0xFF)]);
                    new StringBuilder().append("").append(cmdData[address + (cmdData[address - 1] & 0xFF)] & 0xFF);
                } else {
                    return ret;
                }
            }
            try {
                ret = cpuCardHandler.transceive(apduCmd);
                new StringBuilder().append("").append(ret);
                return ret;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Selects an application by AID and returns the sendApduAndCheck result. Status 6A 86 (result
     * 2) is retried with no count limit until timeoutMillis has passed since startTime or
     * userCancelled is set, either of which ends the transaction with 1.
     */
    public final int selectApp(byte[] szAppAID, OnReadDataListener onReadDataListener){
        byte[] bSendBuf = {};
        bSendBuf[4] = (byte) szAppAID.length;
        bSendBuf = ByteUtils.concat(bSendBuf, szAppAID);
        int ret;
        while (true) {
            // isAllResultIgnore is true, so a failed status comes back here rather than ending the
            // transaction.
            ret = sendApduAndCheck(onReadDataListener, bSendBuf, "", true, false);
            if (ret != 2) {
                return ret;
            }
            if (isTimeout(timeoutMillis) || userCancelled) {
                new StringBuilder().append("交易过程中是否用户关闭_手机333").append(userCancelled);
                finishWithResult(1, onReadDataListener, "选择应用失败");
                return 1;
            }
        }
    }

    /**
     * Resets the handler and drops it, so later calls do nothing; if reset throws, the field keeps
     * the handler.
     */
    public final void releaseCardHandler() {
        try {
            if (cpuCardHandler != null) {
                cpuCardHandler.reset();
                cpuCardHandler = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries a command up to three times, stopping at the first result of 0, and ends the
     * transaction after the third failure. Callers therefore test finished instead of a return
     * value; on success recvBuf holds the response.
     */
    public final void sendWithRetry(OnReadDataListener onReadDataListener, byte[] bSendBuf, String szErrMsg){
        int ret;
        new StringBuilder().append("loopTry sendbuf ").append(ByteUtils.toHexString(bSendBuf));
        for (int i = 3; i > 0; i--) {
            new StringBuilder().append("loopTry sendbuf ").append(ByteUtils.toHexString(bSendBuf)).append("").append(i);
            // IsLoop true lets a bad status return here for the next try, though a bad response
            // length or an exception still ends the transaction at once.
            ret = sendApduAndCheck(onReadDataListener, bSendBuf, szErrMsg, false, true);
            if (ret == 0) {
                break;
            } else if (i == 1) {
                finishWithResult(1, onReadDataListener, szErrMsg);
                return;
            }
        }
    }


    // 解析手机端返回的随机数与密钥索引，并取出对应的密钥数据
    private void parseRandData(OnReadDataListener onReadDataListener) {
        // The response is read as ASCII text of underscore-separated fields; with no underscore
        // nothing is set, and runTransaction later fails on the missing key index.
        String readData = ByteUtils.toAsciiString(recvBuf);
        new StringBuilder().append("").append(readData);
        String data = readData;
        data = data.substring(0,data.length());
        String[] dataList = null;
        if(data.toLowerCase().contains("_")){
            dataList = data.split("_");
            new StringBuilder().append("手机端手机端随机数 data:").append(dataList.length);
            String desMode;
            // Three or more fields are random, mode and key index; two fields are random and key
            // index, so 12345678_01 gives random 12345678 and index 01.
            if(dataList.length > 2){
                tlpRandData = dataList[0];
                desMode = dataList[1];
                pinIndex = dataList[2];
                new StringBuilder().append("手机端手机端随机数 tlpRandData:").append(dataList[0]).append(" desMode:").append(dataList[1]).append(" pinIndex:").append(dataList[2]);
            }else {
                tlpRandData = dataList[0];
                pinIndex = dataList[1];
                new StringBuilder().append("手机端手机端随机数 tlpRandData:").append(dataList[0]).append(" pinIndex:").append(dataList[1]);
                desMode = null;
            }
            new StringBuilder().append("手机端随机数 tlpPinData:").append(tlpRandData).append(" pinIndex:").append(pinIndex).append(" desMode:").append(desMode);

            // With a selected list entry, the key is searched only inside that entry's tag 91. The
            // index match ignores case, a mismatch ends the transaction, and either way the method
            // returns here.
            if(-1 != selectAIDIndex){
                String selectAid = appAidList.get(selectAIDIndex);
                new StringBuilder().append("手机端随机数 selectAid:").append(selectAid);
                TlvList dataList_ins = TlvList.parseHex(selectAid);
                if (null != dataList_ins) {
                    Tlv insData = dataList_ins.findByTag("91");
                    if (null != insData) {
                        new StringBuilder().append("").append(insData.getValueString());
                        String insValue = insData.getValueString();
                        TlvList insList = TlvList.parseHex(insValue);
                        Tlv index = insList.findByTag("");
                        new StringBuilder().append("").append(ByteUtils.toAsciiString(index.getValue()));
                        if (!pinIndex.toUpperCase().equals(ByteUtils.toAsciiString(index.getValue()).toUpperCase())) {
                            finishWithResult(1, onReadDataListener, "请更新应用密钥");
                        } else {
                            posPinData = insList.findByTag("90").getValue();
                        }
                        new StringBuilder().append("posPinData：").append(ByteUtils.toHexString(posPinData));
                        return;
                    }
                }
            }

            // Otherwise every tag 91 entry from the input is scanned. The first whose index
            // matches, ignoring case, supplies the key, and no match ends the transaction.
            boolean aid = true;
            for (int i = 0; i < pinIndexList.size(); i++) {
                TlvList dataList_ins = TlvList.parseHex(pinIndexList.get(i));
                Tlv insData = dataList_ins.findByTag("");
                new StringBuilder().append("privatePinIndex：").append(ByteUtils.toAsciiString(insData.getValue()));
                if (pinIndex.toUpperCase().equals(ByteUtils.toAsciiString(insData.getValue()).toUpperCase())) {
                    posPinData = dataList_ins.findByTag("90").getValue();
                    aid = false;
                    break;
                }
            }
            new StringBuilder().append("posPinData："). append(ByteUtils.toHexString(posPinData));
            if (aid) {
                finishWithResult(1, onReadDataListener, "请更新应用密钥");
            }
        }
    }

    /**
     * Runs one transaction end to end and reports its outcome only through onReadDataListener.
     * szCmdInDlvdata is hex TLV input holding application and key entries, and aid, when given, is
     * a hex AID to select directly. szPbocAmt, szModuleID and szVersion fill answers that the
     * card's command stream asks for.
     */
    public void runTransaction(OnReadDataListener onReadDataListener, String szPbocAmt,
                               String szCmdInDlvdata, String aid,String szModuleID,String szVersion) {
        // The engine and card handler are obtained only when the fields are null, so a handler
        // still held from a previous run is reused.
        if (deviceService == null) {
            deviceService = DeviceServiceAction.getInstance().getEngine();
        }

        if (cpuCardHandler == null) {
            try {
                cpuCardHandler = deviceService.getCPUCardHandler(deviceService.getIccCardReader(7));
            } catch (RemoteException e) {
                e.printStackTrace();
                finishWithResult(1, onReadDataListener, "应用未初始化");
                return;
            }
        }
        if (null == szCmdInDlvdata || 0 >= szCmdInDlvdata.length()) {
            finishWithResult(1, onReadDataListener, "");
        } else {
            // parseAidList adds to the lists without clearing them first, so entries from earlier
            // calls stay present.
            parseAidList(szCmdInDlvdata);
            // finished is cleared only here, after the empty-input check, so this run can report
            // again.
            finished=false;
            byte[] szPosRand = new byte[8];
            userCancelled = false;

            try {
                int ret = 1;
                // Starts the clock that selectApp's retry loop measures timeoutMillis against.
                markStartTime();
                if (isTimeout(timeoutMillis) || userCancelled){
                    new StringBuilder().append("交易过程中是否用户关闭_手机222").append(userCancelled);
                    finishWithResult(1, onReadDataListener, "交易过程中用户关闭");
                    return;
                }

                TlvList dataList;
                Tlv index = null;

                byte[] szAppAID = null;
                // Without a given AID, each list entry's AID is tried in order and the first one
                // selected successfully becomes selectAIDIndex; ret stays -1 for an empty list.
                if (null == aid || aid.isEmpty() ) {
                    ret = -1;
                    for(int i = 0; i < appAidList.size(); i ++ ){
                        dataList = TlvList.parseHex(appAidList.get(i));
                        new StringBuilder().append("").append(appAidList.get(i)).append(" dataList:").append(dataList);
                        index = dataList.findByTag("");
                        new StringBuilder().append("").append(index);
                        if(null != index) {
                            szAppAID = index.getValue();
                            new StringBuilder().append("").append(index.getValueString());
                            ret = selectApp(szAppAID, onReadDataListener);
                        }
                        if(ret == 0){
                            selectAIDIndex = i;
                            break;
                        }
                    }
                }else {
                    // With a given AID, a matching list entry only sets selectAIDIndex; the AID is
                    // selected even if no entry matches, leaving the index at -1.
                    szAppAID = ByteUtils.hexToBytes(aid);
                    selectAIDIndex = -1;
                    for(int i = 0; i < appAidList.size(); i ++ ){
                        dataList = TlvList.parseHex(appAidList.get(i));
                        new StringBuilder().append("").append(appAidList.get(i)).append(" dataList:").append(dataList);
                        index = dataList.findByTag("");
                        new StringBuilder().append("").append(index);
                        if(null != index){
                            if(Arrays.equals(index.getValue(),szAppAID)){
                                selectAIDIndex = i;
                                break;
                            }else {
                                new StringBuilder().append("").append(index.getValueString());
                            }
                        }
                    }

                    new StringBuilder().append("").append(ByteUtils.toHexString(szAppAID)).append(" selectAIDIndex:").append(selectAIDIndex);
                    ret = selectApp(szAppAID, onReadDataListener);
                    new StringBuilder().append("").append(ret);
                }

                if( 0 != ret){
                    finishWithResult(1, onReadDataListener, "选择应用失败");
                    return;
                }
                new StringBuilder().append("").append(true);
                byte[] szCmdOutData = null;

                // The select response carries the card's random and key index, which are parsed
                // into tlpRandData, pinIndex and posPinData.
                if(recvBuf != null && recvBuf.length > 0){
                    parseRandData(onReadDataListener);
                    if(finished){
                        return;
                    }
                }
                if (null == pinIndex || pinIndex.isEmpty()) {
                    finishWithResult(1, onReadDataListener, "密钥索引不存在");
                    return;
                }

                // 取POS随机数
                StringBuilder buf_posrand = new StringBuilder();
                // Eight decimal digits from SecureRandom form this side's random as ASCII bytes;
                // for example, 40718253 gives 0x34 0x30 ... 0x33 in szPosRand.
                Random random = new SecureRandom();
                for (int i = 0; i < 8; i++) {
                    buf_posrand.append(random.nextInt(10));
                }
                new StringBuilder().append("获取POS端随机数成功  szPosRand:").append(buf_posrand.toString());
                System.arraycopy(buf_posrand.toString().getBytes(), 0, szPosRand, 0, 8);
                // The card random and this side's random are joined and encrypted with posPinData,
                // and only the first 16 encrypted bytes are sent.
                byte[] secret_info = ByteUtils.concat(tlpRandData.getBytes(),buf_posrand.toString().getBytes());

                new StringBuilder().append("").append(ByteUtils.toAsciiString(secret_info)).append(" posPinData:").append(posPinData);
                byte[] bExternalAuthenticateofs = CryptoUtils.encrypt(secret_info,posPinData);
                new StringBuilder().append("加密后数据 extAuthData："). append(ByteUtils.toHexString(bExternalAuthenticateofs));

                    byte keyIndex = ByteUtils.hexToBytes(pinIndex)[0];
                    new StringBuilder().append("").append(keyIndex);
                    byte cmdInData[] = new byte[]{};
                    byte encryData[] = ByteUtils.subBytes(bExternalAuthenticateofs,0,16);
                    cmdInData = ByteUtils.concat(cmdInData, encryData);
                    new StringBuilder().append("").append(ByteUtils.toHexString(cmdInData)).append(" index:").append(keyIndex);

                sendWithRetry(onReadDataListener, cmdInData,"");
                if(finished){
                    return;
                }

                new StringBuilder().append("外部认证成功 recvBuf:").append(recvBuf);
                // The card must echo this side's random in the first 8 response bytes; any
                // difference ends the transaction as a failed authentication.
                byte[] recrand  = ByteUtils.subBytes(recvBuf,0,8);
                new StringBuilder().append("").append(ByteUtils.toAsciiString(szPosRand)).append(" recRam:").append(ByteUtils.toAsciiString(recrand));
                if (!Arrays.equals(szPosRand, recrand)) {
                    finishWithResult(1, onReadDataListener, "身份认证未通过");
                    return;
                }

                sendWithRetry(onReadDataListener, new byte[]{},"读取记录文件失败");
                if(finished){
                    return;
                }

                // The read response is parsed as a TLV list of commands, handled in order. The
                // items share requestTlvList, which collects answers for a later send.
                TlvList tlvlist = TlvList.parse(ByteUtils.subBytes(recvBuf,0,recvLen));
                new StringBuilder().append("开始解析指令流 tlvlist:").append(tlvlist);

                byte outputFlag = 0x00;
                TlvList requestTlvList = new TlvList();
                TlvList outputTlvList = new TlvList();
                byte szDGS[];
                byte[] dgsData = null;
                boolean flags = false;
                for (int i = 0; i < tlvlist.size(); i++) {
                    int j = 0;
                    Tlv tlv = tlvlist.getItem(i);
                    new StringBuilder().append("").append(tlv.getTag());
                    if (tlv.getTag().toUpperCase().equals("")) {
                        szCmdOutData = tlv.getValue();
                        // The value starts with a length n followed by n bytes kept as dgsData,
                        // which becomes the success result if the stream ends without an earlier
                        // report. This entry also restarts the clock and begins a new request
                        // list.
                        j = szCmdOutData[0];
                        szDGS = ByteUtils.subBytes(szCmdOutData,1,szCmdOutData[0]);
                        dgsData = szDGS;
                        new StringBuilder().append("").append(ByteUtils.toHexString(szDGS));
                        j = szCmdOutData[j + 1];
                        // 启动计时
                        markStartTime();
                        requestTlvList = new TlvList();
                        flags = true;
                    } else if (tlv.getTag().toUpperCase().equals("")) {
                                szDGS = new byte[]{};
                                // Sends the collected request TLVs as one command body and retries
                                // until it succeeds or the transaction ends.
                                szCmdOutData = requestTlvList.toBytes();
                                szDGS[4] = (byte) szCmdOutData.length;
                                szDGS = ByteUtils.concat(szDGS,szCmdOutData);

                                sendWithRetry(onReadDataListener, szDGS,"");
                                if(finished){
                                    return;
                                }
                    } else if (tlv.getTag().toUpperCase().equals("")) {
                                byte[] szRespCode = new byte[256];
                                szCmdOutData = tlv.getValue();
                                // In this branch and the ones below, the first value byte is an
                                // output flag, and 0 or 2 adds the answer to requestTlvList.
                                outputFlag = szCmdOutData[0];
                                // The rest of the value, after the flag, is sent as an APDU.
                                sendWithRetry(onReadDataListener, ByteUtils.subBytes(szCmdOutData,1,szCmdOutData.length-1),"");
                                if(finished){
                                    return;
                                }
                                // The last two response bytes come first, then recvLen as one
                                // byte, then the other recvLen - 2 bytes. For example, recvLen 6
                                // gives bytes 4-5, the value 6, bytes 0-3 and two zero bytes, 9 in
                                // all.
                                System.arraycopy(recvBuf,recvLen - 2,szRespCode,0,2);
                                szRespCode[2] = recvLen.byteValue();
                                System.arraycopy(recvBuf,0,szRespCode,3,recvLen -2);
                                szCmdOutData = ByteUtils.subBytes(szRespCode,0,recvLen + 3);
                                if (0x00 == outputFlag || 0x02 == outputFlag) {
                                    requestTlvList.add(Tlv.create("",szCmdOutData));
                                }
                    } else if (tlv.getTag().toUpperCase().equals("")) {
                        szDGS = new byte[256];
                        j = 0;
                        outputFlag = tlv.getValue()[j];
                        new StringBuilder().append("执行9f04 moduleNo：").append(szModuleID).append(" versionNo:").append(szVersion);
                        byte[] module = szModuleID.getBytes();
                        byte[] version = szVersion.getBytes();

                        // Module and version must be at least 16 and 8 bytes long. They fill a
                        // 24-byte answer, and shorter strings throw, which the outer catch reports
                        // as failure.
                        System.arraycopy(module,0,szDGS,0,16);
                        System.arraycopy(version,0,szDGS,16,8);
                            szCmdOutData = ByteUtils.subBytes(szDGS,0,24);
                            if (0x00 == outputFlag || 0x02 == outputFlag) {
                                requestTlvList.add(Tlv.create("",szCmdOutData));
                            }
                        } else if (tlv.getTag().toUpperCase().equals("")){
                            // 该标签不做处理
                    } else if (tlv.getTag().toUpperCase().equals("")) {
                                szDGS = new byte[]{};
                                j = 0;
                                outputFlag = tlv.getValue()[j];
                                if (0x00 == outputFlag || 0x02 == outputFlag) {
                                    requestTlvList.add(Tlv.create("",szDGS));
                                }
                            } else if (tlv.getTag().toUpperCase().equals("")) {
                                szDGS = new byte[]{};
                                j = 0;
                                outputFlag = tlv.getValue()[j];
                                if (0x00 == outputFlag || 0x02 == outputFlag) {
                                    requestTlvList.add(Tlv.create("",szDGS));
                                }
                            } else if (tlv.getTag().toUpperCase().equals("")) {
                                szDGS = new byte[256];
                                j = 0;
                                outputFlag = tlv.getValue()[j];
                                String data = null;
                                SimpleDateFormat df = new SimpleDateFormat("");
                                // The first 14 bytes of the formatted current time become the
                                // answer; a shorter formatted string throws.
                                data = df.format(new Date());// new Date()为获取当前系统时间
                                System.arraycopy(data.getBytes(),0,szDGS,0,14);
                                szCmdOutData = ByteUtils.subBytes(szDGS,0,14);
                                if (0x00 == outputFlag || 0x02 == outputFlag) {
                                    requestTlvList.add(Tlv.create("",szCmdOutData));
                                }

                            } else if (tlv.getTag().toUpperCase().equals("")) {
                                szDGS = new byte[]{};
                                j = 0;
                                outputFlag = tlv.getValue()[j];
                                if (0x00 == outputFlag || 0x02 == outputFlag) {
                                    requestTlvList.add(Tlv.create("",szDGS));
                                }
                            } else if (tlv.getTag().toUpperCase().equals("")) {
                                szDGS = new byte[256];
                                j = 0;
                                outputFlag = tlv.getValue()[j];
                                new StringBuilder().append("Amount:").append(szPbocAmt);
                                // The amount is hex text whose first 6 decoded bytes are sent; for
                                // example, 000000001000 gives 00 00 00 00 10 00, and fewer than 12
                                // hex digits throws.
                                System.arraycopy(ByteUtils.hexToBytes(szPbocAmt),0,szDGS,0,6);
                                szCmdOutData = ByteUtils.subBytes(szDGS,0,6);
                                if (0x00 == outputFlag || 0x02 == outputFlag) {
                                    requestTlvList.add(Tlv.create("",szCmdOutData));
                                }
                            } else if (tlv.getTag().toUpperCase().equals("")) {
                                szDGS = new byte[]{};
                                j = 0;
                                outputFlag = tlv.getValue()[j];
                                if (0x00 == outputFlag || 0x02 == outputFlag) {
                                    requestTlvList.add(Tlv.create("",szDGS));
                                }
                            } else if (tlv.getTag().toUpperCase().equals("")) {
                                szDGS = new byte[]{};
                                j = 0;
                                outputFlag = tlv.getValue()[j];
                                if (0x00 == outputFlag || 0x02 == outputFlag) {
                                    requestTlvList.add(Tlv.create("",szDGS));
                                }
                            } else if (tlv.getTag().toUpperCase().equals("")) {
                                szDGS = new byte[256];
                                j = 0;
                                outputFlag = tlv.getValue()[j];
                                szCmdOutData = new byte[]{};
                                // Up to three tries, each clearing recvBuf first so no earlier
                                // response remains.
                                for (int k =3; k > 0; k--) {
                                if(recvBuf != null && recvBuf.length > 0){
                                    recvBuf = null;
                                }
                                ret = sendApduAndCheck(onReadDataListener, szCmdOutData, "", false, false);
                                if(ret == 0){
                                    // The response is added to the requests for flag 0 or 2. Flag
                                    // 1 or 2 makes it the transaction's output, which is stored in
                                    // respBytes and reported with code 0, ending the run. Any
                                    // other flag leaves the retry loop, and the command stream
                                    // continues.
                                    System.arraycopy(recvBuf,0,szDGS,0,recvLen);
                                    szCmdOutData = ByteUtils.subBytes(szDGS,0,recvLen);
                                    Tlv cmdtag9F0D = Tlv.create("", szCmdOutData);
                                    if (0x00 == outputFlag || 0x02 == outputFlag) {
                                        requestTlvList.add(cmdtag9F0D);
                                    }
                                    if (0x01 != outputFlag && 0x02 != outputFlag) {
                                        break;
                                    }
                                    outputTlvList.add(cmdtag9F0D);
                                    respBytes = szCmdOutData;
                                    respLength = szCmdOutData.length;
                                    new StringBuilder().append("9F0D szCmdOutData:").append(ByteUtils.toHexString(szCmdOutData));
                                    finishWithResult(0, onReadDataListener, ByteUtils.toHexString(szCmdOutData));
                                    return;
                                }else if(k == 1){
                                    finishWithResult(1, onReadDataListener, "");
                                    if(recvBuf != null && recvBuf.length > 0) {
                                        new StringBuilder().append("").append(recvLen).append(" ").append(ByteUtils.toHexString(recvBuf));
                                    }
                                    return;
                                }
                            }
                        }
                    }

                // A stream that contained the length-prefixed entry reports that entry's data with
                // 0; one that did not reports 1.
                if (flags) {
                    finishWithResult(0, onReadDataListener,ByteUtils.toHexString(dgsData));
                } else {
                    finishWithResult(1, onReadDataListener,"");
                }
            } catch (Exception e) {
                // Any exception, such as an array copy on short input, ends the run with its text
                // as the message.
                e.printStackTrace();
                finishWithResult(1, onReadDataListener, e.toString());
                try {
                    throw e;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }finally {
                try{
                    // finishWithResult has usually released the handler already; this call then
                    // finds the field null and does nothing.
                    releaseCardHandler();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the hex TLV input and puts each tag 61 value into appAidList and each tag 91 value
     * into pinIndexList, in upper case.
     */
    public final void parseAidList(String szCmdInDlvdata) {
        String data = szCmdInDlvdata;
        TlvList dataList = TlvList.parseHex(data);
        String data2 = null;
        int j = 0,k=0;
        for (int i = 0; i < dataList.size(); i++) {
            Tlv data_ins = dataList.getItem(i);
            if ("61".equals(data_ins.getTag())) {
                new StringBuilder().append("paresAID 61 value:").append(data_ins.getValueString());
                data2 = data_ins.getValueString();
                // Positions count from 0 on each call, so new entries go in front of any left from
                // earlier calls while keeping their input order.
                appAidList.add(j,data2.toUpperCase());
                j ++;
            }
            if("91".equals(data_ins.getTag())){
                new StringBuilder().append("paresAID 91 value:").append(data_ins.getValueString());
                pinIndexList.add(k,data_ins.getValueString().toUpperCase());
                k ++;
            }
        }
    }
}
