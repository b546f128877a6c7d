/*
 * Animates the scale and translation of a Dialog or PopupWindow window. It moves a SurfaceControl
 * leash when one can be created, and otherwise resizes and repositions the window itself. Setters
 * and applyAnim only record translateX/Y, scaleX/Y and pivotX/Y, and apply() pushes them to the
 * leash in one transaction, skipping changes below the thresholds. invalidate() must run first to
 * get a leash: it rebuilds proxy, fixes the origin, freezes the content view's layout size and
 * obtains the leash by reflection. Without a leash, applyAnim drives a debounced fallbackUpdate,
 * and finish() and release() undo the content-view changes.
 */
package app.animation5;

import android.app.Dialog;
import android.os.SystemProperties;
import android.view.Gravity;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import androidx.compose.ui.input.pointer.PairHolder;
import anim.util.VAnimationLog;
import java.lang.reflect.Method;

/**
 * Holds one window target with mutable animation state; the methods read and write the same fields
 * without locking, so calls are expected on the thread that owns the views.
 */
public final class WindowAnimTarget implements AnimatedView {
    // 窗口类型常量
    private static final int TYPE_DIALOG = 0;
    /**
     * These values select the branches in getContentView, invalidate and fallbackUpdate; the
     * constructors set only TYPE_DIALOG or TYPE_POPUP_WINDOW.
     */
    private static final int TYPE_POPUP_WINDOW = 1;
    private static final int TYPE_WINDOW_MANAGER = 2;
    private static final int TYPE_LIST_POPUP_WINDOW = 3;
    // 0: Dialog, 1: PopupWindow, 2: WindowManager.addView(), 3: ListPopupWindow
    public final int windowType;

    // 持有引用（不同类型）
    public final Dialog dialog;
    /**
     * Exactly one of dialog and popupWindow is non-null, matching windowType.
     */
    public final PopupWindow popupWindow;

    // 原始窗口尺寸
    public final int windowWidth;
    /**
     * Size captured once at construction; getWidth2/getHeight fall back to it when the measured
     * content size is not positive.
     */
    public final int windowHeight;

    // 防抖时长（从系统属性获取）
    public static final long debounceDuration = SystemProperties.getLong("debug.vivo.soft_animation.debounce_duration", 16);

    /**
     * Created by initSurfaceControl or invalidate only when the content view is attached; null
     * means apply() and reset() do nothing and applyAnim takes the fallback path.
     */
    public PairHolder proxy;

    // SurfaceControl leash：为 null 时走 fallback
    public SurfaceControl leash;

    // 实际内容尺寸（由 initSurfaceControl / ensureSurfaceControlInitialized 初始化）
    public int width = -1;
    /**
     * A value of -1 means not measured; invalidate, release and finish set it back to -1, and
     * fallbackUpdate refuses to run while it is not positive.
     */
    public int height = -1;

    /** 保存 contentView 原始 LayoutParams，用于恢复 */
    public ViewGroup.LayoutParams savedLayoutParams = null;

    /**
     * 标记 contentView 是否已被 freeze（LayoutParams 已改为固定尺寸 + CENTER gravity）。
     * 由 invalidate() 设置，由 restoreContentView() 清除。
     * 保证 freeze 只执行一次。
     */
    public boolean contentFrozen = false;

    /**
     * 标记 contentView 是否已被 setScale。
     * 由 fallbackUpdate() / applyContentViewScale() 设置，
     * 由 restoreContentView() 清除。
     */
    public boolean scaleApplied = false;

    /**
     * 标记 contentView 是否为特殊情况。
     * 特殊情况指窗口 type 为 0 (Dialog DecorView) 或 2 (WindowManager View)，不修改其 LayoutParams。
     * fallback 时直接对 View 设置 pivot/scale/translation。
     */
    public boolean specialCase = false;

    /**
     * freeze 后 post 到 contentView 队列的 Runnable。
     */
    public final WindowCheckRunnable layoutRunnable = new WindowCheckRunnable(this, 0);

    // ── 偏移量 ──

    /** 原点是否已初始化 */
    public boolean originInitialized = false;

    /** 原点（contentView 在屏幕上的位置或外部设置的偏移） */
    public float originX, originY;

    /** 外部 setOriginOffset 设置的初始原点（-1 表示未设置） */
    public float externalOriginX = -1, externalOriginY = -1;

    /**
     * Translations set through the setters and applyAnim are rounded to whole pixels, so any
     * change of one pixel passes the 0.75 translation threshold in apply().
     */
    public float translateX = 0;
    public float translateY = 0;
    /**
     * Scale is relative to the content size; NaN is treated as 1 wherever it is applied to a view
     * or the leash.
     */
    public float scaleX = 1, scaleY = 1;
    /**
     * The pivot is added to originX/originY to form the screen pivot in apply(), and
     * fallbackUpdate divides it by width/height, so it acts as a pixel offset inside the content.
     */
    public float pivotX = 0.5f, pivotY = 0.5f;

