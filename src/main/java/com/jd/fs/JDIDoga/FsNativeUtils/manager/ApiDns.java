/*
 * Resolves host names for the shared OkHttp client. When FsOkHttpManager.dnsIp is empty, each host
 * is resolved normally and cut down to its first IPv4 address. When dnsIp is set, every host name
 * maps to that one address, whatever name was asked for.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.manager;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

class ApiDns implements Dns {

    public ApiDns() {
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        } else {
            try {
                List<InetAddress> inetAddresses = new ArrayList<>();
                // Read again on every lookup, so changing the static value redirects later
                // connections without rebuilding the client.
                String dnsIpTemp = FsOkHttpManager.dnsIp;
                if (TextUtils.isEmpty(dnsIpTemp)) {
                    // Only the first IPv4 address is used
                    for (InetAddress address : InetAddress.getAllByName(hostname)) {
                        if (address instanceof Inet4Address) {
                            // The list ends up with at most one entry; a host with only IPv6
                            // addresses yields an empty list, which OkHttp then reports as an
                            // unknown host.
                            inetAddresses.add(0, address);
                            break;
                        }
                    }
                } else {
                    // The hostname argument is not used here; a literal IP in dnsIp is parsed
                    // without a network query.
                    inetAddresses.add(InetAddress.getByName(dnsIpTemp));
                }
                return inetAddresses;
            } catch (NullPointerException e) {
                UnknownHostException out = new UnknownHostException("Broken system behaviour");
                out.initCause(e);
                throw out;
            }
        }
    }
}
