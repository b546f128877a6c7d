/*
 * Works out the screen size and hands it to the shared BallColorShaderManager, then loads the
 * color plate, the color filter and up to eight ball schedules, and starts the first
 * ColorTransition. The size comes from the current window bounds on desk-mode displays and from
 * the display's real size otherwise. changeColorPlate later swaps the plate and its filter, and
 * reschedules the delayed main-thread task. It starts a new transition linked to the previous one
 * only when both plates have the same number of coefficients. resolveColorStops chooses the ball
 * source: icon balls, balls cached on the provider for a custom size, or the provider's default
 * balls.
 */
package ball.shader;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import app.analytics.DeviceHelper;
import app.audio.filter.FilterCoefficients;
import app.flags.ScreenUtils;
import app.shape2.TransitionSchedule;
import app.util2.CommonUtils;
import com.vivo.videoeditorsdk.editor.api.DispatchRunnable;
import transition.ColorTransition;

/**
 * 颜色着色器
 */
public final class BallColorShader {
    public int colorPlateId;
    public ColorFilter2 colorFilter;
    public final TransitionSchedule[] colorStops;
    public final BallColorShaderManager shaderProvider;

    /**
     * 动画
     */
    // 当前转换状态
    public ColorTransition currentTransition;
    // 之前转换状态
    public ColorTransition previousTransition;

    /**
     * Eight groups of three floats (8 * 3 = 24), the same count as the slots in colorStops.
     */
    public final float[] positions = new float[8 * 3];
    public final float[] normals = new float[8 * 3];
    public final float[] lightDirection = new float[3];

    //-----------
    //基本 参数
    //-----------
    public float scale;

    public float radius;

    //是否使用自定义尺寸
    public boolean useCustomSize;
    public int screenWidth;
    public int screenHeight;
    public int sceneId;
    public boolean useDefaultFilters;

    public int requestScene;
    public FilterCoefficients previousPlate;
    public FilterCoefficients colorPlate;
    public final Context context;
    public final Handler mainHandler;

    //----------
    //常驻参数
    //----------
    public boolean hdrEnabled;

    public int animSeed;

    public int navBarHeight;

    public BallColorShader(Context context, int colorPlateId, float scaleRate) {
        this.requestScene = 0;
        this.animSeed = -1;
        this.pendingTask = null;
        this.scale = 1.0f;
        this.radius = 39f;
        this.useCustomSize = false;
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.useDefaultFilters = false;
        // Overrides the 1.0f default set a few lines above with the caller's rate.
        this.scale = scaleRate;

        this.context = context;
        shaderProvider = BallColorShaderManager.getInstance();

        Point point;
        // The WindowManager is fetched once and kept on ScreenUtils; if it is still null (for
        // example when context is null), point stays (0, 0).
        if (ScreenUtils.isDeskModeDisplay(context)) {
            point = new Point();
            if (ScreenUtils.windowManager == null) {
                if (context != null) {
                    ScreenUtils.windowManager = (WindowManager) context.getSystemService("window");
                }
            }
            if (ScreenUtils.windowManager != null) {
                final Rect bounds = ScreenUtils.windowManager.getCurrentWindowMetrics().getBounds();
                if (bounds != null) {
                    point.set(bounds.width(), bounds.height());
                    DeviceHelper.logDebug("ScreenUtils", "[getCurrentWindowMetrics]: width:" + bounds.width() + ", height:" + bounds.height());
                }
            }
        } else {
            point = new Point();
            Display currentDisplay = ScreenUtils.getCurrentDisplay(context);
            Display realDisplay = null;
            // With no display the error is logged and point stays (0, 0), so the provider gets a
            // width and height of 0.
            if (currentDisplay == null) {
                DeviceHelper.logError("ScreenUtils", "getRealScreenPoint error: Display is null");
            } else {
                realDisplay = currentDisplay;
            }
            if (realDisplay != null) {
                realDisplay.getRealSize(point);
            }
        }
        shaderProvider.width = point.x;
        shaderProvider.height = point.y;

        // The same screen-state value is stored as navBarHeight and as the provider's
        // colorPlateId.
        final int screenState = ScreenUtils.getScreenState(context);
        navBarHeight = screenState;
        shaderProvider.colorPlateId = screenState;

        // Bound to the main looper, so pendingTask always runs on the main thread, whichever
        // thread calls changeColorPlate.
        mainHandler = new Handler(Looper.getMainLooper());


        colorPlate = shaderProvider.getColorPlate(colorPlateId);
        this.colorPlateId = colorPlateId;


        // 初始化颜色滤镜
        hdrEnabled = CommonUtils.isHdrEnabled();
        // requestScene is still 0 here, so the first filter is looked up for scene 0.
        final ColorFilterKey newFilterKey = new ColorFilterKey(requestScene, this.colorPlateId, hdrEnabled);
        colorFilter = BallColorShaderManager.getPlateColorFilter(newFilterKey);

        previousPlate = colorPlate;
        colorStops = new TransitionSchedule[8];
        // Plate ids 301 and 302 select the glow balls; at most eight are copied, and if fewer
        // exist the remaining slots stay null.
        final TransitionSchedule[] balls = shaderProvider.getBalls(colorPlateId == 301 || colorPlateId == 302);
        int length = balls.length;
        System.arraycopy(balls, 0, colorStops, 0, Math.min(length, 8));

        // The first transition has no predecessor and an animation seed of 0.
        currentTransition = new ColorTransition(this, null, colorPlate, colorStops, 0);
        previousTransition = null;

    }


