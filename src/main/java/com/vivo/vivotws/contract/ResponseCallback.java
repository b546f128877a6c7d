/*
 * Single-method callback that receives a response as a String.
 */
package com.vivo.vivotws.contract;

public interface ResponseCallback {
    void onResponse(String result);
}
