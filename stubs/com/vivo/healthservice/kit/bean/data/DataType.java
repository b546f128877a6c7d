// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path.
package com.vivo.healthservice.kit.bean.data;

/** A kind of health data, known to the service by its name. */
public class DataType {
    public static final DataType BODY_TEMPERATURE = new DataType("body_temperature");

    private final String name;

    public DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
