// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path.
package com.vivo.healthservice.kit.bean.dbOperation;

import com.vivo.healthservice.kit.bean.data.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records to add in one call. */
public class Insert {
    private final List<Record> records;

    private Insert(List<Record> records) {
        this.records = Collections.unmodifiableList(new ArrayList<>(records));
    }

    public List<Record> getRecords() {
        return records;
    }

    public static class Builder {
        private final List<Record> records = new ArrayList<>();

        public Builder addRecord(Record record) {
            records.add(record);
            return this;
        }

        public Builder addRecords(List<Record> list) {
            records.addAll(list);
            return this;
        }

        public Insert build() {
            return new Insert(records);
        }
    }
}
