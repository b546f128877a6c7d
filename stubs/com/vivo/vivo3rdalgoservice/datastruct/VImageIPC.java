// Stands in for the camera algorithm service's client API (com.vivo.vivo3rdalgoservice, a device
// service not in this tree and not served): an image handed to the service, here in a HardwareBuffer.
package com.vivo.vivo3rdalgoservice.datastruct;

import android.hardware.HardwareBuffer;

public class VImageIPC {
    public String mFormat;
    public HardwareBuffer mImageDataHwbuff;
    public int[] mPlaneSizes;
    public int mWidth;
    public int mHeight;
    public int[] mRowStrides;

    public VImageIPC(String format, HardwareBuffer buffer, int[] planeSizes, int width, int height, int[] strides) {
        this.mFormat = format;
        this.mImageDataHwbuff = buffer;
        this.mPlaneSizes = planeSizes;
        this.mWidth = width;
        this.mHeight = height;
        this.mRowStrides = strides;
    }

    protected VImageIPC(String format, int[] planeSizes, int width, int height, int[] strides) {
        this(format, null, planeSizes, width, height, strides);
    }
}
