// Stand-in for the JD login SDK (wjlogin) result model: a success carrying a string or an int.
package jd.wjlogin_sdk.model;

public class SuccessResult {
    private final String strVal;
    private final int intVal;

    public SuccessResult(String strVal, int intVal) {
        this.strVal = strVal;
        this.intVal = intVal;
    }

    public String getStrVal() {
        return strVal;
    }

    public int getIntVal() {
        return intVal;
    }
}
