package com.weltetia.sdk.talos.inner;

/**
 * A job for the log writer: a record to append to its day's file.
 */
public class LogEntry {

    public enum Type {
        WRITE
    }

    public Type type;
    public LogRecordInfo record;
}
