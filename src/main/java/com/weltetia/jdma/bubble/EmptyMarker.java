/*
 * A final class that has no members and cannot be subclassed.
 */
package com.weltetia.jdma.bubble;

public final class EmptyMarker {
}
