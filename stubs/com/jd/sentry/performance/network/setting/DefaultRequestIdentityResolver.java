package com.jd.sentry.performance.network.setting;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class DefaultRequestIdentityResolver implements RequestIdentityResolver {
}
