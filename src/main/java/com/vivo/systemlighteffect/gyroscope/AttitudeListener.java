/*
 * Callback receiving attitude and angle arrays, a timestamp and state.
 */
package com.vivo.systemlighteffect.gyroscope;

import annotation2.Keep;

@Keep
interface AttitudeListener {
    @Keep
    void onAttitudeUpdate(float[] attitude, float[] angles, long timestamp, int state);
}
