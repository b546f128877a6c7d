/*
 * Enumerates two temperature modes, AVERAGE and RANGE, with no attached behaviour.
 */
package com.vivo.tws.settings.temperature;

public enum TemConstant$TemMode {
        AVERAGE,
        RANGE
    }
