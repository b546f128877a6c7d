// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path. Records are kept in memory; a query returns the stored
// records of its data type and device whose start time lies in its range, sorted as asked.
package com.vivo.healthservice.kit;

import com.vivo.healthservice.kit.bean.data.Record;
import com.vivo.healthservice.kit.bean.dbOperation.Insert;
import com.vivo.healthservice.kit.bean.dbOperation.Query;
import com.vivo.healthservice.kit.bean.dbOperation.QuerySortOrder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RecordController {
    private final PermissionController permissionController;
    private final List<Record> records = new ArrayList<>();

    RecordController(PermissionController permissionController) {
        this.permissionController = permissionController;
    }

    public void insert(Insert insert, OnCallback<Void> callback) {
        if (permissionController.isLogin() != 1) {
            callback.onCallResult(new CallResult<Void>(CallResult.CODE_NOT_LOGIN, "not login", null));
            return;
        }
        for (Record record : insert.getRecords()) {
            if (permissionController.userPermission(record.getDataTypeName()) <= 0) {
                callback.onCallResult(new CallResult<Void>(CallResult.CODE_PERMISSION_NOT_MATCH,
                        "no permission for " + record.getDataTypeName(), null));
                return;
            }
        }
        synchronized (records) {
            records.addAll(insert.getRecords());
        }
        callback.onCallResult(new CallResult<Void>(CallResult.CODE_SUCCESS, "success", null));
    }

    public void query(Query query, OnCallback<List<Record>> callback) {
        if (permissionController.isLogin() != 1) {
            callback.onCallResult(new CallResult<List<Record>>(CallResult.CODE_NOT_LOGIN, "not login", null));
            return;
        }
        String typeName = query.getDataType().getName();
        if (permissionController.userPermission(typeName) <= 0) {
            callback.onCallResult(new CallResult<List<Record>>(CallResult.CODE_PERMISSION_NOT_MATCH,
                    "no permission for " + typeName, null));
            return;
        }
        List<Record> result = new ArrayList<>();
        synchronized (records) {
            for (Record record : records) {
                if (!typeName.equals(record.getDataTypeName())
                        || record.getStartTime() < query.getStartTime()
                        || record.getStartTime() > query.getEndTime()) {
                    continue;
                }
                if (query.getDeviceInfo() != null && record.getDeviceInfo() != null
                        && !query.getDeviceInfo().getDeviceId().equals(record.getDeviceInfo().getDeviceId())) {
                    continue;
                }
                result.add(record);
            }
        }
        QuerySortOrder order = query.getSortOrder();
        if (order != null) {
            // orderType 1 sorts by start time, any other by end time.
            Comparator<Record> comparator = order.orderType == 1
                    ? Comparator.comparingLong(Record::getStartTime)
                    : Comparator.comparingLong(Record::getEndTime);
            result.sort(order.ascending ? comparator : comparator.reversed());
        }
        callback.onCallResult(new CallResult<>(CallResult.CODE_SUCCESS, "success", result));
    }
}
