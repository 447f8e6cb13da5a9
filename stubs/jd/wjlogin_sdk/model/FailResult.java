// Stand-in for the JD login SDK (wjlogin) result model: the service answered and refused, with the
// reply code byte, a message, and the reply's string/int values and risk jump when it has them.
package jd.wjlogin_sdk.model;

public class FailResult {
    private final byte replyCode;
    private final String message;
    private String strVal;
    private int intVal;
    private JumpResult jumpResult;

    public FailResult(byte replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public byte getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }

    public String getStrVal() {
        return strVal;
    }

    public void setStrVal(String strVal) {
        this.strVal = strVal;
    }

    public int getIntVal() {
        return intVal;
    }

    public void setIntVal(int intVal) {
        this.intVal = intVal;
    }

    public JumpResult getJumpResult() {
        return jumpResult;
    }

    public void setJumpResult(JumpResult jumpResult) {
        this.jumpResult = jumpResult;
    }
}
