/*
 * Declares camera2 metadata keys as static constants, for passing parameters to the camera
 * pipeline and reading feedback from it. Most are vendor tags created by their tag name and the
 * type their value is marshalled as. A few constants only alias framework keys, so every key can
 * be referenced from this one class. The class holds no state and sets no key itself; each
 * constant is meant for a CaptureRequest.Builder or, for the one result key, a CaptureResult.
 */
package com.vivo.videoeditorsdk.camera;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.util.Range;

public class CameraRequestKey {
    /**
     * Integer.TYPE is the primitive int class, so keys declared this way carry a different type
     * token from the keys further down that use Integer.class, although both hold one integer
     * value.
     */
    public static final CaptureRequest.Key<Integer> PARAM_KEY_USER_APP = new CaptureRequest.Key<>("vivo.control.callFromUserApp", Integer.TYPE);
    public static final CaptureRequest.Key<String[]> PARAM_KEY_ALGO_TYPE = new CaptureRequest.Key<>("vivo.control.algoType", String[].class);
    public static final CaptureRequest.Key<Integer> PARAM_KEY_PORTRAIT_TYPE = new CaptureRequest.Key<>("vivo.control.movie_portrait_type", Integer.TYPE);
    /**
     * Despite the feedback prefix in the tag name, this is a CaptureRequest key, so the byte array
     * is sent with a request rather than read back. Its layout is not defined or checked here.
     */
    public static final CaptureRequest.Key<byte[]> PARAM_KEY_FRAME_INFO = new CaptureRequest.Key<>("vivo.feedback.mobjDetect_results", byte[].class);
    public static final CaptureRequest.Key<Integer> PARAM_KEY_BLUR_LEVEL = new CaptureRequest.Key<>("vivo.control.neonBlur_level", Integer.TYPE);
    public static final CaptureRequest.Key<Integer> PARAM_KEY_STYLE = new CaptureRequest.Key<>("vivo.control.portraitStyle", Integer.TYPE);
    /**
     * The tag name is the framework's lens-facing name, but the key is built here as a request key
     * with a primitive int type rather than taken from the framework's constants.
     */
    public static final CaptureRequest.Key<Integer> PARAM_KEY_CAMERA_FACING = new CaptureRequest.Key<>("android.lens.facing", Integer.TYPE);
    /**
     * Long.TYPE makes this a primitive long value, wide enough to hold a nanosecond frame
     * timestamp without truncation.
     */
    public static final CaptureRequest.Key<Long> PARAM_KEY_FRAME_TIMESTAMP = new CaptureRequest.Key<>("vivo.control.frame_timestamp", Long.TYPE);
    public static final CaptureRequest.Key<int[]> PARAM_KEY_SUPER_BUFFER = new CaptureRequest.Key<>("vivo.control.bufferDescription", int[].class);
    /**
     * Vendor tags are matched by their name string, so the string here decides which control is
     * set, not the constant's name.
     */
    public static final CaptureRequest.Key<Integer> PARAM_KEY_FILE_SIZE = new CaptureRequest.Key<>("vivo.control.filmSize", Integer.class);
    public static final CaptureRequest.Key<Integer> PARAM_KEY_REPROCESS_MODE = new CaptureRequest.Key<>("vivo.control.reprocessMode", Integer.class);
    public static final CaptureRequest.Key<Integer> PARAM_KEY_ROTATION = CaptureRequest.JPEG_ORIENTATION;
    /**
     * These three reuse the framework's own key objects, so their names and value types come from
     * the framework rather than from strings here.
     */
    public static final CaptureRequest.Key<Range<Integer>> PARAM_KEY_AE_TARGET_FPS_RANGE = CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE;
    public static final CaptureRequest.Key<Integer> PARAM_KEY_CAPTURE_INTENT = CaptureRequest.CONTROL_CAPTURE_INTENT;
    public static final CaptureRequest.Key<Integer> PARAM_KEY_LOT_STATE = new CaptureRequest.Key<>("vivo.control.lot.state", Integer.TYPE);
    public static final CaptureRequest.Key<int[]> PARAM_KEY_TRACK_REGION = new CaptureRequest.Key<>("vivo.control.trackRegion", int[].class);
    /**
     * Like the other byte[] keys, this carries an opaque blob whose layout is fixed by whatever
     * produces and consumes it; nothing here validates its size or content.
     */
    public static final CaptureRequest.Key<byte[]> PARAM_KEY_DEPTH_SERIALIZE = new CaptureRequest.Key<>("vivo.feedback.moviePortraitMeta", byte[].class);
    /**
     * The parameter blocks below, from here through the skin-map key, all travel as raw byte
     * arrays.
     */
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_IC_PORTRAIT_GENERAL = new CaptureRequest.Key<>("vivo.parameter.ic.PortraitGeneral", byte[].class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_IC_BOKEH = new CaptureRequest.Key<>("vivo.parameter.ic.Bokeh", byte[].class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_IC_PORTRAIT_CRF = new CaptureRequest.Key<>("vivo.parameter.ic.PortraitCRF", byte[].class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_IC_BEAUTY = new CaptureRequest.Key<>("vivo.parameter.ic.Beauty", byte[].class);
    /**
     * The int[] keys, such as this one and the effect, LUT and makeup keys further down, pass
     * packed integer parameters whose element order is not fixed by this class.
     */
    public static final CaptureRequest.Key<int[]> VIVO_PARAMETER_IC_BEAUTY_NEW_PARAMS = new CaptureRequest.Key<>("vivo.control.beautyNewParams", int[].class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_IC_BEAUTY_LAB_LUT = new CaptureRequest.Key<>("vivo.parameter.ic.BeautyLABLut", byte[].class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_IC_BEAUTY_SKIN_WHITE = new CaptureRequest.Key<>("vivo.parameter.ic.BeautySkinWhite", byte[].class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_IC_LENSFLARE = new CaptureRequest.Key<>("vivo.parameter.ic.Lensflare", byte[].class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_IC_ALGO_FLAG = new CaptureRequest.Key<>("vivo.parameter.ic.AlgoFlag", byte[].class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_IC_SEGMENT_SKIN_MAP = new CaptureRequest.Key<>("vivo.parameter.ic.SegmentSkinMap", byte[].class);
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_IC_EFFECT = new CaptureRequest.Key<>("vivo.control.ic.effect", Integer.class);
    public static final CaptureRequest.Key<int[]> VIVO_PARAMETER_IC_EFFECT_PARAMS = new CaptureRequest.Key<>("vivo.control.ic.effectParams", int[].class);
    public static final CaptureRequest.Key<int[]> VIVO_PARAMETER_IC_PREVIEW_EFFECT = new CaptureRequest.Key<>("vivo.control.ic.previewEffect", int[].class);
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_IC_SCENE = new CaptureRequest.Key<>("vivo.control.ic.scene", Integer.class);
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_PLAYBACK_STATE = new CaptureRequest.Key<>("vivo.control.playbackState", Integer.class);
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_BEAUTY_CAPTURE = new CaptureRequest.Key<>("vivo.capability.capture.beauty", Integer.class);
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_MOVIE_PORTRAIT_VERSION = new CaptureRequest.Key<>("vivo.control.movie_portrait_version", Integer.class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_FACE_RECTS_FOR_BEAUTY = new CaptureRequest.Key<>("vivo.feedback.face_rectsForVideo", byte[].class);
    /**
     * The constant's name and its tag name differ; the tag string is what the pipeline matches.
     */
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_EIS_GRID = new CaptureRequest.Key<>("vivo.parameter.ICAInGridOut2InTransform", byte[].class);
    public static final CaptureRequest.Key<int[]> VIVO_PARAMETER_MAKEUP = new CaptureRequest.Key<>("vivo.control.makeupParams", int[].class);
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_BEAUTY_SKIP_FRAME = new CaptureRequest.Key<>("vivo.control.beauty.processSkip", Integer.class);
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_IS_FILE_4K = new CaptureRequest.Key<>("vivo.control.movie_videoeditor4K", Integer.class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_TOUCH_INFO_TRANSFORM = new CaptureRequest.Key<>("vivo.feedback.moviePortraitMetaTouchInfo", byte[].class);
    /**
     * This is the only CaptureResult key in the class. It is read with CaptureResult.get and
     * cannot be passed to CaptureRequest.Builder.set, because that method takes a
     * CaptureRequest.Key.
     */
    public static final CaptureResult.Key<int[]> PARAM_KEY_TAF_OBJECT_TRACK = new CaptureResult.Key<>("vivo.feedback.TAFobjectTrack", int[].class);
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_CAMERA_FACING_DYNAMIC = new CaptureRequest.Key<>("vivo.control.reprocess.lens.facing", Integer.class);
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_BEAUTY_PROCESS_MODE = new CaptureRequest.Key<>("vivo.control.beauty.processMode", Integer.class);
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_AI_SEGMENT_ENABLE = new CaptureRequest.Key<>("vivo.control.aiSegmentEnable", Integer.class);
    /**
     * This is the only key with a float array value.
     */
    public static final CaptureRequest.Key<float[]> VIVO_PARAMETER_SCALE_FACTOR = new CaptureRequest.Key<>("vivo.control.scaleFactor", float[].class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_CAMERA_TYPE = new CaptureRequest.Key<>("vivo.control.reprocess_cameratype", byte[].class);
    /**
     * This tag uses a namespace other than the one most keys here share.
     */
    public static final CaptureRequest.Key<byte[]> COM_MEDIATEK_POST_EDIT_VIDEO_REFOCUS_PER_FRAME_INFO = new CaptureRequest.Key<>("com.mediatek.postEdit.videoRefocusPerframeInfo", byte[].class);
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_EDIT_MODE = new CaptureRequest.Key<>("vivo.control.editmode", Integer.class);
    public static final CaptureRequest.Key<Integer> VIVO_CONTROL_EFFECT_NEED_CHANGE = new CaptureRequest.Key<>("vivo.control.effect.need.change", Integer.class);
    public static final CaptureRequest.Key<int[]> VIVO_CONTROL_PORTRAIT_LUT_PREVIEW = new CaptureRequest.Key<>("vivo.control.portraitLutPreview", int[].class);
    public static final CaptureRequest.Key<int[]> VIVO_CONTROL_PORTRAIT_LUT_PARAM = new CaptureRequest.Key<>("vivo.control.portraitLutParams", int[].class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_PORTRAIT_FOREGROUND_LUT = new CaptureRequest.Key<>("vivo.control.portraitForegroundLut", byte[].class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_PORTRAIT_BACKGROUND_LUT = new CaptureRequest.Key<>("vivo.control.portraitBackgroundLut", byte[].class);
    /**
     * The tag name differs from the constant name; requests carry the tag string, so renaming the
     * constant does not change what is sent.
     */
    public static final CaptureRequest.Key<Integer> VIVO_PARAMETER_BEAUTY_PRIORITY_TYPE = new CaptureRequest.Key<>("vivo.control.isNativeMode", Integer.class);
    public static final CaptureRequest.Key<byte[]> VIVO_PARAMETER_BEAUTY_MOD_DETECT_RESULT = new CaptureRequest.Key<>("vivo.feedback.mobjDetect_results_for_beauty", byte[].class);

    /**
     * Every member is static, so an instance of this class carries nothing.
     */
    public CameraRequestKey() {
    }
}
