/*
 * Empty class whose only trait is that it implements SdkResultMarker.
 */
package com.dorsaza.upos.sdk.facecamera;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class FaceCameraManager implements SdkResultMarker{
}
