package com.qualcomm.qti.gaiaclient.core.requests.common;

/**
 * <p>Receives the outcome of a request: its result, its progress updates or its error.</p>
 */
public interface RequestListener<R, P, E> {

    void onComplete(R result);

    void onProgress(P progress);

    void onError(E error);
}