    // ── Fallback 节流 ──

    /** 上次 fallback 更新的时间戳（ms），用于防抖节流 */
    public long lastFallbackTime = 0;

    /** fallback 更新 Runnable（防抖延迟执行） */
    public final WindowCheckRunnable fallbackRunnable = new WindowCheckRunnable(this, 1);

    /** ViewProxy 是否已准备好（SurfaceControl 已初始化） */
    public boolean proxyReady = false;

    /** 是否有 fallback 更新待执行 */
    public boolean fallbackPending = false;

    // 提交阈值与上次提交的值

    public final float translationThreshold = 0.75f; // 位移阈值
    /**
     * Scale changes smaller than this on both axes are not committed; e.g. committed 0.9500 and
     * new 0.9505 differ by 0.0005 and are skipped.
     */
    public final float scaleThreshold = 0.001f;     // 缩放阈值

    /**
     * NaN means nothing has been committed yet, which forces the next apply() to commit regardless
     * of thresholds.
     */
    public float committedTx = Float.NaN;
    public float committedTy = Float.NaN;
    public float committedSx = Float.NaN;
    public float committedSy = Float.NaN;

    /** 构造函数：Dialog 类型 */
    public WindowAnimTarget(Dialog dialog) {
        // The Dialog constructor records the decor view size and tries to create proxy at once;
        // contentView stays null because it is used only for the WindowManager type.
        this.windowType = TYPE_DIALOG;
        this.dialog = dialog;
        this.popupWindow = null;
        this.contentView = null;

        // 记录原始尺寸
        int wWidth = 0, wHeight = 0;
        // Width and height are read in separate try blocks, so a failure reading one is logged and
        // leaves only that dimension at 0.
        try {
            Window window = dialog.getWindow();
            if (window != null) {
                wWidth = window.getDecorView().getWidth();
            }
        } catch (Exception e) {
            VAnimationLog.error("BaseWindowAnimTarget", "getDialogDecorViewWidth error: " + e);
        }
        this.windowWidth = wWidth;
        try {
            Window window = dialog.getWindow();
            if (window != null) {
                wHeight = window.getDecorView().getHeight();
            }
        } catch (Exception e) {
            VAnimationLog.error("BaseWindowAnimTarget", "getDialogDecorViewHeight error: " + e);
        }
        this.windowHeight = wHeight;

        // Succeeds only if the decor view is already attached; otherwise proxy stays null until
        // invalidate() retries.
        initSurfaceControl();
        VAnimationLog.debug("BaseWindowAnimTarget", "created Dialog type: " + windowWidth + "x" + windowHeight);
    }

    /** 构造函数：PopupWindow 类型 */
    public WindowAnimTarget(PopupWindow popupWindow) {
        // Takes its size from the popup's own width and height rather than from a measured view,
        // then tries the same early proxy creation as the Dialog constructor.
        this.windowType = TYPE_POPUP_WINDOW;
        this.popupWindow = popupWindow;
        this.dialog = null;
        this.contentView = null;

        int wWidth = popupWindow.getWidth();
        this.windowWidth = wWidth;
        int wHeight = popupWindow.getHeight();
        this.windowHeight = wHeight;

        initSurfaceControl();
        VAnimationLog.debug("BaseWindowAnimTarget", "created PopupWindow type: " + windowWidth + "x" + windowHeight);
    }

    // WindowManager 类型的 contentView
    public final View contentView;

    // ========== Animate API ==========

