/*
 * A final class with no members, so it supplies no constants.
 */
package com.jd.fs.androidutil.download;

public final class DownloadConstants {
}
