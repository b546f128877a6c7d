// Stands in for the camera algorithm service's processing context (com.vivo.vivo3rdalgointerface,
// a device service not in this tree and not served). The service's algorithms are not rebuilt:
// each request passes its images through unchanged (shared-memory inputs are copied into their
// outputs; hardware buffers are left as they are), its metadata is returned with the result, and
// "vivo.feedback.frcVmgResult" reports -1 because no frames were interpolated.
package com.vivo.vivo3rdalgointerface;

import android.os.SharedMemory;
import android.system.ErrnoException;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.callback.ProcessRequestCallback;
import com.vivo.vivo3rdalgoservice.datastruct.ProcessParam;
import com.vivo.vivo3rdalgoservice.datastruct.VImage;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VImageIPC;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;

import java.nio.ByteBuffer;

public class VivoAlgoContext {
    private boolean initialized;
    private boolean asyncMode;
    private CaptureResultComposition sessionMetadata;

    public int init(boolean async, CaptureResultComposition metadata) {
        this.asyncMode = async;
        this.sessionMetadata = metadata;
        this.initialized = true;
        return 0;
    }

    public void release() {
        initialized = false;
        sessionMetadata = null;
    }

    /**
     * Runs the request; with a callback the result is delivered on a new thread. Returns 0, or -1
     * when the context is not initialised or the request has no data.
     */
    public int process(ProcessParam param, ProcessRequestCallback callback) {
        if (!initialized || param == null || param.mData == null) {
            return -1;
        }
        final int result = passThrough(param.mData);
        final VImageData data = param.mData;
        for (CaptureResultComposition metadata : data.getParameters()) {
            metadata.putMetadata("vivo.feedback.frcVmgResult", -1);
        }
        if (callback != null) {
            new Thread(() -> callback.onProcessCompleted(result, new VResult(data)), "VivoAlgoContext").start();
        }
        return result;
    }

    private static int passThrough(VImageData data) {
        VImageIPC[] in = data.getInImages();
        VImageIPC[] out = data.getOutImages();
        int count = Math.min(in != null ? in.length : 0, out != null ? out.length : 0);
        for (int i = 0; i < count; i++) {
            if (in[i] instanceof VImage && out[i] instanceof VImage && in[i] != out[i]) {
                SharedMemory src = ((VImage) in[i]).mImageData;
                SharedMemory dst = ((VImage) out[i]).mImageData;
                if (src == null || dst == null || src == dst) {
                    continue;
                }
                try {
                    ByteBuffer from = src.mapReadOnly();
                    ByteBuffer to = dst.mapReadWrite();
                    int size = Math.min(from.remaining(), to.remaining());
                    from.limit(from.position() + size);
                    to.put(from);
                    SharedMemory.unmap(from);
                    SharedMemory.unmap(to);
                } catch (ErrnoException e) {
                    return -1;
                }
            }
        }
        return 0;
    }
}
