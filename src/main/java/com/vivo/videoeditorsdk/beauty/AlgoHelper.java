/*
 * Wraps a connection to an external algorithm service so preview beauty can run on NV21 frames
 * held in shared memory. init connects, then creates and initializes a service context. It also
 * prepares a synchronous preview ProcessParam and looks up the preview-beauty info that the
 * version and support queries read. doPreviewBeautyAlgo then builds an image and a metadata bundle
 * for each frame and hands them to the service through that shared context and ProcessParam.
 * release releases the context and disconnects, and does so only after a successful connect.
 */
package com.vivo.videoeditorsdk.beauty;

import common.LogHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Environment;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.text.format.Time;
import android.util.Log;

import com.vivo.videoeditorsdk.algo.AlgoService;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.vivo3rdalgointerface.VivoAlgoContext;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoInfo;
import com.vivo.vivo3rdalgoservice.datastruct.ProcessParam;
import com.vivo.vivo3rdalgoservice.datastruct.VImage;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.enumeration.MetadataTag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AlgoHelper {
    /**
     * Set only when AlgoService.connect returned 0; release checks it to decide whether a
     * disconnect is needed.
     */
    boolean mConnectSuccess = false;
    /**
     * Created in init and reused for every frame, with its mData replaced on each call, so
     * processing a frame before a successful init fails on a null field.
     */
    ProcessParam mAlgoProcessParam;
    CaptureResultComposition mAlgoMetaData;
    VivoAlgoContext mAlgoServiceContext;
    /**
     * Stays null unless init reaches the info lookup; null makes preview beauty report as
     * unsupported and its version as null.
     */
    private AlgoInfo mBeautyInfo = null;
    private static final String TAG = "AlgoHelper";

    // Saves an NV21 frame from shared memory as a JPEG in the camera folder
    private void saveYuv(SharedMemory inSharedMemory, int width, int height) {
        Time today = new Time();
        today.setToNow();
        // format2445 gives a compact date-time with a 'T' separator, which is swapped for an
        // underscore to build the file name.
        String yuvTime = today.format2445().replace('T', '_');
        String outPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/mypic_" + yuvTime + ".jpg";

        File outFile = null;
        FileOutputStream out = null;
        try {
            outFile = new File(outPath);
            out = new FileOutputStream(outFile);
            // The whole shared region is copied into a heap array for YuvImage, which is given
            // null strides and so reads rows of exactly width bytes.
            ByteBuffer buffer = inSharedMemory
                    .map(OsConstants.PROT_READ | OsConstants.PROT_WRITE, 0, inSharedMemory.getSize());
            byte[] tmp = new byte[inSharedMemory.getSize()];
            buffer.get(tmp);
            YuvImage image = new YuvImage(tmp, ImageFormat.NV21, width, height, null);
            // Compresses the full frame at quality 100, the highest JPEG quality.
            image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        } catch (java.io.IOException e) {
            Logger.e(TAG, "save failed " + e);
        } catch (ErrnoException e) {
            Logger.e(TAG, "map failed " + e);
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogHelper.logError("close file stream failed ", e, TAG);
                }
            }
        }

        if (outFile != null) {
            //broadcast image file;
            Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri mUri = Uri.fromFile(outFile);
            intent1.setData(mUri);
            mContext.sendBroadcast(intent1);
        }
        // The shared memory is closed here, so the caller hands over ownership and must not use it
        // after this call.
        inSharedMemory.close();
        Log.d(TAG, "algoproc end");
    }

    /**
     * 对共享内存中的NV21图像做预览美颜处理
     */
    public int doPreviewBeautyAlgo(SharedMemory inputBuffer, int width, int height, int strideWidth,
                                   int orientation, BeautyParameters beautyParameters) {
        VImage algoInImage = null;
        int[] planeSize = new int[2];
        // Plane sizes use the stride, not the width: with a stride of 1280 and 720 rows, the Y
        // plane is 921600 bytes and the interleaved VU plane is half that, 460800.
        int yPlaneSize = strideWidth * height;
        planeSize[0] = yPlaneSize;
        planeSize[1] = yPlaneSize / 2;
        // The stride is passed for both planes because NV21 chroma rows are as many bytes long as
        // luma rows.
        int[] extraInfo = new int[]{strideWidth, strideWidth};
        algoInImage = new VImage("NV21", inputBuffer, planeSize, width, height, extraInfo);
        CaptureResultComposition[] metaData = new CaptureResultComposition[1];
        metaData[0] = new CaptureResultComposition();
        // Selects the same "previewBeauty" algorithm that init queried for its info.
        metaData[0].putMetadata(MetadataTag.CommonTag.ALGORITHM_TYPE.getName(), "previewBeauty");
        metaData[0].putMetadata(MetadataTag.CommonTag.SENSOR_ACTIVE_SIZE, new int[]{width, height});
        metaData[0].putMetadata(MetadataTag.CommonTag.DEVICE_ORIENTATION, orientation);
        // Default strengths are laid out in pairs, and only slots 0, 2, 4, 6, 10 and 14 are
        // overwritten from the caller. For example, a smooth-skin value of 70 sets index 0 to 70
        // while index 1 keeps its 50.
        int[] beautyParams = new int[]{
                0, 50,      // SmoothSkin
                0, 0,      // Whiten
                0, 50,      // CutFace
                0, 50,      // BigEye
                50, 0,
                0, 50,     // ThinNose
                50, 0,
                0, 0,      // ThinFace
                0, 0,
                0
        };
        // With null parameters the defaults go out unchanged, so all six adjustable strengths are
        // 0.
        if (beautyParameters != null) {
            beautyParams[0] = beautyParameters.getSmoothSkin();
            beautyParams[2] = beautyParameters.getWhiten();
            beautyParams[4] = beautyParameters.getCutFace();
            beautyParams[6] = beautyParameters.getBigEye();
            beautyParams[10] = beautyParameters.getThinNose();
            beautyParams[14] = beautyParameters.getThinFace();
        }
        metaData[0].putMetadata(MetadataTag.BeautyTag.BEAUTY_PARAMS, beautyParams);
        metaData[0].putMetadata(MetadataTag.BeautyTag.IS_MAKEUP_USE_MALE_VALUE, 1);
        // The makeup, heavy-makeup type and heavy-makeup strength arrays are all zero-filled and
        // never depend on the caller's parameters.
        int[] makeupParams = new int[]{
                0,
                0,
                0
        };
        metaData[0].putMetadata(MetadataTag.BeautyTag.MAKEUP_PARAMS, makeupParams);
        metaData[0].putMetadata(MetadataTag.BeautyTag.EYE_LIGHT_TYPE, "window");
        int[] heavytype = new int[]{
                0,
                0,
                0,
                0,
                0};
        metaData[0].putMetadata(MetadataTag.BeautyTag.HEAVY_MAKEUP_TYPE, heavytype);
        int[] makeupstrengths = new int[]{
                0,
                0,
                0,
                0,
                0};
        metaData[0].putMetadata(MetadataTag.BeautyTag.HEAVY_MAKEUP_VALUE, makeupstrengths);

        // The one VImage is listed as both the input and the output image, which points the result
        // at the caller's buffer.
        mAlgoProcessParam.mData =
                new VImageData(new VImage[]{algoInImage}, new VImage[]{algoInImage}, metaData);
        // Runs synchronously because init set mAsyncProcess to false, and the service's status
        // code is returned unchanged.
        return AlgoService.processData(mAlgoServiceContext, mAlgoProcessParam, null);
    }

    public String getPreviewBeautyVersion() {
        return mBeautyInfo != null ? mBeautyInfo.algoVersion : null;
    }

    public boolean isPreviewBeautySupported() {
        return mBeautyInfo != null;
    }

    public AlgoHelper(Context ctx) {
        mContext = ctx;
    }

    private Context mContext;

    /**
     * Returns 0 on success, the connect code if connecting fails, or -1 if no context could be
     * created. In that last case the connection stays open and mConnectSuccess stays true, so
     * release still disconnects.
     */
    public int init() {
        int ret = AlgoService.connect(mContext);
        if (ret == 0) {
            mConnectSuccess = true;
        } else {
            mConnectSuccess = false;
            return ret;
        }
        mAlgoServiceContext = AlgoService.createContext();
        if (mAlgoServiceContext == null) {
            Logger.e(TAG, "create algo context fail");
            return -1;
        }
        AlgoService.initContext(mAlgoServiceContext, false, null, null);
        // ProcessParam is built only after the context exists, and its request type marks
        // per-frame preview processing.
        mAlgoProcessParam = new ProcessParam();
        mAlgoMetaData = new CaptureResultComposition();
        mAlgoProcessParam.mRequestType = "previewProcess";
        mAlgoProcessParam.mAsyncProcess = false;

        // Queried last, so any earlier failure leaves beauty reported as unsupported.
        mBeautyInfo = AlgoService.getInfoList("previewBeauty");
        return 0;
    }

    /**
     * The context is released before disconnecting, and a second call does nothing because
     * mConnectSuccess is cleared.
     */
    public void release() {
        if (mConnectSuccess) {
            if (mAlgoServiceContext != null) {
                AlgoService.releaseContext(mAlgoServiceContext, false, null, null);
                mAlgoServiceContext = null;
            }
            AlgoService.disconnect();
            mConnectSuccess = false;
        }
    }

}
