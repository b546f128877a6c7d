// Stands in for the camera algorithm service's client API (com.vivo.vivo3rdalgoservice, a device
// service not in this tree and not served): the input images, output images and metadata of one request.
package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public class VImageData {
    private final VImageIPC[] inImages;
    private final VImageIPC[] outImages;
    private final CaptureResultComposition[] parameters;

    public VImageData(VImageIPC[] inImages, VImageIPC[] outImages, CaptureResultComposition[] parameters) {
        this.inImages = inImages;
        this.outImages = outImages;
        this.parameters = parameters;
    }

    public VImageIPC[] getInImages() {
        return inImages;
    }

    public VImageIPC[] getOutImages() {
        return outImages;
    }

    public CaptureResultComposition[] getParameters() {
        return parameters;
    }
}
