// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path.
package com.vivo.healthservice.kit.bean.data;

/** The device that measured a record. */
public class DeviceInfo {
    private final String deviceId;
    private final String deviceName;
    private final String deviceModel;
    private final String deviceManufacturer;
    private final int deviceType;

    private DeviceInfo(Builder builder) {
        this.deviceId = builder.deviceId;
        this.deviceName = builder.deviceName;
        this.deviceModel = builder.deviceModel;
        this.deviceManufacturer = builder.deviceManufacturer;
        this.deviceType = builder.deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        return "DeviceInfo{deviceId=" + deviceId + ", deviceName=" + deviceName + ", deviceModel=" + deviceModel
                + ", deviceManufacturer=" + deviceManufacturer + ", deviceType=" + deviceType + "}";
    }

    public static class Builder {
        private final String deviceId;
        private String deviceName;
        private String deviceModel;
        private String deviceManufacturer;
        private int deviceType;

        public Builder(String deviceId) {
            this.deviceId = deviceId;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder setDeviceManufacturer(String deviceManufacturer) {
            this.deviceManufacturer = deviceManufacturer;
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }
}
