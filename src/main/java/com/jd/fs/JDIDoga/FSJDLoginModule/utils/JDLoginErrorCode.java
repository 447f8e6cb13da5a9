/*
 * Holds the integer codes that JdLoginUtil puts into the "code" field sent to JS. SUCCESS is 0,
 * and each failure code is negative, named by its absolute value and grouped by hundreds.
 */
package com.jd.fs.JDIDoga.FSJDLoginModule.utils;

public class JDLoginErrorCode {
    public static final Integer SUCCESS = 0;
    /**
     * -1 and -2 are the defaults JdLoginUtil uses for SDK onError and onFail results when a caller
     * supplies no flow-specific code.
     */
    public static final Integer ERROR_1 = -1;
    public static final Integer ERROR_2 = -2;


    /**
     * These fields are boxed Integers, so compare them with equals. Values outside the small
     * cached range, such as -1000, are distinct objects from an equal Integer created elsewhere.
     */
    public static final Integer ERROR_1000 = -1000;
    public static final Integer ERROR_1001 = -1001;
    public static final Integer ERROR_1009 = -1009;
    public static final Integer ERROR_1002 = -1002;
    public static final Integer ERROR_1003 = -1003;
    public static final Integer ERROR_1004 = -1004;
    public static final Integer ERROR_1005 = -1005;
    public static final Integer ERROR_1006 = -1006;
    public static final Integer ERROR_1007 = -1007;
    public static final Integer ERROR_1008 = -1008;

    public static final Integer ERROR_1070 = -1070;
    public static final Integer ERROR_1071 = -1071;
    public static final Integer ERROR_1087 = -1087;
    public static final Integer ERROR_1089 = -1089;
    public static final Integer ERROR_1090 = -1090;
    public static final Integer ERROR_1091 = -1091;
    public static final Integer ERROR_1092 = -1092;
    public static final Integer ERROR_1093 = -1093;
    public static final Integer ERROR_1094 = -1094;
    public static final Integer ERROR_1095 = -1095;
    public static final Integer ERROR_1096 = -1096;
    public static final Integer ERROR_1097 = -1097;
    public static final Integer ERROR_1098 = -1098;
    public static final Integer ERROR_1099 = -1099;
    public static final Integer ERROR_1100 = -1100;
    public static final Integer ERROR_1101 = -1101;

    public static final Integer ERROR_1201 = -1201;
    public static final Integer ERROR_1202 = -1202;

    public static final Integer ERROR_1300 = -1300;
    public static final Integer ERROR_1301 = -1301;

    public static final Integer ERROR_1401 = -1401;
    public static final Integer ERROR_1402 = -1402;
    public static final Integer ERROR_1403 = -1403;
    public static final Integer ERROR_1404 = -1404;
    public static final Integer ERROR_1405 = -1405;

    /**
     * Named codes: a failure outside the SDK callbacks takes its flow's code, risk login and the
     * JD app hand-off take the free numbers of their groups.
     */
    public static final Integer REGISTER_WITHOUT_PASSWORD_FAILED = ERROR_1201;
    /**
     * Each alias refers to the same object as its group constant, so RISK_LOGIN_FAIL and
     * ERROR_1100 both send -1100.
     */
    public static final Integer SET_PASSWORD_FAILED = ERROR_1094;
    public static final Integer RISK_LOGIN_FAIL = ERROR_1100;
    public static final Integer RISK_LOGIN_ERROR = ERROR_1101;
    public static final Integer AUTHORIZATION_CANCELLED = ERROR_1405;
}
