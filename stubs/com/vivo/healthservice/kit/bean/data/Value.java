// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path.
package com.vivo.healthservice.kit.bean.data;

/** One field value of a record: a Float or an Integer, null while unset. */
public class Value {
    private Object value;

    public void setFloatValue(float value) {
        this.value = value;
    }

    public void setIntValue(int value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
