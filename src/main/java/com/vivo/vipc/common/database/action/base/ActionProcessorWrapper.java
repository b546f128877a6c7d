/*
 * Collects DatabaseAction objects under one id and hands them to a processor chosen by action
 * type. The first action picks a type-specific processor, and later actions join it if it matches
 * their type. An action of another type wraps the current processor in a MixedActionProcessor that
 * keeps the same id. Execution, action listing and recycling are forwarded to that single
 * processor, and ids come from a process-wide counter.
 */
package com.vivo.vipc.common.database.action.base;

import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.processor.DeleteActionProcessor;
import com.vivo.vipc.common.database.processor.InsertActionProcessor;
import com.vivo.vipc.common.database.processor.MixedActionProcessor;
import com.vivo.vipc.common.database.processor.QueryActionProcessor;
import com.vivo.vipc.common.database.processor.UpdateActionProcessor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActionProcessorWrapper implements ActionProcessor<ActionProcessorWrapper, DatabaseAction, Object> {
    private static final String TAG = "ActionProcessorWrapper";

    /**
     * Process-wide id source starting at 1, shared by every wrapper and by any direct caller of
     * generateActionId.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    private final int mActionId;

    private ActionProcessor mActionProcessor;

    /**
     * The constructor is private, so wrappers come only from from(action), which adds an action
     * before returning the wrapper.
     */
    private ActionProcessorWrapper() {
        mActionId = generateActionId();
    }

    public static ActionProcessorWrapper from(DatabaseAction action) {
        return new ActionProcessorWrapper().addAction(action);
    }


    /**
     * Lock-free loop: it reads the counter, computes the next value and retries if another thread
     * changed the counter before compareAndSet. Ids run from 1 to 0x00ffffff and then wrap, so
     * when the counter holds 16777215 that value is returned and 1 is stored. After a wrap, old
     * ids can be handed out again.
     */
    public static int generateActionId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00ffffff) newValue = 1; // wrap around
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    @Override
    public ActionProcessorWrapper addAction(DatabaseAction action) {
        // The first action fixes the processor type, and that processor is created with this
        // wrapper's id.
        if (mActionProcessor == null) {
            mActionProcessor = from(action.getType(), mActionId).addAction(action);
            LogUtils.d(TAG, "addAction: create mActionProcessor=" + mActionProcessor);
        } else {
            // The current processor decides whether this type fits it. Once the processor is
            // mixed, that answer depends on MixedActionProcessor.
            if (mActionProcessor.match(action.getType())) {
                mActionProcessor.addAction(action);
                LogUtils.d(TAG, "addAction: append mActionProcessor=" + mActionProcessor);
            } else {
                LogUtils.d(TAG, "addAction: mix before mActionProcessor=" + mActionProcessor);
                // The existing processor and its actions are wrapped, not discarded, and mActionId
                // is reused, so the whole chain keeps reporting one id.
                mActionProcessor = MixedActionProcessor.from(mActionId, mActionProcessor).addAction(action);
                LogUtils.d(TAG, "addAction: mix after mActionProcessor=" + mActionProcessor);
            }
        }
        return this;
    }

    @Override
    public ActionProcessorWrapper addAllActions(List<DatabaseAction> actions) {
        for (DatabaseAction action : actions) {
            addAction(action);
        }
        return this;
    }

    @Override
    public int executeOnBackgroundThread() {
        // Retry mode 3 is the default here and in executeOnCurrentThread; the value is passed
        // through unchanged.
        return executeOnBackgroundThread(3);
    }

    @Override
    public int executeOnBackgroundThread(int retryMode) {
        LogUtils.d(TAG, "executeOnBackgroundThread: this=" + this);
        if (mActionProcessor != null) {
            mActionProcessor.executeOnBackgroundThread(retryMode);
        }
        // Returns the id rather than a result, even when there is no processor and nothing ran.
        return mActionId;
    }

    @Override
    public Object executeOnCurrentThread() {
        return executeOnCurrentThread(3);
    }

    @Override
    public Object executeOnCurrentThread(int retryMode) {
        LogUtils.d(TAG, "executeOnCurrentThread: this=" + this);
        if (mActionProcessor != null) {
            return mActionProcessor.executeOnCurrentThread(retryMode);
        }
        // Returns null when no processor exists, which is the same value a processor could return
        // as a result.
        return null;
    }

    @Override
    public int getActionId() {
        return mActionId;
    }

    @Override
    public List<DatabaseAction> getAllActions() {
        if (mActionProcessor != null) {
            return mActionProcessor.getAllActions();
        }
        return null;
    }

    @Override
    public boolean match(int actionType) {
        // Always false, so a wrapper never reports that it accepts a type.
        return false;
    }

    @Override
    public void recycle() {
        // There is no null check, so this needs mActionProcessor to have been set by addAction.
        mActionProcessor.recycle();
    }

    /**
     * Both insert types map to one insert processor, both update types to one update processor,
     * and both delete types to one delete processor. Queries are split, so 3001 uses
     * createRegister and 3002 uses createNotification. Any other code, including
     * ACTION_TYPE_UNKNOWN (0), gets a MixedActionProcessor.
     */
    private static ActionProcessor from(int actionType, int actionId) {
        switch (actionType) {
            case DatabaseAction.ACTION_TYPE_INSERT_REGISTER:
            case DatabaseAction.ACTION_TYPE_INSERT_NOTIFICATION:
                return InsertActionProcessor.create(actionId);
            case DatabaseAction.ACTION_TYPE_UPDATE_REGISTER:
            case DatabaseAction.ACTION_TYPE_UPDATE_NOTIFICATION:
                return UpdateActionProcessor.create(actionId);
            case DatabaseAction.ACTION_TYPE_QUERY_REGISTER:
                return QueryActionProcessor.createRegister(actionId);
            case DatabaseAction.ACTION_TYPE_QUERY_NOTIFICATION:
                return QueryActionProcessor.createNotification(actionId);
            case DatabaseAction.ACTION_TYPE_DELETE_REGISTER:
            case DatabaseAction.ACTION_TYPE_DELETE_NOTIFICATION:
                return DeleteActionProcessor.create(actionId);
            default:
                return MixedActionProcessor.create(actionId);
        }
    }

    @Override
    public String toString() {
        return "mActionId=" + mActionId;
    }

}
