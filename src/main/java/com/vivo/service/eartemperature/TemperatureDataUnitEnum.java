/*
 * Maps each data-unit type code to the class that parses it and its byte size; NULL, with type and
 * size -1, marks an unknown code.
 */
package com.vivo.service.eartemperature;

/**
 * 包单元type值和类VALUE定义
 */
public enum TemperatureDataUnitEnum {
    NULL(null, -1, -1),
    UNIT0(TemperatureDataStableUnit.class, 0, 6),
    UNIT1(TemperatureDataTestUnit.class, 1, 16),
    UNIT2(TimeToWait.class, TimeToWait.TYPE, TimeToWait.SIZE),
    UNIT3(TemperatureDataErrorUnit.class, 3, 16);

    private static TemperatureDataUnitEnum[] VALUES = TemperatureDataUnitEnum.values();
    int mType;
    int mSize;
    Class mClazz;

    TemperatureDataUnitEnum(Class clazz, int type, int size) {
        this.mClazz = clazz;
        this.mType = type;
        this.mSize = size;
    }

    /**
     * Returns the first constant in declaration order whose type matches, falling back to NULL;
     * e.g. type 2 gives UNIT2.
     */
    public static TemperatureDataUnitEnum indexOfType(int type) {
        for (TemperatureDataUnitEnum value : VALUES) {
            if (value.mType == type) {
                return value;
            }
        }
        return NULL;
    }
}
