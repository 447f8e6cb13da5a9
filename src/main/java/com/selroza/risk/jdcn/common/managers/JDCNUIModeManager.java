/*
 * Holds a single mutable integer UI mode, which starts at 0.
 */
package com.selroza.risk.jdcn.common.managers;

/**
 * ui模式选择
 *
 */
public final class JDCNUIModeManager {

    public int mode = 0;

}
