/*
 * Defines the editor's shared vocabulary as static constants and enums, plus small helpers that
 * build and read them. Parameter keys are 32-bit ints that param packs into element (bits 24-31),
 * domain (21-23), io (20), id (16-19) and pid (0-15) fields, which paramField, paramFieldSet and
 * parmaIs read back with the PARAM_MASK_* values. Format words keep category flags in the top
 * byte, attribute flags in bits 17-23 and a codec or pixel code in the low 12 bits; the format*
 * helpers split and test these words and map codes to and from MediaFormat MIME strings. The flag
 * helpers come in two kinds: some take a mask, the rest take a bit position such as a FLAG_K_*
 * value. The camera helpers forward to Camera only when VideoEditorConfig enables movie portrait
 * or broken-decoder-only mode, and the mutable shared state is the id counter, TIMEOUT_TIME and
 * the VIDEO_PROCESS_* fields.
 */
package com.vivo.videoeditorsdk.base;

import android.media.ImageReader;
import android.media.MediaFormat;
import android.os.Handler;
import android.util.Size;

import com.vivo.videoeditorsdk.camera.Camera;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.concurrent.atomic.AtomicInteger;

public final class VE {
    /**
     * Process-wide counter behind GetId. AtomicInteger lets threads draw ids without a lock, and
     * because it starts at 0 the first id handed out is 0.
     */
    private static final AtomicInteger mIdGenerator = new AtomicInteger(0);

    /**
     * Tests whether every bit of test is set in format, looking only above the low 12 code bits.
     * Example: format MEDIA_FORMAT_VIDEO_RAW with code 4 (0x40800004) is masked to 0x40800000, and
     * ANDing that with MEDIA_FORMAT_VIDEO (0x40000000) gives 0x40000000, so the result is true. A
     * test with any of its low 12 bits set never matches, because those bits are cleared on the
     * format side, and a test of 0 always matches. Unlike formatIs, extra bits in format are
     * allowed.
     */
    public static boolean formatContain(int format, int test) {
        return (format & ~0xFFF & test) == test;
    }

    /**
     * Any value other than NONE counts as needing a texture render. That includes null, because
     * the check is a plain reference comparison.
     */
    public static boolean isNeedTextureRender(TextureRenderType type) {
        return type != TextureRenderType.NONE;
    }

