/*
 * Names the card types a read may ask for; CardSlotManager.isCompatible gives MAG_CARD and
 * FALL_BACK their own handling and treats every other type as needing an IC or RF slot.
 */
package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardType;

/**
 * 卡类型枚举
 * 
 */
public enum CardTypeEnum implements SdkResultMarker{
    /**
     * 磁条卡
     */
    MAG_CARD("MAG_CARD"),
    /**
     * 具有I2C4kb EEPROM存储器的 2 WIRE CARD
     */
    AT24CXX("AT24CXX"),
    /**
     * AT88SC102卡
     */
    AT88SC102("AT88SC102"),
    /**
     * AT88SC1604卡
     */
    AT88SC1604("AT88SC1604"),
    /**
     * AT88SC1608卡
     */
    AT88SC1608("AT88SC1608"),
    /**
     * CPU半双工、全双工卡
     */
    CPUCARD("CPUCARD"),
    /**
     * 4442
     */
    SLE44X2("SLE44X2"),
    /**
     * 4428
     */
    SLE44X8("SLE44X8"),
    /**
     * M1 Card
     */
    M1CARD("M1CARD"),
    /**
     * 日本非接触式Felica卡
     */
    FELICA("FELICA"),
    /**
     * 行业卡,仍未定义好,可以光把它当作CPU卡
     */
    INDUSTRYCARD(IccCardType.INDUSTRY_CARD),
    /**
     * M0卡
     */
    M0CARD("M0CARD"),
    /**
     * 强制用户将该失败用户降级为刷卡或者插卡，只有磁条卡才可以进行fall back操作
     */
    FALL_BACK("FALL_BACK");


    private String mType;

    private CardTypeEnum(String type) {
        mType = type;
    }

    @Override
    public String toString() {
        return mType;
    }
}
