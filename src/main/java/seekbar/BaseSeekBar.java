/*
 * Abstract seek bar built on BaseProgressBar that paints its own track and thumb, colours them
 * from a system palette or resource defaults, and stretches them with a damped rubber-band effect
 * when a drag runs past either end. On each move, onStretchTouch turns the finger's distance past
 * an origin into left and right stretch distances. The origin is downRawX, or the touch bounds
 * from updateTouchBounds. It then interpolates trackHeight, thumbWidth and currentHeight, and
 * onTouchUp hands over to a settle spring or to startRestoreAnimation. Those size fields are
 * shared with drawProgressBackground, drawThumb and updateThumbDrawableSize, which read them on
 * every frame. setProgressColors and updateThumbColors rebuild the progress and thumb drawables,
 * giving caller drawables and then a global theme precedence over generated ones.
 */
package seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import anim.AnimationValue;
import anim.DynamicAnimation;
import anim.FloatValueHolder2;
import app.analytics.DeviceHelper;
import app.animation4.AnimationManager;
import app.color.dynamic.ViewColorApplier;
import app.delegate.SwitchingAnimatorListener;
import app.sheet.RunnableTask;
import app.tabindicator.AnimationEndHandler;

import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.vivo.ai.skillkit.client.ClientUtils;
import toolbar.MessageBuilder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses must also be SeekbarColorEffect: the constructor's posted task and
 * setThumbColorInternal cast this to that type, so any other subclass fails with
 * ClassCastException.
 */
public abstract class BaseSeekBar extends BaseProgressBar implements SeekBarApi {
    public String broadcastComponentName;
    /**
     * minTouchX and maxTouchX are the screen x of the content area's start and end inner edges,
     * recorded by updateTouchBounds; onStretchTouch measures from them whenever downRawX is 0.
     */
    public float maxTouchX;
    public float minTouchX;
    public CircleThumbDrawable innerThumbDrawable;
    /**
     * Raw x where stretch measurement starts, set by updateStretchBase; 0 means no origin was
     * recorded and the touch bounds are used instead.
     */
    public float downRawX;
    public ValueAnimator progressAnimator;
    /**
     * Raw x of the latest move handled by onStretchTouch.
     */
    public float lastRawX;
    public int currentTrackColor;
    public int currentThumbValue;
    /**
     * startRestoreAnimation stores trackHeight here and thumbWidth in startThumbHeight, as the
     * values the restore animates from.
     */
    public int startThumbWidth;
    public int startThumbHeight;
    public Vibrator vibrator;
    /**
     * Height of the progress track; onAttachedToWindow and setMinHeight reset it to minHeightPx,
     * and the stretch code interpolates it.
     */
    public int trackHeight;
    /**
     * Progress LayerDrawable whose layer 0 height setProgressLayerHeight adjusts; cleared on
     * configuration change so the next call reads the current progress drawable again.
     */
    public LayerDrawable cachedProgressLayer;
    public Drawable customThumb;
    /**
     * Mutated copy built from customThumb's constant state, so tinting it does not affect
     * drawables sharing the caller's state.
     */
    public Drawable customThumbMutable;
    public Method vibratorProMethod;
    /**
     * Value holder the settle spring in onTouchUp starts from 0.
     */
    public FloatValueHolder2 springState;
    public Drawable customProgress;
    public Drawable customProgressMutable;
    public PathInterpolator stretchInterpolator;
    public ValueAnimator releaseAnimator;
    public ValueAnimator restoreAnimator;
    public PathInterpolator restoreInterpolator;
    public Drawable customTickMark;
    public View startStretchView;
    public View endStretchView;
    public StateListDrawable stateThumb;
    public Drawable thumb;
    public LayerDrawable layerProgress;
    public Drawable tickMark;
    /**
     * Horizontal thumb offset; setThumbInternal sets it to half the thumb's intrinsic width when
     * progressInThumbCenter holds, otherwise 0.
     */
    public int thumbOffset;
    public Bitmap stretchBitmap;
    public int thumbWidth;
    public int thumbHalfSize;
    public int thumbHeight;
    public LayerDrawable progressLayer;
    public NightModeVectorDrawable thumbDrawable;
    public SeekBarChangeListener seekBarChangeListener;
    public DynamicAnimation stretchSpring;
    public float stretchScale;
    public boolean pendingEnable;
    /**
     * Rectangles the caller passed to setSystemGestureExclusionRects; updateGestureExclusionRects
     * appends them after the thumb's rectangle.
     */
    public List exclusionRects;
    /**
     * gestureRects and gestureBounds are reused by every updateGestureExclusionRects call; the
     * list is cleared first each time.
     */
    public final ArrayList gestureRects;
    public final Rect gestureBounds;
    public int realMin;
    public int progressOffset;
    /**
     * Magnitude of a negative minimum passed to setMin; setMax adds it so the range keeps its
     * width after the minimum is shifted to 0.
     */
    public int setMinValue;
    public boolean useDisableAlpha;
    public boolean allowDispatchTouch;
    public boolean touchable;
    public int stretchDirection;
    /**
     * Background, progress and secondary colours from the last setProgressColors call, in that
     * order.
     */
    public final int[] colorArray;
    /**
     * Integer.MIN_VALUE marks a colour that has not been chosen; setEnableBackgroundCorner
     * substitutes a resource colour for such thumbColor, trackColor and defaultTrackColor values.
     */
    public final int defaultThumbColor;
    public int thumbColor;
    public int trackColor;
    public final int defaultTrackColor;
    /**
     * drawProgressBackground rounds all four corners of the progress bar when this is 0 and only
     * the two left corners otherwise; setThumbColorInternal writes its colour here.
     */
    public int cornerMode;
    public int stretchOriginX;
    /**
     * True after setThumbColor: updateThumbColors then uses thumbColorTarget and
     * thumbColorFallback in place of its arguments. setThumb clears it.
     */
    public boolean hasCustomThumb;
    /**
     * True after setThumb or setThumbResId: the caller's drawable replaces generated thumbs and
     * isStretchEnabled turns false. setThumbColor clears it.
     */
    public boolean customThumbFlag;
    public int thumbResId;
    public boolean customProgressFlag;
    public int progressResId;
    /**
     * Tick-mark counterpart of the thumb flags: hasCustomTickMark follows setTickMarkColor,
     * tickMarkFlag follows setTickMark, and each setter clears the other.
     */
    public boolean hasCustomTickMark;
    public boolean tickMarkFlag;
    /**
     * tickColor and tickAlpha stay -1 until setTickMarkColor; an alpha of -1 lets
     * setTickMarkColorInternal swap in the generated tick drawable.
     */
    public int tickColor;
    public int tickAlpha;
    public GradientDrawable tickDrawable;
    /**
     * Chooses between applySystemColor and applyDefaultColors on configuration and visibility
     * changes.
     */
    public boolean followSystemColor;
    public boolean colorsApplied;
    public int thumbColorFallback;
    public int thumbColorTarget;
    /**
     * Track heights in pixels, -1 until onAttachedToWindow or setMaxHeight and setMinHeight fill
     * them; a minHeightPx of 0 or less makes the enhanced track fall back to a dimension resource.
     */
    public int maxHeightPx;
    public int minHeightPx;
    public final boolean roundedCorners;
    public final FrameLayout popupContainer;
    public ViewGroup customAnchor;
    public final PopupWindow popup;
    public final View anchorView;
    public boolean compatible;
    public boolean forceCallback;
    /**
     * When false, isLayoutRtl always reports false, so RTL layouts draw and stretch as
     * left-to-right.
     */
    public boolean mirrorForRtl;
    /**
     * -1 means unset; setCustomAnchorInternal fills both from one dimension only in that case.
     */
    public int toastLeftPadding;
    public int toastRightPadding;
    public final StringBuilder textBuilder;
    public boolean allowStretch;
    /**
     * stretching: the current drag is past an end and the bar is stretched. stretchStarted:
     * onTouchUp already launched the settle spring for that stretch.
     */
    public boolean stretching;
    public boolean stretchStarted;
    /**
     * Read lazily from dimensions; -1 until the first stretch needs them.
     */
    public int maxStretchLeft;
    public int maxStretchRight;
    public boolean minelinStyle;
    /**
     * Physical left and right extension of the track in pixels, each capped by
     * getCurrentMaxStretchDistance; the direct drawing path widens the background by these
     * amounts.
     */
    public int leftStretchDistance;
    public int rightStretchDistance;
    /**
     * True when the drag runs leftwards past the origin in LTR, or rightwards in RTL; it picks the
     * stretch view that moves and stretchMode 1.
     */
    public boolean stretchFromStart;
    public float stretchBaseOffset;
    public boolean pendingStretch;
    public long animStartTime;
    public long animDuration;
    /**
     * Read lazily, -1 until onStretchTouch first needs them: the tallest background for
     * stretchMode 1 and the widest stretched thumb and track.
     */
    public int maxStretchTarget;
    public int thumbMaxWidth;
    /**
     * Raw finger distance past the stretch origin in pixels, before calculateStretchDistance damps
     * it.
     */
    public int stretchOffset;
    public boolean useAllCallbackForAccessibility;
    public boolean progressInThumbCenter;
    /**
     * Set by updateTouchBounds when progress sits exactly at min or max, or by onStretchTouch when
     * a drag returns inside the range; updateStretchBase consumes it once.
     */
    public boolean atBoundary;
    /**
     * trackHeight and thumbWidth when a stretch, or a non-stretching move, began; the stretch
     * interpolates from these toward the maxima.
     */
    public int stretchStartWidth;
    public int stretchStartHeight;
    /**
     * Cleared the first time onStretchTouch interrupts a running release animation, so only that
     * interruption re-snapshots the sizes.
     */
    public boolean firstStretch;
    /**
     * Ends of the damping rate used by calculateStretchDistance: 0.07 and 0.02 in enhanced mode,
     * 0.08 and 0.03 otherwise.
     */
    public final float stretchRateEnd;
    public final float stretchRateStart;
    /**
     * Set by setStartStretchView and setEndStretchView; they choose the maximum stretch distance
     * and limit isTouchInRange.
     */
    public boolean hasStartStretch;
    public boolean hasEndStretch;
    /**
     * Reused drawing objects for the progress bar shape; cornerRadii holds x and y radii for the
     * four corners clockwise from top-left.
     */
    public final Path clipPath;
    public final float[] cornerRadii;
    public final RectF clipRect;
    public final boolean hapticEnabled;
    /**
     * Inner thumb radii, read lazily from dimensions the first time getThumbInnerRadius needs
     * them; -1 means not yet read.
     */
    public int innerRadiusLight;
    public int innerRadiusDark;
    public int thumbShift;
    public boolean customProgressEnabled;
    public int toastRadius;
    public final boolean applyGlobalTheme;
    /**
     * Context that all dimension and colour resources are read from; with the global theme applied
     * it also has extra resource XML loaded.
     */
    public final ContextBridge resMapContext;
    /**
     * When true, the background track's ends are rounded, and so is the resting progress bar.
     */
    public boolean enableBackgroundCorner;
    /**
     * minProgressHeight is the unstretched track height; progressHeight is the resting background
     * height that stretchMode 1 grows toward maxStretchTarget.
     */
    public int minProgressHeight;
    public int progressHeight;
    /**
     * Thumb size bounds: getThumbInnerRadius interpolates from thumbMinSize, and the huge-font
     * circle thumb starts thumbMaxSize wide.
     */
    public final int thumbMaxSize;
    public final int thumbMinSize;
    public final int trackMinHeight;
    public final int thumbDensityScale;
    public AccessibilityManager accessibilityManager;
    public final Paint progressPaint;
    public final Paint backgroundPaint;
    /**
     * True when the global theme supplies a state-list thumb; it disables stretching and the
     * huge-font thumb, and makes shouldUseLayer true.
     */
    public final boolean legacyTheme;
    /**
     * Height of the background track drawn by drawProgressBackground; while stretching it is also
     * the height of progress layer 0.
     */
    public int currentHeight;
    public int maxThumbSize;
    public CharSequence accessibilityLabel;

