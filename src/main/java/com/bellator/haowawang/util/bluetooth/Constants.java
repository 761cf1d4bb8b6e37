/*
 * Holds the integer message codes and string key names the Bluetooth code shares; as interface
 * fields they are implicitly public, static and final.
 */
package com.bellator.haowawang.util.bluetooth;

public interface Constants {

    // Message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    public static final String CONNECTION_LOST = "connection_lost";
    public static final String ERROR_TYPE = "error_type";
}
