/*
 * Decides whether the device's video codecs can handle given clips and, when they cannot
 * comfortably, picks a size and frame rate to transcode to, reported as the result codes listed on
 * the class. A single-clip decoder check normalizes the MIME, tests size and frame rate against
 * the hardware or software capability maps in CodecInitializer, and turns a hardware "instance
 * count" (how many copies of the clip fit in the decoder's maximum size times frame rate) into a
 * result code. The scene-aware overload re-grades that count with per-scene thresholds. The
 * collage check first runs the single-clip check on every clip, then either downscales 4K/8K clips
 * (one clip, or five or more), or compares the summed macroblock rate with the weakest hardware
 * decoder and greedily transcodes the largest clips. The encoder check tests size and frame rate
 * and attaches a fallback recommendation when it fails, and PlatformPatchManager adjusts
 * frame-rate limits and instance counts along the way.
 */
package com.vivo.videoeditorsdk.utils;

import android.text.TextUtils;
import android.util.Range;

import helper.LogHelper;

import java.util.Arrays;

// Result codes: 0 = not supported, 1 = force transcoding, 2 = recommend transcoding, 3 = directly supported
class CodecCapabilityChecker {

    private static final String TAG = "CodecCapabilityChecker";

    /**
     * Dividing a frame's pixel count by this gives its macroblocks per frame, e.g. 1920x1080 / 256
     * = 8100, which times the frame rate gives macroblocks per second.
     */
    private static final int MACROBLOCK_SIZE = 16 * 16; // 256, Media defines the size of a macroblock (aligned)

    public static final int MIN_ENCODER_SIZE = 128; // min size of encoder

    /**
     * Used only by applySceneThresholds for the lite and live-photo scenes: an instance count up
     * to 2.0 forces transcoding and up to 3.0 recommends it.
     */
    private static final float DECODER_LITE_FORCE_THRESHOLD = 2.0f;
    private static final float DECODER_LITE_RECOMMEND_THRESHOLD = 3.0f;

    /**
     * checkHardwareDecoder uses these as strict upper bounds (count < 3 forces, < 4 recommends),
     * while applySceneThresholds uses them inclusively for scenes other than lite and live photo.
     */
    private static final float DECODER_PRO_FORCE_THRESHOLD = 3.0f;
    private static final float DECODER_PRO_RECOMMEND_THRESHOLD = 4.0f;

    /**
     * An instance count at or below 1.0 means the decoder cannot keep up with even one copy of the
     * clip, so the clip gets result 0.
     */
    private static final float DECODER_NOT_SUPPORT_THRESHOLD = 1.0f;

    // Power Ratio -> Decoder Instance Count
    private static final float TRANSCODE_DECODER_720P_HEADROOM_FACTOR = 1.11f;
    /**
     * resolve8KTargetFactors picks the largest target whose factor the 8K clip's instance count
     * reaches: 1.33 or more gives 4K, 1.15 gives 1080p, 1.11 gives 720p, and anything lower is not
     * supported.
     */
    private static final float TRANSCODE_DECODER_1080P_HEADROOM_FACTOR = 1.15f;
    private static final float TRANSCODE_DECODER_4K_HEADROOM_FACTOR = 1.33f;

    /**
     * Short and long side bounds handed to scaleToFitRange, so the target fits either orientation.
     */
    private static final int SCALE_720P_SHORT = 720;
    private static final int SCALE_720P_LONG = 1280;

    private static final int SCALE_1080P_SHORT = 1080;
    private static final int SCALE_1080P_LONG = 1920;

    private static final int SCALE_4K_SHORT = 2160;

    private static final int SCALE_4K_LONG = 3840;

    /**
     * Every transcode recommendation uses this rate, and collage transcodes cap a clip's rate at
     * it, so a 24 fps clip stays at 24.
     */
    private static final int TRANSCODE_RECOMMEND_FPS = 30;

    // Collage mode throughput ratio thresholds
    private static final float COLLAGE_DIRECTLY_SUPPORT_RATIO = 1.43f;

    // Collage large group: min clip count for group-level evaluation
    private static final int COLLAGE_LARGE_GROUP_MIN_COUNT = 5;

    /**
     * Paired index by index with mHeightArray and ordered largest first, so
     * calculateRecommendParams takes the first pair the encoder accepts as the biggest standard
     * size.
     */
    private static final int[] mWidthArray = {
            7680,
            3840,
            1920,
            1280,
            854
    };

    private static final int[] mHeightArray = {
            4320,
            2160,
            1080,
            720,
            480
    };

    /**
     * Tried highest first, so 60 wins over 30 whenever the encoder allows it.
     */
    private static final int[] mFrameRateArray = {
            60,
            30
    };

    /**
     * Rounds an odd dimension up by one, e.g. 1079 becomes 1080, so recommended sizes are always
     * even.
     */
    private static int alignToEven(int value) {
        return (value % 2 != 0) ? value + 1 : value;
    }

    // Scale so that the short side becomes maxShort, unless the long side would then exceed maxLong
    private static int[] scaleToFitRange(int width, int height, int maxShort, int maxLong) {
        int finalWidth;
        int finalHeight;
        // Landscape branch: the short side is height. Example: 7680x4320 with 1080/1920 gives
        // scaledWidth = 1080*7680/4320 = 1920, within 1920, so the result is 1920x1080. A
        // 4000x1000 clip gives 4320, over the limit, so it becomes 1920 x (1000*1920/4000) =
        // 1920x480. Integer division truncates, which is why callers pass the result through
        // alignToEven.
        if (width > height) {
            int scaledWidth = maxShort * width / height;
            if (scaledWidth > maxLong) {
                finalWidth = maxLong;
                finalHeight = height * maxLong / width;
            } else {
                finalWidth = scaledWidth;
                finalHeight = maxShort;
            }
        } else {
            // Portrait and square inputs land here with width as the short side, e.g. 2160x3840 to
            // 1080/1920 gives 1080x1920. An input whose short side is below maxShort would be
            // scaled up, but callers only pass 4K and 8K sizes.
            int scaledHeight = maxShort * height / width;
            if (scaledHeight > maxLong) {
                finalWidth = width * maxLong / height;
                finalHeight = maxLong;
            } else {
                finalWidth = maxShort;
                finalHeight = scaledHeight;
            }
        }
        return new int[]{finalWidth, finalHeight};
    }

