package com.jd.push.oppo;

import com.jd.push.channel.UnavailableVendorChannel;

/**
 * Stand-in for the push SDK's OPPO vendor channel, loaded by name on a OPPO ROM; it reports itself unavailable.
 */
public class OppoChannel extends UnavailableVendorChannel {

    public OppoChannel() {
        super(9);
    }
}
