/*
 * Declares an empty final class that has no fields or methods.
 */
package com.jd.fs.app.idoga.camera;

public final class CameraPlaceholder {
}
