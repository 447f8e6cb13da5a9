/*
 * Checked exception that carries nothing beyond Exception and is tagged with SdkResultMarker.
 */
package com.dorsaza.upos.sdk.exception;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class SdkException
		extends Exception
		implements SdkResultMarker {
}
