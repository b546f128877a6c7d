/*
 * Holds the single shared helper whose activityStack the lifecycle callback maintains.
 */
package com.android.vivo.tws.caltavo.manager;

import alert.BluetoothAccountHelper;

public abstract class ActivityStackHolder {
    public static final BluetoothAccountHelper cache = new BluetoothAccountHelper(16, false);
}
