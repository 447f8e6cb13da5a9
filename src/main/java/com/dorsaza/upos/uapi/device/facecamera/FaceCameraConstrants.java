/*
 * Empty class that implements SdkResultMarker and adds no members.
 */
package com.dorsaza.upos.uapi.device.facecamera;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class FaceCameraConstrants implements SdkResultMarker {}
