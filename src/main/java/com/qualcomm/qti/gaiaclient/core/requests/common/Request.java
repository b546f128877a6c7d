package com.qualcomm.qti.gaiaclient.core.requests.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * <p>A request run by the request manager. R is the type of its result, P of its progress and E
 * of its error; each outcome goes to the listener, and completion or error then ends the
 * request.</p>
 */
public abstract class Request<R, P, E> {

    @NonNull
    private final RequestType mType;

    @Nullable
    private final RequestListener<R, P, E> mListener;

    protected Request(@NonNull RequestType type, @Nullable RequestListener<R, P, E> listener) {
        mType = type;
        mListener = listener;
    }

    @NonNull
    public RequestType getType() {
        return mType;
    }

    /**
     * Runs the request with this context.
     */
    public abstract void run(@Nullable Context context);

    protected void onComplete(R result) {
        if (mListener != null) {
            mListener.onComplete(result);
        }
        onEnd();
    }

    protected void onProgress(P progress) {
        if (mListener != null) {
            mListener.onProgress(progress);
        }
    }

    protected void onError(E error) {
        if (mListener != null) {
            mListener.onError(error);
        }
        onEnd();
    }

    /**
     * Called once the request has completed or failed.
     */
    protected abstract void onEnd();
}
