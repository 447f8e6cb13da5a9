package com.jd.android.sdk.coreinfo;

/**
 * Stand-in for the core-info SDK's gate on privacy-sensitive system calls. The stand-in base info
 * reads those facts from Android directly, behind the privacy check, so this holds nothing.
 */
public class SensitiveApiImpl {
}
