/*
 * Models the metadata of a movie stream as a tree of tagged DataBlocks whose items are declared by
 * static scheme arrays, and supplies the reflector that the DataBlock machinery calls to create
 * child blocks and handle custom values. A static map keyed by block tag, then by program version,
 * picks the item list for each block type; the version used is whatever PARAM_PROGRAM_VERSION last
 * stored in mInProgramVersion. A BLOCK_TAG_BASIC_STREAM root holds clip, frame, direction, object
 * and watermark lists, while any other tag holds only the clip list. Each nested block type copies
 * its items into plain fields in paramChanged, and most also set their identify key from time
 * stamps or an object code. For program versions other than V1 a basic-stream root rebuilds a list
 * of DataBlockScheme blocks when serialization starts, and scheme blocks read back are gathered
 * into a per-instance map served by getDeserializeScheme.
 */
package com.vivo.videoeditorsdk.stream.movie;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vivo.videoeditorsdk.base.DataBlock;
import com.vivo.videoeditorsdk.base.DataBlockList;
import com.vivo.videoeditorsdk.render.Widget;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * Root block of the stream: every child created through mMovieReflector.create receives that same
 * reflector, so scheme lookups for the whole tree follow this root's program version and any block
 * it cannot build goes to the static mExternReflector.
 */
public class MovieMeta extends DataBlock {
    /**
     * Item ids are all offsets from PARAM_BASE, so each one is at least 0x8000; the wire type of
     * an id is set by the type code it is paired with in a scheme array below, not by this
     * declaration.
     */
    public static final int
            PARAM_BASE = 0x8000, // 32768
            PARAM_TIME_STAMP = PARAM_BASE,
            PARAM_TIME_END = PARAM_BASE + 1,
            PARAM_FLAGS = PARAM_BASE + 2,//int
            PARAM_COUNT = PARAM_BASE + 3,
            PARAM_SIZE = PARAM_BASE + 4,
            PARAM_DEPRECATED = PARAM_BASE + 5,

            /*basic info*/
            PARAM_PROGRAM_VERSION = PARAM_BASE + 10,
            PARAM_STREAM_VERSION = PARAM_BASE + 11,
            PARAM_ALGO_VERSION = PARAM_BASE + 12,//string
            PARAM_REVERSE = PARAM_BASE + 13,
            PARAM_BASIC_TRACK_ID = PARAM_BASE + 14,
            PARAM_DEPTH_TRACK_ID = PARAM_BASE + 15,
            PARAM_SEG_TRACK_ID = PARAM_BASE + 16,
            PARAM_BASIC_DIR = PARAM_BASE + 17,//string
            PARAM_CAMERA_TYPE = PARAM_BASE + 20,
            PARAM_DEVICE_ROTATE = PARAM_BASE + 21,
            PARAM_SPOT_SHAPE = PARAM_BASE + 22,
            PARAM_BLUR_LEVEL = PARAM_BASE + 23,
            PARAM_OBJECT_INDEX = PARAM_BASE + 24,
            PARAM_OBJECT_TYPE = PARAM_BASE + 25,//标签object类型
            PARAM_OBJECT_RECT = PARAM_BASE + 26,//标签object位置
            PARAM_FOCUS_POINT = PARAM_BASE + 27,
            PARAM_LUT_TYPE = PARAM_BASE + 28,
            PARAM_GLOBAL_FILTER = PARAM_BASE + 29,
            PARAM_LUT_ID = PARAM_BASE + 29,
            PARAM_OBJECT_CODE = PARAM_BASE + 30,
            PARAM_FOCUS_STATUS = PARAM_BASE + 31,
            PARAM_BOKEH_ENABLE = PARAM_BASE + 32,
            PARAM_AUDIO_VOLUME = PARAM_BASE + 33,
            PARAM_WATER_MARK_NAME = PARAM_BASE + 34,
            PARAM_WATER_MARK_INFO = PARAM_BASE + 35,
            PARAM_WATER_MARK_VERSION = PARAM_BASE + 36,
            PARAM_WATER_MARK_SUPER_POSITION = PARAM_BASE + 37,
            PARAM_CLIP_EDITED = PARAM_BASE + 38,
            PARAM_CLIP_FLAG = PARAM_BASE + 39,
            PARAM_OBJECT_POSITION = PARAM_BASE + 40,//标签object像素位置
            PARAM_HALO_ID = PARAM_BASE + 41,

            //DataBlockListParam
            PARAM_DATA_BLOCK_TAG = PARAM_BASE + 42,
            PARAM_DATA_BLOCK_ITEM_ARRAY=PARAM_BASE+43,

            PARAM_SCRATCH_EFFECT_FILTER = PARAM_BASE + 44,

            //VideoFrameFlag
            PARAM_FRAME_FLAG= PARAM_BASE + 45,

            //IC Scene Result
            PARAM_IC_PORTRAIT_GENERAL = PARAM_BASE + 90,
            PARAM_IC_BOKEH = PARAM_BASE + 91,
            PARAM_IC_PORTRAIT_CRF = PARAM_BASE + 92,
            PARAM_IC_ALGO_FLAG = PARAM_BASE + 93,
            PARAM_IC_SEGMENT_SKIN_MAP = PARAM_BASE + 94,
            PARAM_IC_BEAUTY = PARAM_BASE + 95,
            PARAM_IC_BEAUTY_LAB_LUT = PARAM_BASE + 96,
            PARAM_IC_LENS_FLARE = PARAM_BASE + 97,
            PARAM_IC_SCENE = PARAM_BASE + 98,
            PARAM_IC_EFFECT = PARAM_BASE + 99,
            PARAM_IC_EFFECT_PARAM = PARAM_BASE + 100,
            PARAM_DEPTH_SERIALIZE_PARAM=PARAM_BASE+101,

            //MOVIE Lut
            PARAM_MOVIE_LUT_ID = PARAM_BASE + 102,

            //lens flare
            PARAM_IC_LENS_FLARE_START = PARAM_BASE + 103,
            PARAM_IC_LENS_FLARE_END = PARAM_BASE + 104,
            PARAM_IC_LENS_FLARE_MAXLEVEL_PTS = PARAM_BASE + 105,

            PARAM_IC_BEAUTY_NEW_PARAMS = PARAM_BASE + 106,

            PARAM_LOT_VERSION=PARAM_BASE+107,
            PARAM_ENCRYPT_KEY=PARAM_BASE+108,
            PARAM_MAKE_UP=PARAM_BASE+109,

            //Movie before eis
            PARAM_IC_MOVIE_PORTRAIT_META_BEFORE_EIS= PARAM_BASE + 110,

        //VideoFrameParam
            PARAM_IC_MOVIE_PORTRAIT_EIS_GRID=PARAM_BASE+111,
            PARAM_FACE_INFO=PARAM_BASE+112,
            PARAM_FACE_NUM=PARAM_BASE+113,
            PARAM_TOUCH_INFO_TRANSFORM=PARAM_BASE+114,
            PARAM_ORIENTATION=PARAM_BASE+115,
            PARAM_ZOOM_RATIO=PARAM_BASE+116,
            PARAM_REFOCUS_PER_FRAME_INFO=PARAM_BASE+117,
            PARAM_MOD_RESULT_FOR_BEAUTY=PARAM_BASE+118;

    /**
     * Effect and LUT ids used by the V2V3 clip scheme; PARAM_EXTERN_BASE is PARAM_BASE + 400,
     * above every other id declared here, the highest of which is PARAM_BASE + 230.
     */
    public static final int
            PARAM_GLOBAL_LUT = PARAM_BASE + 70,
            PARAM_FRONT_LUT = PARAM_BASE + 71,
            PARAM_BACK_LUT = PARAM_BASE + 72,
            PARAM_EFFECT_FILTER_LEVEL = PARAM_BASE + 73,
            PARAM_EFFECT_FRONT_LUT_LEVEL = PARAM_BASE + 74,
            PARAM_EFFECT_BACK_LUT_LEVEL = PARAM_BASE + 75,
            PARAM_EFFECT_GRAINY_LEVEL = PARAM_BASE + 76,
            PARAM_EFFECT_SCRATCH_LEVEL = PARAM_BASE + 77,
            PARAM_EFFECT_DARK_CORNER_LEVEL = PARAM_BASE + 78,
            PARAM_EFFECT_SOFT_FOCUS_LEVEL = PARAM_BASE + 79,

            PARAM_EFFECT_SLOW_DOOR_LEVEL = PARAM_BASE + 80,
            PARAM_EFFECT_EXPOSURE_LEVEL = PARAM_BASE + 81,
            PARAM_EFFECT_HALO_LEVEL = PARAM_BASE + 82,

            PARAM_EFFECT_GRAINY_DEFAULT_LEVEL = PARAM_BASE + 83,
            PARAM_EFFECT_SCRATCH_DEFAULT_LEVEL = PARAM_BASE + 84,
            PARAM_EFFECT_DARK_CORNER_DEFAULT_LEVEL = PARAM_BASE + 85,
            PARAM_EFFECT_SOFT_FOCUS_DEFAULT_LEVEL = PARAM_BASE + 86,

            PARAM_EXTERN_BASE = PARAM_BASE + 400;

    /**
     * PARAM_LONG_REVERSE1 and PARAM_LONG_REVERSE2 are read by MovieMeta.paramChanged with a
     * meaning that depends on the root tag: project start and duration for a basic stream, a
     * scaled time base offset for any other tag.
     */
    public static final int
            PARAM_LONG_REVERSE1 = PARAM_BASE + 200,
            PARAM_LONG_REVERSE2 = PARAM_BASE + 201,
            PARAM_MOVIE_PORTRAIT_VERSION = PARAM_BASE + 202,
            PARAM_TRANSCODED = PARAM_BASE + 203,
            PARAM_SKIN_SEG_TRACK_ID = PARAM_BASE + 204,
            PARAM_ORIGINAL_4K = PARAM_BASE + 205,
            PARAM_BEAUTY_TYPE = PARAM_BASE + 206,
            PARAM_CAMERA_FACING = PARAM_BASE + 207,
            PARAM_CAMERA_TYPE_STR = PARAM_BASE + 208,
            PARAM_STR_REVERSE2 = PARAM_BASE + 209,
            PARAM_PORTRAIT_PRIORITY_TYPE = PARAM_BASE + 210;
    /**
     * Together with the groups around it these ids fill PARAM_BASE + 200 through PARAM_BASE + 230
     * with each offset used once, although the groups are not declared in numeric order.
     */
    public static final int
            PARAM_INT_REVERSE7 = PARAM_BASE + 218,
            PARAM_INT_REVERSE8 = PARAM_BASE + 219,
            PARAM_INT_REVERSE9 = PARAM_BASE + 220,
            PARAM_INT_REVERSE10 = PARAM_BASE + 221;
    /**
     * Byte slots appear only in the V1 clip scheme.
     */
    public static final int
            PARAM_BYTE_REVERSE3 = PARAM_BASE + 222,
            PARAM_BYTE_REVERSE4 = PARAM_BASE + 223;
    /**
     * Float and point/rect slots sit in both root schemes; the long slots 224 and 225 and
     * PARAM_BYTE_REVERSE2 belong to different schemes even though they are declared together here.
     */
    public static final int
            PARAM_FLOAT_REVERSE1 = PARAM_BASE + 216,
            PARAM_FLOAT_REVERSE2 = PARAM_BASE + 217,
            PARAM_LONG_REVERSE3 = PARAM_BASE + 224,
            PARAM_LONG_REVERSE4 = PARAM_BASE + 225,
            PARAM_BYTE_REVERSE2 = PARAM_BASE + 211;
    /**
     * Point and rect slots use type codes 11 and 10 in both root schemes.
     */
    public static final int
            PARAM_RECT_REVERSE1 = PARAM_BASE + 214,
            PARAM_RECT_REVERSE2 = PARAM_BASE + 215,
            PARAM_POINT_REVERSE1 = PARAM_BASE + 212,
            PARAM_POINT_REVERSE2 = PARAM_BASE + 213;
    /**
     * LUT size and array items appear only in the V2V3 clip scheme, the sizes as ints and the
     * arrays as byte arrays.
     */
    public static final int
            PARAM_EFFECT_FRONT_LUT_SIZE = PARAM_BASE + 226,
            PARAM_EFFECT_BACK_LUT_SIZE = PARAM_BASE + 227,
            PARAM_EFFECT_FRONT_LUT_ARRAY = PARAM_BASE + 228,
            PARAM_EFFECT_BACK_LUT_ARRAY = PARAM_BASE + 229,
            PARAM_BEAUTY_PRIORITY_TYPE = PARAM_BASE + 230;