    @Override
    public void setScale(float x, float y) {
        // Despite the name, the two values are stored as the external origin, which
        // ensureOriginInitialized adopts the next time the origin is uninitialized; once the
        // origin is set, they take effect only after invalidate, release or finish clears
        // originInitialized.
        externalOriginX = x;
        externalOriginY = y;
        VAnimationLog.debug("BaseWindowAnimTarget",
            "setOriginOffset: (" + x + ", " + y + ")");
    }
    @Override
    public void release() {
        // Clears every piece of animation state, including the transform values and external
        // origin, then restores the content view. After this, the target needs invalidate() again
        // before the leash path can be used.
        if (proxy != null) {
            proxy.v();
            proxy = null;
        }
        proxyReady = false;
        leash = null;

        width = -1;
        height = -1;
        originInitialized = false;
        originX = originY = 0;

        translateX = translateY = 0;
        scaleX = scaleY = 1;
        pivotX = pivotY = 0.5f;
        externalOriginX = externalOriginY = -1;

        // Runs after the fields are reset but before the committed values, so restoreContentView
        // sees the current frozen/scale flags.
        restoreContentView();

        committedTx = committedTy = committedSx = committedSy = Float.NaN;

        VAnimationLog.debug("BaseWindowAnimTarget", "release: type=" + windowType);
    }
    @Override
    public void reset() {
        // Without proxy there is nothing to commit to, so the transform fields are left unchanged.
        if (proxy == null) {
            VAnimationLog.warn("BaseWindowAnimTarget", "forceResetTransform: proxy is null, skip");
            return;
        }

        translateX = 0;
        translateY = 0;
        scaleX = 1;
        scaleY = 1;

        // Clears the committed values so that a failure inside commitLeashTransform leaves them
        // marked as uncommitted.
        committedTx = committedTy = committedSx = committedSy = Float.NaN;

        float gpx = pivotX + originX;
        float gpy = pivotY + originY;
        VAnimationLog.debug("BaseWindowAnimTarget",
                "forceResetTransform: force commit reset state, " + "tx=0, ty=0, " + "sx=1.0, sy=1.0, " + "gpx=" + gpx + ", gpy=" + gpy);
        int tx = 0;
        int ty = 0;
        // Commits identity unconditionally, bypassing the thresholds in apply(). With scale 1 the
        // position is px − px·1 + 0 = 0, so the leash returns to (0, 0) whatever the pivot.
        commitLeashTransform(1f, 1f, gpx, gpy, tx, ty);
        committedTx = 0; committedTy = 0; committedSx = 1; committedSy = 1;
    }

