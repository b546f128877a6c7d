/*
 * Receives the parameter string carried by a successful asynchronous response.
 */
package com.android.vivo.tws.caltavo.vipc.vipchelper;

public interface ResponseCallback {

    public void onResponse(String paramData);
}
