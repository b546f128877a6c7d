/*
 * Enumerates four chart modes: DAY, WEEK, MONTH and YEAR.
 */
package com.vivo.tws.settings.temperature;

public enum TemConstant$ChartMode {
        DAY,
        WEEK,
        MONTH,
        YEAR
    }