    @Override
    public void invalidate() {
        // Rebuilds the target from scratch. It resets measured size, origin and pending fallback
        // work, recreates proxy from the attached content view, fixes the origin, freezes the
        // content layout and finally requests a new leash. Each step tolerates a detached or
        // missing view by logging and leaving its state unset.
        proxyReady = false;
        originInitialized = false;
        width = -1;
        height = -1;
        fallbackPending = false;
        lastFallbackTime = 0;
        View contentView1 = getContentView();
        if (contentView1 != null) {
            // Cancels any debounced fallback update already posted, since its state is about to be
            // discarded.
            contentView1.removeCallbacks(fallbackRunnable);
        }

        // 1. 确保 SurfaceControl 已初始化
        if (!proxyReady) {
            // proxyReady was just cleared, so this block always runs; an existing proxy has v()
            // called on it before being replaced.
            try {
                contentView1 = getContentView();
                if (contentView1 != null && contentView1.isAttachedToWindow()) {
                    if (proxy != null) {
                        proxy.v();
                    }
                    proxy = new PairHolder(contentView1);
                    width = contentView1.getWidth();
                    height = contentView1.getHeight();
                    proxyReady = true;
                    VAnimationLog.debug("BaseWindowAnimTarget",
                        "ensureSurfaceControlInitialized: " +
                            "width=" + width + ", height=" + height);
                } else {
                    VAnimationLog.debug("BaseWindowAnimTarget",
                        "ensureSurfaceControlInitialized: contentView not ready ");
                }
            } catch (Exception e) {
                VAnimationLog.error("BaseWindowAnimTarget",
                    "ensureSurfaceControlInitialized error: " + e);
            }
        }

        // Must come after the size is measured and before freezing; it uses the external origin if
        // set, otherwise the view's screen location.
        ensureOriginInitialized();

        // Freezing happens once per cycle; contentFrozen is cleared only by restoreContentView, so
        // repeated invalidate calls without finish or release leave the first freeze in place.
        if (!contentFrozen) {
            if (width > 0 && height > 0) {
                View contentView = getContentView();
                if (contentView == null) {
                    VAnimationLog.warn("BaseWindowAnimTarget", "freezeContentViewLayoutParams: skip, contentView null");
                } else if (windowType == TYPE_DIALOG || windowType == TYPE_WINDOW_MANAGER) {
                    contentFrozen = true;
                    specialCase = true;
                    VAnimationLog.debug("BaseWindowAnimTarget", "freezeContentViewLayoutParams: special case for type=" + windowType + ", " + width + "x" +height);
                } else {
                    // Save original LayoutParams
                    ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                    // A view without layout params gets FrameLayout params at the measured size,
                    // so the freeze below has something to modify.
                    if (lp == null) {
                        lp = new FrameLayout.LayoutParams(width, height);
                    }

                    // 深度复制 LayoutParams（保留原始 width/height/gravity/margins 等字段）
                    ViewGroup.LayoutParams saved;
                    // The order of checks matters: FrameLayout.LayoutParams is a
                    // MarginLayoutParams, so testing the subclass first keeps its gravity in the
                    // saved copy.
                    if (lp instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams src = (WindowManager.LayoutParams) lp;
                        // Only width, height, gravity, type, format and flags are copied, so those
                        // are the fields restoreContentView brings back.
                        WindowManager.LayoutParams copy =
                            new WindowManager.LayoutParams(src.width, src.height);
                        copy.gravity = src.gravity;
                        copy.type = src.type;
                        copy.format = src.format;
                        copy.flags = src.flags;
                        saved = copy;
                    } else if (lp instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams src = (FrameLayout.LayoutParams) lp;
                        FrameLayout.LayoutParams copy =
                            new FrameLayout.LayoutParams(src.width, src.height);
                        copy.gravity = src.gravity;
                        copy.leftMargin = src.leftMargin;
                        copy.topMargin = src.topMargin;
                        copy.rightMargin = src.rightMargin;
                        copy.bottomMargin = src.bottomMargin;
                        saved = copy;
                    } else if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams src = (ViewGroup.MarginLayoutParams) lp;
                        ViewGroup.MarginLayoutParams copy = new ViewGroup.MarginLayoutParams(src);
                        saved = copy;
                    } else {
                        VAnimationLog.warn("BaseWindowAnimTarget",
                            "deepCopyLayoutParams: unknown LayoutParams type=" + lp.getClass().getName()
                                + ", fallback to base copy (width/height only)");
                        // The base copy keeps only width and height; margins or other fields of
                        // this type are not saved.
                        saved = new ViewGroup.LayoutParams(lp.width, lp.height);
                    }
                    // The copy, not lp, is kept because lp is modified in place and set back on
                    // the view just below.
                    savedLayoutParams = saved;

                    // Fixing the layout size to the measured pixels keeps the content from
                    // re-laying out while the window is resized in fallbackUpdate.
                    lp.width = width;
                    lp.height = height;
                    // 2. 中心固定 gravity（类型安全：仅 FrameLayout.LP / WindowManager.LP 支持 gravity）
                    if (lp instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
                    } else if (lp instanceof WindowManager.LayoutParams) {
                        ((WindowManager.LayoutParams) lp).gravity = Gravity.CENTER;
                    } else if (lp instanceof ViewGroup.MarginLayoutParams) {
                        // MarginLayoutParams has no gravity field, so the content keeps its
                        // previous alignment inside the resized window.
                        VAnimationLog.warn("BaseWindowAnimTarget",
                            "applyCenterGravity: MarginLayoutParams without gravity, skip. type=" + lp.getClass().getName());
                    }
                    contentView.setLayoutParams(lp);

                    contentFrozen = true;
                    specialCase = false;
                    VAnimationLog.debug("BaseWindowAnimTarget",
                        "freezeContentViewLayoutParams: " + width + "x" + height);
                    WindowCheckRunnable checkRunnable = layoutRunnable;
                    contentView.removeCallbacks(checkRunnable);
                    // Any earlier post of the same runnable is removed first, so at most one copy
                    // is queued on the view.
                    contentView.post(checkRunnable);
                }
            } else {
                VAnimationLog.warn("BaseWindowAnimTarget",
                    "freezeContentViewLayoutParams: skip, origin size not ready. w=" + width + ", h=" + height);
            }
        }