    public BaseSeekBar(Context context, int i) {
        super(context, null, 0, i);
        // Starts as the empty list so updateGestureExclusionRects can append it before any caller
        // sets rectangles.
        this.exclusionRects = Collections.EMPTY_LIST;
        this.gestureRects = new ArrayList();
        this.gestureBounds = new Rect();
        this.realMin = 0;
        this.progressOffset = 0;
        this.setMinValue = 0;
        this.useDisableAlpha = true;
        this.allowDispatchTouch = false;
        this.touchable = true;
        this.stretchDirection = 0;
        this.colorArray = new int[3];
        // Integer.MIN_VALUE throughout means no colour chosen.
        this.defaultThumbColor = Integer.MIN_VALUE;
        this.thumbColor = Integer.MIN_VALUE;
        this.trackColor = Integer.MIN_VALUE;
        this.defaultTrackColor = Integer.MIN_VALUE;
        this.cornerMode = Integer.MIN_VALUE;
        this.stretchOriginX = Integer.MIN_VALUE;
        this.hasCustomThumb = false;
        this.customThumbFlag = false;
        this.thumbResId = 0;
        this.customProgressFlag = false;
        this.progressResId = 0;
        this.hasCustomTickMark = false;
        this.tickMarkFlag = false;
        this.tickColor = -1;
        this.tickAlpha = -1;
        this.tickDrawable = null;
        this.followSystemColor = com.torviria.core.utils.SystemStyleConfig.k;
        this.colorsApplied = false;
        this.thumbColorFallback = Integer.MIN_VALUE;
        this.thumbColorTarget = Integer.MIN_VALUE;
        this.maxHeightPx = -1;
        this.minHeightPx = -1;
        this.roundedCorners = true;
        this.popupContainer = null;
        this.customAnchor = null;
        this.popup = null;
        this.anchorView = null;
        this.compatible = true;
        this.forceCallback = false;
        this.mirrorForRtl = true;
        this.toastLeftPadding = -1;
        this.toastRightPadding = -1;
        this.textBuilder = new StringBuilder();
        this.allowStretch = true;
        this.stretching = false;
        this.stretchStarted = false;
        this.maxStretchLeft = -1;
        this.maxStretchRight = -1;
        this.minelinStyle = true;
        this.leftStretchDistance = 0;
        this.rightStretchDistance = 0;
        this.stretchFromStart = false;
        this.stretchBaseOffset = -10000.0f;
        this.pendingStretch = false;
        this.animStartTime = -1L;
        this.animDuration = -1L;
        this.maxStretchTarget = -1;
        this.thumbMaxWidth = -1;
        this.stretchOffset = 0;
        this.useAllCallbackForAccessibility = true;
        this.progressInThumbCenter = true;
        this.atBoundary = false;
        this.stretchStartWidth = -1;
        this.stretchStartHeight = -1;
        this.firstStretch = true;
        boolean enhancedMode = SeekBarDrawables.enhancedMode;
        this.stretchRateEnd = enhancedMode ? 0.07f : 0.08f;
        this.stretchRateStart = enhancedMode ? 0.02f : 0.03f;
        this.hasStartStretch = false;
        this.hasEndStretch = false;
        this.clipPath = new Path();
        this.cornerRadii = new float[8];
        this.clipRect = new RectF();
        this.hapticEnabled = true;
        this.innerRadiusLight = -1;
        this.innerRadiusDark = -1;
        this.thumbShift = 0;
        this.customProgressEnabled = true;
        this.toastRadius = -1;
        boolean isApplyGlobalTheme = com.torviria.core.utils.GlobalThemeUtils.f(context);
        this.applyGlobalTheme = isApplyGlobalTheme;
        // With the global theme, the resource context also loads the isolated resource XML; every
        // later resource read goes through it.
        if (!isApplyGlobalTheme) {
            this.resMapContext = ResMapManager.byRomVer(context);
        } else {
            this.resMapContext = ResMapManager.byRomVer(context).loadIsolateResourceXml(2132082692);
        }
        // Background corners default on when the isFontScaleAbove(context, 5.0f) check passes, or
        // outside enhanced mode on a merged ROM version of 15 or above.
        this.enableBackgroundCorner = SeekBarDrawables.isFontScaleAbove(context, 5.0f) || (!enhancedMode && ClientUtils.getMergedRomVersion(context) >= 15.0f);
        this.minProgressHeight = com.torviria.core.utils.WidgetUtils.M(context, 2131167345);
        this.progressHeight = com.torviria.core.utils.WidgetUtils.M(context, 2131167346);
        // Tablets in enhanced mode get thumb sizes that CommonUtilsAliases.s converts from 18 and
        // 12; every other case reads dimension resources.
        if (!DeviceHelper.isDeviceType("tablet") || !enhancedMode) {
            this.thumbMaxSize = com.torviria.core.utils.WidgetUtils.M(context, 2131167181);
            this.thumbMinSize = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167176);
        } else {
            this.thumbMaxSize = com.bumptech.glide.CommonUtilsAliases.s(this.resMapContext, 18.0f);
            this.thumbMinSize = com.bumptech.glide.CommonUtilsAliases.s(this.resMapContext, 12.0f);
        }
        this.trackMinHeight = com.torviria.core.utils.WidgetUtils.M(context, 2131167151);
        this.thumbDensityScale = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131166271);
        if (context != null) {
            this.accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        }
        com.bumptech.glide.FontCallbackAndHelpers.X(this, 0);
        // Indices 7, 8 and 6 of SeekBarAttrs.ATTRS give compatible, progressInThumbCenter and
        // allowStretch, each defaulting to true; the typed array must be recycled after use.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, SeekBarAttrs.ATTRS, 0, i);
        this.compatible = obtainStyledAttributes.getBoolean(7, true);
        this.progressInThumbCenter = obtainStyledAttributes.getBoolean(8, true);
        this.allowStretch = obtainStyledAttributes.getBoolean(6, true);
        obtainStyledAttributes.recycle();
        // Paint(1) sets ANTI_ALIAS_FLAG.
        this.progressPaint = new Paint(1);
        this.backgroundPaint = new Paint(1);
        // legacyTheme on the next line reads stateThumb, so initThumbDrawables must run first;
        // because it runs inside this constructor, subclass field initialisers have not run yet
        // when it is called.
        initThumbDrawables();
        this.legacyTheme = isApplyGlobalTheme && this.stateThumb != null;
        com.torviria.core.utils.ComponentVersionUtils.e(this, true, "7.0.0.10");
        // In compatible enhanced mode the background track rests at half the progress height, so 8
        // px becomes 4.
        if (this.compatible && enhancedMode && !SeekBarDrawables.isFontScaleAbove(this.resMapContext, 5.0f)) {
            this.currentHeight = this.progressHeight / 2;
        } else {
            this.currentHeight = this.progressHeight;
        }
        // The posted task runs later from the view's queue; the cast fails unless the instance is
        // a SeekbarColorEffect.
        post(new androidx.core.widget.PostedTaskRunnable(16, (SeekbarColorEffect) this));
    }

    /**
     * Linearly interpolates trackHeight from i to i2 and thumbWidth from i3 to i4 by fraction f2,
     * truncating to int; a pair with either bound of 0 or less is skipped. Example: f2 0.5, i 4
     * and i2 12 give trackHeight 8. seekBar.getClass() throws NullPointerException for a null bar
     * before any field is touched.
     */
    public static void setStretchSizes(BaseSeekBar seekBar, float f2, int i, int i2, int i3, int i4) {
        seekBar.getClass();
        if (i > 0 && i2 > 0) {
            seekBar.trackHeight = (int) ((i2 - i) * f2 + i);
        }
        if (i3 > 0 && i4 > 0) {
            seekBar.thumbWidth = (int) (f2 * (i4 - i3) + i3);
        }
    }

    /**
     * These static bridges let code outside the class reach the private colour setters below.
     */
    public static void applySystemColorDayMode(BaseSeekBar seekBar, int[] ints) {
        seekBar.setSeekbarSystemColorByDayModeRom14(ints);
    }

    public static void applySystemColorNightMode(BaseSeekBar seekBar, int[] ints) {
        seekBar.setSeekbarSystemColorNightModeRom14(ints);
    }

    public static void applySystemColorLegacy(BaseSeekBar seekBar, float f2) {
        seekBar.setSeekbarSystemColorRom13AndLess(f2);
    }

    /**
     * Returns 0 unless a stretch is active. The maximum is read lazily: the left dimension applies
     * when the side being stretched has a stretch view attached, and the right one otherwise. It
     * caps calculateStretchDistance's result and is the denominator of onStretchTouch's stretch
     * fraction.
     */
    private int getMaxStretchDistance() {
        if (!this.stretching) {
            return 0;
        }
        if (this.maxStretchLeft == -1) {
            this.maxStretchLeft = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167164);
        }
        if (this.maxStretchRight == -1) {
            this.maxStretchRight = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167165);
        }
        if (this.stretchFromStart) {
            return this.hasStartStretch ? this.maxStretchLeft : this.maxStretchRight;
        }
        return this.hasEndStretch ? this.maxStretchLeft : this.maxStretchRight;
    }

    /**
     * ints must hold at least ten entries: entry 2 colours the thumb and progress and entry 9 the
     * tick marks, while the background keeps a fixed resource colour.
     */
    private void setSeekbarSystemColorByDayModeRom14(int[] ints) {
        com.torviria.core.utils.WidgetLogUtils.b("VBaseSeekbar_" + "vseekbar_7.0.0.10", "setSeekbarSystemColorByDayModeRom14");
        applyThumbColor(ints[2]);
        setProgressColors(this.resMapContext.getResources().getColor(2131100284), ints[2], 0);
        updateTickMarkColor(ints[9], ints[9]);
    }

    /**
     * The night variant converts entry 2 with SystemStyleConfig.j before use, and reads entry 9
     * only after the array has been passed to SystemStyleConfig.g.
     */
    private void setSeekbarSystemColorNightModeRom14(int[] ints) {
        com.torviria.core.utils.WidgetLogUtils.b("VBaseSeekbar_" + "vseekbar_7.0.0.10", "setSeekbarSystemColorNightModeRom14");
        int convertNightColor = com.torviria.core.utils.SystemStyleConfig.j(ints[2]);
        applyThumbColor(convertNightColor);
        setProgressColors(this.resMapContext.getResources().getColor(2131100284), convertNightColor, 0);
        com.torviria.core.utils.SystemStyleConfig.g(ints);
        updateTickMarkColor(ints[9], ints[9]);
    }

    /**
     * The colour is read from SystemStyleConfig.d after SystemStyleConfig.e runs; -1 means no
     * system colour, and the bar keeps its current colours. Tick marks are left alone here.
     */
    private void setSeekbarSystemColorRom13AndLess(float f2) {
        com.torviria.core.utils.SystemStyleConfig.e();
        int color = com.torviria.core.utils.SystemStyleConfig.d;
        if (color == -1) {
            return;
        }
        applyThumbColor(color);
        setProgressColors(this.resMapContext.getResources().getColor(2131100284), color, 0);
    }

    /**
     * No colour is set here directly: SystemStyleConfig.k receives followSystemColor and a
     * ViewColorApplier bound to this bar. Nothing happens without a resource context.
     */
    public final void applySystemColor() {
        if (this.resMapContext == null) {
            return;
        }
        ViewColorApplier viewColorApplier = new ViewColorApplier(5, this);
        com.torviria.core.utils.SystemStyleConfig.k(this.resMapContext, this.followSystemColor, viewColorApplier, 0);
    }

    /**
     * The parent of the given group becomes the anchor when it is a ViewGroup. Otherwise the group
     * itself is used, but only if no anchor was set before, and toast paddings still at -1 are
     * then both filled from one dimension. A null group throws NullPointerException.
     */
    public final void setCustomAnchorInternal(ViewGroup viewGroup) {
        if (viewGroup.getParent() instanceof ViewGroup) {
            this.customAnchor = (ViewGroup) viewGroup.getParent();
        }
        if (this.customAnchor == null) {
            this.customAnchor = viewGroup;
            if (this.toastLeftPadding == -1 || this.toastRightPadding == -1) {
                this.toastRightPadding = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167182);
                this.toastLeftPadding = this.toastRightPadding;
            }
        }
    }

    public final void updateLayerType() {
        if (!isMinelinMode()) {
            // 0 is LAYER_TYPE_NONE and 1 is LAYER_TYPE_SOFTWARE. The software layer is used only
            // in minelin mode when masking is needed.
            setLayerType(0, null);
        } else if (isLegacyMode() || !shouldUseLayer()) {
            setLayerType(0, null);
        } else {
            setLayerType(1, null);
        }
    }

    /**
     * The thumb colour comes from SystemStyleConfig.d unless SystemStyleConfig.r is false. In that
     * case a caller progress drawable gets Integer.MIN_VALUE, keeping its own colours, and every
     * other case gets a resource colour. The same colour becomes the progress colour in minelin
     * mode only; other modes pass 0 for the progress and secondary colours.
     */
    public final void applyDefaultColors() {
        int color;
        int systemColor = com.torviria.core.utils.SystemStyleConfig.d(this.resMapContext);
        if (!com.torviria.core.utils.SystemStyleConfig.r) {
            if (this.customProgressFlag && this.customProgress != null) {
                systemColor = Integer.MIN_VALUE;
            } else {
                systemColor = com.torviria.core.utils.WidgetUtils.F(this.resMapContext, 2131100309);
            }
        }
        updateThumbColors(systemColor, Integer.MIN_VALUE);
        updateTickMarkColor(Integer.MIN_VALUE, Integer.MIN_VALUE);
        // Compatible enhanced mode without the font-scale condition uses a separate background
        // colour.
        boolean useCompatBackground = SeekBarDrawables.enhancedMode && !SeekBarDrawables.isFontScaleAbove(this.resMapContext, 5.0f) && this.compatible;
        int defaultBackground = this.resMapContext.getResources().getColor(2131100284);
        int compatBackground = this.resMapContext.getResources().getColor(2131100275);
        color = useCompatBackground ? compatBackground : defaultBackground;
        int i = !isMinelinMode() ? 0 : systemColor;
        int color2 = isMinelinMode() ? this.resMapContext.getResources().getColor(2131100295) : 0;
        setProgressColors(color, i, color2);
        if (this.colorsApplied) {
            return;
        }
        if (com.torviria.core.utils.SystemStyleConfig.d(this.resMapContext) == 0) {
            this.resMapContext.getResources().getColor(2131100535);
        }
    }

    /**
     * The arguments are start and end distances; under RTL they swap, so the fields hold physical
     * left and right. Both are capped by getCurrentMaxStretchDistance, which is 0 when no stretch
     * is active. One stretch view follows at 55 % of its side's distance: a right distance of 20
     * px moves the end view by 11 px in LTR.
     */
    public final void updateStretchOffset(int i, int i2) {
        this.leftStretchDistance = Math.min(isLayoutRtl() ? i2 : i, getCurrentMaxStretchDistance());
        this.rightStretchDistance = Math.min(isLayoutRtl() ? i : i2, getCurrentMaxStretchDistance());
        if (!this.stretchFromStart || this.startStretchView == null) {
            View view = this.endStretchView;
            if (view != null) {
                view.setTranslationX((isLayoutRtl() ? -this.rightStretchDistance : this.rightStretchDistance) * 0.55f);
            }
        } else {
            this.startStretchView.setTranslationX((isLayoutRtl() ? this.leftStretchDistance : -this.leftStretchDistance) * 0.55f);
        }
        updateThumbDrawableSize(getWidth(), getHeight());
    }

    /**
     * Switches the thumb to caller-drawable mode and leaves colour mode. The drawable needs a
     * constant state, or getConstantState().newDrawable() throws. The thumb is treated as square:
     * thumbHeight and thumbWidth both take the intrinsic height.
     */
    public final void setThumbDrawableInternal(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        this.hasCustomThumb = false;
        this.customThumbFlag = true;
        this.customThumb = drawable;
        this.customThumbMutable = drawable.getConstantState().newDrawable().mutate();
        drawable.getIntrinsicWidth();
        this.thumbHeight = drawable.getIntrinsicHeight();
        this.thumbWidth = this.thumbHeight;
        setThumbInternal(drawable);
    }

    /**
     * Enters colour mode: from now on updateThumbColors uses this colour with fallback -1, and a
     * caller drawable is no longer shown.
     */
    public final void setThumbColorInternal(int i) {
        SeekbarColorEffect seekbarColorEffect = (SeekbarColorEffect) this;
        seekbarColorEffect.customThumbFlag = false;
        seekbarColorEffect.hasCustomThumb = true;
        seekbarColorEffect.thumbColorTarget = i;
        seekbarColorEffect.cornerMode = i;
        seekbarColorEffect.thumbColorFallback = -1;
        seekbarColorEffect.updateThumbColors(i, -1);
        seekbarColorEffect.updateThumbDrawableSize(seekbarColorEffect.getWidth(), seekbarColorEffect.getHeight());
        seekbarColorEffect.refreshProgress();
    }

    /**
     * Integer.MIN_VALUE is ignored. A generated shape of the tick dimension's size is built only
     * while a tick mark exists, and with an alpha of -1 the stored generated drawable replaces the
     * tick mark directly.
     */
    public final void setTickMarkColorInternal(int i, int i2) {
        if (i == Integer.MIN_VALUE) {
            return;
        }
        this.hasCustomTickMark = true;
        this.tickMarkFlag = false;
        this.tickColor = i;
        this.tickAlpha = i2;
        if (this.tickMark != null) {
            int dimensionPixel = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167160);
            this.tickDrawable = SeekBarDrawables.createShapeDrawable(dimensionPixel, dimensionPixel, i, false);
        }
        if (this.tickAlpha == -1 && this.tickColor != Integer.MIN_VALUE) {
            this.tickMark = this.tickDrawable;
        }
    }

    /**
     * In enhanced mode the thumb is restored only when isNotCompatible holds; otherwise it is
     * restored unless the global theme's state-list thumb is in use.
     */
    public void restoreThumb() {
        if (SeekBarDrawables.enhancedMode) {
            if (!isNotCompatible()) {
                return;
            }
            startRestoreAnimation();
        } else if (this.applyGlobalTheme && this.stateThumb != null) {
        } else {
            startRestoreAnimation();
        }
    }

    /**
     * While stretching, release starts the settle spring once per stretch, since stretchStarted
     * guards repeats, and skips restoreThumb; otherwise the thumb is restored. The spring's update
     * listener receives the stretch width and background height as they stood at release.
     * trackHeight and thumbWidth are snapshotted into stretchStartWidth and stretchStartHeight.
     */
    public final void onTouchUp() {
        this.pendingStretch = false;
        if (isStretchEnabled()) {
            boolean stretching = this.stretching;
            if (stretching) {
                if (!this.stretchStarted) {
                    if (this.springState == null) {
                        this.springState = new FloatValueHolder2();
                    }
                    this.springState.value = 0.0f;
                    int stretchWidth = getStretchWidth();
                    this.stretchStartWidth = this.trackHeight;
                    this.stretchStartHeight = this.thumbWidth;
                    int i = this.currentHeight;
                    this.stretchStarted = true;
                    DynamicAnimation dynamicAnimation = AnimationManager.getOrCreateInfo(this.springState);
                    dynamicAnimation.animateWithType3(null, 1.0f, 0.6f, 0.0f);
                    dynamicAnimation.setRootVelocity(0.01f);
                    dynamicAnimation.resetValues();
                    dynamicAnimation.addUpdateListener(null, new TranslationListener(this, stretchWidth, i));
                    dynamicAnimation.addEndListener(null, new AnimationEndHandler(2, this));
                    this.stretchSpring = dynamicAnimation;
                    dynamicAnimation.startAnimations();
                }
                return;
            }
        }
        restoreThumb();
    }

    /**
     * A stretch is considered only near an end: the margin is 5 % of the range by integer
     * division. For example, min 0 and max 100 give 5, so progress must be at most 5 or at least
     * 95. Moves are ignored while progressAnimator runs.
     */
    public final void onStretchTouch(MotionEvent motionEvent) {
        int max = (getMax() - getMinCompat()) / 20;
        if ((getProgress() <= getMinCompat() + max || getProgress() >= getMax() - max) && isStretchEnabled()) {
            ValueAnimator valueAnimator = this.progressAnimator;
            if (valueAnimator == null || !valueAnimator.isRunning()) {
                updateStretchBase(motionEvent);
                this.lastRawX = motionEvent.getRawX();
                float fraction = 0.0f;
                // 0: stretching at the end, 1: stretching at the start, -1: not stretching
                int stretchMode = 0;
                // The labelled blocks test the end side, then the start side, and fall through to
                // the non-stretching reset when neither applies.
                stretchCheck:
                {
                    endCheck:
                    {
                        // End side: progress must be at max in LTR or at min in RTL, and the
                        // finger must be right of the origin.
                        if (isLayoutRtl()) {
                            if (getProgress() > getMin()) {
                                break endCheck;
                            }
                        } else if (getProgress() < getMax()) {
                            break endCheck;
                        }
                        // The origin is downRawX, or maxTouchX when none was recorded. Example:
                        // downRawX 900 and lastRawX 960 give stretchOffset 60, which
                        // calculateStretchDistance damps before it becomes the end distance.
                        if (this.lastRawX > (this.downRawX == 0.0f ? this.maxTouchX : this.downRawX)) {
                            this.stretching = true;
                            this.stretchFromStart = isLayoutRtl();
                            if (this.downRawX != 0.0f) {
                                this.stretchOffset = (int) Math.abs(this.downRawX - this.lastRawX);
                                if (this.downRawX >= this.lastRawX) {
                                    this.stretchOffset = 0;
                                }
                            } else {
                                this.stretchOffset = (int) Math.abs(this.maxTouchX - this.lastRawX);
                            }
                            updateStretchOffset(0, calculateStretchDistance(this.stretchOffset));
                            break stretchCheck;
                        }
                    }
                    startCheck:
                    {
                        // The start side mirrors it: progress at min in LTR or at max in RTL, and
                        // the finger left of the origin, which is downRawX or minTouchX.
                        if (isLayoutRtl()) {
                            if (getProgress() < getMax()) {
                                break startCheck;
                            }
                        } else if (getProgress() > getMin()) {
                            break startCheck;
                        }
                        if (this.lastRawX < (this.downRawX == 0.0f ? this.minTouchX : this.downRawX)) {
                            this.stretching = true;
                            this.stretchFromStart = !isLayoutRtl();
                            if (this.downRawX != 0.0f) {
                                this.stretchOffset = (int) Math.abs(this.downRawX - this.lastRawX);
                                if (this.downRawX <= this.lastRawX) {
                                    this.stretchOffset = 0;
                                }
                            } else {
                                this.stretchOffset = (int) Math.abs(this.minTouchX - this.lastRawX);
                            }
                            updateStretchOffset(calculateStretchDistance(this.stretchOffset), 0);
                            break stretchCheck;
                        }
                    }
                    // No stretch: both distances reset to 0. If the drag came back strictly inside
                    // the range, atBoundary is re-armed, so updateStretchBase sets downRawX to 0
                    // and later stretches measure from the touch bounds.
                    this.stretching = false;
                    this.stretchOffset = 0;
                    if (getProgress() > getMinCompat() && getProgress() < getMax()) {
                        this.atBoundary = true;
                        updateStretchBase(motionEvent);
                    }
                    updateStretchOffset(this.stretchOffset, this.stretchOffset);
                }
                if (isStretchEnabled()) {
                    if (this.thumbMaxWidth == -1) {
                        this.thumbMaxWidth = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167167);
                    }
                    if (this.maxStretchTarget == -1) {
                        this.maxStretchTarget = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167162);
                    }
                    // A settle spring still running would keep writing trackHeight and thumbWidth,
                    // so it is cancelled before this move sets them.
                    DynamicAnimation dynamicAnimation = this.stretchSpring;
                    if (dynamicAnimation != null && dynamicAnimation.isRunning()) {
                        for (AnimationValue animationValue : (Collection<AnimationValue>) dynamicAnimation.animators.values()) {
                            if (animationValue != null) {
                                animationValue.cancel();
                            }
                        }
                        AnimationValue rootAnimation = dynamicAnimation.rootAnimation;
                        if (rootAnimation != null) {
                            rootAnimation.cancel();
                        }
                    }
                    // If a new stretch interrupts a release animation, the sizes it reached become
                    // the stretch's start values, though only on the first such interruption.
                    if (this.stretching) {
                        ValueAnimator releaseAnimator = this.releaseAnimator;
                        if (releaseAnimator != null && releaseAnimator.isRunning()) {
                            this.releaseAnimator.cancel();
                            if (this.firstStretch) {
                                this.stretchStartWidth = this.trackHeight;
                                this.stretchStartHeight = this.thumbWidth;
                                this.firstStretch = false;
                            }
                        }
                    }
                    boolean stretching = this.stretching;
                    // Outside a stretch every move re-snapshots the current sizes, so a stretch
                    // begins from whatever sizes are showing.
                    if (!stretching) {
                        this.stretchStartWidth = this.trackHeight;
                        this.stretchStartHeight = this.thumbWidth;
                    }
                    if (stretching) {
                        if (this.stretchFromStart) {
                            stretchMode = 1;
                        }
                    } else {
                        stretchMode = -1;
                    }
                    // fraction is the damped stretch over its maximum, and 0 when no stretch is
                    // active; 30 px of 60 px gives 0.5.
                    int maxStretchDistance = getMaxStretchDistance();
                    if (maxStretchDistance != 0) {
                        fraction = (float) getStretchWidth() / maxStretchDistance;
                    }
                    // End stretch: the track and thumb grow toward thumbMaxWidth, and the thumb
                    // never ends thinner than the track. A start of 4, a maximum of 24 and a
                    // fraction of 0.5 give a track of 14.
                    if (stretchMode == 0) {
                        int height = (int) ((this.thumbMaxWidth - this.stretchStartWidth) * fraction + this.stretchStartWidth);
                        this.trackHeight = height;
                        this.thumbWidth = (int) (fraction * (this.thumbMaxWidth - this.stretchStartHeight) + this.stretchStartHeight);
                        if (this.thumbWidth <= height) {
                            this.thumbWidth = height;
                        }
                        setProgressLayerHeight(this.progressHeight);
                    } else if (stretchMode == 1) {
                        this.trackHeight = this.minProgressHeight;
                        int height = (int) ((this.maxStretchTarget - this.progressHeight) * fraction + this.progressHeight);
                        this.currentHeight = height;
                        if (this.stretchStartHeight > 0) {
                            this.thumbWidth = (int) (fraction * (this.thumbMaxWidth - this.stretchStartHeight) + this.stretchStartHeight);
                        }
                        setProgressLayerHeight(height);
                    } else {
                        // Not stretching: the track and thumb widths both become
                        // minProgressHeight.
                        this.trackHeight = this.minProgressHeight;
                        this.thumbWidth = this.trackHeight;
                        setProgressLayerHeight(this.progressHeight);
                    }
                    updateThumbDrawableSize(getWidth(), getHeight());
                }
            }
        }
    }

    /**
     * Without a thumb, the caller's rectangles pass through unchanged. Otherwise the thumb's
     * bounds are moved into view coordinates and grown, where smaller, to min(height,
     * maxThumbSize) on each axis. An odd extra pixel goes to the top or left: 27 px extra
     * vertically gives top −14 and bottom +13. The thumb's rectangle is listed first, then the
     * caller's.
     */
    public final void updateGestureExclusionRects() {
        if (this.thumb == null) {
            super.setSystemGestureExclusionRects(this.exclusionRects);
            return;
        }
        ArrayList arrayList = this.gestureRects;
        arrayList.clear();
        Rect rect = this.gestureBounds;
        this.thumb.copyBounds(rect);
        rect.offset(getPaddingStart() - this.thumbOffset, getPaddingTop());
        int iMin = Math.min(getHeight(), this.maxThumbSize);
        int iHeight = iMin - rect.height();
        if (iHeight > 0) {
            int i = ((iHeight + 1) / 2);
            rect.top -= i;
            rect.bottom += iHeight / 2;
        }
        int iWidth = iMin - rect.width();
        if (iWidth > 0) {
            int i2 = (iWidth + 1) / 2;
            rect.left -= i2;
            rect.right += iWidth / 2;
        }
        arrayList.add(rect);
        arrayList.addAll(this.exclusionRects);
        super.setSystemGestureExclusionRects(arrayList);
    }

    /**
     * Only a CircleThumbDrawable is resized: its radius becomes half of thumbWidth and its inner
     * radius comes from getThumbInnerRadius. Other thumbs keep their bounds.
     */
    public void updateThumbDrawableSize(int i, int i2) {
        if (this.thumb instanceof CircleThumbDrawable) {
            ((CircleThumbDrawable) this.thumb).setSizeAndStroke(this.thumbWidth / 2.0f, getThumbInnerRadius(), true);
        }
    }

    /**
     * Precedence runs from a colour set by setTickMarkColor, to a drawable from setTickMark, to
     * the given colours. Integer.MIN_VALUE as the first colour picks a resource colour by mode; as
     * the second it copies the first.
     */
    public final void updateTickMarkColor(int i, int i2) {
        if (this.hasCustomTickMark) {
            setTickMarkColorInternal(this.tickColor, this.tickAlpha);
            return;
        }
        if (this.tickMarkFlag && this.customTickMark != null) {
            setTickMarkInternal(this.customTickMark);
            return;
        }
        if (i == Integer.MIN_VALUE) {
            i = com.torviria.core.utils.WidgetUtils.F(this.resMapContext, SeekBarDrawables.enhancedMode ? 2131100292 : 2131100291);
        }
        updateTickMarkDrawable(i, i2 == Integer.MIN_VALUE ? i : i2);
    }

    /**
     * Vibrates only when the system property read by reflection through
     * android.os.SystemProperties.get returns "1", and the haptic_feedback_enabled setting is not
     * 0 (an absent setting counts as on). Any reflection failure leaves the value at "0", so there
     * is no vibration. The reflected getter is cached in a static field shared by all bars.
     * vibratorPro is cached per bar and found with getDeclaredMethod, so it must be declared on
     * the vibrator's runtime class itself.
     */
    public final void vibrateOnStretch() {
        if (!this.hapticEnabled) {
            return;
        }
        if (this.vibrator == null) {
            this.vibrator = getContext().getSystemService(Vibrator.class);
        }
        String str = "0";
        try {
            if (SeekBarDrawables.trimOffsetMethod == null) {
                SeekBarDrawables.trimOffsetMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            Method method = SeekBarDrawables.trimOffsetMethod;
            str = method == null ? "" : (String) method.invoke(null, "persist.vivo.support.lra", "0");
        } catch (Exception unused) {
        }
        boolean supportLra = "1".equals(str);
        if (this.vibrator != null && supportLra
                && Settings.System.getInt(getContext().getContentResolver(), "haptic_feedback_enabled", 1) != 0) {
            Class<?> cls = this.vibrator.getClass();
            try {
                if (this.vibratorProMethod == null) {
                    this.vibratorProMethod = cls.getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
                }
                if (this.vibratorProMethod != null) {
                    this.vibratorProMethod.invoke(this.vibrator, 113, -1, -1);
                }
            } catch (Exception unused) {
                com.torviria.core.utils.WidgetLogUtils.b("VBaseSeekbar_" + "vseekbar_7.0.0.10", "trigger vibrate error");
            }
        }
    }

    /**
     * Unless allowDispatchTouch is set, ACTION_DOWN (0) stops the parent from intercepting the
     * drag and ACTION_UP (1) allows it again; other actions leave that request as it is.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (!this.allowDispatchTouch) {
            int action = motionEvent.getAction();
            if (action != 0) {
                if (action == 1) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Forwarding the hotspot lets the thumb's ripple or state drawable follow the touch point.
     */
    @Override
    public final void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (this.thumb != null) {
            this.thumb.setHotspot(x, y);
        }
    }

    /**
     * The thumb and tick mark are invalidated only when setState reports a visual change.
     */
    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.thumb != null && this.thumb.isStateful() && this.thumb.setState(getDrawableState())) {
            invalidateDrawable(this.thumb);
        }
        if (this.tickMark != null && this.tickMark.isStateful() && this.tickMark.setState(getDrawableState())) {
            invalidateDrawable(this.tickMark);
        }
    }

    /**
     * Works only while stretching is possible: it records the height as currentHeight and applies
     * it to layer 0 of the progress LayerDrawable, caching that drawable on first use. A
     * non-layered progress drawable gets only the recorded height.
     */
    public final void setProgressLayerHeight(int i) {
        if (isStretchEnabled()) {
            this.currentHeight = i;
            if (this.cachedProgressLayer != null) {
                this.cachedProgressLayer.setLayerHeight(0, i);
                return;
            }
            Drawable progressDrawable = getProgressDrawable();
            if (progressDrawable instanceof LayerDrawable) {
                this.cachedProgressLayer = (LayerDrawable) progressDrawable;
                this.cachedProgressLayer.setLayerHeight(0, this.currentHeight);
            }
        }
    }

    /**
     * Caller progress drawables take the first branch. When disabled, their untouched copy is
     * shown. Integer.MIN_VALUE as the progress colour reloads a fresh copy from progressResId,
     * when one is set, to drop old tints. Otherwise a LayerDrawable with at least two layers is
     * tinted per layer id, and any other drawable gets the progress colour as a whole.
     */
    public final void setProgressColors(int i, int i2, int i3) {
        final int[] iArr = this.colorArray;
        iArr[0] = i;
        iArr[1] = i2;
        iArr[2] = i3;
        if (this.customProgressFlag) {
            Drawable drawable = this.customProgress;
            if (drawable != null) {
                Drawable mutableDrawable = this.customProgressMutable;
                if (mutableDrawable != null) {
                    if (!this.customProgressEnabled) {
                        setProgressDrawableInternal(mutableDrawable);
                        return;
                    }
                    if (i2 == Integer.MIN_VALUE) {
                        if (this.progressResId != 0) {
                            this.customProgressMutable = com.torviria.core.utils.WidgetUtils.O(this.resMapContext, this.progressResId);
                        }
                        setProgressDrawableInternal(this.customProgressMutable);
                        return;
                    }
                    if (iArr.length >= 3 && drawable instanceof LayerDrawable) {
                        LayerDrawable layerDrawable = (LayerDrawable) drawable;
                        if (Math.min(3, layerDrawable.getNumberOfLayers()) > 1) {
                            SeekBarDrawables.setDrawableColor(layerDrawable.findDrawableByLayerId(android.R.id.background), iArr[0]);
                            SeekBarDrawables.setDrawableColor(layerDrawable.findDrawableByLayerId(android.R.id.progress), iArr[1]);
                            SeekBarDrawables.setDrawableColor(layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress), iArr[2]);
                        } else {
                            SeekBarDrawables.setDrawableColor(this.customProgress, i2);
                        }
                    } else {
                        SeekBarDrawables.setDrawableColor(this.customProgress, i2);
                    }
                    setProgressDrawableInternal(this.customProgress);
                    return;
                }
            }
        }
        // The global theme's layered drawable is used as it is, ignoring the colours.
        if (this.applyGlobalTheme && this.layerProgress != null) {
            setProgressDrawableInternal(this.layerProgress);
            return;
        }
        // trackColor receives the progress colour and thumbColor the background colour;
        // setEnableBackgroundCorner reads both back.
        this.trackColor = i2;
        this.thumbColor = i;
        if (this.progressPaint != null) {
            this.progressPaint.setColor(i2);
            this.currentTrackColor = i2;
            refreshProgress();
        }
        if (this.backgroundPaint != null) {
            this.backgroundPaint.setColor(i);
        }
        if (SeekBarDrawables.enhancedMode) {
            // The secondary colour keeps the progress RGB at 30 % of its alpha: 0xFF3366FF gives
            // alpha 76 (0x4C), so 0x4C3366FF. The cast applies before the shift, and the shift
            // before the OR.
            int progressColor = i2 & 0xFFFFFF | (int) (Color.alpha(i2) * 0.3f) << 24;
            // A positive minHeightPx wins; otherwise FontCallbackAndHelpers.F() chooses between
            // two dimensions.
            int backgroundHeight = this.minHeightPx <= 0
                    ? this.resMapContext.getResources().getDimensionPixelSize(com.bumptech.glide.FontCallbackAndHelpers.F() ? 2131167161 : 2131167160)
                    : this.minHeightPx;
            this.progressLayer = SeekBarDrawables.createTrackDrawable(this.resMapContext, i, i2, progressColor, backgroundHeight, this.enableBackgroundCorner);
        } else {
            // The non-enhanced minelin style uses 46 % of the alpha instead. Other styles pass 0,
            // which leaves the progress layers without colour.
            int progressColor = isMinelinMode() ? i2 & 0xFFFFFF | (int) (Color.alpha(i2) * 0.46f) << 24 : 0;
            this.progressLayer = SeekBarDrawables.createTrackDrawable(this.resMapContext, i, !isMinelinMode() ? 0 : i2, progressColor, this.minHeightPx, this.enableBackgroundCorner);
        }
        setProgressDrawableInternal(this.progressLayer);
    }

    public final void applyThumbColor(int i) {
        updateThumbColors(i, Integer.MIN_VALUE);
    }

    public Drawable getCurrentDrawableCompat() {
        return getCurrentDrawable();
    }

    /**
     * Applies the same rule as getMaxStretchDistance. It caps each side in updateStretchOffset
     * and, with SeekBarDrawables.defaultThumbSize added, sets the damping scale in
     * calculateStretchDistance.
     */
    public int getCurrentMaxStretchDistance() {
        if (!this.stretching) {
            return 0;
        }
        if (this.maxStretchLeft == -1) {
            this.maxStretchLeft = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167164);
        }
        if (this.maxStretchRight == -1) {
            this.maxStretchRight = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167165);
        }
        if (this.stretchFromStart) {
            return this.hasStartStretch ? this.maxStretchLeft : this.maxStretchRight;
        }
        return this.hasEndStretch ? this.maxStretchLeft : this.maxStretchRight;
    }

    public int getCurrentTickLevel() {
        return 0;
    }

    public int getKeyProgressIncrement() {
        return 0;
    }

    public int getMaxHeightCompat() {
        return getMaxHeight();
    }

    public int getMaxWidthCompat() {
        return getMaxWidth();
    }

    public int getMinCompat() {
        return getMin();
    }

    public int getMinHeightCompat() {
        return getMinHeight();
    }

    public int getMinWidthCompat() {
        return getMinWidth();
    }

    /**
     * Reads the base class's progress directly, under the same lock as setMax and setMin.
     */
    public synchronized int getProgressInternal() {
        return super.getProgress();
    }

    public int getRealMin() {
        return this.realMin;
    }

    /**
     * Position of progress within [min, max] as a fraction: min 10, max 110 and progress 35 give
     * 0.25. It is 0 when the range is empty, and progress outside the range is not clamped.
     */
    public float getScale() {
        float progress = getProgress();
        int minCompat = getMinCompat();
        int max = getMax() - minCompat;
        if (max > 0) {
            return (progress - minCompat) / max;
        }
        return 0.0f;
    }

    public int getSetMinValue() {
        return this.setMinValue;
    }

    /**
     * Total extension of both sides; 0 whenever stretching is disabled, even if distances remain
     * from earlier.
     */
    public int getStretchWidth() {
        if (!isStretchEnabled()) {
            return 0;
        }
        return this.rightStretchDistance + this.leftStretchDistance;
    }

    public Drawable getThumb() {
        return this.thumb;
    }

    public float getThumbInnerRadius() {
        int dimensionPixel;
        float progressHeightScale;
        if (!isMinelinMode()) {
            if (this.innerRadiusLight == -1) {
                this.innerRadiusLight = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167156);
            }
            dimensionPixel = this.innerRadiusLight;
            // Outside minelin mode the scale grows as the thumb widens past thumbMaxSize, relative
            // to thumbDensityScale.
            progressHeightScale = (float) (this.thumbWidth - this.thumbMaxSize) / this.thumbDensityScale;
        } else {
            float progressHeightScale2 = (float) (this.thumbWidth - this.minProgressHeight) / (this.thumbMaxSize - this.minProgressHeight);
            if (this.innerRadiusDark == -1) {
                this.innerRadiusDark = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167172);
            }
            dimensionPixel = this.innerRadiusDark;
            // In minelin mode the scale runs from 1 at minProgressHeight down to 0 at thumbMaxSize,
            // and is never negative. The result is half the diameter interpolated between
            // thumbMinSize and the inner radius dimension.
            progressHeightScale = Math.max(1.0f - progressHeightScale2, 0.0f);
        }
        // Outside minelin mode, a thumb exactly thumbMaxSize wide gives scale 0 and a radius of
        // thumbMinSize / 2; a narrower thumb gives a negative scale, which that branch does not
        // clamp. In minelin mode, a thumb at minProgressHeight gives scale 1 and a radius of
        // innerRadiusDark / 2.
        return (progressHeightScale * (dimensionPixel - this.thumbMinSize) + this.thumbMinSize) / 2.0f;
    }

    public int getThumbOffset() {
        return this.thumbOffset;
    }

    public int getTickCount() {
        return 0;
    }

    public Drawable getTickMark() {
        return this.tickMark;
    }

    /**
     * RTL (direction 1) is detected from the view's own layout direction or from the resource
     * context's configuration; mirrorForRtl decides whether either counts.
     */
    @Override
    public final boolean isLayoutRtl() {
        if (getLayoutDirection() == 1 || (this.resMapContext != null && this.resMapContext.getResources().getConfiguration().getLayoutDirection() == 1)) {
            return this.mirrorForRtl;
        }
        return false;
    }

    /**
     * In colour mode the stored target and fallback replace the arguments. The second colour is
     * the fallback only in colour or drawable mode and only when one is given; otherwise it is a
     * resource colour.
     */
    public final void updateThumbColors(int i, int i2) {
        boolean hasCustomThumb = this.hasCustomThumb;
        if (hasCustomThumb) {
            i = this.thumbColorTarget;
            i2 = this.thumbColorFallback;
        }
        this.currentThumbValue = i;
        int colorValue = i2 == Integer.MIN_VALUE || !(hasCustomThumb || this.customThumbFlag) ? com.torviria.core.utils.WidgetUtils.F(this.resMapContext, 2131100301) : i2;
        StringBuilder builder = androidx.preference.LogJoiner.c(" changeThumbColor isApplyGlobalTheme :", " isOverSeas:", this.applyGlobalTheme);
        boolean enhancedMode = SeekBarDrawables.enhancedMode;
        com.torviria.core.utils.WidgetLogUtils.b("VBaseSeekbar_" + "vseekbar_7.0.0.10", builder.append(enhancedMode).append(" VSeekbarUtil.isOverseasVos6(mContext):").append(SeekBarDrawables.isFontScaleAbove(this.resMapContext, 5.0f)).append(" isCompatible:").append(this.compatible).toString());
        // Huge font without a caller drawable or theme thumb: an existing circle thumb is restyled
        // in place. Otherwise a circle thumb is built once and kept in innerThumbDrawable, with
        // thumbWidth forced to thumbMaxSize, then restyled and installed.
        if (SeekBarDrawables.isHugeFont(this.resMapContext) && !this.legacyTheme && (!this.customThumbFlag || this.customThumb == null)) {
            float dp2f = this.thumbWidth / 2.0f;
            if (this.thumb instanceof CircleThumbDrawable) {
                ((CircleThumbDrawable) this.thumb).setStyle(dp2f, getThumbInnerRadius(), i, colorValue);
                return;
            }
            if (this.innerThumbDrawable == null && SeekBarDrawables.isHugeFont(this.resMapContext) && !this.legacyTheme && (!this.customThumbFlag || this.customThumb == null) && this.innerThumbDrawable == null) {
                this.thumbHalfSize = this.thumbMinSize / 2;
                this.thumbWidth = this.thumbMaxSize;
                int size = this.thumbWidth;
                CircleThumbDrawable circleThumbDrawable = new CircleThumbDrawable();
                circleThumbDrawable.radius = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167181) / 2.0f;
                circleThumbDrawable.strokeWidth = com.torviria.core.utils.WidgetUtils.M(this.resMapContext, 2131167176) / 2.0f;
                circleThumbDrawable.strokeColor = com.torviria.core.utils.WidgetUtils.F(this.resMapContext, 2131100303);
                circleThumbDrawable.fillColor = com.torviria.core.utils.WidgetUtils.F(this.resMapContext, 2131100289);
                circleThumbDrawable.strokePaint = new Paint(1);
                circleThumbDrawable.strokePaint.setColor(circleThumbDrawable.strokeColor);
                circleThumbDrawable.strokePaint.setStyle(Paint.Style.STROKE);
                circleThumbDrawable.strokePaint.setStrokeWidth(circleThumbDrawable.radius - circleThumbDrawable.strokeWidth);
                circleThumbDrawable.fillPaint = new Paint(1);
                circleThumbDrawable.fillPaint.setStyle(Paint.Style.FILL);
                circleThumbDrawable.fillPaint.setColor(circleThumbDrawable.fillColor);
                this.innerThumbDrawable = circleThumbDrawable;
                circleThumbDrawable.setSizeAndStroke(size, this.thumbHalfSize, true);
            }
            CircleThumbDrawable circleThumbDrawable = this.innerThumbDrawable;
            if (circleThumbDrawable != null) {
                circleThumbDrawable.setStyle(dp2f, getThumbInnerRadius(), i, colorValue);
                setThumbInternal(this.innerThumbDrawable);
                return;
            }
        }

        // Caller drawables are reloaded from thumbResId when one is set, so each recolour starts
        // from a fresh drawable; next comes the theme's state list, then a generated SVG thumb.
        // Compatible enhanced mode without the font-scale condition generates no SVG, and the
        // current thumb stays.
        if (this.customThumbFlag && this.customThumb != null) {
            if (this.thumbResId != 0) {
                this.customThumbMutable = com.torviria.core.utils.WidgetUtils.O(this.resMapContext, this.thumbResId);
            }
            setThumbInternal(this.customThumbMutable);
        } else if (this.applyGlobalTheme && this.stateThumb != null) {
            setThumbInternal(this.stateThumb);
        } else {
            if (enhancedMode) {
                this.thumbDrawable = enhancedMode && !SeekBarDrawables.isFontScaleAbove(this.resMapContext, 5.0f) && this.compatible ? null : SeekBarDrawables.fillSvgColor(this.resMapContext, i, colorValue);
            } else {
                this.thumbDrawable = SeekBarDrawables.fillSvgColor(this.resMapContext, i, colorValue);
            }
            if (this.thumbDrawable == null) {
                return;
            }
            setThumbInternal(this.thumbDrawable);
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.thumb != null) {
            this.thumb.jumpToCurrentState();
        }
        if (this.tickMark != null) {
            this.tickMark.jumpToCurrentState();
        }
    }

    /**
     * Does nothing until a tick mark exists; then it is replaced with a generated shape of the
     * tick dimension's size, in the given colour or a resource default.
     */
    public void updateTickMarkDrawable(int i, int i2) {
        if (this.tickMark == null) {
            return;
        }
        int colorValue = i == Integer.MIN_VALUE ? com.torviria.core.utils.WidgetUtils.F(this.resMapContext, 2131100291) : i;
        this.tickMark = SeekBarDrawables.createShapeDrawable(getResources().getDimensionPixelSize(2131167160), getResources().getDimensionPixelSize(2131167160), colorValue, false);
        setTickMarkInternal(this.tickMark);
    }

    /**
     * A tap's release may be the bar's first touch, so the restore's interpolator and duration are
     * resolved here too (onToastHidden). A settle spring still running would keep writing
     * trackHeight and thumbWidth while the restore animates them, so it is cancelled first.
     */
    public final void prepareThumbRestore() {
        onToastHidden();
        DynamicAnimation dynamicAnimation = this.stretchSpring;
        if (dynamicAnimation != null && dynamicAnimation.isRunning()) {
            for (AnimationValue animationValue : (Collection<AnimationValue>) dynamicAnimation.animators.values()) {
                if (animationValue != null) {
                    animationValue.cancel();
                }
            }
            if (dynamicAnimation.rootAnimation != null) {
                dynamicAnimation.rootAnimation.cancel();
            }
        }
    }

    /**
     * Skipped while a caller thumb drawable is in use. The animator is created once, so its
     * interpolator and duration are those of restoreInterpolator and animDuration at that first
     * call. trackHeight and thumbWidth are snapshotted into startThumbWidth and startThumbHeight
     * for the listener to animate from.
     */
    public final void startRestoreAnimation() {
        if (this.customThumbFlag) {
            return;
        }
        prepareThumbRestore();
        if (this.releaseAnimator != null && this.releaseAnimator.isRunning()) {
            this.releaseAnimator.cancel();
        }
        if (this.restoreAnimator == null) {
            this.restoreAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.restoreAnimator.setInterpolator(this.restoreInterpolator);
            this.restoreAnimator.setDuration(this.animDuration);
        }
        this.startThumbWidth = this.trackHeight;
        this.startThumbHeight = this.thumbWidth;
        this.restoreAnimator.start();
        // The animator is reused, so the previous restore's listener is cleared before adding.
        this.restoreAnimator.removeAllUpdateListeners();
        this.restoreAnimator.addUpdateListener(new SwitchingAnimatorListener(13, this));
    }

    /**
     * There are two paths. The masked path, when layers are in use and not in legacy mode, clips
     * the already drawn progress to a rounded bar; it needs minHeightPx above 0 and a trackHeight
     * above it. The direct path paints the background bar, and in minelin mode the progress bar,
     * with Canvas calls.
     */
    public final void drawProgressBackground(Canvas canvas) {
        Paint paint = this.progressPaint;
        if (paint == null) {
            return;
        }
        boolean roundedCorners = this.roundedCorners;
        if (!isLegacyMode() && shouldUseLayer()) {
            // The mask covers the content width, plus half the thumb (or thumbOffset when
            // stretching is disabled), plus the stretch: 400 + 12 + 20 gives 432 px.
            int width = (getWidth() - getPaddingLeft()) - getPaddingRight() + (isStretchEnabled() ? this.thumbWidth / 2 : this.thumbOffset);
            int stretchWidth = getStretchWidth() + width;
            int minHeight = this.minHeightPx;
            if (minHeight > 0) {
                int trackHeight = this.trackHeight;
                if (trackHeight > minHeight && stretchWidth > 0) {
                    // The bitmap is rebuilt at the current size on each such draw, and the
                    // previous one is recycled first.
                    if (this.stretchBitmap != null) {
                        this.stretchBitmap.recycle();
                    }
                    this.stretchBitmap = Bitmap.createBitmap(this.resMapContext.getResources().getDisplayMetrics(), stretchWidth, trackHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(this.stretchBitmap);
                    com.bumptech.glide.FontCallbackAndHelpers.V(canvas2);
                    canvas2.drawRoundRect(0.0f, 0.0f, stretchWidth, trackHeight, roundedCorners ? trackHeight / 2 : 0.0f, roundedCorners ? trackHeight / 2 : 0.0f, paint);
                    if (this.stretchBitmap != null) {
                        int top = (getHeight() - this.trackHeight) / 2;
                        if (getCurrentDrawableCompat() != null) {
                            top = getCurrentDrawableCompat().getBounds().top;
                        }
                        // Sets ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG (1 | 2) on everything drawn
                        // through this canvas from here on.
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                        paint.reset();
                        paint.setAntiAlias(true);
                        // DST_IN keeps existing pixels only where the mask is opaque, so the
                        // progress drawable takes the bar's rounded shape; the paint is reset
                        // first so nothing from the fill carries over.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        // Under RTL the mask moves left by half the thumb plus the stretch, so it
                        // covers the mirrored extension.
                        if (isLayoutRtl() && this.mirrorForRtl) {
                            int shift;
                            if (isStretchEnabled()) {
                                int currentStretch = getStretchWidth();
                                shift = this.thumbWidth / 2 + currentStretch;
                            } else {
                                shift = this.thumbOffset;
                            }
                            canvas.drawBitmap(this.stretchBitmap, getPaddingStart() - shift, top, paint);
                        } else {
                            canvas.drawBitmap(this.stretchBitmap, getPaddingLeft(), top, paint);
                        }
                        paint.setXfermode(null);
                        return;
                    }
                }
            }
        } else {
            // Background bar: the content width widened by the left and right stretch distances,
            // centred vertically at currentHeight, with ends rounded by half its height when
            // background corners are on.
            int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
            int save = canvas.save();
            float backgroundRadius = this.enableBackgroundCorner ? this.currentHeight / 2.0f : 0.0f;
            int top = (getHeight() - this.currentHeight) / 2;
            canvas.translate(getPaddingStart(), top);
            canvas.drawRoundRect(-this.leftStretchDistance, 0.0f, this.rightStretchDistance + width, this.currentHeight, backgroundRadius, backgroundRadius, this.backgroundPaint);
            canvas.restoreToCount(save);
            if (isMinelinMode()) {
                int save2 = canvas.save();
                int trackHeight = this.trackHeight;
                // Corner radius: at rest, with the track not above minHeightPx and no stretch, it
                // follows enableBackgroundCorner; otherwise it follows roundedCorners.
                float dp2f = (trackHeight <= this.minHeightPx && !this.stretching ? this.enableBackgroundCorner : roundedCorners) ? trackHeight / 2.0f : 0.0f;
                canvas.translate(getPaddingStart(), (getHeight() - this.trackHeight) / 2.0f);
                float trackWidth = width;
                // Progress end in pixels from the start padding: width 400, scale 0.5 and no right
                // stretch give 200.
                float scale = getScale() * trackWidth + this.rightStretchDistance;
                // With progress centred in the thumb, nothing is drawn until the end passes half
                // the thumb width. Otherwise the end is kept at least a quarter thumb from either
                // edge.
                if (!this.progressInThumbCenter || scale > this.thumbWidth / 2.0f) {
                    this.clipPath.reset();
                    float end = !this.progressInThumbCenter ? Math.min(Math.max(scale, this.thumbWidth / 4.0f), trackWidth - this.thumbWidth / 4.0f) : scale;
                    this.clipRect.set(-this.leftStretchDistance, 0.0f, end, this.trackHeight);
                    if (this.cornerMode == 0) {
                        canvas.drawRoundRect(this.clipRect, dp2f, dp2f, paint);
                    } else {
                        float[] fArr = this.cornerRadii;
                        fArr[1] = dp2f;
                        fArr[0] = dp2f;
                        fArr[3] = 0.0f;
                        fArr[2] = 0.0f;
                        fArr[5] = 0.0f;
                        fArr[4] = 0.0f;
                        fArr[7] = dp2f;
                        fArr[6] = dp2f;
                        this.clipPath.addRoundRect(this.clipRect, fArr, Path.Direction.CW);
                        canvas.drawPath(this.clipPath, paint);
                    }
                }
                canvas.restoreToCount(save2);
            }
        }
    }

    /**
     * A circle thumb is translated to the start padding minus half its width plus thumbShift, and
     * centred vertically on thumbWidth. Other thumbs are offset by thumbOffset and the top
     * padding. A zero thumbWidth falls back to half the intrinsic width. Without
     * progressInThumbCenter both offsets are zero, and thumbOffset is reset as a side effect.
     */
    public final void drawThumb(Canvas canvas) {
        if (this.thumb != null) {
            int iSave = canvas.save();
            float width = this.thumbWidth / 2.0f;
            float f2 = width == 0.0f ? this.thumb.getIntrinsicWidth() / 2 : width;
            if (!this.progressInThumbCenter) {
                this.thumbOffset = 0;
                f2 = 0.0f;
            }
            if (this.thumb instanceof CircleThumbDrawable) {
                canvas.translate((getPaddingStart() - f2) + this.thumbShift, (getHeight() - this.thumbWidth) / 2.0f);
            } else {
                canvas.translate(getPaddingStart() - this.thumbOffset, getPaddingTop());
            }
            this.thumb.draw(canvas);
            canvas.restoreToCount(iSave);
        }
    }

    /**
     * Turns a raw finger distance into a damped stretch, and returns 0 when stretching is
     * disabled. Let M be the current maximum plus SeekBarDrawables.defaultThumbSize, and r the
     * rate from MessageBuilder.interpolate. The result is (1 − 100^(−i·r / M))·M, capped by
     * getMaxStretchDistance. Negative distances give 0.
     */
    public final int calculateStretchDistance(int i) {
        if (!isStretchEnabled()) {
            return 0;
        }
        // Example: M 100, r 0.08 and i 500 give 100^−0.4 ≈ 0.158, so about 84 px before the cap.
        int maxStretchDistance = getCurrentMaxStretchDistance() + SeekBarDrawables.defaultThumbSize;
        float stretchWidth = getStretchWidth();
        float maxDistance = maxStretchDistance;
        float rateEnd = this.stretchRateEnd;
        // damped stretch: approaches the maximum distance exponentially
        return Math.min((int) ((1.0d - Math.pow(100.0d, -Math.max(0.0f, i * MessageBuilder.interpolate(this.stretchRateStart, rateEnd, stretchWidth / maxDistance, rateEnd)) / maxDistance)) * maxStretchDistance), getMaxStretchDistance());
    }

    /**
     * Reads both track heights once attached and resets trackHeight to the thinner one before
     * resizing the thumb.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.resMapContext == null) {
            return;
        }
        this.maxHeightPx = this.resMapContext.getResources().getDimensionPixelSize(2131167345);
        this.minHeightPx = this.resMapContext.getResources().getDimensionPixelSize(2131167346);
        this.trackHeight = this.minHeightPx;
        updateThumbDrawableSize(getWidth(), getHeight());
    }

    /**
     * Recolouring replaces the progress drawable, so the cached layer is dropped first and
     * setProgressLayerHeight will cache the new one.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.cachedProgressLayer = null;
        if (this.followSystemColor) {
            applySystemColor();
        } else {
            applyDefaultColors();
        }
        updateThumbDrawableSize(getWidth(), getHeight());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.anchorView != null) {
            this.anchorView.setOutlineProvider(null);
        }
    }

    /**
     * Pre-builds a mask bitmap as wide as the content, three quarters of the way from minHeightPx
     * to maxHeightPx in height, with integer division: min 4 and max 12 give 10. It is built only
     * when the width and trackHeight are positive.
     */
    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        updateThumbDrawableSize(i, i2);
        int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        if (width > 0 && this.trackHeight > 0) {
            int i5 = (((this.minHeightPx + this.maxHeightPx) / 2) + this.maxHeightPx) / 2;
            if (i5 > 0) {
                Bitmap bitmapCreateBitmap = null;
                if (this.progressPaint != null) {
                    bitmapCreateBitmap = Bitmap.createBitmap(this.resMapContext.getResources().getDisplayMetrics(), width, i5, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmapCreateBitmap);
                    com.bumptech.glide.FontCallbackAndHelpers.V(canvas);
                    canvas.drawRoundRect(0.0f, 0.0f, width, i5, this.roundedCorners ? i5 / 2 : 0.0f, this.roundedCorners ? i5 / 2 : 0.0f, this.progressPaint);
                }
                this.stretchBitmap = bitmapCreateBitmap;
            }
        }
    }

    /**
     * Recolours only when the view whose visibility changed is visible and the new value is
     * VISIBLE (0).
     */
    @Override
    public void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        if (view.getVisibility() == 0 && i == 0) {
            if (this.followSystemColor) {
                applySystemColor();
            } else {
                applyDefaultColors();
            }
            updateThumbDrawableSize(getWidth(), getHeight());
        }
    }

    /**
     * Left unchanged while progressAnimator runs. atBoundary holds only when progress equals min
     * or max exactly.
     */
    public final void updateTouchBounds() {
        if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
            return;
        }
        this.minTouchX = getLocationOnScreen()[0] + getPaddingStart();
        this.maxTouchX = (getLocationOnScreen()[0] + getWidth()) - getPaddingEnd();
        this.atBoundary = getProgress() == getMinCompat() || getProgress() == getMax();
    }

    /**
     * Uses atBoundary once per arming. At or beyond an end, the current raw x becomes the stretch
     * origin; inside the range, 0 tells onStretchTouch to measure from the touch bounds.
     */
    public final void updateStretchBase(MotionEvent motionEvent) {
        if (!this.atBoundary) {
            return;
        }
        this.atBoundary = false;
        if (getProgress() <= getMinCompat() || getProgress() >= getMax()) {
            this.downRawX = motionEvent.getRawX();
        } else {
            this.downRawX = 0.0f;
        }
    }

    /**
     * Stretching needs the isHugeFont check, allowStretch, minelin style and progress centred in
     * the thumb. It also needs no caller thumb drawable, no theme thumb and no caller progress
     * drawable.
     */
    public final boolean isStretchEnabled() {
        return SeekBarDrawables.isHugeFont(this.resMapContext) && this.allowStretch && this.minelinStyle && this.progressInThumbCenter && !this.customThumbFlag && !this.legacyTheme && !this.customProgressFlag;
    }

    public void setAllowDispatchTouchEvent(boolean z2) {
        androidx.preference.LogJoiner.m("setAllowDispatchTouchEvent allow:", "VBaseSeekbar_vseekbar_7.0.0.10", z2);
        this.allowDispatchTouch = z2;
    }

    public void setAllowRefreshColorWhenAttach(boolean z2) {
    }

    /**
     * Takes effect at the next isStretchEnabled check; an active stretch is not reset here.
     */
    public void setAllowStretch(boolean z2) {
        if (this.allowStretch == z2) {
            return;
        }
        this.allowStretch = z2;
    }

    public void setAnimDistance(int i) {
    }

    public void setBroadcastComponentName(String str) {
        this.broadcastComponentName = str;
    }

    public void setCalculateMode(int mode) {
    }

    /**
     * Stores the flag and re-applies system colours.
     */
    public void setCompatible(boolean compatible) {
        this.compatible = compatible;
        applySystemColor();
    }

    public void setContinuous(boolean z2) {
        applySystemColor();
    }

    public void setCurrentTickLevel(int i) {
    }

    public void setCustomAnchor(ViewGroup customAnchor) {
        setCustomAnchorInternal(customAnchor);
    }

    public void setCustomLogicListener(CustomLogicListener customLogicListener) {
    }

    /**
     * Acts only on a change. Compatible enhanced mode on a merged ROM version below 7 only stores
     * the flag, as does a bar with no generated progressLayer yet. Otherwise the track is rebuilt
     * from the stored colours, with resource colours for any left at Integer.MIN_VALUE.
     */
    public void setEnableBackgroundCorner(boolean enableBackgroundCorner) {
        if (this.enableBackgroundCorner != enableBackgroundCorner) {
            this.enableBackgroundCorner = enableBackgroundCorner;
            if (SeekBarDrawables.enhancedMode && ClientUtils.getMergedRomVersion(this.resMapContext) < 7.0f && this.compatible) {
                return;
            }
            if (this.progressLayer == null) {
                return;
            }
            int color = this.thumbColor == Integer.MIN_VALUE ? this.resMapContext.getResources().getColor(2131100284) : this.thumbColor;
            int color2 = this.trackColor == Integer.MIN_VALUE ? this.resMapContext.getResources().getColor(2131100309) : this.trackColor;
            int color3 = this.defaultTrackColor == Integer.MIN_VALUE ? this.resMapContext.getResources().getColor(2131100297) : this.defaultTrackColor;
            this.progressLayer = SeekBarDrawables.createTrackDrawable(this.resMapContext, color, color2, color3, this.minHeightPx, this.enableBackgroundCorner);
            setProgressDrawableInternal(this.progressLayer);
        }
    }

    public void setEnableHighlightProgress(boolean z2) {
    }

    public void setEnableStick(boolean z2) {
    }

    /**
     * Disabled bars dim to 30 % alpha unless useDisableAlpha is off. With pendingEnable set, a
     * task carrying the new state runs 100 ms later.
     */
    @Override
    public void setEnabled(boolean z2) {
        if (!z2 && this.useDisableAlpha) {
            setAlpha(0.3f);
        } else {
            setAlpha(1.0f);
        }
        super.setEnabled(z2);
        if (this.pendingEnable) {
            postDelayed(new RunnableTask(this, z2, 3), 100L);
        }
    }

    /**
     * Null is ignored. updateStretchOffset translates this view, and it makes the end side use
     * maxStretchLeft and bounds isTouchInRange.
     */
    public void setEndStretchView(View view) {
        if (view == null) {
            return;
        }
        this.endStretchView = view;
        this.hasEndStretch = true;
    }

    /**
     * When following, the radius is SystemStyleConfig.i read after SystemStyleConfig.e, with -1
     * counting as 1, except in enhanced mode on a merged ROM version below 7. When not following
     * it is 1. setToastRadius runs only when the value changes.
     */
    public void setFollowRadius(boolean z2) {
        if (z2 && (!SeekBarDrawables.enhancedMode || !(ClientUtils.getMergedRomVersion(this.resMapContext) < 7.0f))) {
            com.torviria.core.utils.SystemStyleConfig.e();
            int i = com.torviria.core.utils.SystemStyleConfig.i == -1 ? 1 : com.torviria.core.utils.SystemStyleConfig.i;
            if (this.toastRadius == i) {
                return;
            }
            this.toastRadius = i;
            setToastRadius(i);
            return;
        } else if (this.toastRadius == 1) {
            return;
        } else {
            this.toastRadius = 1;
            setToastRadius(1);
        }
    }

    /**
     * Re-applies colours only on a change.
     */
    public void setFollowSystemColor(boolean z2) {
        androidx.preference.LogJoiner.m("setFollowSystemColor enable:", "VBaseSeekbar_vseekbar_7.0.0.10", z2);
        if (this.followSystemColor == z2) {
            return;
        }
        this.followSystemColor = z2;
        applySystemColor();
    }

    public void setFollowSystemTalkback(boolean z2) {
    }

    public void setForceSeekbarChangeCallback(boolean z2) {
        this.forceCallback = z2;
    }

    public void setKeyProgressIncrement(int i) {
    }

    /**
     * setMinValue is added here, so setMin with a negative value must come first: setMin(−20) then
     * setMax(80) stores a range from 0 to 100.
     */
    @Override
    public synchronized void setMax(int i) {
        super.setMax(i + this.setMinValue);
        updateThumbDrawableSize(getWidth(), getHeight());
    }

    /**
     * While stretching is possible, the same value also becomes minProgressHeight.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeightPx = maxHeight;
        if (isStretchEnabled()) {
            this.minProgressHeight = maxHeight;
        }
    }

    /**
     * A negative minimum is shifted to 0 and its magnitude kept in setMinValue; a positive minimum
     * also becomes the secondary progress.
     */
    @Override
    public synchronized void setMin(int min) {
        if (min < 0) {
            this.setMinValue = Math.abs(min);
            min = 0;
        } else {
            this.setMinValue = 0;
        }
        super.setMin(min);
        if (min > 0) {
            setSecondaryProgress(min);
        }
        updateThumbDrawableSize(getWidth(), getHeight());
    }

    /**
     * Also resets trackHeight, and while stretching is possible the resting background height as
     * well.
     */
    @Override
    public void setMinHeight(int minHeight) {
        this.minHeightPx = minHeight;
        this.trackHeight = minHeight;
        if (isStretchEnabled()) {
            this.progressHeight = minHeight;
            this.currentHeight = minHeight;
        }
    }

    public void setMinSlidingValue(int i) {
    }

    public void setMirrorForRtl(boolean z2) {
        this.mirrorForRtl = z2;
        updateThumbDrawableSize(getWidth(), getHeight());
    }

    public void setNeedMinSlidingValue(boolean z2) {
    }

    public void setNeedRadius(boolean z2) {
        setEnableBackgroundCorner(this.enableBackgroundCorner);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    public void setProgressChangeImmediately(boolean z2) {
    }

    /**
     * Null is ignored. The drawable enters custom mode with a mutated copy, which makes
     * shouldUseLayer true, so the layer type is updated before the drawable is set and system
     * colours are applied.
     */
    @Override
    public void setProgressDrawable(Drawable progressDrawable) {
        if (progressDrawable != null) {
            this.customProgressEnabled = true;
            this.customProgressFlag = true;
            this.customProgressMutable = progressDrawable.getConstantState().newDrawable().mutate();
            this.customProgress = progressDrawable;
            updateLayerType();
            setProgressDrawableInternal(progressDrawable);
            if (this.customProgressEnabled) {
                applySystemColor();
            }
        }
    }

    /**
     * Sets the drawable on the base class without entering custom-progress mode; the colour code
     * uses it for generated and theme drawables.
     */
    public void setProgressDrawableInternal(Drawable drawable) {
        super.setProgressDrawable(drawable);
    }

    /**
     * The id is kept so setProgressColors can reload a fresh drawable when asked to drop tints.
     */
    public void setProgressDrawableResId(int progressDrawableId) {
        if (this.resMapContext == null) {
            return;
        }
        this.progressResId = progressDrawableId;
        setProgressDrawable(com.torviria.core.utils.WidgetUtils.O(this.resMapContext, progressDrawableId));
    }

    /**
     * Turning centring off also zeroes thumbOffset; otherwise setThumbInternal recomputes it on
     * the next thumb change.
     */
    public void setProgressInThumbCenter(boolean progressInThumbCenter) {
        if (progressInThumbCenter != this.progressInThumbCenter) {
            this.progressInThumbCenter = progressInThumbCenter;
            if (!progressInThumbCenter) {
                this.thumbOffset = 0;
            }
        }
    }

    public void setSeekBarTalkCallback(TalkbackCallback talkbackCallback) {
    }

    public void setShowTickMark(boolean showTickMark) {
    }

    /**
     * Null is ignored. updateStretchOffset translates this view, and it makes the start side use
     * maxStretchLeft and bounds isTouchInRange.
     */
    public void setStartStretchView(View view) {
        if (view == null) {
            return;
        }
        this.startStretchView = view;
        this.hasStartStretch = true;
    }

    public void setStretchRate(float f2) {
    }

    /**
     * The list is kept so each later update can rebuild the combined rectangles with the thumb's
     * first.
     */
    @Override
    public void setSystemGestureExclusionRects(List<Rect> list) {
        this.exclusionRects = list;
        updateGestureExclusionRects();
    }

    public void setTalkbackCallback(TalkbackCallback talkbackCallback) {
    }

    public void setThumb(Drawable drawable) {
        setThumbDrawableInternal(drawable);
    }

    public void setThumbColor(int color) {
        setThumbColorInternal(color);
    }

    /**
     * The old thumb loses its callback only when a different drawable replaces it, and a
     * replacement of another intrinsic size requests a layout. thumbOffset is half the intrinsic
     * width when progress is centred in the thumb. Size and drawable state are synced only on a
     * replacement, not for the first thumb or the same one set again.
     */
    public void setThumbInternal(Drawable drawable) {
        boolean z2;
        if (this.thumb == null || drawable == this.thumb) {
            z2 = false;
        } else {
            this.thumb.setCallback(null);
            z2 = true;
        }
        if (drawable != null) {
            drawable.setCallback(this);
            if (canResolveLayoutDirection()) {
                drawable.setLayoutDirection(getLayoutDirection());
            }
            if (z2) {
                if (drawable.getIntrinsicWidth() != this.thumb.getIntrinsicWidth() || drawable.getIntrinsicHeight() != this.thumb.getIntrinsicHeight()) {
                    requestLayout();
                }
            }
        }
        this.thumb = drawable;
        if (this.progressInThumbCenter && drawable != null) {
            this.thumbOffset = drawable.getIntrinsicWidth() / 2;
        } else {
            this.thumbOffset = 0;
        }
        invalidate();
        if (z2) {
            updateThumbDrawableSize(getWidth(), getHeight());
            if (drawable != null && drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
    }

    public void setThumbOffset(int i) {
        this.thumbOffset = i;
        invalidate();
    }

    /**
     * The id is kept so updateThumbColors can reload a fresh drawable on each recolour.
     */
    public void setThumbResId(int i) {
        if (this.resMapContext == null) {
            return;
        }
        this.thumbResId = i;
        setThumbDrawableInternal(com.torviria.core.utils.WidgetUtils.O(this.resMapContext, i));
    }

    public void setTickContentDes(List list) {
    }

    public void setTickCount(int i) {
    }

    /**
     * Null is ignored. Leaves colour mode for tick marks, and updateTickMarkColor will reapply
     * this drawable.
     */
    public void setTickMark(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        this.hasCustomTickMark = false;
        this.customTickMark = drawable;
        this.tickMarkFlag = true;
        setTickMarkInternal(drawable);
    }

    /**
     * An alpha of -1 lets setTickMarkColorInternal swap in its generated drawable.
     */
    public void setTickMarkColor(int i) {
        setTickMarkColorInternal(i, -1);
    }

    /**
     * Moves the view's callback from the old tick mark to the new one and syncs its layout
     * direction and state.
     */
    public void setTickMarkInternal(Drawable drawable) {
        if (this.tickMark != null) {
            this.tickMark.setCallback(null);
        }
        this.tickMark = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            drawable.setLayoutDirection(getLayoutDirection());
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    public void setTickProgress(int[] iArr) {
    }

    public void setToastColor(int i) {
    }

    public void setToastLeftOverSeekbar(int i) {
    }

    public void setToastLeftPadding(int i) {
        this.toastLeftPadding = i;
    }

    public void setToastListener(ToastListener toastListener) {
    }

    public void setToastMinWidth(int i) {
    }

    public void setToastMinWidthFormString(String str) {
    }

    public void setToastRadius(int i) {
    }

    public void setToastRightOverSeekbar(int i) {
    }

    public void setToastRightPadding(int i) {
        this.toastRightPadding = i;
    }

    public void setToastTextColor(int i) {
    }

    public void setTouchable(boolean touchable) {
        com.torviria.core.utils.WidgetLogUtils.a("VBaseSeekbar_vseekbar_7.0.0.10 setTouchable touchable:" + touchable);
        this.touchable = touchable;
    }

    public void setUseAllCallbackForAccessibility(boolean useAllCallbackForAccessibility) {
        androidx.preference.LogJoiner.m(" setUseAllCallbackForAccessibility:", "VBaseSeekbar_vseekbar_7.0.0.10", useAllCallbackForAccessibility);
        this.useAllCallbackForAccessibility = useAllCallbackForAccessibility;
    }

    public void setUseDisableAlpha(boolean useDisableAlpha) {
        this.useDisableAlpha = useDisableAlpha;
    }

    public void setMinelinStyle(boolean minelinStyle) {
        if (this.minelinStyle == minelinStyle) {
            return;
        }
        this.minelinStyle = minelinStyle;
    }

    /**
     * The accepted band extends half a thumb beyond the paddings: start padding 20 and thumb 24
     * allow x of at least 8. Only a side with a stretch view is limited, so with none every x is
     * accepted.
     */
    public final boolean isTouchInRange(MotionEvent motionEvent) {
        int i = this.thumbWidth / 2;
        int paddingStart = getPaddingStart() - i;
        int width = (getWidth() - getPaddingEnd()) + i;
        if (!this.hasStartStretch || !this.hasEndStretch) {
            if (this.hasStartStretch) {
                return motionEvent.getX() >= ((float) paddingStart);
            }
            if (this.hasEndStretch) {
                return motionEvent.getX() <= ((float) width);
            }
            return true;
        }
        return motionEvent.getX() >= ((float) paddingStart) && motionEvent.getX() <= ((float) width);
    }

    /**
     * True when the font-scale condition holds or compatible mode is off.
     */
    public final boolean isNotCompatible() {
        return SeekBarDrawables.isFontScaleAbove(this.resMapContext, 5.0f) || !this.compatible;
    }

    public final boolean hasCustomAnchor() {
        return this.popupContainer != null || this.customAnchor != null;
    }

    /**
     * True for the layered path: enhanced non-compatible mode without the font-scale condition, a
     * theme thumb, a non-minelin style or a caller progress drawable.
     */
    public final boolean shouldUseLayer() {
        return (SeekBarDrawables.enhancedMode && !SeekBarDrawables.isFontScaleAbove(this.resMapContext, 5.0f) && !this.compatible) || this.legacyTheme || !this.minelinStyle || (this.customProgressFlag && this.customProgress != null);
    }

    /**
     * Event type 2048 is TYPE_WINDOW_CONTENT_CHANGED and change type 64 is
     * CONTENT_CHANGE_TYPE_STATE_DESCRIPTION; the event is sent only when accessibility is on and
     * the bar is determinate.
     */
    public final void sendAccessibilityUpdate() {
        AccessibilityManager accessibilityManager = AccessibilityManager.getInstance(this.resMapContext);
        if (accessibilityManager.isEnabled() && !isIndeterminate()) {
            AccessibilityEvent accessibilityEventObtain = AccessibilityEvent.obtain();
            accessibilityEventObtain.setAction(Integer.MAX_VALUE);
            accessibilityEventObtain.setEventType(2048);
            accessibilityEventObtain.setContentChangeTypes(64);
            sendAccessibilityEventUnchecked(accessibilityEventObtain);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarListener onSeekBarListener) {
    }

    /**
     * Takes a platform listener; this bar is no platform SeekBar, so the listener is told with a
     * null bar.
     */
    public void setOnSeekBarChangeListener(final android.widget.SeekBar.OnSeekBarChangeListener listener) {
        this.seekBarChangeListener = listener == null ? null : new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                listener.onProgressChanged(null, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch() {
                listener.onStartTrackingTouch(null);
            }

            @Override
            public void onStopTrackingTouch() {
                listener.onStopTrackingTouch(null);
            }
        };
    }

    public void setToastListener(ToastStateListener toastStateListener) {
    }

    public void setToastListener(ToastCallback toastCallback) {
    }

    public void setOnSeekBarChangeListener(OnSeekBarListenerCompat onSeekBarListenerCompat) {
    }

    @Override
    public void setToastListener(ToastAction toastAction) {
    }

    public abstract void updateProgressState(int progress, boolean fromUser, boolean updateThumb);

    /**
     * Called after colour or thumb changes, by setProgressColors and setThumbColorInternal, to
     * redraw progress.
     */
    public abstract void refreshProgress();

    /**
     * Runs from the constructor, before subclass field initialisers, and may set stateThumb, which
     * decides legacyTheme.
     */
    public abstract void initThumbDrawables();

    /**
     * Selects minelin behaviour in the layer type, default colours, inner thumb radius and the
     * direct drawing path.
     */
    public abstract boolean isMinelinMode();

    /**
     * Legacy mode forces no layer and the direct drawing path.
     */
    public abstract boolean isLegacyMode();
}
