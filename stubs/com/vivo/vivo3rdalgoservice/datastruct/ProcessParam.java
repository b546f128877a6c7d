// Stands in for the camera algorithm service's client API (com.vivo.vivo3rdalgoservice, a device
// service not in this tree and not served): one processing request.
package com.vivo.vivo3rdalgoservice.datastruct;

public class ProcessParam {
    public String mRequestType;
    public VImageData mData;
    public boolean mAsyncProcess;
    public Object mExtra;

    public ProcessParam() {
    }

    public ProcessParam(String requestType, VImageData data, boolean asyncProcess, Object extra) {
        this.mRequestType = requestType;
        this.mData = data;
        this.mAsyncProcess = asyncProcess;
        this.mExtra = extra;
    }
}
