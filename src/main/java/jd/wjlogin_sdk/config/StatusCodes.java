/*
 * Holds compile-time constants in three families: short TYPE_ values, short COMMAND_ values and
 * String STATUS_ codes, interleaved rather than grouped in declaration order. Nothing here runs or
 * holds state, and callers read the fields directly. Static final primitives and strings set from
 * literals are inlined at each use, so a changed value reaches other classes only once they are
 * recompiled. Several numbers appear in more than one family, so a field's prefix, not its value,
 * tells which family a caller meant.
 */
package jd.wjlogin_sdk.config;

public class StatusCodes {
    /**
     * TYPE_ fields are shorts, so every literal here must stay within -32768 to 32767; a value
     * outside that range would not compile without a cast.
     */
    public static final short TYPE_5 = 5;
    /**
     * Each STATUS_ value is two hexadecimal numbers joined by an underscore, each with a 0x
     * prefix, lowercase digits and no zero padding; the field name repeats the two numbers in
     * uppercase.
     */
    public static final String STATUS_4_7 = "0x4_0x7";
    /**
     * Matching is by exact string, so case matters: the name says 1D but the value is "0x1d_0x1",
     * and String.equals against "0x1D_0x1" returns false.
     */
    public static final String STATUS_1D_1 = "0x1d_0x1";
    public static final short TYPE_6 = 6;
    public static final String STATUS_4_B = "0x4_0xb";
    public static final String STATUS_2C_A = "0x2c_0xa";
    public static final short TYPE_7 = 7;
    public static final String STATUS_7_3 = "0x7_0x3";
    public static final String STATUS_2C_5 = "0x2c_0x5";
    public static final short TYPE_8 = 8;
    public static final String STATUS_7_4 = "0x7_0x4";
    public static final String STATUS_2C_8 = "0x2c_0x8";
    public static final short TYPE_9 = 9;
    public static final String STATUS_7_6 = "0x7_0x6";
    public static final String STATUS_2C_9 = "0x2c_0x9";
    public static final short TYPE_10 = 10;
    public static final String STATUS_2_C = "0x2_0xc";
    public static final String STATUS_2C_4 = "0x2c_0x4";
    public static final short TYPE_11 = 11;
    public static final String STATUS_4_9 = "0x4_0x9";
    public static final String STATUS_2C_3 = "0x2c_0x3";
    public static final short TYPE_12 = 12;
    public static final String STATUS_4_A = "0x4_0xa";
    /**
     * The second number can exceed 0xf; here 0x1c is 28, written without padding. String order
     * therefore differs from numeric order: "0x5_0x1c" sorts before "0x5_0x4" because '1' precedes
     * '4'.
     */
    public static final String STATUS_5_1C = "0x5_0x1c";
    public static final short TYPE_13 = 13;
    public static final String STATUS_B_7 = "0xb_0x7";
    public static final String STATUS_5_1B = "0x5_0x1b";
    public static final short TYPE_14 = 14;
    public static final String STATUS_21_1 = "0x21_0x1";
    public static final String STATUS_35_7 = "0x35_0x7";
    public static final short TYPE_15 = 15;
    public static final String STATUS_21_2 = "0x21_0x2";
    public static final String STATUS_35_5 = "0x35_0x5";
    public static final short TYPE_16 = 16;
    public static final String STATUS_21_3 = "0x21_0x3";
    public static final String STATUS_35_1 = "0x35_0x1";
    public static final short TYPE_18 = 18;
    public static final String STATUS_21_6 = "0x21_0x6";
    public static final String STATUS_21_E = "0x21_0xe";
    public static final short TYPE_20 = 20;
    public static final String STATUS_21_7 = "0x21_0x7";
    public static final String STATUS_5_19 = "0x5_0x19";
    public static final short TYPE_21 = 21;
    public static final String STATUS_21_4 = "0x21_0x4";
    public static final String STATUS_5_1A = "0x5_0x1a";
    public static final short TYPE_24 = 24;
    public static final String STATUS_21_5 = "0x21_0x5";
    public static final String STATUS_5_18 = "0x5_0x18";
    public static final short TYPE_25 = 25;
    public static final String STATUS_27_2 = "0x27_0x2";
    public static final String STATUS_5_17 = "0x5_0x17";
    public static final short TYPE_30 = 30;
    public static final String STATUS_27_4 = "0x27_0x4";
    public static final String STATUS_27_9 = "0x27_0x9";
    /**
     * TYPE_30_ALIAS has the same value as TYPE_30, so the two are interchangeable in comparisons.
     * A switch cannot list both as case labels, because Java rejects duplicate case constants.
     */
    public static final short TYPE_30_ALIAS = 30;
    public static final String STATUS_27_5 = "0x27_0x5";
    public static final String STATUS_27_8 = "0x27_0x8";
    /**
     * From here the TYPE_ values exceed 255, so narrowing them to a byte loses bits; 256 cast to
     * byte becomes 0.
     */
    public static final short TYPE_256 = 256;
    public static final String STATUS_27_6 = "0x27_0x6";
    public static final String STATUS_2C_2 = "0x2c_0x2";
    public static final short TYPE_257 = 257;
    public static final String STATUS_4_C = "0x4_0xc";
    public static final String STATUS_2C_1 = "0x2c_0x1";
    public static final short TYPE_258 = 258;
    public static final String STATUS_27_7 = "0x27_0x7";
    public static final String STATUS_5_13 = "0x5_0x13";
    public static final short TYPE_261 = 261;
    public static final String STATUS_9_6 = "0x9_0x6";
    public static final String STATUS_23_12 = "0x23_0x12";
    public static final short TYPE_263 = 263;
    public static final String STATUS_21_8 = "0x21_0x8";
    public static final String STATUS_2_19 = "0x2_0x19";
    public static final short TYPE_265 = 265;
    public static final String STATUS_21_9 = "0x21_0x9";
    public static final String STATUS_1D_2 = "0x1d_0x2";
    public static final short TYPE_272 = 272;
    public static final String STATUS_21_A = "0x21_0xa";
    public static final String STATUS_46_1 = "0x46_0x1";
    /**
     * COMMAND_ fields share the short type with TYPE_ fields, and some values coincide; for
     * example, COMMAND_2 and TYPE_2 are both 2, so a bare number cannot be mapped back to one
     * name.
     */
    public static final short COMMAND_2 = 2;
    public static final short TYPE_273 = 273;
    public static final String STATUS_21_B = "0x21_0xb";
    public static final String STATUS_46_2 = "0x46_0x2";
    public static final short COMMAND_3 = 3;
    public static final short TYPE_274 = 274;
    public static final String STATUS_21_C = "0x21_0xc";
    public static final String STATUS_44_1 = "0x44_0x1";
    public static final short COMMAND_4 = 4;
    public static final short TYPE_513 = 513;
    public static final String STATUS_21_D = "0x21_0xd";
    public static final String STATUS_45_2 = "0x45_0x2";
    public static final short COMMAND_5 = 5;
    public static final short TYPE_514 = 514;
    public static final String STATUS_36_1 = "0x36_0x1";
    public static final String STATUS_4_E = "0x4_0xe";
    public static final short COMMAND_7 = 7;
    public static final short TYPE_515 = 515;
    public static final String STATUS_2_20 = "0x2_0x20";
    public static final short COMMAND_9 = 9;
    public static final short TYPE_516 = 516;
    public static final String STATUS_5_1E = "0x5_0x1e";
    public static final short COMMAND_11 = 11;
    public static final short COMMAND_28 = 28;
    public static final String STATUS_1E_3 = "0x1e_0x3";
    /**
     * Like TYPE_256, this is 256, the first command value beyond one byte.
     */
    public static final short COMMAND_256 = 256;
    public static final short COMMAND_44 = 44;
    public static final String STATUS_1E_2 = "0x1e_0x2";
    public static final short COMMAND_14 = 14;
    public static final short COMMAND_70 = 70;
    public static final String STATUS_3_8 = "0x3_0x8";
    public static final short COMMAND_15 = 15;
    public static final short COMMAND_17 = 17;
    public static final String STATUS_40_1 = "0x40_0x1";
    public static final short COMMAND_16 = 16;
    public static final short COMMAND_19 = 19;
    public static final String STATUS_40_2 = "0x40_0x2";
    public static final short COMMAND_29 = 29;
    public static final short COMMAND_23 = 23;
    public static final String STATUS_40_3 = "0x40_0x3";
    public static final short COMMAND_33 = 33;
    public static final short COMMAND_26 = 26;
    public static final String STATUS_40_4 = "0x40_0x4";
    public static final short COMMAND_39 = 39;
    public static final short COMMAND_27 = 27;
    public static final String STATUS_43_1 = "0x43_0x1";
    /**
     * 28673 is 0x7001, the largest constant here and still under the short maximum of 32767; a
     * value above that would need an int field.
     */
    public static final short COMMAND_28673 = 28673;
    public static final short COMMAND_53 = 53;
    public static final String STATUS_21_F = "0x21_0xf";
    public static final short COMMAND_35 = 35;
    public static final short COMMAND_32 = 32;
    public static final String STATUS_21_10 = "0x21_0x10";
    public static final short COMMAND_41 = 41;
    public static final String STATUS_27_3 = "0x27_0x3";
    public static final String STATUS_21_11 = "0x21_0x11";
    public static final short COMMAND_54 = 54;
    public static final String STATUS_3_2 = "0x3_0x2";
    public static final String STATUS_21_12 = "0x21_0x12";
    public static final short COMMAND_64 = 64;
    public static final String STATUS_3_3 = "0x3_0x3";
    public static final String STATUS_21_15 = "0x21_0x15";
    public static final short COMMAND_67 = 67;
    public static final String STATUS_2_9 = "0x2_0x9";
    public static final String STATUS_21_13 = "0x21_0x13";
    public static final short COMMAND_68 = 68;
    public static final String STATUS_5_1 = "0x5_0x1";
    public static final String STATUS_21_14 = "0x21_0x14";
    public static final short COMMAND_69 = 69;
    public static final String STATUS_5_7 = "0x5_0x7";
    public static final String STATUS_E_1 = "0xe_0x1";
    /**
     * TYPE_1 to TYPE_4 are declared last, after the larger TYPE_ values. The TYPE_ numbers also
     * skip values such as 17, 19 and 22, so code must not assume they are consecutive.
     */
    public static final short TYPE_1 = 1;
    public static final String STATUS_5_4 = "0x5_0x4";
    public static final String STATUS_E_5 = "0xe_0x5";
    public static final short TYPE_2 = 2;
    public static final String STATUS_4_4 = "0x4_0x4";
    public static final String STATUS_5_11 = "0x5_0x11";
    public static final short TYPE_3 = 3;
    public static final String STATUS_4_5 = "0x4_0x5";
    public static final String STATUS_7_1 = "0x7_0x1";
    public static final short TYPE_4 = 4;
    public static final String STATUS_4_6 = "0x4_0x6";
    /**
     * == matches these codes only against literal or interned strings; a code built at runtime
     * matches only through equals.
     */
    public static final String STATUS_7_2 = "0x7_0x2";
}
