/*
 * Host hook that tells whether HTTP DNS is enabled and maps a host to an IP.
 */
package com.weltetia.jdma.minterface;

/**
 * 宿主提供的HttpDNS服务
 */
public interface HttpDns {
    boolean isHttpDnsEnabled();

    String getIpByHost(String host);
}
