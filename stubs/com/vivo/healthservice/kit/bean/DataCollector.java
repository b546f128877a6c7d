// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path.
package com.vivo.healthservice.kit.bean;

import com.vivo.healthservice.kit.bean.data.DataType;
import com.vivo.healthservice.kit.bean.data.DeviceInfo;

/** Where records come from: their data type and the device that measured them. */
public class DataCollector {
    private final DataType dataType;
    private final DeviceInfo deviceInfo;

    private DataCollector(Builder builder) {
        this.dataType = builder.dataType;
        this.deviceInfo = builder.deviceInfo;
    }

    public DataType getDataType() {
        return dataType;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static class Builder {
        private DataType dataType;
        private DeviceInfo deviceInfo;

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public DataCollector build() {
            return new DataCollector(this);
        }
    }
}
