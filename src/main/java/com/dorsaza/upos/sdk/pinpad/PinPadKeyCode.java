/*
 * Empty class whose only content is the SdkResultMarker type.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class PinPadKeyCode implements SdkResultMarker {

}
