/*
 * Fills a camera CaptureRequest.Builder with per-frame beauty, face, zoom, refocus and makeup
 * settings from a clip segment and frame metadata, then passes the same arguments to a subclass
 * hook. Metadata parsing is split into a subclass pre-parse, an optional face block skipped here,
 * and a subclass post-parse. mMovieVersion, 3 unless a subclass changes it, decides which
 * version-specific keys are written. feedMeta does nothing unless builder, clipSegment, frameMeta
 * and mediaData are all present.
 */
package com.vivo.videoeditorsdk.stream.movie;

import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.camera.CameraRequestKey;
import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class MovieFeature3 implements MovieNewFeature {

    private static final String TAG = "MovieFeature3";

    protected int mMovieVersion = 3;

    @Override
    public void feedMeta(MovieManager movie, CaptureRequest.Builder builder, MovieMeta.ClipSegment clipSegment, MovieMeta.VideoFrame frameMeta, MovieMeta.VideoFrame videoFrame, MediaData mediaData, Size videoSize) {
        // The try covers only the builder writes: an exception skips the remaining keys, but
        // onFeedMeta below still runs.
        if (builder != null && clipSegment != null && frameMeta != null && mediaData != null) {
            try {
                // Clip flag 5 selects the beauty path, which sends the clip's beauty parameters
                // with capture mode 2.
                if (VE.flagIsOn(clipSegment.getFlags(), 5)) {
                    builder.set(CameraRequestKey.VIVO_PARAMETER_IC_BEAUTY_NEW_PARAMS, clipSegment.getBeautyNewParams());
                    builder.set(CameraRequestKey.VIVO_PARAMETER_BEAUTY_CAPTURE, 2);

                    byte[] faceInfo = null;

                    // Face rects come from frameMeta, falling back to videoFrame, and stay null
                    // when neither has any.
                    if (frameMeta.getFaceInfo() != null) {
                        faceInfo = frameMeta.getFaceInfo();
                    } else {
                        if (videoFrame != null) {
                            faceInfo = videoFrame.getFaceInfo();
                        }
                    }
                    builder.set(CameraRequestKey.VIVO_PARAMETER_FACE_RECTS_FOR_BEAUTY, faceInfo);

                    if (mMovieVersion >= 5) {
                        // Setting 32998 equal to 1 maps to priority type 2; any other value,
                        // including the default 0, maps to 0.
                        int colorBeautyStatus = clipSegment.get(32998, 0);
                        builder.set(CameraRequestKey.VIVO_PARAMETER_BEAUTY_PRIORITY_TYPE,
                                colorBeautyStatus == 1 ? 2 : 0);
                    }

                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, " faceInfo: " + Arrays.toString(faceInfo)
                                + " portraitPriorityType: " + clipSegment.get(32998, -1)
                                + " beautyParam: " + Arrays.toString(clipSegment.getBeautyNewParams()));
                    }

                } else {
                    builder.set(CameraRequestKey.VIVO_PARAMETER_IC_BEAUTY_NEW_PARAMS, null);
                    // With beauty off, version 6 in full-beauty mode still uses capture mode 2 and
                    // forces portrait type 4, writing it only when it is not already 4.
                    if (movie.getBasicStream().isFullBeauty() && mMovieVersion == 6) {
                        Integer portraitType = builder.get(CameraRequestKey.PARAM_KEY_PORTRAIT_TYPE);
                        if (portraitType == null || portraitType != 4) {
                            builder.set(CameraRequestKey.PARAM_KEY_PORTRAIT_TYPE, 4);
                        }
                        builder.set(CameraRequestKey.VIVO_PARAMETER_BEAUTY_CAPTURE, 2);
                    } else {
                        builder.set(CameraRequestKey.VIVO_PARAMETER_BEAUTY_CAPTURE, 0);
                    }
                }

                // For version 6 without full beauty this overwrites the face rects chosen above,
                // so the videoFrame fallback does not apply there.
                if (!movie.getBasicStream().isFullBeauty() && mMovieVersion == 6) {
                    builder.set(CameraRequestKey.VIVO_PARAMETER_FACE_RECTS_FOR_BEAUTY, frameMeta.getFaceInfo());
                }

                if (movie.getBasicStream().isFullBeauty() || mMovieVersion == 5) {
                    builder.set(CameraRequestKey.VIVO_PARAMETER_BEAUTY_PROCESS_MODE, 1);
                }

                // A zero ratio means no zoom was recorded, and the zoom key is left unchanged.
                if (frameMeta.getZoomRatio() != 0.0F) {
                    builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, frameMeta.getZoomRatio());
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, " set zoomRatio " + frameMeta.getZoomRatio());
                    }
                }

                if (frameMeta.getRefocusPerFrameInfo() != null) {
                    builder.set(CameraRequestKey.COM_MEDIATEK_POST_EDIT_VIDEO_REFOCUS_PER_FRAME_INFO,
                            frameMeta.getRefocusPerFrameInfo());
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, " set RefocusPerFrameInfo ");
                    }
                }

                if (frameMeta.getModFullBeautyRet() != null) {
                    builder.set(CameraRequestKey.VIVO_PARAMETER_BEAUTY_MOD_DETECT_RESULT,
                            frameMeta.getModFullBeautyRet());
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, " set mod full beauty "
                                        + Arrays.toString(frameMeta.getModFullBeautyRet()));
                    }
                }

                builder.set(CameraRequestKey.VIVO_PARAMETER_MAKEUP, clipSegment.getMakeUpParams());
                // Skip-frame is 0 for a continuing frame and 1 otherwise.
                builder.set(CameraRequestKey.VIVO_PARAMETER_BEAUTY_SKIP_FRAME, mediaData.mContinue ? 0 : 1);
            } catch (Exception e) {
                Logger.w(TAG, "feedMeta " + e.toString());
            }

            onFeedMeta(movie, builder, clipSegment, frameMeta, videoFrame, mediaData, videoSize);
        }
    }

    /**
     * Called after the base keys are set, with the same arguments, so a subclass writing the same
     * keys replaces their values.
     */
    public abstract void onFeedMeta(MovieManager movie, CaptureRequest.Builder builder, MovieMeta.ClipSegment clipSegment, MovieMeta.VideoFrame frameMeta, MovieMeta.VideoFrame videoFrame, MediaData mediaData, Size videoSize);

    @Override
    public int parseMetaToFrame(MovieMeta.ClipSegment clipSegment, MovieMeta.VideoFrame videoFrame, ByteBuffer meta, int version, MovieMeta.ObjectPositionAfterEIS headEIS, MovieMeta.ObjectPositionAfterEIS rearEIS) {
        // Null or empty input returns -1 without calling either subclass parser.
        if (meta != null && meta.remaining() > 0) {
            int ret = parsePreMetaToFrame(clipSegment, videoFrame, meta, version, headEIS, rearEIS);
            // A nonzero pre-parse result is returned as is, and nothing more is read.
            if (ret != 0) return ret;

            // Version flag 7 means a face block follows: a 4-byte count that must be 0 to 10, then
            // the records; with 3 faces the position moves 4 + 60 bytes before
            // parseAfterMetaToFrame reads on.
            if (VE.flagIsOn(version, 7)) {
                int numFaces = meta.getInt();
                if (numFaces > 10 || numFaces < 0) {
                    LogJoiner.s(numFaces, "parseMetaToFrame faceNum over max num! faceNum:", TAG);
                    return -1;
                } else {
                    // skip the face records, 20 bytes each
                    meta.position(meta.position() + 20 * numFaces);
                }
            }

            return parseAfterMetaToFrame(clipSegment, videoFrame, meta, version, headEIS, rearEIS);
        } else {
            return -1;
        }
    }

    public abstract int parsePreMetaToFrame(MovieMeta.ClipSegment clipSegment, MovieMeta.VideoFrame videoFrame, ByteBuffer meta, int version, MovieMeta.ObjectPositionAfterEIS headEIS, MovieMeta.ObjectPositionAfterEIS rearEIS);

    public abstract int parseAfterMetaToFrame(MovieMeta.ClipSegment clipSegment, MovieMeta.VideoFrame videoFrame, ByteBuffer meta, int version, MovieMeta.ObjectPositionAfterEIS headEIS, MovieMeta.ObjectPositionAfterEIS rearEIS);
}
