// Stands in for the camera algorithm service's client API (com.vivo.vivo3rdalgoservice, a device
// service not in this tree and not served): an image handed to the service in shared memory.
package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.SharedMemory;

public class VImage extends VImageIPC {
    public SharedMemory mImageData;

    public VImage(String format, SharedMemory memory, int[] planeSizes, int width, int height, int[] strides) {
        super(format, planeSizes, width, height, strides);
        this.mImageData = memory;
    }

    public VImage(String format, SharedMemory memory, int width, int height) {
        this(format, memory, null, width, height, null);
    }
}
