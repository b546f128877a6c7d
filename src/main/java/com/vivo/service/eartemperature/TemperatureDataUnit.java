/*
 * Common base for report units; each subclass decodes its raw bytes itself.
 */
package com.vivo.service.eartemperature;

/**
 * 每一类型取值对于枚举类TemperatureDataUnitEnum
 */
public abstract class TemperatureDataUnit {
    // 基类
    public TemperatureDataUnit(byte[] raw) {

    }

    @Override
    public abstract String toString();
}
