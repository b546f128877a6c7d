/*
 * Passes a typed record store's operations to a helper made by the subclass. Every call goes
 * through getHelper, so the helper is built on first use and shared by all later calls.
 */
package com.vivo.vcodeimpl.db.interf;

import java.util.List;

/**
 * Entry point of one kind of record. The store behind it is built by createHelper on first use.
 */
public abstract class BaseDao<T extends DbRecord> {
    private volatile DbHelper<T> helper;

    public abstract DbHelper<T> createHelper();

    protected DbHelper<T> getHelper() {
        // This is double-checked under the instance lock with a volatile field, so createHelper
        // runs at most once even when threads race on first use.
        if (helper == null) {
            synchronized (this) {
                if (helper == null) {
                    helper = createHelper();
                }
            }
        }
        return helper;
    }

    public void insert(T record) {
        getHelper().insert(record);
    }

    public void insertAll(List<T> records) {
        getHelper().insertBatch(records);
    }

    public int delete(T record) {
        return getHelper().delete(record);
    }

    public int deleteAll(String moduleId, List<T> records) {
        return getHelper().deleteBatch(moduleId, records);
    }

    public void update(T record) {
        getHelper().update(record);
    }

    public List<T> queryByModule(String moduleId) {
        return getHelper().query(moduleId);
    }

    public void deleteByModule(String moduleId) {
        getHelper().deleteByModule(moduleId);
    }

    public void uploadIfNeeded(String moduleId) {
        getHelper().uploadIfNeeded(moduleId);
    }

    /**
     * Nothing happens here unless the helper overrides DbHelper's empty default.
     */
    public void onUploadFail(String moduleId) {
        getHelper().onUploadFail(moduleId);
    }
}
