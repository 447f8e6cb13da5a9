package com.jd.sentry.util;

import java.util.UUID;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on: a unique id for a
 * trace (a random UUID).
 */
public class IdUtil {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