    public static final int FLAG_STREAM_UV_INVERT = 0;

    public static final int BEAUTY_PRIORITY_TYPE_NONE = 0;
    public static final int BEAUTY_PRIORITY_TYPE_SUPER_NATURE = 1;
    public static final int BEAUTY_PRIORITY_TYPE_CLASSIC = 2;

    // item type codes: 1 byte, 2 short, 3 int, 4 boolean, 5 long, 6 float, 8 string,
    // 9 byte array, 10 rect, 11 point, 12 item array, 13 int array

    public static final int BLOCK_TAG_DATA_BLOCK_SCHEME = 0x000fa000;
    /**
     * Block tags share the 0x000fa000 range; the two root tags at 0x000faaaa and 0x000faaab also
     * choose which root scheme and child lists the constructor sets up.
     */
    public static final int BLOCK_TAG_VIDEO_FRAME = 0x000fa001;
    /**
     * Item layout of a DataBlockScheme block itself: the tag it describes as an int, then that
     * tag's item list as type 12, which DataBlockScheme writes and reads by hand.
     */
    private static final DataBlock.DataItem[] mDataBlockScheme = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_DATA_BLOCK_TAG, 3),
            new DataBlock.DataItem(PARAM_DATA_BLOCK_ITEM_ARRAY, 12)
    };

    /**
     * Values compared with mMoviePortraitVersion; the numbers do not follow the names (the 3.5
     * level is stored as 4 and the 4 level as 5), so compare against these constants rather than
     * literal version numbers.
     */
    public static final int MOVIE_PORTRAIT_VERSION_3 = 3;
    public static final int MOVIE_PORTRAIT_VERSION_3_5 = 4;
    public static final int MOVIE_PORTRAIT_VERSION_4 = 5;
    public static final int MOVIE_PORTRAIT_VERSION_4_QCOM = 6;
    public static final int HEVC_START_CODE_AND_NAL_HEADER_SIZE = 6;

    public static final int CLIP_FLAG_FLIP_V = 0;
    public static final int CLIP_FLAG_FLIP_H = 1;
    public static final int CLIP_FLAG_USER_LUT = 2;
    public static final int CLIP_FLAG_HALO_EFFECT = 3;
    public static final int CLIP_FLAG_LENS_FLARE = 4;
    public static final int CLIP_FLAG_BEAUTY = 5;
    public static final int CLIP_FLAG_BEAUTY_DEFAULT = 6;

    /**
     * Single-bit masks combined in EditSegment.mStatus; for example a status of 0x05 makes isUser
     * and isLocked true and isWitTacking false.
     */
    public static final int FOCUS_POINT_STATUS_USER = 0x01;
    public static final int FOCUS_POINT_STATUS_FOCUS = 0x02;
    public static final int FOCUS_POINT_STATUS_LOCKED = 0x04;
    public static final int FOCUS_POINT_STATUS_WAIT_TRACKING = 0x08;
    public static final int FOCUS_POINT_STATUS_DO_TRACKING = 0x10;
    public static final int FOCUS_POINT_STATUS_OBJECT_TRACKED = 0x20;


    /**
     * These run through makeObjectCode during class initialization; 0xFFFFFFFF is the int -1, so
     * NONE_OBJECT_CODE is -1L, the default object code of every EditSegment.
     */
    public static final long NONE_OBJECT_CODE = makeObjectCode(0xFFFFFFFF, 0xFFFFFFFF);
    public static final long NONE_OBJECT_NONE_AF_CODE = makeObjectCode(-2, -2);
    public static final long INVALID_OBJECT_CODE = makeObjectCode(0xFFFFFFF6, 0xFFFFFFF6);


    /**
     * Program versions are the inner keys of mSchemeMap; getSchemes maps V4 to the same array as
     * V3.
     */
    public static final int PROGRAM_VERSION_V1 = 1;
    public static final int PROGRAM_VERSION_V2 = 2;
    public static final int PROGRAM_VERSION_V3 = 3;
    public static final int PROGRAM_VERSION_V4 = 4;

    /**
     * Indexed by program version in the constructor: V1 gives 100018, V2 gives 2, V3 gives 1 and
     * V4 gives 4; a version of 0 gives 0, and a negative version or one above 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static final int[] mStreamVersion = new int[]{0, 100018, 0x02, 0x01, 0x04};

    /**
     * Root items for BLOCK_TAG_BASIC_STREAM; it differs from the render scheme only at its head,
     * where the algorithm version string and the three track ids stand in place of
     * PARAM_BASIC_DIR, and the items that follow match in kind and order.
     */
    private static final DataBlock.DataItem[] mBasicStreamScheme = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_PROGRAM_VERSION, 3),
            new DataBlock.DataItem(PARAM_STREAM_VERSION, 3),

            new DataBlock.DataItem(PARAM_FLAGS, 3),
            new DataBlock.DataItem(PARAM_REVERSE, 3),
            new DataBlock.DataItem(PARAM_ALGO_VERSION, 8),
            new DataBlock.DataItem(PARAM_BASIC_TRACK_ID, 3),
            new DataBlock.DataItem(PARAM_DEPTH_TRACK_ID, 3),
            new DataBlock.DataItem(PARAM_SEG_TRACK_ID, 3),
            new DataBlock.DataItem(PARAM_LONG_REVERSE1, 5),
            new DataBlock.DataItem(PARAM_LONG_REVERSE2, 5),
            new DataBlock.DataItem(PARAM_MOVIE_PORTRAIT_VERSION, 3),
            new DataBlock.DataItem(PARAM_TRANSCODED, 3),
            new DataBlock.DataItem(PARAM_SKIN_SEG_TRACK_ID, 3),
            new DataBlock.DataItem(PARAM_ORIGINAL_4K, 3),
            new DataBlock.DataItem(PARAM_BEAUTY_TYPE, 3),
            new DataBlock.DataItem(PARAM_CAMERA_FACING, 3),
            new DataBlock.DataItem(PARAM_CAMERA_TYPE_STR, 8),
            new DataBlock.DataItem(PARAM_STR_REVERSE2, 8),
            new DataBlock.DataItem(PARAM_PORTRAIT_PRIORITY_TYPE, 1),
            new DataBlock.DataItem(PARAM_BYTE_REVERSE2, 1),
            new DataBlock.DataItem(PARAM_POINT_REVERSE1, 11),
            new DataBlock.DataItem(PARAM_POINT_REVERSE2, 11),
            new DataBlock.DataItem(PARAM_RECT_REVERSE1, 10),
            new DataBlock.DataItem(PARAM_RECT_REVERSE2, 10),
            new DataBlock.DataItem(PARAM_FLOAT_REVERSE1, 6),
            new DataBlock.DataItem(PARAM_FLOAT_REVERSE2, 6)

    };

    /**
     * Root items for every non-basic tag, chosen by the constructor whenever the tag is not
     * BLOCK_TAG_BASIC_STREAM.
     */
    private static final DataBlock.DataItem[] mRenderStreamScheme = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_PROGRAM_VERSION, 3),
            new DataBlock.DataItem(PARAM_STREAM_VERSION, 3),

            new DataBlock.DataItem(PARAM_FLAGS, 3),
            new DataBlock.DataItem(PARAM_REVERSE, 3),
            new DataBlock.DataItem(PARAM_BASIC_DIR, 8),
            new DataBlock.DataItem(PARAM_LONG_REVERSE1, 5),
            new DataBlock.DataItem(PARAM_LONG_REVERSE2, 5),
            new DataBlock.DataItem(PARAM_MOVIE_PORTRAIT_VERSION, 3),
            new DataBlock.DataItem(PARAM_TRANSCODED, 3),
            new DataBlock.DataItem(PARAM_SKIN_SEG_TRACK_ID, 3),
            new DataBlock.DataItem(PARAM_ORIGINAL_4K, 3),
            new DataBlock.DataItem(PARAM_BEAUTY_TYPE, 3),
            new DataBlock.DataItem(PARAM_CAMERA_FACING, 3),
            new DataBlock.DataItem(PARAM_CAMERA_TYPE_STR, 8),
            new DataBlock.DataItem(PARAM_STR_REVERSE2, 8),
            new DataBlock.DataItem(PARAM_PORTRAIT_PRIORITY_TYPE, 1),
            new DataBlock.DataItem(PARAM_BYTE_REVERSE2, 1),
            new DataBlock.DataItem(PARAM_POINT_REVERSE1, 11),
            new DataBlock.DataItem(PARAM_POINT_REVERSE2, 11),
            new DataBlock.DataItem(PARAM_RECT_REVERSE1, 10),
            new DataBlock.DataItem(PARAM_RECT_REVERSE2, 10),
            new DataBlock.DataItem(PARAM_FLOAT_REVERSE1, 6),
            new DataBlock.DataItem(PARAM_FLOAT_REVERSE2, 6)

    };


    ///BLOCK_TAG
    public static final int BLOCK_TAG_IDENTIFIED_OBJECT_RECT = 0x000fa002;
    /**
     * The after-EIS rect tag takes the highest low digit of this range even though it is declared
     * second.
     */
    public static final int BLOCK_TAG_IDENTIFIED_OBJECT_RECT_AFTER_EIS = 0x000fa00a;
    public static final int BLOCK_TAG_EDIT_SEGMENT = 0x000fa003;
    public static final int BLOCK_TAG_CLIP_SEGMENT = 0x000fa004;
    public static final int BLOCK_TAG_DIRECTION_SEGMENT = 0x000fa005;
    public static final int BLOCK_TAG_VIDEO_OBJECT = 0x000fa006;
    public static final int BLOCK_TAG_WATER_MARK = 0x000fa007;
    public static final int BLOCK_TAG_WIRE_DRAWING_POSITION = 0x000fa008;
    public static final int BLOCK_TAG_TRACKING_INFO = 0x000fa009;

    /**
     * Only these two tags are used as root tags by the MovieMeta constructors; they have entries
     * in mSchemeMap but no branch in mMovieReflector.create.
     */
    public static final int BLOCK_TAG_BASIC_STREAM = 0x000faaaa;
    public static final int BLOCK_TAG_RENDER_STREAM = 0x000faaab;


    /**
     * Clip items for program V1 only; it lacks the halo, LUT string, effect level and IC items
     * that the V2V3 scheme adds, so a V1 ClipSegment keeps those fields at their defaults.
     */
    private static final DataBlock.DataItem[] mClipSegmentScheme = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_TIME_STAMP, 5),
            new DataBlock.DataItem(PARAM_TIME_END, 5),
            new DataBlock.DataItem(PARAM_BOKEH_ENABLE, 4),
            new DataBlock.DataItem(PARAM_CLIP_EDITED, 4),
            new DataBlock.DataItem(PARAM_SPOT_SHAPE, 1),
            new DataBlock.DataItem(PARAM_BLUR_LEVEL, 1),
            new DataBlock.DataItem(PARAM_LUT_TYPE, 1),
            new DataBlock.DataItem(PARAM_LUT_ID, 8),
            new DataBlock.DataItem(PARAM_AUDIO_VOLUME, 6),
            new DataBlock.DataItem(PARAM_CLIP_FLAG, 3),
            new DataBlock.DataItem(PARAM_BYTE_REVERSE3, 1),
            new DataBlock.DataItem(PARAM_BYTE_REVERSE4, 1),
            new DataBlock.DataItem(PARAM_INT_REVERSE7, 3),
            new DataBlock.DataItem(PARAM_INT_REVERSE8, 3),
            new DataBlock.DataItem(PARAM_INT_REVERSE9, 3),
            new DataBlock.DataItem(PARAM_INT_REVERSE10, 3),
            new DataBlock.DataItem(PARAM_LONG_REVERSE3, 5),
            new DataBlock.DataItem(PARAM_LONG_REVERSE4, 5)
    };

    /**
     * Clip items shared by program V2, V3 and V4. PARAM_EFFECT_FILTER_LEVEL is the only entry
     * built with a third argument, the Byte 100, while every other level uses the two-argument
     * form.
     */
    private static final DataBlock.DataItem[] mClipSegmentSchemeV2V3 = new DataBlock.DataItem[]{
            //Basic
            new DataBlock.DataItem(PARAM_CLIP_FLAG, 3),
            new DataBlock.DataItem(PARAM_TIME_STAMP, 5),
            new DataBlock.DataItem(PARAM_TIME_END, 5),
            new DataBlock.DataItem(PARAM_AUDIO_VOLUME, 6),
            new DataBlock.DataItem(PARAM_BOKEH_ENABLE, 4),
            new DataBlock.DataItem(PARAM_CLIP_EDITED, 4),
            //Portrait
            new DataBlock.DataItem(PARAM_SPOT_SHAPE, 1),
            new DataBlock.DataItem(PARAM_BLUR_LEVEL, 1),
            new DataBlock.DataItem(PARAM_HALO_ID, 3),
            new DataBlock.DataItem(PARAM_LUT_TYPE, 1),
            new DataBlock.DataItem(PARAM_SCRATCH_EFFECT_FILTER, 8),
            new DataBlock.DataItem(PARAM_LUT_ID, 8),
            new DataBlock.DataItem(PARAM_GLOBAL_LUT, 8),
            new DataBlock.DataItem(PARAM_FRONT_LUT, 8),
            new DataBlock.DataItem(PARAM_BACK_LUT, 8),

            new DataBlock.DataItem(PARAM_EFFECT_FILTER_LEVEL, 1, Byte.valueOf((byte) 100)),
            new DataBlock.DataItem(PARAM_EFFECT_FRONT_LUT_LEVEL, 1),
            new DataBlock.DataItem(PARAM_EFFECT_BACK_LUT_LEVEL, 1),
            new DataBlock.DataItem(PARAM_EFFECT_GRAINY_LEVEL, 1),
            new DataBlock.DataItem(PARAM_EFFECT_SCRATCH_LEVEL, 1),
            new DataBlock.DataItem(PARAM_EFFECT_DARK_CORNER_LEVEL, 1),
            new DataBlock.DataItem(PARAM_EFFECT_SOFT_FOCUS_LEVEL, 1),

            new DataBlock.DataItem(PARAM_EFFECT_GRAINY_DEFAULT_LEVEL, 1),
            new DataBlock.DataItem(PARAM_EFFECT_SCRATCH_DEFAULT_LEVEL, 1),
            new DataBlock.DataItem(PARAM_EFFECT_DARK_CORNER_DEFAULT_LEVEL, 1),
            new DataBlock.DataItem(PARAM_EFFECT_SOFT_FOCUS_DEFAULT_LEVEL, 1),

            new DataBlock.DataItem(PARAM_EFFECT_SLOW_DOOR_LEVEL, 1),
            new DataBlock.DataItem(PARAM_EFFECT_EXPOSURE_LEVEL, 1),
            new DataBlock.DataItem(PARAM_EFFECT_HALO_LEVEL, 1),
            new DataBlock.DataItem(PARAM_EFFECT_HALO_LEVEL, 1),

            new DataBlock.DataItem(PARAM_MOVIE_LUT_ID, 3),
            new DataBlock.DataItem(PARAM_IC_SCENE, 3),
            new DataBlock.DataItem(PARAM_IC_EFFECT, 3),
            new DataBlock.DataItem(PARAM_IC_EFFECT_PARAM, 13),
            new DataBlock.DataItem(PARAM_IC_LENS_FLARE_START, 5),
            new DataBlock.DataItem(PARAM_IC_LENS_FLARE_END, 5),
            new DataBlock.DataItem(PARAM_IC_LENS_FLARE_MAXLEVEL_PTS, 5),
            new DataBlock.DataItem(PARAM_IC_BEAUTY_NEW_PARAMS, 13),
            new DataBlock.DataItem(PARAM_LOT_VERSION, 3),
            new DataBlock.DataItem(PARAM_ENCRYPT_KEY, 1),
            new DataBlock.DataItem(PARAM_MAKE_UP, 13),

            new DataBlock.DataItem(PARAM_EFFECT_FRONT_LUT_SIZE, 3),
            new DataBlock.DataItem(PARAM_EFFECT_BACK_LUT_SIZE, 3),
            new DataBlock.DataItem(PARAM_EFFECT_FRONT_LUT_ARRAY, 9),
            new DataBlock.DataItem(PARAM_EFFECT_BACK_LUT_ARRAY, 9),
            new DataBlock.DataItem(PARAM_BEAUTY_PRIORITY_TYPE, 3)
    };

    /**
     * Frame items for program V1: only a time stamp and a count, so under V1 every per-frame byte
     * array in VideoFrame stays null.
     */
    private static final DataBlock.DataItem[] mVideoFrameScheme = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_TIME_STAMP, 5),
            new DataBlock.DataItem(PARAM_COUNT, 3)
    };

    /**
     * Frame items for V2 to V4; most per-frame results are opaque byte arrays (type 9) that
     * VideoFrame stores without reading, next to a few ints and the float zoom ratio.
     */
    private static final DataBlock.DataItem[] mVideoFrameSchemeV3 = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_TIME_STAMP, 5),
            new DataBlock.DataItem(PARAM_COUNT, 3),
            new DataBlock.DataItem(PARAM_FRAME_FLAG, 3),
            new DataBlock.DataItem(PARAM_IC_PORTRAIT_GENERAL, 9),
            new DataBlock.DataItem(PARAM_IC_BOKEH, 9),
            new DataBlock.DataItem(PARAM_IC_PORTRAIT_CRF, 9),
            new DataBlock.DataItem(PARAM_IC_ALGO_FLAG, 9),
            new DataBlock.DataItem(PARAM_IC_SEGMENT_SKIN_MAP, 9),
            new DataBlock.DataItem(PARAM_IC_BEAUTY, 9),
            new DataBlock.DataItem(PARAM_IC_BEAUTY_LAB_LUT, 9),
            new DataBlock.DataItem(PARAM_IC_LENS_FLARE, 9),
            new DataBlock.DataItem(PARAM_IC_MOVIE_PORTRAIT_EIS_GRID, 9),
            new DataBlock.DataItem(PARAM_FACE_INFO, 9),
            new DataBlock.DataItem(PARAM_FACE_NUM, 3),
            new DataBlock.DataItem(PARAM_TOUCH_INFO_TRANSFORM, 9),
            new DataBlock.DataItem(PARAM_ORIENTATION, 3),
            new DataBlock.DataItem(PARAM_ZOOM_RATIO, 6),
            new DataBlock.DataItem(PARAM_REFOCUS_PER_FRAME_INFO, 9),
            new DataBlock.DataItem(PARAM_MOD_RESULT_FOR_BEAUTY, 9)
    };

    /**
     * Edit items; PARAM_TIME_STAMP comes before PARAM_TIME_END, which EditSegment.paramChanged
     * relies on when it sets the identify key from both times.
     */
    private static final DataBlock.DataItem[] mEditSegmentScheme = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_TIME_STAMP, 5),
            new DataBlock.DataItem(PARAM_TIME_END, 5),
            new DataBlock.DataItem(PARAM_OBJECT_INDEX, 3),
            new DataBlock.DataItem(PARAM_OBJECT_CODE, 5),
            new DataBlock.DataItem(PARAM_FOCUS_POINT, 11),
            new DataBlock.DataItem(PARAM_FOCUS_STATUS, 3),
            new DataBlock.DataItem(PARAM_SPOT_SHAPE, 1),
            new DataBlock.DataItem(PARAM_BLUR_LEVEL, 1)
    };

    /**
     * Direction items; the rotation is a short (type 2) and the camera type a byte, matching the
     * casts in DirectionSegment.paramChanged.
     */
    private static final DataBlock.DataItem[] mDirectionSegmentScheme = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_TIME_STAMP, 5),
            new DataBlock.DataItem(PARAM_TIME_END, 5),
            new DataBlock.DataItem(PARAM_CAMERA_TYPE, 1),
            new DataBlock.DataItem(PARAM_DEVICE_ROTATE, 2)
    };

    /**
     * Object rect items; the after-EIS array below holds the same two items and differs only in
     * the tag it is registered under.
     */
    private static final DataBlock.DataItem[] mObjectRectScheme = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_OBJECT_CODE, 5),
            new DataBlock.DataItem(PARAM_OBJECT_RECT, 10)
    };

    private static final DataBlock.DataItem[] mObjectRectSchemeAfterEIS = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_OBJECT_CODE, 5),
            new DataBlock.DataItem(PARAM_OBJECT_RECT, 10)
    };

    /**
     * Same object code as the rect scheme, but paired with a point; create has no branch for the
     * wire-drawing tag, so those blocks come only from mExternReflector.
     */
    private static final DataBlock.DataItem[] mObjectPositionScheme = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_OBJECT_CODE, 5),
            new DataBlock.DataItem(PARAM_OBJECT_POSITION, 11)
    };


    /**
     * Object lifetime items; the object code comes first and becomes the identify key of the
     * VideoObject.
     */
    private static final DataBlock.DataItem[] mVideoObjectScheme = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_OBJECT_CODE, 5),
            new DataBlock.DataItem(PARAM_OBJECT_TYPE, 3),
            new DataBlock.DataItem(PARAM_TIME_STAMP, 5),
            new DataBlock.DataItem(PARAM_TIME_END, 5)
    };

    /**
     * Watermark items; PARAM_OBJECT_RECT is reused here for the pending position rather than for
     * an object box.
     */
    private static final DataBlock.DataItem[] mWaterMarkScheme = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_WATER_MARK_NAME, 8),
            new DataBlock.DataItem(PARAM_WATER_MARK_INFO, 1),
            new DataBlock.DataItem(PARAM_WATER_MARK_VERSION, 1),
            new DataBlock.DataItem(PARAM_OBJECT_RECT, 10),
            new DataBlock.DataItem(PARAM_WATER_MARK_SUPER_POSITION, 3)
    };

    /**
     * Tracking items: one rectangle per time stamp, appended by EditSegment.appendTrackInfo.
     */
    private static final DataBlock.DataItem[] TrackInfo = new DataBlock.DataItem[]{
            new DataBlock.DataItem(PARAM_TIME_STAMP, 5),
            new DataBlock.DataItem(PARAM_OBJECT_RECT, 10)
    };

    /**
     * Single-array form: the same item list is used for every program version.
     */
    private static HashMap<Integer, DataBlock.DataItem[]> getSchemes(DataBlock.DataItem[] v1) {
        return getSchemes(v1, v1, v1);
    }

    /**
     * Outer key is the block tag, inner key the program version; the map is static, so it is
     * shared by every MovieMeta and changes made through setScheme reach all of them.
     */
    private static final HashMap<Integer, HashMap<Integer, DataBlock.DataItem[]>> mSchemeMap;
    /**
     * Traced for the clip tag: getSchemes(mClipSegmentScheme, V2V3, V2V3) maps V1 to the original
     * array and V2, V3 and V4 to the V2V3 array; V4 always reuses the v3 argument.
     */
    private static HashMap<Integer, DataBlock.DataItem[]> getSchemes(DataBlock.DataItem[] v1, DataBlock.DataItem[] v2, DataBlock.DataItem[] v3) {
        HashMap<Integer, DataBlock.DataItem[]> cola = new HashMap<Integer, DataBlock.DataItem[]>(3);
        cola.put(PROGRAM_VERSION_V1, v1);
        cola.put(PROGRAM_VERSION_V2, v2);
        cola.put(PROGRAM_VERSION_V3, v3);
        cola.put(PROGRAM_VERSION_V4, v3);
        return cola;
    }

    /**
     * Replaces the whole version map for a tag; later getScheme lookups and the next
     * buildSchemeList see it, and a version missing from the new map makes getScheme return null
     * for that tag.
     */
    public static void setScheme(int tag, HashMap<Integer, DataBlock.DataItem[]> scheme) {
        mSchemeMap.put(tag, scheme);
    }

    static {
        // Registers 13 tags, so buildSchemeList emits 12 scheme blocks from these defaults,
        // skipping only the scheme tag itself.
        mSchemeMap = new HashMap<Integer, HashMap<Integer, DataBlock.DataItem[]>>(10);
        mSchemeMap.put(BLOCK_TAG_EDIT_SEGMENT, getSchemes(mEditSegmentScheme));
        mSchemeMap.put(BLOCK_TAG_IDENTIFIED_OBJECT_RECT, getSchemes(mObjectRectScheme));
        mSchemeMap.put(BLOCK_TAG_CLIP_SEGMENT, getSchemes(mClipSegmentScheme, mClipSegmentSchemeV2V3, mClipSegmentSchemeV2V3));
        mSchemeMap.put(BLOCK_TAG_VIDEO_FRAME, getSchemes(mVideoFrameScheme, mVideoFrameSchemeV3, mVideoFrameSchemeV3));
        mSchemeMap.put(BLOCK_TAG_BASIC_STREAM, getSchemes(mBasicStreamScheme));
        mSchemeMap.put(BLOCK_TAG_RENDER_STREAM, getSchemes(mRenderStreamScheme));
        mSchemeMap.put(BLOCK_TAG_DIRECTION_SEGMENT, getSchemes(mDirectionSegmentScheme));
        mSchemeMap.put(BLOCK_TAG_VIDEO_OBJECT, getSchemes(mVideoObjectScheme));
        mSchemeMap.put(BLOCK_TAG_WATER_MARK, getSchemes(mWaterMarkScheme));
        mSchemeMap.put(BLOCK_TAG_WIRE_DRAWING_POSITION, getSchemes(mObjectPositionScheme));
        mSchemeMap.put(BLOCK_TAG_TRACKING_INFO, getSchemes(TrackInfo));
        mSchemeMap.put(BLOCK_TAG_DATA_BLOCK_SCHEME,getSchemes(mDataBlockScheme));
        mSchemeMap.put(BLOCK_TAG_IDENTIFIED_OBJECT_RECT_AFTER_EIS,getSchemes(mObjectRectSchemeAfterEIS));
    }

    /**
     * Truncates the code to its low 32 bits; getObjectId performs the same cast, so both return
     * the same value for any code.
     */
    static public int getObjectType(long objectCode) {
        return (int) objectCode;
    }

    static public int getObjectId(long objectCode) {
        return (int) objectCode;
    }

    /**
     * The name is built from the low 32 bits of the code through StringUtils2.concatInt.
     */
    static public String getObjectName(long objectCode) {
        return StringUtils2.concatInt(((int) objectCode), " id:");
    }

    static public long makeObjectCode(int type, int id) {
        return type;
    }

    /**
     * Assigned only in paramChanged; the reflector's getScheme and buildSchemeList read it, so it
     * must hold the intended version before any child block is created.
     */
    int mInProgramVersion;
    /**
     * Reported to the DataBlock machinery through the reflector's getStreamVersion.
     */
    int mInStreamVersion;

    String mBasicDataDir;

    protected String mCameraType;

    private int mTranscoded;

    private int mOriginal4k;

    protected int mBeautyType;

    protected int mCameraFacing;

    int mStreamFlags = 0;

    /**
     * Track ids stay at -1 until the matching item is set; only the basic-stream scheme carries
     * the basic, depth and segment ids.
     */
    int mBasicTrackId = -1;

    int mBasicAudioTrackId = -1;

    int mDepthTrackId = -1;

    int mSegmentTrackId = -1;

    int mSkinSegmentTrackId = -1;

    /**
     * Set two ways with different scales: paramChanged stores PARAM_LONG_REVERSE1 times 1000 on a
     * non-basic root, while setTimeBaseOffset stores its argument unchanged.
     */
    long mTimeBaseOffset = 0;

    /**
     * Set only when the root tag is BLOCK_TAG_BASIC_STREAM; on any other root both stay at -1.
     */
    long mProjectStartTime = -1;

    long mProjectDuration = -1;

    /**
     * Keeps 2 until PARAM_PORTRAIT_PRIORITY_TYPE is set, after which it holds the stored byte.
     */
    protected byte mPortraitPriorityType = 2;

    /**
     * Receives per-field and per-block callbacks during deserialization; scheme blocks are
     * consumed by the reflector and never reach it.
     */
    BlockDataDeserializeListener mDeserializeListener;
    /**
     * Static, so one extern reflector serves every MovieMeta; it builds blocks for tags create
     * does not know and handles custom values whose type the base code leaves to the reflector.
     */
    static BlockDataReflector mExternReflector;
    /**
     * Zero until PARAM_MOVIE_PORTRAIT_VERSION is set, which makes isFullMovieEffect return true by
     * default.
     */
    int mMoviePortraitVersion;

    /**
     * Affects blocks created and values handled after the call, in every MovieMeta instance at
     * once.
     */
    static public void setExternRefLector(BlockDataReflector reflector) {
        mExternReflector = reflector;
    }

    /**
     * Instance field initializers run after the super constructor returns and before the
     * constructor body, so this object already exists when the constructor assigns it to
     * mReflector; it reads this root's version fields through the enclosing instance.
     */
    private BlockDataReflector mMovieReflector = new BlockDataReflector() {
        // Filled during deserialization from DataBlockScheme blocks, keyed by the tag they
        // describe; a later scheme block for the same tag replaces the earlier one.
        private final HashMap<Integer, DataBlock.DataItem[]> mDeserializeSchemeMap = new HashMap<Integer, DataBlock.DataItem[]>(10);

        // Two-step lookup: tag, then this root's current program version. Example: the clip tag
        // with version 2 yields mClipSegmentSchemeV2V3; an unknown tag or a version outside 1 to 4
        // yields null.
        @Override
        public DataItem[] getScheme(int tag) {
            final HashMap<Integer, DataBlock.DataItem[]> map = mSchemeMap.get(tag);
            if (map != null)
                return map.get(mInProgramVersion);

            return null;
        }

        @Override
        public int getStreamVersion() {
            return mInStreamVersion;
        }

        // Picks the block class by tag and hands it the scheme for the current version and this
        // reflector; the option value is only logged and passed to the extern reflector. Tags
        // without a branch here, including the wire-drawing and root tags, go to mExternReflector
        // when one is set and otherwise give null, and only a non-null result is linked to its
        // parent through setTop.
        @Override
        public DataBlock create(DataBlock block, int tag, int option) {
            DataBlock res = null;
            DataItem[] scheme = getScheme(tag);
            Logger.i(mName, "create tag is " + Integer.toHexString(tag) + " size " + option);
            if (tag == BLOCK_TAG_IDENTIFIED_OBJECT_RECT) {
                res = new ObjectPosition(scheme, this);
            } else if(tag==BLOCK_TAG_IDENTIFIED_OBJECT_RECT_AFTER_EIS){
                res = new ObjectPositionAfterEIS(scheme,this);
            } else if (tag == BLOCK_TAG_VIDEO_FRAME) {
                res = new VideoFrame(scheme, this);
            } else if (tag == BLOCK_TAG_EDIT_SEGMENT) {
                res = new EditSegment(scheme, this);
            } else if (tag == BLOCK_TAG_DIRECTION_SEGMENT) {
                res = new DirectionSegment(scheme, this);
            } else if (tag == BLOCK_TAG_CLIP_SEGMENT) {
                res = new ClipSegment(scheme, this);
            } else if (tag == BLOCK_TAG_VIDEO_OBJECT) {
                res = new VideoObject(scheme, this);
            } else if (tag == BLOCK_TAG_WATER_MARK) {
                res = new WaterMark(scheme, this);
            } else if (tag == BLOCK_TAG_DATA_BLOCK_SCHEME) {
                res = new DataBlockScheme(scheme, this);
            } else if (tag == BLOCK_TAG_TRACKING_INFO) {
                res = new TrackingInfo(scheme, this);
            } else if (mExternReflector != null) {
                res = mExternReflector.create(block, tag, option);
            }

            if (res != null) res.setTop(block);
            return res;
        }

        // Returns null until a scheme block describing the tag has been read.
        @Override
        public DataBlock.DataItem[] getDeserializeScheme(int tag) {
            return mDeserializeSchemeMap.get(tag);
        }

        // A basic-stream root rebuilds its scheme list as serialization starts, so the written
        // schemes match the current mSchemeMap and program version; the result of buildSchemeList,
        // including its -7, is dropped and 0 is returned for every tag.
        @Override
        public int serializeStart(DataBlock block) {
            switch (block.tag()) {
                case BLOCK_TAG_BASIC_STREAM:
                    buildSchemeList();
                    break;
                case BLOCK_TAG_RENDER_STREAM:
                    break;
            }
            return 0;
        }

        // Returns -1 when no extern reflector is set, leaving custom values unserialized.
        @Override
        public int serializeObject(DataBlock block, DataOutputStream out, DataItem item, Object obj) {
            return mExternReflector != null
                    ? mExternReflector.serializeObject(block, out, item, obj)
                    : -1;
        }

        @Override
        public int serializeComplete(DataBlock dataBlock) {
            return 0;
        }

        @Override
        public int deserializeStart(DataBlock block) {
            return 0;
        }

        // Gives null when no extern reflector is set.
        @Override
        public Object deserializeObject(DataBlock block, DataInputStream in, DataItem item) {
            if (mExternReflector != null)
                return mExternReflector.deserializeObject(block, in, item);

            return null;
        }

        // Reports a size of 0 when no extern reflector is set.
        @Override
        public int objectSize(DataBlock block, DataItem item, Object value) {
            return mExternReflector != null ? mExternReflector.objectSize(block, item, value) : 0;
        }

        // Forwards each decoded field to the listener and returns 0 when there is none.
        @Override
        public int deserializedBlockField(DataBlock block) {
            return mDeserializeListener != null ? mDeserializeListener.deserializedBlockField(block) : 0;
        }

        // The cast is sound because create builds a DataBlockScheme for this tag; scheme blocks
        // only feed mDeserializeSchemeMap, while every other finished block goes to the listener,
        // whose result becomes the return value.
        @Override
        public int deserializeComplete(DataBlock dataBlock) {
            if (dataBlock.tag() == BLOCK_TAG_DATA_BLOCK_SCHEME) {
                DataBlockScheme scheme = (DataBlockScheme) dataBlock;
                mDeserializeSchemeMap.put(scheme.mBlockTag, scheme.mBlockScheme);
            } else if (mDeserializeListener != null)
                return mDeserializeListener.deserializedBlock(dataBlock);
            return 0;
        }
    };

    /**
     * Non-null only on a basic-stream root built with a program version other than V1.
     */
    DataBlockList mSchemeList;

    /**
     * Returns -7 when there is no scheme list, otherwise 0. Scheme blocks follow HashMap iteration
     * order over mSchemeMap, which is not the order of registration.
     */
    private int buildSchemeList() {
        if (mSchemeList == null)
            return -7;

        mSchemeList.clear();

        // drop previously built scheme blocks before rebuilding the list
        if (mSubBlocks != null
                && mSubBlocks.size() > 0) {
            // Removing through the iterator is what allows deletion during the walk; calling
            // remove on mSubBlocks inside this loop would throw ConcurrentModificationException.
            final ListIterator<DataBlock> iterator = mSubBlocks.listIterator();
            while (iterator.hasNext()) {
                final DataBlock block = (DataBlock) iterator.next();
                if (block.tag() == BLOCK_TAG_DATA_BLOCK_SCHEME)
                    iterator.remove();
            }
        }


        for (Map.Entry<Integer, HashMap<Integer, DataItem[]>> entry : mSchemeMap.entrySet()) {
            // The scheme tag is skipped because its own layout, mDataBlockScheme, is fixed.
            if (entry.getKey() == BLOCK_TAG_DATA_BLOCK_SCHEME) continue;

            // Built through the static create, which defers to this block's own create.
            DataBlockScheme scheme = (DataBlockScheme) create(this, BLOCK_TAG_DATA_BLOCK_SCHEME);

            scheme.set(PARAM_DATA_BLOCK_TAG, entry.getKey());
            // Stores the item array for the version held now, so PARAM_PROGRAM_VERSION must be set
            // before serialization starts.
            scheme.set(PARAM_DATA_BLOCK_ITEM_ARRAY, entry.getValue().get(mInProgramVersion));
            mSchemeList.add(scheme);
        }

        return 0;
    }


    /**
     * Delegates to the given block's create, so the new block follows that block's reflector.
     */
    static public DataBlock create(DataBlock top, int tag) {
        return top.create(tag);
    }

    /**
     * A free-standing list using the default filter; it is not attached to any block.
     */
    static public DataBlockList createBlockList(int tag) {
        return new DataBlockList(tag, DataBlock.mDefaultFilter);
    }

    /**
     * Case-insensitive match in which each of three accepted product names is paired with exactly
     * one program version from V1 to V3; V4 never matches, and a null name throws
     * NullPointerException.
     */
    public boolean isSupport(String productName) {
        if (productName.equalsIgnoreCase("pd2266")
                && mInProgramVersion == PROGRAM_VERSION_V1)
            return true;

        if (productName.equalsIgnoreCase("pd2242")
                && mInProgramVersion == PROGRAM_VERSION_V2)
            return true;

        if (productName.equalsIgnoreCase("pd2273")
                && mInProgramVersion == PROGRAM_VERSION_V3) return true;

        return false;
    }

    /**
     * Copies decoded or set values into fields; each cast assumes the type code from the scheme,
     * for example PARAM_PORTRAIT_PRIORITY_TYPE has type 1 and so arrives as a Byte, and any
     * mismatch throws ClassCastException. Always returns 0.
     */
    @Override
    public int paramChanged(DataItem item, Object obj) {
        final int paramId = item.id();
        if (paramId == MovieMeta.PARAM_PROGRAM_VERSION) {
            mInProgramVersion = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_STREAM_VERSION) {
            mInStreamVersion = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_BASIC_TRACK_ID) {
            mBasicTrackId = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_DEPTH_TRACK_ID) {
            mDepthTrackId = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_SEG_TRACK_ID) {
            mSegmentTrackId = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_BASIC_DIR) {
            mBasicDataDir = (String) obj;
        } else if (paramId == MovieMeta.PARAM_FLAGS) {
            mStreamFlags = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_LONG_REVERSE1) {
            // Example: on a render root a value of 250 becomes a time base offset of 250000, while
            // on a basic root the same value is stored as the project start.
            if (mTag == BLOCK_TAG_BASIC_STREAM)
                mProjectStartTime = (Long) obj;
            else
                mTimeBaseOffset = (Long) obj * 1000;
        } else if (paramId == MovieMeta.PARAM_LONG_REVERSE2) {
            // On a non-basic root PARAM_LONG_REVERSE2 is ignored.
            if (mTag == BLOCK_TAG_BASIC_STREAM)
                mProjectDuration = (Long) obj;
        } else if (paramId == MovieMeta.PARAM_MOVIE_PORTRAIT_VERSION) {
            mMoviePortraitVersion = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_TRANSCODED) {
            mTranscoded = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_SKIN_SEG_TRACK_ID) {
            mSkinSegmentTrackId = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_ORIGINAL_4K) {
            mOriginal4k = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_BEAUTY_TYPE) {
            mBeautyType = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_CAMERA_FACING) {
            mCameraFacing = (Integer) obj;
        } else if (paramId == MovieMeta.PARAM_CAMERA_TYPE_STR) {
            mCameraType = (String) obj;
        } else if (paramId == MovieMeta.PARAM_PORTRAIT_PRIORITY_TYPE) {
            mPortraitPriorityType = (Byte) obj;
        }

        return 0;
    }

    /**
     * Created in the constructor; on a non-basic root all of these except mClipSegmentList stay
     * null.
     */
    DataBlockList mClipSegmentList;

    DataBlockList mFrameList;

    DataBlockList mDirectionList;

    DataBlockList mVideoObjectList;

    DataBlockList mWaterMarkList;

    /**
     * Chooses the block name from the tag, "basic-meta" for the basic stream and "render-meta" for
     * every other tag, and defaults to program V1.
     */
    public MovieMeta(int tag) {
        this(tag, (tag == BLOCK_TAG_BASIC_STREAM ? "basic-meta" : "render-meta"));
    }

    public MovieMeta(int tag, String blockName) {
        this(tag, blockName, PROGRAM_VERSION_V1);
    }

    /**
     * The tag picks the root scheme, and programVersion both indexes mStreamVersion and decides
     * whether a scheme list is attached; a version outside 0 to 4 throws before construction ends.
     */
    public MovieMeta(int tag, String blockName, int programVersion) {
        super(tag, StringUtils2.concat("application/", blockName), (tag == BLOCK_TAG_BASIC_STREAM) ? mBasicStreamScheme : mRenderStreamScheme, null);
        mReflector = mMovieReflector;

        if (tag == BLOCK_TAG_BASIC_STREAM) {
            // With V1 no scheme list is attached, so buildSchemeList returns -7 and no
            // DataBlockScheme blocks are produced.
            if (programVersion != PROGRAM_VERSION_V1)
                addBlockList(mSchemeList = new DataBlockList(BLOCK_TAG_DATA_BLOCK_SCHEME, null));

            addBlockList(mClipSegmentList = new DataBlockList(BLOCK_TAG_CLIP_SEGMENT, mDefaultFilter));
            addBlockList(mFrameList = new DataBlockList(BLOCK_TAG_VIDEO_FRAME, mDefaultFilter));
            addBlockList(mDirectionList = new DataBlockList(BLOCK_TAG_DIRECTION_SEGMENT, mDefaultFilter));
            addBlockList(mVideoObjectList = new DataBlockList(BLOCK_TAG_VIDEO_OBJECT, mDefaultFilter));
            addBlockList(mWaterMarkList = new DataBlockList(BLOCK_TAG_WATER_MARK, mDefaultFilter));
        } else {
            // Non-basic roots carry only clip segments.
            addBlockList(mClipSegmentList = new DataBlockList(BLOCK_TAG_CLIP_SEGMENT, mDefaultFilter));
        }
        set(MovieMeta.PARAM_PROGRAM_VERSION, programVersion);
        set(MovieMeta.PARAM_STREAM_VERSION, mStreamVersion[programVersion]);
        set(MovieMeta.PARAM_REVERSE, 0);
        set(MovieMeta.PARAM_FLAGS, 0);
    }

    /**
     * The result of super.deserialize is dropped; the method returns 0 unless an exception is
     * thrown.
     */
    @Override
    public int deserialize(DataInputStream in) throws Exception {
        super.deserialize(in);
        return 0;
    }

    @Override
    public int serialize(DataOutputStream out) throws IOException {
        return super.serialize(out);
    }

    public int getBasicAudioTrackId() {
        return mBasicAudioTrackId;
    }

    public int getBasicTrackId() {
        return mBasicTrackId;
    }

    public int getCameraFacing() {
        return mCameraFacing;
    }

    public String getCameraType() {
        return mCameraType;
    }

    public DataBlockList getClipSegmentList() {
        return mClipSegmentList;
    }

    public int getDepthTracKId() {
        return mDepthTrackId;
    }

    public DataBlockList getDirectionList() {
        return mDirectionList;
    }

    public DataBlockList getFrameList() {
        return mFrameList;
    }

    public int getMoviePortraitVersion() {
        return mMoviePortraitVersion;
    }

    public int getPortraitPriorityType() {
        return mPortraitPriorityType;
    }

    public int getProgramVersion() {
        return mInProgramVersion;
    }

    public long getProjectDuration() {
        return mProjectDuration;
    }

    public long getProjectStartTime() {
        return mProjectStartTime;
    }

    public int getSegmentTrackId() {
        return mSegmentTrackId;
    }

    public int getSkinSegmentTrackId() {
        return mSkinSegmentTrackId;
    }

    public int getStreamFlags() {
        return mStreamFlags;
    }

    public int getStreamVersion() {
        return mInStreamVersion;
    }

    public long getTimeBaseOffset() {
        return mTimeBaseOffset;
    }

    public DataBlockList getVideoObjectList() {
        return mVideoObjectList;
    }

    public DataBlockList getWaterMarkList() {
        return mWaterMarkList;
    }

    /**
     * True only when the beauty type is exactly 1.
     */
    public boolean isFullBeauty() {
        return mBeautyType == 1;
    }

    /**
     * Example: portrait version 2 gives true; version 4 with mTranscoded 0 gives false, and with
     * mTranscoded 1 gives true.
     */
    public boolean isFullMovieEffect() {
        return mMoviePortraitVersion < MOVIE_PORTRAIT_VERSION_3 ||
                mTranscoded == 1;
    }

    public boolean isOriginal4k() {
        return mOriginal4k == 1;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setDeserializeListener(BlockDataDeserializeListener l) {
        mDeserializeListener = l;
    }

    /**
     * Stored unscaled, unlike the PARAM_LONG_REVERSE1 path in paramChanged.
     */
    public void setTimeBaseOffset(long offset) {
        mTimeBaseOffset = offset;
    }

    /**
     * Lifetime record of one object code, holding its type and start and end times.
     */
    public static class VideoObject extends DataBlock {

        private static final String BLOCK_NAME = "lifeTime";

        long mObjectCode;
        int mObjectType;
        long mTimeStart = 0;
        long mTimeEnd = 0;

        public VideoObject(DataItem[] scheme, BlockDataReflector reflector) {
            super(BLOCK_TAG_VIDEO_OBJECT, BLOCK_NAME, scheme, reflector);
        }

        public long getEndTime() {
            return mTimeEnd;
        }

        public long getObjectCode() {
            return mObjectCode;
        }

        public int getObjectType() {
            return mObjectType;
        }

        public long getStartTime() {
            return mTimeStart;
        }

        /**
         * True only when the object type equals 0x7ffffffe exactly.
         */
        public boolean isCameraTrackingObject() {
            return mObjectType == 0x7ffffffe;
        }

        /**
         * The object code serves as both parts of the identify key.
         */
        @Override
        public int paramChanged(DataItem item, Object value) {
            final int itemId = item.id();
            if (itemId == MovieMeta.PARAM_OBJECT_CODE) {
                mObjectCode = (Long) value;
                setIdentify(mObjectCode, mObjectCode);
            } else if (itemId == MovieMeta.PARAM_OBJECT_TYPE) {
                mObjectType = (Integer) value;
            } else if (itemId == MovieMeta.PARAM_TIME_STAMP) {
                mTimeStart = (Long) value;
            } else if (itemId == MovieMeta.PARAM_TIME_END) {
                mTimeEnd = (Long) value;
            }
            return 0;
        }

    }

    /**
     * One focus edit over a time range: the chosen object or point, status bits, shape and blur,
     * plus a child list of tracking rectangles.
     */
    public static class EditSegment extends DataBlock {
        private static final String BLOCK_NAME = "edit";

        long mTimeStamp;

        long mTimeEnd;

        Point mFocusPoint;

        int mFocusIndex;

        byte mBlur;

        byte mShapeType;

        PointF mDisplayPoint;

        int mStatus;
        long mObjectCode;

        RectF mDisplayRect;

        long mDisplayRectTimeTag;

        DataBlockList mTrackingList;

        /**
         * The defaults mark a segment with no focused object: index -1 and NONE_OBJECT_CODE, until
         * items replace them.
         */
        public EditSegment(DataItem[] scheme, BlockDataReflector adapter) {
            super(BLOCK_TAG_EDIT_SEGMENT, BLOCK_NAME, scheme, adapter);
            addBlockList(mTrackingList = new DataBlockList(BLOCK_TAG_TRACKING_INFO, DataBlock.mDefaultFilter));
            mFocusIndex = -1;
            mObjectCode = NONE_OBJECT_CODE;
        }

        /**
         * Creates the entry through this block's own create, so it takes the tracking scheme of
         * the root's program version; the list is locked here and in getTrackInfo and
         * resetTrackingInfo.
         */
        public void appendTrackInfo(long timeTag, Rect rect) {
            final TrackingInfo info = (TrackingInfo) MovieMeta.create(this, BLOCK_TAG_TRACKING_INFO);
            info.set(MovieMeta.PARAM_TIME_STAMP, timeTag);
            info.set(MovieMeta.PARAM_OBJECT_RECT, rect);
            synchronized (mTrackingList) {
                mTrackingList.add(info);
            }
        }

        public byte getBlur() {
            return mBlur;
        }

        public PointF getDisplayPoint() {
            return mDisplayPoint;
        }

        public RectF getDisplayRect() {
            return mDisplayRect;
        }

        public long getDisplayRectTimeTag() {
            return mDisplayRectTimeTag;
        }

        /**
         * Example: start 1000 and end 4000 give 3000; before PARAM_TIME_END is set the end is 0,
         * so the result is the negated start.
         */
        public long getDuration() {
            return mTimeEnd - mTimeStamp;
        }

        public long getEndTime() {
            return mTimeEnd;
        }

        public int getFocusIndex() {
            return mFocusIndex;
        }

        public long getFocusObjectCode() {
            return mObjectCode;
        }

        public Point getFocusPoint() {
            return mFocusPoint;
        }

        public byte getShape() {
            return mShapeType;
        }

        public long getStartTime() {
            return mTimeStamp;
        }

        public int getStatus() {
            return mStatus;
        }


        /**
         * The three arguments are passed to DataBlockList.get under the list lock, and the result
         * is cast to TrackingInfo.
         */
        public TrackingInfo getTrackInfo(long startTime, long endTime, int trackingId) {
            synchronized (mTrackingList) {
                return (TrackingInfo) mTrackingList.get(startTime, endTime, trackingId);
            }
        }

        public DataBlockList getTrackList() {
            return mTrackingList;
        }

        /**
         * Each of these three checks tests one FOCUS_POINT_STATUS bit of mStatus.
         */
        public boolean isLocked() {
            return (mStatus & FOCUS_POINT_STATUS_LOCKED) != 0;
        }

        /**
         * True as soon as the tracking list holds any entry.
         */
        public boolean isTackingEdit() {
            return mTrackingList.size() > 0;
        }

        public boolean isUser() {
            return (mStatus & FOCUS_POINT_STATUS_USER) != 0;
        }

        public boolean isWitTacking() {
            return (mStatus & FOCUS_POINT_STATUS_WAIT_TRACKING) != 0;
        }

        /**
         * The identify key is set when the end time arrives and uses the start time held at that
         * moment, so PARAM_TIME_STAMP must be set before PARAM_TIME_END, as the edit scheme lists
         * them.
         */
        @Override
        public int paramChanged(DataItem item, Object value) {
            final int paramId = item.id();
            if (paramId == MovieMeta.PARAM_TIME_STAMP) {
                mTimeStamp = (Long) value;
            } else if (paramId == MovieMeta.PARAM_TIME_END) {
                mTimeEnd = (Long) value;
                setIdentify(mTimeStamp, mTimeEnd);
            } else if (paramId == MovieMeta.PARAM_FOCUS_POINT) {
                mFocusPoint = (Point) value;
            } else if (paramId == MovieMeta.PARAM_OBJECT_INDEX) {
                mFocusIndex = (Integer) value;
            } else if (paramId == MovieMeta.PARAM_OBJECT_CODE) {
                mObjectCode = (Long) value;
            } else if (paramId == MovieMeta.PARAM_BLUR_LEVEL) {
                mBlur = (Byte) value;
            } else if (paramId == MovieMeta.PARAM_SPOT_SHAPE) {
                mShapeType = (Byte) value;
            } else if (paramId == MovieMeta.PARAM_FOCUS_STATUS) {
                mStatus = (Integer) value;
            }
            return 0;
        }

        public void resetTrackingInfo() {
            synchronized (mTrackingList) {
                mTrackingList.clear();
            }
        }

        /**
         * Both display setters write mDisplayRectTimeTag, so the tag reflects whichever setter ran
         * last.
         */
        public void setDisplayPoint(PointF point, long tag) {
            mDisplayPoint = point;
            mDisplayRectTimeTag = tag;
        }

        public void setDisplayRect(RectF rect, long tag) {
            mDisplayRect = rect;
            mDisplayRectTimeTag = tag;
        }

        public void setStatus(int status) {
            mStatus = status;
        }
    }


    /**
     * Plain holder pairing a time stamp with an object rectangle and its display rectangle; it is
     * not a DataBlock and takes no part in scheme serialization.
     */
    static public class ObjectTrackingInfo {
        long mTimeStamp;
        Rect mObjectRect;

        RectF mDisplayRect;

        public ObjectTrackingInfo(long timeStamp, Rect rect) {
            mTimeStamp = timeStamp;
            mObjectRect = rect;
        }

        public RectF getDisplayRectF() {
            return mDisplayRect;
        }

        public Rect getObjectRect() {
            return mObjectRect;
        }

        public void setDisplayRectF(RectF display) {
            mDisplayRect = display;
        }
    }

    /**
     * One tracked rectangle at one time stamp, stored in an EditSegment's tracking list.
     */
    static public class TrackingInfo extends DataBlock {
        private static final String BLOCK_NAME = "tracking";

        long mTimeStamp;

        Rect mRect;

        public TrackingInfo(DataItem[] scheme, BlockDataReflector adapter) {
            super(BLOCK_TAG_TRACKING_INFO, BLOCK_NAME, scheme, adapter);
        }

        public Rect getObjectRect() {
            return mRect;
        }

        /**
         * The time stamp serves as both parts of the identify key.
         */
        @Override
        public int paramChanged(DataItem item, Object obj) {
            final int paramId = item.id();
            if (paramId == MovieMeta.PARAM_TIME_STAMP) {
                mTimeStamp = (Long) obj;
                setIdentify(mTimeStamp, mTimeStamp);
            } else if (paramId == MovieMeta.PARAM_OBJECT_RECT) {
                mRect = (Rect) obj;
            }
            return 0;
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }

    }

    /**
     * Time range with a camera type and device rotation.
     */
    static public class DirectionSegment extends DataBlock {
        private static final String BLOCK_NAME = "rotateSeg";
        long mTimeStamp;
        long mTimeEnd;
        byte mCameraType = 0;
        short mRotateDegree = 0;

        public DirectionSegment(DataItem[] scheme, BlockDataReflector adapter) {
            super(BLOCK_TAG_DIRECTION_SEGMENT, BLOCK_NAME, scheme, adapter);
        }

        public byte getCameraType() {
            return mCameraType;
        }

        public long getEndTime() {
            return mTimeEnd;
        }

        public short getRotateDegree() {
            return mRotateDegree;
        }

        public long getStartTime() {
            return mTimeStamp;
        }

        /**
         * As in EditSegment, the end time sets the identify key from the start held at that
         * moment, so the start must come first.
         */
        @Override
        public int paramChanged(DataItem item, Object obj) {
            final int paramId = item.id();
            if (paramId == MovieMeta.PARAM_TIME_STAMP) {
                mTimeStamp = (Long) obj;
            } else if (paramId == MovieMeta.PARAM_TIME_END) {
                mTimeEnd = (Long) obj;
                setIdentify(mTimeStamp, mTimeEnd);
            } else if (paramId == MovieMeta.PARAM_DEVICE_ROTATE) {
                mRotateDegree = (Short) obj;
            } else if (paramId == MovieMeta.PARAM_CAMERA_TYPE) {
                mCameraType = (Byte) obj;
            }
            return 0;
        }
    }

    /**
     * Same items and handling as ObjectPosition; only the tag and block name differ, so both kinds
     * can sit in separate lists of one frame.
     */
    static public class ObjectPositionAfterEIS extends MovieMeta.ObjectPosition{
        private static final String BLOCK_NAME = "foAe";

        public ObjectPositionAfterEIS(DataItem[] scheme, BlockDataReflector adapter) {
            super(BLOCK_TAG_IDENTIFIED_OBJECT_RECT_AFTER_EIS, BLOCK_NAME, scheme, adapter);
        }


    }

    /**
     * Object rectangle for one object code inside a frame, plus a display rectangle set later by
     * callers.
     */
    static public class ObjectPosition extends DataBlock {
        private static final String BLOCK_NAME = "fo";
        long mObjectCode;
        Rect mObjectRect;

        RectF mDisplayRect;
        long mDisplayAreaTimeTag;

        public ObjectPosition(DataItem[] scheme, BlockDataReflector adapter) {
            super(BLOCK_TAG_IDENTIFIED_OBJECT_RECT,BLOCK_NAME, scheme, adapter);
        }

        /**
         * Lets subclasses give their own tag and name while sharing this paramChanged.
         */
        public ObjectPosition(int blockTagIdentifiedObjectRect,String tagName, DataItem[] scheme, BlockDataReflector adapter) {
            super(blockTagIdentifiedObjectRect, tagName, scheme, adapter);
        }

        public long getDisplayAreaTimeTag() {
            return mDisplayAreaTimeTag;
        }

        public RectF getDisplayRect() {
            return mDisplayRect;
        }

        public long getObjectCode() {
            return mObjectCode;
        }

        public Rect getObjectRect() {
            return mObjectRect;
        }

        /**
         * Uses the one-argument identify form, keyed by the object code alone.
         */
        @Override
        public int paramChanged(DataItem item, Object value) {
            int obj = 0;
            final int paramId = item.id();
            if (paramId == PARAM_OBJECT_CODE) {
                mObjectCode = (Long) value;
                setIdentify(mObjectCode);
            } else if (paramId == PARAM_OBJECT_RECT) {
                mObjectRect = (Rect) value;
            }
            return obj;
        }

        /**
         * The display rectangle and its time tag are replaced together.
         */
        public void setDisplayRect(RectF display, long tag) {
            mDisplayRect = display;
            mDisplayAreaTimeTag = tag;
        }

    }

    /**
     * Per-frame record: a time stamp, flags, opaque algorithm byte arrays and three child lists of
     * object positions.
     */
    static public class VideoFrame extends DataBlock {
        private static final String BLOCK_NAME = "vf";
        long mTimeStamp = 0;
        int mFlags;
        byte[] mPortraitGeneral;
        byte[] mBokeh;
        byte[] mPortraitCRF;
        byte[] mAlgoFlag;
        byte[] mSegmentSkinMap;
        byte[] mBeauty;
        byte[] mBeautyLabLut;
        byte[] mLensflare;
        byte[] mFaceInfo;
        int mFaceNum;
        byte[] mTouchInfoTransform;
        int mOrientation;
        float mZoomRatio;
        byte[] mModFullBeautyRet;
        byte[] mDepthSerializeParam;


        /**
         * These lists use a null filter, unlike the default filter on the root lists.
         */
        DataBlockList mObjectPositionList = new DataBlockList(BLOCK_TAG_IDENTIFIED_OBJECT_RECT, null);
        DataBlockList mObjectPositionListAfterEIS=new DataBlockList(BLOCK_TAG_IDENTIFIED_OBJECT_RECT_AFTER_EIS,null);
        DataBlockList mWireDrawingList = new DataBlockList(BLOCK_TAG_WIRE_DRAWING_POSITION, null);

        byte[] mRefocusPerFrameInfo;
        byte[] mEISGrid;

        /**
         * Attaches the lists in the order position, wire drawing, after-EIS, which differs from
         * the field order above.
         */
        public VideoFrame(DataItem[] scheme, BlockDataReflector adapter) {
            super(BLOCK_TAG_VIDEO_FRAME, BLOCK_NAME, scheme, adapter);
            addBlockList(mObjectPositionList);
            addBlockList(mWireDrawingList);
            addBlockList(mObjectPositionListAfterEIS);
        }

        public byte[] getAlgoFlag() {
            return mAlgoFlag;
        }

        public byte[] getBeauty() {
            return mBeauty;
        }

        public byte[] getBeautyLabLut() {
            return mBeautyLabLut;
        }

        public byte[] getBokeh() {
            return mBokeh;
        }

        public byte[] getEISGrid() {
            return mEISGrid;
        }

        public byte[] getFaceInfo() {
            return mFaceInfo;
        }

        public int getFaceNum() {
            return mFaceNum;
        }

        public int getFlags() {
            return mFlags;
        }

        public byte[] getLensflare() {
            return mLensflare;
        }

        public byte[] getModFullBeautyRet(){
            return  mModFullBeautyRet;
        }

        public DataBlockList getObjectPositionList() {
            return mObjectPositionList;
        }

        public DataBlockList getObjectPositionListAfterEIS() {
            return mObjectPositionListAfterEIS;
        }

        public int getOrientation() {
            return mOrientation;
        }

        public byte[] getPortraitCRF() {
            return mPortraitCRF;
        }

        public byte[] getPortraitGeneral() {
            return mPortraitGeneral;
        }

        public byte[] getRefocusPerFrameInfo() {
            return mRefocusPerFrameInfo;
        }

        public byte[] getSegmentSkinMap() {
            return mSegmentSkinMap;
        }

        public byte[] getSerializeParam(){
            return mDepthSerializeParam;
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }

        public byte[] getTouchInfoTransform() {
            return mTouchInfoTransform;
        }

        public float getZoomRatio() {
            return mZoomRatio;
        }

        /**
         * Each array field takes the reference it is given without copying it; the time stamp
         * serves as both parts of the identify key.
         */
        @Override
        public int paramChanged(DataItem item, Object value) {
            final int paramId = item.id();
            if (paramId == MovieMeta.PARAM_TIME_STAMP) {
                mTimeStamp = (Long) value;
                setIdentify(mTimeStamp, mTimeStamp);
            } else if (paramId == MovieMeta.PARAM_FRAME_FLAG) {
                mFlags = (Integer) value;
            } else if (paramId == MovieMeta.PARAM_IC_PORTRAIT_GENERAL) {
                mPortraitGeneral = (byte[]) value;
            } else if (paramId == MovieMeta.PARAM_IC_BOKEH) {
                mBokeh = (byte[]) value;
            } else if (paramId == MovieMeta.PARAM_IC_PORTRAIT_CRF) {
                mPortraitCRF = (byte[]) value;
            } else if (paramId == MovieMeta.PARAM_IC_ALGO_FLAG) {
                mAlgoFlag = (byte[]) value;
            } else if (paramId == MovieMeta.PARAM_IC_SEGMENT_SKIN_MAP) {
                mSegmentSkinMap = (byte[]) value;
            } else if (paramId == MovieMeta.PARAM_IC_BEAUTY) {
                mBeauty = (byte[]) value;
            } else if (paramId == MovieMeta.PARAM_IC_BEAUTY_LAB_LUT) {
                mBeautyLabLut = (byte[]) value;
            } else if (paramId == MovieMeta.PARAM_IC_LENS_FLARE) {
                mLensflare = (byte[]) value;
            } else if (paramId == MovieMeta.PARAM_IC_MOVIE_PORTRAIT_EIS_GRID) {
                mEISGrid = (byte[]) value;
            } else if (paramId == MovieMeta.PARAM_FACE_INFO) {
                mFaceInfo = (byte[]) value;
            } else if (paramId == MovieMeta.PARAM_FACE_NUM) {
                mFaceNum = (Integer) value;
            } else if (paramId == MovieMeta.PARAM_TOUCH_INFO_TRANSFORM) {
                mTouchInfoTransform = (byte[]) value;
            } else if (paramId == MovieMeta.PARAM_ORIENTATION) {
                mOrientation = (Integer) value;
            } else if (paramId == MovieMeta.PARAM_ZOOM_RATIO) {
                mZoomRatio = (Float) value;
            } else if (paramId == MovieMeta.PARAM_REFOCUS_PER_FRAME_INFO) {
                mRefocusPerFrameInfo = (byte[]) value;
            } else if(paramId==PARAM_MOD_RESULT_FOR_BEAUTY){
                mModFullBeautyRet=(byte[]) value;
            } else if(paramId == MovieMeta.PARAM_DEPTH_SERIALIZE_PARAM){
                mDepthSerializeParam = (byte[])value;
            }
            return 0;
        }

    }

    /**
     * One clip range with its effect, LUT, IC and beauty settings, plus a child list of edit
     * segments.
     */
    public static class ClipSegment extends DataBlock {
        private static final String BLOCK_NAME = "vs";
        DataBlockList mEditList;
        long mTimeStart = 0;
        /**
         * An end time of -1 marks a clip whose PARAM_TIME_END has not been set.
         */
        long mTimeEnd = -1;
        int flags = 0;
        boolean mDataChanged;
        boolean mEdited = false;

        float mAudioVolume;
        long mAlgoFlag;
        boolean mBokehEnabled;
        int[] mICEffectParam;
        int mICScene;
        int mICEffect;
        long mLensFlareStart = 0;
        long mLensFlareEnd = 0;
        long mLensFlareMaxLevelPts = 0;
        int mMovieLutId;
        int[] mBeautyNewParams;
        byte mEncryptKey;
        int[] mMakeUpParams;
        byte mShapeType;
        byte mBlurLevel;
        int mBeautyPriorityType;

        public ClipSegment(DataItem[] scheme, BlockDataReflector adapter) {
            super(BLOCK_TAG_CLIP_SEGMENT, BLOCK_NAME, scheme, adapter);

            addBlockList(mEditList = new DataBlockList(BLOCK_TAG_EDIT_SEGMENT, mDefaultFilter));
        }

        public boolean bokehEnabled() {
            return mBokehEnabled;
        }

        /**
         * Read-and-clear: the first call after a blur or shape change returns true and later calls
         * return false until another such change.
         */
        public boolean dataChanged() {
            boolean result = mDataChanged;
            mDataChanged = false;
            return result;
        }

        public boolean effectEdited() {
            return mEdited;
        }

        public long getAlgoFlag() {
            return mAlgoFlag;
        }

        /**
         * Synchronized on this clip, although paramChanged writes the field without the lock.
         */
        public synchronized int[] getBeautyNewParams() {
            return mBeautyNewParams;
        }

        public int getBeautyPriorityType(){return mBeautyPriorityType;}

        public byte getBlur() {
            return mBlurLevel;
        }

        public DataBlockList getEditList() {
            return mEditList;
        }

        public byte getEncryptKey() {
            return mEncryptKey;
        }

        public long getEndTime() {
            return mTimeEnd;
        }

        public int getFlags() {
            return flags;
        }

        public int getICEffect() {
            return mICEffect;
        }

        public int[] getICEffectParam() {
            return mICEffectParam;
        }

        public int getICScene() {
            return mICScene;
        }

        public long getLensFlareEnd() {
            return mLensFlareEnd;
        }

        public long getLensFlareMaxLevel() {
            return mLensFlareMaxLevelPts;
        }

        public long getLensFlareStart() {
            return mLensFlareStart;
        }

        public int[] getMakeUpParams() {
            return mMakeUpParams;
        }

        public int getMovieLutId() {
            return mMovieLutId;
        }

        public byte getShape() {
            return mShapeType;
        }

        public long getStartTime() {
            return mTimeStart;
        }

        public float getVolume() {
            return mAudioVolume;
        }

        /**
         * Only blur and shape changes raise mDataChanged; the end time sets the identify key from
         * the start held at that moment, so the start must be set first.
         */
        @Override
        public int paramChanged(DataItem item, Object value) {
            int obj = 0;
            final int paramId = item.id();
            if (paramId == MovieMeta.PARAM_TIME_STAMP) {
                mTimeStart = (Long) value;
            } else if (paramId == MovieMeta.PARAM_TIME_END) {
                mTimeEnd = (Long) value;
                setIdentify(mTimeStart, mTimeEnd);
            } else if (paramId == MovieMeta.PARAM_BLUR_LEVEL) {
                mBlurLevel = (Byte) value;
                mDataChanged = true;
            } else if (paramId == MovieMeta.PARAM_SPOT_SHAPE) {
                mShapeType = (Byte) value;
                mDataChanged = true;
            } else if (paramId == MovieMeta.PARAM_BOKEH_ENABLE) {
                mBokehEnabled = (Boolean) value;
            } else if (paramId == MovieMeta.PARAM_CLIP_EDITED) {
                mEdited = (Boolean) value;
            } else if (paramId == MovieMeta.PARAM_AUDIO_VOLUME) {
                mAudioVolume = (Float) value;
            } else if (paramId == MovieMeta.PARAM_CLIP_FLAG) {
                flags = (Integer) value;
            } else if (paramId == MovieMeta.PARAM_IC_ALGO_FLAG) {
                mAlgoFlag = (Long) value;
            } else if (paramId == MovieMeta.PARAM_MOVIE_LUT_ID) {
                mMovieLutId = (Integer) value;
            } else if (paramId == MovieMeta.PARAM_IC_SCENE) {
                mICScene = (Integer) value;
            } else if (paramId == MovieMeta.PARAM_IC_EFFECT) {
                mICEffect = (Integer) value;
            } else if (paramId == MovieMeta.PARAM_IC_EFFECT_PARAM) {
                mICEffectParam = (int[]) value;
            } else if (paramId == MovieMeta.PARAM_IC_LENS_FLARE_START) {
                mLensFlareStart = (Long) value;
            } else if (paramId == MovieMeta.PARAM_IC_LENS_FLARE_END) {
                mLensFlareEnd = (Long) value;
            } else if (paramId == MovieMeta.PARAM_IC_LENS_FLARE_MAXLEVEL_PTS) {
                mLensFlareMaxLevelPts = (Long) value;
            } else if (paramId == MovieMeta.PARAM_IC_BEAUTY_NEW_PARAMS) {
                mBeautyNewParams = (int[]) value;
            } else if (paramId == MovieMeta.PARAM_ENCRYPT_KEY) {
                mEncryptKey = (Byte) value;
            } else if(paramId == MovieMeta.PARAM_MAKE_UP){
                mMakeUpParams = (int[])value;
            }else if(paramId==MovieMeta.PARAM_BEAUTY_PRIORITY_TYPE){
                // The cast from Object to int unboxes an Integer, matching type code 3 in the
                // scheme.
                mBeautyPriorityType=(int)value;
            }
            return obj;
        }

    }

    /**
     * Watermark placement: a file path, info bits that encode pending types, a pending rectangle
     * and a vertical offset, plus a bitmap and widget supplied by callers.
     */
    static public class WaterMark extends DataBlock {
        private static final String BLOCK_NAME = "water-mark";

        Bitmap mMarkData;

        String mFilePath;

        byte mMarkInfo;
        byte mPendingInfo;

        Rect mPendingPosition;
        int mPendingOffset;

        PointF mDisplayPoint;

        long mDisplayPointTimeTag;

        Widget mWidget;

        public WaterMark(DataItem[] scheme, BlockDataReflector adapter) {
            super(BLOCK_TAG_WATER_MARK, BLOCK_NAME, scheme, adapter);
        }

        public PointF getDisplayPoint() {
            return mDisplayPoint;
        }

        public long getDisplayPointTimeTag() {
            return mDisplayPointTimeTag;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public Bitmap getMarkData() {
            return mMarkData;
        }

        // 0 left, 1 right, 2 top, otherwise bottom
        public int getPendingPosition(int index) {
            // mPendingPosition stays null until PARAM_OBJECT_RECT is set, so calling this earlier
            // throws NullPointerException.
            if (index == 0) {
                return mPendingPosition.left;
            } else if (index == 1) {
                return mPendingPosition.right;
            } else if (index == 2) {
                return mPendingPosition.top;
            } else {
                return mPendingPosition.bottom;
            }
        }

        /**
         * Index 0 tests bit 0x2 and gives 1 or 0; any other index tests bit 0x1 and gives 2 or 3.
         * Example: info 0x03 gives 1 for index 0 and 2 for index 1.
         */
        public int getPendingType(int index) {
            if (index == 0) {
                return (mMarkInfo & 0x2) != 0
                        ? 1
                        : 0;

            } else {
                return (mMarkInfo & 0x1) != 0
                        ? 2
                        : 3;
            }

        }

        public int getPendingVertical() {
            return mPendingOffset;
        }

        public Widget getWidget() {
            return mWidget;
        }


        @Override
        public int paramChanged(DataItem item, Object value) {
            final int paramId = item.id();
            if (paramId == MovieMeta.PARAM_WATER_MARK_NAME) {
                mFilePath = (String) value;
            } else if (paramId == MovieMeta.PARAM_WATER_MARK_INFO) {
                mMarkInfo = (Byte) value;
                final long TYPE_MASK = 7;
                // Shift binds tighter than the mask, and the mask removes the sign extension of
                // the byte: info (byte) 0xA0 is -96, -96 >> 5 is -3, and -3 & 7 is 5, the same as
                // the top three bits of 0xA0.
                final long type = mMarkInfo >> 5 & TYPE_MASK;
                setIdentify(type, type);
            } else if (paramId == MovieMeta.PARAM_OBJECT_RECT) {
                mPendingPosition = (Rect) value;
            } else if (paramId == MovieMeta.PARAM_WATER_MARK_SUPER_POSITION) {
                mPendingOffset = (Integer) value;
            }
            return 0;
        }

        public void setDisplayPoint(PointF point, long tag) {
            mDisplayPoint = point;
            mDisplayPointTimeTag = tag;
        }

        public void setMarkData(Bitmap data) {
            mMarkData = data;
        }
    }

    /**
     * Carries the item list of one block tag so a reader can recover the layout that was written;
     * the list is encoded by hand here instead of by the base code.
     */
    static public class DataBlockScheme extends DataBlock {
        private static final String BLOCK_NAME = "scheme";
        DataItem[] mBlockScheme;
        int mBlockTag;

        public DataBlockScheme(DataItem[] scheme, BlockDataReflector adapter) {
            super(BLOCK_TAG_DATA_BLOCK_SCHEME, BLOCK_NAME, scheme, adapter);
        }

        @Override
        public int paramChanged(DataItem item, Object value) {
            int obj = 0;
            final int paramId = item.id();
            if (paramId == PARAM_DATA_BLOCK_TAG) {
                mBlockTag = (Integer) value;
            } else if (paramId == PARAM_DATA_BLOCK_ITEM_ARRAY) {
                mBlockScheme = (DataItem[]) value;
            }
            return obj;
        }

        /**
         * Reads a short count, then id, type byte and two ints per item, in the order
         * serializeItem writes them; the itemID argument is not consulted.
         */
        @Override
        public Object deserializeItem(int itemID, DataInputStream in) throws IOException {
            final short len = in.readShort();
            // A count written above 32767 reads back negative and makes this allocation throw
            // NegativeArraySizeException.
            final DataItem[] data = new DataItem[len];
            for (int i = 0; i < data.length; i++) {
                data[i] = new DataItem(in.readInt(), in.readByte(), in.readInt(), in.readInt(), null);
            }
            return data;
        }

        /**
         * writeShort keeps only the low 16 bits of the length, so the count and the items that
         * follow agree only for lists of up to 32767 items.
         */
        @Override
        public int serializeItem(int itemID, DataOutputStream out) throws IOException {
            out.writeShort(mBlockScheme.length);
            for (DataItem item : mBlockScheme) {
                out.writeInt(item.id());
                out.writeByte((byte) item.type());
                out.writeInt(item.flags());
                out.writeInt(item.size());
            }

            return 0;
        }

        /**
         * Example: three items take 3 × 13 + 2 = 41 bytes.
         */
        @Override
        public int getItemSize(int itemID, int type) {
            // short count, then per item three ints and one byte
            if (itemID == PARAM_DATA_BLOCK_ITEM_ARRAY)
                return mBlockScheme.length * 13 + 2;
            else
                return super.getItemSize(itemID, type);
        }
    }
}
