/*
 * Empty final class with no members or behavior here.
 */
package com.jd.fs.JDIDoga.FsUpgrade;

public final class EmptyMarker {

}
