// Stands in for the camera algorithm service's client API (com.vivo.vivo3rdalgoservice, a device
// service not in this tree and not served): completion of an asynchronous request.
package com.vivo.vivo3rdalgoservice.callback;

import com.vivo.vivo3rdalgoservice.datastruct.VResult;

public interface ProcessRequestCallback {
    void onProcessCompleted(int result, VResult result2);
}
