// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path.
package com.vivo.healthservice.kit.bean.dbOperation;

import com.vivo.healthservice.kit.bean.data.DataType;
import com.vivo.healthservice.kit.bean.data.DeviceInfo;

/** Asks for the records of one data type whose start time lies in [startTime, endTime]. */
public class Query {
    private final DataType dataType;
    private final long startTime;
    private final long endTime;
    private final DeviceInfo deviceInfo;
    private QuerySortOrder sortOrder;

    private Query(Builder builder) {
        this.dataType = builder.dataType;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.deviceInfo = builder.deviceInfo;
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public QuerySortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(QuerySortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public static class Builder {
        private final DataType dataType;
        private long startTime;
        private long endTime = Long.MAX_VALUE;
        private DeviceInfo deviceInfo;

        public Builder(DataType dataType) {
            this.dataType = dataType;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Query build() {
            return new Query(this);
        }
    }
}
