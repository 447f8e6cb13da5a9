package com.weltetia.sdk.oklog.strategy;

/**
 * Stand-in for OKLog's log strategy: "alc" (upload switch, "1" on) and "level" (the lowest level
 * reported, a letter of v/d/i/w/e), parsed into on and minLevel.
 */
public class LogStrategyParam {
    public String alc = "";
    public String level = "";

    public boolean on;
    public int minLevel = android.util.Log.ERROR;

    public void parseParams() {
        on = "1".equals(alc);
        int index = "vdiwe".indexOf(level == null || level.isEmpty() ? 'e' : Character.toLowerCase(level.charAt(0)));
        minLevel = index < 0 ? android.util.Log.ERROR : android.util.Log.VERBOSE + index;
    }
}
