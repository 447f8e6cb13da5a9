package com.dorsaza;

/**
 * Receives the master control's update states from MasterInterfaceHelper, with their message.
 */
public interface UpdateListener {

    void onUpdate(int state, String msg);
}
