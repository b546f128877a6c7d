/*
 * Runs a batch of query actions and concatenates the entity lists they return into one list. The
 * constructor is private, so instances come from the two factories. Each factory returns an
 * anonymous subclass whose match accepts only the id of its own table's query, whereas the base
 * match accepts both ids.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.QueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.entity.TableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

/**
 * Query批量处理器
 */
public class QueryActionProcessor<QA extends QueryAction, TE extends TableEntity> extends AbstractBatchActionProcessor<QueryActionProcessor, QA, ArrayList<TE>, ArrayList<TE>> {

    private static final String TAG = "QueryActionProcessor";

    private QueryActionProcessor(int actionId) {
        super(actionId);
        this.mBatchResult = new ArrayList<>();
    }

    public static QueryActionProcessor<NotificationTableQueryAction, NotificationTableEntity> createNotification(int actionId) {
        // The explicit type arguments fix QA and TE to the notification query action and entity
        // types for this instance.
        return new QueryActionProcessor<NotificationTableQueryAction, NotificationTableEntity>(actionId) {
            @Override
            public boolean match(int actionId) {
                return actionId == 3002;
            }
        };
    }

    public static QueryActionProcessor<RegisterTableQueryAction, RegisterTableEntity> createRegister(int actionId) {
        return new QueryActionProcessor<RegisterTableQueryAction, RegisterTableEntity>(actionId) {
            @Override
            public boolean match(int actionId) {
                return actionId == 3001;
            }
        };
    }

    @Override
    public boolean match(int actionId) {
        return actionId == 3001 || actionId == 3002;
    }

    @Override
    public String toString() {
        return "QueryActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }

    @Override
    public void combineResult(ArrayList<TE> tableEntities) {
        LogUtils.d(TAG, "combineResult tableEntities=" + tableEntities);
        // Null or empty lists are skipped; otherwise entities are appended in action order with no
        // removal of duplicates, so a row returned by two queries appears twice.
        if (tableEntities == null || tableEntities.size() == 0) {
            return;
        }
        mBatchResult.addAll(tableEntities);
    }
}
