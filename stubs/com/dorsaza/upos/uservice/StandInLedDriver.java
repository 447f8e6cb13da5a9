package com.dorsaza.upos.uservice;

import com.dorsaza.upos.uapi.device.led.LEDDriver;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the terminal's LEDs (a host device): it keeps which LEDs are on.
 */
public class StandInLedDriver extends LEDDriver.Stub {
    private final Set<Integer> on = new HashSet<>();

    public synchronized boolean isOn(int led) {
        return on.contains(led);
    }

    @Override
    public synchronized void setLed(int led, boolean turnOn) {
        if (turnOn) {
            on.add(led);
        } else {
            on.remove(led);
        }
    }
}
