/*
 * Carries a successful response. modifyTime is the Last-Modified header, which JDMAHttpClient
 * passes as null when the header is missing.
 */
package com.weltetia.jdma.event;

/**
 * 请求成功的应答：内容及其修改时间(Last-Modified)
 */
public class EventData {

    private final String modifyTime;
    private final String content;

    public EventData(String modifyTime, String content) {
        this.modifyTime = modifyTime;
        this.content = content;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getContent() {
        return content;
    }
}