    // Get the display width of a clip after rotation
    private static int getRotatedWidth(CodecUtils.VideoSpec spec) {
        // Only 90 and 270 swap the sides; 0, 180 or any other value keeps the stored orientation.
        return (spec.rotate == 90 || spec.rotate == 270) ? spec.height : spec.width;
    }

    // Get the display height of a clip after rotation
    private static int getRotatedHeight(CodecUtils.VideoSpec spec) {
        return (spec.rotate == 90 || spec.rotate == 270) ? spec.width : spec.height;
    }

    // Get the platform's macroblock throughput (per second), take the weakest decoder among the clips' formats
    private static float getMinPlatformMacroblockThroughput(CodecUtils.VideoSpec[] specArray) {
        // Starting at MAX_VALUE lets the first clip set the minimum; an empty array never lowers
        // it and the method returns -1.
        float min = Float.MAX_VALUE;
        for (CodecUtils.VideoSpec spec : specArray) {
            String mime = spec.mime;
            // Dolby Vision streams are measured against the HEVC decoder, matching the MIME
            // mapping in validateAndNormalizeMime.
            if ("video/dolby-vision".equals(mime)) {
                mime = "video/hevc";
            }
            VideoCapabilitiesWrapper wrapper = CodecInitializer.mHardwareDecoderMap.get(mime);
            // A single format without a hardware decoder entry makes the whole result -1, which
            // applyCollageThroughputBasedTranscode treats as failure since it is not positive.
            if (wrapper == null) {
                return -1.0f;
            }
            // Throughput at the maximum size and frame rate
            float stdThroughput = (wrapper.mMaxWidth * wrapper.mMaxHeight / (float) MACROBLOCK_SIZE)
                    * wrapper.mMaxFrameRate;
            // If standard parameters are known, take the higher value
            if (wrapper.mStandardWidth > 0) {
                // Example: a 3840x2160 standard at 30 fps gives 8100*4 = 32400 macroblocks per
                // frame, times 30 = 972000 per second. The larger of this and the maximum-based
                // figure is kept.
                float std30Throughput = (wrapper.mStandardWidth * wrapper.mStandardHeight / (float) MACROBLOCK_SIZE)
                        * wrapper.mStandardFrameRate;
                stdThroughput = Math.max(stdThroughput, std30Throughput);
            }
            // Keeping the weakest decoder makes the collage budget fit every format in use.
            if (stdThroughput < min) {
                min = stdThroughput;
            }
        }
        return min == Float.MAX_VALUE ? -1.0f : min;
    }

    // Return the indices of clips sorted by macroblock throughput desc (larger clips first)
    private static Integer[] sortIndicesByThroughputDesc(float[] throughputs) {
        // Boxed Integer indices are needed because Arrays.sort only takes a comparator for object
        // arrays; the sort is stable, so equal throughputs keep their clip order.
        Integer[] indices = new Integer[throughputs.length];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        // Stable sort: descending throughput
        Arrays.sort(indices, (a, b) -> Float.compare(throughputs[b], throughputs[a]));
        return indices;
    }

    // Collage mode: single clip or large group, 4K and 8K clips are transcoded to 1080p,
    // all other clips are directly supported. No clip is rejected here.
    private static boolean applyCollageSingleOrLargeGroupTranscode(CodecUtils.VideoSpec[] specArray, int clipCount,
                                                                     CodecResult[] clipResults) {
        // Overwrites every clip's result from the earlier single-clip check: clips below 4K become
        // 3 even if that check said 1 or 2.
        for (int i = 0; i < clipCount; i++) {
            int rw = getRotatedWidth(specArray[i]);
            int rh = getRotatedHeight(specArray[i]);
            // Sides are taken after rotation so the scaled size below keeps the clip's display
            // orientation.
            boolean resOver4KAligned = ResolutionUtils.is4KResolution(rw, rh)
                    || ResolutionUtils.is8KResolution(rw, rh);
            boolean needTranscode = resOver4KAligned;

            if (!needTranscode) {
                clipResults[i].setResult(3);
                continue;
            }

            // Example: 3840x2160 becomes 1920x1080, and a rotated 2160x3840 becomes 1080x1920.
            int[] scaled = scaleToFitRange(rw, rh,
                    SCALE_1080P_SHORT, SCALE_1080P_LONG);
            int w = alignToEven(scaled[0]);
            int h = alignToEven(scaled[1]);
            // Forced transcode at 30 fps whatever the source rate, since this mode does no
            // throughput comparison.
            clipResults[i].setResult(1);
            clipResults[i].setRecommendWidth(w);
            clipResults[i].setRecommendHeight(h);
            clipResults[i].setRecommendFrameRate(TRANSCODE_RECOMMEND_FPS);
            Logger.i(TAG, "collage single/large: clip[" + i + "] [" + specArray[i].width + "x" + specArray[i].height
                    + "@" + specArray[i].fps + "] FORCE_TRANSCODING -> " + w + "x" + h
                    + " (default 1080p)");
        }
        return false;
    }

    // Check if any clip is NOT_SUPPORT
    private static boolean hasCollageNotSupportClip(CodecUtils.VideoSpec[] specArray, int clipCount,
                                                      CodecResult[] clipResults, CollageCodecResult finalResult) {
        // Stores each clip's single-clip decoder result into the shared clipResults array, so
        // later steps update the same CodecResult objects; every clip is checked even after a
        // failure so all failures are logged.
        boolean hasNotSupport = false;
        for (int i = 0; i < clipCount; i++) {
            CodecUtils.VideoSpec spec = specArray[i];
            clipResults[i] = isSupportVideoDecoder(spec.mime, spec.width, spec.height, spec.rotate, spec.fps);
            if (clipResults[i].getResult() == 0) {
                hasNotSupport = true;
                Logger.w(TAG, "collage: clip[" + i + "] ["
                        + spec.mime + "," + spec.width + "x" + spec.height + "@" + spec.fps + "] not decodable");
            }
        }
        // Attached before the failure decision so the caller sees per-clip reasons even when the
        // collage is rejected.
        finalResult.setClipResults(clipResults);
        if (hasNotSupport) {
            finalResult.setOverallResult(0);
            Logger.w(TAG, "collage: has NOT_SUPPORT clip(s), " + finalResult);
        }
        return hasNotSupport;
    }

