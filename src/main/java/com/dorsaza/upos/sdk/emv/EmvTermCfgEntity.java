/*
 * Carries terminal-level EMV configuration, which EmvManager.termCfgInit hands to
 * EmvTermConfigAction. It holds thirty-nine public boolean flags, two single-byte codes and six
 * byte arrays of fixed length (3, 5, 9, 2, 9 and 2 bytes). Array setters never replace an array;
 * they copy into the preallocated buffer through copyBytes, so each buffer keeps its length and
 * extra input is cut off. Boolean and byte setters assign directly, and array getters return the
 * live buffer itself. Since all fields are public, code can also assign them directly and bypass
 * copyBytes.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * EMV终端参数数据实体类
 */
public class EmvTermCfgEntity implements SdkResultMarker {
    public boolean ddaSupported;        //	DDA
    public boolean sdaSupported;        //	SDA
    public boolean cdaSupported;        //	CDA

    public boolean pinBypass;
    public boolean cvmRequired;         //	要求作持卡人认证
    public boolean onlinePinSupported;  //	在线密码
    public boolean forceOnline;         //	强制联机
    public boolean forceAcceptance;     //	强制接受交易
    public boolean velocityCheck;       //	频度检查
    public boolean termRiskCheck;       //	终端风险管理
    public boolean offlineAllowed;      //    允许脱机
    public boolean floorLimitCheck;
    public boolean randomSelect;        //    随机选择
    public boolean amountCheck;         //    金额检查
    public boolean partialAid;          //    AID名字匹配
    public boolean msrSupported;
    public boolean exceptionFile;
    public boolean fallbackAllowed;
    public boolean cdaOnFail;

    /**
     * A raw signed byte: setTransType stores any value from -128 to 127 without a check.
     */
    public byte transType;              //    交易类型
    public boolean ecEnabled;           //    支持电子现金
    public boolean tornTxn;
    public boolean qpassEnabled;
    public boolean cvmSupported;
    public boolean emvLevel2;
    /**
     * Like transType, this is stored as given by setTerminalType, with no range check.
     */
    public byte terminalType;
    public boolean pedEnabled;
    public boolean tacEnabled;
    public boolean ctlsEnabled;
    public boolean qpsEnabled;
    public boolean issuerCheck;
    /**
     * Flags the terminal-config JSON sets by their own keys.
     */
    public boolean pse;
    /**
     * pse and the nine flags after it all have setters further down, but only cvmSupportedFlag has
     * a getter; the rest are read through the public fields.
     */
    public boolean preferredOrder;
    public boolean partialAidSupported;
    public boolean multiLanguage;
    public boolean networkAllowed;
    public boolean capkChecksum;
    public boolean seqReserved;
    public boolean unused;
    public boolean randomTransSelection;
    public boolean cvmSupportedFlag;
    /**
     * A three-byte buffer. setTerminalCapabilities copies at most three bytes into it, so a
     * two-byte input leaves the third byte at its old value, which is zero on a new entity.
     */
    public byte[] terminalCapabilities = new byte[3];      /** 终端性能 */
    /**
     * A five-byte buffer, filled through setAdditionalCapabilities by a truncating copy.
     */
    public byte[] additionalCapabilities = new byte[5];    /** 扩展性能 */
    /**
     * A nine-byte buffer. setIfdSerial truncates a longer input, and a shorter one overwrites only
     * the leading bytes.
     */
    public byte[] ifdSerial = new byte[9];
    /**
     * A two-byte buffer, filled through setCountryCode.
     */
    public byte[] countryCode = new byte[2];
    /**
     * A nine-byte buffer, filled through setTlvTermData with the same truncating copy.
     */
    public byte[] tlvTermData = new byte[9];
    /**
     * A two-byte buffer, filled through setCurrencyCode. EmvTransDataEntity also has a
     * currencyCode field, but there it is a String.
     */
    public byte[] currencyCode = new byte[2];

    public void setCtlsEnabled(boolean ctlsEnabled) {
        this.ctlsEnabled = ctlsEnabled;
    }

    /**
     * Copies into the existing five-byte array instead of keeping the caller's array, so later
     * edits to the argument do not reach this entity. A null argument is ignored and the previous
     * bytes stay.
     */
    public void setAdditionalCapabilities(byte[] additionalCapabilities) {
        copyBytes(additionalCapabilities, this.additionalCapabilities);
    }

