package com.android.volley;

import java.util.Map;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public interface Cache {

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        /** Until when the entry may be used without asking the server (ms since the epoch). */
        public long ttl;
        public Map<String, String> responseHeaders;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }
}