    // Calculate the macroblock throughput of each clip, return the throughput array of each clip
    private static float[] computeCollageThroughputs(CodecUtils.VideoSpec[] specArray, int clipCount) {
        float[] throughputs = new float[clipCount];
        for (int i = 0; i < clipCount; i++) {
            // Example: 1920x1080 at 30 fps gives 8100 * 30 = 243000. The rate is normalized the
            // same way as in isSupportVideoDecoder, so 0 counts as 1 and -30 as 30.
            throughputs[i] = getRotatedWidth(specArray[i]) * getRotatedHeight(specArray[i]) / (float) MACROBLOCK_SIZE
                    * Math.max(Math.abs(specArray[i].fps), 1);
        }
        return throughputs;
    }

    // Greedy transcoding: clips sorted by macroblock rate descending are transcoded until the remaining
    // throughput fits the target
    private static void applyCollageGreedyTranscode(CodecUtils.VideoSpec[] specArray, CodecResult[] clipResults,
                                                      float[] throughputs, float totalThroughput, float target,
                                                      float ratio) {
        // Largest clips come first so the fewest transcodes bring the total under the target.
        Integer[] sorted = sortIndicesByThroughputDesc(throughputs);
        float remaining = totalThroughput;

        for (Integer idx : sorted) {
            // Checked before each clip, so once the running total fits, every remaining (smaller)
            // clip is directly supported.
            if (remaining <= target) {
                clipResults[idx].setResult(3);
                continue;
            }
            // The decoder decides the target size; an 8K clip without enough headroom is NOT_SUPPORT
            int rw = getRotatedWidth(specArray[idx]);
            int rh = getRotatedHeight(specArray[idx]);
            // Same normalization as computeCollageThroughputs so the subtraction below removes
            // exactly the amount that was added to the total.
            int fps = Math.max(Math.abs(specArray[idx].fps), 1);
            // Returns the decoder-chosen size and its throughput at the capped frame rate; clips
            // below 4K come back at their own size.
            float[] decoderTarget = resolveCollageClipTargetByDecoder(specArray[idx], rw, rh, fps);
            int decoderW = (int) decoderTarget[0];
            int decoderH = (int) decoderTarget[1];
            float decoderThroughput = decoderTarget[2];
            // A -1 size marks an 8K clip the decoder cannot transcode; it gets result 0 and the
            // running total is left unchanged, so the loop keeps trying the next clip.
            if (decoderW < 0 || decoderH < 0) {
                clipResults[idx].setResult(0);
                Logger.w(TAG, "collage: clip[" + idx + "] ["
                        + specArray[idx].width + "x" + specArray[idx].height + "@" + specArray[idx].fps
                        + "] NOT_SUPPORT (8K insufficient decoder headroom for transcoding)");
                continue;
            }
            // Clips below 4K also land here: they keep their size and get result 1 only for a
            // frame-rate cut, e.g. 1920x1080 at 60 becomes 1920x1080 at 30.
            clipResults[idx].setResult(1);
            clipResults[idx].setRecommendWidth(decoderW);
            clipResults[idx].setRecommendHeight(decoderH);
            clipResults[idx].setRecommendFrameRate(Math.min(fps, TRANSCODE_RECOMMEND_FPS));
            // Swaps the clip's original throughput for its transcoded one. Example: totals of
            // 1944000 (4K at 60) plus 243000 (1080p at 30) give 2187000; with a target of 1359440
            // the 4K clip drops to 1080p at 30, giving 2187000 - 1944000 + 243000 = 486000, so the
            // 1080p clip stays at 3.
            remaining = remaining - throughputs[idx] + decoderThroughput;
            Logger.i(TAG, "collage: clip[" + idx + "] transcode to " + decoderW + "x" + decoderH
                    + "@" + clipResults[idx].getRecommendFrameRate()
                    + ", remaining=" + String.format("%.1f", remaining));
        }

        // Clips left without a decided result are directly supported
        for (CodecResult r : clipResults) {
            if (r.getResult() != 1
                    && r.getResult() != 2
                    && r.getResult() != 0) {
                r.setResult(3);
            }
        }
    }

    // throughput mode: compare the macroblock rate of multiple clips with platform capabilities, reduce only when needed
    private static void applyCollageThroughputBasedTranscode(CodecUtils.VideoSpec[] specArray, int clipCount,
                                                              CodecResult[] clipResults, CollageCodecResult finalResult) {
        // Budget is the weakest hardware decoder among the clip formats.
        float platformThroughput = getMinPlatformMacroblockThroughput(specArray);
        // Catches the -1 from a missing hardware decoder or an empty array; clip results keep
        // their single-clip values.
        if (platformThroughput <= 0) {
            finalResult.setOverallResult(0);
            Logger.w(TAG, "collage: failed to get platform throughput");
            return;
        }

        float[] throughputs = computeCollageThroughputs(specArray, clipCount);
        float totalThroughput = 0;
        for (float t : throughputs) {
            totalThroughput += t;
        }

        // Above 1 means the platform has more capacity than all clips together need; e.g. 1944000
        // / 2187000 is about 0.89.
        float ratio = platformThroughput / totalThroughput;
        finalResult.setTotalClipThroughput(totalThroughput);

        Logger.i(TAG, "collage: clipCount=" + clipCount + ", platformThroughput="
                + String.format("%.1f", platformThroughput)
                + ", totalClipThroughput=" + String.format("%.1f", totalThroughput)
                + ", ratio=" + String.format("%.2f", ratio));

        // Situation 1: ratio >= 1.43 → directly support
        if (ratio >= COLLAGE_DIRECTLY_SUPPORT_RATIO) {
            // Enough headroom: every clip is set to 3, replacing any 1 or 2 from the single-clip
            // check.
            for (CodecResult r : clipResults) {
                r.setResult(3);
            }
            finalResult.computeOverallResult();
            return;
        }

        // Otherwise: greedy transcoding, 8K clips with insufficient headroom -> NOT_SUPPORT
        float targetThroughput = platformThroughput / COLLAGE_DIRECTLY_SUPPORT_RATIO;
        // Target is the platform rate divided by 1.43, e.g. 1944000 / 1.43 = 1359440, so the clips
        // that remain leave the same headroom that the direct-support test demands.
        applyCollageGreedyTranscode(specArray, clipResults, throughputs, totalThroughput,
                targetThroughput, ratio);
        finalResult.computeOverallResult();
        Logger.i(TAG, "collage: final " + finalResult);
    }

