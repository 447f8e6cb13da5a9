/*
 * Keeps one shared instance that holds an HttpDns service, an enabled flag and a failure counter,
 * so callers can resolve hosts through the service and stop after more than four recorded
 * failures.
 */
package com.weltetia.jdma.dns;

import com.weltetia.jdma.minterface.HttpDns;

public class HttpDnsManager {
    private static HttpDnsManager instance;
    private volatile int failCount = 0;
    private HttpDns dnsService;
    private boolean enabled = false;

    public static HttpDnsManager getInstance() {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                }
            }
        }
        return instance;
    }

    public void setHttpDns(HttpDns httpDns) {
        this.dnsService = httpDns;
        // Enabled only when a non-null service reports itself enabled; passing null turns it off.
        this.enabled = dnsService != null && dnsService.isHttpDnsEnabled();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void resetFailCount() {
        failCount = 0;
    }

    public boolean isTooManyFailures() {
        // Counts 0 to 4 give false and 5 gives true; resetFailCount starts the count again.
        return failCount > 4;
    }

    public String getIp(String host) {
        return dnsService != null ? dnsService.getIpByHost(host) : null;
    }

    public void recordFailure() {
        failCount++;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