    public DispatchRunnable pendingTask;

    // Height, glow setting and array of the provider's balls last built here.
    private TransitionSchedule[] builtBalls;
    private int builtHeight;
    private boolean builtGlow;

    /**
     * Switches to another color plate and refreshes colorStops, colorPlateId and colorFilter,
     * whether or not the plate itself is accepted.
     */
    public final void changeColorPlate(int colorPlateId, boolean isAnim) {
        DeviceHelper.logDebug("BallColorShaderHelper", "[changeColorPlate]colorPlateId=" + colorPlateId + ", isAnim=" + isAnim);
        // The outgoing plate is saved first because its coefficient count decides below whether a
        // linked transition can be built.
        previousPlate = colorPlate;
        TransitionSchedule[] resolved = resolveColorStops(colorPlateId);

        // colorStops is final, so the new stops are copied into the existing array; slots past
        // resolved.length keep their old entries.
        System.arraycopy(resolved, 0, colorStops, 0, Math.min(resolved.length, colorStops.length));
        int size = previousPlate.coefficients.length;
        final FilterCoefficients plate = shaderProvider.getColorPlate(colorPlateId);
        this.colorPlateId = colorPlateId;

        final ColorFilterKey key = new ColorFilterKey(requestScene, colorPlateId, hdrEnabled);
        colorFilter = BallColorShaderManager.getPlateColorFilter(key);
        // Cancels any earlier delayed task so that at most one is pending.
        if (pendingTask != null) {
            mainHandler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        // Only plate 103 schedules a DispatchRunnable, to run 2000 ms later on the main thread.
        if (colorPlateId == 103) {
            pendingTask = new DispatchRunnable(20, this);
            mainHandler.postDelayed(pendingTask, 2000);
        }
        if (size == plate.coefficients.length) {
            colorPlate = plate;
            // The seed lies in 0..199999, for example 1234567 ms gives 1234567 % 200000 = 34567;
            // without animation it is -1.
            animSeed = isAnim ? (int) (System.currentTimeMillis() % 200000) : -1;
            previousTransition = currentTransition;
            currentTransition = new ColorTransition(this, previousTransition, plate, colorStops, animSeed);
            return;
        }
        // When the sizes differ, a call without animation still adopts the plate but builds no
        // transition; an animated call keeps the old plate and only logs a warning.
        if (!isAnim) {
            colorPlate = plate;
            this.animSeed = -1;
        } else {
            DeviceHelper.logWarn("BallColorShaderHelper", "changeColorPlate but color plate size is not match so change error!");
        }
    }

    /**
     * useDefaultFilters takes priority, then useCustomSize; otherwise the provider's default or
     * glow balls are returned.
     */
    public final TransitionSchedule[] resolveColorStops(int colorPlateId) {
        final boolean isGlow = colorPlateId == 301 || colorPlateId == 302;
        if (useDefaultFilters) {
            return shaderProvider.getIconBalls();
        }
        if (useCustomSize) {
            int sceneIdLocal = sceneId;
            int widthLocal = screenWidth;
            int heightLocal = screenHeight;
            // Scene 7000 uses screenHeight as given, and only this branch writes sceneId to the
            // provider.
            if (sceneIdLocal == 7000) {
                boolean glowLocal = isGlow;
                shaderProvider.sceneId = sceneIdLocal;
                // Cached balls on the provider are rebuilt when absent or the width, height or glow changed.
                if (shaderProvider.currentBalls == null || shaderProvider.currentBalls != builtBalls || shaderProvider.defaultSize != widthLocal
                        || builtHeight != heightLocal || builtGlow != glowLocal) {
                    shaderProvider.defaultSize = widthLocal;
                    shaderProvider.currentBalls = shaderProvider.createBalls(widthLocal, heightLocal, glowLocal);
                    builtBalls = shaderProvider.currentBalls;
                    builtHeight = heightLocal;
                    builtGlow = glowLocal;
                }
                return shaderProvider.currentBalls;
            }
            boolean glowLocal = isGlow;
            // The height is derived from the width, for example 450 * 2.2222223F ≈ 1000.00003,
            // which the cast makes 1000; screenHeight is ignored.
            int adjustedHeight = (int) (widthLocal * 2.2222223F);
            // The identity check against builtBalls catches the case where other code replaced the
            // provider's cached array after this instance built it.
            if (shaderProvider.currentBalls == null || shaderProvider.currentBalls != builtBalls || shaderProvider.defaultSize != widthLocal
                    || builtHeight != adjustedHeight || builtGlow != glowLocal) {
                shaderProvider.defaultSize = widthLocal;
                shaderProvider.currentBalls = shaderProvider.createBalls(widthLocal, adjustedHeight, glowLocal);
                builtBalls = shaderProvider.currentBalls;
                builtHeight = adjustedHeight;
                builtGlow = glowLocal;
            }
            return shaderProvider.currentBalls;
        }
        return shaderProvider.getBalls(isGlow);
    }


}
