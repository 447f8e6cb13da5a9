package com.jd.push.flyme;

import com.jd.push.channel.UnavailableVendorChannel;

/**
 * Stand-in for the push SDK's 魅族 vendor channel, loaded by name on a 魅族 ROM; it reports itself unavailable.
 */
public class FlymeChannel extends UnavailableVendorChannel {

    public FlymeChannel() {
        super(4);
    }
}
