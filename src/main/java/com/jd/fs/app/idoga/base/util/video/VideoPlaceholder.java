/*
 * Declares an empty final class with no fields or methods.
 */
package com.jd.fs.app.idoga.base.util.video;

public final class VideoPlaceholder {
}
