/*
 * Holds shared, lazily built data for the ball color shader: color plates made from fixed ARGB
 * lists and cached by id, ball layouts built from the surface size and cached per plate slot, a
 * 100-unit icon layout, and a static table of filter pairs looked up with a fallback key.
 * updateBalls is the per-frame step: for each ball it reads the ball's sample and key tables at
 * the given time, turns its level into a color by blending neighbouring plate colors, and writes
 * color and level triples, optionally blended with the previous frame. width, height and
 * colorPlateId are public, are set by callers such as BallColorShaderHelper, and are read by
 * getBalls on every call.
 */
package ball.shader;

import android.graphics.Color;

import app.audio.filter.FilterCoefficients;
import app.shape2.RoundRectPath;
import app.shape2.TransitionSchedule;
import app.analytics.DeviceHelper;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Singleton that builds and caches the color balls and color plates used by the ball color shader.
 */
public final class BallColorShaderManager {
    private static final String TAG = "BallColorShaderManager";

    public static volatile BallColorShaderManager instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static BallColorShaderManager getInstance() {
        if (instance == null) {
            synchronized (BallColorShaderManager.class) {
                if (instance == null) {
                    instance = new BallColorShaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Plates built by getColorPlate, keyed by plate id; each is built once and the same object is
     * returned afterwards.
     */
    public final HashMap<Integer, FilterCoefficients> colorPlates = new HashMap<>();
    /**
     * Indexed by colorPlateId, so that value must stay within 0..6 whenever getBalls runs.
     */
    public final TransitionSchedule[][] ballsCache = new TransitionSchedule[7][]; // Full size shader
    public final TransitionSchedule[][] ballsCacheIcon = new TransitionSchedule[7][]; // Icon mode shader
    /**
     * Filled on the first getIconBalls call; later calls return the same array.
     */
    public TransitionSchedule[] iconBalls = null;  // Pre-computed balls for icon mode
    /**
     * Surface size getBalls passes to createBalls; the helper overwrites both when the view size
     * changes.
     */
    public int width = 1080;
    public int height = 2400;

    public int colorPlateId = 0;
    public TransitionSchedule[] currentBalls = null;
    /**
     * createBalls takes its width-based branch when the screen width equals this value; with the
     * default 0 that only happens for a zero width.
     */
    public int defaultSize = 0;

    // 7000 sizes the balls by the short edge
    public int sceneId;


    // Filters per key; keys whose first value is 0 serve as the fallback
    public static final HashMap<ColorFilterKey, ColorFilter2> plateColorFilters;
    static {
        // Several keys differ only in the boolean and map to the same pair, e.g. the 303 and 304
        // entries.
        HashMap<ColorFilterKey, ColorFilter2> m = new HashMap<>();

        m.put(new ColorFilterKey(1000, 205, false), new ColorFilter2(1.8f, 1.66f));
        m.put(new ColorFilterKey(1000, 106, false), new ColorFilter2(0.92f, 1.08f));

        m.put(new ColorFilterKey(3000, 205, false), new ColorFilter2(1.24f, 1.6f));
        m.put(new ColorFilterKey(3000, 101, false), new ColorFilter2(1.36f, 1.9f));
        m.put(new ColorFilterKey(3000, 107, false), new ColorFilter2(1.25f, 1.82f));
        m.put(new ColorFilterKey(3000, 101, true), new ColorFilter2(1.20f, 0.80f));
        m.put(new ColorFilterKey(3000, 107, true), new ColorFilter2(1.20f, 0.75f));

        m.put(new ColorFilterKey(3001, 209, false), new ColorFilter2(1.7f, 0.92f));
        m.put(new ColorFilterKey(3001, 206, false), new ColorFilter2(1.7f, 0.92f));
        m.put(new ColorFilterKey(3001, 201, false), new ColorFilter2(2.0f, 1.56f));
        m.put(new ColorFilterKey(3001, 210, false), new ColorFilter2(1.0f, 1.86f));

        m.put(new ColorFilterKey(2000, 303, true), new ColorFilter2(0.48f, 2.0f));
        m.put(new ColorFilterKey(2000, 304, true), new ColorFilter2(1.90f, 2.0f));
        m.put(new ColorFilterKey(2000, 303, false), new ColorFilter2(0.48f, 2.0f));
        m.put(new ColorFilterKey(2000, 304, false), new ColorFilter2(1.90f, 2.0f));

        m.put(new ColorFilterKey(4000, 108, false), new ColorFilter2(0.9f, 1.1f));

        m.put(new ColorFilterKey(0, 301, true), new ColorFilter2(1.2f, 1.2f));
        m.put(new ColorFilterKey(0, 303, true), new ColorFilter2(0.48f, 2.0f));
        m.put(new ColorFilterKey(0, 304, true), new ColorFilter2(1.90f, 2.0f));
        m.put(new ColorFilterKey(0, 303, false), new ColorFilter2(0.48f, 2.0f));
        m.put(new ColorFilterKey(0, 304, false), new ColorFilter2(1.90f, 2.0f));

        m.put(new ColorFilterKey(1002, 208, false), new ColorFilter2(0.3f, 0.7f));

        m.put(new ColorFilterKey(0, 201, false), new ColorFilter2(1.44f, 1.64f));

        m.put(new ColorFilterKey(9000, 201, true), new ColorFilter2(1.5f, 1.22f));
        m.put(new ColorFilterKey(9001, 201, true), new ColorFilter2(1.32f, 1.0f));

        m.put(new ColorFilterKey(9002, 201, true), new ColorFilter2(1.2f, 1.2f));

        plateColorFilters = m;
    }

    /**
     * Looks up the exact key, then retries after setting requestScene to 0, and returns a neutral
     * 1.0/1.0 pair if both miss. The retry changes the key object passed in, so the caller sees
     * requestScene 0 afterwards. Matching relies on ColorFilterKey's equals and hashCode.
     */
    public static ColorFilter2 getPlateColorFilter(ColorFilterKey key) {
        ColorFilter2 filter = new ColorFilter2(1.0f, 1.0f);
        ColorFilter2 mapped = (ColorFilter2) plateColorFilters.get(key);
        if (mapped == null) {
            key.requestScene = 0; // 兜底 filter
            mapped = (ColorFilter2) plateColorFilters.get(key);
        }
        if (mapped != null) {
            filter = mapped;
        }

        DeviceHelper.logDebug(TAG, "getPlateColorFilter: " + key + " / " + filter);

        return filter;
    }

    /**
     * Update all balls with color interpolation.
     *
     * @param balls          ball templates / reused buffer (updated in-place)
     * @param filter         color plate to pick the ball colors from
     * @param timeMs         current time in ms
     * @param prevColors     previous frame ball colors (can be null)
     * @param prevValues     previous frame ball values (can be null)
     * @param progress       interpolation progress (<0 = no overlap)
     * @param outColorValues output ball colors (3 floats per ball, RGB in 0..1)
     * @param outValues      output values (3 floats per ball: minLevel, maxLevel, targetLevel)
     */
    public static void updateBalls(TransitionSchedule[] balls,
                      FilterCoefficients filter,
                      long timeMs,
                      float[][] prevColors,
                      float[][] prevValues,
                      float progress,
                      float[][] outColorValues,
                      float[][] outValues) {

        // Blending needs both previous arrays and a progress of zero or more; a negative progress,
        // or a null for either array, writes the current values unblended.
        final boolean hasOverlap = (prevColors != null) && (prevValues != null) && (progress >= 0f);

        // Both periods are 500 ms, so each sample or key pair covers half a second of its cycle.
        final float minPeriodMs = 500f;
        final float maxPeriodMs = 500f;

        // Only process as many balls as all arrays can hold
        int maxBalls = Math.min(balls.length, Math.min(outColorValues.length, outValues.length));

        // Null slots are skipped and leave their output rows untouched, e.g. slots 6 and 7 of the
        // icon layout.
        for (int i = 0; i < maxBalls; i++) {
            TransitionSchedule ball = balls[i];
            if (ball == null) continue;

            final float[] keys = ball.points;
            final float[] values = ball.samples;
            final long pointCount = ball.pointCount;
            final long totalDuration = ball.totalDuration;

            //color calc
            long timeRatio = timeMs % totalDuration;
            // The time is wrapped into the ball's totalDuration and split into a 500 ms step index
            // and an offset within the step, e.g. timeMs 1250 with totalDuration 3000 gives index
            // 2 and phase 250.
            long offset = timeRatio / (long) minPeriodMs;
            long phase = timeRatio % (long) minPeriodMs;
            int idx = (int) offset;
            long remaining = ball.sampleCount - 1L;

            // From the last sample on, the level holds at that sample, and an exact step boundary
            // uses the sample directly; otherwise CommonUtilsAliases.b receives samples idx + 1
            // and idx with the fraction, e.g. 250 / 500 = 0.5.
            if (idx >= remaining) {
                ball.currentLevel = values[(int) remaining];
            } else if (idx < 0) {
                ball.currentLevel = values[0];
            } else if (phase == 0L) {
                ball.currentLevel = values[idx];
            } else {
                float t2 = phase / minPeriodMs;
                ball.currentLevel = com.bumptech.glide.CommonUtilsAliases.b(values[idx + 1], values[idx], t2, values[idx]);
            }

            //level calc
            long radiusMs = (timeMs + ball.stepSize) % 5000L;
            // The target follows a 5 s sine shifted by the ball's stepSize, mapped to 0..1 and
            // then to 0.9..1.1 times baseSize; e.g. a shifted time of 1250 ms gives angle pi/2,
            // sine 1 and 1.1 times baseSize. The clamp below keeps it within those bounds.
            float angle = (float) (radiusMs * (2.0 * Math.PI) / 5000.0);
            float sine = (float) ((Math.sin(angle) + 1.0) * 0.5);
            ball.targetLevel = 0.9f + sine * (1.1f - 0.9f);
            ball.targetLevel = ball.baseSize * ball.targetLevel;
            ball.targetLevel = Math.max(0.9f * ball.baseSize, Math.min(1.1f * ball.baseSize, ball.targetLevel));

            //level calc
            long targetIdx = timeMs % 40000L;
            // Keys are read in (min, max) pairs over a 40 s cycle at 500 ms per pair, so step idx2
            // starts at key 2 * idx2; e.g. timeMs 1250 gives idx2 2, i2 4 and phase 250.
            long offset2 = targetIdx / (long) maxPeriodMs;
            long phase2 = targetIdx % (long) maxPeriodMs;
            int idx2 = (int) offset2;
            int i2 = idx2 * 2;
            remaining = pointCount;

            // At or past the pair starting at pointCount - 2 the last pair is held; otherwise the
            // pair at i2 and the next one at i2 + 2 go to CommonUtilsAliases.b with the fraction
            // t3.
            if (i2 >= remaining - 2) {
                ball.minLevel = keys[(int) (remaining - 2)];
                ball.maxLevel = keys[(int) (remaining - 1)];
            } else if (i2 < 0) {
                ball.minLevel = keys[0];
                ball.maxLevel = keys[1];
            } else if (phase2 == 0L) {
                ball.minLevel = keys[i2];
                ball.maxLevel = keys[i2 + 1];
            } else {
                float t3 = phase2 / maxPeriodMs;
                ball.minLevel = com.bumptech.glide.CommonUtilsAliases.b(keys[i2 + 2], keys[i2], t3, keys[i2]);
                ball.maxLevel = com.bumptech.glide.CommonUtilsAliases.b(keys[i2 + 3], keys[i2 + 1], t3, keys[i2 + 1]);
            }

            // The current level is a position in the plate's color list that wraps around: with 6
            // colors, 2.3 blends colors 2 and 3 at 0.3, 5.5 blends colors 5 and 0 at 0.5, and
            // -0.25 floors to -1, wraps to 5 and blends colors 5 and 0 at 0.75.
            float interrupt = ball.currentLevel;
            float[][] colors = filter.coefficients;
            int listSize = colors.length;

            float[] endColor;

            // A (nearly) whole position takes one palette color, otherwise blend two neighbours
            if (Math.abs(interrupt - Math.round(interrupt)) < 0.001f) {
                // Java's % keeps the sign of the dividend, so a negative index needs listSize
                // added back, e.g. -1 % 6 = -1 becomes 5.
                int colorIndex = Math.round(interrupt) % listSize;
                if (colorIndex < 0) {
                    colorIndex += listSize;
                }
                // This is the plate's own coefficient row, not a copy, and may be stored in
                // outColorValues below as is.
                endColor = colors[colorIndex];
            } else {
                int integerPart = (int) Math.floor(interrupt);
                float fractionalPart = interrupt - (float) Math.floor(interrupt);
                int phindex = integerPart % listSize;
                if (phindex < 0) {
                    phindex += listSize;
                }
                int nhindex = (phindex + 1) % listSize;
                float[] startColor = colors[phindex];
                endColor = colors[nhindex];
                endColor = interpolate(startColor, endColor, fractionalPart);
            }

            // Apply overlap transition when needed
            float[] curValue = new float[]{ball.minLevel, ball.maxLevel, ball.targetLevel};
            // The color row is replaced by a new array, but the value row outValues[i] is written
            // in place and the blended triple is also stored back on the ball; each prevColors and
            // prevValues row needs at least 3 entries.
            if (hasOverlap) {
                outColorValues[i] = interpolate(prevColors[i], endColor, progress);

                float[] outVal = outValues[i];
                float[] prevVal = prevValues[i];

                // 3 components
                float v0 = prevVal[0] * (1f - progress) + curValue[0] * progress;
                outVal[0] = v0;

                float v1 = prevVal[1] * (1f - progress) + curValue[1] * progress;
                outVal[1] = v1;

                float v2 = prevVal[2] * (1f - progress) + curValue[2] * progress;
                outVal[2] = v2;

                ball.minLevel = outVal[0];
                ball.maxLevel = outVal[1];
                ball.targetLevel = outVal[2];
            } else {
                // No overlap - just set values directly
                outColorValues[i] = endColor;
                // outValues[i] must already hold an array of at least 3 floats, since it is filled
                // in place rather than replaced.
                System.arraycopy(curValue, 0, outValues[i], 0, 3);
            }
        }
    }

    /**
     * Convert ARGB int to float[3] in range [0,1].
     * Note: Alpha value is discarded.
     */
    public static float[] toFloatRgb(int argb) {
        // Each channel is divided by 255, e.g. 255 gives 1.0 and 51 gives 0.2.
        float r = Color.red(argb) / 255f;
        float g = Color.green(argb) / 255f;
        float b = Color.blue(argb) / 255f;
        return new float[]{r, g, b};
    }

    /**
     * Blends the first 3 entries of each array component-wise into a new array; progress 0 gives
     * the first, 1 the second, and values outside 0..1 extrapolate.
     */
    public static float[] interpolate(float[] latestPalette, float[] latestColor, float progress) {
        float[] result = new float[3];
        for (int i = 0; i < 3; i++) {
            result[i] = latestPalette[i] * (1 - progress) + latestColor[i] * progress;
        }
        return result;
    }

    /**
     * Expand input colors to an array of 6 colors.
     * If input has only 1 color, expand to 6 same colors.
     * If input has N > 1 colors, use linear interpolation to expand to 6 colors.
     */
    public static int[] expandColors(int[] colors) {
        if (colors.length < 1) {
            DeviceHelper.logWarn(TAG, "inputColors should not be null or empty");
            return new int[0];
        }
        if (colors.length == 1) {
            int color = colors[0];
            int[] result = new int[6];
            Arrays.fill(result, color);
            return result;
        }

        int[] result = new int[6];
        float colorMax = 6 - 1;
        // mk is how many output steps each input gap covers: 2 colors give mk 5, so i = 1..4 blend
        // at 0.2, 0.4, 0.6 and 0.8 and i = 5 takes the last color; 3 colors give mk 2.5, so i = 3
        // gives lambda 1.2 and blends colors 1 and 2 at 0.2.
        float mk = colorMax / (colors.length - 1);
        for (int i = 0, j = 0; i < 6; i++) {
            float lambda = (float) i / mk;
            j = (int) lambda;
            if (j >= colors.length - 1) {
                result[i] = colors[colors.length - 1];
            } else {
                lambda = lambda - (float) j;
                int startColor = colors[j];
                int endColor = colors[j + 1];

                // Linear interpolation for ARGB
                int a_src = (startColor >> 24) & 0xFF;
                int r_src = (startColor >> 16) & 0xFF;
                int g_src = (startColor >> 8) & 0xFF;
                int b_src = startColor & 0xFF;
                int a_dst = (endColor >> 24) & 0xFF;
                int r_dst = (endColor >> 16) & 0xFF;
                int g_dst = (endColor >> 8) & 0xFF;
                int b_dst = endColor & 0xFF;
                int a = Math.round(a_src + (a_dst - a_src) * lambda);
                int r = Math.round(r_src + (r_dst - r_src) * lambda);
                int g = Math.round(g_src + (g_dst - g_src) * lambda);
                int b = Math.round(b_src + (b_dst - b_src) * lambda);
                a = Math.max(0, Math.min(255, a));
                r = Math.max(0, Math.min(255, r));
                g = Math.max(0, Math.min(255, g));
                b = Math.max(0, Math.min(255, b));
                result[i] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        return result;
    }

    /**
     * Create icon-sized color balls (for app icon rendering), cached after the first call.
     * These are 6 small balls at 100x100 scale.
     */
    public final TransitionSchedule[] getIconBalls() {
        // The template is fixed at 100 units: corner radius 30, ball size 40, all centered at
        // 50,50, with angles from -pi/6 to pi/6 and the last RoundRectPath values rising from 0 to
        // 0.98. The cached array is returned as is, so every caller shares the same
        // TransitionSchedule objects.
        if (iconBalls == null) {
            // Icon size
            final int ICON_WIDTH = 100;

            // Only the first 6 of the 8 slots are filled
            TransitionSchedule[] balls = new TransitionSchedule[8];

            // Baseline: borderCornerRadius = 30% of the icon, centerX/Y = 50%, size = 100%
            float baseRad = ICON_WIDTH;
            float borderCornerRadius = baseRad * 0.30f;
            float baseSize = baseRad * 0.40f;

            balls[0] = new TransitionSchedule(
                    baseSize, 4,
                    new RoundRectPath(
                            baseRad * 0.50f, baseRad * 0.50f,
                            borderCornerRadius,
                            ICON_WIDTH, baseRad,
                            -Math.PI / 6, 0f),
                    false);

            balls[1] = new TransitionSchedule(
                    baseSize, 1,
                    new RoundRectPath(
                            baseRad * 0.50f, baseRad * 0.50f,
                            borderCornerRadius,
                            ICON_WIDTH, baseRad,
                            -Math.PI / 8, 0.2f),
                    false);

            balls[2] = new TransitionSchedule(
                    baseSize, 3,
                    new RoundRectPath(
                            baseRad * 0.50f, baseRad * 0.50f,
                            borderCornerRadius,
                            ICON_WIDTH, baseRad,
                            -Math.PI / 10, 0.4f),
                    false);

            balls[3] = new TransitionSchedule(
                    baseSize, 2,
                    new RoundRectPath(
                            baseRad * 0.50f, baseRad * 0.50f,
                            borderCornerRadius,
                            ICON_WIDTH, baseRad,
                            Math.PI / 10, 0.6f),
                    false);

            balls[4] = new TransitionSchedule(
                    baseSize, 0,
                    new RoundRectPath(
                            baseRad * 0.50f, baseRad * 0.50f,
                            borderCornerRadius,
                            ICON_WIDTH, baseRad,
                            Math.PI / 8, 0.8f),
                    false);

            balls[5] = new TransitionSchedule(
                    baseSize, 5,
                    new RoundRectPath(
                            baseRad * 0.50f, baseRad * 0.50f,
                            borderCornerRadius,
                            ICON_WIDTH, baseRad,
                            Math.PI / 6, 0.98f),
                    false);

            iconBalls = balls;
            DeviceHelper.logDebug(TAG, "Create icon color balls template: size=" + ICON_WIDTH);
        }
        return iconBalls;
    }

    /**
     * Create color balls for different plate modes
     */
    public final TransitionSchedule[] createBalls(int screenWidth, int screenHeight, boolean iconMode) {
        // lgSize is the short edge and bgSize the long edge.
        int lgSize = Math.min(screenWidth, screenHeight);
        int bgSize = Math.max(screenWidth, screenHeight);
        float centerX = 0.5f;
        float centerY = 0.5f;

        float containerWidth = screenWidth;
        float borderCornerRadius;
        float baseSize;

        // Branch order decides: a defaultSize match wins over any plate id. For plates 3 to 6 a
        // short/long ratio in 0.52..0.6 shrinks the factors, e.g. 1080x1920 has ratio 0.5625 and
        // gives radius 432 and size 522.72, while 1080x2400 has ratio 0.45 and gives 496.8 and
        // 594. Plates 1 and 2 use size 750, all others 600, each with the radius at 46% of the
        // width.
        if (screenWidth == defaultSize) {
            borderCornerRadius = containerWidth * 0.46f; // ~46% of the width as corner radius
            baseSize = containerWidth * 0.55f; // ~55% of the width as base ball size
            if (sceneId == 7000) {
                borderCornerRadius = lgSize * 0.46f; // ~46% of short edge as corner radius
                baseSize = lgSize * 0.55f; // ~55% of short edge as base ball size
            }
        } else if (colorPlateId == 3 || colorPlateId == 4 || colorPlateId == 5 || colorPlateId == 6) {
            // Aspect-aware factors based on the short edge
            float ratio = (float) lgSize / (float) bgSize;
            if (ratio >= 0.52f && ratio <= 0.6f) { // short/long ratio within 0.52..0.6
                borderCornerRadius = lgSize * 0.40f; // slightly smaller relative radius
                baseSize = lgSize * 0.484f; // slightly smaller base ball
            } else {
                borderCornerRadius = lgSize * 0.46f; // ~46% of short edge as corner radius
                baseSize = lgSize * 0.55f; // ~55% of short edge as base ball size
            }
        } else if (colorPlateId == 2 || colorPlateId == 1) {
            borderCornerRadius = containerWidth * 0.46f; // ~46% of the width as corner radius
            baseSize = 750f; // larger base ball
        } else {
            borderCornerRadius = containerWidth * 0.46f; // ~46% of the width as corner radius
            baseSize = 600f;
        }

        // The six main balls share size and corner radius with slightly shifted centers and
        // angles; on 1080x2400 ball 4 is centered at 496.8, 1104 and ball 5 at 496.8, 1008.
        TransitionSchedule[] balls = new TransitionSchedule[8];
        balls[0] = new TransitionSchedule(
                baseSize, 4,
                new RoundRectPath(
                        screenWidth * 0.50f, screenHeight * 0.50f,
                        borderCornerRadius,
                        screenWidth, screenHeight,
                        -Math.PI / 8, 0f),
                iconMode);

        balls[1] = new TransitionSchedule(
                baseSize, 1,
                new RoundRectPath(
                        screenWidth * 0.50f, screenHeight * 0.50f,
                        borderCornerRadius,
                        screenWidth, screenHeight,
                        -Math.PI / 9, 0.2f),
                iconMode);

        balls[2] = new TransitionSchedule(
                baseSize, 3,
                new RoundRectPath(
                        screenWidth * 0.55f, screenHeight * 0.50f,
                        borderCornerRadius,
                        screenWidth, screenHeight,
                        -Math.PI / 8, 0.4f),
                iconMode);

        balls[3] = new TransitionSchedule(
                baseSize, 2,
                new RoundRectPath(
                        screenWidth * 0.50f, screenHeight * 0.56f,
                        borderCornerRadius,
                        screenWidth, screenHeight,
                        -Math.PI / 10, 0.6f),
                iconMode);

        {
            float centerX2 = centerX * 0.92f;
            float centerY2 = centerY * 0.92f;
            balls[4] = new TransitionSchedule(
                    baseSize, 0,
                    new RoundRectPath(
                            screenWidth * centerX2, screenHeight * centerY2,
                            borderCornerRadius,
                            screenWidth, screenHeight,
                            -Math.PI / 9, 0.8f),
                    iconMode);
            float centerX3 = centerX * 0.92f;
            float centerY3 = centerY * 0.84f;
            balls[5] = new TransitionSchedule(
                    baseSize, 5,
                    new RoundRectPath(
                            screenWidth * centerX3, screenHeight * centerY3,
                            borderCornerRadius,
                            screenWidth, screenHeight,
                            Math.PI / 10, 0.98f),
                    iconMode);
        }

        // Balls 6-7: Cluster cap
        {
            // Balls 6 and 7 sit at the exact center with three quarters of the size and 30% of the
            // corner radius and path extent.
            float centerX2 = 0.5f;
            float centerY2 = 0.5f;
            balls[6] = new TransitionSchedule(
                    baseSize * 0.75f, 0,
                    new RoundRectPath(
                            screenWidth * centerX2,
                            screenHeight * centerY2,
                            borderCornerRadius * 0.3f,
                            screenWidth * 0.3f, screenHeight * 0.3f,
                            0f, 0.3f),
                    iconMode);
            float centerX3 = 0.5f;
            float centerY3 = 0.5f;
            balls[7] = new TransitionSchedule(
                    baseSize * 0.75f, 5,
                    new RoundRectPath(
                            screenWidth * centerX3,
                            screenHeight * centerY3,
                            borderCornerRadius * 0.3f,
                            screenWidth * 0.3f, screenHeight * 0.3f,
                            0f, 0.6f),
                    iconMode);
        }
        return balls;
    }

    /**
     * Plate 6 is rebuilt on every call, so it always reflects the current width and height; other
     * plates keep the layout from their first call even if the size later changes. Icon and full
     * layouts are cached in separate arrays.
     */
    public final TransitionSchedule[] getBalls(boolean iconMode) {
        if (iconMode){
            int plate = colorPlateId;
            TransitionSchedule[][] cache = ballsCacheIcon;
            if (cache[plate] == null || plate == 6) {
                cache[plate] = createBalls(width, height, true);
            }
            return cache[colorPlateId];
        }

        int plate = colorPlateId;
        TransitionSchedule[][] cache = ballsCache;
        if (cache[plate] == null || plate == 6) {
            cache[plate] = createBalls(width, height, false);
        }
        return cache[colorPlateId];
    }

    /**
     * Get color plate for the specified plate ID.
     */
    public final FilterCoefficients getColorPlate(int plateId) {
        Integer pid = plateId;
        if (colorPlates.containsKey(pid)) {
            return colorPlates.get(plateId);
        }

        DeviceHelper.logDebug(TAG, "[initColorPlate] colorPlateId=" + plateId);

        // 6 ball colors + 1 extra color; unknown plates stay all zero
        int[] colors = new int[7];

        // Each list holds six ball colors and a seventh back color; several ids share a list, and
        // 104, 203 and 204 spread two colors over the six slots with expandColors.
        switch (plateId) {
            case 101:
            case 107:
                colors = new int[]{0xFF20A7E5, 0xFF3F92FF, 0xFF7C76F5, 0xFFE07E9F, 0xFFF1716C, 0xFFF09D29, 0xFF7979D9};
                break;
            case 104:
                int[] tr1 = expandColors(new int[]{0xFFF1716C, 0xFFF09D29});
                colors = new int[]{tr1[0], tr1[1], tr1[2], tr1[3], tr1[4], tr1[5], 0xFF7979D9};
                break;
            case 105:
                colors = new int[]{0xFF20A7E5, 0xFF3F92FF, 0xFF767EF5, 0xFF9B80E5, 0xFFF1716C, 0xFFF09D29, 0xFF7979D9};
                break;
            case 106:
                colors = new int[]{0xFF20A7E5, 0xFF336FFA, 0xFF725CF0, 0xFFEE6392, 0xFFEA6863, 0xFFFF844A, 0xFF7979D9};
                break;
            case 102:
                colors = new int[]{0xFF2B72FF, 0xFF2B72FF, 0xFF5533FF, 0xFF2B72FF, 0xFF16A0DB, 0xFF16A0DB, 0xFF2389FF};
                break;
            case 103:
                colors = new int[]{0xFF2389FF, 0xFF23CEFF, 0xFF2389FF, 0xFFA679FF, 0xFFFC6A84, 0xFFA679FF, 0xFFB866FF};
                break;
            case 108:
                colors = new int[]{0xFF21ADED, 0xFF3F92FF, 0xFF8183FA, 0xFFE075A2, 0xFFF1716C, 0xFFF09D29, 0xFF7979D9};
                break;

            case 201:
            case 209:
            case 210:
                colors = new int[]{0xFF52BEE8, 0xFF4F9BF1, 0xFFD1A3FF, 0xFFFF7A92, 0xFFFF8E6B, 0xFFFEC670, 0xFFC1A2FF};
                break;
            case 202:
            case 206:
                colors = new int[]{0xFF10314A, 0xFF0F213D, 0xFF3A224D, 0xFF47141D, 0xFF4C261A, 0xFF4D3614, 0xFF32244C};
                break;
            case 208:
                colors = new int[]{0xFF344D59, 0xFF32405E, 0xFF413D61, 0xFF413D61, 0xFF533434, 0xFF4F4334, 0xFF413D61};
                break;
            case 302:
            case 304:
                colors = new int[]{0xFF344D59, 0xFF413D61, 0xFF5E3F3B, 0xFF59472D, 0xFF5E3F3B, 0xFF413D61, 0xFF413D61};
                break;
            case 207:
                colors = new int[]{0xFFCEECFB, 0xFFCAE0F9, 0xFFDDE3FF, 0xFFE2E1F7, 0xFFFBDBDA, 0xFFFFEBD0, 0xFFDDE3FF};
                break;
            case 205:
                colors = new int[]{0xFF5F95AE, 0xFF6B8CB8, 0xFF8381B4, 0xFFAC8492, 0xFFB27F7D, 0xFFAE9573, 0xFF8282A9};
                break;
            case 203:
                int[] tr2 = expandColors(new int[]{0xFFB27F7D, 0xFFAE9573});
                colors = new int[]{tr2[0], tr2[1], tr2[2], tr2[3], tr2[4], tr2[5], 0xFF8282A9};
                break;
            case 204:
                int[] tr3 = expandColors(new int[]{0xFF4C261A, 0xFF4D3614});
                colors = new int[]{tr3[0], tr3[1], tr3[2], tr3[3], tr3[4], tr3[5], 0xFF32244C};
                break;
            case 301:
            case 303:
                colors = new int[]{0xFFC7E9F8, 0xFFDEDCFC, 0xFFFBDBDA, 0xFFF8E9D4, 0xFFC7E9F8, 0xFFDEDCFC, 0xFFE5F6FF};
                break;
        }

        // 仅取前 6 色（color0~color5）
        int n = colors.length - 1;
        // The first six colors become the plate's RGB rows and index 6 becomes its back color,
        // with alpha dropped by toFloatRgb.
        int[] first6 = new int[n];
        System.arraycopy(colors, 0, first6, 0, colors.length - 1);

        // 转为 float[3]
        float[][] coeff = new float[n][3];
        for (int i = 0; i < coeff.length; i++) {
            coeff[i] = toFloatRgb(first6[i]);
        }

        // 最后一色（color6）转为 float[3]
        float[] backColor = toFloatRgb(colors[6]);

        // The plate is cached before returning, so later calls with the same id get this object.
        FilterCoefficients plate = new FilterCoefficients(plateId, coeff, backColor);
        colorPlates.put(pid, plate);
        return plate;
    }


}
