/*
 * Runs actions of any kind in one batch purely for their effects: every result is logged and
 * dropped, and mBatchResult is never assigned, so executeOnCurrentThread returns null.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 混合批量处理器
 */
public class MixedActionProcessor extends AbstractBatchActionProcessor<MixedActionProcessor, DatabaseAction, Object, Void> {

    private static final String TAG = "MixedActionProcessor";

    private MixedActionProcessor(int actionId) {
        super(actionId);
    }

    public static MixedActionProcessor create(int actionId) {
        return new MixedActionProcessor(actionId);
    }

    public static MixedActionProcessor from(int actionId, ActionProcessor processor) {
        // Adds the other processor's current actions into a new list by reference; the action
        // objects themselves are not copied.
        return new MixedActionProcessor(actionId).addAllActions(processor.getAllActions());
    }

    @Override
    public void combineResult(Object o) {
        LogUtils.d(TAG, "combineResult: ignore:" + o);
    }

    @Override
    public boolean match(int actionId) {
        return true;
    }

    @Override
    public String toString() {
        return "MixedActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
