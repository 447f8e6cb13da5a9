/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.weltetia.jdma.device;

public final class EmptyPlaceholder {}
