// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path. Answers from an in-memory store held by HealthKitManager.
package com.vivo.healthservice.kit;

/** Receives the result of one health service call. */
public interface OnCallback<T> {

    default void onCallResult(CallResult<T> callResult) {
    }
}
