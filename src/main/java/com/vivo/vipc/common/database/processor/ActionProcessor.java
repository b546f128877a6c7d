package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.base.DatabaseAction;

import java.util.List;

/**
 * Runs a batch of database actions under one action id, on the calling thread or in the
 * background, and combines their results.
 *
 * @param <AP> the processor itself, returned by the adders for chaining
 * @param <DA> the kind of action it holds
 * @param <R>  the combined result
 */
public interface ActionProcessor<AP extends ActionProcessor, DA extends DatabaseAction, R> {

    AP addAction(DA action);

    AP addAllActions(List<DA> actions);

    int executeOnBackgroundThread();

    int executeOnBackgroundThread(int version);

    R executeOnCurrentThread();

    R executeOnCurrentThread(int version);

    int getActionId();

    List<DA> getAllActions();

    /**
     * Whether an action of the given type may join this processor.
     */
    boolean match(int actionType);

    void recycle();
}
