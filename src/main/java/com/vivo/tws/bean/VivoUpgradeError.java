/*
 * Numbered upgrade error codes 0 to 11, grouped as int constants inside the Type annotation type,
 * which makes them implicitly public, static and final.
 */
package com.vivo.tws.bean;

public class VivoUpgradeError {
    public @interface Type {
        int UNKNOWN_ERROR = 0;
        int NO_FILE = 1;
        int RECEIVED_ERROR_FROM_BOARD = 2;
        int WRONG_DATA_PARAMETER = 3;
        int CONNECTION_FAILED = 4;
        int BATTERY_LOW = 5;
        int HOST_BATTERY_LOW = 6;
        int IN_CALLING_ERROR = 7;
        int HOST_DEVICE_BATTERY_LOW = 8;
        int GAIA_DUAL_LINK_REJECT = 9;
        int ERROR_LOADER_ERROR = 10;
        int EAR_BASE_STATE_ERROR = 11;
    }
}
