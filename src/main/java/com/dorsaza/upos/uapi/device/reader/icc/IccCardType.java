package com.dorsaza.upos.uapi.device.reader.icc;

/**
 * Card type names the IC card readers search for.
 */
public class IccCardType {
    public static final String INDUSTRY_CARD = "INDUSTRYCARD";
}
