/*
 * Lists three EMV transaction flows, each with a fixed int code (0, 1 or 2) that toInt returns.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum EmvTransFlowEnum implements SdkResultMarker {
    FULL(0),                   // 执行完整流程
    SIMPLE(1),                 // 执行简化流程
    QPASS(2),                  // pboc流程
    ;

    private int mFlow;      // 内部值

    private EmvTransFlowEnum(int flow) {
        mFlow = flow;
    }

    public int toInt() {
        return mFlow;
    }
}
