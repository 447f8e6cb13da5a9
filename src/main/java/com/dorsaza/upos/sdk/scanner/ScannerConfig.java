package com.dorsaza.upos.sdk.scanner;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * Configuration of the scanner.
 */
public class ScannerConfig implements SdkResultMarker {
}
