/*
 * A class implementing SdkResultMarker that declares no members of its own.
 */
package com.dorsaza.upos.sdk.multipleAppPrinter;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class MultiAppPrinterManager implements SdkResultMarker {
}