    /**
     * Returns the internal buffer itself, so writing into the returned array changes the entity.
     * The same holds for every array getter in this class.
     */
    public byte[] getAdditionalCapabilities() {
        return additionalCapabilities;
    }

    public byte getTransType() {
        return transType;
    }

    public byte[] getCountryCode() {
        return countryCode;
    }

    public byte[] getCurrencyCode() {
        return currencyCode;
    }

    public byte[] getIfdSerial() {
        return ifdSerial;
    }

    public byte[] getTerminalCapabilities() {
        return terminalCapabilities;
    }

    public byte[] getTlvTermData() {
        return tlvTermData;
    }

    public byte getTerminalType() {
        return terminalType;
    }

    public void setPartialAid(boolean partialAid) {
        this.partialAid = partialAid;
    }
    public void setVelocityCheck(boolean velocityCheck) {
        this.velocityCheck = velocityCheck;
    }
    public void setCvmRequired(boolean cvmRequired) {
        this.cvmRequired = cvmRequired;
    }
    public void setFloorLimitCheck(boolean floorLimitCheck) {
        this.floorLimitCheck = floorLimitCheck;
    }
    public void setOnlinePinSupported(boolean onlinePinSupported) {
        this.onlinePinSupported = onlinePinSupported;
    }
    public void setCdaOnFail(boolean cdaOnFail) {
        this.cdaOnFail = cdaOnFail;
    }
    public void setEcEnabled(boolean ecEnabled) {
        this.ecEnabled = ecEnabled;
    }
    public void setTornTxn(boolean tornTxn) {
        this.tornTxn = tornTxn;
    }
    public void setQpsEnabled(boolean qpsEnabled) {
        this.qpsEnabled = qpsEnabled;
    }
    public void setTacEnabled(boolean tacEnabled) {
        this.tacEnabled = tacEnabled;
    }
    public void setDdaSupported(boolean ddaSupported) {
        this.ddaSupported = ddaSupported;
    }

    public void setCountryCode(byte[] countryCode) {
        copyBytes(countryCode, this.countryCode);
    }

    public void setCurrencyCode(byte[] currencyCode) {
        copyBytes(currencyCode, this.currencyCode);
    }

    public void setCdaSupported(boolean cdaSupported) {
        this.cdaSupported = cdaSupported;
    }

    // 按目标数组长度截断复制
    public final void copyBytes(byte[] srcBytes, byte[] dstBytes) {
        // A null source returns early. As a result every array setter ignores null and keeps the
        // buffer's previous contents.
        if (srcBytes == null) {
            return;
        }
        // Copies the smaller of the two lengths, starting at index 0. For example, a 4-byte source
        // into the 2-byte countryCode copies bytes 0 and 1 only, while a 1-byte source copies byte
        // 0 and leaves byte 1 unchanged. The callers in this class always pass one of the field
        // buffers as the destination.
        System.arraycopy(srcBytes, 0, dstBytes, 0, srcBytes.length > dstBytes.length ? dstBytes.length : srcBytes.length);
    }

