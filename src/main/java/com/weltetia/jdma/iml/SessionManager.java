/*
 * Tracks one session: start stores the session number and resets the counter, so the first nextSeq
 * after it returns 1, and getMaSid gives that number as decimal text.
 */
package com.weltetia.jdma.iml;

/**
 * 会话：每次启动一个会话号，会话内的pv按序号递增
 */
public class SessionManager {

    private int openCount;
    private int seq;

    synchronized void start(int openCount) {
        this.openCount = openCount;
        seq = 0;
    }

    synchronized int nextSeq() {
        return ++seq;
    }

    public synchronized int getOpenCount() {
        return openCount;
    }

    public synchronized int getSeq() {
        return seq;
    }

    public String getMaSid() {
        return String.valueOf(getOpenCount());
    }
}