        // Forces the first apply() after invalidate to commit, because the new leash has no
        // transform of its own yet.
        committedTx = committedTy = committedSx = committedSy = Float.NaN;
        if (proxy == null){
            return;
        }
        // The reflective calls go to proxy.b cast to View; a failure in either is logged, and a
        // null leash sends later updates to the fallback path.
        View primary = (View) proxy.b;
        try {
            Method method = proxy.D("setLinkForLiquid", boolean.class);
            method.invoke(primary, true);
        } catch (Exception e) {
            VAnimationLog.warn("ViewProxy", "setLinkForLiquid failed: ");
        }
        try {
            leash = (SurfaceControl) proxy.D("createRootWindowAnimationLeash").invoke(primary, null);
        } catch (Exception e) {
            VAnimationLog.warn("ViewProxy", "createRootWindowAnimationLeash failed: " + e);
            leash = null;
        }
        VAnimationLog.debug("BaseWindowAnimTarget",
            "createRootWindowAnimationLeash: type=" + windowType +
                ", success=" + (leash != null) +
                ", size=" + "(" + width + "x" + height + ")" +
                ", origin=" + "(" + originX + "," + originY + ")");
    }

    /**
     * 合并设置 scale 与 pivot，保留当前位移，交由 applyAnim() 处理。
     */
    @Override
    public void setTransform(float sx, float sy, float px, float py) {
        // Keeps the current translation and replaces scale and pivot, so the fallback path and
        // debounce in applyAnim apply to this call too.
        applyAnim(translateX, translateY, sx, sy, px, py);
    }

    @Override
    public void setTranslation(float tx, float ty) {
        // Keeps the current scale and pivot, so a translation-only change reuses them.
        applyAnim(tx, ty, scaleX, scaleY, pivotX, pivotY);
    }

    @Override
    public void apply() {
        // Commits the recorded transform to the leash when it moved enough. A NaN committed value
        // means a fresh start, so both flags are set; otherwise translation needs a change of at
        // least 0.75 px and scale at least 0.001 on either axis. The committed values are updated
        // only after a commit, so small steps add up until they cross a threshold.
        if (proxy == null) {
            return;
        }

        // NaN scales are committed as 1, which keeps the leash from receiving NaN.
        float sx = Float.isNaN(scaleX) ? 1f : scaleX;
        float sy = Float.isNaN(scaleY) ? 1f : scaleY;

        boolean changeTrans = false;
        boolean changeScale = false;

        if (Float.isNaN(committedTx) || Float.isNaN(committedSx)) {
            changeTrans = true;
        } else {
            changeTrans = Math.abs(translateX - committedTx) >= translationThreshold ||
                    Math.abs(translateY - committedTy) >= translationThreshold;
        }

        if (Float.isNaN(committedTx) || Float.isNaN(committedSx)) {
            changeScale = true;
        } else {
            changeScale = Math.abs(sx - committedSx) >= scaleThreshold ||
                    Math.abs(sy - committedSy) >= scaleThreshold;
        }

        if (!changeTrans && !changeScale) {
            VAnimationLog.debug("BaseWindowAnimTarget",
                    "commitTransform: skip, delta below threshold. " +
                            "dTx=" + Math.abs(translateX - committedTx) +
                            ", dTy=" + Math.abs(translateY - committedTy) +
                            ", dSx=" + Math.abs(sx - committedSx) +
                            ", dSy=" + Math.abs(sy - committedSy));
            return;
        }

        VAnimationLog.beginSection("WindowAnimationTarget commitTransform");

        // The pivot is made absolute by adding the origin. For example, pivot (200, 100) on a view
        // at origin (50, 300) gives a screen pivot of (250, 400).
        float gpx = pivotX + originX;
        float gpy = pivotY + originY;

        VAnimationLog.debug("BaseWindowAnimTarget",
                "commitTransform: " +
                    "tx=" + translateX +
                    ", ty=" + translateY +
                    ", sx=" + sx +
                    ", sy=" + sy +
                    ", gpx=" + gpx +
                    ", gpy=" + gpy);

        // Translations are truncated to int here; they are already whole numbers when set through
        // the setters.
        commitLeashTransform(sx, sy, gpx, gpy, (int) translateX,(int) translateY);

        committedTx = translateX;
        committedTy = translateY;
        committedSx = scaleX;
        committedSy = scaleY;

        VAnimationLog.endSection();
    }

    /** Sets scale sx/sy about the screen pivot (px, py) and the translation (tx, ty) on the leash. */
    private void commitLeashTransform(float sx, float sy, float px, float py, int tx, int ty) {
        // Without a leash the call returns silently, so apply() still updates the committed
        // values.
        if (leash == null) {
            return;
        }
        // Scaling about the pivot is done by offsetting the position. With pivot 500, sx 0.8 and
        // tx 10, x = 500 − 400 + 10 = 110, so the point at 500 stays fixed before translation.
        new SurfaceControl.Transaction()
                .setScale(leash, sx, sy)
                .setPosition(leash, px - px * sx + tx, py - py * sy + ty)
                .apply();
    }
    @Override
    public void setScaleX(float scaleX) {
        // These setters only record values; nothing changes on screen until apply() or a later
        // applyAnim.
        this.scaleX = scaleX;
    }
    @Override
    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
    @Override
    public void setPivot(float x, float y) {
        // Coordinates are in the same pixel space as originX/originY, because apply() adds them to
        // the origin.
        this.pivotX = x;
        this.pivotY = y;
    }
    @Override
    public void setTranslationX(float x) {
        // Rounded to whole pixels, the same rounding applyAnim uses.
        this.translateX = Math.round(x);
    }
    @Override
    public void setTranslationY(float y) {
        this.translateY = Math.round(y);
    }

    @Override
    public int getHeight() {
        // The measured height is cached on first success; if the view is missing or still 0, the
        // construction-time windowHeight is returned, e.g. -1 and an unlaid view give
        // windowHeight.
        if (this.height <= 0){
            View contentView = getContentView();
            if (contentView != null){
                this.height = contentView.getHeight();
            }
        }
        int height = this.height > 0 ? this.height : windowHeight;
        return height;
    }

    @Override
    public int getWidth2() {
        // Same lazy caching as getHeight, falling back to windowWidth.
        if (this.width <= 0){
            View contentView = getContentView();
            if (contentView != null){
                this.width = contentView.getWidth();
            }
        }
        int width = this.width > 0 ? this.width : windowWidth;
        return width;
    }

    @Override
    public void finish() {

        // Ends the animation cycle but keeps the transform values, external origin, proxy and
        // leash fields. It calls v() on proxy, clears size, origin and pending fallback work, then
        // restores the content view.
        if (proxy != null) {
            proxy.v();
            VAnimationLog.debug("BaseWindowAnimTarget", "destroyRootWindowAnimationLeash: type=" + windowType);
        }
        proxyReady = false;

        width = -1;
        height = -1;
        originInitialized = false;
        originX = originY = 0;

        fallbackPending = false;
        lastFallbackTime = 0;
        // Removing the debounced runnable stops a late fallbackUpdate from resizing the window
        // after the view has been restored.
        View contentView1 = getContentView();
        if (contentView1 != null) {
            contentView1.removeCallbacks(fallbackRunnable);
        }
        restoreContentView();
        committedTx = committedTy = committedSx = committedSy = Float.NaN;
    }

    // ========== ensureOriginInitialized ==========
    public void ensureOriginInitialized() {
        // Fixes the origin used for pivots and window positions, at most once until a reset clears
        // the flag.
        if (originInitialized) {
            return;
        }

        // Only X is tested against the -1 marker; both values come from setScale together.
        if (externalOriginX != -1) {
            originX = externalOriginX;
            originY = externalOriginY;
            originInitialized = true;
            VAnimationLog.debug("BaseWindowAnimTarget",
                    "ensureOriginInitialized: using external offset " +
                            "(" + originX + ", " + originY + ")");
            return;
        }

        // 2. contentView 已 attached：取其屏幕位置
        View contentView = getContentView();
        // getLocationOnScreen needs an attached view. If it is detached, the origin keeps its
        // current value (0 after construction, release or finish) and the flag stays false, so the
        // next call retries.
        if (contentView != null && contentView.isAttachedToWindow()) {
            int[] loc = new int[2];
            contentView.getLocationOnScreen(loc);

            originX = loc[0];
            originY = loc[1];

            originInitialized = true;
            VAnimationLog.debug("BaseWindowAnimTarget",
                    "ensureOriginInitialized: (" + originX + ", " + originY + ")");
        } else {
            VAnimationLog.warn("BaseWindowAnimTarget",
                    "ensureOriginInitialized: contentView not attached, using (0, 0)");
        }
    }

    // ========== fallbackUpdate ==========

    /**
     * Fallback 状态更新（通过 Dialog.setAttributes / PopupWindow.update 修改窗口位置/尺寸）。
     * 仅在 SurfaceControl 不可用时使用。
     */
    public void fallbackUpdate() {
        // Used when no leash exists: it turns scale and pivot into a new window size and position.
        // The inputs must be ready, or it returns without changing anything.
        ensureOriginInitialized();

        if (width <= 0 || height <= 0 || !originInitialized) {
            VAnimationLog.warn("BaseWindowAnimTarget",
                    "fallbackUpdate: skip, size/origin not ready. " +
                            "width=" + width + ", height=" + height +
                            ", originInit=" + originInitialized);
            return;
        }

        // 1. 计算目标尺寸 FW/FH
        float fw = width * scaleX;
        float fh = height * scaleY;

        // 2. 补偿量（中心固定偏移）
        float pX = (width > 0) ? pivotX / width : 0f;
        float pY = (height > 0) ? pivotY / height : 0f;
        float dW = fw - width;
        float dH = fh - height;
        // Shifts the window so the pivot point stays put: dW = 200 − 400 = −200, so compX = 100.
        // With originX 50 and translateX 0, px = 150.
        float compX = -dW * pX;
        float compY = -dH * pY;

        // 3. 目标窗口位置 PX, PY
        float px = originX + translateX + compX;
        float py = originY + translateY + compY;

        // 4. 格式化日志
        final int PX = Math.round(px);
        final int PY = Math.round(py);
        final int FW = Math.round(fw);
        final int FH = Math.round(fh);

        VAnimationLog.debug("BaseWindowAnimTarget", String.format(
                "fallbackUpdate: Scale(%.2f, %.2f) -> Size(%d, %d) -> Offset(%.1f, %.1f) -> Pos(%d, %d) [specialCase=%b]",
                scaleX, scaleY, FW, FH, compX, compY, PX, PY, specialCase));

        View contentView = getContentView();
        // Root views are not resized; the view itself is pivoted, scaled and translated, and the
        // method returns before any window update.
        if (specialCase && (windowType == TYPE_DIALOG || windowType == TYPE_WINDOW_MANAGER)) {
            // 特殊情况：DecorView / WindowManagerView 根View，直接设置 View 的 pivot/scale/translation
            if (contentView != null) {
                contentView.setPivotX(pivotX);
                contentView.setPivotY(pivotY);
                contentView.setScaleX(Float.isNaN(scaleX) ? 1f : scaleX);
                contentView.setScaleY(Float.isNaN(scaleY) ? 1f : scaleY);
                contentView.setTranslationX(translateX);
                contentView.setTranslationY(translateY);
                scaleApplied = true;
            }
            return;
        }
        // 常规情况
        final int CPX = specialCase ? width : FW;
        final int CPY = specialCase ? height : FH;

        switch (windowType) {
            case TYPE_DIALOG: {
                // Writes position and size into the dialog window's attributes; setAttributes is
                // needed for the window to pick up the changed values.
                if (dialog != null) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.x = PX;
                        lp.y = PY;
                        lp.width = CPX;
                        lp.height = CPY;
                        window.setAttributes(lp);
                        VAnimationLog.debug("BaseWindowAnimTarget",
                                "fallbackUpdateWindow Dialog: setAttributes(" +
                                        PX + ", " + PY + ", " + CPX + ", " + CPY + ")");
                    }
                }
                break;
            }
            case TYPE_POPUP_WINDOW: {
                // PopupWindow.update on a popup that is not showing is skipped, so a hidden popup
                // keeps its last size and position.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.update(PX, PY, CPX, CPY);
                    VAnimationLog.debug("BaseWindowAnimTarget",
                            "fallbackUpdateWindow PopupWindow: update(" +
                                    PX + ", " + PY + ", " + CPX + ", " + CPY + ")");
                } else {
                    VAnimationLog.warn("BaseWindowAnimTarget",
                            "fallbackUpdateWindow PopupWindow: skip update, popup not showing");
                }
                break;
            }
            // These two types have no window-level fallback; only the view scale below is applied.
            case TYPE_WINDOW_MANAGER: {
                VAnimationLog.warn("BaseWindowAnimTarget",
                        "fallbackUpdateWindow WindowManagerView: leash not available, skip. " +
                                "x=" + PX + ", y=" + PY + ", w=" + CPX + ", h=" + CPY);
                break;
            }
            case TYPE_LIST_POPUP_WINDOW: {
                VAnimationLog.warn("BaseWindowAnimTarget",
                        "fallbackUpdateWindow ListPopupWindow: mListPopupWindow null, skip");
                break;
            }
            default:
                VAnimationLog.warn("BaseWindowAnimTarget",
                        "fallbackUpdateWindow: unknown windowType=" + windowType);
                break;
        }

        // The window is resized above, and the frozen content is scaled here so it fills the new
        // size.
        applyContentViewScale();
        if (specialCase && contentView != null && contentFrozen) {
            // Offsets the content by the window's move from the origin plus half the size change;
            // e.g. PX − originX = 20 and FW − width = −100 give a translation of −30.
            float v = (PX - originX) + (FW - width) / 2f;
            float v2 = (PY - originY) + (FH - height) / 2f;
            contentView.setTranslationX(v);
            contentView.setTranslationY(v2);
        }
    }

    /**
     * 对已 freeze 的 contentView 应用缩放。
     */
    private void applyContentViewScale() {
        // Scaling is limited to content whose layout was frozen by invalidate, because unfrozen
        // content would re-lay out as the window resizes.
        float newScaleX = scaleX;
        float newScaleY = scaleY;
        View targetView = getContentView();
        if (targetView == null) {
            return;
        }
        if (!contentFrozen) {
            VAnimationLog.warn("BaseWindowAnimTarget",
                    "applyContentViewScale: skip, contentView not frozen");
            return;
        }
        // NaN scales are applied as 1.
        float sx = Float.isNaN(newScaleX) ? 1f : newScaleX;
        float sy = Float.isNaN(newScaleY) ? 1f : newScaleY;
        targetView.setScaleX(sx);
        targetView.setScaleY(sy);
        scaleApplied = true;

    }

    /**
     * 获取目标 contentView（用于 freeze 和 restore）。
     * Dialog: window.getDecorView()
     * PopupWindow: popupWindow.getContentView()
     * WindowManager: contentView 字段
     */
    public View getContentView() {
        // Dialog returns the decor view, PopupWindow its content view and WindowManager the
        // contentView field. ListPopupWindow and unknown types give null, which every caller
        // treats as "no view".
        switch (windowType) {
            case TYPE_DIALOG:
                return dialog != null ? dialog.getWindow().getDecorView() : null;
            case TYPE_POPUP_WINDOW:
                return popupWindow != null ? popupWindow.getContentView() : null;
            case TYPE_WINDOW_MANAGER:
                return contentView;
            case TYPE_LIST_POPUP_WINDOW:
                return null;
            default:
                VAnimationLog.warn("BaseWindowAnimTarget",
                        "getContentView: unknown windowType=" + windowType);
                return null;
        }
    }

    /**
     * Unlike invalidate, this does not set proxyReady or touch an existing proxy; it is meant for
     * the first attempt in the constructors.
     */
    public void initSurfaceControl() {
        try {
            View contentView1 = getContentView();
            if (contentView1 != null && contentView1.isAttachedToWindow()) {
                proxy = new PairHolder(contentView1);
                width = contentView1.getWidth();
                height = contentView1.getHeight();
                VAnimationLog.debug("BaseWindowAnimTarget",
                        "initSurfaceControl: " + "window(" + windowWidth + ", " + windowHeight + "), " + "view(" + width + ", " + height + ")");
            } else {
                VAnimationLog.debug("BaseWindowAnimTarget", "initSurfaceControl: contentView not ready, defer to lazy init");
            }
        } catch (Exception e) {
            VAnimationLog.error("BaseWindowAnimTarget", "initSurfaceControl error: " + e);
        }
    }

    /**
     * Records a full transform. The origin is initialized first so a later commit or fallback uses
     * a fixed reference. When proxy and leash both exist, nothing is drawn here, and apply() must
     * be called to commit.
     */
    public void applyAnim(float tx, float ty, float sx, float sy, float px, float py) {
        ensureOriginInitialized();
        this.translateX = Math.round(tx);
        this.translateY = Math.round(ty);
        this.scaleX = sx;
        this.scaleY = sy;
        this.pivotX = px;
        this.pivotY = py;

        if (proxy == null || leash == null) {
            VAnimationLog.warn("BaseWindowAnimTarget",
                    "applyAnim: ViewProxy or SurfaceControl not available, fallback. type=" + windowType);
            // fallback：应用缩放 + 防抖的窗口更新
            long now = System.currentTimeMillis();
            fallbackPending = true;
            if (now - lastFallbackTime >= debounceDuration) {
                lastFallbackTime = now;
                fallbackUpdate();
                fallbackPending = false;
            } else {
                View contentView1 = getContentView();
                if (contentView1 != null) {
                    // Replacing the posted runnable keeps only the latest request pending, since
                    // the runnable reads the current fields when it runs.
                    contentView1.removeCallbacks(fallbackRunnable);
                    contentView1.postDelayed(fallbackRunnable, debounceDuration);
                }
            }
        }
    }

    /**
     * 恢复 contentView 原始 LayoutParams 和 Transform 属性。
     * 由 release() 和 finish() 调用。
     */
    public void restoreContentView() {
        // Without a view, only the flags are cleared; any saved layout params are dropped.
        View contentView = getContentView();
        if (contentView == null) {
            contentFrozen = false;
            scaleApplied = false;
            specialCase = false;
            savedLayoutParams = null;
            return;
        }
        // 移除挂起的 layout 检查
        WindowCheckRunnable checkRunnable = layoutRunnable;
        // Cancels the layout check posted during freezing so it cannot run against restored
        // params.
        contentView.removeCallbacks(checkRunnable);
        if (scaleApplied) {
            contentView.setScaleX(1f);
            contentView.setScaleY(1f);
            // Translation is cleared only for the special case; the regular path resets just the
            // scale here.
            if (specialCase) {
                contentView.setTranslationX(0f);
                contentView.setTranslationY(0f);
                if (windowType == TYPE_DIALOG || windowType == TYPE_WINDOW_MANAGER) {
                    // Puts the pivot back at the view centre, since fallbackUpdate had set it
                    // explicitly for these root views.
                    contentView.setPivotX(contentView.getWidth() / 2f);
                    contentView.setPivotY(contentView.getHeight() / 2f);
                }
            }
            scaleApplied = false;
        }
        if (contentFrozen) {
            // savedLayoutParams is null in the special case, so root views keep their params
            // untouched.
            if (savedLayoutParams != null) {
                contentView.setLayoutParams(savedLayoutParams);
                savedLayoutParams = null;
                VAnimationLog.debug("BaseWindowAnimTarget",
                        "restoreContentViewLayoutParams: restored");
            }
        }
        // 清除 freeze 标记
        contentFrozen = false;
        specialCase = false;
    }
}
