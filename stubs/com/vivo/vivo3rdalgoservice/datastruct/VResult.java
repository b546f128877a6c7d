// Stands in for the camera algorithm service's client API (com.vivo.vivo3rdalgoservice, a device
// service not in this tree and not served): the result of a request.
package com.vivo.vivo3rdalgoservice.datastruct;

public class VResult {
    private final Object data;

    public VResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