    public void setQpassEnabled(boolean qpassEnabled) {
        this.qpassEnabled = qpassEnabled;
    }
    public void setTransType(byte transType) {
        this.transType = transType;
    }
    public void setCvmSupported(boolean cvmSupported) {
        this.cvmSupported = cvmSupported;
    }
    public void setOfflineAllowed(boolean offlineAllowed) {
        this.offlineAllowed = offlineAllowed;
    }
    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }
    public void setRandomSelect(boolean randomSelect) {
        this.randomSelect = randomSelect;
    }
    /**
     * Fills terminalCapabilities through copyBytes; input longer than three bytes is truncated.
     */
    public void setTerminalCapabilities(byte[] tmc) {
        copyBytes(tmc, this.terminalCapabilities);
    }
    public void setIfdSerial(byte[] ifdSerial) {
        copyBytes(ifdSerial, this.ifdSerial);
    }
    public void setTlvTermData(byte[] tlvTermData) {
        copyBytes(tlvTermData, this.tlvTermData);
    }
    public void setTerminalType(byte terminalType) {
        this.terminalType = terminalType;
    }

    public void setPinBypass(boolean pinBypass) {
        this.pinBypass = pinBypass;
    }
    public void setMsrSupported(boolean msrSupported) {
        this.msrSupported = msrSupported;
    }
    public void setIssuerCheck(boolean issuerCheck) {
        this.issuerCheck = issuerCheck;
    }
    public void setForceAcceptance(boolean forceAcceptance) {
        this.forceAcceptance = forceAcceptance;
    }
    public void setAmountCheck(boolean amountCheck) {
        this.amountCheck = amountCheck;
    }
    public void setExceptionFile(boolean exceptionFile) {
        this.exceptionFile = exceptionFile;
    }

    public void setFallbackAllowed(boolean fallbackAllowed) {
        this.fallbackAllowed = fallbackAllowed;
    }
    public void setEmvLevel2(boolean emvLevel2) {
        this.emvLevel2 = emvLevel2;
    }
    public void setPedEnabled(boolean pedEnabled) {
        this.pedEnabled = pedEnabled;
    }
    public void setSdaSupported(boolean sdaSupported) {
        this.sdaSupported = sdaSupported;
    }
    public void setTermRiskCheck(boolean termRiskCheck) {
        this.termRiskCheck = termRiskCheck;
    }

    public boolean getExceptionFile() {
        return exceptionFile;
    }
    public boolean getTornTxn() {
        return tornTxn;
    }
    public boolean getSdaSupported() {
        return sdaSupported;
    }
    public boolean getCtlsEnabled() {
        return ctlsEnabled;
    }
    public boolean getPartialAid() {
        return partialAid;
    }

    public boolean getForceOnline() {
        return forceOnline;
    }
    public boolean getVelocityCheck() {
        return velocityCheck;
    }
    public boolean getCvmRequired() {
        return cvmRequired;
    }
    public boolean getFloorLimitCheck() {
        return floorLimitCheck;
    }
    public boolean getOnlinePinSupported() {
        return onlinePinSupported;
    }
    public boolean getCdaOnFail() {
        return cdaOnFail;
    }
    public boolean getEcEnabled() {
        return ecEnabled;
    }
    public boolean getQpsEnabled() {
        return qpsEnabled;
    }
    public boolean getTacEnabled() {
        return tacEnabled;
    }
    public boolean getDdaSupported() {
        return ddaSupported;
    }
    public boolean getQpassEnabled() {
        return qpassEnabled;
    }
    public boolean getRandomSelect() {
        return randomSelect;
    }
    public boolean getFallbackAllowed() {
        return fallbackAllowed;
    }
    public boolean getEmvLevel2() {
        return emvLevel2;
    }
    public boolean getAmountCheck() {
        return amountCheck;
    }

    public boolean getPedEnabled() {
        return pedEnabled;
    }
    public boolean getOfflineAllowed() {
        return offlineAllowed;
    }
    public boolean getCvmSupported() {
        return cvmSupported;
    }

    public boolean getTermRiskCheck() {
        return termRiskCheck;
    }
    public boolean getPinBypass() {
        return pinBypass;
    }
    public boolean getMsrSupported() {
        return msrSupported;
    }
    public boolean getIssuerCheck() {
        return issuerCheck;
    }
    public boolean getForceAcceptance() {
        return forceAcceptance;
    }

    /**
     * This setter and those up to setCvmSupportedFlag assign directly; these flags have no copy or
     * range logic.
     */
    public void setPse(boolean pse) {
        this.pse = pse;
    }
    public void setPreferredOrder(boolean preferredOrder) {
        this.preferredOrder = preferredOrder;
    }
    public void setPartialAidSupported(boolean partialAidSupported) {
        this.partialAidSupported = partialAidSupported;
    }
    public void setMultiLanguage(boolean multiLanguage) {
        this.multiLanguage = multiLanguage;
    }
    public void setNetworkAllowed(boolean networkAllowed) {
        this.networkAllowed = networkAllowed;
    }
    public void setCapkChecksum(boolean capkChecksum) {
        this.capkChecksum = capkChecksum;
    }
    public void setSeqReserved(boolean seqReserved) {
        this.seqReserved = seqReserved;
    }
    public void setUnused(boolean unused) {
        this.unused = unused;
    }
    public void setRandomTransSelection(boolean randomTransSelection) {
        this.randomTransSelection = randomTransSelection;
    }
    public void setCvmSupportedFlag(boolean cvmSupportedFlag) {
        this.cvmSupportedFlag = cvmSupportedFlag;
    }
    /**
     * The only getter among the ten flags declared from pse onward.
     */
    public boolean getCvmSupportedFlag() {
        return cvmSupportedFlag;
    }
    public boolean getCdaSupported() {
        return cdaSupported;
    }
}
