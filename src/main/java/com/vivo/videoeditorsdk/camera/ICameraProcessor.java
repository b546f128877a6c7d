/*
 * Hooks that a camera processor implements around a camera2 capture session: setting it up from a
 * KVSet config, adding output configurations, filling capture request builders, and reacting to
 * completed, failed and lost captures. It also reports input and reprocess sizes and a program
 * version.
 */
package com.vivo.videoeditorsdk.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;
import android.view.Surface;

import com.vivo.videoeditorsdk.base.KVSet;

import java.util.List;

interface ICameraProcessor {
    int onCreateSession(KVSet config);

    void configOutputConfiguration(KVSet config, List<OutputConfiguration> outputConfigs);

    void configRequestParam(CaptureRequest.Builder builder);

    void configSessionRequestParam(KVSet config, CaptureRequest.Builder builder);

    void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result);

    void onCaptureFailed(long frameNumber);

    void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber);

    Size getReprocessInputSize(KVSet config, int maxImages, int format);

    Size getInputSize();

    int getProgramVersion();
}