    // Collage decoding check:
    // 1. any clip that cannot be decoded makes the whole collage NOT_SUPPORT
    // 2. a single clip or a large group (>= 5 clips) transcodes 4K/8K clips to 1080p
    // 3. 2 to 4 clips are evaluated by macroblock throughput
    public static CollageCodecResult isSupportCollageDecoder(CodecUtils.VideoSpec[] specArray) {
        CollageCodecResult finalResult = new CollageCodecResult();

        // Null or empty input is rejected with result 0 and no per-clip results.
        if (specArray == null || specArray.length == 0) {
            finalResult.setOverallResult(0);
            return finalResult;
        }

        int clipCount = specArray.length;
        CodecResult[] clipResults = new CodecResult[clipCount];

        // Check capabilities
        if (hasCollageNotSupportClip(specArray, clipCount, clipResults, finalResult)) {
            // Any undecodable clip ends the check here, so the later modes only see clips that
            // passed the single-clip check.
            return finalResult;
        }

        // 1 clip or clipCount >= 5: transcode 4K/8K clips, 2 <= clipCount < 5: macroblock throughput mode
        if (clipCount == 1 || clipCount >= COLLAGE_LARGE_GROUP_MIN_COUNT) {
            // Size alone decides in this mode; no throughput budget is computed.
            boolean hasNotSupport = applyCollageSingleOrLargeGroupTranscode(specArray, clipCount, clipResults);
            finalResult.setClipResults(clipResults);
            // If any clip is NOT_SUPPORT, the entire product is unavailable
            if (hasNotSupport) {
                finalResult.setOverallResult(0);
                Logger.w(TAG, "collage: clipCount=" + clipCount + ", has NOT_SUPPORT clip(s) after transcode check, " + finalResult);
                return finalResult;
            }
            finalResult.computeOverallResult();
            Logger.i(TAG, "collage: clipCount=" + clipCount + ", " + finalResult);
            return finalResult;
        }

        // 2 <= clipCount < 5: macroblock throughput mode
        applyCollageThroughputBasedTranscode(specArray, clipCount, clipResults, finalResult);

        return finalResult;
    }

