/*
 * Declares start and end report methods, each taking a map of string parameters.
 */
package com.weltetia.jdsdk.xdownloader.impl;

import java.util.Map;

public interface IPerfReporter {
    void reportStart(final Map<String, String> params);

    void reportEnd(final Map<String, String> params);
}
