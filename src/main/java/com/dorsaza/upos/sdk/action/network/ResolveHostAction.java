/*
 * Resolves a host name to a textual IP address with InetAddress.getByName, locally and without the
 * device service.
 */
package com.dorsaza.upos.sdk.action.network;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ResolveHostAction extends Action {

    public String hostName;

    public ResolveHostAction(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            result = InetAddress.getByName(hostName).getHostAddress();
        } catch (UnknownHostException e) {
            result = null;
        }
    }
}