    public static boolean isSupportFrameRate(int width, int height, int fps, VideoCapabilitiesWrapper wrapper) {
        int platformMaxFrameRate = 0;
        if (null != wrapper.mVideoCapabilities) {
            try {
                // The long side is passed as width and the short side as height, so the query does
                // not depend on orientation. Android throws IllegalArgumentException for sizes it
                // does not support, which the catch turns into a limit of 0.
                Range<Double> videoFrameRate = wrapper.mVideoCapabilities.getSupportedFrameRatesFor(
                        Math.max(width, height),
                        Math.min(width, height));
                if (null != videoFrameRate) {
                    // Rounds up any fraction, e.g. 59.94 becomes 60 while 30.0 stays 30, so a clip
                    // at the nominal rate is not rejected.
                    double maxFrameRateD = videoFrameRate.getUpper();
                    // Round up the frame rate
                    platformMaxFrameRate = (int) maxFrameRateD + (maxFrameRateD - (int) maxFrameRateD > 0.0 ? 1 : 0);
                }
            } catch (Exception e) {
                platformMaxFrameRate = 0;
            }
        }
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "isSupportFrameRate width x height " + width + " x " + height
                    + " maxFrameRate " + platformMaxFrameRate + " fps " + fps);
        }
        // Platform adaptation: check if platform bugs affect frame rate judgment
        platformMaxFrameRate = PlatformPatchManager.patchFrameRate(width, height, fps, platformMaxFrameRate, wrapper.mMimeType);
        // fps can be equal to maxFrameRate, or less than maxFrameRate
        if (fps > platformMaxFrameRate) {
            // Exceeding the maximum frame rate is not allowed
            // Platform Adaptation: Platform-specific frame rate behavior
            return PlatformPatchManager.shouldAllowFrameRateByPatch(fps, platformMaxFrameRate);
        } else {
            // A rate at or below the limit passes without consulting the frame-rate patch.
            return true;
        }
    }

    public static boolean isSupportWidthAndHeight(int width, int height, VideoCapabilitiesWrapper wrapper) {
        // Sides are compared long against long and short against short, so a 2160x3840 clip is
        // judged like 3840x2160.
        int maxLong = Math.max(width, height);
        int maxShort = Math.min(width, height);
        int maxLongLimit = Math.max(wrapper.mMaxWidth, wrapper.mMaxHeight);
        int maxShortLimit = Math.min(wrapper.mMaxWidth, wrapper.mMaxHeight);
        boolean seqExceedLimit = maxLong > maxLongLimit;
        boolean widthExceedLimit = maxShort > maxShortLimit;
        // Example: limits of 1920x1080 reject any clip whose long side exceeds 1920, whatever its
        // area.
        if (seqExceedLimit) {
            // The long side cannot exceed the limit, there is no need to check the area
            return false;
        }
        if (widthExceedLimit) {
            // The short side exceeds its limit: allowed while the area stays within the limit
            float superMultiple = (float) maxLong / maxLongLimit;
            float supposeArea = (float) maxShort / maxShortLimit * superMultiple;
            if (supposeArea > 1.0f) {
                return false;
            }
        } else {
            // The short side must be at least 128
            if (maxShort < 128) {
                // The 128 floor applies only on this branch, when the short side is within its
                // limit.
                return false;
            }
        }
        return true;
    }

    private static void calculateRecommendParams(CodecResult codecResult, int width, int height, int fps,
                                                 VideoCapabilitiesWrapper wrapper) {
        // Builds an encoder fallback from the wrapper alone; the requested width, height and fps
        // do not affect the choice.
        int maxWidth = wrapper.mMaxWidth;
        int maxHeight = wrapper.mMaxHeight;
        int maxFrameRate = wrapper.mMaxFrameRate;

        int recommendWidth = 0;
        int recommendHeight = 0;
        int recommendFrameRate = 0;

        // Find the largest standard size the codec supports
        for (int i = 0; i < mWidthArray.length; i++) {
            int findWidth = mWidthArray[i];
            int findHeight = mHeightArray[i];
            // Example: with encoder limits of 1920x1088, 7680x4320 and 3840x2160 fail and
            // 1920x1080 is taken.
            if (isSupportWidthAndHeight(findWidth, findHeight, wrapper)) {
                recommendWidth = findWidth;
                recommendHeight = findHeight;
                break;
            }
        }

        // No standard size fits, so the encoder's own maximum is used as is.
        if (recommendWidth == 0 || recommendHeight == 0) {
            // Fails to find WxH that does not exceed the capability.
            recommendWidth = maxWidth;
            recommendHeight = maxHeight;
        }
        // Find the highest standard frame rate the codec supports
        for (int i = 0; i < mFrameRateArray.length; i++) {
            int findFrameRate = mFrameRateArray[i];
            // A rate must be within the encoder maximum and also pass the platform query at the
            // chosen size, e.g. 60 with a maximum of 60, or 30 when the maximum is 30.
            if (findFrameRate <= maxFrameRate
                    && isSupportFrameRate(recommendWidth, recommendHeight, findFrameRate, wrapper)) {
                recommendFrameRate = findFrameRate;
                break;
            }
        }
        // Neither standard rate fits, so the encoder maximum is used.
        if (recommendFrameRate == 0) {
            // If not found
            recommendFrameRate = maxFrameRate;
        }

        // If the chosen size is still not supported, try a smaller standard size
        if (!isSupportWidthAndHeight(recommendWidth, recommendHeight, wrapper)) {
            // Only reached when the encoder's own maximum fails the size check, e.g. when its
            // short side is below 128; only standard sizes smaller on both sides are tried.
            for (int i = 0; i < mWidthArray.length; i++) {
                int findWidth = mWidthArray[i];
                int findHeight = mHeightArray[i];
                if (findWidth < recommendWidth
                        && findHeight < recommendHeight
                        && isSupportWidthAndHeight(findWidth, findHeight, wrapper)) {
                    recommendWidth = findWidth;
                    recommendHeight = findHeight;
                    break;
                }
            }
        }

        // These fields are set even though the caller has already marked the result 0, so a
        // rejected request still carries a suggestion.
        codecResult.setRecommendWidth(recommendWidth);
        codecResult.setRecommendHeight(recommendHeight);
        codecResult.setRecommendFrameRate(recommendFrameRate);
        StringBuilder sb = new StringBuilder();
        sb.append("calculateRecommendParams: recommend ");
        sb.append(recommendWidth).append("x").append(recommendHeight).append("@").append(recommendFrameRate);
        sb.append(", encoder max ");
        sb.append(maxWidth).append("x").append(maxHeight).append("@").append(maxFrameRate);
        Logger.i(TAG, sb.toString());
    }

    // =====================Single Clip Decoder Capacity Capability=========================

    // Checks whether the platform can decode a clip without rotation
    public static CodecResult isSupportVideoDecoder(String mime,
                                                    int width, int height, int fps) {
        // rotate == 0 by default
        return isSupportVideoDecoder(mime, width, height, 0, fps);
    }

    // Checks whether the platform can decode a clip
    // mime : decode format , video/hevc, video/avc
    // width, height
    // rotate : multiple of 90, By default, 0 is horizontal, 90/270 is vertical
    public static CodecResult isSupportVideoDecoder(String mime, int width, int height, int rotate, int fps) {
        CodecResult codecResult = new CodecResult();

        mime = validateAndNormalizeMime(mime, codecResult);
        // A null return means the MIME was rejected and the result is already 0.
        if (mime == null) {
            Logger.w(TAG, "[" + mime + "," + width + "x"
                    + height + ",r=" + rotate + ",fps=" + fps + "] decoder not support for mime");
            return codecResult;
        }

        // 90/270 degree, exchange widths
        if ((rotate == 90) || (rotate == 270)) {
            // Width and height are then in display orientation; the size checks ignore
            // orientation, but the recommended size computed later follows it.
            int temp = height;
            height = width;
            width = temp;
        }
        // If a negative frame rate occurs, take the absolute value.
        fps = Math.max(Math.abs(fps), 1);

        // Hardware wins when both maps have the format. Because validateAndNormalizeMime returned
        // a key present in one of the maps, one branch always runs.
        if (CodecInitializer.mHardwareDecoderMap.containsKey(mime)) {
            codecResult = checkHardwareDecoder(mime, width, height, rotate, fps, codecResult);
        } else if (CodecInitializer.mSoftwareDecoderMap.containsKey(mime)) {
            codecResult = checkSoftwareDecoder(mime, width, height, rotate, fps, codecResult);
        }

        return codecResult;
    }

    // Validate and normalize mime type
    private static String validateAndNormalizeMime(String mime, CodecResult codecResult) {
        // Only video MIME types with a hardware or software entry pass unchanged.
        if (!TextUtils.isEmpty(mime) && mime.startsWith("video/")) {
            if (CodecInitializer.mHardwareDecoderMap.containsKey(mime)
                    || CodecInitializer.mSoftwareDecoderMap.containsKey(mime)) {
                return mime;
            }
        }
        // Reached only when video/dolby-vision has no entry of its own; it is then served by an
        // HEVC decoder if one exists.
        if ("video/dolby-vision".equals(mime)) {
            if (CodecInitializer.mHardwareDecoderMap.containsKey("video/hevc")
                    || CodecInitializer.mSoftwareDecoderMap.containsKey("video/hevc")) {
                return "video/hevc";
            }
        }
        codecResult.setResult(0);
        return null;
    }

    // Check hardware decoder capabilities
    private static CodecResult checkHardwareDecoder(String mime, int width, int height, int rotate, int fps,
                                                     CodecResult codecResult) {
        VideoCapabilitiesWrapper wrapper = CodecInitializer.mHardwareDecoderMap.get(mime);
        if (!isSupportWidthAndHeight(width, height, wrapper)) {
            Logger.w(TAG, "[" + mime + "," + width + "x" + height
                    + ",r=" + rotate + ",fps=" + fps + "] decoder not support for size");
            codecResult.setResult(0);
            return codecResult;
        }
        // The platform frame-rate query is only consulted when the clip exceeds the decoder's
        // advertised maximum rate.
        if (fps > wrapper.mMaxFrameRate) {
            if (!isSupportFrameRate(width, height, fps, wrapper)) {
                codecResult.setResult(0);
                Logger.w(TAG, "[" + mime + "," + width + "x" + height + ",r=" + rotate
                        + ",fps=" + fps + "] decoder not support for fr > " + wrapper.mMaxFrameRate);
                return codecResult;
            }
        }

        // Example: decoder limits 3840x2160 at 60 and a 1920x1080 clip at 30 give 2 * 2 * 2 = 8
        // instances.
        float instanceCount = calculateInstanceCount(width, height, fps, wrapper);

        // Platform adaptation: dynamically adjust instanceCount
        instanceCount = PlatformPatchManager.patchDecoderInstanceCount(instanceCount,
                width, height, fps, wrapper);
        // Stored before the threshold checks so the scene-aware overload can re-grade it even when
        // the result here is 0.
        codecResult.setInstanceCount(instanceCount);

        if (instanceCount <= DECODER_NOT_SUPPORT_THRESHOLD) {
            Logger.w(TAG, "[" + mime + "," + width + "x" + height + ",r=" + rotate + ",fps="
                    + fps + "] decoder not support for instanceCount " + instanceCount);
            codecResult.setResult(0);
            return codecResult;
        }

        // Strict bounds: a count of 2.5 gives 1, 3.5 gives 2, and 4.0 or more gives 3.
        if (instanceCount < DECODER_PRO_FORCE_THRESHOLD) {
            codecResult.setResult(1);
        } else if (instanceCount < DECODER_PRO_RECOMMEND_THRESHOLD) {
            codecResult.setResult(2);
        } else {
            codecResult.setResult(3);
        }
        if ((codecResult.getResult() == 1)
                || (codecResult.getResult() == 2)) {
            // May turn the result into 0 for an 8K clip without enough transcode headroom.
            calculateRecommendResolution(codecResult, width, height, instanceCount);
        }

        Logger.i(TAG, "checkHardwareDecoder [" + mime + "," + width + "x" + height
                + ",r=" + rotate + ",fps=" + fps + "], codecResult = " + codecResult);
        return codecResult;
    }

    // Check software decoder capabilities
    private static CodecResult checkSoftwareDecoder(String mime, int width, int height, int rotate, int fps,
                                                     CodecResult codecResult) {
        if (CodecInitializer.mSoftwareDecoderMap.containsKey(mime)) {
            VideoCapabilitiesWrapper wrapper = CodecInitializer.mSoftwareDecoderMap.get(mime);
            if (!isSupportWidthAndHeight(width, height, wrapper)) {
                Logger.w(TAG, "[" + mime + "," + width + "x" + height
                        + ",r=" + rotate + ",fps=" + fps + "] sw not support for size ");
                codecResult.setResult(0);
                return codecResult;
            }
            if (fps > wrapper.mMaxFrameRate) {
                if (!isSupportFrameRate(width, height, fps, wrapper)) {
                    Logger.w(TAG, "[" + mime + "," + width + "x" + height + ",r=" + rotate
                            + ",fps=" + fps + "] sw not support for fr ");
                    codecResult.setResult(0);
                    return codecResult;
                }
            }
        }

        // The software path gives only 0 or 3, never sets an instance count and never recommends a
        // size.
        codecResult.setResult(3);
        Logger.i(TAG, "checkSoftwareDecoder [" + mime + "," + width + "x" + height
                + ",r=" + rotate + ",fps=" + fps + "], codecResult = " + codecResult);
        return codecResult;
    }

    // Calculate the number of instances (hardware capability)
    private static float calculateInstanceCount(int width, int height, int fps, VideoCapabilitiesWrapper wrapper) {
        // The product of the two ratios equals the decoder's maximum area over the clip's area, so
        // swapping the clip's width and height gives the same count.
        float widthRatio = wrapper.mMaxWidth / (float) width;
        float heightRatio = wrapper.mMaxHeight / (float) height;

        float sizeRatio = widthRatio * heightRatio;
        float frameRateRatio = wrapper.mMaxFrameRate / (float) fps;
        return sizeRatio * frameRateRatio;
    }

    // Calculate recommended resolution and frame rate (hardware capability)
    private static void calculateRecommendResolution(CodecResult codecResult, int width, int height,
                                                     float instanceCount) {
        // Set first, so even an 8K clip later rejected keeps a recommended rate of 30.
        codecResult.setRecommendFrameRate(TRANSCODE_RECOMMEND_FPS);

        // Checked before 4K so an 8K clip gets the tiered target rather than the fixed 1080p one.
        if (ResolutionUtils.is8KResolution(width, height)) {
            // 8K resolution: target selection based on instanceCount tiers
            int[] targets = resolve8KTargetFactors(codecResult, instanceCount, width, height);
            if (targets == null) {
                return; // NOT_SUPPORT already set
            }
            // Example: 7680x4320 with the 1080p tier gives 1920x1080; with the 4K tier, 3840x2160.
            int[] scaled = scaleToFitRange(width, height, targets[0], targets[1]);
            width = scaled[0];
            height = scaled[1];
            codecResult.setRecommendWidth(alignToEven(width));
            codecResult.setRecommendHeight(alignToEven(height));
            return;
        }

        if (ResolutionUtils.is4KResolution(width, height)) {
            // 4K always goes to 1080p regardless of the instance count, e.g. 3840x2160 becomes
            // 1920x1080 and 4096x2160 becomes 1920x1012.
            int[] scaled = scaleToFitRange(width, height,
                    SCALE_1080P_SHORT, SCALE_1080P_LONG);
            width = scaled[0];
            height = scaled[1];
            codecResult.setRecommendWidth(alignToEven(width));
            codecResult.setRecommendHeight(alignToEven(height));
            return;
        }

        // Below 4K there is no recommended size
        codecResult.setRecommendWidth(0);
        // Zero width and height mean the clip keeps its size; only the 30 fps recommendation
        // applies.
        codecResult.setRecommendHeight(0);
    }

    // 8K resolution target factor resolution: based on instanceCount path
    private static int[] resolve8KTargetFactors(CodecResult codecResult, float instanceCount, int width, int height) {
        // Platform adaptation of the transcode headroom
        float effectiveInstanceCount = PlatformPatchManager.patchTranscodeInstanceCount(instanceCount, width, height);
        // The patch result has three meanings: 0 forces rejection, a negative value means no patch
        // applies, and any positive value replaces the count.
        if (effectiveInstanceCount == 0.0f) {
            // The platform patch forces non-support
            Logger.w(TAG, "calculateRecommendResolution 8K: platform patch forced NOT_SUPPORT (instanceCount=" + instanceCount + ")");
            codecResult.setResult(0);
            return null;
        }
        // A negative value means no patch applies
        if (effectiveInstanceCount < 0) {
            effectiveInstanceCount = instanceCount;
        }

        int targetShort, targetLong;
        String targetName;
        // Example: a count of 1.2 reaches the 1.15 tier but not 1.33, so the target is 1080p; 1.05
        // falls below every tier and is rejected.
        if (effectiveInstanceCount >= TRANSCODE_DECODER_4K_HEADROOM_FACTOR) {
            targetShort = SCALE_4K_SHORT;
            targetLong = SCALE_4K_LONG;
            targetName = "4K";
        } else if (effectiveInstanceCount >= TRANSCODE_DECODER_1080P_HEADROOM_FACTOR) {
            targetShort = SCALE_1080P_SHORT;
            targetLong = SCALE_1080P_LONG;
            targetName = "1080p";
        } else if (effectiveInstanceCount >= TRANSCODE_DECODER_720P_HEADROOM_FACTOR) {
            targetShort = SCALE_720P_SHORT;
            targetLong = SCALE_720P_LONG;
            targetName = "720p";
        } else {
            Logger.w(TAG, "calculateRecommendResolution 8K: instanceCount=" + instanceCount
                    + " < " + TRANSCODE_DECODER_720P_HEADROOM_FACTOR + ", NOT_SUPPORT");
            codecResult.setResult(0);
            return null;
        }
        // Exact float comparison is enough here because an unpatched count is assigned from
        // instanceCount unchanged.
        String patchInfo = (effectiveInstanceCount != instanceCount)
                ? "(patched=" + effectiveInstanceCount + ")" : "";
        Logger.i(TAG, "calculateRecommendResolution 8K: instanceCount=" + instanceCount + patchInfo
                + ", target=" + targetName + " (4K>=" + TRANSCODE_DECODER_4K_HEADROOM_FACTOR
                + ", 1080p>=" + TRANSCODE_DECODER_1080P_HEADROOM_FACTOR
                + ", 720p>=" + TRANSCODE_DECODER_720P_HEADROOM_FACTOR + ")");
        // Short side first, matching the maxShort and maxLong order of scaleToFitRange.
        return new int[]{targetShort, targetLong};
    }

    /**
     * Resets all three recommendation fields so a directly supported clip carries no leftover
     * recommendation from the base check.
     */
    private static void clearRecommendResolution(CodecResult codecResult) {
        codecResult.setRecommendWidth(0);
        codecResult.setRecommendHeight(0);
        codecResult.setRecommendFrameRate(0);
    }

    // =====================Single Clip Encoder Capacity Capability=========================

    // Encoder support check
    //      mime : encode format, video/hevc, video/avc
    public static CodecResult isSupportVideoEncoder(String mime, int width, int height, int fps) {
        CodecResult codecResult = new CodecResult();

        // Only hardware encoders are considered; a format with no hardware encoder gets 0 and no
        // recommendation.
        if (!TextUtils.isEmpty(mime)
                && CodecInitializer.mHardwareEncoderMap.containsKey(mime)) {
            VideoCapabilitiesWrapper wrapper = CodecInitializer.mHardwareEncoderMap.get(mime);
            if (!isSupportWidthAndHeight(width, height, wrapper)) {
                Logger.w(TAG, "[" + mime + "," + width + "x" + height + ",fps=" + fps
                        + "] encoder not support for size");
                codecResult.setResult(0);

                // Even a rejected size comes back with a recommended size and rate the encoder can
                // handle.
                calculateRecommendParams(codecResult, width, height, fps, wrapper);
                return codecResult;
            }
            if (fps > wrapper.mMaxFrameRate) {
                if (!isSupportFrameRate(width, height, fps, wrapper)) {
                    // The encoder cannot exceed its maximum frame rate
                    Logger.w(TAG, "[" + mime + "," + width + "x" + height + ",fps=" + fps
                            + "] encoder not support for fr");
                    codecResult.setResult(0);

                    calculateRecommendParams(codecResult, width, height, fps, wrapper);
                    return codecResult;
                }
            }
            // Passing both checks means direct support; the encoder path never returns 1 or 2.
            codecResult.setResult(3);
        } else {
            codecResult.setResult(0);
            Logger.w(TAG, "[" + mime + "," + width + "x" + height + ",fps=" + fps
                    + "] encoder not support for mime");
        }

        return codecResult;
    }

    // =====================Scenario Capacity Assessment=========================

    // Unified extension APIs to support different scenarios:
    //     Video editing Lite
    //     video editing pro
    //     Gallery live photos

    public static CodecResult isSupportVideoDecoder(String mime, int width, int height, int rotate, int fps,
                                                    EditScene scene) {
        // Process scene parameters, the default is DEFAULT
        EditScene editScene = scene == null ? EditScene.DEFAULT : scene;

        // Currently there are various control strategies for different scenarios
        CodecResult codecResult = CodecCapabilityChecker.isSupportVideoDecoder(mime, width, height, rotate, fps);
        // In the shown code only checkHardwareDecoder sets this count, so the positive-count
        // guards below leave software and rejected results as they are.
        float instanceCount = codecResult.getInstanceCount();

        // 90/270 degree, exchange widths
        if ((rotate == 90) || (rotate == 270)) {
            // The base call swapped only its own copies of the arguments, so the swap is repeated
            // here to judge 8K status and recommended sizes in display orientation.
            int temp = height;
            height = width;
            width = temp;
        }

        if (editScene != EditScene.DEFAULT                     // non-default scene
                && editScene != EditScene.VIDEO_EDITOR_PRO     // non video editing pro
                && instanceCount > 0                           // can decode at least
        ) {
            // The base result is replaced entirely by the scene grading, which reuses the same
            // instance count.
            applySceneThresholds(codecResult, instanceCount, editScene, width, height);
        } else {
            if (instanceCount > 0) {
                // Default and pro scenes: 8K clips are checked separately
                if (ResolutionUtils.is8KResolution(width, height)) {
                    // In default and pro scenes an 8K clip is never directly supported.
                    block8KForStrictScene(codecResult, width, height, instanceCount);
                }
            }
        }
        return codecResult;
    }

    /**
     * Scenes other than lite and live photo that reach here use the pro values. Bounds are
     * inclusive, so a count of exactly 3.0 gives 1 here but 2 in checkHardwareDecoder.
     */
    private static void applySceneThresholds(CodecResult codecResult, float instanceCount,
                                              EditScene editScene, int width, int height) {
        // Get scene-specific thresholds
        float forceThreshold;
        float recommendThreshold;
        switch (editScene) {
            case VIDEO_EDITOR_LITE:
            case GALLERY_LIVE_PHOTO:
                forceThreshold = DECODER_LITE_FORCE_THRESHOLD;
                recommendThreshold = DECODER_LITE_RECOMMEND_THRESHOLD;
                break;
            default:
                forceThreshold = DECODER_PRO_FORCE_THRESHOLD;
                recommendThreshold = DECODER_PRO_RECOMMEND_THRESHOLD;
                break;
        }

        // Apply scene-based decision logic
        if (instanceCount <= DECODER_NOT_SUPPORT_THRESHOLD) {
            // Same not-supported cut as the base check, so a rejected clip stays rejected.
            codecResult.setResult(0);
        } else if (instanceCount <= forceThreshold) {
            codecResult.setResult(1);
            // Example with lite thresholds: a count of 1.8 forces transcoding and 2.5 only
            // recommends it; both get a size through calculateRecommendResolution, which may still
            // reject an 8K clip.
            calculateRecommendResolution(codecResult, width, height, instanceCount);
        } else if (instanceCount <= recommendThreshold) {
            codecResult.setResult(2);
            calculateRecommendResolution(codecResult, width, height, instanceCount);
        } else {
            codecResult.setResult(3);
            // Clears any recommendation the base check attached when it graded the clip lower.
            clearRecommendResolution(codecResult);
        }
        Logger.i(TAG, "applySceneThresholds " + codecResult);
    }

    // An 8K clip whose result is 2 or 3 is forced to transcode (result 1) with a recommended resolution
    private static void block8KForStrictScene(CodecResult codecResult, int width, int height, float instanceCount) {
        // A result of 1 already has a recommendation from the base check, and 0 stays rejected.
        int result = codecResult.getResult();
        if (result == 3
                || result == 2) {
            codecResult.setResult(1);
            calculateRecommendResolution(codecResult, width, height, instanceCount);
        }
    }

    /**
     * Calculate the platform-patched decoder instance count for a single clip.
     */
    private static float getClipInstanceCount(CodecUtils.VideoSpec spec, int rw, int rh, int fps) {
        String mime = spec.mime;
        if ("video/dolby-vision".equals(mime)) {
            mime = "video/hevc";
        }
        // No hardware decoder gives 0; for an 8K clip that falls below every headroom tier unless
        // a platform patch raises it, while a 4K clip still goes to 1080p.
        VideoCapabilitiesWrapper wrapper = CodecInitializer.mHardwareDecoderMap.get(mime);
        if (wrapper == null) {
            return 0f;
        }
        float instanceCount = calculateInstanceCount(rw, rh, fps, wrapper);
        return PlatformPatchManager.patchDecoderInstanceCount(instanceCount, rw, rh, fps, wrapper);
    }

    /**
     * Returns {@code {width, height, throughput}}:
     * <ul>
     *   <li>{@code {rw,rh,throughput}} — no transcode needed (below 4K)</li>
     *   <li>{@code {-1,-1,throughput}} — NOT_SUPPORT</li>
     *   <li>{@code {w,h,throughput}} — transcode to w×h</li>
     * </ul>
     */
    private static float[] resolveCollageClipTargetByDecoder(CodecUtils.VideoSpec spec,
                                                             int rw, int rh, int fps) {
        // Transcoded output never exceeds 30 fps, so its throughput is counted at the capped rate.
        float transcodedFps = Math.min(fps, TRANSCODE_RECOMMEND_FPS);

        // Below 4K the size is kept and only the capped frame rate lowers the throughput.
        if (!ResolutionUtils.is8KResolution(rw, rh) && !ResolutionUtils.is4KResolution(rw, rh)) {
            return new float[]{rw, rh, rw * rh / (float) MACROBLOCK_SIZE * transcodedFps};
        }

        // Delegate to decoder capacity analysis (applies platform patches)
        CodecResult tmp = new CodecResult();
        // Starting from 1 means a 0 after the call can only come from the 8K rejection path.
        tmp.setResult(1);
        float instanceCount = getClipInstanceCount(spec, rw, rh, fps);
        calculateRecommendResolution(tmp, rw, rh, instanceCount);

        if (tmp.getResult() == 0) {
            Logger.w(TAG, "resolveByDecoder: delegate NOT_SUPPORT"
                    + " (instanceCount=" + instanceCount + ", " + rw + "x" + rh + ")");
            // The throughput is still filled in, but applyCollageGreedyTranscode ignores it for
            // rejected clips.
            return new float[]{-1, -1, rw * rh / (float) MACROBLOCK_SIZE * transcodedFps};
        }

        int targetW = tmp.getRecommendWidth();
        int targetH = tmp.getRecommendHeight();
        String tag4K = ResolutionUtils.is8KResolution(rw, rh)
                ? " (instanceCount=" + instanceCount + ")" : " (4K->1080p)";
        LogHelper.appendAndLog(new StringBuilder("resolveByDecoder: ").append(rw).append("x").append(rh)
                        .append(" -> ").append(targetW).append("x").append(targetH),
                tag4K, TAG);

        // Example: a 3840x2160 clip at 60 fps gives 1920x1080 and 8100 * 30 = 243000.
        return new float[]{targetW, targetH, targetW * targetH / (float) MACROBLOCK_SIZE * transcodedFps};
    }
}
