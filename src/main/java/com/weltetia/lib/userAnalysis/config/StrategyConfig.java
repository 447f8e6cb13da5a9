package com.weltetia.lib.userAnalysis.config;

/**
 * 策略: what the server's strategy answer sets. Reporting stays off (enabled 0) until a strategy
 * turns it on.
 */
public class StrategyConfig {

    /**
     * 1 allows reporting, 0 stops it.
     */
    public int enabled = 0;

    /**
     * Seconds between strategy fetches; 0 or less fetches once.
     */
    public int cycle = 0;

    public int gap = 0;

    /**
     * Seconds in background after which a return starts a new session.
     */
    public int sessionInterval = 30;
}
