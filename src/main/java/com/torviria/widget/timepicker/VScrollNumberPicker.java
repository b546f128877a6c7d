package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.SeekBar;

import androidx.preference.LogJoiner;

import app.grid3.BreakPoint;
import app.grid3.BreakPointListener;
import app.grid3.GridOp;
import app.grid3.GridPair;
import colorcallback.PickerColorCallback;
import app.skill.CyroTiaProvider;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.ColorUtils;
import com.torviria.core.utils.FontUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.TouchUtils;
import com.torviria.core.utils.ViewUtils;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import app.analytics.DeviceHelper;
import util.DeviceIdProvider;
import estimate.FlingEstimator;
import spring.estimate.SpringEstimator;
import app.handler.ClickListenerHelper;
import app.grid.CompactGridDefaults;
import app.grid.GridContainer;
import app.grid.GridIndentDelegate;
import app.grid.LargeGridDefaults;
import app.grid.MediumGridDefaults;
import logformat.LogStrings;
import app.overscroll.ReboundOverScroller2;
import app.overscroll.SpringPresets;
import app.grid2.GridRule;
import app.grid2.GridRuleDelegate;
import alert.TaggedHolder;
import spring.SpringConfig2;
import spring.SpringSimulation;
import sybenix.log.SybeNixLog;
import strings.CommonUtils;
import app.trace.V5CoreHelper;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import com.vivo.ai.skillkit.client.SystemInfo;

public class VScrollNumberPicker extends View implements Runnable, GridRuleDelegate, BreakPointListener {
    /**
     * Static and shared by every picker in the process, so setDebug on one instance switches
     * logging for all of them; debugLog checks it on each call.
     */
    public static boolean debugEnabled = LogUtils2.debugEnabled;
    /**
     * True only when the system property reads exactly "1"; the lookup falls back to "0" when the
     * property is unset, which makes this false.
     */
    public static final boolean lraSupported = CommonUtils.equalsNullable("1", V5CoreHelper.getSystemProperty("persist.vivo.support.lra", "0"));
    public Vibrator vibrator;
    // Item width
    public int itemWidth;
    // Text height
    public int textMaxHeight;
    /**
     * Receives (last, current) from notifySelectChanged, in that order, only when the two texts
     * differ.
     */
    public OnSelectChangedListener selectChangedListener;
    public AccessibilityManager accessibilityManager;
    /**
     * Text of the item at boundaryIndex. While the wheel moves upward, onDraw calls
     * indexBoundaryListener.syncTimePicker once when this text reaches the center row.
     */
    public String boundaryText;
    /**
     * Reference width last handed to filterBreakPoint2 from onMeasure; each measure pass compares
     * against it so the grid rule is filtered again only when the width actually changes.
     */
    public int appliedReferenceWidth;
    /**
     * Text of the item just before boundaryIndex, wrapping to the last item when boundaryIndex is
     * 0; used for the downward boundary sync in onDraw.
     */
    public String boundaryPrevText;
    /**
     * Baseline sizes captured on the first breakpoint change, with zero meaning not captured yet;
     * every later scaling in onBreakPointChange starts from these rather than from the current,
     * already-scaled size.
     */
    public int defReferenceTextSize;
    public int defReferenceUnitTextSize;
    public int defReferenceStringTextSize;
    /**
     * The op.type of the last breakpoint op handled; a repeated op with the same value is ignored
     * by onBreakPointChange.
     */
    public int curReferenceWidth;
    public int unitTextWidth;
    /**
     * Last screen size in dp seen by onConfigurationChanged. Both start at 0, so the first
     * configuration with a non-zero size counts as a change and resets scrolling.
     */
    public int screenWidthDp;
    public int screenHeightDp;
    public int touchSlop;
    public int scrollState;
    public int lastScrollState;
    /**
     * Horizontal pivot shift for align values 1 and 2, set in computeTextSize as curtainRate times
     * the width of four zeros; for example 0.4 * 80 gives 32.
     */
    public int curtainRateOffset;
    /**
     * Custom colors stored by the color setters; each of those setters calls refreshItemColor
     * right after storing one.
     */
    public int cusSelectedItemTextColor;
    /**
     * Pivot shift for align value 0, widthRatio times the width of four zeros; 0.1 * 80 gives 8.
     */
    public int widthRatioOffset;
    public int cusItemTextColor;
    public int cusUnitTextColor;
    /**
     * Pixel width of "0" in the text paint. Two of these form the minimum item width, and
     * textMaxWidth above two of them selects the "----" placeholder over "--".
     */
    public int zeroTextWidth;
    // Item height
    public int itemHeight;
    // Item height divided by 2
    public int halfItemHeight;
    /**
     * Last value produced by computeOffsetStep; it is only written to debug logs.
     */
    public int checkStep;
    /**
     * Half the drawn height, used as the radius of the virtual cylinder when curved drawing is on.
     */
    public int wheelRadius;
    /**
     * Direction of the current gesture or scroll. True when the finger moved up or stayed level,
     * and after a spring fling when the target lies above the current offset.
     */
    public boolean isScrollUp;
    /**
     * Index under the center row, recomputed from scrollOffsetY by updateSelectedItem. It differs
     * from selectedItemPosition, which is the index shown at offset 0.
     */
    public int currentItemPosition;
    /**
     * Scroller Y seen on the previous run() frame. Zero marks a fresh scroll, so the first frame
     * copies the scroller position without stall checks.
     */
    public int lastCurrY;
    /**
     * Lowest allowed scrollOffsetY, where the last item is centered; Integer.MIN_VALUE when
     * cyclic. Set by computeFlingLimits.
     */
    public int minFlingY;
    public FeedbackThread feedbackThread;
    /**
     * Highest allowed scrollOffsetY, where the first item is centered; Integer.MAX_VALUE when
     * cyclic.
     */
    public int maxFlingY;
    /**
     * Handler on feedbackThread's looper. onDraw sends what 0 for each new centered item when
     * vibrateNumber is non-zero, and what 2 carrying announcement text; onDetachedFromWindow sends
     * what 1 before dropping it.
     */
    public ClickListenerHelper feedbackHandler;
    public SoundPool soundPool;
    public int soundId;
    public Method vibrateMethod;
    /**
     * Center of drawnRect, set in onSizeChanged; every row, the curtain and the touch band are
     * placed relative to it.
     */
    public int wheelCenterX;
    public int wheelCenterY;
    /**
     * Snapped end offset of the latest spring fling. run() aborts the scroller when scrollOffsetY
     * equals it during a fling.
     */
    public int targetPosition;
    /**
     * Anchor used for drawText. X depends on itemAlign; Y is a baseline shifted so the glyphs'
     * middle sits on wheelCenterY.
     */
    public int drawnCenterX;
    public int drawnCenterY;
    // Scrolling offset
    public int scrollOffsetY;
    /**
     * Obtained on touch down and recycled on up or cancel. onDraw also reads a non-null tracker as
     * a finger still being on the view.
     */
    public VelocityTracker velocityTracker;
    public OnIndexBoundaryListener indexBoundaryListener;
    public int lastPointY;
    public int downPointY;
    /**
     * Both are filled lazily by getCurrentNumberFormat and replaced in onConfigurationChanged.
     */
    public NumberFormat numberFormat;
    public Locale locale;
    /**
     * True when the last list given to setRangeList began with digits or dashes. It enables
     * mapping localized texts back to originalData in notifySelectChanged.
     */
    public boolean isNumFlag;
    /**
     * Set when a running scroll is aborted (touch down, data change, screen resize) and cleared on
     * release. While set, a finished scroller does not update the selection in run().
     */
    public boolean scrollReset;
    /**
     * Duration in ms for scrollByItems; raised to 300 on ROM 14 and later by the first call there,
     * and it stays at 300 after that.
     */
    public int flingAnimationDuration = 200;
    public boolean soundEnabled = false;
    public boolean vibrateEnabled = false;
    public boolean ringerModeRead = false;
    public boolean hapticFeedbackRead = false;
    /**
     * Last centered text that produced feedback. Seeded on touch down and on data or position
     * changes, so the item already centered does not trigger feedback again.
     */
    public String lastSelectedText = "";
    /**
     * Posts run() frames. It is bound to the looper of the thread that constructs the view.
     */
    public final Handler handler = new Handler();
    /**
     * Delay in ms between run() frames, recomputed on release as 1000 / refresh rate; 60 Hz gives
     * 16 and 120 Hz gives 8.
     */
    public int refreshInterval = 16;
    /**
     * Velocities are in pixels per second: a release faster than 150 flings, and the tracker caps
     * readings at 6500. clickSlop is the 1-pixel travel limit for a tap.
     */
    public final int minimumVelocity;
    public final int maximumVelocity;
    public final int clickSlop;
    /**
     * Non-zero enables the what 0 feedback message in onDraw; zero leaves only the announcement
     * message.
     */
    public int vibrateNumber;
    /**
     * True from a fling release until the next touch down or step scroll; enables the 60-item
     * landing adjustment in fixFinalYOffset and the target check in run().
     */
    public boolean isFling;
    public String unitText;
    /**
     * Index watched for boundary sync; updateBoundaryItems reads the texts at and before it.
     */
    public int boundaryIndex;
    /**
     * Text drawn in the center row on the previous frame, so the boundary callback fires once when
     * the boundary text arrives rather than on every frame it stays there.
     */
    public String lastCenterText;
    /**
     * Draws unitText once beside the center row. setWholeUnitText makes this the opposite of
     * wholeUnitText, which appends the unit to every row instead.
     */
    public boolean showUnitText;
    /**
     * Smallest text size as a fraction of itemTextSize; rows at the top and bottom edges shrink to
     * it when changeTextSize is on.
     */
    public final float itemTextSizeMinRatio;
    public int soundStreamId;
    public long lastFeedbackTime;
    public final Object feedbackLock;
    /**
     * Pixels by which all row text and the unit are shifted left so the unit fits inside the view;
     * recomputed per row in onDraw.
     */
    public int unitOverflowOffset;
    /**
     * When true, run() updates the selection on every frame, so the listener fires while the wheel
     * moves and not only when it stops.
     */
    public boolean scrollCallBack;
    /**
     * Placeholder for empty first or last items; getItemText rewrites it to "--" or "----", and
     * updateSelectedItem reports it instead of the real item text.
     */
    public String emptyText;
    /**
     * When set and the wheel is not cyclic, the first (start) or last (end) item is drawn and
     * reported as a dash placeholder.
     */
    public boolean startEmptyStatus;
    public boolean endEmptyStatus;
    /**
     * Appends unitText to every drawn row and to announcements, except rows made only of dashes.
     */
    public boolean wholeUnitText;
    /**
     * Unlocalized copies of numeric items from setRangeList, kept at the same indices as data so
     * localized texts can be mapped back.
     */
    public final ArrayList originalData;
    /**
     * Maps each visible row's tap rectangle to its row offset from the center (negative above). It
     * is rebuilt during idle frames and read by the tap branch of onTouchEvent.
     */
    public final ConcurrentHashMap itemClickAreas;
    /**
     * Cleared when a touch down aborts a moving scroller, so that stopping touch is not treated as
     * a tap on an item.
     */
    public boolean canClick;
    /**
     * Fade factor used in onDraw when the font level is above 5 or large display mode is on;
     * updateAtmosphericRatio sets it.
     */
    public float atmosphericRatio;
    /**
     * Font level passed to util.CommonUtils.getScaledSize when limitFontSize is on; default 4,
     * overridable by attribute and setItemTextSizeLimit.
     */
    public int fontLevelLimit;
    public boolean followSystemColor;
    public boolean isAttached;
    public boolean isFeedbackPlaying;
    /**
     * Spoken instead of a dash placeholder when non-blank.
     */
    public String emptyDataAccessibleContent;
    /**
     * Width given to the grid rule in onMeasure; -1 or any non-positive value makes onMeasure use
     * the screen width in pixels instead.
     */
    public int breakReferenceWidth;
    public boolean adaptBreakPoint;
    /**
     * Content observers on the ringer mode and haptic feedback settings, registered on attach and
     * unregistered on detach.
     */
    public final SettingsObserver ringerModeObserver;
    public final SettingsObserver hapticFeedbackObserver;
    /**
     * Width of the widest item text. Only the scan over all items sets it, so with sameWidth or an
     * explicit maximum width it keeps its previous value.
     */
    public int textMaxWidth;
    public final float widthRatio;
    public float curtainRate;
    /**
     * Starting index from setScrollItemPositionByIndex; computeOffsetStep uses it as the phase for
     * the 60-item landing adjustment.
     */
    public int initialIndex;
    /**
     * Set by run() when a spring scroller reports the same non-zero Y on two frames; run() then
     * moves the offset one pixel per frame itself.
     */
    public boolean isScrollStalled;
    /**
     * True for programmatic or snap-back scrolls, which skip stall detection in run(); false for
     * spring flings.
     */
    public boolean isStepScroll;
    public final Context context;
    public final float density;
    public final float romVersion;
    public final boolean limitFontSize;
    /**
     * Items as a List of Strings; many paths cast entries to String. It starts from a string-array
     * resource and setData replaces it.
     */
    public List data;
    public int itemTextSize;
    public int unitTextSize;
    /**
     * Unscaled sizes kept when limitFontSize is on, so a new font level rescales from the source
     * size instead of compounding an earlier scaling.
     */
    public int originItemTextSize;
    public int originUnitTextSize;
    /**
     * itemTextSize * 0.65, truncated; for example 36 gives 23.
     */
    public int itemTextSizeMin;
    // Visible item count
    public int visibleItemCount;
    // The position of selected item
    public int selectedItemPosition;
    public boolean sameWidth;
    /**
     * Index whose text sets the item width in computeTextSize; -1 means unset.
     */
    public int maximumWidthTextPosition;
    public String maximumWidthText;
    /**
     * selectedItemTextColor -1 is treated by onDraw and computeCurtainRect as no separate selected
     * color: rows are then drawn in one pass.
     */
    public int selectedItemTextColor;
    public int itemTextColor;
    public int unitTextColor;
    // Gap value between items
    public int itemSpace;
    /**
     * When true, indexes wrap in onDraw and updateSelectedItem, and the fling limits are
     * unbounded.
     */
    public boolean cyclic;
    public boolean indicator;
    public int indicatorColor;
    public int indicatorSize;
    public boolean curtain;
    public int curtainColor;
    public boolean atmospheric;
    /**
     * Values 0, 1 and 2 right-align text at the right edge of the widest text; any other value
     * centers it on the wheel.
     */
    public int itemAlign;
    /**
     * Enables the cylinder projection in onDraw and divides the measured content height by 1.3.
     */
    public boolean curved;
    /**
     * Scales each row's text size by its distance from the center in onDraw.
     */
    public boolean changeTextSize;
    public int unitTextGap;
    public final int stringTextGap;
    public int stringTextSize;
    public final boolean isDefaultGlobalColor;
    /**
     * Rows drawn per frame: visibleItemCount plus one above and one below, so rows sliding in are
     * already painted. With 5 visible, 7 are drawn and half is 3.
     */
    public int drawnItemCount;
    public int halfDrawnItemCount;
    public final Paint textPaint;
    public final Paint unitPaint;
    public final boolean isSpringScroller;
    /**
     * index 1 holds a Scroller and index 2 a ReboundOverScroller2; scrollByItems, onTouchEvent and
     * run() switch on it before casting target.
     */
    public final TaggedHolder scrollerWrapper;
    /**
     * Padded content area set in onSizeChanged; the curtain, indicators and clip rects span its
     * width.
     */
    public final Rect drawnRect;
    public final Rect indicatorBottomRect;
    public final Rect indicatorTopRect;
    /**
     * Band around the center row in which text is drawn in the selected color; also filled when
     * curtain is on.
     */
    public final Rect curtainRect;
    /**
     * Camera builds the rotation about the X axis and the depth push; the two matrices are
     * combined into matrixRotate per row.
     */
    public final Camera camera;
    public final Matrix matrixRotate;
    public final Matrix matrixDepth;
    /**
     * Position reported as the previous item by updateSelectedItem; clamped when the data shrinks.
     */
    public int lastItemPosition;
    public final boolean isGlobalTheme;
    /**
     * Last uiMode, compared in onConfigurationChanged to detect a theme change.
     */
    public int uiMode;
    /**
     * Allows tapping a visible row to scroll to it; decided by ROM version here and by
     * setSlidePosition.
     */
    public boolean clickScrollEnabled;
    public final GridIndentDelegate gridContainer;

