package com.dorsaza.upos.uservice;

import com.dorsaza.upos.uapi.device.beeper.Beeper;

/**
 * Stand-in for the terminal's beeper (a host device): it keeps the last mode it was asked to beep.
 */
public class StandInBeeper extends Beeper.Stub {
    private int lastMode = -1;

    public synchronized int getLastMode() {
        return lastMode;
    }

    @Override
    public synchronized void setMode(int mode) {
        lastMode = mode;
    }
}
