package com.jd.sentry;

/**
 * The APM app id: the one configured, trimmed, or "" when none was.
 */
public class AppIdResolver {
    public static String resolve(String appId) {
        return appId == null ? "" : appId.trim();
    }
}
