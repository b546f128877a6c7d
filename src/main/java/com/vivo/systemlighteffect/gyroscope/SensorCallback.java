package com.vivo.systemlighteffect.gyroscope;

import com.vivo.systemlighteffect.gyroscope.bean.SensorData;

/**
 * Receives each new attitude, and a reset once the phone held still after moving.
 */
public interface SensorCallback {
    void onSensorChanged(SensorData data);

    void onReset();
}
