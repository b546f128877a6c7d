/*
 * Keeps a non-null value for a subclass to read through getValue, then reports that same value as
 * the result when the subclass calls onComplete.
 */
package com.qualcomm.qti.gaiaclient.core.requests.common;

import android.support.annotation.NonNull;

/**
 * <p>Class representing a set request.</p>
 *
 */
public abstract class SetRequest<T> extends Request<T, Void, Void> {

    @NonNull
    private final T mValue;

    protected SetRequest(RequestType requestType, RequestListener<T, Void, Void> requestListener,
                         @NonNull final T valueToSet) {
        super(requestType, requestListener);
        mValue = valueToSet;
    }

    @NonNull
    protected T getValue(){
        return this.mValue;
    }

    /**
     * The stored value is the result, so the listener learns which value was set.
     */
    protected void onComplete(){
        super.onComplete(this.mValue);
    }

    @Override
    protected void onEnd() {

    }
}
