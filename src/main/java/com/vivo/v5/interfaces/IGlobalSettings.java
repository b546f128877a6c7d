/*
 * Named global settings store with typed setters and getters for boolean, int, float and string
 * values, plus a setter for a string map.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

import java.util.Map;

@Keep
public interface IGlobalSettings {

    @RandomConfig(value = 0)
    void setBoolValue(String item, boolean value);

    @RandomConfig(value = 0)
    boolean getBoolValue(String item);

    @RandomConfig(value = 0)
    void setIntValue(String item, int value);

    @RandomConfig(value = 0)
    int getIntValue(String item);

    /**
     * Overload that takes a default value for an int item.
     */
    @RandomConfig(value = 0)
    int getIntValue(String item, int def);

    @RandomConfig(value = 0)
    void setFloatValue(String item, float value);

    @RandomConfig(value = 0)
    float getFloatValue(String item);

    @RandomConfig(value = 0)
    void setStringValue(String item, String value);

    @RandomConfig(value = 0)
    String getStringValue(String item);

    /**
     * The only map-typed setting here, and it has no getter.
     */
    @RandomConfig(value = 0)
    void setStringMapValue(String item, Map<String, String> value);

}
