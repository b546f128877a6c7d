/*
 * Applies and parses per-frame movie metadata for the variant built for factory type 3. onFeedMeta
 * copies the EIS grid, segment skin map and touch transform of a clip frame into camera capture
 * request keys. When the clip frame lacks one of these arrays, it uses the realtime frame's array
 * instead. parsePreMetaToFrame and parseAfterMetaToFrame walk a ByteBuffer whose layout depends on
 * bits of fieldFlags, moving its position past each block that is present. They fill the clip
 * frame's object list and the lot objects, and return 0 on success and -1 or a buildLotObject code
 * on failure.
 */
package com.vivo.videoeditorsdk.stream.movie;

import common.LogHelper;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.base.DataBlockList;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.camera.CameraRequestKey;
import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Arrays;

public class MovieICFeatureImpl3 extends MovieFeature3 {
    private static final String TAG = "MovieICFeatureImpl3";

    public MovieICFeatureImpl3(int version) {
        mMovieVersion = version;
    }

    /**
     * Nothing but the debug log happens unless realtimeFrame is non-null, because every request
     * key is set inside that branch. Any exception while reading frames or setting keys is caught
     * and only logged, so a bad frame can leave the request partly updated without failing the
     * call.
     */
    @Override
    public void onFeedMeta(MovieManager manager, CaptureRequest.Builder requestBuilder, MovieMeta.ClipSegment clip,
            MovieMeta.VideoFrame clipFrame, MovieMeta.VideoFrame realtimeFrame, MediaData meta, Size streamSize) {
        if (requestBuilder == null || clip == null || clipFrame == null || meta == null)
            return;
        try {
            byte[] eisGrid = clipFrame.getEISGrid();
            byte[] segmentSkinMap = clipFrame.getSegmentSkinMap();
            byte[] touchInfoTransform = clipFrame.getTouchInfoTransform();
            if (realtimeFrame != null) {
                if (eisGrid == null) {
                    // A timestamp mismatch only warns; the realtime grid is still used.
                    if (clipFrame.getTimeStamp() != realtimeFrame.getTimeStamp()) {
                        Logger.w(TAG, "feedMeta frame not match, frame timeStamp:" + clipFrame.getTimeStamp() +
                            " realtime frame timeStamp:" + realtimeFrame.getTimeStamp());
                    }
                    eisGrid = realtimeFrame.getEISGrid();
                }

                if (eisGrid != null) {
                    requestBuilder.set(CameraRequestKey.VIVO_PARAMETER_EIS_GRID, eisGrid);
                }

                if (segmentSkinMap == null) {
                    segmentSkinMap = realtimeFrame.getSegmentSkinMap();
                }

                if (segmentSkinMap != null) {
                    requestBuilder.set(CameraRequestKey.VIVO_PARAMETER_IC_SEGMENT_SKIN_MAP, segmentSkinMap);
                }

                if (touchInfoTransform == null) {
                    touchInfoTransform = realtimeFrame.getTouchInfoTransform();
                }

                // More than 12 bytes guarantees at least three little-endian ints, so indices 1
                // and 2 exist. ByteBuffer.wrap writes through to the array, so the puts rewrite
                // bytes 4 to 11 of touchInfoTransform itself: a transform recorded for 4000x3000
                // output is sent with the current stream size, say 1920x1080.
                if (touchInfoTransform != null && touchInfoTransform.length > 12 && streamSize != null) {
                    IntBuffer buf = ByteBuffer.wrap(touchInfoTransform).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
                    int origOutputWidth = buf.get(1);
                    int origOutputHeight = buf.get(2);
                    buf.put(1, streamSize.getWidth());
                    buf.put(2, streamSize.getHeight());
                    Logger.d(TAG, "feedMeta src output size:" + origOutputWidth + "x" + origOutputHeight
                            + " dst output size:" + streamSize);
                    requestBuilder.set(CameraRequestKey.VIVO_PARAMETER_TOUCH_INFO_TRANSFORM, touchInfoTransform);
                }
            }
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "feedMeta EIS grid length:" + (eisGrid != null ? eisGrid.length : 0)
                        + " segmentSkinMap length:" + (segmentSkinMap != null ? segmentSkinMap.length : 0)
                        + " touchInfoTransform:" + Arrays.toString(touchInfoTransform));
            }
        } catch (Exception e) {
            Logger.w(TAG, "feedMeta " + e.toString());
        }
    }

    /**
     * The position of buf moves forward past each block it reads or skips; a failure returns
     * before the later blocks, leaving the position wherever reading stopped.
     */
    @Override
    public int parsePreMetaToFrame(MovieMeta.ClipSegment clip, MovieMeta.VideoFrame clipFrame, ByteBuffer buf, int fieldFlags, MovieMeta.ObjectPositionAfterEIS lotObj, MovieMeta.ObjectPositionAfterEIS cinemaLotObj) {
        if (buf == null || buf.remaining() <= 0)
            return -1;

        // cover info block, skipped
        if (VE.flagIsOn(fieldFlags, 5)) {
            // The block for field bit 5 is a fixed 1904 bytes and is skipped unread; if fewer
            // bytes remain, the method fails before the position moves.
            if (buf.remaining() < 1904)
                return -1;

            buf.position(buf.position() + 1904);
        }
        if (VE.flagIsOn(fieldFlags, 6)) {
            // The block for field bit 6 holds tafFlags, objectCount (0 to 10), then, only when
            // objectCount is positive, focusIndex and six ints per object. For objectCount 2 that
            // is 4+4+4+2*24 = 60 bytes before any lot data. No length check comes before these
            // reads, so a short buffer makes getInt throw BufferUnderflowException to the caller.
            int tafFlags = buf.getInt();
            int objectCount = buf.getInt();
            if (objectCount > 10 || objectCount < 0) {
                LogJoiner.s(objectCount, "parseMetaToFrame objectCount over max num! objectCount:", TAG);
                return -1;
            }

            int focusIndex = -1;

            DataBlockList objectPositionListAfterEIS = clipFrame.getObjectPositionListAfterEIS();
            MovieMeta.ObjectPositionAfterEIS objectPositionAfterEIS = null;

            if (objectCount > 0) {
                focusIndex = buf.getInt();
                for (int i = 0; i < objectCount; i++) {
                    Rect objectRect = new Rect();
                    objectRect.left = buf.getInt();
                    objectRect.top = buf.getInt();
                    objectRect.right = buf.getInt();
                    objectRect.bottom = buf.getInt();
                    int objectIndex = buf.getInt();
                    int objectType = buf.getInt();

                    // Each object with a non-negative type and index becomes a new list entry.
                    // Type -1 overwrites cinemaLotObj, so only the last such object survives;
                    // other negative combinations are read and dropped.
                    if (objectType >= 0 && objectIndex >= 0) {
                        objectPositionAfterEIS = (MovieMeta.ObjectPositionAfterEIS) clipFrame
                                .create(objectPositionListAfterEIS.getTag());
                        objectPositionAfterEIS.set(32798,
                                MovieMeta.makeObjectCode(objectType, objectIndex));
                        objectPositionAfterEIS.set(32794, objectRect);
                        objectPositionListAfterEIS.add(objectPositionAfterEIS);
                    } else if (objectType == -1 && cinemaLotObj != null) {
                        cinemaLotObj.set(32798, MovieMeta.makeObjectCode(objectType, objectIndex));
                        cinemaLotObj.set(32794, objectRect);
                    }
                }
            }

            // When tafFlags is 1, lot data follows the objects and buildLotObject reads it from
            // the same position. lotObj is reset first so a rect left from an earlier frame cannot
            // be added; it joins the list only when the build set a rect, and a nonzero build
            // result is returned as is.
            if (tafFlags == 1) {
                if (lotObj == null)
                    return -1;
                lotObj.mObjectCode = -1;
                lotObj.mObjectRect = null;

                int ret = MovieManager.buildLotObject(buf, lotObj, false);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "parseMetaToFrame lotObj:" + lotObj + " objectCode:" + lotObj.mObjectCode
                            + " ret:" + ret);
                }

                if (ret != 0)
                    return ret;

                if (lotObj.mObjectRect != null)
                    objectPositionListAfterEIS.add(lotObj);
            }
            if (Logger.getIsDebug()) {
                LogHelper.logAppendingInt(tafFlags,
                        StringConcatHelpers.v(objectCount, focusIndex, "parseMetaToFrame objectCount:", " focusIndex:", " tafFlags:"),
                        TAG);
            }
        }

        return 0;
    }

    @Override
    public int parseAfterMetaToFrame(MovieMeta.ClipSegment clip, MovieMeta.VideoFrame clipFrame, ByteBuffer buf, int fieldFlags, MovieMeta.ObjectPositionAfterEIS lotObj, MovieMeta.ObjectPositionAfterEIS cinemaLotObj) {
        if (buf == null)
            return -1;

        // portrait touch info block, skipped by its own size
        if (VE.flagIsOn(fieldFlags, 8)) {
            if (buf.remaining() <= 0)
                return -1;

            // The field bit 8 block starts with its own size, which counts that 4-byte size field.
            // For metaSize 100 read at position p, getInt leaves the position at p+4 and the jump
            // sets it to p+4-4+100 = p+100, the block's end.
            int metaSize = buf.getInt();
            LogHelper.logWithInt(metaSize, "parseMetaToFrame moviePortraitTouchInfo metaSize:", TAG);
            if (metaSize <= 0)
                return -1;

            buf.position(buf.position() - 4 + metaSize);
        }
        return 0;
    }
}