    /**
     * The min test runs first, so if min is larger than max, every value below min gives min and
     * every other value gives max. Example: clamp(150, 0, 100) returns 100 and clamp(-5, 0, 100)
     * returns 0.
     */
    public static long clamp(long value, long min, long max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Same ordering as the long form. A NaN value fails both comparisons, so NaN is returned
     * unchanged rather than being clamped.
     */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Returns srcTime divided by dstTime as a float, which is the factor timeTransform multiplies
     * a timestamp by; equal arguments return exactly 1. Example: dstTime TIME_UNIT_MS (1000) and
     * srcTime TIME_UNIT_US (1000000) give 1000.0. The division is done in float, so a dstTime of 0
     * yields infinity or NaN rather than an exception.
     */
    public static float timeScale(long dstTime, long srcTime) {
        if (dstTime == srcTime) {
            return 1;
        } else {
            return ((float) srcTime / (float) dstTime);
        }
    }

    /**
     * Rescales pts by srcTime / dstTime. Equal units return pts untouched, so no float rounding is
     * introduced. Example: pts 1500 with dstTime 1000 and srcTime 1000000 gives 1000.0f * 1500 =
     * 1500000. Otherwise the product is formed in float, which holds 24 significant bits, so large
     * timestamps lose their low digits before the cast truncates toward zero.
     */
    public static long timeTransform(long pts, long dstTime, long srcTime) {
        if (dstTime == srcTime) {
            return pts;
        } else {
            return (long) (timeScale(dstTime, srcTime) * pts);
        }
    }

    /**
     * Rounds value up to the next multiple of algin using integer division. Example: align(1080,
     * 16) computes (1080 + 15) / 16 = 68, then 68 * 16 = 1088. A value that is already aligned,
     * such as 1088, stays the same, and 0 stays 0. algin must be nonzero, because a 0 throws
     * ArithmeticException.
     */
    public static int align(int value, int algin) {
        return (value + algin - 1) / algin * algin;
    }

    /**
     * Each of the param* wrappers below calls param and sets the fields it does not name to 0. For
     * example, paramIoId(OUTPUT, 2, PARAM_WIDTH) packs io 1, id 2 and pid 8 into 0x00120008.
     */
    public static int paramIoId(int io, int id, int pid) {
        return param(0, 0, io, id, pid);
    }

    /**
     * Example: paramDomainId(DOMAIN_AUDIO, 1, PARAM_SAMPLE_RATE) adds 5 << 21 (0x00A00000), 1 <<
     * 16 (0x00010000) and 19 (0x13), giving 0x00A10013.
     */
    public static int paramDomainId(int domain, int id, int pid) {
        return param(0, domain, 0, id, pid);
    }

    /**
     * Because INPUT is 0, paramIo(INPUT, pid) is just the bare pid, while paramIo(OUTPUT, pid)
     * adds 0x00100000 to it.
     */
    public static int paramIo(int io, int pid) {
        return param(0, 0, io, 0, pid);
    }

    /**
     * Example: paramDomainIo(DOMAIN_VIDEO, OUTPUT, PARAM_FRAME_RATE) gives 0x00C00000 + 0x00100000
     * + 0x15 = 0x00D00015.
     */
    public static int paramDomainIo(int domain, int io, int pid) {
        return param(0, domain, io, 0, pid);
    }

    /**
     * Example: paramElementDomain(ELEMENT_ENCODER, DOMAIN_VIDEO, PARAM_BITS_RATE) gives 0x04000000
     * + 0x00C00000 + 0x1A = 0x04C0001A.
     */
    public static int paramElementDomain(int element, int domain, int pid) {
        return param(element, domain, 0, 0, pid);
    }

    /**
     * Names an element by its type and domain, packed like a param key with io, id and pid 0.
     */
    public static int targetId(int type, int domain) {
        // Example: targetId(ELEMENT_DECODER, DOMAIN_AUDIO) gives 0x03000000 + 0x00A00000 =
        // 0x03A00000, leaving the low 21 bits clear.
        return param(type, domain, 0, 0, 0);
    }

    /**
     * Example: paramElement(ELEMENT_MUXER, PARAM_URL) gives 0x05000000 + 10 = 0x0500000A.
     */
    public static int paramElement(int element, int pid) {
        return param(element, 0, 0, 0, pid);
    }

    /**
     * Takes its arguments in the same order as param, without the element, so the element field
     * stays 0.
     */
    public static int paramDomainIoId(int domain, int io, int id, int pid) {
        return param(0, domain, io, id, pid);
    }

    /**
     * Builds the same key as paramIo(io, pid).
     */
    @Deprecated
    public static int paramArray(int io, int pid) {
        return param(0, 0, io, 0, pid);
    }

    /**
     * Takes io before domain, yet still places each value in its own field, so it gives the same
     * key as paramDomainIoId(domain, io, id, pid). Swapping the first two arguments would push a
     * domain value into the one-bit io field, where it carries into the fields above.
     */
    @Deprecated
    public static int paramArray(int io, int domain, int id, int pid) {
        return param(0, domain, io, id, pid);
    }

    /**
     * Packs five fields with shifts of 24, 21, 20 and 16 and joins them with + rather than |, so
     * each value must already fit its field: element 0-255, domain 0-7, io 0-1, id 0-15, pid
     * 0-65535. A value that is too wide, or negative, carries into the neighbouring field instead
     * of being cut off. Example: param(ELEMENT_DECODER, DOMAIN_VIDEO, OUTPUT, 2, PARAM_WIDTH) =
     * 0x03000000 + 0x00C00000 + 0x00100000 + 0x00020000 + 8 = 0x03D20008. An element of 128 or
     * more sets the sign bit, making the key negative.
     */
    public static int param(int element, int domain, int io, int id, int pid) {
        return (element << (32 - 8)) + (domain << (32 - 8 - 3)) + (io << (32 - 8 - 3 - 1)) + (id << (32 - 8 - 3 - 1 - 4)) + pid;
    }

    /**
     * Reads one field of a packed key. The loop counts the trailing zero bits of mask to find the
     * shift, and then the masked bits are moved down by it. Example: paramField(0x03D20008,
     * PARAM_MASK_DOMAIN) finds shift 21 and returns 6. mask needs at least one set bit; with 0 the
     * probe bit shifts out of the int and the loop does not end. Because >> keeps the sign,
     * reading PARAM_MASK_ELEMENT from a key whose element is 128 or more returns a negative
     * number.
     */
    public static int paramField(int param, int mask) {
        int shift = 0;
        int tmp = 1;
        while ((tmp & mask) == 0) {
            tmp = tmp << 1;
            shift++;
        }
        return (param & mask) >> shift;
    }

    /**
     * Replaces one field. It clears the mask bits, finds the same shift as paramField, and then
     * adds value shifted into place. value is not masked, so it must fit the field width or it
     * spills into the higher fields. Example: paramFieldSet(0x03D20008, PARAM_MASK_ID, 5) clears
     * the word to 0x03D00008 and adds 5 << 16, giving 0x03D50008. The zero-mask rule of paramField
     * applies here as well.
     */
    public static int paramFieldSet(int param, int mask, int value) {
        int ret = param & ~mask;
        int shift = 0;
        int tmp = 1;
        while ((tmp & mask) == 0) {
            tmp = tmp << 1;
            shift++;
        }
        return ret + (value << shift);
    }

    /**
     * The four helpers starting here take test as a mask that may hold several bits. flagIsEnable
     * is true when any of those bits is set; for example, flagIsEnable(0b0101, 0b0110) is true
     * because bit 2 is shared.
     */
    public static boolean flagIsEnable(int flag, int test) {
        return (flag & test) != 0;
    }

    /**
     * True only when none of the mask bits is set, making it the exact negation of flagIsEnable.
     */
    public static boolean flagIsDisable(int flag, int test) {
        return (flag & test) == 0;
    }

    /**
     * ORs the mask in, and bits that were already set stay set, so calling it twice has the same
     * effect as calling it once.
     */
    public static int flagEnable(int flag, int test) {
        return flag | test;
    }

    /**
     * Clears only the mask bits and leaves every other bit of flag as it was.
     */
    public static int flagDisable(int flag, int test) {
        return flag & ~test;
    }

    /**
     * From here on, the argument is a bit position, such as a FLAG_K_* value, rather than a mask:
     * flagMake(FLAG_K_SINK) returns 4. Java uses only the low five bits of a shift count, so
     * position 32 behaves like position 0.
     */
    public static int flagMake(int flag) {
        return 1 << flag;
    }

    /**
     * Example: flagOn(0, FLAG_K_SEEK_ABLE) returns 16, and flagOn(16, FLAG_K_SEEK_ABLE) returns 16
     * again.
     */
    public static int flagOn(int state, int how) {
        return state | (1 << how);
    }

    /**
     * Example: flagOff(0x13, FLAG_K_SOURCE) clears bit 1 and returns 0x11.
     */
    public static int flagOff(int state, int how) {
        return state & ~(1 << how);
    }

    /**
     * Any nonzero on sets the bit, not only 1; only 0 clears it.
     */
    public static int flagSet(int state, int how, int on) {
        if (on == 0) {
            return state & ~(1 << how);
        }
        return state | (1 << how);
    }

    public static int flagSet(int state, int how, boolean on) {
        if (on == false) {
            return state & ~(1 << how);
        }
        return state | (1 << how);
    }

    /**
     * Returns only the single bit or 0 and never reads a state. ORing the result into a state can
     * set a bit but can never clear one.
     */
    public static int flagMake(int how, boolean on) {
        if (on) {
            return 1 << how;
        }
        return 0;
    }

    public static boolean flagIsOn(int state, int how) {
        return (state & (1 << how)) != 0;
    }

    /**
     * The exact negation of flagIsOn for the same position.
     */
    public static boolean flagIsOff(int state, int how) {
        return (state & (1 << how)) == 0;
    }

    /**
     * Shifts the chosen bit down to position 0 and compares it with on. on must therefore be 0 or
     * 1, as FLAG_V_DISABLE and FLAG_V_ENABLE are; any other value never matches, unlike flagSet,
     * which treats every nonzero on as set. Example: flagEq(0x10, 4, 1) is true.
     */
    public static boolean flagEq(int state, int how, int on) {
        return (((state >> how) & 0x1) == on);
    }

    /**
     * Compares only the bits inside mask. test is masked too, so its bits outside mask are
     * ignored. Example: parmaIs(0x03D20008, PARAM_MASK_DOMAIN, param(0, 6, 0, 0, 0)) is true, and
     * ORing two masks checks both fields at once.
     */
    public static boolean parmaIs(int param, int mask, int test) {
        return (param & mask) == (mask & test);
    }

    /**
     * Matches the key field by field. Element, domain, io and id are each skipped when passed
     * INVALID_INT; otherwise they are extracted with the same shifts param uses and compared, and
     * the first mismatch returns false. The pid has no wildcard: it must equal the low 16 bits
     * exactly, so INVALID_INT as pid always gives false. Example: for key 0x03D20008, parmaIs(key,
     * INVALID_INT, 6, INVALID_INT, INVALID_INT, 8) is true, while element 4 fails at the first
     * test.
     */
    public static boolean parmaIs(int param, int element, int domain, int io, int id, int pid) {
        if (element != INVALID_INT && (param >> 24 & 0xFF) != element) {
            return false;
        }
        if (domain != INVALID_INT && (param >> 21 & 0x7) != domain) {
            return false;
        }
        if (io != INVALID_INT && (param >> 20 & 0x1) != io) {
            return false;
        }
        if (id != INVALID_INT && (param >> 16 & 0xF) != id) {
            return false;
        }
        if (pid == (param & 0xFFFF)) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the category and attribute bits and drops the low 12-bit code. Example: 0x40400005
     * becomes 0x40400000.
     */
    public static int formatMain(int type) {
        return type & ~0xFFF;
    }

    /**
     * Keeps only the low 12-bit code. DOMAIN_INVALID is 0, so the shifted term adds nothing, and
     * 0x40400005 becomes 5. Precedence groups the expression as (DOMAIN_INVALID << 24) | (type &
     * 0xFFF).
     */
    public static int formatType(int type) {
        return DOMAIN_INVALID << 24 | type & 0xFFF;
    }

    /**
     * Requires an exact match of everything above the low 12 bits. formatIs(0x40800004,
     * MEDIA_FORMAT_VIDEO) is false because the RAW bit is also set, while formatIs(0x40800004,
     * MEDIA_FORMAT_VIDEO_RAW) is true; formatContain is the subset test.
     */
    public static boolean formatIs(int type, int test) {
        return (type & ~0xFFF) == test;
    }

    /**
     * Drops the current code and adds add. add is not masked, so it must lie within 0-0xFFF or it
     * changes the attribute bits; setCodecType is the masked form.
     */
    public static int formatAddType(int type, int add) {
        return (type & ~0xFFF) + add;
    }

    /**
     * Produces the same result as formatAddType and carries the same rule that add must fit in 12
     * bits.
     */
    public static int formatAddCodec(int type, int add) {
        return formatAddType(type, add);
    }

    /**
     * Clears the test bits anywhere in the word, including code bits if test covers any of them.
     */
    public static int formatDisable(int type, int test) {
        return type & (~test);
    }

    /**
     * Maps the category flag to a DOMAIN_* number by finding the lowest set bit of the top byte.
     * Shifting by 24 puts MEDIA_FORMAT_VIDEO at bit 6, AUDIO at 5, IMAGE at 4, SUBTITLE at 3 and
     * METADATA at 2, which equal the DOMAIN_* values of the same names. The signed shift of
     * CONTAINER fills the upper bits with ones, but the loop stops at DOMAIN_MAX, so the result is
     * still 7, DOMAIN_CONTAINER. When several category bits are set, the lowest one wins, so audio
     * plus video gives 5.
     */
    public static int formatDomain(int type) {
        int domain = type >> 24;
        int i = 0;
        for (i = 0; i < DOMAIN_MAX; i++) {
            if (((1 << i) & domain) != 0) {
                break;
            }
        }
        // When none of the eight bits is set, the result is DOMAIN_INVALID (0), the same number
        // that bit 24 alone would produce.
        if (i == DOMAIN_MAX) {
            return DOMAIN_INVALID;
        }
        return i;
    }

    /**
     * Maps a normalised align in -1..1 to a position along length. In mode 8 the axis runs
     * forward, with (align + 1) / 2 * length, so -1 gives 0 and 1 gives length; every other mode
     * flips it with (1 - align) / 2 * length. Example: length 1920 and align 0.5 give 1440 in mode
     * 8 and 480 otherwise. Values outside -1..1 are not clamped and land outside 0..length.
     */
    public static float transPosition(int length, float align, int align_mode) {
        float pos;

        if (align_mode == 8) {
            pos = (align + 1.0f) / 2.0f * length;
        } else {
            pos = (1.0f - align) / 2.0f * length;
        }
        return pos;
    }

    /**
     * Undoes transPosition around a scaled midpoint. diff is length / out_length, computed in
     * float, and pos is measured from that point in units of diff, negated in every mode except 8.
     * With out_length 2 this matches the two-argument overloads: length 1920, pos 1440 and mode 8
     * give diff 960 and (1440 - 960) / 960 = 0.5, and transPosition(1920, 0.5, 8) returns 1440. An
     * out_length of 0 gives NaN rather than an exception.
     */
    public static float transCoordinate(int length, float out_length, int pos, int align_mode) {
        float align;
        float diff;

        diff = length / out_length;
        if (align_mode == 8) {
            align = pos - diff;
        } else {
            align = diff - pos;
        }
        align = align / diff;
        return align;
    }

    /**
     * Turns a position back into the -1..1 range around the centre, length / 2, undoing
     * transPosition. Example: length 1080 and pos 270 in a mode other than 8 give (540 - 270) /
     * 540 = 0.5, and transPosition(1080, 0.5, mode) returns 270. A length of 0 divides by zero in
     * float and yields NaN or infinity.
     */
    public static float transCoordinate(float length, float pos, int align_mode) {
        float align;
        float diff;

        diff = length / 2.0f;
        if (align_mode == 8) {
            align = pos - diff;
        } else {
            align = diff - pos;
        }
        align = align / diff;
        return align;
    }

    /**
     * Performs the same computation for int arguments. Dividing by 2.0f keeps odd lengths exact,
     * so a length of 1081 centres on 540.5 rather than 540.
     */
    public static float transCoordinate(int length, int pos, int align_mode) {
        float align;
        float diff;

        diff = length / 2.0f;
        if (align_mode == 8) {
            align = pos - diff;
        } else {
            align = diff - pos;
        }
        align = align / diff;
        return align;
    }

    /**
     * Copies the first 16 floats, which make up one 4x4 matrix. Both arrays need at least 16
     * elements or an ArrayIndexOutOfBoundsException is thrown, and entries past index 15 of dst
     * are left untouched. Passing the same array as dst and src is harmless.
     */
    public static void MatrixCopy(float[] dst, float[] src) {
        for (int i = 0; i < 16; i++) {
            dst[i] = src[i];
        }
    }

    /**
     * Maps a domain plus a low 12-bit code to the matching MediaFormat MIME string, and returns
     * null for any domain other than DOMAIN_VIDEO or DOMAIN_AUDIO or for any code without a case.
     * Pass the bare code, as formatType returns it: a full word such as 0x40400005 matches no
     * case, while 5 under DOMAIN_VIDEO gives MIMETYPE_VIDEO_HEVC. Pixel codes share numbers with
     * video codecs (MEDIA_TYPE_ARGB and VP8 are both 1), so the caller must know the number is a
     * codec.
     */
    public static String formatCodec2Mime(int domain, int type) {
        String mime = null;

        if (domain == DOMAIN_VIDEO) {
            switch (type) {
                case MEDIA_TYPE_VIDEO_CODEC_VP8:
                    mime = MediaFormat.MIMETYPE_VIDEO_VP8;
                    break;

                case MEDIA_TYPE_VIDEO_CODEC_VP9:
                    mime = MediaFormat.MIMETYPE_VIDEO_VP9;
                    break;

                case MEDIA_TYPE_VIDEO_CODEC_AV1:
                    mime = MediaFormat.MIMETYPE_VIDEO_AV1;
                    break;

                case MEDIA_TYPE_VIDEO_CODEC_AVC:
                    mime = MediaFormat.MIMETYPE_VIDEO_AVC;
                    break;

                case MEDIA_TYPE_VIDEO_CODEC_HEVC:
                    mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
                    break;

                case MEDIA_TYPE_VIDEO_CODEC_H263:
                    mime = MediaFormat.MIMETYPE_VIDEO_H263;
                    break;

                case MEDIA_TYPE_VIDEO_CODEC_MPEG2:
                    mime = MediaFormat.MIMETYPE_VIDEO_MPEG2;
                    break;

                case MEDIA_TYPE_VIDEO_CODEC_MPEG4:
                    mime = MediaFormat.MIMETYPE_VIDEO_MPEG4;
                    break;

                case MEDIA_TYPE_VIDEO_CODEC_RAW:
                    mime = MediaFormat.MIMETYPE_VIDEO_RAW;
                    break;

                case MEDIA_TYPE_VIDEO_CODEC_DOLBY_VISION:
                    mime = MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION;
                    break;

                case MEDIA_TYPE_VIDEO_CODEC_SCRAMBLED:
                    mime = MediaFormat.MIMETYPE_VIDEO_SCRAMBLED;
                    break;

                default:
                    break;
            }
        } else if (domain == DOMAIN_AUDIO) {
            switch (type) {
                case MEDIA_TYPE_AUDIO_CODEC_AMR_NB:
                    mime = MediaFormat.MIMETYPE_AUDIO_AMR_NB;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_AMR_WB:
                    mime = MediaFormat.MIMETYPE_AUDIO_AMR_WB;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_MPEG:
                    mime = MediaFormat.MIMETYPE_AUDIO_MPEG;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_AAC:
                    mime = MediaFormat.MIMETYPE_AUDIO_AAC;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_QCELP:
                    mime = MediaFormat.MIMETYPE_AUDIO_QCELP;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_VORBIS:
                    mime = MediaFormat.MIMETYPE_AUDIO_VORBIS;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_OPUS:
                    mime = MediaFormat.MIMETYPE_AUDIO_OPUS;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_G711_ALAW:
                    mime = MediaFormat.MIMETYPE_AUDIO_G711_ALAW;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_G711_MLAW:
                    mime = MediaFormat.MIMETYPE_AUDIO_G711_MLAW;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_RAW:
                    mime = MediaFormat.MIMETYPE_AUDIO_RAW;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_FLAC:
                    mime = MediaFormat.MIMETYPE_AUDIO_FLAC;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_MSGSM:
                    mime = MediaFormat.MIMETYPE_AUDIO_MSGSM;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_AC3:
                    mime = MediaFormat.MIMETYPE_AUDIO_AC3;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_EAC3:
                    mime = MediaFormat.MIMETYPE_AUDIO_EAC3;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_AC4:
                    mime = MediaFormat.MIMETYPE_AUDIO_AC4;
                    break;

                case MEDIA_TYPE_AUDIO_CODEC_SCRAMBLED:
                    mime = MediaFormat.MIMETYPE_AUDIO_SCRAMBLED;
                    break;

                default:
                    break;
            }
        }
        return mime;
    }

    /**
     * The "video/" or "audio/" prefix picks which switch runs, and each switch then needs an
     * exact, case-sensitive string match; anything else returns MEDIA_TYPE_CODEC_UNKNOW (0). A
     * null mime throws NullPointerException at startsWith. Round trip: MIMETYPE_VIDEO_AVC gives 4,
     * and formatCodec2Mime(DOMAIN_VIDEO, 4) returns the same string. The result is a bare code
     * with no category bits, which setCodecType can place into a format word.
     */
    public static int formatMime2Codec(String mime) {
        int ret = MEDIA_TYPE_CODEC_UNKNOW;

        if (mime.startsWith("video/")) {
            switch (mime) {
                case MediaFormat.MIMETYPE_VIDEO_VP8:
                    ret = MEDIA_TYPE_VIDEO_CODEC_VP8;
                    break;

                case MediaFormat.MIMETYPE_VIDEO_VP9:
                    ret = MEDIA_TYPE_VIDEO_CODEC_VP9;
                    break;

                case MediaFormat.MIMETYPE_VIDEO_AV1:
                    ret = MEDIA_TYPE_VIDEO_CODEC_AV1;
                    break;

                case MediaFormat.MIMETYPE_VIDEO_AVC:
                    ret = MEDIA_TYPE_VIDEO_CODEC_AVC;
                    break;

                case MediaFormat.MIMETYPE_VIDEO_HEVC:
                    ret = MEDIA_TYPE_VIDEO_CODEC_HEVC;
                    break;

                case MediaFormat.MIMETYPE_VIDEO_H263:
                    ret = MEDIA_TYPE_VIDEO_CODEC_H263;
                    break;

                case MediaFormat.MIMETYPE_VIDEO_MPEG2:
                    ret = MEDIA_TYPE_VIDEO_CODEC_MPEG2;
                    break;

                case MediaFormat.MIMETYPE_VIDEO_MPEG4:
                    ret = MEDIA_TYPE_VIDEO_CODEC_MPEG4;
                    break;

                case MediaFormat.MIMETYPE_VIDEO_RAW:
                    ret = MEDIA_TYPE_VIDEO_CODEC_RAW;
                    break;

                case MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION:
                    ret = MEDIA_TYPE_VIDEO_CODEC_DOLBY_VISION;
                    break;

                case MediaFormat.MIMETYPE_VIDEO_SCRAMBLED:
                    ret = MEDIA_TYPE_VIDEO_CODEC_SCRAMBLED;
                    break;

                default:
                    break;
            }
        } else if (mime.startsWith("audio/")) {
            switch (mime) {
                case MediaFormat.MIMETYPE_AUDIO_AMR_NB:
                    ret = MEDIA_TYPE_AUDIO_CODEC_AMR_NB;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_AMR_WB:
                    ret = MEDIA_TYPE_AUDIO_CODEC_AMR_WB;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_MPEG:
                    ret = MEDIA_TYPE_AUDIO_CODEC_MPEG;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_AAC:
                    ret = MEDIA_TYPE_AUDIO_CODEC_AAC;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_QCELP:
                    ret = MEDIA_TYPE_AUDIO_CODEC_QCELP;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_VORBIS:
                    ret = MEDIA_TYPE_AUDIO_CODEC_VORBIS;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_OPUS:
                    ret = MEDIA_TYPE_AUDIO_CODEC_OPUS;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_G711_ALAW:
                    ret = MEDIA_TYPE_AUDIO_CODEC_G711_ALAW;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_G711_MLAW:
                    ret = MEDIA_TYPE_AUDIO_CODEC_G711_MLAW;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_RAW:
                    ret = MEDIA_TYPE_AUDIO_CODEC_RAW;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_FLAC:
                    ret = MEDIA_TYPE_AUDIO_CODEC_FLAC;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_MSGSM:
                    ret = MEDIA_TYPE_AUDIO_CODEC_MSGSM;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_AC3:
                    ret = MEDIA_TYPE_AUDIO_CODEC_AC3;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_EAC3:
                    ret = MEDIA_TYPE_AUDIO_CODEC_EAC3;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_AC4:
                    ret = MEDIA_TYPE_AUDIO_CODEC_AC4;
                    break;

                case MediaFormat.MIMETYPE_AUDIO_SCRAMBLED:
                    ret = MEDIA_TYPE_AUDIO_CODEC_SCRAMBLED;
                    break;

                default:
                    break;
            }

        }
        return ret;
    }

    /**
     * Replaces the low 12-bit code and keeps every upper bit. Unlike formatAddType, it masks
     * Codec_type, so any bits above the low 12 are dropped rather than altering the attributes.
     * Example: setCodecType(0x40400000, MEDIA_TYPE_VIDEO_CODEC_HEVC) gives 0x40400005, and calling
     * it again with AVC gives 0x40400004.
     */
    public static int setCodecType(int type, int Codec_type) {
        return (type & ~0xFFF) | (Codec_type & 0xFFF);
    }

    /**
     * An inclusive window check that is true when time lies within diff of target on either side.
     * Example: target 1000 and diff 33 accept 967 through 1033 and reject 1034. A negative diff
     * never matches.
     */
    public static boolean inTimeRange(long time, long target, long diff) {
        if (Math.abs(time - target) <= diff) {
            return true;
        }
        return false;
    }

    /**
     * Creates an ImageReader sized from size, passing format and maxImages through unchanged, and
     * attaches listener so that it runs on callback's thread; with a null handler, Android uses
     * the calling thread's Looper. The reader is returned rather than stored, so the caller owns
     * it and must close it.
     */
    public static ImageReader makeImageReader(Size size, int format, int maxImages, ImageReader.OnImageAvailableListener listener, Handler callback) {
        ImageReader reader = null;

        reader = ImageReader.newInstance(size.getWidth(), size.getHeight(), format, maxImages);
        reader.setOnImageAvailableListener(listener, callback);
        return reader;
    }

    /**
     * Releases the camera only when movie portrait or broken-decoder-only mode is on, and does
     * nothing in any other configuration. The result is always 0 (OK), so it reports nothing about
     * the release itself.
     */
    public static int releaseCameraSession() {
        if (VideoEditorConfig.isEnableMoviePortrait() || VideoEditorConfig.isEnableBrokenDecoderOnly()) {
            Camera.release();
        }
        return 0;
    }

    /**
     * Uses the same configuration gate, the same Camera.release call and the same constant 0
     * result as releaseCameraSession.
     */
    public static int releaseResource() {
        if (VideoEditorConfig.isEnableMoviePortrait() || VideoEditorConfig.isEnableBrokenDecoderOnly()) {
            Camera.release();
        }
        return 0;
    }

    /**
     * Rebuilds the camera through Camera.reSetupCamera under the same gate. With neither mode
     * enabled it does nothing, just as the release helpers do.
     */
    public static void reopenCameraSession() {
        if (VideoEditorConfig.isEnableMoviePortrait() || VideoEditorConfig.isEnableBrokenDecoderOnly()) {
            Camera.reSetupCamera();
        }
    }

    /**
     * Forwards listener to Camera only under the gate; otherwise the listener is not registered
     * here at all.
     */
    public static void setCameraStateListener(Camera.CameraStateListener listener) {
        if (VideoEditorConfig.isEnableMoviePortrait() || VideoEditorConfig.isEnableBrokenDecoderOnly()) {
            Camera.setCameraStateListener(listener);
        }
    }

    /**
     * Passes newState as both the old and the new state, so Camera receives two equal arguments,
     * for example PLAYING and PLAYING.
     */
    public static void setVideoFactoryStateForCamera(VideoFactoryState newState) {
        setVideoFactoryStateForCamera(newState, newState);
    }

    /**
     * Uses the same configuration gate as the other camera helpers; when it is closed, the state
     * change is not forwarded.
     */
    public static void setVideoFactoryStateForCamera(VideoFactoryState oldState, VideoFactoryState newState) {
        if (VideoEditorConfig.isEnableMoviePortrait() || VideoEditorConfig.isEnableBrokenDecoderOnly()) {
            Camera.setVideoFactoryState(oldState, newState);
        }
    }

    /**
     * Returns the current counter value and then increments it, so concurrent callers each get a
     * distinct value. After Integer.MAX_VALUE, the next id wraps around to Integer.MIN_VALUE.
     */
    public static int GetId() {
        return mIdGenerator.getAndIncrement();
    }

    /**
     * These sentinels equal Long.MIN_VALUE and Integer.MIN_VALUE. parmaIs treats INVALID_INT as
     * matching any value for its element, domain, io and id arguments.
     */
    public static final long INVALID_LONG = 0x8000000000000000L;
    public static final int  INVALID_INT  = 0x80000000;
    public static final int  INVALID_ID   = 0x80000000;

    /**
     * OK is 0 and every other result code here is negative. The numbers are not contiguous
     * (PENDING is -21, RETRY_IMMEDIATELY is -42), so check the whole list before adding a new one.
     */
    public static final int OK                          = 0;
    public static final int FAIL                        = -1;
    public static final int TIMEOUT                     = -2;
    public static final int OVERFLOW                    = -3;
    public static final int UNDERFLOW                   = -4;
    public static final int ERROR                       = -5;
    public static final int EOS                         = -6;
    public static final int NOOP                        = -7;
    public static final int UN_SUPPORT                  = -8;
    public static final int UN_KNOW                     = -9;
    public static final int PROCESSING                  = -10;
    public static final int SUB_ELEMENT                 = -11;
    public static final int RETRY                       = -12;
    public static final int REDIRECT                    = -13;
    public static final int INVALID                     = -14;
    public static final int PENDING                     = -21;
    public static final int RETRY_IMMEDIATELY           = -42;
    public static final int AUDIO_ERROR                 = -41;
    public static final int VIDEO_ERROR                 = -40;
    public static final int TEST_FAIL                   = -20;
    public static final int BROADCAST_CONTINUE          = -22;

    public static final int SYNC                        = 0;
    public static final int ASYNC                       = 1;

    public static final int DESCENDING                  = 0;
    public static final int ASCENDING                   = 1;

    /**
     * EQUAL, GREATER and LESS are single bits (1, 2 and 4), and the combined codes are their
     * unions: GREATER_EQUAL 3 is EQUAL | GREATER, and LESS_EQUAL 5 is EQUAL | LESS.
     */
    public static final int EQUAL                       = 1;
    public static final int GREATER                     = 2;
    public static final int GREATER_EQUAL               = 3;
    public static final int LESS                        = 4;
    public static final int LESS_EQUAL                  = 5;

    public static final boolean INPUT_LOG_ENABLE        = false;
    public static final boolean OUTPUT_LOG_ENABLE       = false;

    /**
     * MSG_RUNNER_EXIT is Integer.MAX_VALUE, far above the 0x1000 block that most messages use;
     * MSG_INVALID and MSG_FRC_RESULT sit below that block.
     */
    public static final int MSG_RUNNER_EXIT                  = 0x7FFFFFFF;
    public static final int MSG_INVALID                      = 0x00000100;
    /**
     * Message numbers are not assigned in declaration order; for example, 0x1021 and 0x1022 are
     * declared after 0x1044, and 0x1043 follows 0x1044. Search every MSG_ value before choosing a
     * new number to avoid a clash.
     */
    public static final int MSG_EXECUTE_UNIT                 = 0x00001000;
    public static final int MSG_GET_PARAM                    = 0x00001001;
    public static final int MSG_CHANGE_STATUS                = 0x00001002;
    public static final int MSG_PREPARE_CLIP                 = 0x00001004;
    public static final int MSG_RENDER_CLIP                  = 0x00001005;
    public static final int MSG_SEEK_TIME                    = 0x00001006;
    public static final int MSG_SURFACE_CHANGED              = 0x00001007;
    public static final int MSG_ENABLE_TRACK                 = 0x00001008;
    public static final int MSG_DISABLE_TRACK                = 0x00001009;
    public static final int MSG_EXTRACT_DATA                 = 0x0000100a;
    public static final int MSG_PORT_ADDED                   = 0x0000100b;
    public static final int MSG_PORT_REMOVED                 = 0x0000100c;
    public static final int MSG_STATUS_CHANGED               = 0x0000100d;
    public static final int MSG_FLUSH_DATA                   = 0x0000100e;
    public static final int MSG_FLUSH_DONE                   = 0x0000100f;
    public static final int MSG_INPUT_EOS                    = 0x00001010;
    public static final int MSG_OUTPUT_EOS                   = 0x00001011;
    public static final int MSG_ERROR                        = 0x00001012;
    public static final int MSG_READE_DATA                   = 0x00001013;
    public static final int MSG_WRITE_DATA                   = 0x00001014;
    public static final int MSG_DATA_AVAILABLE               = 0x00001015;
    public static final int MSG_RESET                        = 0x00001016;
    public static final int MSG_START_FLUSH                  = 0x00001017;
    public static final int MSG_SEEK_DONE                    = 0x00001018;
    public static final int MSG_ADD_CONTENT                  = 0x00001019;
    public static final int MSG_REMOVE_CONTENT               = 0x0000101a;
    public static final int MSG_CONTENT_CHANGED              = 0x0000101b;
    public static final int MSG_DETECT                       = 0x0000101c;
    public static final int MSG_RELEASE_RESOURCE             = 0x0000101d;
    public static final int MSG_FINISHED                     = 0x0000101e;
    public static final int MSG_GET_RESULT                   = 0x0000101f;
    public static final int MSG_TIMER_SCHEDULE               = 0x00001020;
    public static final int MSG_PORT_CONNECTED               = 0x00001023;
    public static final int MSG_PORT_DISCONNECTED            = 0x00001024;
    public static final int MSG_REQUEST_DATA                 = 0x00001025;
    public static final int MSG_RELEASE_DATA                 = 0x00001026;
    public static final int MSG_FORMAT_CHANGED               = 0x00001027;
    public static final int MSG_PROCESS_DATA                 = 0x00001028;
    public static final int MSG_QUEUE_BUFFER                 = 0x00001029;
    public static final int MSG_STOP                         = 0x0000103f;
    public static final int MSG_LOOP_QUEUE_REPEAT            = 0x00001040;
    public static final int MSG_FRC_RESULT                   = 0x0000008b;

    public static final int MSG_SEEK_IF_NEEDED               = 0x00001041;
    public static final int MSG_RELEASE_CAMERA               = 0x00001042;
    public static final int MSG_SETUP_CAMERA                 = 0x00001044;
    public static final int MSG_RESETUP_CAMERA               = 0x00001043;

    public static final int MSG_TIMEOUT                      = 0x00001021;
    public static final int MSG_UPDATE_PROGRESS              = 0x00001022;
    public static final int MSG_UPDATE_TRACKING_INFO         = 0x0000103c;

    public static final int MSG_VOICE_CHANGE_PARAM           = 0x0000103d;
    public static final int MSG_VOICE_DETECTION_CALL_BACK    = 0x0000103e;

    public static final int MSG_DEVICE_OPENED                = 0x00001036;
    public static final int MSG_DEVICE_CLOSED                = 0x00001037;
    public static final int MSG_DEVICE_CONNECTED             = 0x00001038;
    public static final int MSG_DEVICE_DISCONNECTED          = 0x00001039;
    public static final int MSG_SESSION_CONNECTED            = 0x0000103a;
    public static final int MSG_SESSION_ERROR                = 0x0000103b;
    public static final int MSG_MEDIA_TRACK_INFO             = 0x00001030;
    public static final int MSG_MEDIA_TRACK_INVALID          = 0x00001031;
    public static final int MSG_MONITOR_ACTION               = 0x00001032;
    public static final int MSG_REFRESH_OUTPUT               = 0x00001035;
    public static final int MSG_UPDATE_SEEK_TIME             = 0x00001034;
    public static final int MSG_SEGMENT_DONE                 = 0x00001033;


    public static final int MSG_TEST_CASE_START              = 0x00002000;
    public static final int MSG_TEST_CASE_STEP               = 0x00002001;
    public static final int MSG_TEST_CASE_DONE               = 0x00002002;
    /**
     * The MSG_FLAG_* values are small codes, not one-bit masks: MSG_FLAG_REPLACE 3 has the same
     * bits as FRONT 1 | BACK 2, and MSG_FLAG_SYNC is 0.
     */
    public static final int MSG_FLAG_SYNC                    = 0x00000000;
    public static final int MSG_FLAG_FRONT                   = 0x00000001;
    public static final int MSG_FLAG_BACK                    = 0x00000002;
    public static final int MSG_FLAG_REPLACE                 = 0x00000003;
    public static final int MSG_FLAG_SINGLE                  = 0x00000004;
    public static final int MSG_FLAG_WAIT_FINISH             = 0x00000005;
    public static final int MSG_FLAG_BYPASS_RUNNER           = 0x00000006;
    public static final int MSG_FLAG_BROADCAST               = 0x00000010;
    public static final int MSG_FLAG_TO_UP                   = 0x00000011;
    public static final int MSG_FLAG_TO_DOWN                 = 0x00000012;
    public static final int MSG_FLAG_TO_INPUT                = 0x00000013;
    public static final int MSG_FLAG_TO_OUTPUT               = 0x00000014;
    public static final int MSG_FLAG_TIMEOUT_NORMAL          = 0x00000015;
    public static final int MSG_FLAG_TIMEOUT_LONG            = 0x00000016;
    public static final int MSG_FLAG_TIMEOUT_SHORT           = 0x00000017;

    /**
     * Has no category, attribute or code bits, and formatDomain maps it to DOMAIN_INVALID.
     */
    public static final int MEDIA_FORMAT_UNKNOW                      = 0x00000000;

    /**
     * Category flags occupy the top byte, one bit each: CONTAINER is bit 31 (a negative int),
     * VIDEO 30, AUDIO 29, IMAGE 28, SUBTITLE 27 and METADATA 26. formatDomain turns the bit number
     * minus 24 into the matching DOMAIN_* value.
     */
    public static final int MEDIA_FORMAT_CONTAINER                   = 0x80000000;
    public static final int MEDIA_FORMAT_IMAGE                       = 0x10000000;
    public static final int MEDIA_FORMAT_SUBTITLE                    = 0x08000000;
    public static final int MEDIA_FORMAT_METADATA                    = 0x04000000;
    public static final int MEDIA_FORMAT_AUDIO                       = 0x20000000;
    public static final int MEDIA_FORMAT_VIDEO                       = 0x40000000;


    /**
     * Attribute flags sit in bits 17-23, between the category byte and the low 12-bit code, so
     * they combine freely with a category, as the composites below do. The composites carry no
     * code; setCodecType adds one.
     */
    public static final int MEDIA_FORMAT_RAW                         = 0x00800000;
    public static final int MEDIA_FORMAT_ENCODED_PACKET              = 0x00400000;
    public static final int MEDIA_FORMAT_ENCRYPT                     = 0x00200000;
    public static final int MEDIA_FORMAT_MUX                         = 0x00080000;
    public static final int MEDIA_FORMAT_HDR                         = 0x00040000;
    public static final int MEDIA_FORMAT_TEXTURE_TO_RAW              = 0x00020000;
    public static final int MEDIA_FORMAT_TEXTURE                     = 0x00100000;
    public static final int MEDIA_FORMAT_VIDEO_RAW                   = MEDIA_FORMAT_VIDEO | MEDIA_FORMAT_RAW;
    public static final int MEDIA_FORMAT_VIDEO_TEXTURE               = MEDIA_FORMAT_VIDEO | MEDIA_FORMAT_TEXTURE;
    public static final int MEDIA_FORMAT_VIDEO_TEXTURE_TO_RAW        = MEDIA_FORMAT_VIDEO | MEDIA_FORMAT_TEXTURE_TO_RAW;
    public static final int MEDIA_FORMAT_VIDEO_ENCODED_PACKET        = MEDIA_FORMAT_VIDEO | MEDIA_FORMAT_ENCODED_PACKET;
    public static final int MEDIA_FORMAT_AUDIO_RAW                   = MEDIA_FORMAT_AUDIO | MEDIA_FORMAT_RAW;
    public static final int MEDIA_FORMAT_AUDIO_ENCODED_PACKET        = MEDIA_FORMAT_AUDIO | MEDIA_FORMAT_ENCODED_PACKET;
    public static final int MEDIA_FORMAT_SUBTITLE_RAW                = MEDIA_FORMAT_SUBTITLE | MEDIA_FORMAT_RAW;
    public static final int MEDIA_FORMAT_SUBTITLE_CODEC              = MEDIA_FORMAT_SUBTITLE | MEDIA_FORMAT_ENCODED_PACKET;
    public static final int MEDIA_FORMAT_IMAGE_CODEC                 = MEDIA_FORMAT_IMAGE | MEDIA_FORMAT_ENCODED_PACKET;
    public static final int MEDIA_FORMAT_IMAGE_RAW                   = MEDIA_FORMAT_IMAGE | MEDIA_FORMAT_RAW;
    /**
     * Holds only the AAC code, 0x02B, the same value as MEDIA_TYPE_AUDIO_CODEC_AAC, with no
     * category or attribute bits despite its MEDIA_FORMAT_ prefix.
     */
    public static final int MEDIA_FORMAT_AUDIO_CODEC_AAC             = 0x02B;
    /**
     * MEDIA_TYPE_CODEC_UNKNOW and MEDIA_TYPE_BITMAP are both 0, so a zero code cannot tell the two
     * apart.
     */
    public static final int MEDIA_TYPE_CODEC_UNKNOW                  = 0x000;
    public static final int MEDIA_TYPE_BITMAP                        = 0x000;

    /**
     * Video codecs take codes 0x001-0x011, and pixel formats reuse the same numbers (ARGB and VP8
     * are both 1; MEDIA_TYPE_IMAGE and MPEG4 are both 8). Audio codecs take 0x028-0x038. Only the
     * category bits, or the domain passed alongside, tell which family a code belongs to.
     */
    public static final int MEDIA_TYPE_VIDEO_CODEC_VP8               = 0x001;
    public static final int MEDIA_TYPE_VIDEO_CODEC_VP9               = 0x002;
    public static final int MEDIA_TYPE_VIDEO_CODEC_AV1               = 0x003;
    public static final int MEDIA_TYPE_VIDEO_CODEC_AVC               = 0x004;
    public static final int MEDIA_TYPE_VIDEO_CODEC_HEVC              = 0x005;
    public static final int MEDIA_TYPE_VIDEO_CODEC_H263              = 0x006;
    public static final int MEDIA_TYPE_VIDEO_CODEC_MPEG2             = 0x007;
    public static final int MEDIA_TYPE_VIDEO_CODEC_MPEG4             = 0x008;
    public static final int MEDIA_TYPE_IMAGE                         = 0x008;
    public static final int MEDIA_TYPE_VIDEO_CODEC_RAW               = 0x00F;
    public static final int MEDIA_TYPE_VIDEO_CODEC_DOLBY_VISION      = 0x010;
    public static final int MEDIA_TYPE_VIDEO_CODEC_SCRAMBLED         = 0x011;
    public static final int MEDIA_TYPE_ARGB                          = 0x001;
    public static final int MEDIA_TYPE_RGBA                          = 0x002;
    public static final int MEDIA_TYPE_RGB                           = 0x004;
    public static final int MEDIA_TYPE_NV12                          = 0x005;
    public static final int MEDIA_TYPE_NV21                          = 0x006;
    public static final int MEDIA_TYPE_GRAY                          = 0x007;
    public static final int MEDIA_TYPE_Y8                            = 0x00A;
    public static final int MEDIA_TYPE_P010                          = 0x00B;
    public static final int MEDIA_TYPE_VIDEO_CODEC_JPEG              = 0x009;

    public static final int MEDIA_TYPE_AUDIO_CODEC_AMR_NB            = 0x028;
    public static final int MEDIA_TYPE_AUDIO_CODEC_AMR_WB            = 0x029;
    public static final int MEDIA_TYPE_AUDIO_CODEC_AAC               = 0x02B;
    public static final int MEDIA_TYPE_AUDIO_CODEC_MPEG              = 0x02A;
    public static final int MEDIA_TYPE_AUDIO_CODEC_QCELP             = 0x02C;
    public static final int MEDIA_TYPE_AUDIO_CODEC_VORBIS            = 0x02D;
    public static final int MEDIA_TYPE_AUDIO_CODEC_OPUS              = 0x02E;
    public static final int MEDIA_TYPE_AUDIO_CODEC_G711_ALAW         = 0x02F;
    public static final int MEDIA_TYPE_AUDIO_CODEC_G711_MLAW         = 0x030;
    public static final int MEDIA_TYPE_AUDIO_CODEC_RAW               = 0x031;
    public static final int MEDIA_TYPE_AUDIO_CODEC_FLAC              = 0x032;
    public static final int MEDIA_TYPE_AUDIO_CODEC_MSGSM             = 0x033;
    public static final int MEDIA_TYPE_AUDIO_CODEC_AC3               = 0x034;
    public static final int MEDIA_TYPE_AUDIO_CODEC_EAC3              = 0x035;
    public static final int MEDIA_TYPE_AUDIO_CODEC_EAC3JOC           = 0x036;
    public static final int MEDIA_TYPE_AUDIO_CODEC_AC4               = 0x037;
    public static final int MEDIA_TYPE_AUDIO_CODEC_SCRAMBLED         = 0x038;

    /**
     * STATUS_* values 0-8 index STATUS_NAME, and STATUS_MAX (9) is that array's length, one past
     * the last valid status.
     */
    public static final int STATUS_INVALID                           = 0x00;
    public static final int STATUS_INIT                              = 0x01;
    public static final int STATUS_STOP                              = 0x02;
    public static final int STATUS_READY                             = 0x03;
    public static final int STATUS_PLAYING                           = 0x04;
    public static final int STATUS_PAUSE                             = 0x05;
    public static final int STATUS_FLUSHING                          = 0x06;
    public static final int STATUS_SEEKING                           = 0x07;
    public static final int STATUS_RELEASE                           = 0x08;
    public static final int STATUS_MAX                               = 0x09;

    public static final int CONTENT_FLAG_UV_CONVERT                  = 0x00;
    public static final int CONTENT_FLAG_FLIP_H                      = 0x01;
    public static final int CONTENT_FLAG_FLIP_V                      = 0x02;

    public static final int EFFECT_TYPE_INVALID                  = 0;  // 无效
    public static final int EFFECT_TYPE_THEME                    = 1;  // 主题
    public static final int EFFECT_TYPE_FILTER                   = 2;  // 滤镜
    public static final int EFFECT_TYPE_SAME_STYLE               = 3;  // 同款设置
    public static final int EFFECT_TYPE_BOKEH                    = 4;  // 模拟大光圈效果
    public static final int EFFECT_TYPE_LIGHT_SPOT               = 5;  // 点光效果
    public static final int EFFECT_TYPE_FRONT_LUT                = 6;  // 前置Lut
    public static final int EFFECT_TYPE_BACK_LUT                 = 7;  // 后置Lut
    public static final int EFFECT_TYPE_GRAINY                   = 8;  // 颗粒度
    public static final int EFFECT_TYPE_SCRATCH                  = 9;  // 划痕
    public static final int EFFECT_TYPE_DARK_CORNER              = 10; // 暗角效果
    public static final int EFFECT_TYPE_SOFT_FOCUS               = 11; // 柔焦
    public static final int EFFECT_TYPE_SLOW_DOOR                = 12; // 慢快门
    public static final int EFFECT_TYPE_EXPOSURE                 = 13; // 曝光
    public static final int EFFECT_TYPE_HALO                     = 14; // 虚化
    public static final int EFFECT_TYPE_LENS_FLARE               = 15; // 镜头光晕

    public static final int EFFECT_TYPE_SCRATCH_FRAME0           = 16; // 刮痕 frame 0
    public static final int EFFECT_TYPE_SCRATCH_FRAME1           = 17; // 刮痕 frame 1
    public static final int EFFECT_TYPE_SCRATCH_FRAME2           = 18; // 刮痕 frame 2
    public static final int EFFECT_TYPE_SCRATCH_FRAME3           = 19; // 刮痕 frame 3
    public static final int EFFECT_TYPE_GLOBAL_LUT               = 20; // Global Lut
    public static final int EFFECT_TYPE_MOVIE_LUT_ID             = 21; // 特效Lut ID
    public static final int EFFECT_TYPE_GRAINY_DEFAULT           = 22; // 颗粒度默认效果开关
    public static final int EFFECT_TYPE_SCRATCH_DEFAULT          = 23; // 刮痕默认效果开关
    public static final int EFFECT_TYPE_DARK_CORNER_DEFAULT      = 24; // 暗角效果默认效果开关
    public static final int EFFECT_TYPE_SOFT_FOCUS_DEFAULT       = 25; // 柔焦默认效果开关

    /**
     * The beauty types run from 26 to 50 with no gaps, so the START and END bounds below take in
     * all 25 of them, both ends included.
     */
    public static final int EFFECT_TYPE_BEAUTY                   = 26; // 美颜
    public static final int EFFECT_TYPE_BEAUTY_SKINSMOOTH        = 27; // 磨皮
    public static final int EFFECT_TYPE_BEAUTY_SKINCOLOR         = 28; // 美白
    public static final int EFFECT_TYPE_BEAUTY_BRIGHTNESS        = 29; // 亮度
    public static final int EFFECT_TYPE_BEAUTY_WHOLEFACETHIN     = 30; // 瘦脸
    public static final int EFFECT_TYPE_BEAUTY_FACECUT           = 31; // 小脸
    public static final int EFFECT_TYPE_BEAUTY_FACETHINNER       = 32; // 窄脸
    public static final int EFFECT_TYPE_BEAUTY_SHORTFACE         = 33; // 短脸
    public static final int EFFECT_TYPE_BEAUTY_SMALLHEAD         = 34; // 小头
    public static final int EFFECT_TYPE_BEAUTY_CHEEKBONES        = 35; // 瘦颧骨
    public static final int EFFECT_TYPE_BEAUTY_BEAUTYCHIN        = 36; // 小下巴
    public static final int EFFECT_TYPE_BEAUTY_FOREHEAD          = 37; // 大饱满
    public static final int EFFECT_TYPE_BEAUTY_EYESBIGGER        = 38; // 大眼
    public static final int EFFECT_TYPE_BEAUTY_NOSETHINNER       = 39; // 小鼻
    public static final int EFFECT_TYPE_BEAUTY_PHILTRUM          = 40; // 人中
    public static final int EFFECT_TYPE_BEAUTY_NOSELONGGER       = 41; // 长鼻
    public static final int EFFECT_TYPE_BEAUTY_MOUTHSTYLE        = 42; // 嘴型
    public static final int EFFECT_TYPE_BEAUTY_EYESDIST          = 43; // 眼距
    public static final int EFFECT_TYPE_BEAUTY_CHIN              = 44; // 下巴
    public static final int EFFECT_TYPE_BEAUTY_MOUTHBULGE        = 45; // 嘴型 鼓嘴
    public static final int EFFECT_TYPE_BEAUTY_NOSEHIGH          = 46; // 鼻型 山根
    public static final int EFFECT_TYPE_BEAUTY_DISTORTCORRECT    = 47; // 矫形液化
    public static final int EFFECT_TYPE_BEAUTY_REMOVE_DARK_CIRCLES = 48;    // 去除黑眼圈
    public static final int EFFECT_TYPE_BEAUTY_REMOVE_NASOLABIAL_FOLDS = 49;// 去除法令纹
    public static final int EFFECT_TYPE_BEAUTY_SKIN_SMOOTHING    = 50;      // 美肤
    public static final int EFFECT_TYPE_BEAUTY_START = EFFECT_TYPE_BEAUTY; // 美颜分类起始值
    public static final int EFFECT_TYPE_BEAUTY_END = EFFECT_TYPE_BEAUTY_SKIN_SMOOTHING; // 美颜分类截止值

    /**
     * Error codes mix hex and decimal literals (0x05d is 93, and 1011 is written in decimal), so
     * compare numeric values rather than spellings before adding one. ERROR_CODE_OMX_BAD_PARAMETER
     * has bit 31 set and is therefore negative.
     */
    public static final int ERROR_CODE_NONE                      = 0x000;
    public static final int ERROR_CODE_GENERAL                   = 0x001;
    public static final int ERROR_CODE_UNKNOW                    = 0x002;
    public static final int ERROR_CODE_NOOP                      = 0x003;
    public static final int ERROR_CODE_INVALID_STATUS            = 0x005;
    public static final int ERROR_CODE_CREATE_FAILED             = 0x007;
    public static final int ERROR_CODE_WRITER_CREATE_FAIL        = 0x00F;
    public static final int ERROR_CODE_FORMAT_UNSUPPORT          = 0x011;
    public static final int ERROR_CODE_CODEC_INIT_FAIL           = 0x017;
    public static final int ERROR_CODE_CODEC_INIT_FAIL_AUDIO     = 1023;
    public static final int ERROR_CODE_VENC_FAIL                 = 0x01B;
    public static final int ERROR_CODE_VIDEO_PROFILE_UNSUPPORT   = 0x021;
    public static final int ERROR_CODE_AUDIO_PROFILE_UNSUPPORT   = 0x031;
    public static final int ERROR_CODE_EXPORT_VIDEO_ERROR        = 46;
    public static final int ERROR_CODE_ACODEC_UNSUPPORT          = 0x033;
    public static final int ERROR_CODE_VCODEC_UNSUPPORT          = 0x034;
    public static final int ERROR_CODE_HW_NOT_ENOUGH_MEMORY      = 0x055;
    public static final int ERROR_CODE_MEDIA_CODEC               = 0x065;
    public static final int ERROR_CODE_DECODER                   = 0x05d;
    public static final int ERROR_CODE_MEDIA_CODEC_ENCODE        = 1011;
    public static final int ERROR_CODE_EXTRACT_ERROR             = 0x066;
    public static final int ERROR_CODE_HW_NOT_ENOUGH_MEMORY_DECODE   = 1086;
    public static final int ERROR_CODE_HW_NOT_ENOUGH_MEMORY_EFFECT   = 1087;
    public static final int ERROR_CODE_VIDEO_ENC_FAIL            = 1046;
    public static final int ERROR_CODE_EXPORT_AUDIO_ERROR        = 150;

    public static final int ERROR_CODE_MOVIE_EFFECT_FAIL         = 0x0c9;
    public static final int ERROR_CODE_AI_MIXER_INIT_FAIL        = 0x0ca;
    public static final int ERROR_CODE_OUTPUT_TRACK_INVALID      = 0x0c8;
    public static final int ERROR_CODE_OMX_BAD_PARAMETER         = 0x80001005;

    public static final int VERTICAL                            = 0x01;
    public static final int HORIZONTAL                          = 0x00;

    /**
     * 0x8000 is bit 15 of the 16-bit pid field, so pids from it up to 0xFFFF still fit into
     * param's pid slot.
     */
    public static final int EXTERN_PARAM_ID_BASE                = 0x8000;

    /**
     * Parameter ids go into the pid field, and every non-negative value shown fits in 16 bits.
     * PARAM_INVALID is -1, and adding it through param subtracts from the whole word: param(3, 6,
     * 1, 2, -1) gives 0x03D1FFFF, which changes the id field.
     */
    public static final int PARAM_TIME_POSITION_LIST            = 0x000F;
    public static final int PARAM_TIME_RANGE_LIST               = 0x0010;
    public static final int PARAM_INVALID               = -1;
    public static final int PARAM_ID                    = 0;
    public static final int PARAM_NAME                  = 1;
    public static final int PARAM_STATUS                = 3;
    public static final int PARAM_INPUT_PORT            = 4;
    public static final int PARAM_OUTPUT_PORT           = 5;
    public static final int PARAM_TRACK_INFO            = 6;
    public static final int PARAM_OBJECT                = 7;
    public static final int PARAM_WIDTH                 = 8;
    public static final int PARAM_HEIGHT                = 9;
    public static final int PARAM_URL                   = 10;
    public static final int PARAM_ELEMENT               = 11;
    public static final int PARAM_TIME_POSITION         = 12;
    public static final int PARAM_TIME_PERCENT          = 13;
    public static final int PARAM_RUNNER_TYPE           = 14;
    public static final int PARAM_ERROR_INFO            = 17;
    public static final int PARAM_MIME                  = 18;
    public static final int PARAM_SAMPLE_RATE           = 19;
    public static final int PARAM_CHANNEL_COUNT         = 20;
    public static final int PARAM_FRAME_RATE            = 21;
    public static final int PARAM_MEDIA_FORMAT             = 22;
    public static final int PARAM_MEDIA_META_INFO          = 23;
    public static final int PARAM_RENDER_FRAME_RATE     = 24;
    public static final int PARAM_SPEED                 = 25;
    public static final int PARAM_BITS_RATE             = 26;
    public static final int PARAM_SAMPLE_SIZE           = 27;
    public static final int PARAM_MSG_SYNC              = 28;
    public static final int PARAM_SAMPLE_BITS           = 29;
    public static final int PARAM_DELAY_TIME            = 31;
    public static final int PARAM_ROTATE_DEGREE         = 30;
    public static final int PARAM_TOTAL_DURATION        = 32;
    public static final int PARAM_START_TIME            = 33;
    public static final int PARAM_END_TIME              = 34;
    public static final int PARAM_BEAUTY                = 35;
    public static final int PARAM_SOURCE_MSG            = 36;
    public static final int PARAM_TIMEOUT_MSG           = 37;
    public static final int PARAM_ERROR_CODE            = 38;
    public static final int PARAM_SOURCE_CONTENT        = 39;
    public static final int PARAM_USAGE_ENABLE          = 40;
    public static final int PARAM_USAGE_DISABLE         = 41;
    public static final int PARAM_TIMEOUT_TIME          = 42;
    public static final int PARAM_TIMESTAMP_RANGE       = 43;
    public static final int PARAM_FADE_DURATION         = 44;
    public static final int PARAM_FILE_DESCRIPTOR       = 45;
    public static final int PARAM_SCALE_FACTOR          = 46;
    public static final int PARAM_TIMESTAMP_OFFSET      = 47;
    public static final int PARAM_DATA_COUNT            = 48;
    public static final int PARAM_ROTATE_MATRIX         = 49;
    public static final int PARAM_SCHEDULE_TIME         = 50;
    public static final int PARAM_PROGRESS              = 51;
    public static final int PARAM_SURFACE               = 52;
    public static final int PARAM_LOCATION              = 53;
    public static final int PARAM_DATA_SYNC_INTERVAL    = 54;
    public static final int PARAM_TRACK_ID              = 55;
    public static final int PARAM_TRACK_COUNT           = 56;
    public static final int PARAM_TRACK_LIST            = 57;
    public static final int PARAM_BUFFER_PROVIDER       = 58;
    public static final int PARAM_ENABLE                = 59;
    public static final int PARAM_RECOVER               = 60;
    public static final int PARAM_FLUSH_DATA            = 61;
    public static final int PARAM_TEXTURE_MATRIX        = 62;
    public static final int PARAM_TIME_UNIT             = 63;
    public static final int PARAM_MEDIA_DATA            = 64;
    public static final int PARAM_MAX_CACHE_COUNT       = 65;
    public static final int PARAM_INTERVAL_TIME         = 66;
    public static final int PARAM_INTERVAL_DURATION     = 67;
    public static final int PARAM_ORIGINAL_TIMESTAMP    = 68;
    public static final int PARAM_DEVICE_TYPE           = 69;
    public static final int PARAM_PRECISE               = 70;
    public static final int PARAM_END_SEGMENT           = 71;
    public static final int PARAM_NEED_END_NOTIFY       = 72;
    public static final int PARAM_LOOP_COUNT            = 73;
    public static final int PARAM_FAST_SEEK_MODE        = 74;
    public static final int PARAM_CONTINUE_DATA         = 75;
    public static final int PARAM_MEDIA_BUFFER          = 76;
    public static final int PARAM_MAX_WIDTH             = 77;
    public static final int PARAM_MAX_HEIGHT            = 78;
    public static final int PARAM_MIN_WIDTH             = 79;
    public static final int PARAM_MIN_HEIGHT            = 80;
    public static final int PARAM_TARGET_ELEMENT        = 81;
    public static final int PARAM_OBJECT_RECT           = 82;
    public static final int PARAM_TRACK_TYPE            = 83;
    public static final int PARAM_META_DATA             = 84;
    public static final int PARAM_BUFFER_COUNT          = 85;
    public static final int PARAM_OBJECT_TRACK_INFO     = 86;
    public static final int PARAM_CLIP                  = 87;
    public static final int PARAM_IO                    = 88;
    public static final int PARAM_REAL_POSITION         = 89;
    public static final int PARAM_CONTENT_DEGREE        = 90;
    public static final int PARAM_CONTENT_SPEED         = 91;
    public static final int PARAM_CONTENT_TIME_RANGE    = 92;
    public static final int PARAM_CONTENT_USAGE         = 93;
    public static final int PARAM_CONTENT_TIMELINE_OFFSET   = 94;
    public static final int PARAM_CONTENT_TRACK_OFFSET      = 95;
    public static final int PARAM_ENCRYPT_KEY          = 96;
    public static final int PARAM_SPEED_ZONES          = 97;
    public static final int PARAM_FILE_FLAC             = 98;

    public static final int PARAM_VERSION               = 101;
    public static final int PARAM_SIZE                  = 100;
    public static final int PARAM_DURATION              = 102;
    public static final int PARAM_FLAGS                 = 103;
    public static final int PARAM_END                   = 104;
    public static final int PARAM_RECT                  = 105;
    public static final int PARAM_TAG                   = 106;
    public static final int PARAM_DEPTH                 = 107;
    public static final int PARAM_SHAREHOLDER           = 114;
    public static final int PARAM_LAST_DECODE_PTS       = 115;
    public static final int PARAM_DECODER_BLOCK_MODE    = 119;
    public static final int PARAM_WIDTH_SCALE_FACTOR    = 108;
    public static final int PARAM_HEIGHT_SCALE_FACTOR   = 109;
    public static final int PARAM_VOICE_CHANGE          = 110;
    public static final int PARAM_CAMERA_V3_REPEAT_FLAG = 111;
    public static final int PARAM_MOVIE_PORTRAIT_VERSION = 112;
    public static final int PARAM_CAMERA_USE_DUMMY      = 113;
    public static final int PARAM_MOVIE_FULL_BEAUTY     = 125;
    public static final int PARAM_CAMERA_TYPE_STR       = 128;
    public static final int PARAM_ORIGINAL_FRAME_RATE   = 129;
    public static final int PARAM_LOG_VIDEO             = 130;
    public static final int PARAM_LOG_XML_PATH          = 131;
    public static final int PARAM_AI_AUDIO_MIX_PARAMS   = 132;
    public static final int PARAM_AI_AUDIO_MIX_ENABLED  = 133;
    public static final int PARAM_AI_AUDIO_MIX_SED_RESULT = 134;
    public static final int PARAM_FRAME_INTERP_COUNT    = 135;
    public static final int PARAM_FRAME_INTERP_START_TIME = 136;
    public static final int PARAM_FRAME_INTERP_END_TIME = 137;
    public static final int PARAM_IS_INTERP_FRAME       = 138;
    public static final int PARAM_FRC_RESULT_CODE       = 140;
    public static final int PARAM_FRC_RESULT_DATA       = 141;

    /**
     * These masks match param's shifts and cover all 32 bits with no overlap: pid 16 bits, id 4,
     * io 1, domain 3 and element 8.
     */
    public static final int PARAM_MASK_PID       = 0x0000FFFF;
    public static final int PARAM_MASK_ID        = 0x000F0000;
    public static final int PARAM_MASK_IO        = 0x00100000;
    public static final int PARAM_MASK_DOMAIN    = 0x00E00000;
    public static final int PARAM_MASK_ELEMENT   = 0xFF000000;
    public static final int PARAM_TEST_CASE            = 1000;
    public static final int PARAM_TEST_STEP_NAME       = 1001;
    public static final int PARAM_TEST_RETURN_CODE     = 1002;
    public static final int PARAM_TEST_NEXT_HANDLER    = 1003;
    public static final int PARAM_TEST_RESULT          = 1004;
    public static final int PARAM_TEST_UNIT_LIST       = 1005;
    public static final int PARAM_TEST_CASE_LIST       = 1006;
    public static final int PARAM_TEST_UNIT            = 1007;
    public static final int PARAM_TEST_TOTAL_COUNT     = 1008;
    public static final int PARAM_TEST_STEP            = 1009;
    public static final int PARAM_TEST_CONDITION_MASK  = 1010;
    public static final int PARAM_DECODER_CACHED_LIMIT = 1011;


    public enum SurfaceConfig{
        SURFACE_RGBA_8_BIT,
        SURFACE_RGBA_10_BIT,
        SURFACE_RGBA_10_BIT_LOG,
    }

    public enum TextureRenderType {
        NONE,

        SDR_OES_TO_2D,
        SDR_OES_TO_2D_BEAUTY_EXPORT,
        HDR_TO_SDR,
        DOLBY_TO_SDR,

        HLG_DIRECT,
        DOLBY_TO_HLG,
        HDR10_TO_HLG,
        SDR_TO_HLG,
        LOG_TO_HLG,
        LOG_TO_SDR,
        LOG_TO_EXT,

    }

    public enum MovieEffectLutType {
        NONE,
        BASIC_LUT_TYPE,
        IMPORT_LUT_TYPE,        // 带导入的LUT的类型
    }

    public abstract static class ForeachHandle {
        public abstract boolean foreach(Object object);
    }

    /**
     * Each TIME_UNIT_* value is a count of ticks per second, so timeTransform(pts, TIME_UNIT_MS,
     * TIME_UNIT_US) multiplies pts by 1000. DEVICE_TYPE_HW and DEVICE_TYPE_SW are the longs 0 and
     * 1.
     */
    public static final long TIME_UNIT_S                    = 1;
    public static final long TIME_UNIT_MS                   = 1000;
    public static final long TIME_UNIT_US                   = 1000000;
    public static final long TIME_UNIT_NS                   = 1000000000;
    public static final long DEVICE_TYPE_HW                 = 0 << 0;
    public static final long DEVICE_TYPE_SW                 = 1 << 0;

    public static final int SYNC_LIMIT_FAST                 = 0<<0;
    public static final int SYNC_LIMIT_LATE                 = 1<<0;


    public static final int SYNC_MODE_UNKNOW                = 0;
    public static final int SYNC_MODE_SYSTEM                = 1;
    public static final int SYNC_MODE_VIDEO                 = 2;
    public static final int SYNC_MODE_AUDIO                 = 3;
    public static final int SYNC_MODE_FREERUN               = 4;

    /**
     * These are the two values that the one-bit io field of a param key can hold.
     */
    public static final int INPUT                           = 0;
    public static final int OUTPUT                          = 1;

    public static final int TRACK_TYPE_MAIN                 = 0x00;
    public static final int TRACK_TYPE_DEPTH                = 0x01;
    public static final int TRACK_TYPE_SEG                  = 0x02;
    public static final int TRACK_TYPE_SKIN_SEG             = 0x03;

    public static final int WIDGET_STATUS_VISIBLE           = 1;
    public static final int WIDGET_STATUS_VALID             = 2;
    public static final int WIDGET_STATUS_FOCUSED           = 3;
    public static final int WIDGET_STATUS_LOCKED            = 4;

    public static final int LEFT                        = 0;
    public static final int RIGHT                       = 1;
    public static final int TOP                         = 2;
    public static final int BOTTOM                      = 3;
    public static final int FRONT                       = 4;
    public static final int BACK                        = 5;

    /**
     * LONG_TIMEOUT_TIME equals DEFAULT_TIMEOUT_TIME. DEBUG_TIMEOUT_TIME is 1000 times the default
     * and is the value enableDebugMode stores in TIMEOUT_TIME.
     */
    public static final int DEFAULT_TIMEOUT_TIME                = 5000;
    public static final int DEBUG_TIMEOUT_TIME                  = 5000000;
    public static final int NORMAL_TIMEOUT_TIME                 = 2000;
    public static final int LONG_TIMEOUT_TIME                   = 5000;
    public static final int SHORT_TIMEOUT_TIME                  = 500;
    public static final int DEFAULT_MOVIE_EXPORT_RATE_4K        = 45;
    public static final int DEFAULT_MOVIE_EXPORT_RATE_1080P     = 70;

    public static final byte MOVIE_BEAUTY_NONE                  = 0;
    public static final byte MOVIE_BEAUTY_NATURE                = 1;
    public static final byte MOVIE_BEAUTY_DEFAULT               = 2;
    public static final byte MOVIE_BEAUTY_CLASSIC               = 3;
    public static final byte MOVIE_BEAUTY_SUPER_NATURE          = 4;

    public static final byte APERTURE_TYPE_NONE             = -1;

    public static final byte APERTURE_TYPE_NATURAL          = 100;
    public static final byte APERTURE_TYPE_NATURAL_V1       = 0;

    public static final byte APERTURE_TYPE_CINEMATIC        = 101;
    public static final byte APERTURE_TYPE_CINEMATIC_V1     = 1;

    // 记录系统的颜色空间的还原方式
    public enum ColorRestorationType {
        LOG_VIDEO_TYPE_ORIGINAL,                // 原视频类型
        LOG_VIDEO_TYPE_SDR,                     // 表示直接把HDR或者LOG转为SDR状态上屏
        LOG_VIDEO_TYPE_HDR,                     // 表示直接把SDR转为HDR状态上屏
        LOG_VIDEO_TYPE_EXT_LUT,
    };

    /**
     * These values are passed to Camera through setVideoFactoryStateForCamera.
     */
    public enum VideoFactoryState {
        EXPROT,
        PLAYING,
        PAUSE,
        SEEK,
        REFRESH,
    }

    public enum CameraStateTag {
        PAUSE,
        PLAYING,
        STOP,
    }

    /**
     * The element codes 0-3 and the texture codes 0-2 share numbers. BUFFER (0x400) and ARRAY
     * (0x800) are single bits above them, so either can be ORed onto a low code; for example,
     * DATA_TYPE_ARRAY | DATA_TYPE_INT is 0x801.
     */
    public static final int DATA_TYPE_BYTE              = 0x0000;
    public static final int DATA_TYPE_INT               = 0x0001;
    public static final int DATA_TYPE_LONG              = 0x0002;
    public static final int DATA_TYPE_FLOAT             = 0x0003;
    public static final int DATA_TYPE_TEXTURE_COLOR     = 0x0000;
    public static final int DATA_TYPE_TEXTURE_2D        = 0x0001;
    public static final int DATA_TYPE_TEXTURE_OES       = 0x0002;
    public static final int DATA_TYPE_BUFFER        = 0x0400;
    public static final int DATA_TYPE_ARRAY         = 0x0800;

    // FLAG_K_* values are bit positions
    public static final int FLAG_K_EXPORT       = 0;
    /**
     * Some positions are shared between names: 1 is both FLAG_K_SOURCE and FLAG_K_DATA_CONFIG, and
     * 17 is both FLAG_K_MIPMAP and FLAG_K_DATA_QUEUEING. Two such names passed to flagOn or
     * flagIsOn therefore set or test the same bit.
     */
    public static final int FLAG_K_SOURCE       = 1;
    public static final int FLAG_K_SINK         = 2;
    public static final int FLAG_K_ERROR        = 3;
    public static final int FLAG_K_SEEK_ABLE    = 4;
    public static final int FLAG_K_SELECT_TRACK = 5;
    public static final int FLAG_K_FINALIZE     = 7;
    public static final int FLAG_K_SPEED_UP     = 6;
    public static final int FLAG_K_HIGHLIGHT_SLOW_MOTION = 9;
    public static final int FLAG_K_DATA_CTRL    = 8;
    public static final int FLAG_K_MIPMAP       = 17;
    public static final int FLAG_K_BEAUTY       = 14;
    public static final int FLAG_K_CACHE_TEXTURE= 15;
    public static final int FLAG_K_HDR2SDR = 13;
    public static final int FLAG_K_DOLBY_VISION_USE_PLATFORM_DECODER = 22;
    public static final int FLAG_K_THUMBNAIL    = 16;
    public static final int FLAG_K_DATA_CONFIG  = 1;
    public static final int FLAG_K_DATA_EOS     = 2;
    public static final int FLAG_K_DATA_PARTIAL = 3;
    public static final int FLAG_K_DATA_MUXER   = 4;
    public static final int FLAG_K_DATA_KEY     = 0;
    public static final int FLAG_K_DATA_DEC_TIMESTAMP     = 23;
    public static final int FLAG_K_DATA_INVALID_REPEAT = 24;
    public static final int FLAG_K_DATA_QUEUEING= 17;
    public static final int FLAG_K_DATA_ERROR   = 16;
    public static final int FLAG_K_DATA_LOCKED  = 18;
    public static final int FLAG_K_DATA_DISCONTINUE = 19;
    public static final int FLAG_K_DATA_SEGMENT_DONE = 20;
    public static final int FLAG_K_DATA_OBJECT_TRACK = 21;
    public static final int FLAG_K_DATA_INVALID = 22;
    public static final int FLAG_K_AUDIO_SONIC  = 26;

    public static final int FLAG_K_MOVIE_PORTRAIT_DOWNSCALE = 21;
    public static final int FLAG_K_MOVIE_PORTRAIT_CAMERA    = 20;
    public static final int FLAG_K_MOVIE_PORTRAIT           = 19;
    public static final int FLAG_K_EDIT         = 18;
    /**
     * FLAG_K_VIDEO_BEGIN to FLAG_K_VIDEO_END span positions 12-23, and the audio pair spans 24-31.
     * Some named flags share these end points: VIDEO_SR is 12 and VIDEO_DECODE_BLOCK_MODE is 23.
     */
    public static final int FLAG_K_VIDEO_BEGIN  = 12;
    public static final int FLAG_K_VIDEO_SR     = 12;

    public static final int FLAG_K_VIDEO_END    = 23;
    public static final int FLAG_K_VIDEO_DECODE_BLOCK_MODE = 23;
    public static final int FLAG_K_AUDIO_BEGIN  = 24;
    public static final int FLAG_K_AUDIO_END    = 31;

    public static final int FLAG_K_VIDEO_FRC    = 27;
    public static final int FLAG_K_VIDEO_FRC_8BIT = 28;
    public static final int FLAG_K_VIDEO_DECODE_IMAGE = 29; //图片序列强行软解

    /**
     * These are the 0 and 1 values that flagEq expects for on. FLAG_V_PREVIEW shares 0 with
     * FLAG_V_DISABLE.
     */
    public static final int FLAG_V_DISABLE      = 0;
    public static final int FLAG_V_ENABLE       = 1;
    public static final int FLAG_V_PREVIEW      = 0;

    /**
     * The codes 1-13 line up with the slots of PARAM_SIZE_ARRAY and PARAM_DEFAULT_VALUE_ARRAY,
     * whose slot 0 belongs to no code.
     */
    final static public int PARAM_TYPE_BYTE        = 0x01;
    final static public int PARAM_TYPE_SHORT       = 0x02;
    final static public int PARAM_TYPE_INT         = 0x03;
    final static public int PARAM_TYPE_BOOLEAN     = 0x04;
    final static public int PARAM_TYPE_LONG        = 0x05;
    final static public int PARAM_TYPE_FLOAT       = 0x06;
    final static public int PARAM_TYPE_DOUBLE      = 0x07;
    final static public int PARAM_TYPE_STR         = 0x08;
    final static public int PARAM_TYPE_BYTEARRAY   = 0x09;
    final static public int PARAM_TYPE_RECT        = 0x0A;
    final static public int PARAM_TYPE_POINT       = 0x0B;
    final static public int PARAM_TYPE_VARIABLE    = 0x0C;
    final static public int PARAM_TYPE_INTARRAY    = 0xD;

    /**
     * Element numbers go into the 8-bit element field of a key, and all values shown (0-50) fit.
     */
    public static final int ELEMENT_UNKNOW                  = 0;
    public static final int ELEMENT_CAMERA                  = 1;
    public static final int ELEMENT_EXTRACTOR               = 2;
    public static final int ELEMENT_DECODER                 = 3;
    public static final int ELEMENT_ENCODER                 = 4;
    public static final int ELEMENT_MUXER                   = 5;
    public static final int ELEMENT_EDITOR                  = 6;
    public static final int ELEMENT_RAW                     = 7;
    public static final int ELEMENT_PIPELINE                = 20;
    public static final int ELEMENT_EDIT_LINE               = 21;
    public static final int ELEMENT_DATA_PORT               = 22;
    public static final int ELEMENT_CONVERTER               = 24;
    public static final int ELEMENT_CAPTURE                 = 25;
    public static final int ELEMENT_SCHEDULER               = 26;
    public static final int ELEMENT_APPLICATION             = 50;

    /**
     * Domain numbers fill the 3-bit domain field (0-7). DOMAIN_MAX, 8, is one past the field's
     * range and bounds the loop in formatDomain.
     */
    public static final int DOMAIN_INVALID             = 0;
    public static final int DOMAIN_AUDIO               = 5;
    public static final int DOMAIN_CONTAINER           = 7;
    public static final int DOMAIN_IMAGE               = 4;
    public static final int DOMAIN_MAX                 = 8;
    public static final int DOMAIN_META                = 2;
    public static final int DOMAIN_SUBTITLE            = 3;
    public static final int DOMAIN_VIDEO               = 6;

    /**
     * Gives a byte size for each PARAM_TYPE_* slot: BYTE 1, SHORT 2, INT 4, BOOLEAN 1, LONG 8,
     * FLOAT 4, DOUBLE 8, RECT 16 and POINT 8, with 0 for the string, array and variable types. The
     * array has 14 entries for codes 0-13, so a new type code needs a slot appended both here and
     * in PARAM_DEFAULT_VALUE_ARRAY.
     */
    public final static int[] PARAM_SIZE_ARRAY = new int[]{
            0,
            1,
            2,
            4,
            1,
            8,
            4,
            8,
            0,
            0,
            16,
            8,
            0,
            0,
    };

    /**
     * Holds a boxed zero, or false, for codes 1-7 and null for every other slot. final fixes only
     * the array reference, so any caller can still reassign the elements.
     */
    public final static Object[] PARAM_DEFAULT_VALUE_ARRAY = new Object[]{
            null,
            (byte) 0,
            (short) 0,
            (int) 0,
            false,
            (long) 0,
            (float) 0,
            (double) 0,
            null,
            null,
            null,
            null,
            null,
            null,
    };

    /**
     * The names are ordered by STATUS_* value, so STATUS_NAME[STATUS_PLAYING] is "playing", and
     * indexing with STATUS_MAX (9) throws.
     */
    public final static String STATUS_NAME[] = {
            "invalid",
            "init",
            "stop",
            "ready",
            "playing",
            "pause",
            "flushing",
            "seeking",
            "release",
    };

    /**
     * VIDEO_PROCESS_* and TIMEOUT_TIME are not final, so any code can reassign them for the whole
     * process.
     */
    public static int VIDEO_PROCESS_COMPOSITION = 5;
    public static int VIDEO_PROCESS_EXTEND      = 6;
    public static int VIDEO_PROCESS_BEAUTY      = 7;
    public static int VIDEO_PROCESS_FILTER      = 8;
    public static int VIDEO_PROCESS_MARK        = 9;
    public static int VIDEO_PROCESS_TRANSFORM   = 10;
    public static int VIDEO_PROCESS_EFFECT      = 12;
    public static int VIDEO_PROCESS_TRANSITION  = 13;
    public static int VIDEO_PROCESS_OVERLAY     = 14;
    public static int VIDEO_PROCESS_THEME     = 15;
    public static int VIDEO_PROCESS_DISPLAY     = 16;
    /**
     * Starts at DEFAULT_TIMEOUT_TIME. enableDebugMode is the only writer shown, and no shown
     * method sets the value back.
     */
    public static int TIMEOUT_TIME = DEFAULT_TIMEOUT_TIME;

    public static final int WIDGET_TYPE_WINDOW        =  0x1000;
    public static final int WIDGET_TYPE_TEXT          =  0x1001;
    public static final int WIDGET_TYPE_BITMAP        =  0x1002;
    public static final int WIDGET_TYPE_TOUCH_BORDER  =  0x1003;
    public static final int WIDGET_TYPE_OBJECT_BORDER =  0x1004;

    public static final int RUNNER_TYPE_LOCAL       = 0;
    public static final int RUNNER_TYPE_THREAD      = 1;
    public static final int RUNNER_TYPE_LOOPER      = 2;
    public static final int RUNNER_TYPE_LOCAL_LOOPER= 3;

    public interface SyncObject {
        void postSync();
        void finishSync(int ret);
    }

    /**
     * Raises the process-wide TIMEOUT_TIME from 5000 to 5000000 with a plain static write. The
     * field is not volatile, so other threads are not guaranteed to see the change at once;
     * calling the method again changes nothing.
     */
    public static void enableDebugMode() {
        TIMEOUT_TIME = DEBUG_TIMEOUT_TIME;
    }

}
