/*
 * Base for login executors that hold an HTTP request, its two short business codes and a
 * DataWrapper chosen by the subclass. A subclass's execute stores the raw (status code, body) pair
 * in response, then calls parseBusinessResult, which decodes the body through the DataWrapper and
 * parses it into a (return code, LoginResponse) pair kept in result for getResult. mapErrorCode
 * turns network failures into negative codes.
 */
package jd.wjlogin_sdk.executor;

import android.util.Pair;

import java.io.IOException;

import jd.wjlogin_sdk.common.LoginReporter;
import jd.wjlogin_sdk.config.LoginLogger;
import jd.wjlogin_sdk.model.LoginResponse;
import jd.wjlogin_sdk.parser.ResponseParser;
import jd.wjlogin_sdk.request.HttpRequest;

abstract public class BaseLoginExecutor implements LoginExecutor {

    HttpRequest bizCode;

    Pair<Integer, byte[]> response;
    Pair<Byte, LoginResponse> result;
    short bizCode2;
    short bizSubCode;
    DataWrapper dataWrapper;

    public BaseLoginExecutor(HttpRequest bizCode, short bizCode2, short bizSubCode) {
        this.bizCode = bizCode;
        this.bizCode2 = bizCode2;
        this.bizSubCode = bizSubCode;
    }

    /**
     * 根据数据长度分类：null 返回 -1，不少于31字节返回 0，否则返回 1
     *
     * @param retByte
     * @return
     */
    private int classifyResponse(byte[] retByte) {
        if (retByte == null) {
            return -1;
        } else if (retByte.length >= 31) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public String getUrl() {
        return bizCode.getUrl();
    }


    @Override
    public Pair<Byte, LoginResponse> getResult() {
        return result;
    }

    /**
     * Requires response to be set first. Returns null, without assigning result, when decoding
     * yields null, when the data is under 31 bytes (also reported with code -89), or when anything
     * throws.
     */
    public Pair<Byte, LoginResponse> parseBusinessResult() {
        try {
            LoginLogger.debug("WJlogin BaseLoginServiceExecutor parseBusinessResult =", response.toString());

            byte[] retByte = unwrapData(new String(response.second), response.first);

            int errCode = classifyResponse(retByte);

            if (errCode == 0) {
                ResponseParser parser = new ResponseParser(retByte);
                byte retCode = parser.getHeader().getRetCode();
                LoginResponse loginResponse = parser.getResponse();
                result = new Pair<>(retCode, loginResponse);
                return result;
            } else if (errCode == 1) {
                LoginReporter.getInstance().handleHeaderByteBelow31(retByte);
                LoginReporter.getInstance().reportNewLoginResult((byte) -89, bizCode2, bizSubCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String decryptBody(byte[] response) {
        try {
            return dataWrapper.encryptBody(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] unwrapData(String s, int code) {
        byte[] retByte = dataWrapper.decryptData(s, code);
        return retByte;
    }


    /**
     * Returns -101 when the throwable's cause is an IOException and -100 for every other cause,
     * including none.
     */
    public int mapErrorCode(Throwable throwable) {
        if (throwable.getCause() instanceof IOException) {
            return -101;
        }
        return -100;
    }
}
