/*
 * Declares a class implementing SdkResultMarker with no members of its own.
 */
package com.dorsaza.upos.sdk.logrecorder;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class LogRecordManange implements SdkResultMarker {
}
