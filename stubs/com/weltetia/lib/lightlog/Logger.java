// Stand-in for the maker's light log library (com.weltetia.lib.lightlog, an AAR): a logger that
// writes to Android's log under its tag, prefixed by its module, while its config is enabled.
// k(tag) and i(module) are the names its callers use.
package com.weltetia.lib.lightlog;

public class Logger {

    /** Switches shared by the loggers made from it. */
    public static class Config {
        public boolean enabled;
    }

    private final Config config;
    private String tag = "LightLog";
    private String module = "";

    public Logger(Config config) {
        this.config = config;
    }

    /** Sets the tag. */
    public Logger k(String tag) {
        this.tag = tag;
        return this;
    }

    /** Sets the module prefix. */
    public Logger i(String module) {
        this.module = module;
        return this;
    }

    public void log(String message) {
        if (config != null && config.enabled) {
            android.util.Log.d(tag, "[" + module + "] " + message);
        }
    }
}
