// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path.
package com.vivo.healthservice.kit.bean.data;

import com.vivo.healthservice.kit.bean.DataCollector;

import java.util.HashMap;
import java.util.Map;

/** One measurement: its data type, time span, source device and field values by field name. */
public class Record {
    private String dataTypeName;
    private long startTime;
    private long endTime;
    private String devDataId;
    private DeviceInfo deviceInfo;
    private Map<String, Value> values = new HashMap<>();

    public String getDataTypeName() {
        return dataTypeName;
    }

    public void setDataTypeName(String dataTypeName) {
        this.dataTypeName = dataTypeName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getDevDataId() {
        return devDataId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public Map<String, Value> getValues() {
        return values;
    }

    public void setValues(Map<String, Value> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "Record{dataTypeName=" + dataTypeName + ", startTime=" + startTime + ", endTime=" + endTime
                + ", devDataId=" + devDataId + ", values=" + values + "}";
    }

    public static class Builder {
        private final Record record = new Record();

        public Builder(DataCollector dataCollector) {
            if (dataCollector.getDataType() != null) {
                record.dataTypeName = dataCollector.getDataType().getName();
            }
            record.deviceInfo = dataCollector.getDeviceInfo();
        }

        public Builder setStartTime(long startTime) {
            record.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            record.endTime = endTime;
            return this;
        }

        public Builder setFieldValue(Fields.Field field, float value) {
            Value v = new Value();
            v.setFloatValue(value);
            record.values.put(field.getName(), v);
            return this;
        }

        public Builder setFieldValue(Fields.Field field, int value) {
            Value v = new Value();
            v.setIntValue(value);
            record.values.put(field.getName(), v);
            return this;
        }

        public Builder setDevDataId(String devDataId) {
            record.devDataId = devDataId;
            return this;
        }

        public Record build() {
            return record;
        }
    }
}
