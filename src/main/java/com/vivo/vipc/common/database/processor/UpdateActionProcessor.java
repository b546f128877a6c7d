/*
 * Runs a batch of update actions and adds up the row counts they return into one Integer that
 * starts from 0.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.update.UpdateAction;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 更新批量处理器
 */
public class UpdateActionProcessor<UA extends UpdateAction> extends AbstractBatchActionProcessor<UpdateActionProcessor, UA, Integer, Integer> {

    private static final String TAG = "UpdateActionProcessor";

    private UpdateActionProcessor(int actionId) {
        super(actionId);
        // Set here because the base class leaves mBatchResult null, and adding to a null Integer
        // would throw.
        this.mBatchResult = 0;
    }

    public static <T extends UpdateAction> UpdateActionProcessor<T> create(int actionId) {
        return new UpdateActionProcessor<>(actionId);
    }

    @Override
    public void combineResult(Integer integer) {
        LogUtils.d(TAG, "combineResult integer=" + integer);
        // Null, zero and negative counts are ignored; e.g. results 1, 0 and 4 give 5.
        if (integer != null && integer > 0) {
            LogUtils.d(TAG, "combineResult mBatchResult before=" + mBatchResult);
            mBatchResult += integer;
            LogUtils.d(TAG, "combineResult mBatchResult after =" + mBatchResult);
        }
    }

    @Override
    public boolean match(int actionId) {
        // Compares the given id against a fixed pair of ids rather than against mActionId.
        return actionId == 2001 || actionId == 2002;
    }

    @Override
    public String toString() {
        return "UpdateActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
