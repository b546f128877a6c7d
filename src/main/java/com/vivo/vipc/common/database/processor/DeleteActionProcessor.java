/*
 * Runs a batch of delete actions and sums the counts they return into one Integer total that
 * starts from 0.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.delete.DeleteAction;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 删除批量处理器
 */
public class DeleteActionProcessor<DA extends DeleteAction> extends AbstractBatchActionProcessor<DeleteActionProcessor, DA, Integer, Integer> {

    private static final String TAG = "DeleteActionProcessor";

    private DeleteActionProcessor(int actionId) {
        super(actionId);
        this.mBatchResult = 0;
    }

    public static <T extends DeleteAction> DeleteActionProcessor<T> create(int actionId) {
        return new DeleteActionProcessor<>(actionId);
    }

    @Override
    public void combineResult(Integer integer) {
        LogUtils.d(TAG, "combineResult integer=" + integer);
        // Only positive counts are added, so null or zero results leave the total unchanged; e.g.
        // results 2, null, 0 and 3 give 5.
        if (integer != null && integer > 0) {
            LogUtils.d(TAG, "combineResult mBatchResult before=" + mBatchResult);
            mBatchResult += integer;
            LogUtils.d(TAG, "combineResult mBatchResult after =" + mBatchResult);
        }
    }

    @Override
    public boolean match(int actionId) {
        // Checks the given id against a fixed pair, independent of this processor's own mActionId.
        return actionId == 4001 || actionId == 4002;
    }

    @Override
    public String toString() {
        return "DeleteActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }

}
