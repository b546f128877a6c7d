/*
 * Runs a batch of database actions in the order they were added and folds each action's result
 * into one batch result through the subclass's combineResult. Callers queue actions with addAction
 * or addAllActions. They then either execute on the current thread and get the combined result
 * back, or hand the processor itself as a Runnable to DefaultTaskExecutor and get only mActionId
 * back. After a run the actions are recycled and the list cleared, while mBatchResult is kept and
 * not reset, so a reused processor keeps adding to earlier results.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的批量处理器
 *
 * @param <APB> 表示具体的batch处理器类型
 * @param <DA>  表示各个具体的action类型的父类，如QueryAction，DeleteAction等
 * @param <AR>  表示action的执行结果类型，如检索是TableEntity集合，插入是Uri，更新删除是成功条目数等
 * @param <BR>  表示实际batch执行后的结果类型，如检索是TableEntity集合，删除更新都是成功条目数，insert是插入的Uri列表等等
 */
public abstract class AbstractBatchActionProcessor<APB extends AbstractBatchActionProcessor, DA extends DatabaseAction, AR, BR> implements Runnable, ActionProcessor<APB, DA, BR> {

    private static final String TAG = "AbstractBatchActionProcessor";

    protected final int mActionId;

    protected BR mBatchResult;
    protected List<DA> mActions = new ArrayList<>();
    /**
     * Database version passed to every action; it is 3 unless an execute call supplies another,
     * which is then stored for later runs.
     */
    protected int mDbVersion = 3;

    public AbstractBatchActionProcessor(int actionId) {
        mActionId = actionId;
    }

    @Override
    public int getActionId() {
        return mActionId;
    }

    @Override
    public APB addAction(DA action) {
        mActions.add(action);
        return (APB) this;
    }

    @Override
    public APB addAllActions(List<DA> actions) {
        mActions.addAll(actions);
        return (APB) this;
    }

    @Override
    public int executeOnBackgroundThread() {
        return executeOnBackgroundThread(mDbVersion);
    }

    @Override
    public BR executeOnCurrentThread() {
        return executeOnCurrentThread(mDbVersion);
    }

    @Override
    public int executeOnBackgroundThread(int version) {
        // Stored before scheduling because run() reads mDbVersion later on the background thread.
        mDbVersion = version;
        DefaultTaskExecutor.getInstance().executeOnBackgroundThread(this);
        LogUtils.d(TAG, "executeOnBackgroundThread: taskId=" + mActionId);
        return mActionId;
    }

    @Override
    public BR executeOnCurrentThread(int version) {
        LogUtils.d(TAG, "executeOnCurrentThread: taskId=" + mActionId);
        for (DA action : mActions) {
            // The unchecked cast relies on each action returning the type AR that the subclass
            // declares.
            AR actionResult = (AR) action.executeOnCurrentThread(version);
            combineResult(actionResult);
        }
        recycle();
        return mBatchResult;
    }

    public abstract void combineResult(AR actionResult);

    @Override
    public void run() {
        LogUtils.d(TAG, "run:" + this);
        executeOnCurrentThread(mDbVersion);
        recycle();
    }

    @Override
    public List<DA> getAllActions() {
        return mActions;
    }

    @Override
    public void recycle() {
        for (DA action : mActions) {
            action.recycle();
        }
        mActions.clear();
    }

    @Override
    public String toString() {
        return "mActionId=" + mActionId;
    }

}
