package com.vivo.vcodeimpl.db.interf;

import java.util.List;

/**
 * One store of records, one table per module; BaseDao hands every call to it.
 */
public interface DbHelper<T extends DbRecord> {

    void insert(T record);

    void insertBatch(List<T> records);

    int delete(T record);

    int deleteBatch(String moduleId, List<T> records);

    void update(T record);

    List<T> query(String moduleId);

    void deleteByModule(String moduleId);

    void uploadIfNeeded(String moduleId);

    /**
     * Ends an upload round of the module that sent nothing or failed; the rows stay stored.
     */
    default void onUploadFail(String moduleId) {
    }

    default void onTableChange(String moduleId) {
    }
}
