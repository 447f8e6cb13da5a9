package com.jd.push.vivo;

import com.jd.push.channel.UnavailableVendorChannel;

/**
 * Stand-in for the push SDK's VIVO vendor channel, loaded by name on a VIVO ROM; it reports itself unavailable.
 */
public class VivoChannel extends UnavailableVendorChannel {

    public VivoChannel() {
        super(8);
    }
}
