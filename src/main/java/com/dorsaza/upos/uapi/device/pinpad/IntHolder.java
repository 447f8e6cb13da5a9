package com.dorsaza.upos.uapi.device.pinpad;

/**
 * Reference holder for int.
 *
 */
public class IntHolder {
    /**
     * The Value.
     */
    public int value;

    /**
     * Instantiates a new Int holder.
     *
     * @param initValue the init value
     */
    public IntHolder(int initValue) {
        this.value = initValue;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public int getValue() {
        // Reads the public field, so direct writes to value are seen here.
        return value;
    }
}
