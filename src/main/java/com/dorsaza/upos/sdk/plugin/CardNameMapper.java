/*
 * Translates between the plain string names that plugin callers pass and the SDK's enums for card
 * slots, PSAM slots and card types, and holds one process-wide slot number. Each string-to-enum
 * method compares its input with the name constants using exact, case-sensitive equals and returns
 * null when nothing matches. Each enum-to-string method is a switch that returns null for any
 * constant it does not list. toCardType and toCardTypeName cover the same twelve card types, so a
 * name produced by one is accepted by the other.
 */
package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;

public class CardNameMapper {
    /**
     * The name constants are public, static and not final, so reassigning one changes what both
     * directions of the mapping produce and accept.
     */
    public static String SWIPE_SLOT = "SWIPE";
    public static String ICC1_SLOT = "ICC1";
    public static String ICC2_SLOT = "ICC2";
    public static String ICC3_SLOT = "ICC3";
    public static String PSAM1_SLOT = "PSAM1";
    public static String PSAM2_SLOT = "PSAM2";
    public static String PSAM3_SLOT = "PSAM3";
    public static String RF_SLOT = "RF";
    public static String RFATR_SLOT = "RFATR";

    public static String MAG_CARD_TYPE = "MAGCARD";
    public static String CPU_CARD_TYPE = "CPUCARD";
    public static String M1_CARD_TYPE = "M1CARD";
    public static String INDUSTRY_CARD_TYPE = "INDUSTRYCARD";
    public static String SLE44X2_CARD_TYPE = "SLE44X2";
    public static String SLE44X8_CARD_TYPE = "SLE44X8";
    public static String AT24CXX_CARD_TYPE = "AT24CXX";
    public static String AT88SC102_CARD_TYPE = "AT88SC102";
    public static String AT88SC1604_CARD_TYPE = "AT88SC1604";
    public static String AT88SC1608_CARD_TYPE = "AT88SC1608";
    public static String M0_CARD_TYPE = "M0CARD";
    public static String FELICA_CARD_TYPE = "FELICA";

    /**
     * Holds -1 until setCurrentSlotNo runs; being static, one value is shared by every caller in
     * the process.
     */
    public static int currentSlotNo = -1;

    public static int getCurrentSlotNo() {
        return currentSlotNo;
    }

    /**
     * The name must not be null, because equals is called on it. Matching is exact, so "icc1" or "
     * ICC1" return null. PSAM names also return null here and are handled by toPsamSlotNo instead.
     */
    public static CardSlotTypeEnum toSlotType(String name) {
        if (name.equals(SWIPE_SLOT))
            return CardSlotTypeEnum.SWIPE;
        if (name.equals(ICC1_SLOT))
            return CardSlotTypeEnum.ICC1;
        if (name.equals(ICC2_SLOT))
            return CardSlotTypeEnum.ICC2;
        if (name.equals(ICC3_SLOT))
            return CardSlotTypeEnum.ICC3;
        if (name.equals(RF_SLOT))
            return CardSlotTypeEnum.RF;
        if (name.equals(RFATR_SLOT)) {
            return CardSlotTypeEnum.RFATR;
        }
        return null;
    }

    /**
     * A null type throws NullPointerException at the switch. Each listed constant maps back to the
     * name toSlotType accepts, so ICC2 gives "ICC2".
     */
    public static String toSlotName(CardSlotTypeEnum type) {
        switch (type) {
            case ICC1:
                return ICC1_SLOT;
            case ICC2:
                return ICC2_SLOT;
            case ICC3:
                return ICC3_SLOT;
            case RF:
                return RF_SLOT;
            case RFATR:
                return RFATR_SLOT;
            case SWIPE:
                return SWIPE_SLOT;
        }
        return null;
    }

    /**
     * One name differs from its enum constant: MAG_CARD maps to "MAGCARD", and toCardType accepts
     * only "MAGCARD", not "MAG_CARD".
     */
    public static String toCardTypeName(CardTypeEnum cardType) {
        switch (cardType) {
            case CPUCARD:
                return CPU_CARD_TYPE;
            case INDUSTRYCARD:
                return INDUSTRY_CARD_TYPE;
            case MAG_CARD:
                return MAG_CARD_TYPE;
            case M1CARD:
                return M1_CARD_TYPE;
            case SLE44X2:
                return SLE44X2_CARD_TYPE;
            case SLE44X8:
                return SLE44X8_CARD_TYPE;
            case AT24CXX:
                return AT24CXX_CARD_TYPE;
            case AT88SC102:
                return AT88SC102_CARD_TYPE;
            case AT88SC1604:
                return AT88SC1604_CARD_TYPE;
            case AT88SC1608:
                return AT88SC1608_CARD_TYPE;
            case M0CARD:
                return M0_CARD_TYPE;
            case FELICA:
                return FELICA_CARD_TYPE;
        }
        return null;
    }

    public static void setCurrentSlotNo(int slotNo) {
        currentSlotNo = slotNo;
    }

    /**
     * Only the three PSAM names are recognised. A null name throws, and any other string,
     * including slot names such as "ICC1", gives null.
     */
    public static PsamSlotNoEnum toPsamSlotNo(String name) {
        if (name.equals(PSAM1_SLOT))
            return PsamSlotNoEnum.PSAM1;
        if (name.equals(PSAM2_SLOT))
            return PsamSlotNoEnum.PSAM2;
        if (name.equals(PSAM3_SLOT))
            return PsamSlotNoEnum.PSAM3;

        return null;
    }

    /**
     * Inverse of toCardTypeName; for example "M1CARD" gives M1CARD, which maps back to "M1CARD". A
     * null typeName throws NullPointerException.
     */
    public static CardTypeEnum toCardType(String typeName) {
        if (typeName.equals(MAG_CARD_TYPE))
            return CardTypeEnum.MAG_CARD;
        if (typeName.equals(CPU_CARD_TYPE))
            return CardTypeEnum.CPUCARD;
        if (typeName.equals(M1_CARD_TYPE))
            return CardTypeEnum.M1CARD;
        if (typeName.equals(SLE44X2_CARD_TYPE))
            return CardTypeEnum.SLE44X2;
        if (typeName.equals(SLE44X8_CARD_TYPE))
            return CardTypeEnum.SLE44X8;
        if (typeName.equals(AT24CXX_CARD_TYPE))
            return CardTypeEnum.AT24CXX;
        if (typeName.equals(AT88SC102_CARD_TYPE))
            return CardTypeEnum.AT88SC102;
        if (typeName.equals(AT88SC1604_CARD_TYPE))
            return CardTypeEnum.AT88SC1604;
        if (typeName.equals(AT88SC1608_CARD_TYPE))
            return CardTypeEnum.AT88SC1608;
        if (typeName.equals(INDUSTRY_CARD_TYPE))
            return CardTypeEnum.INDUSTRYCARD;
        if (typeName.equals(M0_CARD_TYPE))
            return CardTypeEnum.M0CARD;
        if (typeName.equals(FELICA_CARD_TYPE))
            return CardTypeEnum.FELICA;

        return null;
    }
}