    /**
     * Reads the styled attributes, applies font scaling, forces an odd row count and builds paints
     * before choosing the scroller type, then installs a grid rule with five breakpoints whose
     * changes feed onBreakPointChange.
     */
    public VScrollNumberPicker(Context context, AttributeSet set) {
        super(context, set);
        // Width and column values added to every BreakPoint below in ascending order.
        Integer widthLarge = 2400;
        Integer widthMedium = 920;
        Integer widthSmall = 480;
        Integer columnsLarge = 8;
        Integer columnsSmall = 2;
        minimumVelocity = 150;
        maximumVelocity = 6500;
        clickSlop = 1;
        vibrateNumber = 0;
        isFling = false;
        unitText = "";
        boundaryIndex = 0;
        lastCenterText = "";
        showUnitText = false;
        itemTextSizeMinRatio = 0.65F;
        soundStreamId = 0;
        lastFeedbackTime = 0L;
        feedbackLock = new Object();
        unitOverflowOffset = 0;
        scrollCallBack = false;
        emptyText = "--";
        startEmptyStatus = false;
        endEmptyStatus = false;
        this.wholeUnitText = false;
        originalData = new ArrayList<>();
        itemClickAreas = new ConcurrentHashMap<>();
        canClick = true;
        atmosphericRatio = 0.55F;
        Integer columnsMedium = 4;
        fontLevelLimit = 4;
        followSystemColor = true;
        isAttached = false;
        isFeedbackPlaying = false;
        emptyDataAccessibleContent = "";
        breakReferenceWidth = -1;
        adaptBreakPoint = true;
        // Each observer gets its own Handler on the constructing thread. The third argument tells
        // the observer which setting it tracks: 0 for the ringer mode, 1 for haptic feedback.
        Handler ringerHandler = new Handler();
        ringerModeObserver = new SettingsObserver(this, ringerHandler, 0);
        Handler hapticHandler = new Handler();
        hapticFeedbackObserver = new SettingsObserver(this, hapticHandler, 1);
        textMaxWidth = 0;
        widthRatio = 0.1F;
        curtainRate = 0.4F;
        this.initialIndex = 0;
        isScrollStalled = false;
        isStepScroll = false;
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        romVersion = SystemInfo.getRomVersion(context);
        // When true, text sizes are scaled by fontLevelLimit and their unscaled values are kept in
        // the origin fields.
        boolean limitFont = ClientUtils.isVosOrFuntouchAbove(context);
        limitFontSize = limitFont;
        // Style defaults depend on font limiting, FontCallbackAndHelpers.F() and the ROM version.
        int styleRes = limitFont ? 2131887066 : com.bumptech.glide.FontCallbackAndHelpers.F() || romVersion >= 14.0F ? 2131887065 : 2131887064;
        // Attribute reads below use positions within StyleableAttrs.SCROLL_NUMBER_PICKER; the
        // second argument of each get call is used only when neither the XML nor the chosen style
        // sets that attribute.
        TypedArray array = context.obtainStyledAttributes(set, StyleableAttrs.SCROLL_NUMBER_PICKER, 0, styleRes);
        // Default items from a string-array resource, so the view has data for computeTextSize and
        // setData's callers before setRange or setData run.
        data = Arrays.asList(getResources().getStringArray(2130903040));
        itemTextSize = array.getDimensionPixelSize(36, 36);
        int unitSize = unitTextSize = array.getDimensionPixelSize(33, 42);
        // The attribute at index 29 may replace fontLevelLimit before it is used, and the same
        // level then scales the unit size too.
        if (limitFont) {
            originItemTextSize = itemTextSize;
            originUnitTextSize = unitSize;
            itemTextSize = (int) util.CommonUtils.getScaledSize(context, fontLevelLimit = array.getInteger(29, fontLevelLimit), itemTextSize);
            float unitSizeValue = unitTextSize;
            unitTextSize = (int) util.CommonUtils.getScaledSize(context, fontLevelLimit, unitSizeValue);
        }
        itemTextSizeMin = (int) (itemTextSize * 0.65F);
        this.visibleItemCount = array.getInt(34, 5);
        selectedItemPosition = array.getInt(27, 0);
        sameWidth = array.getBoolean(26, false);
        maximumWidthTextPosition = array.getInt(25, -1);
        maximumWidthText = array.getString(24);
        selectedItemTextColor = array.getColor(28, -16776961);
        this.itemTextColor = array.getColor(21, -7829368);
        unitTextColor = array.getColor(31, -12226561);
        itemSpace = array.getDimensionPixelSize(19, getResources().getDimensionPixelSize(2131167142));
        cyclic = array.getBoolean(13, true);
        indicator = array.getBoolean(16, false);
        indicatorColor = array.getColor(17, -1166541);
        indicatorSize = array.getDimensionPixelSize(18, getResources().getDimensionPixelSize(2131167141));
        curtain = array.getBoolean(10, false);
        curtainColor = array.getColor(11, -1996488705);
        atmospheric = array.getBoolean(9, false);
        curved = array.getBoolean(12, true);
        changeTextSize = array.getBoolean(30, false);
        itemAlign = array.getInt(37, 0);
        unitTextGap = array.getDimensionPixelSize(32, getResources().getDimensionPixelSize(2131167148));
        stringTextGap = array.getDimensionPixelSize(23, getResources().getDimensionPixelSize(2131167145));
        this.stringTextSize = array.getDimensionPixelSize(20, 18);
        boolean defaultGlobalColor = isDefaultGlobalColor = array.getBoolean(15, true);
        array.recycle();
        // Runs before color refresh so the fade ratio already matches the display mode on the
        // first draw.
        updateAtmosphericRatio();
        int count = this.visibleItemCount;
        // Even counts are bumped by one, for example 4 to 5, so the center row has equal numbers
        // of rows above and below.
        if (count % 2 == 0) {
            this.visibleItemCount = count + 1;
        }
        halfDrawnItemCount = (drawnItemCount = this.visibleItemCount + 2) / 2;
        textPaint = new Paint(69);
        textPaint.setTextSize(itemTextSize);
        unitPaint = new Paint(69);
        unitPaint.setColor(unitTextColor);
        unitPaint.setTextSize(unitTextSize);
        // Typeface follows FontCallbackAndHelpers.F() first and ROM 13 second; otherwise the
        // paints keep the default typeface.
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
            Typeface typeface = FontUtils.getTypefaceWithWeight(500);
            textPaint.setTypeface(typeface);
            unitPaint.setTypeface(typeface);
        } else if (romVersion >= 13.0F) {
            Typeface typeface = FontUtils.getTypefaceWithLevel(70);
            textPaint.setTypeface(typeface);
            unitPaint.setTypeface(typeface);
        }
        // Must follow the typeface choice, because computeTextSize measures with the paint and its
        // results decide the measured size.
        updateTextAlign();
        computeTextSize();
        // The spring scroller is used when FontCallbackAndHelpers.F() is true or the ROM version
        // is at least 13.5; the plain Scroller otherwise.
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
            isSpringScroller = true;
        } else {
            isSpringScroller = romVersion >= 13.5F;
        }
        // Scroller
        if (isSpringScroller) {
            TaggedHolder holder = new TaggedHolder(6, false);
            holder.index = 2;
            holder.target = new ReboundOverScroller2(context, null);
            scrollerWrapper = holder;
        } else {
            // Strong ease-out for the plain Scroller, so step scrolls and snaps slow down sharply
            // near their end.
            DecelerateInterpolator interpolator = new DecelerateInterpolator(3.0F);
            TaggedHolder holder = new TaggedHolder(6, false);
            holder.index = 1;
            holder.target = new Scroller(context, interpolator);
            scrollerWrapper = holder;
        }
        drawnRect = new Rect();
        indicatorBottomRect = new Rect();
        indicatorTopRect = new Rect();
        curtainRect = new Rect();
        camera = new Camera();
        matrixRotate = new Matrix();
        matrixDepth = new Matrix();
        // currentItemPosition is still 0 here, so the previous position starts at 0.
        lastItemPosition = getCurrentItemPosition();
        updateBoundaryItems();
        setFocusable(true);
        setLayerType(1, null);
        boolean globalTheme = isGlobalTheme = ThemeUtils.isGlobalTheme(context);
        refreshItemColor();
        LogUtils2.debug("VScrollNumberPicker", "vtimepicker_7.0.0.10 mRomVersion=" + romVersion);
        this.uiMode = context.getResources().getConfiguration().uiMode;
        ViewUtils.setVersion(this, true, "7.0.0.10");
        // Tap-to-scroll is on above ROM 6 when FontCallbackAndHelpers.F() is true, and from ROM 15
        // otherwise; setSlidePosition can change it later.
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
            this.clickScrollEnabled = romVersion > 6.0F;
            atmospheric = true;
        } else {
            float version = romVersion;
            this.clickScrollEnabled = version >= 15.0F;
            atmospheric = version != 15.0F;
        }
        // Final value for the fade: it is turned off only when the default-global-color attribute
        // is true and the context uses a global theme.
        atmospheric = !defaultGlobalColor || !globalTheme;
        gridContainer = new GridIndentDelegate(this, context, null, 0);
        GridRule gridRule = new GridRule();
        // Five BreakPoints follow, with levels 1, 2, 4, 8 and 16. Each gets the same column list
        // 2, 4, 8 and width list 480, 920, 2400, and the nested level checks then fill value,
        // column, margins and gutter for its own level.
        BreakPoint breakPointTiny = new BreakPoint();
        breakPointTiny.level = 1;
        breakPointTiny.heightLevel = 2;
        breakPointTiny.breakPoints = new ArrayList<>();
        breakPointTiny.heightBreakPoints = new ArrayList<>();
        breakPointTiny.level = 1;
        breakPointTiny.breakPoints.add(columnsSmall);
        breakPointTiny.breakPoints.add(columnsMedium);
        breakPointTiny.breakPoints.add(columnsLarge);
        breakPointTiny.heightBreakPoints.add(widthSmall);
        breakPointTiny.heightBreakPoints.add(widthMedium);
        breakPointTiny.heightBreakPoints.add(widthLarge);
        // Level 1 reaches the final else: value 200, 2 columns, margins and gutter of 8. Level 2
        // takes the compact defaults with 4 columns, level 4 the medium ones with 8 columns, and
        // levels 8 and 16 the large ones with 12 columns.
        int levelTiny = breakPointTiny.level;
        if (levelTiny != 1) {
            if (levelTiny != 2) {
                if (levelTiny != 4) {
                    if (levelTiny != 8) {
                        if (levelTiny == 16) {
                            breakPointTiny.value = 2400;
                            breakPointTiny.column = 12;
                            breakPointTiny.columnValue = LargeGridDefaults.cardMargin;
                            breakPointTiny.margin = LargeGridDefaults.margin;
                            breakPointTiny.gutter = 8;
                        }
                    } else {
                        breakPointTiny.value = 2400;
                        breakPointTiny.column = 12;
                        breakPointTiny.columnValue = LargeGridDefaults.cardMargin;
                        breakPointTiny.margin = LargeGridDefaults.margin;
                        breakPointTiny.gutter = 8;
                    }
                } else {
                    breakPointTiny.value = 920;
                    breakPointTiny.column = 8;
                    breakPointTiny.columnValue = MediumGridDefaults.cardMargin;
                    breakPointTiny.margin = MediumGridDefaults.margin;
                    breakPointTiny.gutter = 8;
                }
            } else {
                breakPointTiny.value = CompactGridDefaults.breakpoint;
                breakPointTiny.column = 4;
                breakPointTiny.columnValue = CompactGridDefaults.cardMargin;
                breakPointTiny.margin = CompactGridDefaults.margin;
                breakPointTiny.gutter = 8;
            }
        } else {
            breakPointTiny.value = 200;
            breakPointTiny.column = 2;
            breakPointTiny.columnValue = 8;
            breakPointTiny.margin = 8;
            breakPointTiny.gutter = 8;
        }
        GridPair pairTiny = new GridPair(0);
        CyroTiaProvider ruleTiny = new CyroTiaProvider(7);
        // Same construction with level 2, which resolves to the compact defaults and 4 columns.
        BreakPoint breakPointSmall = new BreakPoint();
        breakPointSmall.level = 1;
        breakPointSmall.heightLevel = 2;
        breakPointSmall.breakPoints = new ArrayList<>();
        breakPointSmall.heightBreakPoints = new ArrayList<>();
        breakPointSmall.level = 2;
        breakPointSmall.breakPoints.add(columnsSmall);
        breakPointSmall.breakPoints.add(columnsMedium);
        breakPointSmall.breakPoints.add(columnsLarge);
        breakPointSmall.heightBreakPoints.add(widthSmall);
        breakPointSmall.heightBreakPoints.add(widthMedium);
        breakPointSmall.heightBreakPoints.add(widthLarge);
        int levelSmall = breakPointSmall.level;
        if (levelSmall != 1) {
            if (levelSmall != 2) {
                if (levelSmall != 4) {
                    if (levelSmall != 8) {
                        if (levelSmall == 16) {
                            breakPointSmall.value = 2400;
                            breakPointSmall.column = 12;
                            breakPointSmall.columnValue = LargeGridDefaults.cardMargin;
                            breakPointSmall.margin = LargeGridDefaults.margin;
                            breakPointSmall.gutter = 8;
                        }
                    } else {
                        breakPointSmall.value = 2400;
                        breakPointSmall.column = 12;
                        breakPointSmall.columnValue = LargeGridDefaults.cardMargin;
                        breakPointSmall.margin = LargeGridDefaults.margin;
                        breakPointSmall.gutter = 8;
                    }
                } else {
                    breakPointSmall.value = 920;
                    breakPointSmall.column = 8;
                    breakPointSmall.columnValue = MediumGridDefaults.cardMargin;
                    breakPointSmall.margin = MediumGridDefaults.margin;
                    breakPointSmall.gutter = 8;
                }
            } else {
                breakPointSmall.value = CompactGridDefaults.breakpoint;
                breakPointSmall.column = 4;
                breakPointSmall.columnValue = CompactGridDefaults.cardMargin;
                breakPointSmall.margin = CompactGridDefaults.margin;
                breakPointSmall.gutter = 8;
            }
        } else {
            breakPointSmall.value = 200;
            breakPointSmall.column = 2;
            breakPointSmall.columnValue = 8;
            breakPointSmall.margin = 8;
            breakPointSmall.gutter = 8;
        }
        GridPair pairSmall = new GridPair(0);
        CyroTiaProvider ruleSmall = new CyroTiaProvider(7);
        // Same construction with level 4, which resolves to value 920 and 8 columns with the
        // medium defaults.
        BreakPoint breakPointMedium = new BreakPoint();
        breakPointMedium.level = 1;
        breakPointMedium.heightLevel = 2;
        breakPointMedium.breakPoints = new ArrayList<>();
        breakPointMedium.heightBreakPoints = new ArrayList<>();
        breakPointMedium.level = 4;
        breakPointMedium.breakPoints.add(columnsSmall);
        breakPointMedium.breakPoints.add(columnsMedium);
        breakPointMedium.breakPoints.add(columnsLarge);
        breakPointMedium.heightBreakPoints.add(widthSmall);
        breakPointMedium.heightBreakPoints.add(widthMedium);
        breakPointMedium.heightBreakPoints.add(widthLarge);
        int levelMedium = breakPointMedium.level;
        if (levelMedium != 1) {
            if (levelMedium != 2) {
                if (levelMedium != 4) {
                    if (levelMedium != 8) {
                        if (levelMedium == 16) {
                            breakPointMedium.value = 2400;
                            breakPointMedium.column = 12;
                            breakPointMedium.columnValue = LargeGridDefaults.cardMargin;
                            breakPointMedium.margin = LargeGridDefaults.margin;
                            breakPointMedium.gutter = 8;
                        }
                    } else {
                        breakPointMedium.value = 2400;
                        breakPointMedium.column = 12;
                        breakPointMedium.columnValue = LargeGridDefaults.cardMargin;
                        breakPointMedium.margin = LargeGridDefaults.margin;
                        breakPointMedium.gutter = 8;
                    }
                } else {
                    breakPointMedium.value = 920;
                    breakPointMedium.column = 8;
                    breakPointMedium.columnValue = MediumGridDefaults.cardMargin;
                    breakPointMedium.margin = MediumGridDefaults.margin;
                    breakPointMedium.gutter = 8;
                }
            } else {
                breakPointMedium.value = CompactGridDefaults.breakpoint;
                breakPointMedium.column = 4;
                breakPointMedium.columnValue = CompactGridDefaults.cardMargin;
                breakPointMedium.margin = CompactGridDefaults.margin;
                breakPointMedium.gutter = 8;
            }
        } else {
            breakPointMedium.value = 200;
            breakPointMedium.column = 2;
            breakPointMedium.columnValue = 8;
            breakPointMedium.margin = 8;
            breakPointMedium.gutter = 8;
        }
        GridPair pairMedium = new GridPair(0);
        CyroTiaProvider ruleMedium = new CyroTiaProvider(7);
        // Same construction with level 8, which resolves to value 2400 and 12 columns with the
        // large defaults.
        BreakPoint breakPointLarge = new BreakPoint();
        breakPointLarge.level = 1;
        breakPointLarge.heightLevel = 2;
        breakPointLarge.breakPoints = new ArrayList<>();
        breakPointLarge.heightBreakPoints = new ArrayList<>();
        breakPointLarge.level = 8;
        breakPointLarge.breakPoints.add(columnsSmall);
        breakPointLarge.breakPoints.add(columnsMedium);
        breakPointLarge.breakPoints.add(columnsLarge);
        breakPointLarge.heightBreakPoints.add(widthSmall);
        breakPointLarge.heightBreakPoints.add(widthMedium);
        breakPointLarge.heightBreakPoints.add(widthLarge);
        int levelLarge = breakPointLarge.level;
        if (levelLarge != 1) {
            if (levelLarge != 2) {
                if (levelLarge != 4) {
                    if (levelLarge != 8) {
                        if (levelLarge == 16) {
                            breakPointLarge.value = 2400;
                            breakPointLarge.column = 12;
                            breakPointLarge.columnValue = LargeGridDefaults.cardMargin;
                            breakPointLarge.margin = LargeGridDefaults.margin;
                            breakPointLarge.gutter = 8;
                        }
                    } else {
                        breakPointLarge.value = 2400;
                        breakPointLarge.column = 12;
                        breakPointLarge.columnValue = LargeGridDefaults.cardMargin;
                        breakPointLarge.margin = LargeGridDefaults.margin;
                        breakPointLarge.gutter = 8;
                    }
                } else {
                    breakPointLarge.value = 920;
                    breakPointLarge.column = 8;
                    breakPointLarge.columnValue = MediumGridDefaults.cardMargin;
                    breakPointLarge.margin = MediumGridDefaults.margin;
                    breakPointLarge.gutter = 8;
                }
            } else {
                breakPointLarge.value = CompactGridDefaults.breakpoint;
                breakPointLarge.column = 4;
                breakPointLarge.columnValue = CompactGridDefaults.cardMargin;
                breakPointLarge.margin = CompactGridDefaults.margin;
                breakPointLarge.gutter = 8;
            }
        } else {
            breakPointLarge.value = 200;
            breakPointLarge.column = 2;
            breakPointLarge.columnValue = 8;
            breakPointLarge.margin = 8;
            breakPointLarge.gutter = 8;
        }
        GridPair pairLarge = new GridPair(0);
        CyroTiaProvider ruleLarge = new CyroTiaProvider(7);
        // Same construction with level 16; it takes the same large values as level 8.
        BreakPoint breakPointExtra = new BreakPoint();
        breakPointExtra.level = 1;
        breakPointExtra.heightLevel = 2;
        breakPointExtra.breakPoints = new ArrayList<>();
        breakPointExtra.heightBreakPoints = new ArrayList<>();
        breakPointExtra.level = 16;
        breakPointExtra.breakPoints.add(columnsSmall);
        breakPointExtra.breakPoints.add(columnsMedium);
        breakPointExtra.breakPoints.add(columnsLarge);
        breakPointExtra.heightBreakPoints.add(widthSmall);
        breakPointExtra.heightBreakPoints.add(widthMedium);
        breakPointExtra.heightBreakPoints.add(widthLarge);
        int levelExtra = breakPointExtra.level;
        if (levelExtra != 1) {
            if (levelExtra != 2) {
                if (levelExtra != 4) {
                    if (levelExtra != 8) {
                        if (levelExtra == 16) {
                            breakPointExtra.value = 2400;
                            breakPointExtra.column = 12;
                            breakPointExtra.columnValue = LargeGridDefaults.cardMargin;
                            breakPointExtra.margin = LargeGridDefaults.margin;
                            breakPointExtra.gutter = 8;
                        }
                    } else {
                        breakPointExtra.value = 2400;
                        breakPointExtra.column = 12;
                        breakPointExtra.columnValue = LargeGridDefaults.cardMargin;
                        breakPointExtra.margin = LargeGridDefaults.margin;
                        breakPointExtra.gutter = 8;
                    }
                } else {
                    breakPointExtra.value = 920;
                    breakPointExtra.column = 8;
                    breakPointExtra.columnValue = MediumGridDefaults.cardMargin;
                    breakPointExtra.margin = MediumGridDefaults.margin;
                    breakPointExtra.gutter = 8;
                }
            } else {
                breakPointExtra.value = CompactGridDefaults.breakpoint;
                breakPointExtra.column = 4;
                breakPointExtra.columnValue = CompactGridDefaults.cardMargin;
                breakPointExtra.margin = CompactGridDefaults.margin;
                breakPointExtra.gutter = 8;
            }
        } else {
            breakPointExtra.value = 200;
            breakPointExtra.column = 2;
            breakPointExtra.columnValue = 8;
            breakPointExtra.margin = 8;
            breakPointExtra.gutter = 8;
        }
        GridPair pairExtra = new GridPair(0);
        CyroTiaProvider ruleExtra = new CyroTiaProvider(7);
        // Every breakpoint and the rule itself get the reference "none".
        gridRule.reference = "none";
        breakPointTiny.reference = "none";
        breakPointSmall.reference = "none";
        breakPointMedium.reference = "none";
        breakPointLarge.reference = "none";
        breakPointExtra.reference = "none";
        // Ops are added in ascending level order, from 1 up to 16, each pairing a breakpoint with
        // a fresh GridPair(0) and CyroTiaProvider(7).
        GridOp opTiny = new GridOp();
        opTiny.breakPoint = breakPointTiny;
        opTiny.gridPair = pairTiny;
        opTiny.gridChild = ruleTiny;
        ArrayList ops = gridRule.gridOps;
        ops.add(opTiny);
        GridOp opSmall = new GridOp();
        opSmall.breakPoint = breakPointSmall;
        opSmall.gridPair = pairSmall;
        opSmall.gridChild = ruleSmall;
        ops.add(opSmall);
        GridOp opMedium = new GridOp();
        opMedium.breakPoint = breakPointMedium;
        opMedium.gridPair = pairMedium;
        opMedium.gridChild = ruleMedium;
        ops.add(opMedium);
        GridOp opLarge = new GridOp();
        opLarge.breakPoint = breakPointLarge;
        opLarge.gridPair = pairLarge;
        opLarge.gridChild = ruleLarge;
        ops.add(opLarge);
        GridOp opExtra = new GridOp();
        opExtra.breakPoint = breakPointExtra;
        opExtra.gridPair = pairExtra;
        opExtra.gridChild = ruleExtra;
        ops.add(opExtra);
        // getGridContainer returns the field set above unless a subclass overrides it; when it
        // yields null the rule is built but never installed.
        if (getGridContainer() == null) {
            return;
        }
        // The listener is added before the rule is handed to the container.
        gridRule.addBreakPointChangeListener(getBreakPointChangeListener());
        getGridContainer().setGridRule(gridRule);
    }

    /**
     * Locale comes from the system resources configuration rather than from this view's context;
     * both values are cached until onConfigurationChanged replaces them.
     */
    private void getCurrentNumberFormat() {
        if (locale == null) {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        if (numberFormat == null) {
            numberFormat = NumberFormat.getInstance(locale);
        }
    }

    /**
     * True for "-", "--" or "----"; false for null, blank text or anything mixing dashes with
     * other characters, such as "-5".
     */
    public static boolean isDashes(String text) {
        return !CommonUtils.isBlankOrNull(text) && text.matches("[-]+");
    }

    /**
     * Compares against the language code of the default locale at call time, such as "fa" or "ar".
     */
    public static boolean isLanguage(String language) {
        return CommonUtils.equalsNullable(language, Locale.getDefault().getLanguage());
    }

    /**
     * Skips font-level scaling and keeps the min-size ratio. It relays out because textMaxHeight,
     * and so the measured height, depends on the text size.
     */
    private void setItemTextSizeNoLimit(int size) {
        itemTextSize = size;
        itemTextSizeMin = (int) (size * itemTextSizeMinRatio);
        textPaint.setTextSize(size);
        computeTextSize();
        requestLayout();
        invalidate();
    }

    /**
     * Only repaints: unitTextWidth keeps its old value until the next computeTextSize.
     */
    private void setUnitTextSizeNoLimit(int size) {
        unitTextSize = size;
        unitPaint.setTextSize(size);
        invalidate();
    }

    // Languages whose digits are shown in a localized number format
    public static boolean isLocalNumChanged() {
        // Evaluated on every call, so the result follows later changes of the default locale.
        return isLanguage("fa") || isLanguage("ar") || isLanguage("bn") || isLanguage("ne") || isLanguage("as") || isLanguage("mr") || isLanguage("my");
    }

    public static void debugLog(String message) {
        if (debugEnabled) {
            LogUtils2.debug("VScrollNumberPicker", message);
        }
    }

    /**
     * Only the first entry decides the mode: all digits or all dashes means numeric, anything else
     * means string mode with the string text size and gap. A null or empty array is ignored.
     */
    public final void setRangeList(int maxLines, String[] list) {
        if (list != null && list.length >= 1) {
            StringBuilder builder = new StringBuilder("object:").append(this).append("   setRange  isNum:");
            String first = list[0];
            debugLog(builder.append(first != null && (first.matches("[0-9]+") || first.matches("[-]+"))).append("  list0:").append(list[0])
                    .append("   isLocalNumChanged()").append(isLocalNumChanged()).append("  Locale.getDefault().getLanguage():")
                    .append(Locale.getDefault().getLanguage()).append(" listSize:").append(list.length).toString());
            String firstItem = list[0];
            if (firstItem == null || !firstItem.matches("[0-9]+") && !firstItem.matches("[-]+")) {
                isNumFlag = false;
                setItemTextSize(stringTextSize);
                setItemSpace(stringTextGap);
            } else {
                // Originals are kept before localization so notifySelectChanged can report the
                // plain digits.
                ArrayList originalData = this.originalData;
                originalData.clear();
                for (int index = 0; index < list.length; index++) {
                    originalData.add(list[index]);
                }
                isNumFlag = true;
                // One try surrounds the whole loop, so the first entry that fails to parse stops
                // conversion and leaves the later entries unconverted.
                try {
                    if (isLocalNumChanged()) {
                        getCurrentNumberFormat();
                        for (int index = 0; index < list.length; index++) {
                            if (!list[index].matches("[-]+")) {
                                // Parsing drops leading zeros, so "05" becomes the localized form
                                // of 5.
                                list[index] = numberFormat.format(Integer.parseInt(list[index]));
                            }
                        }
                    }
                } catch (Exception e) {}
            }
            // A list shorter than the visible row count can't fill the wheel, so wrapping is
            // turned off; a longer list leaves the cyclic setting as it was.
            if (list.length < maxLines) {
                setCyclic(false);
            }
            // Arrays.asList is backed by the array, so the localized strings written above are
            // what the wheel shows.
            setData(Arrays.asList(list));
            setVisibleItemCount(maxLines);
        }
    }

    /**
     * Moves count items with an animated scroll; forward means toward higher indices. Callers are
     * the generic motion, tap and accessibility paths.
     */
    public final void scrollByItems(int count, boolean forward) {
        int size = data.size();
        // Short, non-cyclic lists clamp the count to the items left in that direction: size 4,
        // current 1, forward, count 5 gives min(5, max(2, 0)) = 2. At either end in the requested
        // direction nothing happens.
        if (!cyclic && size <= this.visibleItemCount) {
            int current = this.currentItemPosition;
            if (current == 0 && !forward || current == data.size() - 1 && forward) {
                return;
            }
            count = Math.min(count, Math.max(forward ? size - 1 - this.currentItemPosition : this.currentItemPosition, 0));
        }
        if (count > 0) {
            int itemHeight = this.itemHeight;
            if (itemHeight != 0) {
                isStepScroll = true;
                isFling = false;
                // Higher indices sit at more negative offsets, so forward scrolls use a negative
                // distance; 2 items of height 100 forward gives -200.
                int distance = (forward ? -itemHeight : itemHeight) * count;
                if (romVersion >= 14.0F) {
                    this.flingAnimationDuration = 300;
                }
                // Index the center will show after the move, for example -(0 - 200) / 100 + 3 = 5;
                // a non-cyclic target outside the data cancels the scroll silently.
                int position = -(this.scrollOffsetY + distance) / itemHeight + selectedItemPosition;
                if (cyclic || position >= 0 && position < data.size()) {
                    int startY = this.scrollOffsetY;
                    int duration = this.flingAnimationDuration;
                    TaggedHolder scroller = scrollerWrapper;
                    Object target = scroller.target;
                    int type = scroller.index;
                    // Dispatch by the scroller kind held in the wrapper; index 1 is the plain
                    // Scroller and 2 the rebound scroller.
                    if (type != 1) {
                        if (type == 2) {
                            ((ReboundOverScroller2) target).startScroll(0, startY, 0, distance, duration);
                        }
                    } else {
                        ((Scroller) target).startScroll(0, startY, 0, distance, duration);
                    }
                    // The wrapper records the destination so later code reads the target without
                    // asking the concrete scroller.
                    scroller.setTargetY(this.scrollOffsetY + distance);
                    // If the offset is already past a bound, the spring scroller is flung back
                    // inside the limits.
                    if (isSpringScroller) {
                        int offset = this.scrollOffsetY;
                        int maxY = this.maxFlingY;
                        if (offset > maxY || offset < minFlingY) {
                            scroller.fling(offset, minFlingY, maxY);
                        }
                    }
                    // Starts the run() frame loop, which copies scroller positions into
                    // scrollOffsetY.
                    handler.post(this);
                }
            }
        }
    }

    /**
     * Caches the texts at boundaryIndex and just before it; for boundaryIndex 0 in 24 items the
     * previous text is item 23. An out-of-range index leaves both cached texts unchanged.
     */
    public final void updateBoundaryItems() {
        List data = this.data;
        if (data != null) {
            int index = boundaryIndex;
            if (index >= 0 && index < data.size()) {
                boundaryText = (String) this.data.get(boundaryIndex);
                List list = this.data;
                int prev = boundaryIndex;
                if (prev - 1 < 0) {
                    prev = list.size();
                }
                prev--;
                boundaryPrevText = (String) list.get(prev);
            }
        }
    }

    /**
     * Only the text paint is aligned; the unit paint keeps its own alignment, so the unit starts
     * where the row text ends.
     */
    public final void updateTextAlign() {
        int align = itemAlign;
        Paint paint = textPaint;
        if (align != 0) {
            if (align != 1) {
                if (align != 2) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    return;
                }
                paint.setTextAlign(Paint.Align.RIGHT);
                return;
            }
            paint.setTextAlign(Paint.Align.RIGHT);
            return;
        }
        paint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * Intentionally empty: scrolling is driven by run() frames posted on handler, not by the View
     * computeScroll pass.
     */
    @Override
    public final void computeScroll() {}

    /**
     * Delegates width filtering to the grid container; without one nothing is filtered and false
     * is returned.
     */
    @Override
    public final boolean filterBreakPoint2(int[] widths) {
        if (getGridContainer() == null) {
            return false;
        }
        return getGridContainer().filterBreakPoint2(widths);
    }

    /**
     * Reports itself as a SeekBar, in line with the scroll forward and backward actions added to
     * its accessibility node.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return SeekBar.class.getName();
    }

    public int getBoundaryIndex() {
        return boundaryIndex;
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public int getCurtainColor() {
        return curtainColor;
    }

    public float getCurtainRate() {
        return curtainRate;
    }

    public List getData() {
        return data;
    }

    public boolean getEndEmptyStatus() {
        return endEmptyStatus;
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public int getItemAlign() {
        return itemAlign;
    }

    public int getItemSpace() {
        return itemSpace;
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public int getItemTextSize() {
        return itemTextSize;
    }

    public String getMaximumWidthText() {
        return maximumWidthText;
    }

    public int getMaximumWidthTextPosition() {
        return maximumWidthTextPosition;
    }

    public Paint getPaint() {
        return textPaint;
    }

    /**
     * Reads the item at currentItemPosition, so data must not be empty; it returns the real item
     * even when an empty-status placeholder is drawn there.
     */
    public String getSelectItemText() {
        debugLog("object:" + this + "   getSelectItemText:" + ((String) data.get(getCurrentItemPosition())).toString());
        return ((String) data.get(getCurrentItemPosition())).toString();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public boolean getStartEmptyStatus() {
        return startEmptyStatus;
    }

    public Typeface getTypeface() {
        Paint paint = textPaint;
        if (paint != null) {
            return paint.getTypeface();
        }
        return null;
    }

    public Paint getUnitPaint() {
        return unitPaint;
    }

    public int getUnitTextColor() {
        return unitTextColor;
    }

    public int getUnitTextGap() {
        return unitTextGap;
    }

    public int getUnitTextSize() {
        return unitTextSize;
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public String getmUnitText() {
        return unitText;
    }

    /**
     * Scales item, unit and string text sizes by the reference width carried in op.type, only when
     * adaptBreakPoint is on and that width differs from the last one handled.
     */
    @Override
    public final void onBreakPointChange(GridOp op) {
        if (adaptBreakPoint) {
            int level = op.breakPoint.level;
            int referenceWidth = op.type;
            if (referenceWidth != curReferenceWidth) {
                curReferenceWidth = referenceWidth;
                int minTextSize = com.bumptech.glide.CommonUtilsAliases.s(getContext(), 12.0F);
                // Defaults are captured once, from the sizes in effect at the first breakpoint
                // change; later calls always scale from these captured values.
                if (defReferenceTextSize == 0) {
                    defReferenceTextSize = itemTextSize;
                }
                if (defReferenceUnitTextSize == 0) {
                    defReferenceUnitTextSize = unitTextSize;
                }
                if (defReferenceStringTextSize == 0) {
                    defReferenceStringTextSize = this.stringTextSize;
                }
                LogUtils2.debug("VScrollNumberPicker",
                        LogStrings.concat(level, "onBreakPointChange: level=", " mCurRefrenceWidth=").append(curReferenceWidth)
                        .append(" mDefRefrenceTextSize=").append(defReferenceTextSize).append(" mDefRefrenceUnitTextSize=").append(defReferenceUnitTextSize)
                        .append(" mDefRefrenceStringTextSize=").append(defReferenceStringTextSize).append(" minTextSize=").append(minTextSize).toString());
                float ratio = this.itemTextSizeMinRatio;
                // Only the level 2 breakpoint scales by width; every other level, and level 2 at
                // widths of 360 and above, falls through to the captured defaults.
                if (level == 2) {
                    int width = curReferenceWidth;
                    // Below 220 pixels every size collapses to minTextSize.
                    if (width < 220) {
                        LogUtils2.debug("VScrollNumberPicker",
                                "onBreakPointChange: refrenceWidth < TEXT_SIZE_SCALE_REFRENCE_WIDTH_END");
                        itemTextSizeMin = (int) (minTextSize * ratio);
                        setItemTextSizeNoLimit(minTextSize);
                        setUnitTextSizeNoLimit(minTextSize);
                        this.stringTextSize = minTextSize;
                        return;
                    }
                    if (width < 360) {
                        // Scale linearly between the minimum and the default sizes
                        float diffRatio = (width - 220) * 1.0F / 140;
                        // Linear scale between 220 and 360: width 290 gives diffRatio 0.5, so a
                        // default of 60 with minimum 36 loses (60 - 36) * 0.5 = 12 and becomes 48.
                        float textRange = defReferenceTextSize - minTextSize;
                        float remain = 1.0F - diffRatio;
                        int diffTextSize = (int) (textRange * remain);
                        int diffUnitTextSize = (int) ((defReferenceUnitTextSize - minTextSize) * remain);
                        int diffStringTextSize = (int) ((defReferenceStringTextSize - minTextSize) * remain);
                        LogUtils2.debug("VScrollNumberPicker",
                                "onBreakPointChange: diffRatio=" + diffRatio + " diffTextSize=" + diffTextSize + " diffUnitTextSize="
                                + diffUnitTextSize + " diffStringTextSize=" + diffStringTextSize);
                        // Negative differences, which occur when a default is below minTextSize,
                        // are clamped to 0 so scaling never raises a size above its default.
                        int textDiff = diffTextSize <= 0 ? 0 : diffTextSize;
                        int unitDiff = diffUnitTextSize <= 0 ? 0 : diffUnitTextSize;
                        int stringDiff = diffStringTextSize <= 0 ? 0 : diffStringTextSize;
                        float textSize = defReferenceTextSize - textDiff;
                        itemTextSizeMin = (int) (ratio * textSize);
                        setItemTextSizeNoLimit((int) textSize);
                        setUnitTextSizeNoLimit((int) (float) (defReferenceUnitTextSize - unitDiff));
                        // stringTextSize is only stored; it takes effect the next time
                        // setRangeList applies string mode.
                        this.stringTextSize = defReferenceStringTextSize - stringDiff;
                        return;
                    }
                }
                int defTextSize = defReferenceTextSize;
                itemTextSizeMin = (int) (defTextSize * ratio);
                setItemTextSizeNoLimit(defTextSize);
                setUnitTextSizeNoLimit(defReferenceUnitTextSize);
                this.stringTextSize = defReferenceStringTextSize;
                return;
            }
        }
    }

    /**
     * Out-of-range positions give "". With empty status, the first or last position returns a
     * placeholder instead of its item.
     */
    public final String getItemText(int position) {
        String text = position >= 0 && position < data.size() ? String.valueOf(data.get(position)) : "";
        if (startEmptyStatus && position == 0 || endEmptyStatus && position == data.size() - 1) {
            String placeholder;
            // Four dashes when the widest text is wider than two zeros, as with four-digit values,
            // two dashes otherwise; the chosen text is also saved in emptyText for
            // updateSelectedItem.
            if (textMaxWidth > zeroTextWidth * 2) {
                placeholder = "----";
            } else {
                placeholder = "--";
            }
            emptyText = placeholder;
            return placeholder;
        }
        return text;
    }

    public final void computeCurtainRect() {
        // Needed when the curtain is drawn or a separate selected color is in use (anything but
        // -1); otherwise the rect keeps its last value.
        if (!curtain && selectedItemTextColor == -1) {
            return;
        }
        Rect drawnRect = this.drawnRect;
        int left = drawnRect.left;
        int centerY = this.wheelCenterY;
        int halfHeight = this.halfItemHeight;
        int right = drawnRect.right;
        // The band spans halfItemHeight above and below wheelCenterY across the full drawn width.
        curtainRect.set(left, centerY - halfHeight, right, centerY + halfHeight);
    }

    /**
     * Returns the correction to add to an offset so it lands on an item boundary; remainder is
     * offset % itemHeight and keeps the offset's sign. With itemHeight 100 and half 50, -270 gives
     * remainder -70 and -100 + 70 = -30, landing at -300; -230 gives +30, landing at -200.
     */
    public final int fixFinalYOffset(int remainder, int step, int velocity) {
        if (Math.abs(remainder) > halfItemHeight) {
            int base;
            // The snap direction follows the sign of scrollOffsetY, not of the remainder passed
            // in.
            if (scrollOffsetY < 0) {
                // Lists of exactly 60 items flung faster than 2000 px/s land computeOffsetStep
                // extra items further, between -2 and 2.
                if (data.size() == 60 && isFling && Math.abs(velocity) > 2000) {
                    int offsetStep = computeOffsetStep(step, -1);
                    debugLog(LogStrings.concat(step, "@@@ flingStep:", "   checkStep:").append(checkStep).append("  offsetStep:").append(offsetStep)
                            .toString());
                    int itemHeight = this.itemHeight;
                    return offsetStep * itemHeight + (-itemHeight - remainder);
                }
                base = -this.itemHeight;
            } else {
                if (data.size() == 60 && isFling && Math.abs(velocity) > 2000) {
                    int offsetStep = computeOffsetStep(step, 1);
                    debugLog(LogStrings.concat(step, "*** flingStep:", "   checkStep:").append(checkStep).append("  offsetStep:").append(offsetStep)
                            .toString());
                    int itemHeight = this.itemHeight;
                    return offsetStep * itemHeight + (itemHeight - remainder);
                }
                base = this.itemHeight;
            }
            return base - remainder;
        }
        // Within half an item the offset snaps back to the nearer boundary, so a slow release
        // rounds to the closest item.
        if (data.size() == 60 && isFling && Math.abs(velocity) > 2000) {
            int offsetStep = computeOffsetStep(step, 0);
            debugLog(LogStrings.concat(step, "### flingStep:", "   checkStep:").append(checkStep).append("  offsetStep:").append(offsetStep).toString());
            return offsetStep * this.itemHeight + -remainder;
        }
        return -remainder;
    }

    /**
     * Align 0, 1 and 2 place the anchor at the right edge of the widest text, textMaxWidth / 2
     * past the center, to match right alignment; other values use the wheel center.
     */
    public final void computeDrawnCenter() {
        int align = itemAlign;
        if (align != 0) {
            if (align != 1) {
                if (align != 2) {
                    drawnCenterX = this.wheelCenterX;
                } else {
                    int centerX = this.wheelCenterX;
                    drawnCenterX = textMaxWidth / 2 + centerX;
                }
            } else {
                int centerX = this.wheelCenterX;
                drawnCenterX = textMaxWidth / 2 + centerX;
            }
        } else {
            int centerX = this.wheelCenterX;
            drawnCenterX = textMaxWidth / 2 + centerX;
        }
        float centerY = wheelCenterY;
        Paint paint = textPaint;
        float ascent = paint.ascent();
        // Ascent is negative, so with ascent -40 and descent 10 the baseline goes 15 pixels below
        // wheelCenterY and the glyphs' middle lands on it.
        drawnCenterY = (int) (centerY - (paint.descent() + ascent) / 2.0F);
    }

    /**
     * Offset range that keeps non-cyclic data under the center. With selected 2, itemHeight 100
     * and 10 items, maxFlingY is 200 (item 0 centered) and minFlingY is -900 + 200 = -700 (item 9
     * centered).
     */
    public final void computeFlingLimits() {
        int selected = this.selectedItemPosition;
        int itemHeight = this.itemHeight;
        int selectedOffset = selected * itemHeight;
        minFlingY = cyclic ? Integer.MIN_VALUE : (data.size() - 1) * -itemHeight + selectedOffset;
        maxFlingY = cyclic ? Integer.MAX_VALUE : selectedOffset;
    }

    /**
     * Two bars of thickness indicatorSize, centered on the top and bottom edges of the center
     * band; nothing is recomputed while the indicator is off.
     */
    public final void computeIndicatorRect() {
        if (!indicator) {
            return;
        }
        int halfSize = indicatorSize / 2;
        int centerY = this.wheelCenterY;
        int halfHeight = this.halfItemHeight;
        int bottomY = centerY + halfHeight;
        int topY = centerY - halfHeight;
        Rect drawnRect = this.drawnRect;
        int left = drawnRect.left;
        int right = drawnRect.right;
        indicatorBottomRect.set(left, bottomY - halfSize, right, bottomY + halfSize);
        int topLeft = drawnRect.left;
        int topRight = drawnRect.right;
        indicatorTopRect.set(topLeft, topY - halfSize, topRight, topY + halfSize);
    }

    /**
     * Reduces step + delta and initialIndex modulo 10 to a value from 0 to 9, then maps 0 to 2 to
     * itself, 3 to 7 to abs - 5 and 8 to 9 to abs - 10, giving -2 to 2. Step -13, delta -1 and
     * initialIndex 0 give |(-4 - 10) % 10| = 4, hence -1.
     */
    public final int computeOffsetStep(int step, int delta) {
        int abs = Math.abs(((step + delta) % 10 - (initialIndex + 10)) % 10);
        checkStep = abs;
        if (abs < 8 && abs > 2) {
            if (abs >= 3 && abs <= 7) {
                abs -= 5;
                return abs;
            }
            return 0;
        }
        return abs >= 8 ? abs - 10 : abs;
    }

    @Override
    public final void onAttachedToWindow() {
        Context context = this.context;
        super.onAttachedToWindow();
        // The feedback thread is prepared before the observers are registered.
        ensureFeedbackHandler();
        // A SecurityException during registration is swallowed, leaving the view without settings
        // updates.
        try {
            context.getContentResolver()
                    .registerContentObserver(Settings.System.getUriFor("haptic_feedback_enabled"), false, hapticFeedbackObserver);
            context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("mode_ringer"), false, ringerModeObserver);
        } catch (SecurityException e) {}
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A new screen size aborts any scroll, marks scrollReset so run() does not commit a
        // half-way selection, and posts follow-up work before storing the new size.
        if (configuration.screenWidthDp != screenWidthDp || configuration.screenHeightDp != screenHeightDp) {
            scrollReset = true;
            scrollerWrapper.abort();
            invalidate();
            post(new androidx.core.widget.PostedTaskRunnable(9, this));
            screenWidthDp = configuration.screenWidthDp;
            screenHeightDp = configuration.screenHeightDp;
        }
        int lastUiMode = this.uiMode;
        int newUiMode = configuration.uiMode;
        // A uiMode change recomputes the fade ratio and colors; the locale and its number format
        // are refreshed only inside this branch.
        if (lastUiMode != newUiMode) {
            this.uiMode = newUiMode;
            updateAtmosphericRatio();
            refreshItemColor();
            invalidate();
            Locale current = this.locale;
            Locale newLocale = configuration.locale;
            if (current != newLocale) {
                this.locale = newLocale;
                numberFormat = NumberFormat.getInstance(newLocale);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context context = this.context;
        SettingsObserver hapticObserver = hapticFeedbackObserver;
        unregister: {
            SecurityException failure;
            if (hapticObserver != null) {
                try {
                    context.getContentResolver().unregisterContentObserver(hapticObserver);
                } catch (SecurityException e) {
                    failure = e;
                    break unregister;
                }
            }
            SettingsObserver ringerObserver = ringerModeObserver;
            if (ringerObserver != null) {
                try {
                    context.getContentResolver().unregisterContentObserver(ringerObserver);
                } catch (SecurityException e) {
                    failure = e;
                }
            }
        }
        // What 1 is queued before the reference is dropped; quitSafely lets the looper finish
        // messages already due, so the queued what 1 is still delivered.
        Handler feedbackHandler = this.feedbackHandler;
        if (feedbackHandler != null) {
            feedbackHandler.sendEmptyMessage(1);
            this.feedbackHandler = null;
        }
        HandlerThread feedbackThread = this.feedbackThread;
        if (feedbackThread != null) {
            feedbackThread.quitSafely();
            this.feedbackThread = null;
        }
    }

    /**
     * Draws drawnItemCount rows around the center: each row gets a Y from the offset, an optional
     * cylinder rotation, fade and size, and is painted in two clipped passes so the part inside
     * the curtain band uses the selected color. The center row also triggers boundary sync,
     * feedback and announcements.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        TaggedHolder scroller = scrollerWrapper;
        boolean finished = scroller.isFinished();
        ConcurrentHashMap clickAreas = this.itemClickAreas;
        // Click areas are cleared and rebuilt only while the wheel is idle, so during a scroll the
        // map keeps the areas from the last idle frame.
        if (finished) {
            clickAreas.clear();
        }
        // Whole items scrolled, truncated toward zero: offset -250 with itemHeight 100 gives 2,
        // and with half 3 the first drawn row is 1 item above the selection (drawnDataPos =
        // selected - 1).
        int offsetItems = -scrollOffsetY / this.itemHeight;
        int halfCount = halfDrawnItemCount;
        int drawnDataStartPos = offsetItems - halfCount;
        int unitGap;
        if (showUnitText) {
            unitGap = unitTextGap;
        } else {
            unitGap = 0;
        }
        int drawnDataPos = selectedItemPosition + drawnDataStartPos;
        int drawnOffsetPos = -halfCount;
        Paint unitPaint;
        Rect curtainRect;
        Paint textPaint;
        while (true) {
            int drawnDataEnd = selectedItemPosition + drawnDataStartPos + drawnItemCount;
            unitPaint = this.unitPaint;
            curtainRect = this.curtainRect;
            textPaint = this.textPaint;
            if (drawnDataPos >= drawnDataEnd) {
                break;
            }
            String text;
            if (cyclic) {
                // Java's % keeps the sign, so position -1 in 12 items gives -1 and is shifted to
                // 11.
                int index = drawnDataPos % data.size();
                if (index < 0) {
                    index += data.size();
                }
                text = String.valueOf(data.get(index));
            } else {
                text = getItemText(drawnDataPos);
            }
            // Color and style are reset per row because the selected-color pass, the curtain and
            // the indicators reuse the same paint.
            textPaint.setColor(itemTextColor);
            textPaint.setStyle(Paint.Style.FILL);
            unitPaint.setColor(unitTextColor);
            StringBuilder builder = new StringBuilder("data:");
            builder.append(text);
            builder.append("  drawnDataStartPos:");
            builder.append(drawnDataStartPos);
            builder.append("  mScrollOffsetY:");
            builder.append(scrollOffsetY);
            builder.append("   mItemHeight:");
            builder.append(this.itemHeight);
            builder.append("  mHalfDrawnItemCount:");
            androidx.activity.StringConcatHelpers.D(builder, halfDrawnItemCount, "  drawnDataPos+", drawnDataPos, "   mSelectedItemPosition:");
            androidx.activity.StringConcatHelpers.D(builder, selectedItemPosition, "   drawnOffsetPos:", drawnOffsetPos, "   mDrawnItemCount:");
            debugLog(builder.append(drawnItemCount).toString());
            int centerY = this.drawnCenterY;
            int itemHeight = this.itemHeight;
            // Flat Y of the row: drawnCenterY 300, offset -250 and itemHeight 100 give remainder
            // -50, so row 0 sits at 250 and row -1 at 150.
            int itemCenterY = scrollOffsetY % itemHeight + (drawnOffsetPos * itemHeight + centerY);
            boolean curved = this.curved;
            Rect drawnRect = this.drawnRect;
            Matrix matrixRotate = this.matrixRotate;
            float distanceToCenter;
            if (curved) {
                int distance = centerY - Math.abs(centerY - itemCenterY);
                int top = drawnRect.top;
                int drawnCenter = this.drawnCenterY;
                float degree = 90.0F;
                // Angle grows from 0 at the center to 90 at the drawn top: center 300, top 0 and a
                // row at 150 give 1 - 150 / 300 = 0.5, then -(0.5 * 90 * -1) = 45 for a row above
                // center; the result is clamped to the range -90 to 90.
                float rawDegree = -(1.0F - (distance - top) * 1.0F / (drawnCenter - top)) * 90.0F * (itemCenterY > drawnCenter ? 1 : itemCenterY < drawnCenter ? -1 : 0);
                if (rawDegree < -90.0F) {
                    degree = -90.0F;
                } else if (!(rawDegree > 90.0F)) {
                    degree = rawDegree;
                }
                double angle = degree;
                double sin = Math.sin(Math.toRadians(angle));
                // Projected distance from the center on a cylinder of radius wheelRadius; radius
                // 300 at 45 degrees gives about 212, so the row is drawn at 300 - 212 = 88.
                distanceToCenter = (float) (wheelRadius * sin);
                int pivotX = this.wheelCenterX;
                int align = itemAlign;
                int centerX;
                int shift;
                // The rotation pivot sits at the left edge of the text block, shifted by the
                // align-specific offset and the unit gap; align 3 keeps the wheel center.
                if (align != 0) {
                    if (align != 1) {
                        if (align == 2) {
                            centerX = this.drawnCenterX;
                            shift = (textMaxWidth - curtainRateOffset) / 2;
                            pivotX = centerX - shift - unitGap;
                        }
                    } else {
                        centerX = this.drawnCenterX;
                        shift = (textMaxWidth + curtainRateOffset) / 2;
                        pivotX = centerX - shift - unitGap;
                    }
                } else {
                    centerX = this.drawnCenterX;
                    shift = (textMaxWidth + widthRatioOffset) / 2;
                    pivotX = centerX - shift - unitGap;
                }
                float pivotY = wheelCenterY - distanceToCenter;
                Camera camera = this.camera;
                camera.save();
                camera.rotateX(degree);
                camera.getMatrix(matrixRotate);
                camera.restore();
                float negPivotX = -pivotX;
                float negPivotY = -pivotY;
                // Translating by the negative pivot before and by the pivot after makes the camera
                // rotate the row about (pivotX, pivotY) instead of the canvas origin.
                matrixRotate.preTranslate(negPivotX, negPivotY);
                float pivotXValue = pivotX;
                matrixRotate.postTranslate(pivotXValue, pivotY);
                camera.save();
                // Pushes tilted rows back by R(1 - cos angle), so rows further from the center
                // appear smaller; at 0 degrees the push is 0.
                camera.translate(0.0F, 0.0F, (float) (wheelRadius - Math.cos(Math.toRadians(angle)) * wheelRadius));
                Matrix matrixDepth = this.matrixDepth;
                camera.getMatrix(matrixDepth);
                camera.restore();
                matrixDepth.preTranslate(negPivotX, negPivotY);
                matrixDepth.postTranslate(pivotXValue, pivotY);
                matrixRotate.postConcat(matrixDepth);
            } else {
                distanceToCenter = 0.0F;
            }
            if (atmospheric) {
                Context context = this.context;
                float weightedDistance;
                int drawnCenter;
                // Normal font and display use the full distance ratio; larger font levels or large
                // display mode multiply by atmosphericRatio, which dims even the center row.
                if (!ClientUtils.isFontLevelAbove(context, 5.0F) && !ClientUtils.isLargeDisplayMode(context)) {
                    int center = this.drawnCenterY;
                    weightedDistance = (center - Math.abs(center - itemCenterY)) * 1.0F;
                    drawnCenter = this.drawnCenterY;
                } else {
                    int center = this.drawnCenterY;
                    weightedDistance = (center - Math.abs(center - itemCenterY)) * atmosphericRatio;
                    drawnCenter = this.drawnCenterY;
                }
                // Alpha falls linearly toward the edges: center 300, row at 150 and factor 1 give
                // 150 / 300 * 255 = 127, while factor 0.55 gives 70; negative values clamp to 0.
                int alpha = (int) (weightedDistance / drawnCenter * 255.0F);
                if (alpha < 0) {
                    alpha = 0;
                }
                textPaint.setAlpha(alpha);
            }
            int drawnY = (int) (this.curved ? this.drawnCenterY - distanceToCenter : itemCenterY);
            debugLog(StringUtils2.formatPair("data: ", drawnY, text, "   =====drawnCenterY: ",
                    "   mDrawnCenterY: ").append(this.drawnCenterY).append("  distanceToCenter: ").append(distanceToCenter)
                    .append("   mDrawnItemCenterY: ").append(itemCenterY).toString());
            // The row within half an item of the center counts as the centered row.
            if (Math.abs(drawnY - this.drawnCenterY) < this.itemHeight / 2) {
                // Boundary sync fires only while the wheel moves, either with the scroller running
                // or a finger down, and only when the boundary text first arrives in the center.
                if (indexBoundaryListener != null && (!scroller.isFinished() || this.velocityTracker != null)) {
                    if (isScrollUp && CommonUtils.equalsNullable(text, boundaryText)) {
                        if (!CommonUtils.equalsNullable(lastCenterText, boundaryText)) {
                            indexBoundaryListener.syncTimePicker();
                        }
                    } else if (!isScrollUp && CommonUtils.equalsNullable(text, boundaryPrevText) && !CommonUtils.equalsNullable(lastCenterText, boundaryPrevText)) {
                        indexBoundaryListener.syncTimePicker();
                    }
                }
                lastCenterText = text;
                // lastSelectedText advances on every change. Vibration feedback is sent only when
                // vibrateNumber is non-zero.
                if (!CommonUtils.equalsNullable(text, lastSelectedText) && !TextUtils.isEmpty(text)) {
                    lastSelectedText = text;
                    if (vibrateNumber != 0) {
                        // The handler is recreated lazily when detach cleared it or attach has not
                        // happened yet.
                        if (feedbackHandler == null || feedbackThread == null) {
                            ensureFeedbackHandler();
                        }
                        feedbackHandler.sendEmptyMessage(0);
                    }
                    // Dash placeholders are spoken as emptyDataAccessibleContent when that is
                    // non-blank; other texts get the unit appended when wholeUnitText is on.
                    String announce = isDashes(text) ? CommonUtils.isBlankOrNull(emptyDataAccessibleContent) ? text : emptyDataAccessibleContent
                            : androidx.activity.StringConcatHelpers.w(text).append(this.wholeUnitText && !TextUtils.isEmpty(text) ? unitText : "").toString();
                    Message message = feedbackHandler.obtainMessage(2, announce);
                    feedbackHandler.sendMessage(message);
                }
            }
            if (showUnitText) {
                // Room between the text anchor and the right edge; view width 200, anchor 170, gap
                // 10 and unit width 40 give room 30 against a need of 50, so everything shifts
                // left by 20.
                int space = getWidth() - (this.drawnCenterX - unitGap + (itemAlign == 3 ? textMaxWidth / 2 : 0));
                int needed = unitTextGap + unitTextWidth;
                if (space < needed) {
                    unitOverflowOffset = needed - (getWidth() - (this.drawnCenterX - unitGap + (itemAlign == 3 ? textMaxWidth / 2 : 0)));
                } else {
                    unitOverflowOffset = 0;
                }
            }
            if (selectedItemTextColor != -1) {
                // Draw unselected text
                canvas.save();
                if (this.curved) {
                    canvas.concat(matrixRotate);
                }
                // First pass: everything outside the curtain band in the unselected color, so a
                // row crossing the band edge is split between two colors.
                canvas.clipRect(curtainRect, Region.Op.DIFFERENCE);
                if (changeTextSize) {
                    int maxSize = itemTextSize;
                    int drawnCenter = this.drawnCenterY;
                    float textSize;
                    // Size grows linearly from itemTextSizeMin at the top edge to itemTextSize at
                    // the center and shrinks again below it: center 300, max 36, min 23 and a row
                    // at 150 give 150 / 300 * 13 + 23 = 29.5, set as 29.
                    if (drawnY <= drawnCenter) {
                        int minSize = itemTextSizeMin;
                        textSize = (float) Math.abs(Math.max(drawnY, 0)) / this.drawnCenterY * (maxSize - minSize) + minSize;
                    } else {
                        textSize = maxSize - (float) (drawnY - drawnCenter) / drawnCenter * (maxSize - itemTextSizeMin);
                    }
                    textPaint.setTextSize((int) textSize);
                    StringBuilder sizeBuilder = new StringBuilder("dataA:");
                    sizeBuilder.append(text);
                    sizeBuilder.append("  mDrawnCenterX:");
                    androidx.activity.StringConcatHelpers.D(sizeBuilder, this.drawnCenterX, "  drawnCenterY: ", drawnY, "   textSize:");
                    debugLog(sizeBuilder.append(textSize).append("  mHalfItemHeight:").append(halfItemHeight).append("  mItemTextSizeMin: ")
                            .append(itemTextSizeMin).append("  mItemTextSize:").append(itemTextSize).toString());
                }
                String drawText = androidx.activity.StringConcatHelpers.w(text)
                        .append(this.wholeUnitText && !TextUtils.isEmpty(text) && !text.matches("[-]+") ? unitText : "").toString();
                float textX = this.drawnCenterX - unitGap - unitOverflowOffset;
                float textY = drawnY;
                canvas.drawText(drawText, textX, textY, textPaint);
                // Record click areas of visible items while the wheel is idle
                if (scroller.isFinished() && Math.abs(drawnOffsetPos) != Math.abs(halfDrawnItemCount)) {
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    float textTop = fontMetrics.top + textY;
                    float textBottom = fontMetrics.bottom + textY;
                    int halfWidth = itemWidth / 2;
                    int touchHalfWidth = androidx.activity.StringConcatHelpers.e(getWidth(), itemWidth, 4, halfWidth);
                    int wheelCenterX = this.wheelCenterX;
                    int left = wheelCenterX - touchHalfWidth;
                    int right = wheelCenterX + touchHalfWidth;
                    // On a curved wheel the text's top-left and bottom-right corners are mapped
                    // through the row's matrix; the edge rows stretch to the view's top or bottom
                    // so taps near the border still hit them.
                    if (this.curved) {
                        float leftValue = left;
                        float[] topPoint = {leftValue, textTop};
                        matrixRotate.mapPoints(topPoint);
                        float rightValue = right;
                        float[] bottomPoint = {rightValue, textBottom};
                        matrixRotate.mapPoints(bottomPoint);
                        int edgeOffset = halfDrawnItemCount - 1;
                        if (drawnOffsetPos == -edgeOffset) {
                            clickAreas.put(new RectF(leftValue, 0.0F, rightValue, bottomPoint[1]), drawnOffsetPos);
                        } else if (drawnOffsetPos == edgeOffset) {
                            clickAreas.put(new RectF(leftValue, topPoint[1], rightValue, getHeight()), drawnOffsetPos);
                        } else {
                            clickAreas.put(new RectF(leftValue, topPoint[1], rightValue, bottomPoint[1]), drawnOffsetPos);
                        }
                    } else {
                        clickAreas.put(new RectF(left, textTop, right, textBottom), drawnOffsetPos);
                    }
                }
                canvas.restore();
                // Second pass: the same text clipped to the band in the selected color.
                textPaint.setColor(selectedItemTextColor);
                // Draw selected text
                canvas.save();
                if (this.curved) {
                    canvas.concat(matrixRotate);
                }
                canvas.clipRect(curtainRect);
                debugLog("dataB:" + text + "  mDrawnCenterX: " + this.drawnCenterX + "  drawnCenterY: " + drawnY);
                canvas.drawText(new StringBuilder().append(text)
                        .append(this.wholeUnitText && !TextUtils.isEmpty(text) && !text.matches("[-]+") ? unitText : "").toString(),
                        this.drawnCenterX - unitGap - unitOverflowOffset, textY, textPaint);
                canvas.restore();
            } else {
                // No selected color: draw the whole text directly
                canvas.save();
                // With no selected color the row is clipped to the padded area only and drawn in a
                // single pass.
                canvas.clipRect(drawnRect);
                if (this.curved) {
                    canvas.concat(matrixRotate);
                }
                canvas.drawText(androidx.activity.StringConcatHelpers.w(text)
                        .append(this.wholeUnitText && !TextUtils.isEmpty(text) && !text.matches("[-]+") ? unitText : "").toString(),
                        this.drawnCenterX - unitGap - unitOverflowOffset, drawnY, textPaint);
                canvas.restore();
            }
            drawnDataPos++;
            drawnOffsetPos++;
        }
        // The shared unit sits on the center baseline starting at the right edge of the widest
        // text, which leaves the unit gap between it and the right-aligned row text.
        if (showUnitText) {
            String unit = unitText;
            int wheelCenterX = this.wheelCenterX;
            canvas.drawText(unit, textMaxWidth / 2 + wheelCenterX - unitOverflowOffset, this.drawnCenterY, unitPaint);
        }
        // The curtain fill and indicator bars are drawn over the text with the same paint, after
        // all rows.
        if (curtain) {
            textPaint.setColor(curtainColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(curtainRect, textPaint);
        }
        if (indicator) {
            textPaint.setColor(indicatorColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(indicatorBottomRect, textPaint);
            canvas.drawRect(this.indicatorTopRect, textPaint);
        }
        // Restores the base size after per-row scaling so measurements outside onDraw use the
        // configured size.
        textPaint.setTextSize(itemTextSize);
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // Only scroll actions are handled; each event moves exactly one item whatever the axis
        // magnitude, a negative value moves forward, and events arriving while the scroller runs
        // are consumed without effect.
        if (event.getAction() != 8) {
            return super.onGenericMotionEvent(event);
        }
        int axis;
        if (event.isFromSource(2)) {
            axis = 9;
        } else if (event.isFromSource(4194304)) {
            axis = 26;
        } else {
            axis = -1;
        }
        float value = axis == -1 ? 0.0F : event.getAxisValue(axis);
        if (scrollerWrapper.isFinished()) {
            scrollByItems(1, value < 0.0F);
        }
        return true;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Disabled pickers add nothing; enabled ones append the current item text, after any
        // existing node text and a space, plus the role description and both scroll actions.
        if (isEnabled()) {
            String text = getItemText(currentItemPosition);
            if (isDashes(text)) {
                if (!CommonUtils.isBlankOrNull(emptyDataAccessibleContent)) {
                    text = emptyDataAccessibleContent;
                }
            } else {
                text = androidx.activity.StringConcatHelpers.w(text).append(wholeUnitText && !TextUtils.isEmpty(text) ? unitText : "").toString().toString()
                        .replace("\u3007", "0");
            }
            CharSequence current = info.getText();
            if (TextUtils.isEmpty(current)) {
                info.setText(text);
            } else {
                info.setText(new StringBuilder().append(current).append(' ').append(text));
            }
            info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", context.getText(2131821417));
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int contentWidth = itemWidth;
        int textHeight = textMaxHeight;
        int count = this.visibleItemCount;
        // Content height counts every visible row and the gaps between them: 5 rows of 50 with
        // gaps of 20 give 330, and the curved wheel divides that by 1.3, giving 253.
        int contentHeight = (count - 1) * itemSpace + textHeight * count;
        if (curved) {
            contentHeight = (int) (contentHeight / 1.3F);
        }
        debugLog("Wheel's content size is (" + contentWidth + ":" + contentHeight + ")");
        int paddingLeft = getPaddingLeft();
        int totalWidth = getPaddingRight() + paddingLeft + contentWidth;
        int paddingTop = getPaddingTop();
        int totalHeight = getPaddingBottom() + paddingTop + contentHeight;
        debugLog("Wheel's size is (" + totalWidth + ":" + totalHeight + ")");
        // An exact width keeps the given size, an at-most width caps the content width, and any
        // other mode uses the content width; height follows the same rules.
        if (widthMode != 1073741824) {
            if (widthMode == Integer.MIN_VALUE) {
                widthSize = Math.min(totalWidth, widthSize);
            } else {
                widthSize = totalWidth;
            }
        }
        if (heightMode != 1073741824) {
            if (heightMode == Integer.MIN_VALUE) {
                heightSize = Math.min(totalHeight, heightSize);
            } else {
                heightSize = totalHeight;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
        // The grid rule is filtered with the explicit reference width when one was set, or the
        // screen width in pixels otherwise, only when that width changed since the last pass.
        if (adaptBreakPoint) {
            int referenceWidth = breakReferenceWidth;
            if (referenceWidth > 0) {
                if (appliedReferenceWidth != referenceWidth) {
                    filterBreakPoint2(new int[]{referenceWidth, 0});
                    appliedReferenceWidth = breakReferenceWidth;
                    return;
                }
            } else {
                DeviceHelper.updateDeviceInfo(getContext());
                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                if (appliedReferenceWidth != widthPixels) {
                    filterBreakPoint2(new int[]{widthPixels, 0});
                    appliedReferenceWidth = widthPixels;
                }
            }
        }
    }

    /**
     * Order matters: the wheel center comes before computeDrawnCenter, and itemHeight and
     * halfItemHeight come before the fling limits and the rectangles that are built from them.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        Rect drawnRect = this.drawnRect;
        drawnRect.set(paddingLeft, paddingTop, right, bottom);
        debugLog("Wheel's drawn rect size is (" + drawnRect.width() + ":" + drawnRect.height() + ") and location is (" + drawnRect.left + ":" + drawnRect.top
                + ")");
        wheelCenterX = drawnRect.centerX();
        wheelCenterY = drawnRect.centerY();
        computeDrawnCenter();
        wheelRadius = drawnRect.height() / 2;
        // Drawn height split evenly between visible rows, at least density pixels: 330 / 5 gives
        // 66.
        int height = drawnRect.height() / visibleItemCount;
        itemHeight = height;
        int minHeight = (int) density;
        itemHeight = height <= minHeight ? minHeight : height;
        if (ClientUtils.isLargeDisplayMode(getContext()) && ByteUtils.isLargeLayout(getContext())) {
            if (DeviceHelper.isDeviceType("tablet")) {
                halfItemHeight = (int) (itemHeight / 2.0F * 1.38F);
            } else {
                halfItemHeight = (int) (itemHeight / 2.0F * 1.3F);
            }
        } else {
            halfItemHeight = itemHeight / 2;
        }
        computeFlingLimits();
        computeIndicatorRect();
        computeCurtainRect();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Gestures are processed only when TouchUtils.isEnabled reports false or the view has
        // accessibility focus; otherwise every event is consumed without effect.
        if (!TouchUtils.isEnabled(getContext()) || isAccessibilityFocused()) {
            int action = event.getAction();
            TaggedHolder scroller = scrollerWrapper;
            boolean upward = false;
            // Down is accepted only inside the horizontal touch band around the wheel center;
            // outside it false is returned so the parent can take the gesture.
            if (action == 0) {
                VelocityTracker tracker = this.velocityTracker;
                if (tracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                } else {
                    tracker.clear();
                }
                this.velocityTracker.addMovement(event);
                int halfWidth = itemWidth / 2;
                int touchHalfWidth = androidx.activity.StringConcatHelpers.e(getWidth(), itemWidth, 4, halfWidth);
                if (!(event.getX() < wheelCenterX - touchHalfWidth) && !(event.getX() > wheelCenterX + touchHalfWidth)) {
                    isFling = false;
                    isScrollUp = false;
                    int position = lastItemPosition = this.currentItemPosition;
                    lastSelectedText = (String) this.data.get(position);
                    // The stored text matches what is drawn: placeholder ends are recorded as
                    // dashes so the first move does not count as a new item.
                    if ((this.startEmptyStatus || endEmptyStatus) && !cyclic) {
                        int current = this.currentItemPosition;
                        if (current == 0 || current == this.data.size() - 1) {
                            lastSelectedText = textMaxWidth > zeroTextWidth * 2 ? "----" : "--";
                        }
                    }
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    this.canClick = true;
                    // Touching a moving wheel stops it in place, and the touch is not treated as a
                    // tap.
                    if (!scroller.isFinished()) {
                        scroller.abort();
                        scrollReset = true;
                        this.canClick = false;
                    }
                    downPointY = lastPointY = (int) event.getY();
                    event.getX();
                    return true;
                }
                return false;
            }
            Handler handler = this.handler;
            Context context = this.context;
            boolean springScroller = this.isSpringScroller;
            if (action != 1) {
                if (action != 2) {
                    // Cancel snaps to the nearest item like a slow release, without fling or tap
                    // handling.
                    if (action == 3) {
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        isScrollUp = !(event.getY() > downPointY);
                        scrollReset = false;
                        // Frame delay follows the display: 1000 / 60 gives 16 ms and 1000 / 120
                        // gives 8 ms.
                        refreshInterval = 1000 / DeviceIdProvider.getRefreshRate(context);
                        if (springScroller) {
                            if (!scroller.isSettled()) {
                                this.isStepScroll = true;
                                int offset = this.scrollOffsetY;
                                // A snap is started only while the spring scroller is not settled.
                                scroller.startScroll2(offset, fixFinalYOffset(offset % this.itemHeight, 0, 0));
                            }
                            if (!cyclic) {
                                int offset = this.scrollOffsetY;
                                int maxY = this.maxFlingY;
                                if (offset > maxY || offset < this.minFlingY) {
                                    scroller.fling(offset, this.minFlingY, maxY);
                                }
                            }
                        } else {
                            int offset = this.scrollOffsetY;
                            scroller.startScroll2(offset, fixFinalYOffset(offset % this.itemHeight, 0, 0));
                        }
                        // The plain Scroller may aim past the data, so its target is clamped to
                        // the fling limits; the spring path flings back inside the limits instead.
                        if (!springScroller && !cyclic) {
                            int targetY = scroller.getTargetY();
                            int maxY = this.maxFlingY;
                            if (targetY > maxY) {
                                scroller.setTargetY(maxY);
                            } else {
                                int currentTarget = scroller.getTargetY();
                                int minY = this.minFlingY;
                                if (currentTarget < minY) {
                                    scroller.setTargetY(minY);
                                }
                            }
                        }
                        handler.post(this);
                        VelocityTracker tracker = this.velocityTracker;
                        if (tracker != null) {
                            tracker.recycle();
                            this.velocityTracker = null;
                            return true;
                        }
                    }
                } else {
                    if (this.velocityTracker == null) {
                        this.velocityTracker = VelocityTracker.obtain();
                    }
                    this.velocityTracker.addMovement(event);
                    float deltaY = event.getY() - lastPointY;
                    isScrollUp = !(event.getY() > lastPointY) ? true : upward;
                    // Moves under one pixel are dropped without updating lastPointY, so tiny moves
                    // add up until they pass a pixel.
                    if (!(Math.abs(deltaY) < 1.0F)) {
                        this.scrollOffsetY = (int) (this.scrollOffsetY + deltaY);
                        lastPointY = (int) event.getY();
                        invalidate();
                        return true;
                    }
                }
            } else {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                isScrollUp = !(event.getY() > downPointY);
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                this.velocityTracker.addMovement(event);
                // Velocity in pixels per second, capped at maximumVelocity; releases above
                // minimumVelocity fling, others snap or count as taps.
                this.velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                scrollReset = false;
                int velocity = (int) this.velocityTracker.getYVelocity();
                refreshInterval = 1000 / DeviceIdProvider.getRefreshRate(context);
                if (Math.abs(velocity) > minimumVelocity) {
                    isFling = true;
                    if (springScroller) {
                        int type = scroller.index;
                        int scrollerType = scroller.index;
                        Object target = scroller.target;
                        if (type == 2) {
                            ReboundOverScroller2 overScroller = (ReboundOverScroller2) target;
                            overScroller.scrollerX.getClass();
                            SpringConfig2 config = SpringPresets.springConfig;
                            // Tension 90 and friction 38 are written into the static
                            // SpringPresets.springConfig object, which the positioning spring
                            // below then uses.
                            double tension = config.tension = 90.0F;
                            double friction = config.friction = 38.0F;
                            overScroller.scrollerY.getClass();
                            config.tension = tension;
                            config.friction = friction;
                        }
                        // The spring fling estimates where the fling would stop, snaps that point
                        // to an item with fixFinalYOffset, then drives a positioning spring toward
                        // it.
                        int startY = this.scrollOffsetY;
                        int flingDistance;
                        if (scrollerType != 2) {
                            flingDistance = 0;
                        } else {
                            // Estimate how far the fling travels
                            SpringPresets axis = ((ReboundOverScroller2) target).scrollerY;
                            FlingEstimator estimator = axis.flingEstimator;
                            float velocityValue = velocity;
                            float flingFriction = (float) SpringPresets.FLING_CONFIG.friction;
                            // The estimate runs until the speed falls to 25, starting from the
                            // absolute release speed with the direction kept separately.
                            estimator.velocityThreshold = 25;
                            estimator.startVelocity = Math.abs(velocityValue);
                            estimator.friction = flingFriction;
                            estimator.direction = Math.signum(velocityValue);
                            if (velocity != 0) {
                                estimator.prepare();
                                float startVelocity = estimator.startVelocity;
                                float estimated = 0.0F;
                                if (startVelocity == 0.0F) {
                                    SybeNixLog.logError("FlingEstimateUtils", "StartVelocity shouldn't be 0");
                                } else {
                                    float frictionValue = estimator.friction;
                                    if (frictionValue == 0.0F) {
                                        SybeNixLog.logError("FlingEstimateUtils", "Friction shouldn't be 0");
                                    } else {
                                        // Slow flings with low friction follow a decay at rate
                                        // 3.2, distance = v / 3.2 * (1 - e^(-3.2t)); faster flings
                                        // use the configured friction, with a tail correction
                                        // toward the 2000 speed mark plus a fixed 557 in the
                                        // fling's direction.
                                        if (startVelocity < 2000.0 && 3.2F > frictionValue) {
                                            float time = estimator.estimateTime();
                                            float direction = estimator.direction;
                                            double scale = estimator.startVelocity / -3.2F;
                                            estimator.distance = direction * (float) ((Math.exp(time * -3.2F) - 1.0) * scale);
                                        } else {
                                            float time = estimator.estimateTime();
                                            float direction = estimator.direction;
                                            float speed = estimator.startVelocity;
                                            float negFriction = -estimator.friction;
                                            float distance = estimator.distance = direction * (float) ((Math.exp(negFriction * time) - 1.0) * (speed / negFriction));
                                            float tailDirection = estimator.direction;
                                            float tailFriction = -estimator.friction;
                                            float adjusted = distance - (float) ((Math.exp(Math.abs((float) (Math.log(estimator.velocityThreshold / 2000.0)
                                                    / estimator.friction)) * tailFriction) - 1.0) * (2000.0 / tailFriction)) * tailDirection;
                                            estimator.distance = estimator.direction * 557.0F + adjusted;
                                        }
                                        estimated = estimator.distance;
                                    }
                                }
                                axis.estimatedDistance = (int) estimated;
                            }
                            flingDistance = axis.estimatedDistance;
                        }
                        int estimatedY = startY + flingDistance;
                        int itemHeight = this.itemHeight;
                        // Example: start -100 and estimated distance -1230 give -1330; remainder
                        // -30 is within half an item, so +30 lands at -1300, thirteen items past
                        // offset 0.
                        int finalPosition = fixFinalYOffset(estimatedY % itemHeight, estimatedY / itemHeight, velocity) + estimatedY;
                        targetPosition = finalPosition;
                        lastCurrY = 0;
                        this.isStepScroll = false;
                        // Direction is taken from the snapped target, replacing the gesture-based
                        // value.
                        isScrollUp = this.scrollOffsetY > finalPosition;
                        StringBuilder builder = new StringBuilder("mScrollOffsetY=");
                        androidx.activity.StringConcatHelpers.D(builder, this.scrollOffsetY, ",finalPosition=", finalPosition, ",mMinFlingY=");
                        LogUtils2.trace(builder.append(this.minFlingY).append(",mMaxFlingY=").append(this.maxFlingY)
                                .append(",mItemHeight=").append(this.itemHeight).toString());
                        int start = this.scrollOffsetY;
                        int minY = this.minFlingY;
                        int maxY = this.maxFlingY;
                        int snapHeight = this.itemHeight;
                        if (scrollerType == 2) {
                            ReboundOverScroller2 overScroller = (ReboundOverScroller2) target;
                            overScroller.mode = 1;
                            ReboundOverScroller2.frameInterval = overScroller.getFrameDeltaTime();
                            SpringPresets axis = overScroller.scrollerY;
                            SpringSimulation spring = axis.spring;
                            SybeNixLog.logVerbose("ReboundOverScroller",
                                    "start scrolling positioning, start = " + start + ", end = " + finalPosition);
                            axis.snapUnit = snapHeight;
                            axis.overScrolled = false;
                            axis.currentVelocity = axis.startVelocity = velocity;
                            axis.duration = 0;
                            axis.startPosition = start;
                            axis.currentPosition = start;
                            int endPosition;
                            // The spring end lies one rest threshold (at least 1 pixel) beyond the
                            // target in the direction of travel; run() aborts the scroller when
                            // the offset equals targetPosition.
                            if (start > finalPosition) {
                                int threshold = axis.restDisplacementThreshold;
                                endPosition = finalPosition - (threshold <= 0 ? 1 : threshold);
                            } else {
                                int threshold = axis.restDisplacementThreshold;
                                endPosition = finalPosition + (threshold <= 0 ? 1 : threshold);
                            }
                            axis.finalPosition = endPosition;
                            // From inside the limits a positioning spring runs with a duration
                            // from the estimator; from outside them a kind 3 spring pulls back to
                            // the nearer bound.
                            if (start <= maxY && start >= minY) {
                                axis.maxBound = maxY;
                                axis.minBound = minY;
                                SpringConfig2 config = SpringPresets.springConfig;
                                SybeNixLog.logInfo("scrollingPositioning, tension = " + config.tension + ", friction = " + config.friction + ", end = "
                                        + endPosition);
                                // The spring works on the touch velocity scaled by
                                // SpringPresets.VELOCITY_FACTOR. Kind 0 is the positioning spring
                                // on springConfig; the axis falls back to thresholds 1 and 25 when
                                // it holds none.
                                int springVelocity = (int) (velocity * SpringPresets.VELOCITY_FACTOR);
                                axis.startSpring(start, endPosition, springVelocity, 0);
                                SpringEstimator springEstimator = axis.estimator;
                                float startValue = start;
                                float endValue = endPosition;
                                int thresholdValue = axis.restDisplacementThreshold;
                                float threshold = thresholdValue > 0 ? (float) thresholdValue : 1;
                                int velocityLimit = axis.restVelocityThreshold;
                                springEstimator.configure(endValue, startValue, springVelocity, config, threshold, velocityLimit <= 0 ? 25 : velocityLimit);
                                axis.duration = (int) axis.estimator.getDuration();
                            } else {
                                axis.startSpring(start, start > maxY ? maxY : minY, velocity, 3);
                            }
                        }
                    } else {
                        // The plain Scroller flings within the limits, then its target is moved by
                        // fixFinalYOffset so the fling ends on an item.
                        int startY = this.scrollOffsetY;
                        int minY = this.minFlingY;
                        int maxY = this.maxFlingY;
                        Object target = scroller.target;
                        int type = scroller.index;
                        if (type != 1) {
                            if (type == 2) {
                                ((ReboundOverScroller2) target).fling(startY, 0, velocity, 0, 0, minY, maxY);
                            }
                        } else {
                            ((Scroller) target).fling(0, startY, 0, velocity, 0, 0, minY, maxY);
                        }
                        int targetY = scroller.getTargetY();
                        scroller.setTargetY(fixFinalYOffset(scroller.getTargetY() % this.itemHeight, scroller.getTargetY() / this.itemHeight, velocity) + targetY);
                    }
                } else {
                    // A tap on a visible item scrolls to it
                    if ((int) Math.abs(event.getY() - downPointY) <= clickSlop && this.canClick && this.clickScrollEnabled) {
                        // The tapped row's stored offset is the item count to scroll; rows above
                        // the center move backward. A tap that hits no area returns without
                        // snapping.
                        for (Map.Entry entry : (Set<Map.Entry>) itemClickAreas.entrySet()) {
                            if (((RectF) entry.getKey()).contains(event.getX(), event.getY())) {
                                int offsetPos = (Integer) entry.getValue();
                                boolean forward = offsetPos >= 0;
                                scrollByItems(Math.abs(offsetPos), forward);
                                return true;
                            }
                        }
                        return true;
                    }
                    // Slow spring releases snap only when not settled and not already on a
                    // boundary, then fling back if outside the limits.
                    if (springScroller) {
                        if (!scroller.isSettled()) {
                            this.isStepScroll = true;
                            if (fixFinalYOffset(this.scrollOffsetY % this.itemHeight, 0, 0) != 0) {
                                int offset = this.scrollOffsetY;
                                scroller.startScroll2(offset, fixFinalYOffset(offset % this.itemHeight, 0, 0));
                            }
                        }
                        if (!cyclic) {
                            int offset = this.scrollOffsetY;
                            int maxY = this.maxFlingY;
                            if (offset > maxY || offset < this.minFlingY) {
                                scroller.fling(offset, this.minFlingY, maxY);
                            }
                        }
                    } else {
                        int offset = this.scrollOffsetY;
                        scroller.startScroll2(offset, fixFinalYOffset(offset % this.itemHeight, 0, 0));
                    }
                }
                if (!springScroller && !cyclic) {
                    int targetY = scroller.getTargetY();
                    int maxY = this.maxFlingY;
                    if (targetY > maxY) {
                        scroller.setTargetY(maxY);
                    } else {
                        int currentTarget = scroller.getTargetY();
                        int minY = this.minFlingY;
                        if (currentTarget < minY) {
                            scroller.setTargetY(minY);
                        }
                    }
                }
                // Starts the frame loop for whichever scroll or snap was set up above.
                handler.post(this);
                VelocityTracker tracker = this.velocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    this.velocityTracker = null;
                }
            }
        }
        return true;
    }

    /**
     * Width comes from the first item when sameWidth is set, else from a valid
     * maximumWidthTextPosition, else from maximumWidthText, else from the widest item, which is
     * also stored in textMaxWidth. sameWidth needs a non-empty list.
     */
    public final void computeTextSize() {
        textMaxHeight = 0;
        itemWidth = 0;
        boolean sameWidth = this.sameWidth;
        Paint paint = textPaint;
        if (sameWidth) {
            itemWidth = (int) paint.measureText(String.valueOf(data.get(0)));
        } else {
            int position = this.maximumWidthTextPosition;
            if (position >= 0 && position < data.size()) {
                itemWidth = (int) paint.measureText(String.valueOf(data.get(this.maximumWidthTextPosition)));
            } else if (!TextUtils.isEmpty(maximumWidthText)) {
                itemWidth = (int) paint.measureText(maximumWidthText);
            } else {
                for (Object item : data) {
                    int width = (int) paint.measureText(String.valueOf(item));
                    itemWidth = Math.max(itemWidth, width);
                }
                textMaxWidth = itemWidth;
                debugLog(this + "   tempTextMaxWidth: " + textMaxWidth);
            }
        }
        // Four zeros form the reference width for both pivot offsets: a zero of 20 gives 80, so
        // curtainRateOffset is 32 and widthRatioOffset is 8.
        float fourDigitsWidth = (zeroTextWidth = (int) paint.measureText(String.valueOf(0))) * 4;
        curtainRateOffset = (int) (curtainRate * fourDigitsWidth);
        widthRatioOffset = (int) (fourDigitsWidth * widthRatio);
        unitTextWidth = (int) unitPaint.measureText(unitText);
        // Text of 80 with zero 20, unit 30 and gap 8 gives 8 * 2 + 80 + 30 = 126 for the measured
        // width.
        int max = Math.max(itemWidth, zeroTextWidth * 2);
        // Only affects the measured size
        itemWidth = unitTextGap * 2 + max + unitTextWidth;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        if (ClientUtils.isLargeDisplayMode(getContext()) && ByteUtils.isLargeLayout(getContext())) {
            // Large layouts add 10% to the line height, which enlarges the measured height.
            textMaxHeight = (int) ((fontMetrics.bottom - fontMetrics.top) * 1.1F);
            return;
        }
        textMaxHeight = (int) (fontMetrics.bottom - fontMetrics.top);
    }

    @Override
    public final boolean performAccessibilityAction(int action, Bundle bundle) {
        if (super.performAccessibilityAction(action, bundle)) {
            return true;
        }
        if (!isEnabled()) {
            return false;
        }
        TaggedHolder scroller = scrollerWrapper;
        // Action 4096 moves one item forward and 8192 one item backward; both are ignored while a
        // scroll runs but still reported as handled.
        if (action != 4096) {
            if (action != 8192) {
                return false;
            }
            if (scroller.isFinished()) {
                scrollByItems(1, false);
            }
            return true;
        }
        if (scroller.isFinished()) {
            scrollByItems(1, true);
        }
        return true;
    }

    public final void ensureFeedbackHandler() {
        // The thread is started before its looper is requested; HandlerThread.getLooper waits
        // until the looper exists.
        if (feedbackThread == null) {
            (feedbackThread = new FeedbackThread(this)).start();
        }
        if (feedbackHandler == null) {
            feedbackHandler = new ClickListenerHelper(this, feedbackThread.getLooper(), 9);
        }
    }

    /**
     * One frame of the scroll loop: it commits the selection once the scroller has finished,
     * copies the scroller position into the offset while it runs, and reposts itself every
     * refreshInterval ms until computeScrollOffset reports the end.
     */
    @Override
    public final void run() {
        List data = this.data;
        if (data != null && data.size() != 0) {
            TaggedHolder scroller = scrollerWrapper;
            // On the frame after the last movement the scroller reports finished, so the final
            // selection is committed here; scrollReset suppresses this after an aborted scroll.
            if (scroller.isFinished() && !scrollReset) {
                updateSelectedItem();
            }
            Object target = scroller.target;
            int type = scroller.index;
            if (type != 1 ? type != 2 ? false : ((ReboundOverScroller2) target).computeScrollOffset() : ((Scroller) target).computeScrollOffset()) {
                int lastY = this.lastCurrY;
                boolean springScroller = this.isSpringScroller;
                // Stall handling applies only to flings past their first frame; fresh scrolls and
                // step scrolls copy the scroller position directly.
                if (lastY != 0 && !isStepScroll && !scroller.isSettled()) {
                    // A spring scroller reporting the same non-zero Y twice is treated as stalled;
                    // the offset then creeps one pixel per frame in the scroll direction until the
                    // scroller moves more than 2 pixels.
                    if (Math.abs(this.lastCurrY - scroller.getCurrentY()) == 0 && scroller.getCurrentY() != 0 && springScroller) {
                        isScrollStalled = true;
                    }
                    if (isScrollStalled) {
                        if (isScrollUp) {
                            scrollOffsetY--;
                        } else {
                            scrollOffsetY++;
                        }
                        if (Math.abs(this.lastCurrY - scroller.getCurrentY()) > 2) {
                            scrollOffsetY = scroller.getCurrentY();
                        }
                    } else {
                        scrollOffsetY = scroller.getCurrentY();
                    }
                    this.lastCurrY = scroller.getCurrentY();
                } else {
                    scrollOffsetY = this.lastCurrY = scroller.getCurrentY();
                    isScrollStalled = false;
                }
                LogUtils2.trace("mScrollOffsetY = " + scrollOffsetY + ",mScroller.getCurrY()=" + scroller.getCurrentY()
                        + ",mTargetPosition=" + this.targetPosition + ",mScroller.isOverScrolled()=" + scroller.isSettled());
                // A spring fling stops exactly on its snapped target instead of waiting for the
                // spring to settle.
                if (springScroller && scrollOffsetY == this.targetPosition && isFling) {
                    scroller.abort();
                }
                if (scrollCallBack) {
                    updateSelectedItem();
                }
                postInvalidate();
                long delay = refreshInterval;
                handler.postDelayed(this, delay);
            }
        }
    }

    public void setAdaptBreakPoint(boolean adapt) {
        if (adaptBreakPoint == adapt) {
            return;
        }
        adaptBreakPoint = adapt;
    }

    public void setAtmospheric(boolean atmospheric) {
        if (atmospheric == this.atmospheric) {
            return;
        }
        this.atmospheric = atmospheric;
        invalidate();
    }

    public void setAtmosphericRatio(float ratio) {
        atmosphericRatio = ratio;
        invalidate();
    }

    /**
     * Changing the index refreshes both cached boundary texts at once.
     */
    public void setBoundaryIndex(int index) {
        boundaryIndex = index;
        updateBoundaryItems();
    }

    /**
     * The new width is applied on the next onMeasure. This call requests a layout.
     */
    public void setBreakRefrenceWidth(int width) {
        // Zero and negative widths are ignored here, so this setter can't switch back to the
        // screen-width fallback.
        if (width > 0 && width != breakReferenceWidth) {
            breakReferenceWidth = width;
            requestLayout();
            invalidate();
        }
    }

    public void setChangeTextSize(boolean changeTextSize) {
        this.changeTextSize = changeTextSize;
        invalidate();
    }

    public void setCurtain(boolean curtain) {
        this.curtain = curtain;
        computeCurtainRect();
        invalidate();
    }

    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    public void setCurtainRate(float rate) {
        // Only stored: the pivot offset derived from it changes at the next computeTextSize.
        curtainRate = rate;
    }

    public void setCurved(boolean curved) {
        // Curving changes the measured height, so layout is requested.
        this.curved = curved;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Wrapping changes the limits between bounded and unbounded.
        computeFlingLimits();
        invalidate();
    }

    /**
     * Replaces the items: a running scroll is aborted, the selection is kept when it still fits
     * and clamped to the last item otherwise, and the offset returns to 0. The list must be
     * non-empty, because the position is then read from it.
     */
    public void setData(List data) {
        TaggedHolder scroller = scrollerWrapper;
        if (!scroller.isFinished()) {
            scrollReset = true;
            scroller.abort();
            invalidate();
        }
        if (data == null) {
            throw new NullPointerException("ScrollNumberPicker's data can not be null!");
        }
        this.data = data;
        // remember last selected item position
        if (selectedItemPosition <= data.size() - 1 && this.currentItemPosition <= data.size() - 1) {
            selectedItemPosition = this.currentItemPosition;
        } else {
            selectedItemPosition = this.currentItemPosition = data.size() - 1;
        }
        lastSelectedText = (String) this.data.get(this.currentItemPosition);
        if ((startEmptyStatus || endEmptyStatus) && !cyclic) {
            int current = this.currentItemPosition;
            if (current == 0 || current == this.data.size() - 1) {
                lastSelectedText = textMaxWidth > zeroTextWidth * 2 ? "----" : "--";
            }
        }
        scrollOffsetY = 0;
        computeTextSize();
        computeFlingLimits();
        requestLayout();
        updateBoundaryItems();
        invalidate();
    }

    public void setDebug(boolean debug) {
        // Writes the static flag, changing logging for every picker.
        VScrollNumberPicker.debugEnabled = debug;
    }

    public void setEmptyDataAccessibleContent(String content) {
        emptyDataAccessibleContent = content;
    }

    public void setEndEmptyStatus(boolean endEmptyStatus) {
        this.endEmptyStatus = endEmptyStatus;
    }

    public void setFollowSystemColor(boolean follow) {
        if (followSystemColor == follow) {
            return;
        }
        followSystemColor = follow;
        refreshItemColor();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        computeIndicatorRect();
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        computeIndicatorRect();
        invalidate();
    }

    public void setInitialOffset(int offset) {}

    public void setItemAlign(int align) {
        itemAlign = align;
        updateTextAlign();
        computeDrawnCenter();
        invalidate();
    }

    /**
     * Overwritten at the next onSizeChanged; halfItemHeight and the fling limits are not
     * recomputed here.
     */
    public void setItemHeight(int itemHeight) {
        debugLog("object: " + this + "  setItemHeight: " + itemHeight);
        this.itemHeight = itemHeight;
        invalidate();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
        invalidate();
    }

    public void setItemTextColor(int color) {
        // Stored as a custom color; the drawn color is resolved by refreshItemColor.
        cusItemTextColor = color;
        refreshItemColor();
        invalidate();
        debugLog("-->setItemTextColor(): mCusItemTextColor=" + Integer.toHexString(cusItemTextColor));
    }

    /**
     * With font limiting the given size is kept as the original and scaled by the current level
     * before use.
     */
    public void setItemTextSize(int size) {
        if (limitFontSize) {
            originItemTextSize = size;
            int level = fontLevelLimit;
            size = (int) util.CommonUtils.getScaledSize(context, level, size);
        }
        setItemTextSizeNoLimit(size);
    }

    public void setItemTextSizeLimit(int level) {
        // Rescales item and unit sizes from their unscaled originals, only with font limiting on
        // and a different level.
        if (limitFontSize && fontLevelLimit != level) {
            fontLevelLimit = level;
            float originSize = originItemTextSize;
            Context context = this.context;
            itemTextSize = (int) util.CommonUtils.getScaledSize(context, level, originSize);
            float originUnitSize = originUnitTextSize;
            unitTextSize = (int) util.CommonUtils.getScaledSize(context, fontLevelLimit, originUnitSize);
            int size = itemTextSize;
            itemTextSizeMin = (int) (size * itemTextSizeMinRatio);
            textPaint.setTextSize(size);
            float unitSize = unitTextSize;
            unitPaint.setTextSize(unitSize);
            computeTextSize();
            requestLayout();
            invalidate();
        }
    }

    public void setItemWidth(int width) {
        itemWidth = width;
        invalidate();
    }

    public void setLeftPadding(int padding) {}

    public void setListItemTextRightPadding(int padding) {}

    /**
     * Used only when sameWidth is false and no valid maximum-width position is set; null throws.
     */
    public void setMaximumWidthText(String text) {
        if (text == null) {
            throw new NullPointerException("Maximum width text can not be null!");
        }
        this.maximumWidthText = text;
        computeTextSize();
        requestLayout();
        invalidate();
    }

    public void setMaximumWidthTextPosition(int position) {
        // Positions outside the current data throw, so set the data first.
        if (position < 0 || position >= data.size()) {
            throw new ArrayIndexOutOfBoundsException("Maximum width text Position must in [0, " + data.size()
                    + "), but current is " + position);
        }
        this.maximumWidthTextPosition = position;
        computeTextSize();
        requestLayout();
        invalidate();
    }

    public void setNumberText(String text) {}

    public void setOnIndexBoundaryListener(OnIndexBoundaryListener listener) {
        indexBoundaryListener = listener;
        updateBoundaryItems();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {}

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        selectChangedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {}

    public void setPaintFontVariationSettings(String settings) {
        Paint paint = textPaint;
        if (paint != null) {
            paint.setFontVariationSettings(settings);
            computeTextSize();
            requestLayout();
        }
    }

    /**
     * A non-empty unit turns showUnitText on; an empty one leaves it as it was.
     */
    public void setPickText(String text) {
        unitText = text;
        unitTextWidth = (int) unitPaint.measureText(text);
        String unit = unitText;
        if (unit != null && !CommonUtils.equalsNullable(unit, "")) {
            showUnitText = true;
        }
        computeTextSize();
        requestLayout();
        invalidate();
    }

    public void setPickerTextColor(int color) {
        // Sets the custom selected and unit colors, then paints the unit directly with the given
        // color as well.
        setSelectedItemTextColor(color);
        unitPaint.setColor(color);
        invalidate();
    }

    public void setPickerTextLeftPadding(int padding) {
        setItemSpace(padding);
    }

    public void setPickerTextSize(int size) {
        setItemTextSize(size);
        debugLog("object:" + this + "   setPickerTextSize:" + size);
    }

    public void setSameWidth(boolean sameWidth) {
        this.sameWidth = sameWidth;
        computeTextSize();
        requestLayout();
        invalidate();
    }

    public void setScrollCallBack(boolean scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }

    public void setScrollItemBackground(int background) {}

    /**
     * Also records the index as the phase for computeOffsetStep and as the previous position for
     * the next change report.
     */
    public void setScrollItemPositionByIndex(int index) {
        setSelectedItemPosition(index);
        lastItemPosition = index;
        initialIndex = index;
        debugLog("object:" + this + "   setScrollItemPositionByIndex:" + index);
    }

    /**
     * Ignored while scrolling. Without localized digits, entries that fail to parse count as 0, so
     * value 0 matches the first non-numeric entry; no match leaves the index equal to the size,
     * which setSelectedItemPosition clamps to the last item.
     */
    public void setScrollItemPositionByRange(int value) {
        debugLog("object: " + this + "  setScrollItemPositionByRange:" + value);
        if (!scrollerWrapper.isFinished()) {
            return;
        }
        boolean localNum = isLocalNumChanged();
        int index = 0;
        if (!localNum) {
            for (index = 0; index < this.data.size(); index++) {
                String text = (String) this.data.get(index);
                int number = 0;
                try {
                    number = Integer.parseInt(text);
                } catch (Exception e) {}
                if (value == number) {
                    break;
                }
            }
        } else {
            // With localized digits the value is formatted and searched for; a value not in the
            // list selects the last item.
            getCurrentNumberFormat();
            String text = numberFormat.format(value);
            if (!this.data.contains(text)) {
                List list = this.data;
                text = (String) list.get(list.size() - 1);
            }
            for (; index < this.data.size() && !CommonUtils.equalsNullable(text, (String) this.data.get(index)); index++) {}
        }
        setScrollItemPositionByIndex(index);
    }

    public void setScrollItemTextColor(int color) {
        setItemTextColor(color);
    }

    public void setScrollItemTextSize(float size) {
        setItemTextSize((int) size);
    }

    public void setSelectedItemPosition(int position) {
        // Clamped into range: 30 in 24 items gives 23, and -3 gives 0.
        int max = Math.max(Math.min(position, data.size() - 1), 0);
        selectedItemPosition = max;
        this.currentItemPosition = max;
        lastSelectedText = (String) data.get(max);
        if ((startEmptyStatus || endEmptyStatus) && !cyclic) {
            int current = this.currentItemPosition;
            if (current == 0 || current == data.size() - 1) {
                lastSelectedText = textMaxWidth > zeroTextWidth * 2 ? "----" : "--";
            }
        }
        scrollOffsetY = 0;
        computeFlingLimits();
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        // The selected color is applied to the unit too, and the curtain is recomputed because it
        // depends on a selected color being set.
        cusSelectedItemTextColor = color;
        cusUnitTextColor = color;
        refreshItemColor();
        computeCurtainRect();
        invalidate();
        debugLog("-->setSelectedItemTextColor(): mCusSelectedItemTextColor=" + Integer.toHexString(cusSelectedItemTextColor));
    }

    public void setSelectedItemTextSize(float size) {
        setItemTextSize((int) size);
    }

    public void setSlidePosition(boolean slide) {
        boolean overSea = com.bumptech.glide.FontCallbackAndHelpers.F();
        float version = romVersion;
        // Tap-to-scroll needs slide to be true and one of: ROM 15 or later without
        // FontCallbackAndHelpers.F(), ROM above 6 with it, or DeviceHelper.isSlideRestricted()
        // being false.
        int supported = !overSea && version >= 15.0F || com.bumptech.glide.FontCallbackAndHelpers.F() && version > 6.0F || !DeviceHelper.isSlideRestricted() ? 1 : 0;
        this.clickScrollEnabled = slide && supported != 0;
    }

    public void setStartEmptyStatus(boolean startEmptyStatus) {
        this.startEmptyStatus = startEmptyStatus;
    }

    public void setStringTextSize(int size) {
        // Stored for string mode and also applied to the current item size right away.
        this.stringTextSize = size;
        setItemTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        Paint paint = textPaint;
        if (paint != null) {
            paint.setTypeface(typeface);
            computeTextSize();
            requestLayout();
            invalidate();
        }
    }

    public void setUnitPaintFontVariationSettings(String settings) {
        Paint paint = unitPaint;
        if (paint != null) {
            paint.setFontVariationSettings(settings);
            invalidate();
        }
    }

    public void setUnitTextColor(int color) {
        cusUnitTextColor = color;
        refreshItemColor();
        invalidate();
        debugLog("-->setUnitTextColor(): mCusUnitTextColor=" + Integer.toHexString(cusUnitTextColor));
    }

    public void setUnitTextGap(int gap) {
        unitTextGap = gap;
        invalidate();
    }

    public void setUnitTextSize(int size) {
        if (limitFontSize) {
            originUnitTextSize = size;
            int level = fontLevelLimit;
            size = (int) util.CommonUtils.getScaledSize(context, level, size);
        }
        setUnitTextSizeNoLimit(size);
    }

    public void setVibrateNumber(int number) {
        vibrateNumber = number;
    }

    public void setVisibleItemCount(int count) {
        // Even counts become odd, and the drawn counts follow; itemHeight changes only at the next
        // size change.
        this.visibleItemCount = count;
        if (count % 2 == 0) {
            this.visibleItemCount = count + 1;
        }
        halfDrawnItemCount = (drawnItemCount = this.visibleItemCount + 2) / 2;
        requestLayout();
    }

    public void setWholeUnitText(boolean wholeUnitText) {
        // Turning whole-unit text on hides the single center unit, and turning it off shows it.
        this.wholeUnitText = wholeUnitText;
        showUnitText = !wholeUnitText;
        invalidate();
    }

    public void setWrapWheel(boolean wrap) {}

    /**
     * Maps the offset to an index: offset -250, itemHeight 100, selected 3 and 12 items give 2 + 3
     * = 5; offset 250 with selected 1 gives -1, which wraps to 11. It reports the change with
     * placeholders for empty ends.
     */
    public final void updateSelectedItem() {
        int itemHeight = this.itemHeight;
        if (itemHeight == 0) {
            return;
        }
        int position = (-scrollOffsetY / itemHeight + selectedItemPosition) % data.size();
        if (position < 0) {
            position += data.size();
        }
        debugLog(position + " :" + (String) data.get(position) + " : " + scrollOffsetY);
        currentItemPosition = position;
        // Clamps a previous position left over from a longer list.
        if (lastItemPosition >= data.size()) {
            lastItemPosition = data.size() - 1;
        }
        String current = (String) data.get(position);
        String last = (String) data.get(lastItemPosition);
        notifySelectChanged(position, startEmptyStatus && position == 0 || endEmptyStatus && position == data.size() - 1 ? emptyText : current,
                startEmptyStatus && lastItemPosition == 0 || endEmptyStatus && lastItemPosition == data.size() - 1 ? emptyText : last);
        lastItemPosition = position;
    }

    /**
     * Fires only when the texts differ and a listener is set; for localized numeric lists both
     * texts are replaced by the originalData entry at the same index before the announcement and
     * the listener call.
     */
    public void notifySelectChanged(int position, String current, String last) {
        ArrayList originalData = this.originalData;
        if ((current == null || last == null || !CommonUtils.equalsNullable(current, last)) && selectChangedListener != null) {
            // Map localized digits back to the original values
            convert: {
                String originalCurrent;
                try {
                    if (!isNumFlag || !isLocalNumChanged()) {
                        break convert;
                    }
                    originalCurrent = (String) originalData.get(data.indexOf(current));
                } catch (Exception e) {
                    break convert;
                }
                try {
                    last = (String) originalData.get(data.indexOf(last));
                } catch (Exception e) {}
                current = originalCurrent;
            }
            if (current != null && last != null) {
                StringBuilder builder = new StringBuilder("onSelectChanged, isNumFlag:");
                builder.append(isNumFlag);
                builder.append(" isLocalNumChanged:");
                builder.append(isLocalNumChanged());
                builder.append(" curStr:");
                builder.append(current);
                StringUtils2.appendAll(builder, "  selectItem:", last, "   mItemTextSize:");
                debugLog(builder.append(itemTextSize).append("  mItemSpace:").append(itemSpace).append("  mItemHeight:").append(itemHeight)
                        .append("  stringTextSize:").append(stringTextSize).append("  mItemTextSizeMin:").append(itemTextSizeMin)
                        .append("  mTextMaxHeight:").append(textMaxHeight).append("  stringTextGap:").append(stringTextGap).toString());
                String announce = getItemText(currentItemPosition);
                if (isDashes(announce)) {
                    if (!CommonUtils.isBlankOrNull(emptyDataAccessibleContent)) {
                        announce = emptyDataAccessibleContent;
                    }
                } else {
                    announce = androidx.activity.StringConcatHelpers.w(announce).append(wholeUnitText && !TextUtils.isEmpty(announce) ? unitText : "").toString();
                }
                announceForAccessibility(announce);
                selectChangedListener.onSelectChanged(last, current);
            }
        }
    }

    /**
     * Colors are resolved through ColorUtils.applySystemColor with a PickerColorCallback bound to
     * this view; the resulting colors are then logged.
     */
    public final void refreshItemColor() {
        boolean follow = followSystemColor;
        PickerColorCallback callback = new PickerColorCallback(1, this);
        ColorUtils.applySystemColor(context, follow, callback, 0);
        StringBuilder builder = new StringBuilder("-->refreshItemColor(): mIsDefaultGlobalColor=");
        builder.append(isDefaultGlobalColor);
        builder.append(" mIsGlobalTheme=");
        builder.append(isGlobalTheme);
        builder.append(" mSelectedItemTextColor=");
        LogJoiner.i(selectedItemTextColor, builder, " mItemTextColor=");
        LogJoiner.i(itemTextColor, builder, " mUnitTextColor=");
        debugLog(builder.append(Integer.toHexString(unitTextColor)).toString());
    }

    /**
     * Default fade ratio is 0.55. Large-display mode uses 0.54 or 0.52, or 0.65 when
     * MiscUtils.t(context) is true.
     */
    public final void updateAtmosphericRatio() {
        // Reset to the default on every call, so leaving large display mode restores 0.55.
        atmosphericRatio = 0.55F;
        Context context = this.context;
        if (ClientUtils.isLargeDisplayMode(context)) {
            atmosphericRatio = com.bumptech.glide.FontCallbackAndHelpers.F() ? 0.54F : 0.52F;
            boolean systemColor = ColorUtils.systemColorEnabled;
            if (com.bumptech.glide.MiscUtils.t(context)) {
                atmosphericRatio = 0.65F;
            }
        }
    }

    /**
     * Builds the inclusive range in either direction: start 23 and end 0 give 24 entries in
     * descending order. Values 1 to 9 go through StringUtils2.withPrefix with "0", while 0,
     * negatives and values from 10 up use String.valueOf.
     */
    public final void setRange(int start, int end, int maxLines) {
        int abs = Math.abs(end - start);
        int step = 1;
        int count = abs + 1;
        if (start >= end) {
            step = -1;
        }
        String[] list = new String[count];
        for (int index = 0; index < count; index++) {
            int value = index * step + start;
            if (value < 10 && value > 0) {
                list[index] = StringUtils2.withPrefix(value, "0");
            } else {
                list[index] = String.valueOf(value);
            }
        }
        debugLog("object: " + this + "  setRange  start: " + start + "   end: " + end + "   maxLines:" + maxLines);
        setRangeList(maxLines, list);
    }

    /**
     * Exact text match, ignored while scrolling; no match gives the size as the index, which
     * setSelectedItemPosition clamps to the last item.
     */
    public void setScrollItemPositionByRange(String name) {
        if (!scrollerWrapper.isFinished()) {
            return;
        }
        int position;
        for (position = 0; position < data.size() && !CommonUtils.equalsNullable((String) data.get(position), name); position++) {}
        debugLog("object:" + this + "   name:" + name + "  position:" + position);
        setScrollItemPositionByIndex(position);
    }
}
