/*
 * Wraps one connection property for Gson under "propertyJson". IConnectionProperty carries the
 * shared property and propertyName keys. The three subclasses add an option string, an upgrade
 * code, or battery and wear fields.
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;

import toolbar.MessageBuilder;

public class ConnectionPropertyBean {

    @SerializedName("propertyJson")
    private IConnectionProperty mConnectionProperty;

    /**
     * Abstract, so only a subclass can be instantiated; holders elsewhere declare this type to
     * accept any of them.
     */
    public static abstract class IConnectionProperty {

        @SerializedName("property")
        public String property;

        @SerializedName("propertyName")
        public String propertyName;
    }

    public static class OptionProperty extends IConnectionProperty {

        @SerializedName("option")
        public String option;
    }

    public static class UpgradeProperty extends IConnectionProperty {

        /**
         * Starts at 1, and keeps that value when the JSON has no "code" key.
         */
        @SerializedName("code")
        public int code = 1;
        /**
         * Transient, so Gson neither writes nor reads it; toString shows it, but it never reaches
         * JSON.
         */
        public transient long codeUpdateTime;

        @Override
        public String toString() {
            return MessageBuilder.appendWithSuffix(new StringBuilder("UpgradeProperty{code=").append(this.code)
                    .append(", codeUpdateTime="), this.codeUpdateTime, '}');
        }
    }

    public static class BatteryProperty extends IConnectionProperty {

        @SerializedName("chargingState")
        public int chargingState;

        @SerializedName("earphoneType")
        public int earphoneType;

        @SerializedName("headsetAll")
        public int headsetAll;

        @SerializedName("headsetBox")
        public int headsetBox;

        @SerializedName("headsetLeft")
        public int headsetLeft;

        @SerializedName("headsetRight")
        public int headsetRight;

        @SerializedName("iconResId")
        public int iconResId;
        /**
         * Transient and preset to -1, so it never appears in JSON and stays -1 until code assigns
         * it.
         */
        public transient int wearMonitorSwitch = -1;

        @SerializedName("wearType")
        public int wearType = -1;
    }

    public ConnectionPropertyBean(IConnectionProperty iConnectionProperty) {
        this.mConnectionProperty = iConnectionProperty;
    }
}
