package org.apache.cordova;

import android.app.Activity;

/**
 * Stand-in for Apache Cordova's CordovaInterface (Cordova-Android 3.x and later, an AAR): what a
 * plugin asks of its host. Only the member the tree calls: the host activity.
 */
public interface CordovaInterface {

    Activity getActivity();
}
