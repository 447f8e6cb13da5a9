/*
 * ISO 9564 formats 1 to 3 and HKEPS, each also in an SM4 form; toInt returns 0 to 3 for the plain
 * ones and 4 to 7 for SM4.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum PinAlgorithmModeEnum implements SdkResultMarker{

    ISO9564FMT1(0),
    ISO9564FMT2(1),
    ISO9564FMT3(2),
    HKEPS(3),
    ISO9564FMT1_SM4(4),
    ISO9564FMT2_SM4(5),
    ISO9564FMT3_SM4(6),
    HKEPS_SM4(7);
    
    private int mMode;
    private PinAlgorithmModeEnum(int mode){
        mMode=mode;
    }
    public int toInt() {
        return mMode;
    }
}
