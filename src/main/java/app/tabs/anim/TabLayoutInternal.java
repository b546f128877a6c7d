/*
 * Hosts one strip of tab item views (mTabStrip) inside a horizontal scroller, keeps the ordered
 * Tab list and the selected tab, and drives the indicator bounds, scroll position, text colour,
 * scale and ellipsis, and per-tab padding. The constructor reads styled attributes and resource
 * values through resourceBridge, pushes indicator settings to the strip, fills the padding tables
 * in mPadConfig and applies mode and gravity. Tabs are built by createTab, appended by addTab and
 * selected by selectTab. selectTab either animates through animateToTab or jumps through
 * setScrollPosition, then runs the registered callbacks. setScrollPosition takes a position plus a
 * fraction, and the scroll states recorded by onScrollStateChanged decide whether it tweens text
 * during that move. The class casts itself to VTabLayout throughout, so it works only as that
 * subclass, which also supplies setupTabsFromAdapter and setTabTextStyle.
 */
package app.tabs.anim;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompatHelper;

import animation.Interpolators;
import animation.StandardInterpolator;
import app.delegate.SwitchingAnimatorListener;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SegmentScene;
import device.DeviceUtils;
import ambientlight.drawable.TabIndicatorDrawable;
import app.core.TypedHolder;
import indicator.TabIndicatorInterpolator;
import interpolator.PathInterpolatorFactory;
import app.sheet.ScrollStateListener;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.util.Pools;
import reflect.EdgeGlowReflection;
import app.scroll.SpringEffectHelper;
import tabpadding.TabPaddingConfig;

import tabstyle.TabLayoutHelper;
import app.tabindicator.TabStyleAttrs;
import tabs.TabItemView;
import text.RtlUtils;
import app.ui.widget.MultiUpdateListener;
import math.MathUtils;
import toolbar.MessageBuilder;

import java.util.ArrayList;
import java.util.WeakHashMap;

import vivo.util.VLog;

/**
 * Its only direct child is the strip, added once through super.addView in the constructor. Every
 * public addView override throws, so tab views always go into the strip through addTab.
 */
public abstract class TabLayoutInternal extends HorizontalScrollView {
    private static final String TAG = "VTabLayoutInternal";
    /**
     * Static pool shared by every instance, holding up to 16 Tab objects; createTab takes from it
     * before allocating a new Tab.
     */
    public static final Pools.SynchronizedPool tabPool = new Pools.SynchronizedPool(16);
    public static boolean useLegacyIndicator = false;
    /** Set while a tab's text size animates; the strip delays its next indicator move once. */
    public static boolean textSizeAnimating;
    /** Button-style segments: set by VTabLayout, read by the tab items and the strip. */
    public boolean fixedGravity;
    public int mLastScrollX;
    public boolean scrollAnimating;
    public int indicatorGravity;
    public HoverEffect hoverEffect;
    public int mTabPaddingOrigin;
    public boolean mIsPadDevice;
    public boolean mIsSelectedTabIndicatorFullWidth;
    public int mTabMaxWidthByScreen;
    public int mTabTextMaxWidth;
    public float textScaleMin;
    public int mTabIndicatorAnimationMode;
    public float textScaleOrig;
    public float textScaleMax;
    public TabLayoutHelper mLayoutHelper;
    public TabIndicatorInterpolator mIndicatorInterpolator;
    public float mScaleFactor;
    /**
     * The single listener managed by the deprecated setOnTabSelectedListener. It also sits in
     * mSelectedListeners, and setting another removes it from there first.
     */
    public TabCallback selectListener;
    /**
     * The current selection, or null. selectTab compares against it by identity, and
     * getSelectedTabPosition reports its position or -1.
     */
    public Tab selectedTab;
    public ValueAnimator mScrollAnimator;
    public TabIndicatorDrawable mGrowEffect;
    public TabIndicatorDrawable mDropEffect;
    public float mDropRatio;
    public int[] mEffectColors;
    public int mTypeShow;
    public float textScaleCurrent;
    public float mOffset;
    public float textScaleTarget;
    public TabIndicatorDrawable mScaleEffect;
    public float mTabTextSize;
    public float mTextScale;
    public TabIndicatorDrawable mMoveEffect;
    public float mScaleWidthDiff;
    /**
     * Width of the indicator bounds, written by updateEffectCenter each time it runs.
     */
    public float mFullWidth;
    public int tabBackgroundColor;
    public float mDropDistanceMax;
    public float mMoveWidth;
    /**
     * mCenterX and mCenterY are the indicator's bottom-centre point shifted by mCenterOffsetX and
     * mCenterOffsetY. mMoveX and mMoveY are the same point without the shift, and
     * updateEffectCenter writes all four.
     */
    public float mCenterX;
    public float mCenterY;
    public float mMoveX;
    public float mMoveY;
    public int mContentInsetEnd;
    public float mDropDistance;
    /**
     * Base height for onMeasure, passed through CommonUtilsAliases.r before use and replaced by
     * setDefaultHeight.
     */
    public int mDefaultheigth = 48;
    public boolean autoRecycling = true;
    /**
     * Ordered tabs. Each tab's position equals its index here and its child index in mTabStrip,
     * because addTab appends to both in the same order.
     */
    public final ArrayList<Tab> tabs = new ArrayList<>();
    /**
     * Never null after construction, because setSelectedTabIndicator turns a null drawable into an
     * empty GradientDrawable. Its bounds are the live indicator rectangle: setScrollPosition
     * writes them and updateEffectCenter reads them.
     */
    public Drawable tabSelectedIndicator = new GradientDrawable();
    public int selectedIndicatorColor = 0;
    /**
     * Recomputed by onMeasure whenever the width spec is bounded, and stays Integer.MAX_VALUE
     * until the first such pass; getTabMaxWidth returns it.
     */
    public int tabMaxWidthValue = Integer.MAX_VALUE;
    /**
     * -1 means the indicator drawable's intrinsic height is used (see setSelectedTabIndicator).
     * The constructor may replace it with a resource height.
     */
    public int selectedIndicatorHeight = -1;
    /**
     * Holds -1 only until the constructor resolves radius and shadow, which end up either as
     * resource values or 0.
     */
    public float segmentIndicatorRadius;
    public float mSelectedTabIndicatorRadiusMax;
    public float mSelectedTabIndicatorShadow;
    /**
     * Callbacks run from the last added to the first. addOnTabSelectedListener skips listeners
     * already present, so each is called once per event.
     */
    public final ArrayList<TabCallback> mSelectedListeners;
    /**
     * Per-instance pool of up to 12 TabItemView objects; createTab reuses one from here before
     * building a new view.
     */
    public final Pools.SimplePool tabViewPool;
    public int pendingSelectedPosition;
    public int tabTextPadding;
    public boolean mScrollResetPending;
    public boolean mResetSpringFlag;
    public boolean mIsE0SpringBack;
    public boolean mResetTab;
    /**
     * tabScrollState and previousScrollState are the last two different states passed to
     * onScrollStateChanged. setScrollPosition tweens text only when the pair (previous to current)
     * is 0 to 1, 2 to 1 or 1 to 2.
     */
    public int tabScrollState;
    public int previousScrollState;
    /**
     * Curve shared by the 350 ms colour animation in segColor and the translation animation in
     * segMove.
     */
    public final Interpolator mScaleInterpolator;
    /**
     * Scroll animator curve when ClientUtilsShortcuts.C is at least 14 and mIsOverSeas is false.
     * Otherwise ensureScrollAnimator uses Interpolators.DEFAULT.
     */
    public final Interpolator mEffectInterpolator;
    public final Interpolator mAlphaInterpolator;
    public final Interpolator mAlphaInterpolatorText;
    /**
     * When false, animateToTab skips animation and jumps through setScrollPosition.
     */
    public boolean smoothScrollEnabled;
    public boolean hasModifyTabMode;
    /**
     * Layout style selector, starting at 10. Value 12 switches on the segment paths in
     * updateTabEllipsize, setSegmentIndicatorBounds and setSegmentSelectedScale. Values other than
     * 10 and 12 enable the width caps in updateTabMaxWidth and isOverflow.
     */
    public int tabLayoutType;
    /**
     * Text translationY for a selected and an unselected tab. segMove animates between the two,
     * and tweenTabItemColor interpolates them by the scroll offset.
     */
    public int selectedTranslationY;
    public int unselectedTranslationY;
    /**
     * Lower bound for the strip's end padding when insets are applied in applyModeAndGravity and
     * setContentInsets, and in setContentInsetEnd when mIsOverSeas is false.
     */
    public int tabLayoutPaddingEnd;
    public boolean globalTheme;
    /**
     * Tri-state: only Boolean.TRUE makes setCanvasNightMode pass the canvas to
     * FontCallbackAndHelpers.V. Null and false leave the canvas untouched.
     */
    public Boolean mFutureTambarIsDarkMode;
    /**
     * Padding tables per tab mode, filled at the end of the constructor. Slots 0 to 3 hold start,
     * top, end and bottom for the getTabPadding methods.
     */
    public final TabPaddingConfig mPadConfig;
    /**
     * 100 enables the scale step in tweenTabTextSizeAndColor and the translation step in
     * tweenTabItemColor. 200 makes segMove return without animating.
     */
    public int textAnimMode;
    public boolean mUseContentInsets;
    /** Right inset of the navigation bar, recorded while a side cutout is present. */
    public int navigationBarInsetRight;
    /** Drag helper of the segment style (type 12); built by VTabLayout. */
    public app.tabindicator.SegmentIndicator segmentIndicatorHolder;
    public boolean selectedTabEllipsized;
    public boolean mOtherTabsUpdated;
    /**
     * Starts true only when the BlurUtils checks pass. The global theme or a custom indicator
     * turns it off, and the constructor then hands it to the strip as the shadow switch.
     */
    public boolean lightEffectEnabled;
    /**
     * Gates the effect updates in setEffectShowHide and chooses the second radius resource in the
     * constructor.
     */
    public final boolean mIsEffectSupported;
    /**
     * Two gradient stops. setSelectedTabIndicatorColor sets both to the indicator colour, and the
     * move effect's gradient reads them.
     */
    public final int[] mColors;
    /**
     * Gradient stop positions. updateEffectColors points this at MAXCOLOREFFECTP for type 32 or
     * MINCOLOREFFECTP for type 16, and other types keep the current array.
     */
    public float[] mPositions;
    public final float[] MAXCOLOREFFECTP;
    public final float[] MINCOLOREFFECTP;
    public final float[] COLOR_EDGE;
    public final float mEffectScale;
    public float mCenterOffsetX;
    public float mCenterOffsetY;
    public final TabLayoutAction updateRunnable;
    public final Handler uiHandler;
    public final TabLayoutAction fadeRunnable;
    /**
     * Added to the view tree observer on attach and removed on detach, in both cases only when
     * DeviceUtils reports a tablet.
     */
    public final ScrollStateListener mScrollChangedListener;
    /**
     * Source of every attribute, colour and dimension read here, picked by ResMapManager.byRomVer
     * from the view's context.
     */
    public final ContextBridge resourceBridge;
    /**
     * Fixed at construction. It chooses between the two padding rules in the getTabPadding methods
     * and decides whether createTab or addTab applies padding.
     */
    public final boolean mIsOverSeas;
    /**
     * Shared colour evaluator for the tween methods; segColor creates its own for each animation.
     */
    public final ArgbEvaluator mArgbEvaluator;
    /**
     * Sole child of this scroller. It holds the tab views in tab order and owns the indicator
     * animator and halo values.
     */
    public final TabIndicatorLayout mTabStrip;
    /** The adapter of the last attached pager; the subclass builds its tabs from it. */
    protected PagerAdapter pagerAdapter;
    public int tabIndicatorColor;
    public int indicatorColor;
    public final boolean collapsingEnabled;
    public int tabPaddingStart;
    public int mTabPaddingTop;
    public int tabPaddingEnd;
    public int mTabPaddingBottom;
    public final int tabItemStyle;
    /**
     * textColorDefault is the colour a selected tab ends with: createColorStateList files it under
     * the selected state, and updateTabTextColor applies it when selecting. textColorSelected is
     * the other, unselected entry.
     */
    public int textColorDefault;
    public int textColorSelected;
    public ColorStateList tabTextColors;
    /** Whether the pager was being dragged when the scroll position was last set. */
    public boolean userDragging;
    public ColorStateList mTabTextColorsDefalut;
    public ColorStateList mTabIconTint;
    public ColorStateList tabRippleColor;
    /**
     * Base scroll duration in ms, 350 when the attribute is absent. ensureScrollAnimator builds
     * the animator with this plus 60, and animateToTab may add 50 ms per extra tab, capped at
     * 1000.
     */
    public int mScrollAnimatorDuration;
    /**
     * -1 when the attribute is absent, which makes getTabMinWidth fall back to a value chosen by
     * mode.
     */
    public final int mRequestedTabMinWidth;
    /**
     * A positive value replaces the width-derived tab max width in onMeasure; updateTabMaxWidth
     * may overwrite it from the screen width.
     */
    public int mTabMaxWidthSetting;
    public final int tabBackgroundResId;
    public int mContentInsetStart;
    public final int mContentInsetStartDefault;
    /**
     * Only modes 0, 1 and 2 have behaviour here. Modes 0 and 2 scroll to centre tabs and take
     * content insets, and mode 1 with gravity 0 stretches tabs to share the width.
     */
    public int tabMode;
    public int tabGravity;
    public boolean inlineLabel;
    public boolean unboundedRipple;
    /**
     * Minimum tab width in modes 0 and 2 when no explicit minimum was given.
     */
    public final int mTabMinWidthHalfDefault;

    public TabLayoutInternal(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        segmentIndicatorRadius = -1.0F;
        mSelectedTabIndicatorRadiusMax = -1.0F;
        mSelectedTabIndicatorShadow = -1.0F;
        mSelectedListeners = new ArrayList<>();
        this.tabViewPool = new Pools.SimplePool(12);
        pendingSelectedPosition = -1;
        tabTextPadding = com.bumptech.glide.CommonUtilsAliases.r(0.0F);
        com.bumptech.glide.CommonUtilsAliases.r(-1.5F);
        mScrollResetPending = false;
        mResetSpringFlag = com.torviria.core.utils.SystemStyleConfig.k;
        mIsE0SpringBack = com.torviria.core.utils.SystemStyleConfig.l;
        mResetTab = false;
        tabScrollState = 0;
        previousScrollState = 0;
        mScaleInterpolator = PathInterpolatorFactory.create(0.68F, 0.6F, 0.2F, 1.0F);
        mEffectInterpolator = PathInterpolatorFactory.create(0.28F, 0.4F, 0.2F, 1.0F);
        mAlphaInterpolator = PathInterpolatorFactory.create(0.25F, 0.1F, 0.25F, 1.0F);
        mAlphaInterpolatorText = PathInterpolatorFactory.create(0.25F, 0.0F, 0.25F, 1.0F);
        VLog.isLoggable(TAG, 3);
        smoothScrollEnabled = true;
        hasModifyTabMode = false;
        this.tabLayoutType = 10;
        selectedTranslationY = 0;
        unselectedTranslationY = 0;
        tabLayoutPaddingEnd = 0;
        globalTheme = false;
        mFutureTambarIsDarkMode = null;
        VTabLayout layout;
        // The constructor treats this instance as a VTabLayout. The cast throws ClassCastException
        // for any other subclass, and the same reference is handed to every helper built below.
        mPadConfig = new TabPaddingConfig(layout = (VTabLayout) this);
        textAnimMode = 100;
        mUseContentInsets = false;
        selectedTabEllipsized = false;
        mOtherTabsUpdated = false;
        Context themeContext = getContext();
        // The light effect starts on only when BlurUtils.k() is true and BlurUtils.f returns 2.
        // The global theme and the radius branch below can still switch it off.
        lightEffectEnabled = com.torviria.core.utils.BlurUtils.k() && com.torviria.core.utils.BlurUtils.f(themeContext) == 2;
        boolean effectSupported = mIsEffectSupported = android.support.v4.media.DeviceScreenShortcuts.D();
        mColors = new int[2];
        this.mPositions = new float[]{0.4F, 0.3F};
        MAXCOLOREFFECTP = new float[]{0.5F, 0.4F};
        MINCOLOREFFECTP = new float[]{0.4F, 0.3F};
        COLOR_EDGE = new float[]{0.0F, 1.0F};
        this.mEffectScale = 1.0F;
        mCenterOffsetX = 0.0F;
        mCenterOffsetY = 0.0F;
        updateRunnable = new TabLayoutAction(layout, 1);
        uiHandler = new Handler(Looper.getMainLooper());
        fadeRunnable = new TabLayoutAction(layout, 2);
        mScrollChangedListener = new ScrollStateListener(1, layout);
        Context bridgeContext = getContext();
        globalTheme = com.torviria.core.utils.GlobalThemeUtils.f(bridgeContext);
        resourceBridge = ResMapManager.byRomVer(bridgeContext);
        // The global theme overrides the blur result, so lightEffectEnabled is forced off before
        // the strip is told about it.
        if (globalTheme) {
            lightEffectEnabled = false;
        }
        boolean overSeas;
        // mIsOverSeas is true only when ClientUtilsShortcuts.L is false and
        // FontCallbackAndHelpers.F() is true.
        if (!com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(resourceBridge) && com.bumptech.glide.FontCallbackAndHelpers.F()) {
            overSeas = true;
        } else {
            overSeas = false;
        }
        mIsOverSeas = overSeas;
        mArgbEvaluator = new ArgbEvaluator();
        setHorizontalScrollBarEnabled(false);
        // The strip goes in through super.addView because every addView override here throws. Its
        // width wraps its content so it can be wider than this scroller, and its height matches
        // this view.
        mTabStrip = new TabIndicatorLayout(layout, resourceBridge);
        super.addView(mTabStrip, 0, new FrameLayout.LayoutParams(-2, -1));
        int[] styleable = TabStyleAttrs.tabLayoutAttrs;
        // Index numbers passed to the array below are positions in TabStyleAttrs.tabLayoutAttrs.
        // This read includes the fixed default style resource.
        TypedArray array = ResMapManager.obtainTypedArray(resourceBridge, attrs, styleable, 0, 2131887067);
        // An absent drawable attribute yields null, which setSelectedTabIndicator replaces with an
        // empty GradientDrawable.
        setSelectedTabIndicator(array.getDrawable(7));
        // An indicator colour equal to the resource default is replaced by the value from SystemStyleConfig.d.
        if ((tabIndicatorColor = array.getColor(10, 0)) == WidgetUtils.F(resourceBridge, 2131100553)) {
            tabIndicatorColor = com.torviria.core.utils.SystemStyleConfig.d(resourceBridge);
        }
        if (this.tabLayoutType == 12) {
            tabIndicatorColor = WidgetUtils.F(resourceBridge, 2131100556);
        }
        int indicatorColor;
        // Under the global theme the painted colour comes from a themed colour looked up by name,
        // while tabIndicatorColor keeps the attribute-derived value.
        if (globalTheme) {
            indicatorColor = WidgetUtils.F(resourceBridge, com.torviria.core.utils.GlobalThemeUtils.e(resourceBridge,
                    "title_btn_text_defualt_normal_light", "color", "vivo"));
        } else {
            indicatorColor = tabIndicatorColor;
        }
        this.indicatorColor = indicatorColor;
        // Besides storing the colour, this seeds both stops in mColors and refreshes each tab's
        // layout params without requesting layout.
        setSelectedTabIndicatorColor(indicatorColor);
        // A positive attribute height is replaced by the resource height only when not overseas
        // and ClientUtilsShortcuts.C is at least 14.
        if ((selectedIndicatorHeight = array.getDimensionPixelSize(13, -1)) > 0 && !overSeas
                && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(resourceBridge) >= 14.0F) {
            selectedIndicatorHeight = WidgetUtils.M(resourceBridge, 2131166754);
        }
        // The height is the attribute value, -1 when absent, unless the resource replacement above
        // applied.
        mTabStrip.setSelectedIndicatorHeight(selectedIndicatorHeight);
        boolean collapsing = collapsingEnabled = array.getBoolean(0, false);
        boolean customIndicator = array.getBoolean(1, false);
        boolean debug = com.torviria.core.utils.WidgetLogUtils.a;
        if (debug) {
            com.torviria.core.utils.WidgetLogUtils.b(TAG,
                    "init isCollapsingTabLayout = " + collapsing + ", vCustomIndicator = " + customIndicator);
        }
        // Radius and shadow come from resources only when ClientUtilsShortcuts.L is true and there is no
        // custom indicator. Otherwise both are 0 and the light effect is off.
        if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(resourceBridge) && !customIndicator) {
            segmentIndicatorRadius = WidgetUtils.M(resourceBridge, 2131166764);
            mSelectedTabIndicatorShadow = WidgetUtils.M(resourceBridge, 2131166765);
            // When effects are supported, the radius just read is replaced by a second resource
            // value; the shadow keeps the first read.
            if (effectSupported) {
                segmentIndicatorRadius = WidgetUtils.M(resourceBridge, 2131166795);
            }
            mSelectedTabIndicatorRadiusMax = WidgetUtils.M(resourceBridge, 2131166794);
        } else {
            lightEffectEnabled = false;
            segmentIndicatorRadius = 0.0F;
            mSelectedTabIndicatorShadow = 0.0F;
        }
        // Shadow, radius and shadow switch go to the strip only after the branch above has settled
        // all three.
        mTabStrip.setSelectedIndicatorShadow(mSelectedTabIndicatorShadow);
        mTabStrip.setSelectedIndicatorRadius(segmentIndicatorRadius);
        mTabStrip.setIndicatorShadowEnable(lightEffectEnabled);
        // The strip already exists at this point, so the setters below can update and invalidate
        // it directly.
        setSelectedTabIndicatorGravity(array.getInt(12, 0));
        // Only 0 and 1 are accepted. Any other attribute value makes setTabIndicatorAnimationMode
        // throw IllegalArgumentException, which aborts construction.
        setTabIndicatorAnimationMode(array.getInt(9, 0));
        setTabIndicatorFullWidth(array.getBoolean(11, true));
        // A general padding attribute is the fallback for each side without its own attribute. For
        // example general 12 with start 16 gives start 16 and top, end and bottom 12.
        int dimensionPixelSize = array.getDimensionPixelSize(18, 0);
        this.tabPaddingStart = array.getDimensionPixelSize(21, dimensionPixelSize);
        mTabPaddingTop = array.getDimensionPixelSize(22, dimensionPixelSize);
        this.tabPaddingEnd = array.getDimensionPixelSize(20, dimensionPixelSize);
        mTabPaddingBottom = array.getDimensionPixelSize(19, dimensionPixelSize);
        tabItemStyle = array.getResourceId(25, -1);
        // Text colours are set up only when the attribute is present; otherwise tabTextColors
        // stays null, and the selected-colour attribute below can then only log.
        if (array.hasValue(26)) {
            if (globalTheme) {
                // Under the global theme both colours come from named themed resources, and the
                // attribute's own list is used only for mTabTextColorsDefalut.
                textColorDefault = WidgetUtils.F(resourceBridge,
                        com.torviria.core.utils.GlobalThemeUtils.e(resourceBridge, "text_menu_color", "color", "vivo"));
                this.tabTextColors = createColorStateList(textColorSelected = WidgetUtils.F(resourceBridge,
                        com.torviria.core.utils.GlobalThemeUtils.e(resourceBridge, "minelin_tmbsel_text_color_light", "color", "vivo")),
                        textColorDefault);
            } else {
                this.tabTextColors = array.getColorStateList(26);
                if (debug) {
                    com.torviria.core.utils.WidgetLogUtils.b(TAG,
                            "tabTextColors = " + Integer.toHexString(WidgetUtils.F(resourceBridge, 2131100557))
                                    + ", mIsOverSeas = " + overSeas);
                }
                // Takes the attribute list's selected-state colour, falling back to a resource
                // colour. When ClientUtilsShortcuts.L is true a fixed resource colour replaces it.
                textColorDefault = this.tabTextColors.getColorForState(HorizontalScrollView.SELECTED_STATE_SET,
                        WidgetUtils.F(resourceBridge, 2131100557));
                if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(resourceBridge)) {
                    textColorDefault = WidgetUtils.F(resourceBridge, 2131100559);
                }
                ColorStateList textColors = this.tabTextColors;
                int defaultColor = WidgetUtils.F(resourceBridge, 2131100554);
                // The list's empty-state colour becomes textColorSelected, the unselected entry of
                // the rebuilt two-state list.
                this.tabTextColors = createColorStateList(
                        textColorSelected = textColors.getColorForState(HorizontalScrollView.EMPTY_STATE_SET, defaultColor),
                        textColorDefault);
            }
            // Keeps the raw attribute list, separate from the rebuilt tabTextColors.
            mTabTextColorsDefalut = array.getColorStateList(26);
        }
        // A selected-colour attribute replaces the selected entry and keeps the current default
        // entry, which needs tabTextColors from the block above. Without it the colour is dropped
        // after a log line.
        if (array.hasValue(24)) {
            int color = array.getColor(24, 0);
            ColorStateList textColors = this.tabTextColors;
            if (textColors != null) {
                this.tabTextColors = createColorStateList(textColors.getDefaultColor(), color);
            } else {
                com.torviria.core.utils.WidgetLogUtils.b(TAG, "tabTextColors is null, creating an exception");
            }
        }
        mTabIconTint = array.getColorStateList(5);
        int tintMode = array.getInt(6, -1);
        if (tintMode != 3) {
            if (tintMode != 5) {
                if (tintMode != 9) {
                    switch (tintMode) {
                        case 14:
                            {
                                PorterDuff.Mode mode = PorterDuff.Mode.MULTIPLY;
                                break;
                            }
                        case 15:
                            {
                                PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
                                break;
                            }
                        case 16:
                            {
                                PorterDuff.Mode mode = PorterDuff.Mode.ADD;
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
                }
            } else {
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            }
        } else {
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_OVER;
        }
        tabRippleColor = array.getColorStateList(23);
        // Falls back to 350 ms when the attribute is absent.
        mScrollAnimatorDuration = array.getInt(8, 350);
        mRequestedTabMinWidth = array.getDimensionPixelSize(16, -1);
        mTabMaxWidthSetting = array.getDimensionPixelSize(15, -1);
        this.tabBackgroundResId = array.getResourceId(2, 0);
        // The default copy keeps the attribute value after setContentInsetStart changes
        // mContentInsetStart.
        this.mContentInsetStartDefault = mContentInsetStart = array.getDimensionPixelSize(3, 0);
        // Defaults are mode 1 and gravity 0, the combination that updateTabLayoutParams and addTab
        // stretch by weight.
        this.tabMode = array.getInt(17, 1);
        tabGravity = array.getInt(4, 0);
        this.inlineLabel = array.getBoolean(14, false);
        this.unboundedRipple = array.getBoolean(27, false);
        // Every read from this array must come before recycle. The padding tables below obtain a
        // second array of their own.
        array.recycle();
        mTabMinWidthHalfDefault = WidgetUtils.M(resourceBridge, 2131166805);
        // The strip has no tab children yet, so only padding and gravity take effect here; the
        // per-tab loops inside run zero times.
        applyModeAndGravity();
        // A second read of the same attributes without the default style resource, so the custom
        // padding table reflects values set on the view itself.
        TypedArray paddingArray = ResMapManager.obtainTypedArray(resourceBridge, attrs, styleable, 0, 0);
        int tabMode = paddingArray.getInt(17, 1);
        // TypedHolder(8) wraps an int array whose slots 0 to 3 are start, top, end and bottom as
        // the getTabPadding methods read them. Only start and end are filled here, which leaves
        // top and bottom at 0 and makes their getters fall back to the fields.
        TypedHolder customPadding = new TypedHolder(8);
        int basePadding = paddingArray.getDimensionPixelSize(18, 0);
        int paddingStart = paddingArray.getDimensionPixelSize(21, basePadding);
        ((int[]) customPadding.getTarget())[0] = paddingStart;
        int paddingEnd = paddingArray.getDimensionPixelSize(20, basePadding);
        ((int[]) customPadding.getTarget())[2] = paddingEnd;
        // In mode 0 the view's own padding becomes the primary table and the cache gets a resource
        // value. In other modes the own padding goes to the cache and primary gets a resource
        // value. The overseas getters read primary in mode 0 and the cache otherwise, so in the
        // starting mode they land on the view's own values.
        if (tabMode == 0) {
            mPadConfig.primary = customPadding;
            TypedHolder secondary = new TypedHolder(8);
            mPadConfig.secondary = secondary;
            int secondaryPadding = resourceBridge.getResources().getDimensionPixelSize(2131166707);
            int[] secondaryValues = (int[]) secondary.getTarget();
            secondaryValues[0] = secondaryPadding;
            secondaryValues[2] = secondaryPadding;
            TypedHolder cache = new TypedHolder(8);
            mPadConfig.cache = cache;
            int cachePadding = resourceBridge.getResources().getDimensionPixelSize(2131166703);
            int[] cacheValues = (int[]) cache.getTarget();
            cacheValues[0] = cachePadding;
            cacheValues[2] = cachePadding;
        } else {
            mPadConfig.cache = customPadding;
            TypedHolder primary = new TypedHolder(8);
            mPadConfig.primary = primary;
            int primaryPadding = resourceBridge.getResources().getDimensionPixelSize(2131166705);
            int[] primaryValues = (int[]) primary.getTarget();
            primaryValues[0] = primaryPadding;
            primaryValues[2] = primaryPadding;
            TypedHolder secondary = new TypedHolder(8);
            mPadConfig.secondary = secondary;
            int secondaryPadding = resourceBridge.getResources().getDimensionPixelSize(2131166707);
            int[] secondaryValues = (int[]) secondary.getTarget();
            secondaryValues[0] = secondaryPadding;
            secondaryValues[2] = secondaryPadding;
        }
        paddingArray.recycle();
        // Spring over-scroll starts on; onLayout switches it off again whenever the strip fits
        // inside this view.
        setSpringEffect(true);
    }

    /**
     * Animates a tab's text colour over 350 ms on mScaleInterpolator. Selecting runs from
     * textColorSelected to textColorDefault, and unselecting runs the reverse. Empty text is
     * skipped. TabTextColorUpdater applies each frame and TabAnimationListener reacts to the
     * animator's events.
     */
    public static void segColor(TabLayoutInternal tabLayoutInternal, TextView textView, boolean isSelect) {
        if (TextUtils.isEmpty(textView.getText())) {
            return;
        }
        int startColor = isSelect ? tabLayoutInternal.textColorSelected : tabLayoutInternal.textColorDefault;
        int endColor = isSelect ? tabLayoutInternal.textColorDefault : tabLayoutInternal.textColorSelected;
        // ofInt with an ArgbEvaluator so the two colours are blended per channel rather than as
        // plain integers.
        ValueAnimator colorAnimator = ValueAnimator.ofInt(startColor, endColor);
        colorAnimator.setDuration(350L);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setInterpolator(tabLayoutInternal.mScaleInterpolator);
        colorAnimator.addUpdateListener(new TabTextColorUpdater(tabLayoutInternal, startColor, isSelect, endColor,
                colorAnimator, textView));
        colorAnimator.addListener(new TabAnimationListener(textView, isSelect));
        colorAnimator.start();
    }

    /** Puts the final colour of a selected or unselected tab on its text at once. */
    public static void updateTabTextColor(TabLayoutInternal tabLayoutInternal, TextView textView, boolean isSelect) {
        textView.setTextColor(isSelect ? tabLayoutInternal.textColorDefault : tabLayoutInternal.textColorSelected);
    }

    public static void applyEffectShowHide(TabLayoutInternal tabLayoutInternal, boolean isChecked) {
        tabLayoutInternal.setEffectShowHide(isChecked);
    }

    /**
     * These static accessors expose the private padding getters, which fold in the mIsOverSeas
     * rule and the current mode.
     */
    public static int tabPaddingStartOf(TabLayoutInternal tabLayoutInternal) {
        return tabLayoutInternal.getTabPaddingStart();
    }

    public static int tabPaddingTopOf(TabLayoutInternal tabLayoutInternal) {
        return tabLayoutInternal.getTabPaddingTop();
    }

    public static int tabPaddingEndOf(TabLayoutInternal tabLayoutInternal) {
        return tabLayoutInternal.getTabPaddingEnd();
    }

    public static int tabPaddingBottomOf(TabLayoutInternal tabLayoutInternal) {
        return tabLayoutInternal.getTabPaddingBottom();
    }

    public static void applyCanvasNightMode(TabLayoutInternal tabLayoutInternal, Canvas canvas) {
        tabLayoutInternal.setCanvasNightMode(canvas);
    }

    /**
     * Animates the view's translationY over 350 ms from the unselected offset to the selected
     * offset when selecting, and back when unselecting. MultiUpdateListener applies each value.
     * Text anim mode 200 skips the whole animation.
     */
    public static void segMove(TabLayoutInternal tabLayoutInternal, View view, boolean isSelect) {
        if (tabLayoutInternal.textAnimMode == 200) {
            return;
        }
        ValueAnimator translationAnimator = ValueAnimator.ofFloat(
                isSelect ? tabLayoutInternal.unselectedTranslationY : tabLayoutInternal.selectedTranslationY,
                isSelect ? tabLayoutInternal.selectedTranslationY : tabLayoutInternal.unselectedTranslationY);
        translationAnimator.setDuration(350L);
        translationAnimator.setInterpolator(tabLayoutInternal.mScaleInterpolator);
        translationAnimator.addUpdateListener(new MultiUpdateListener(tabLayoutInternal, 1, view));
        translationAnimator.start();
    }

    private int getDefaultHeight() {
        ArrayList<Tab> tabs = this.tabs;
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            Tab tab = tabs.get(i);
        }
        return mDefaultheigth;
    }

    /**
     * An explicit minimum, meaning anything other than -1, always wins. Otherwise modes 0 and 2
     * use the resource default and every other mode gets 0, leaving stretched tabs without a
     * minimum.
     */
    private int getTabMinWidth() {
        int requestedMinWidth = this.mRequestedTabMinWidth;
        if (requestedMinWidth != -1) {
            return requestedMinWidth;
        }
        int mode = this.tabMode;
        if (mode != 0 && mode != 2) {
            return 0;
        }
        return mTabMinWidthHalfDefault;
    }

    /**
     * Overseas: a positive slot in the current mode's table (primary in mode 0, cache otherwise)
     * wins over the field. A 0 slot, which the padding setters write, or a missing table falls
     * back to the field, so slot 0 with field 8 gives 8. Otherwise TabPaddingConfig.pickValue
     * chooses from the slot index, mode, mTabPaddingOrigin and the field.
     */
    private int getTabPaddingBottom() {
        boolean overSeas = mIsOverSeas;
        TabPaddingConfig padConfig = mPadConfig;
        if (overSeas) {
            int paddingBottom = mTabPaddingBottom;
            TypedHolder padding = (TypedHolder) (((VTabLayout) padConfig.source).getTabMode() == 0
                    ? padConfig.primary : padConfig.cache);
            if (padding != null) {
                int value = ((int[]) padding.getTarget())[3];
                if (value > 0) {
                    return value;
                }
            }
            return paddingBottom;
        }
        return padConfig.pickValue(3, this.tabMode, mTabPaddingOrigin, mTabPaddingBottom);
    }

    /**
     * Same rule as the bottom getter, using slot 2 and tabPaddingEnd.
     */
    private int getTabPaddingEnd() {
        boolean overSeas = mIsOverSeas;
        TabPaddingConfig padConfig = mPadConfig;
        if (overSeas) {
            int paddingEnd = this.tabPaddingEnd;
            TypedHolder padding = (TypedHolder) (((VTabLayout) padConfig.source).getTabMode() == 0
                    ? padConfig.primary : padConfig.cache);
            if (padding != null) {
                int value = ((int[]) padding.getTarget())[2];
                if (value > 0) {
                    return value;
                }
            }
            return paddingEnd;
        }
        return padConfig.pickValue(2, this.tabMode, mTabPaddingOrigin, this.tabPaddingEnd);
    }

    /**
     * Same rule as the bottom getter, using slot 0 and tabPaddingStart.
     */
    private int getTabPaddingStart() {
        boolean overSeas = mIsOverSeas;
        TabPaddingConfig padConfig = mPadConfig;
        if (overSeas) {
            int paddingStart = this.tabPaddingStart;
            TypedHolder padding = (TypedHolder) (((VTabLayout) padConfig.source).getTabMode() == 0
                    ? padConfig.primary : padConfig.cache);
            if (padding != null) {
                int value = ((int[]) padding.getTarget())[0];
                if (value > 0) {
                    return value;
                }
            }
            return paddingStart;
        }
        return padConfig.pickValue(0, this.tabMode, mTabPaddingOrigin, this.tabPaddingStart);
    }

    /**
     * Same rule as the bottom getter, using slot 1 and mTabPaddingTop.
     */
    private int getTabPaddingTop() {
        boolean overSeas = mIsOverSeas;
        TabPaddingConfig padConfig = mPadConfig;
        if (overSeas) {
            int paddingTop = mTabPaddingTop;
            TypedHolder padding = (TypedHolder) (((VTabLayout) padConfig.source).getTabMode() == 0
                    ? padConfig.primary : padConfig.cache);
            if (padding != null) {
                int value = ((int[]) padding.getTarget())[1];
                if (value > 0) {
                    return value;
                }
            }
            return paddingTop;
        }
        return padConfig.pickValue(1, this.tabMode, mTabPaddingOrigin, mTabPaddingTop);
    }

    /**
     * Scrollable distance: strip width minus this view's width and horizontal padding, floored at
     * 0. A strip of 900 in a view of 400 with 20 padding each side gives 460.
     */
    private int getTabScrollRange() {
        return Math.max(0, mTabStrip.getWidth() - getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /**
     * As the fraction runs from 0 to 1, the current text goes from textColorSelected to
     * textColorDefault and from scale 1 down to 0.95, and the next text does the reverse. A
     * fraction of 0.4 gives current scale 0.98 and next scale 0.97.
     */
    public static void tweenTextColor(VTabLayout vTabLayout, View currentItemView, View nextItemView,
            float tabScrollFraction) {
        ArgbEvaluator argbEvaluator = vTabLayout.mArgbEvaluator;
        // Null views, an unmeasured current view or a negative fraction only produce an error log
        // line.
        if (currentItemView != null && nextItemView != null && currentItemView.getWidth() > 0
                && !(tabScrollFraction < 0.0F)) {
            // Both views must be TabItemView, or the cast throws. A TextView custom view takes
            // precedence over the item's title view.
            TabItemView nextItem = (TabItemView) nextItemView;
            TabItemView currentItem = (TabItemView) currentItemView;
            View nextCustomView = nextItem.customView;
            TextView nextTextView;
            if (nextCustomView instanceof TextView) {
                nextTextView = (TextView) nextCustomView;
            } else {
                nextTextView = nextItem.titleView;
            }
            View currentCustomView = currentItem.customView;
            TextView curTextView;
            if (currentCustomView instanceof TextView) {
                curTextView = (TextView) currentCustomView;
            } else {
                curTextView = currentItem.titleView;
            }
            if (curTextView != null && nextTextView != null) {
                curTextView.setTextColor(((Integer) argbEvaluator.evaluate(tabScrollFraction,
                        Integer.valueOf(vTabLayout.textColorSelected), Integer.valueOf(vTabLayout.textColorDefault)))
                        .intValue());
                float scaleDelta = 0.05F * tabScrollFraction;
                float currentScale = 1.0F - scaleDelta;
                curTextView.setScaleX(currentScale);
                curTextView.setScaleY(currentScale);
                nextTextView.setTextColor(((Integer) argbEvaluator.evaluate(1.0F - tabScrollFraction,
                        Integer.valueOf(vTabLayout.textColorSelected), Integer.valueOf(vTabLayout.textColorDefault)))
                        .intValue());
                float nextScale = scaleDelta + 0.95F;
                nextTextView.setScaleX(nextScale);
                nextTextView.setScaleY(nextScale);
            }
            return;
        }
        com.torviria.core.utils.WidgetLogUtils.h(TAG, "tweenTextColor error");
    }

    public static void updateEffectVisibility(VTabLayout vTabLayout, boolean show) {
        ((TabLayoutInternal) vTabLayout).setEffectShowHide(show);
    }

    /**
     * Needs both the strip and a built move effect. A bounds rectangle with left 100, right 300
     * and bottom 40 gives mFullWidth 200, mMoveX 200, mMoveY 40, and mCenterX 200 plus
     * mCenterOffsetX.
     */
    public static void updateEffectCenter(VTabLayout vTabLayout) {
        if (vTabLayout.mTabStrip != null && vTabLayout.mMoveEffect != null) {
            Rect bounds = vTabLayout.tabSelectedIndicator.getBounds();
            int right = bounds.right;
            int left = bounds.left;
            float centerX = (vTabLayout.mFullWidth = right - left) / 2.0F + left;
            vTabLayout.mCenterX = vTabLayout.mCenterOffsetX + centerX;
            float bottom = bounds.bottom;
            vTabLayout.mCenterY = vTabLayout.mCenterOffsetY + bottom;
            vTabLayout.mMoveX = centerX;
            vTabLayout.mMoveY = bottom;
        }
    }

    private void setCanvasNightMode(Canvas canvas) {
        Boolean isDarkMode = mFutureTambarIsDarkMode;
        if (isDarkMode != null && isDarkMode) {
            com.bumptech.glide.FontCallbackAndHelpers.V(canvas);
        }
    }

    /**
     * Works only when effects are supported, and each effect that has not been built is skipped.
     * Showing puts the move effect into its shadow form and starts the scale effect. Hiding puts
     * the move effect into its tint form and stops the scale effect.
     */
    private void setEffectShowHide(boolean isChecked) {
        boolean effectSupported = this.mIsEffectSupported;
        if (effectSupported) {
            TabIndicatorDrawable moveEffect = this.mMoveEffect;
            if (moveEffect != null) {
                if (isChecked) {
                    int typeShow = this.mTypeShow;
                    moveEffect.drawable.withShadow(typeShow);
                } else {
                    int typeShow = this.mTypeShow;
                    moveEffect.drawable.withTint(typeShow);
                }
            }
        }
        if (effectSupported) {
            TabIndicatorDrawable scaleEffect = this.mScaleEffect;
            if (scaleEffect != null) {
                if (isChecked) {
                    scaleEffect.drawable.start();
                    return;
                }
                scaleEffect.drawable.stop();
            }
        }
    }

    /**
     * Null-safe; gives the text a single line cut with an ellipsis at the end, the form used for
     * unselected tabs.
     */
    private void setEllipsizeEnd(TextView mTextView) {
        if (mTextView == null) {
            return;
        }
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Marquee needs a single line and setSelected(true) before it scrolls. The ellipsize check
     * means a repeat call leaves a running marquee and its fade settings untouched.
     */
    private void setEllipsizeMarquee(TextView mTextView) {
        if (mTextView != null) {
            TextUtils.TruncateAt marquee = TextUtils.TruncateAt.MARQUEE;
            if (marquee != mTextView.getEllipsize()) {
                mTextView.setSingleLine(true);
                mTextView.setEllipsize(marquee);
                mTextView.setMarqueeRepeatLimit(3);
                mTextView.setSelected(true);
                mTextView.setHorizontalFadingEdgeEnabled(true);
                mTextView.setFadingEdgeLength(40);
            }
        }
    }

    private void setSelectedTabView(int position) {
        setSelectedTabViewInternal(position);
    }

    /**
     * Disabling only switches the spring effect off. Enabling switches it on, then reads the
     * private left edge glow of HorizontalScrollView by reflection, caching the Field in
     * EdgeGlowReflection. Any reflection error sets sFailed, and later calls then skip the
     * reflection.
     */
    private void setSpringEffect(boolean enable) {
        Context context = getContext();
        if (!enable) {
            SpringEffectHelper.safeSetSpringEffect(getContext(), this, false);
            return;
        }
        SpringEffectHelper.safeSetSpringEffect(context, this, true);
        Boolean failed = EdgeGlowReflection.sFailed;
        if (failed == null || !failed) {
            Object edgeGlow;
            try {
                if (EdgeGlowReflection.sEdgeGlowLeftField == null) {
                    (EdgeGlowReflection.sEdgeGlowLeftField = HorizontalScrollView.class
                            .getDeclaredField("mEdgeGlowLeft")).setAccessible(true);
                }
                edgeGlow = EdgeGlowReflection.sEdgeGlowLeftField.get(this);
            } catch (Exception ex) {
                EdgeGlowReflection.sFailed = Boolean.TRUE;
                return;
            }
            // The edge glow is created lazily; toggling the over-scroll mode forces it to exist.
            if (edgeGlow == null) {
                SpringEffectHelper.safeSetSpringEffect(getContext(), this, false);
                setOverScrollMode(0);
                SpringEffectHelper.safeSetSpringEffect(getContext(), this, true);
            }
        }
    }

    /**
     * The selected state comes first because ColorStateList uses the first entry whose states
     * match, and the empty set matches every state. In the reverse order the default colour would
     * always win.
     */
    public static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        int[][] states = new int[2][];
        int[] colors = new int[2];
        states[0] = HorizontalScrollView.SELECTED_STATE_SET;
        colors[0] = selectedColor;
        states[1] = HorizontalScrollView.EMPTY_STATE_SET;
        colors[1] = defaultColor;
        return new ColorStateList(states, colors);
    }

    /**
     * The text view is looked up in this order: a TextView custom view, then an app.tabindicator.TabItemView's
     * text, then the tab view's own text. It returns null for a null tab or when none of these
     * exist.
     */
    public static TextView getTabTextView(Tab tab) {
        if (tab != null) {
            View customView = tab.customView;
            if (customView instanceof TextView) {
                return (TextView) customView;
            }
            if (customView instanceof app.tabindicator.TabItemView) {
                return ((app.tabindicator.TabItemView) customView).getTextView();
            }
            TabItemView tabView = tab.view;
            if (tabView != null) {
                return tabView.titleView;
            }
        }
        return null;
    }

    /**
     * Measures the text at targetSize, then sets the paint back to currentSize and measures again,
     * so the paint is left at currentSize. Returns the target width and the current width plus 3
     * px.
     */
    public static float[] getTextScalePivots(TextView textView, float currentSize, float targetSize) {
        textView.getPaint().setTextSize(targetSize);
        float targetWidth = textView.getPaint().measureText(textView.getText().toString());
        textView.getPaint().setTextSize(currentSize);
        return new float[]{targetWidth, textView.getPaint().measureText(textView.getText().toString()) + 3.0F};
    }

    /**
     * Reuses a pooled Tab or creates one with position -1; addTab sets the real position. The view
     * comes from the instance pool or is newly built and then bound to the tab. The content
     * description falls back to the tab text when the tab's own description is empty. Padding is
     * applied here unless mIsOverSeas is set, in which case addTab applies it.
     */
    public final Tab createTab() {
        Tab tab = (Tab) tabPool.acquire();
        if (tab == null) {
            tab = new Tab();
            tab.position = -1;
        }
        tab.parent = this;
        Pools.SimplePool tabViewPool = this.tabViewPool;
        TabItemView tabView;
        if (tabViewPool != null) {
            tabView = (TabItemView) tabViewPool.acquire();
        } else {
            tabView = null;
        }
        if (tabView == null) {
            tabView = new TabItemView(this, resourceBridge);
        }
        tabView.setTab(tab);
        tabView.setFocusable(true);
        tabView.setMinimumWidth(getTabMinWidth());
        tabView.setLayoutDirection(getLayoutDirection());
        if (TextUtils.isEmpty(tab.contentDescription)) {
            tabView.setContentDescription(tab.text);
        } else {
            tabView.setContentDescription(tab.contentDescription);
        }
        tab.view = tabView;
        if (!mIsOverSeas) {
            configureTabPadding(tab);
        }
        return tab;
    }

    public final void removeOnTabSelectedListener(TabCallback listener) {
        mSelectedListeners.remove(listener);
    }

    /**
     * Reselecting the current non-null tab only re-runs animateToTab, with no callbacks. Passing
     * null while nothing is selected does nothing. For a new tab, with updateIndicator set, it
     * animates when the old tab had a position or the new position is -1, and jumps through
     * setScrollPosition when coming from no positioned selection.
     */
    public final void selectTab(Tab tab, boolean updateIndicator) {
        Tab currentTab = selectedTab;
        ArrayList<TabCallback> selectedListeners = this.mSelectedListeners;
        if (currentTab == tab) {
            if (currentTab != null) {
                animateToTab(tab.position);
                return;
            }
        } else {
            int newPosition;
            if (tab != null) {
                newPosition = tab.position;
            } else {
                newPosition = -1;
            }
            if (updateIndicator) {
                // animateToTab returns at once for -1, so clearing the selection moves neither
                // indicator nor scroll.
                if (currentTab != null && currentTab.position != -1 || newPosition == -1) {
                    animateToTab(newPosition);
                } else {
                    setScrollPosition(newPosition, 0.0F, true, true);
                }
                if (newPosition != -1) {
                    setSelectedTabViewInternal(newPosition);
                }
            }
            // selectedTab is updated before the callbacks, so listeners that read the selected
            // position see the new tab.
            selectedTab = tab;
            if (currentTab != null) {
                // Unselected callbacks for the old tab run before selected callbacks for the new
                // one, each list from last to first, and each is followed by an ellipsis update
                // for that tab.
                for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                    selectedListeners.get(i).onTabUnselected(currentTab);
                }
                updateTabEllipsize(currentTab);
            }
            if (tab != null) {
                for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                    selectedListeners.get(i).onTabSelected(tab);
                }
                updateTabEllipsize(tab);
            }
        }
    }

    /**
     * Stores both insets but applies them only in modes 0 and 2; other modes clear the strip
     * padding. Start 24 with tab start padding 16 gives strip start padding 8.
     */
    public final void setContentInsets(int contentInsetStart, int contentInsetEnd) {
        this.mContentInsetStart = contentInsetStart;
        this.mContentInsetEnd = contentInsetEnd;
        int mode = this.tabMode;
        int startInset;
        int endInset;
        if (mode != 0 && mode != 2) {
            startInset = 0;
            endInset = 0;
        } else {
            startInset = Math.max(0, contentInsetStart - getTabPaddingStart());
            endInset = Math.max(tabLayoutPaddingEnd, contentInsetEnd - getTabPaddingEnd());
        }
        WeakHashMap viewAnimators = ViewCompatHelper.a;
        mTabStrip.setPaddingRelative(startInset, 0, endInset, 0);
    }

    /**
     * Places the indicator and the scroll for a fractional position, position plus positionOffset.
     * Nothing happens when the rounded value is outside the tabs: with two tabs, 1 plus 0.6 rounds
     * to 2 and the call is ignored.
     */
    public final void setScrollPosition(int position, float positionOffset, boolean updateSelectedTabView,
            boolean updateIndicatorPosition) {
        int roundedPosition = Math.round(position + positionOffset);
        if (roundedPosition >= 0) {
            TabIndicatorLayout tabStrip = mTabStrip;
            if (roundedPosition < tabStrip.getChildCount()) {
                if (updateIndicatorPosition) {
                    // A running indicator animation would overwrite the bounds set below, so it is
                    // cancelled first.
                    ValueAnimator indicatorAnimator = tabStrip.indicatorAnimator;
                    if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
                        tabStrip.indicatorAnimator.cancel();
                    }
                    tabStrip.selectedPosition = position;
                    tabStrip.selectionOffset = positionOffset;
                    View selectedTitle = tabStrip.getChildAt(position);
                    View nextTitle = tabStrip.getChildAt(tabStrip.selectedPosition + 1);
                    float offset = tabStrip.selectionOffset;
                    VTabLayout vTabLayout = tabStrip.tabLayout;
                    if (selectedTitle != null && selectedTitle.getWidth() > 0) {
                        Drawable indicator = vTabLayout.tabSelectedIndicator;
                        // Both tabs' bounds are computed at the current-over-target text scale
                        // ratio, so the indicator matches the scaled text width.
                        float textScale = vTabLayout.textScaleCurrent / vTabLayout.textScaleTarget;
                        RectF startBounds = TabIndicatorInterpolator.calculateIndicatorBounds(vTabLayout, selectedTitle,
                                textScale);
                        RectF endBounds = TabIndicatorInterpolator.calculateIndicatorBounds(vTabLayout, nextTitle,
                                textScale);
                        // Indicator edges move linearly between the two tabs' bounds: left 100,
                        // next left 300 and offset 0.25 give left 150. Top and bottom are kept.
                        int startLeft = (int) startBounds.left;
                        int endLeft = (int) endBounds.left;
                        StandardInterpolator defaultInterpolator = Interpolators.DEFAULT;
                        int left = Math.round((endLeft - startLeft) * offset) + startLeft;
                        int top = indicator.getBounds().top;
                        int startRight = (int) startBounds.right;
                        indicator.setBounds(left, top, Math.round(((int) endBounds.right - startRight) * offset) + startRight,
                                indicator.getBounds().bottom);
                        TabItemView selectedItem = (TabItemView) selectedTitle;
                        TabItemView nextItem = (TabItemView) nextTitle;
                        // Text tweens need both tabs measured, TextView custom views on both, and
                        // an offset that is not negative; otherwise only a log line is written.
                        if (nextItem != null && nextItem.getWidth() > 0) {
                            View selectedCustomView = selectedItem.customView;
                            if (selectedCustomView instanceof TextView) {
                                View nextCustomView = nextItem.customView;
                                if (nextCustomView instanceof TextView && !(offset < 0.0F)) {
                                    TextView selectedText = (TextView) selectedCustomView;
                                    TextView nextText = (TextView) nextCustomView;
                                    int scrollState = vTabLayout.tabScrollState;
                                    // Size and colour tween only for the state pairs 0 to 1, 2 to
                                    // 1 and 1 to 2. The next tab gets the offset and the selected
                                    // tab 1 minus the offset.
                                    if (scrollState == 1 && vTabLayout.previousScrollState == 0
                                            || scrollState == 1 && vTabLayout.previousScrollState == 2
                                            || scrollState == 2 && vTabLayout.previousScrollState == 1) {
                                        vTabLayout.tweenTabTextSizeAndColor(nextText, offset, vTabLayout.textColorSelected,
                                                vTabLayout.textColorDefault, vTabLayout.textScaleTarget,
                                                vTabLayout.textScaleCurrent);
                                        vTabLayout.tweenTabTextSizeAndColor(selectedText, 1.0F - offset,
                                                vTabLayout.textColorSelected, vTabLayout.textColorDefault,
                                                vTabLayout.textScaleTarget, vTabLayout.textScaleCurrent);
                                    }
                                    int currentScrollState = vTabLayout.tabScrollState;
                                    // In state 0 or 2 each tab's typeface weight is set from its
                                    // own selection.
                                    if (currentScrollState == 0 || currentScrollState == 2) {
                                        vTabLayout.setTextTypeface((TextView) selectedItem.customView,
                                                selectedItem.tab.isSelected());
                                        vTabLayout.setTextTypeface((TextView) nextItem.customView,
                                                nextItem.tab.isSelected());
                                    }
                                } else {
                                    com.torviria.core.utils.WidgetLogUtils.b(TAG, "no need tweenTabItemSizeAndColor");
                                }
                            } else {
                                com.torviria.core.utils.WidgetLogUtils.b(TAG, "no need tweenTabItemSizeAndColor");
                            }
                        } else {
                            com.torviria.core.utils.WidgetLogUtils.b(TAG, "no need tweenTabItemSizeAndColor");
                        }
                        // Colour and translation tween for the item views under the same three
                        // state pairs, independent of whether they hold custom TextViews.
                        if (!(offset < 0.0F)) {
                            int scrollState = vTabLayout.tabScrollState;
                            if (scrollState == 1 && vTabLayout.previousScrollState == 0
                                    || scrollState == 2 && vTabLayout.previousScrollState == 1
                                    || scrollState == 1 && vTabLayout.previousScrollState == 2) {
                                vTabLayout.tweenTabItemColor(nextTitle, offset, vTabLayout.textColorSelected,
                                        vTabLayout.textColorDefault);
                                vTabLayout.tweenTabItemColor(selectedTitle, 1.0F - offset, vTabLayout.textColorSelected,
                                        vTabLayout.textColorDefault);
                            }
                        }
                        // Halo values update only when the strip's isRunnableHaloAnim(0, 1) allows
                        // it. Each value is driven by wave, and offset 0.25 gives wave of about
                        // 0.71. updateEffectCenter then moves the effects to the new indicator
                        // bounds.
                        if (tabStrip.isRunnableHaloAnim(0, 1)) {
                            // Effects peak halfway between two tabs.
                            float wave = (float) Math.sin(offset * 3.141592653589793);
                            tabStrip.shadowRadius = MathUtils.interpolate(tabStrip.maxShadowRadius, 0.0F, wave, 0.0F);
                            tabStrip.shadowDy = MathUtils.interpolate(tabStrip.maxHaloAlpha, 0.0F, wave, 0.0F);
                            float baseWidth = tabStrip.baseRadius;
                            tabStrip.cornerRadius = (int) MathUtils.interpolate(tabStrip.maxIndicatorRadius, baseWidth,
                                    wave, baseWidth);
                            float baseHeight = tabStrip.minIndicatorHeight;
                            tabStrip.indicatorHeight = (int) MathUtils.interpolate(tabStrip.maxIndicatorHeight,
                                    baseHeight, wave, baseHeight);
                            vTabLayout.mDropDistance = MathUtils.interpolate(vTabLayout.mDropDistanceMax, 0.0F, wave,
                                    0.0F);
                            updateEffectCenter(vTabLayout);
                        }
                    } else {
                        // An unmeasured selected tab parks the indicator at left and right -1 and
                        // resets shadow, corner radius and height to their base values.
                        Drawable indicator = vTabLayout.tabSelectedIndicator;
                        indicator.setBounds(-1, indicator.getBounds().top, -1,
                                vTabLayout.tabSelectedIndicator.getBounds().bottom);
                        tabStrip.shadowRadius = 0.0F;
                        tabStrip.cornerRadius = tabStrip.baseRadius;
                        tabStrip.indicatorHeight = tabStrip.minIndicatorHeight;
                    }
                    WeakHashMap viewAnimators = ViewCompatHelper.a;
                    tabStrip.postInvalidateOnAnimation();
                }
                // A running scroll animation would override the scrollTo below, so it is
                // cancelled.
                ValueAnimator scrollAnimator = this.mScrollAnimator;
                if (scrollAnimator != null && scrollAnimator.isRunning()) {
                    this.mScrollAnimator.cancel();
                }
                if (com.torviria.core.utils.WidgetLogUtils.a) {
                    com.torviria.core.utils.WidgetLogUtils.b(TAG, MessageBuilder.build(position, "position:", " x:")
                            .append(calculateScrollXForTab(position, positionOffset)).toString());
                }
                // A negative position scrolls to 0, and calculateScrollXForTab returns 0 outside
                // modes 0 and 2.
                scrollTo(position < 0 ? 0 : calculateScrollXForTab(position, positionOffset), 0);
                // Selection uses the rounded position, so tab views flip to selected once the
                // offset passes one half.
                if (updateSelectedTabView) {
                    setSelectedTabView(roundedPosition);
                }
            }
        }
    }

    /**
     * Marks exactly the child at position as selected and activated, and clears the rest. A
     * negative position clears all of them, and a position at or past the child count skips the
     * loop. selectedPosition is stored in every case.
     */
    public final void setSelectedTabViewInternal(int position) {
        TabIndicatorLayout tabStrip = mTabStrip;
        int tabCount = tabStrip.getChildCount();
        if (position < tabCount) {
            for (int i = 0; i < tabCount; i++) {
                View child = tabStrip.getChildAt(i);
                boolean selected = true;
                child.setSelected(i == position);
                if (i != position) {
                    selected = false;
                }
                child.setActivated(selected);
            }
        }
        tabStrip.selectedPosition = position;
    }

    public final void setTextTypeface(TextView tabTextView, boolean isSelected) {
        if (com.torviria.core.utils.WidgetLogUtils.a) {
            com.torviria.core.utils.WidgetLogUtils.b("VTabLayout",
                    "setTextWeightRom16 target = " + tabTextView.getText() + ", selected = " + isSelected);
        }
        // Weight is only changed when the version from ClientUtilsShortcuts.C is above 15, for type 10, and
        // when FontCallbackAndHelpers.F() is false. The selected weight is 70 and the unselected weight is 60.
        if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(resourceBridge) > 15.0F && this.tabLayoutType == 10
                && !com.bumptech.glide.FontCallbackAndHelpers.F()) {
            if (isSelected) {
                com.torviria.core.utils.TypefaceWeightUtils.n(tabTextView, 70);
                return;
            }
            com.torviria.core.utils.TypefaceWeightUtils.n(tabTextView, 60);
        }
    }

    /**
     * Type 12 clears the ellipsis first. A selected segment then gets DeferredTabAction(0) after
     * 300 ms, and an unselected segment gets an end ellipsis at once. Other types post
     * DeferredTabAction(1) to run later on the view's thread.
     */
    public final void updateTabEllipsize(Tab tab) {
        if (this.tabLayoutType == 12) {
            if (tab.parent == null) {
                com.torviria.core.utils.WidgetLogUtils.b(TAG, "updateSegmentEllipsize: tab.parent is null");
                return;
            }
            getTabTextView(tab).setEllipsize(null);
            if (tab.isSelected()) {
                postDelayed(new DeferredTabAction(this, tab, 0), 300L);
                return;
            }
            if (tab.parent != null) {
                TextView textView = getTabTextView(tab);
                if (tab.isSelected()) {
                    setEllipsizeMarquee(textView);
                    return;
                }
                setEllipsizeEnd(textView);
            }
            return;
        }
        post(new DeferredTabAction(this, tab, 1));
    }

    public final void updateTabTextScales() {
        if (this.tabLayoutType != 10) {
            int index = 0;
            boolean updateScale = false;
            for (int i = 0; i < getTabCount(); i++) {
                Tab tab = getTabAt(i);
                if (tab != null) {
                    TextView textView = getTabTextView(tab);
                    if (!updateScale) {
                        boolean selected = isSelected();
                        if (this.tabLayoutType == 10 && textView != null) {
                            updateScale = isOverflow(textView, selected);
                        } else {
                            updateScale = false;
                        }
                    }
                }
            }
            if (updateScale) {
                float currentSize = textScaleCurrent = textScaleMax;
                float targetSize = textScaleTarget = textScaleMin;
                textScaleOrig = currentSize;
                textScaleMax = targetSize;
                for (; index < getTabCount(); index++) {
                    Tab tab = getTabAt(index);
                    if (tab != null) {
                        TextView textView = getTabTextView(tab);
                        if (textView != null) {
                            setTabTextStyle(textView, tab.isSelected());
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebinds every tab through Tab.updateView. The text colour, icon tint and text size setters
     * call this after changing their field.
     */
    public final void refreshTabLayout() {
        ArrayList<Tab> tabs = this.tabs;
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            tabs.get(i).updateView();
        }
    }

    /**
     * Applies the four resolved paddings as relative padding, so start and end follow the layout
     * direction.
     */
    public final void configureTabPadding(Tab tab) {
        View tabView = tab.view;
        int tabPaddingStart = getTabPaddingStart();
        int tabPaddingTop = getTabPaddingTop();
        int tabPaddingEnd = getTabPaddingEnd();
        int tabPaddingBottom = getTabPaddingBottom();
        WeakHashMap viewAnimators = ViewCompatHelper.a;
        tabView.setPaddingRelative(tabPaddingStart, tabPaddingTop, tabPaddingEnd, tabPaddingBottom);
    }

    /**
     * Mode 1 with gravity 0 gives each tab zero width and weight 1, so tabs share the strip
     * equally; every other combination wraps content. Each tab's minimum width is refreshed, and
     * the strip is marked dirty for onLayout, which requests a strip layout while layoutDirty is
     * set.
     */
    public final void updateTabLayoutParams(boolean requestLayout) {
        int i = 0;
        TabIndicatorLayout tabStrip;
        while (true) {
            tabStrip = mTabStrip;
            if (i >= tabStrip.getChildCount()) {
                break;
            }
            View child = tabStrip.getChildAt(i);
            child.setMinimumWidth(getTabMinWidth());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (this.tabMode == 1 && tabGravity == 0) {
                lp.width = 0;
                lp.weight = 1.0F;
            } else {
                lp.width = -2;
                lp.weight = 0.0F;
            }
            if (requestLayout) {
                child.requestLayout();
            }
            i++;
        }
        tabStrip.setLayoutDirty(true);
    }

    /**
     * Selected tabs get a marquee and others an end ellipsis; tabs without a parent are left
     * unchanged.
     */
    public final void updateTabEllipsizeForTab(Tab tab) {
        if (tab.parent != null) {
            TextView textView = getTabTextView(tab);
            if (tab.isSelected()) {
                setEllipsizeMarquee(textView);
                return;
            }
            setEllipsizeEnd(textView);
        }
    }

    /**
     * The previous state is recorded only on a real change, so repeated reports of one state keep
     * the pair that setScrollPosition tests. State 1 shows the effects. State 0 reapplies marquee
     * or end ellipsis to every tab; both calls accept a null text view.
     */
    public final void onScrollStateChanged(int newState) {
        int scrollState = this.tabScrollState;
        if (scrollState != newState) {
            previousScrollState = scrollState;
            this.tabScrollState = newState;
        }
        if (1 == newState) {
            setEffectShowHide(true);
        }
        if (newState == 0) {
            for (int i = 0; i < getTabCount(); i++) {
                Tab tab = getTabAt(i);
                if (tab != null) {
                    TextView textView = getTabTextView(tab);
                    if (tab.isSelected()) {
                        setEllipsizeMarquee(textView);
                    } else {
                        setEllipsizeEnd(textView);
                    }
                }
            }
        }
    }

    /**
     * All four public addView overloads throw; tabs enter through addTab, which adds their views
     * to the strip.
     */
    @Override
    public final void addView(View child) {
        throw new IllegalArgumentException("Only TabItem instances can be added to TabLayout");
    }

    /**
     * Returns 0 until ensureScrollAnimator has built the animator.
     */
    public long getScrollDuration() {
        ValueAnimator scrollAnimator = this.mScrollAnimator;
        if (scrollAnimator != null) {
            return scrollAnimator.getDuration();
        }
        return 0L;
    }

    public Rect getSegmentIndicatorBounds() {
        return mTabStrip.getIndicatorBounds();
    }

    public int getSelectedTabPosition() {
        Tab tab = selectedTab;
        if (tab != null) {
            return tab.position;
        }
        return -1;
    }

    public int getTabCount() {
        return this.tabs.size();
    }

    public int getTabGravity() {
        return tabGravity;
    }

    public ColorStateList getTabIconTint() {
        return mTabIconTint;
    }

    public int getTabIndicatorAnimationMode() {
        return mTabIndicatorAnimationMode;
    }

    public int getTabIndicatorGravity() {
        return this.indicatorGravity;
    }

    public int getTabLayoutType() {
        return this.tabLayoutType;
    }

    public int getTabMaxWidth() {
        return tabMaxWidthValue;
    }

    public int getTabMode() {
        return this.tabMode;
    }

    public ColorStateList getTabRippleColor() {
        return tabRippleColor;
    }

    public Drawable getTabSelectedIndicator() {
        return this.tabSelectedIndicator;
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    public final void addOnTabSelectedListener(TabCallback listener) {
        ArrayList<TabCallback> selectedListeners = this.mSelectedListeners;
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    /**
     * Appends only, and rejects a tab created by another layout. Overseas tabs get padding here
     * rather than in createTab. The view is reset to unselected and not activated before
     * insertion, so only the selection step below changes that state.
     */
    public final void addTab(Tab tab, boolean setSelected) {
        ArrayList<Tab> tabs = this.tabs;
        int position = tabs.size();
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        // A tab's position always equals its index in this.tabs. New tabs are appended at the end.
        tab.position = position;
        tabs.add(position, tab);
        int count = tabs.size();
        for (int i = position + 1; i < count; i++) {
            tabs.get(i).position = i;
        }
        if (mIsOverSeas) {
            configureTabPadding(tab);
        }
        TabItemView tabView = tab.view;
        tabView.setSelected(false);
        tabView.setActivated(false);
        int tabPosition = tab.position;
        // Same width rule as updateTabLayoutParams: mode 1 with gravity 0 shares width by weight,
        // and anything else wraps content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -1);
        if (this.tabMode == 1 && tabGravity == 0) {
            lp.width = 0;
            lp.weight = 1.0F;
        } else {
            lp.width = -2;
            lp.weight = 0.0F;
        }
        mTabStrip.addView(tabView, tabPosition, lp);
        // Selecting goes through selectTab with the indicator update, so the first selected tab
        // jumps into place rather than animating.
        if (setSelected) {
            TabLayoutInternal parent = tab.parent;
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(tab, true);
        }
    }

    /**
     * Blends the colours of two tabs while the segment indicator moves between them. ratio is the
     * part of the indicator still over the selected tab: 1 keeps the selected colours, 0 swaps
     * them.
     */
    public static void tweenTabTextColor(VTabLayout tabLayout, View selectedChild, View targetChild, float ratio) {
        tabLayout.tweenTabItemColor(selectedChild, ratio, tabLayout.textColorDefault, tabLayout.textColorSelected);
        tabLayout.tweenTabItemColor(targetChild, ratio, tabLayout.textColorSelected, tabLayout.textColorDefault);
    }

    /**
     * Blends from srcColor at offset 0 to desColor at 1, and moves text from
     * unselectedTranslationY toward selectedTranslationY by the same fraction: unselected 0,
     * selected -6 and offset 0.5 give -3. A title view gets both changes. Without one, an item
     * with a custom view and a subtitle moves the custom view and colours the subtitle.
     */
    public final void tweenTabItemColor(View tabItem, float positionOffset, int srcColor, int desColor) {
        if (tabItem instanceof TabItemView) {
            TabItemView tabItemView = (TabItemView) tabItem;
            float distance = selectedTranslationY - unselectedTranslationY;
            Integer startColor = srcColor;
            Integer endColor = desColor;
            int color = (Integer) mArgbEvaluator.evaluate(positionOffset, startColor, endColor);
            float translationY = positionOffset * distance + unselectedTranslationY;
            TextView textView = tabItemView.titleView;
            ContextBridge bridge = resourceBridge;
            if (textView != null) {
                // Translation applies only in anim mode 100 when ClientUtilsShortcuts.L is false. Colour is
                // always applied.
                if (!com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(bridge) && textAnimMode == 100) {
                    tabItemView.titleView.setTranslationY(translationY);
                }
                tabItemView.titleView.setTextColor(color);
                return;
            }
            if (tabItemView.customView != null && tabItemView.subtitleView != null) {
                if (!com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(bridge) && textAnimMode == 100) {
                    tabItemView.customView.setTranslationY(translationY);
                }
                tabItemView.subtitleView.setTextColor(color);
            }
        }
    }

    /**
     * In anim mode 100 the text scales by 1 plus (targetScale minus currentScale) divided by
     * currentScale, times the offset. currentScale 16, targetScale 20 and offset 0.5 give 1.125.
     * Colour is blended in every mode.
     */
    public final void tweenTabTextSizeAndColor(TextView textView, float positionOffsetNoInterpolator, int srcColor,
            int desColor, float currentScale, float targetScale) {
        if (textAnimMode == 100) {
            float scale = (targetScale - currentScale) / currentScale * positionOffsetNoInterpolator + 1.0F;
            // currentScale 0 with targetScale 0 gives 0/0, which is NaN; the scale step is then
            // skipped and only the colour changes.
            if (!Float.isNaN(scale)) {
                float[] widths = getTextScalePivots(textView, currentScale, targetScale);
                // The pivot is the left edge for left-to-right text in a left-to-right locale and
                // the right edge otherwise, at the baseline, so text grows away from its start
                // edge and upward from its line.
                textView.setPivotX(!RtlUtils.isRtlText(textView) && !app.json.CommonUtils.isRtlLocale() ? 0.0F : textView.getWidth());
                textView.setPivotY(textView.getBaseline());
                textView.setScaleX(scale);
                textView.setScaleY(scale);
                float currentWidth = widths[1];
                // The minimum width moves with the offset between the target-size width and the
                // current width plus 3, keeping room for the scaled text.
                textView.setMinWidth((int) MathUtils.interpolate(widths[0], currentWidth, positionOffsetNoInterpolator,
                        currentWidth));
            }
        }
        Integer startColor = srcColor;
        Integer endColor = desColor;
        textView.setTextColor(((Integer) mArgbEvaluator.evaluate(positionOffsetNoInterpolator, startColor, endColor))
                .intValue());
    }

    /**
     * Animates only when attached, laid out and every tab has a positive width. Otherwise, or when
     * smooth scroll is off, it falls back to setScrollPosition with offset 0. A position of -1
     * returns at once.
     */
    public final void animateToTab(int newPosition) {
        if (newPosition == -1) {
            return;
        }
        if (getWindowToken() != null) {
            WeakHashMap viewAnimators = ViewCompatHelper.a;
            if (isLaidOut()) {
                TabIndicatorLayout tabStrip = mTabStrip;
                int childCount = tabStrip.getChildCount();
                int scrollRange = 0;
                int i = 0;
                while (true) {
                    if (i >= childCount) {
                        // When smoothScrollEnabled is false, the loop breaks and the code falls through
                        // to the instant jump at the end.
                        if (!smoothScrollEnabled) {
                            break;
                        }
                        int startScrollX = getScrollX();
                        int count = tabStrip.getChildCount();
                        if (count >= 1) {
                            // The scroll target is capped by the strip's overflow width. For type
                            // 10 the cap also grows by how much the target tab's content widens at
                            // the current text scale.
                            int widthDiff = tabStrip.getWidth() - getWidth();
                            if (this.tabLayoutType == 10) {
                                View targetChild;
                                if (count > newPosition) {
                                    targetChild = tabStrip.getChildAt(newPosition);
                                } else {
                                    targetChild = null;
                                }
                                if (targetChild instanceof TabItemView) {
                                    float textScale = textScaleCurrent / textScaleTarget;
                                    TabItemView tabView = (TabItemView) targetChild;
                                    int contentWidth = tabView.getContentWidth();
                                    if (!(textScale < 0.0F)) {
                                        View customView = tabView.customView;
                                        // Content width is multiplied by the current-over-target
                                        // ratio and divided by the custom view's scaleX. A width
                                        // of 100 with ratio 1.2 and scaleX 1 gives 120, so the cap
                                        // grows by 20.
                                        contentWidth = (int) (contentWidth * textScale
                                                / (customView != null ? customView.getScaleX() : 1.0F));
                                    }
                                    scrollRange = contentWidth - tabView.getContentWidth();
                                }
                                scrollRange += widthDiff;
                            } else {
                                scrollRange = widthDiff;
                            }
                        }
                        // calculateScrollXForTab gives the centring scroll for the tab, and min
                        // keeps it within the cap.
                        int targetScrollX = Math.min(calculateScrollXForTab(newPosition, 0.0F), scrollRange);
                        int duration = mScrollAnimatorDuration;
                        float romVersion = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(getContext());
                        boolean overSeas = mIsOverSeas;
                        if (romVersion >= 14.0F && !overSeas) {
                            // selectTab calls this before it updates selectedTab, so this is the
                            // distance from the old tab. Moving from 0 to 4 with base 350 adds
                            // abs(4 minus 0 minus 1) times 50, that is 150, giving 500 ms, never
                            // more than 1000.
                            int extraDuration = Math.abs(newPosition - getSelectedTabPosition() - 1) * 50;
                            duration = Math.min(mScrollAnimatorDuration + extraDuration, 1000);
                        }
                        if (com.torviria.core.utils.WidgetLogUtils.a) {
                            com.torviria.core.utils.WidgetLogUtils.b(TAG,
                                    "startScrollX:" + startScrollX + "  targetScrollX:" + targetScrollX);
                        }
                        // The scroll animator runs only when there is distance to cover, but the
                        // indicator is always animated to the new position.
                        if (startScrollX != targetScrollX) {
                            ensureScrollAnimator();
                            // Without this condition the animator keeps the duration it was built
                            // with, the base plus 60 ms.
                            if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(getContext()) >= 14.0F && !overSeas) {
                                mScrollAnimator.setDuration(duration);
                            }
                            mScrollAnimator.setIntValues(startScrollX, targetScrollX);
                            mScrollAnimator.start();
                        }
                        ValueAnimator indicatorAnimator = tabStrip.indicatorAnimator;
                        if (indicatorAnimator != null) {
                            indicatorAnimator.cancel();
                        }
                        tabStrip.animateIndicatorToPosition(newPosition, duration, true);
                        return;
                    }
                    // Tabs not measured yet: jump directly instead of animating.
                    if (tabStrip.getChildAt(i).getWidth() <= 0) {
                        break;
                    }
                    i++;
                }
            }
        }
        setScrollPosition(newPosition, 0.0F, true, true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getParent();
        if (DeviceUtils.isDeviceType("tablet")) {
            getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTabMaxWidth();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DeviceUtils.isDeviceType("tablet")) {
            getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        }
    }

    /**
     * Each tab's background is drawn by this scroller onto its canvas at the tab's own bounds,
     * before the normal pass draws the children. A non-zero tabBackgroundColor replaces the tab's
     * background with a new ColorDrawable on every draw.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        setCanvasNightMode(canvas);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View child = mTabStrip.getChildAt(i);
            if (child instanceof TabItemView) {
                TabItemView tabItemView = (TabItemView) child;
                TabLayoutInternal parent = tabItemView.tabLayout;
                parent.setCanvasNightMode(canvas);
                if (parent.tabBackgroundColor != 0) {
                    tabItemView.background = new ColorDrawable(parent.tabBackgroundColor);
                }
                Drawable background = tabItemView.background;
                if (background != null) {
                    background.setBounds(tabItemView.getLeft(), tabItemView.getTop(), tabItemView.getRight(),
                            tabItemView.getBottom());
                    tabItemView.background.draw(canvas);
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Spring over-scroll is on only while the strip is wider than this view, that is, while there
     * is something to scroll.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        TabIndicatorLayout tabStrip = mTabStrip;
        if (tabStrip.layoutDirty) {
            tabStrip.requestLayout();
        }
        setSpringEffect(tabStrip.getWidth() > getWidth());
    }

    /**
     * For AT_MOST (Integer.MIN_VALUE) with enough room, the strip gets the default height as its
     * minimum. For UNSPECIFIED (0) the height becomes EXACTLY (1073741824) the default height plus
     * vertical padding.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = Math.round(com.bumptech.glide.CommonUtilsAliases.r(getDefaultHeight()));
        int specHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (specHeightMode == Integer.MIN_VALUE) {
            if (getChildCount() == 1 && View.MeasureSpec.getSize(heightMeasureSpec) >= desiredHeight) {
                getChildAt(0).setMinimumHeight(desiredHeight);
            }
        } else if (specHeightMode == 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getPaddingTop() + desiredHeight + getPaddingBottom(),
                    1073741824);
        }
        int specWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // When the width is bounded, the tab max width comes from the explicit setting if it is
        // positive, and otherwise from the spec width minus CommonUtilsAliases.r(56).
        if (View.MeasureSpec.getMode(widthMeasureSpec) != 0) {
            int maxWidthSetting = this.mTabMaxWidthSetting;
            tabMaxWidthValue = maxWidthSetting <= 0 ? specWidthSize - com.bumptech.glide.CommonUtilsAliases.r(56) : maxWidthSetting;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal pass, the strip is measured again at exactly this view's width when it
        // is narrower in modes 0 and 2, or differs at all in mode 1. In mode 1 this also shrinks a
        // wider strip to fit.
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            boolean remeasure = false;
            switch (this.tabMode) {
                case 0:
                    remeasure = child.getMeasuredWidth() < getMeasuredWidth();
                    break;
                case 1:
                    remeasure = child.getMeasuredWidth() != getMeasuredWidth();
                    break;
                case 2:
                    remeasure = child.getMeasuredWidth() < getMeasuredWidth();
                    break;
            }
            if (remeasure) {
                int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                        getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
                child.measure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), 1073741824), childHeightMeasureSpec);
            }
        }
    }

    public final void applyModeAndGravity() {
        int mode = this.tabMode;
        int index = 0;
        int paddingStart;
        int paddingEnd;
        // Modes other than 0 and 2 get no strip padding unless mUseContentInsets is set.
        if (mode != 0 && mode != 2 && !mUseContentInsets) {
            paddingStart = 0;
            paddingEnd = 0;
        } else {
            // Tab padding is taken out of the insets, so the first tab's content lines up with the
            // inset. The end is never smaller than tabLayoutPaddingEnd.
            paddingStart = Math.max(0, mContentInsetStart - getTabPaddingStart());
            paddingEnd = Math.max(tabLayoutPaddingEnd, mContentInsetEnd - getTabPaddingEnd());
        }
        WeakHashMap viewAnimators = ViewCompatHelper.a;
        TabIndicatorLayout tabStrip = mTabStrip;
        tabStrip.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        int tabMode = this.tabMode;
        // Modes 1 and 2 always centre the strip's children, with a warning if start gravity was
        // requested. Mode 0 maps gravity 1 to centre and 2 to start, and gravity 0 falls back to
        // start with a warning. Other gravity values in mode 0 leave the strip's gravity
        // unchanged.
        if (tabMode != 0) {
            if (tabMode == 1 || tabMode == 2) {
                if (tabGravity == 2) {
                    com.torviria.core.utils.WidgetLogUtils.k(TAG,
                            "GRAVITY_START is not supported with the current tab mode, GRAVITY_CENTER will be used instead");
                }
                tabStrip.setGravity(1);
            }
        } else {
            int gravity = tabGravity;
            if (gravity != 0) {
                if (gravity == 1) {
                    tabStrip.setGravity(1);
                } else if (gravity == 2) {
                    tabStrip.setGravity(8388611);
                }
            } else {
                com.torviria.core.utils.WidgetLogUtils.k(TAG,
                        "MODE_SCROLLABLE + GRAVITY_FILL is not supported, GRAVITY_START will be used instead");
                tabStrip.setGravity(8388611);
            }
        }
        // Layout params are refreshed before padding. Padding depends on this.tabMode, which callers
        // change before calling this.
        updateTabLayoutParams(true);
        ArrayList<Tab> tabs = this.tabs;
        int count = tabs.size();
        for (; index < count; index++) {
            configureTabPadding(tabs.get(index));
        }
    }

    /**
     * Runs only on tablets and only after a hover effect has been set. Children under 1 dp in
     * either direction after rounding are left out, and the rest are registered with their size in
     * dp: 180 px at density 3 is 60 dp. Earlier targets under the strip are cleared first, so
     * calling it again replaces them.
     */
    public final void buildHoverEffect() {
        if (DeviceUtils.isDeviceType("tablet") && this.hoverEffect != null) {
            ViewGroup tabStrip = mTabStrip;
            int childCount = tabStrip.getChildCount();
            ArrayList<View> targets = new ArrayList<>();
            ArrayList<Integer> widths = new ArrayList<>();
            ArrayList<Integer> heights = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View child = tabStrip.getChildAt(i);
                int widthDp = Math.round(child.getWidth() / Resources.getSystem().getDisplayMetrics().density);
                int heightDp = Math.round(child.getHeight() / Resources.getSystem().getDisplayMetrics().density);
                if (widthDp >= 1 && heightDp >= 1) {
                    targets.add(child);
                    widths.add(Integer.valueOf(widthDp));
                    heights.add(Integer.valueOf(heightDp));
                    child.setPointerIcon(PointerIcon.getSystemIcon(getContext(), 1000));
                }
            }
            if (com.torviria.core.utils.WidgetLogUtils.a) {
                com.torviria.core.utils.WidgetLogUtils.b(TAG, "buildHoverEffect(), childCount:" + childCount);
            }
            this.hoverEffect.clearTargetsByParent(tabStrip);
            HoverEffect effect = this.hoverEffect;
            SegmentScene scene = new SegmentScene();
            effect.addHoverTargets(targets, mTabStrip, scene, widths, heights, 8);
            this.hoverEffect.updateTargetsPosition(tabStrip);
            this.hoverEffect.forbidTargetAnim(tabStrip, true);
        }
    }

    /**
     * Centres the tab, then moves by half the combined width of it and the next tab times the
     * offset. Left 300, width 200, view width 400, next width 100 and offset 0.5 give 200 plus 75,
     * so 275 in left-to-right layout and 125 in right-to-left. Modes other than 0 and 2, and a
     * missing child, give 0.
     */
    public final int calculateScrollXForTab(int position, float positionOffset) {
        int mode = this.tabMode;
        int noWidth = 0;
        if (mode != 0 && mode != 2) {
            return 0;
        }
        ViewGroup tabStrip = mTabStrip;
        View selectedChild = tabStrip.getChildAt(position);
        if (selectedChild == null) {
            return 0;
        }
        int nextPosition = position + 1;
        View nextChild;
        if (nextPosition < tabStrip.getChildCount()) {
            nextChild = tabStrip.getChildAt(nextPosition);
        } else {
            nextChild = null;
        }
        int selectedWidth = selectedChild.getWidth();
        int nextWidth = nextChild != null ? nextChild.getWidth() : noWidth;
        int left = selectedChild.getLeft();
        int scrollBase = selectedWidth / 2 + left - getWidth() / 2;
        int scrollOffset = (int) ((selectedWidth + nextWidth) * 0.5F * positionOffset);
        WeakHashMap viewAnimators = ViewCompatHelper.a;
        if (getLayoutDirection() == 0) {
            return scrollBase + scrollOffset;
        }
        return scrollBase - scrollOffset;
    }

    /**
     * Builds a nine-entry colour table from three resource colours into mEffectColors, then picks
     * stop positions by the given type: 32 takes the larger set, 16 the smaller, and other types
     * keep the current set. The move effect, if built, is refreshed with mColors and the chosen
     * positions.
     */
    public final void updateEffectColors(int tabLayoutType) {
        int[] colors = new int[9];
        ContextBridge bridge = resourceBridge;
        int svagColor = WidgetUtils.F(bridge, 2131100544);
        int svagColorTrans = WidgetUtils.F(bridge, 2131100542);
        int tabColor = WidgetUtils.F(bridge, 2131100543);
        colors[0] = tabColor;
        colors[1] = svagColor;
        colors[2] = svagColor;
        colors[3] = svagColor;
        colors[4] = tabColor;
        colors[5] = svagColorTrans;
        colors[6] = svagColorTrans;
        colors[7] = svagColorTrans;
        colors[8] = svagColorTrans;
        mEffectColors = colors;
        if (tabLayoutType == 32) {
            this.mPositions = MAXCOLOREFFECTP;
        } else if (tabLayoutType == 16) {
            this.mPositions = MINCOLOREFFECTP;
        }
        TabIndicatorDrawable moveEffect = this.mMoveEffect;
        if (moveEffect != null) {
            int typeShow = this.mTypeShow;
            float[] positions = this.mPositions;
            float[] colorEdge = this.COLOR_EDGE;
            moveEffect.drawable.withGradient(typeShow, mColors, positions, colorEdge);
        }
    }

    public void setAutoRecycling(boolean autoRecycling) {
        this.autoRecycling = autoRecycling;
    }

    public void setContentInsetEnd(int contentInsetEnd) {
        this.mContentInsetEnd = contentInsetEnd;
        int mode = this.tabMode;
        // Mode 0 or 2 only. Overseas floors the end inset at 0, and other layouts floor it at
        // tabLayoutPaddingEnd. Inset 24, tab end padding 16 and layout end padding 12 give
        // max(12, 8) = 12.
        int endInset = mode != 0 && mode != 2 ? 0
                : mIsOverSeas ? Math.max(0, contentInsetEnd - getTabPaddingEnd())
                        : Math.max(tabLayoutPaddingEnd, contentInsetEnd - getTabPaddingEnd());
        View tabStrip = mTabStrip;
        int paddingStart = tabStrip.getPaddingStart();
        WeakHashMap viewAnimators = ViewCompatHelper.a;
        tabStrip.setPaddingRelative(paddingStart, 0, endInset, 0);
    }

    /**
     * Applied only in modes 0 and 2, and the strip's current end padding is kept. Start 24 minus
     * tab start padding 16 gives 8, never below 0.
     */
    public void setContentInsetStart(int contentInsetStart) {
        this.mContentInsetStart = contentInsetStart;
        int mode = this.tabMode;
        int startInset = mode != 0 && mode != 2 ? 0 : Math.max(0, contentInsetStart - getTabPaddingStart());
        View tabStrip = mTabStrip;
        int paddingEnd = tabStrip.getPaddingEnd();
        WeakHashMap viewAnimators = ViewCompatHelper.a;
        tabStrip.setPaddingRelative(startInset, 0, paddingEnd, 0);
    }

    public void setDefaultHeight(int defaultHeight) {
        this.mDefaultheigth = defaultHeight;
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
    }

    public void setGlobalTheme(boolean isGlobalTheme) {
        globalTheme = isGlobalTheme;
    }

    /**
     * Only type 10 keeps the effect and builds targets; other types ignore the argument.
     */
    public void setHoverEffect(HoverEffect hoverEffect) {
        if (10 == this.tabLayoutType) {
            this.hoverEffect = hoverEffect;
            buildHoverEffect();
        }
    }

    /**
     * Each tab's orientation is set to 0 when inline and to 1 otherwise. Tabs without a subtitle
     * or sub-icon rebind their title and icon, and mode and gravity are reapplied last.
     */
    public void setInlineLabel(boolean inlineLabel) {
        if (this.inlineLabel != inlineLabel) {
            this.inlineLabel = inlineLabel;
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View view = mTabStrip.getChildAt(i);
                if (view instanceof TabItemView) {
                    TabItemView tabView = (TabItemView) view;
                    tabView.setOrientation(!tabView.tabLayout.inlineLabel ? 1 : 0);
                    if (tabView.subtitleView == null && tabView.subIconView == null) {
                        tabView.bindTitle(tabView.titleView, tabView.iconView);
                    }
                }
            }
            applyModeAndGravity();
        }
    }

    public void setInlineLabelResource(int resId) {
        setInlineLabel(getResources().getBoolean(resId));
    }

    public void setLightEffectEnable(boolean lightEffectEnable) {
        this.lightEffectEnabled = lightEffectEnable;
        TabIndicatorLayout tabStrip = mTabStrip;
        if (tabStrip != null) {
            tabStrip.setIndicatorShadowEnable(lightEffectEnable);
        }
    }

    @Deprecated
    public void setOnTabSelectedListener(TabEventListener listener) {
        setOnTabSelectedListener((TabCallback) listener);
    }

    /**
     * Builds the scroll animator if needed, so a listener can be attached before any scroll
     * happens.
     */
    public void setScrollAnimatorListener(Animator.AnimatorListener listener) {
        ensureScrollAnimator();
        mScrollAnimator.addListener(listener);
    }

    public void setSegmentIndicatorBounds(Rect from) {
        if (this.tabLayoutType != 12) {
            return;
        }
        mTabStrip.setSegmentIndicatorBounds(from);
    }

    /**
     * Type 12 only; it needs a selected tab with a title view, and otherwise throws
     * NullPointerException.
     */
    public void setSegmentSelectedScale(float scale) {
        if (this.tabLayoutType != 12) {
            return;
        }
        selectedTab.view.titleView.setScaleX(scale);
        selectedTab.view.titleView.setScaleY(scale);
    }

    /**
     * The drawable is mutated so that colour changes made here do not reach other users of the
     * same resource. A height of -1 means the drawable's intrinsic height is used.
     */
    public void setSelectedTabIndicator(Drawable tabSelectedIndicator) {
        if (this.tabSelectedIndicator != tabSelectedIndicator) {
            Drawable indicator;
            if (tabSelectedIndicator != null) {
                indicator = tabSelectedIndicator.mutate();
            } else {
                indicator = new GradientDrawable();
            }
            this.tabSelectedIndicator = indicator;
            int indicatorHeight = selectedIndicatorHeight;
            int height = indicatorHeight == -1 ? indicator.getIntrinsicHeight() : indicatorHeight;
            mTabStrip.setSelectedIndicatorHeight(height);
        }
    }

    /**
     * Both gradient stops take the colour, so the move effect's gradient becomes a single colour.
     */
    public void setSelectedTabIndicatorColor(int color) {
        selectedIndicatorColor = color;
        int[] colors = this.mColors;
        colors[1] = color;
        colors[0] = color;
        TabIndicatorDrawable moveEffect = this.mMoveEffect;
        if (moveEffect != null) {
            int typeShow = this.mTypeShow;
            float[] positions = this.mPositions;
            float[] colorEdge = this.COLOR_EDGE;
            moveEffect.drawable.withGradient(typeShow, colors, positions, colorEdge);
        }
        updateTabLayoutParams(false);
    }

    public void setSelectedTabIndicatorGravity(int indicatorGravity) {
        if (this.indicatorGravity != indicatorGravity) {
            this.indicatorGravity = indicatorGravity;
            WeakHashMap viewAnimators = ViewCompatHelper.a;
            mTabStrip.postInvalidateOnAnimation();
        }
    }

    @Deprecated
    public void setSelectedTabIndicatorHeight(int height) {
        selectedIndicatorHeight = height;
        mTabStrip.setSelectedIndicatorHeight(height);
    }

    /**
     * Each tab refreshes its background, and onDraw builds a ColorDrawable from the stored colour.
     * This view's own background is set to transparent.
     */
    public void setTabBackgroundColor(int color) {
        this.tabBackgroundColor = color;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tabView = mTabStrip.getChildAt(i);
            if (tabView instanceof TabItemView) {
                TabItemView tabItemView = (TabItemView) tabView;
                Context context = getContext();
                int backgroundStyle = TabItemView.DEFAULT_VALUE;
                tabItemView.updateBackground(context);
            }
        }
        setBackgroundColor(0);
    }

    public void setTabConfigurationStrategy(TabSelectedListener strategy) {}

    /**
     * Only an actual change reapplies mode and gravity.
     */
    public void setTabGravity(int gravity) {
        if (tabGravity != gravity) {
            tabGravity = gravity;
            applyModeAndGravity();
        }
    }

    public void setTabIconTint(ColorStateList iconTint) {
        if (this.mTabIconTint != iconTint) {
            this.mTabIconTint = iconTint;
            refreshTabLayout();
        }
    }

    public void setTabIconTintResource(int tabIconTintResourceId) {
        setTabIconTint(WidgetUtils.G(getContext(), tabIconTintResourceId));
    }

    /**
     * 0 gives the plain TabIndicatorInterpolator and 1 the ElasticTabIndicatorInterpolator. Any
     * other value throws, after the field has already been stored.
     */
    public void setTabIndicatorAnimationMode(int tabIndicatorAnimationMode) {
        mTabIndicatorAnimationMode = tabIndicatorAnimationMode;
        if (tabIndicatorAnimationMode != 0) {
            if (tabIndicatorAnimationMode != 1) {
                throw new IllegalArgumentException(
                        tabIndicatorAnimationMode + " is not a valid TabIndicatorAnimationMode");
            }
            mIndicatorInterpolator = new ElasticTabIndicatorInterpolator(10);
            return;
        }
        mIndicatorInterpolator = new TabIndicatorInterpolator(10);
    }

    public void setTabIndicatorFullWidth(boolean tabIndicatorFullWidth) {
        mIsSelectedTabIndicatorFullWidth = tabIndicatorFullWidth;
        int unset = TabIndicatorLayout.DEFAULT_VALUE;
        TabIndicatorLayout tabStrip = mTabStrip;
        tabStrip.updateIndicatorPosition();
        WeakHashMap viewAnimators = ViewCompatHelper.a;
        tabStrip.postInvalidateOnAnimation();
    }

    /**
     * Sets the strip's end padding directly and stores the value as the lower bound for later
     * inset changes.
     */
    public void setTabLayoutPaddingEnd(int paddingEnd) {
        tabLayoutPaddingEnd = paddingEnd;
        View tabStrip = mTabStrip;
        int paddingStart = tabStrip.getPaddingStart();
        WeakHashMap viewAnimators = ViewCompatHelper.a;
        tabStrip.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
    }

    public void setTabMaxWidth(int maxWidth) {
        this.mTabMaxWidthSetting = maxWidth;
        requestLayout();
    }

    /**
     * Switching into mode 1 also clears scrollAnimating and hasModifyTabMode before mode and
     * gravity are reapplied.
     */
    public void setTabMode(int mode) {
        if (mode != this.tabMode) {
            if (mode == 1) {
                scrollAnimating = false;
                hasModifyTabMode = false;
            }
            this.tabMode = mode;
            applyModeAndGravity();
        }
    }

    /**
     * Zeroing the bottom slot of the current mode's table makes the overseas getter fall back to
     * the new field value. Every tab's padding is then reapplied, and an unchanged value does
     * nothing.
     */
    public void setTabPaddingBottom(int paddingBottom) {
        if (paddingBottom != mTabPaddingBottom) {
            TabPaddingConfig padConfig = mPadConfig;
            TypedHolder padding = (TypedHolder) (((VTabLayout) padConfig.source).getTabMode() == 0
                    ? padConfig.primary : padConfig.cache);
            if (padding != null) {
                ((int[]) padding.getTarget())[3] = 0;
            }
            mTabPaddingBottom = paddingBottom;
            for (int i = 0; i < this.tabs.size(); i++) {
                configureTabPadding(this.tabs.get(i));
            }
        }
    }

    /**
     * Same pattern as the bottom setter, clearing slot 2.
     */
    public void setTabPaddingEnd(int paddingEnd) {
        if (paddingEnd != this.tabPaddingEnd) {
            TabPaddingConfig padConfig = mPadConfig;
            TypedHolder padding = (TypedHolder) (((VTabLayout) padConfig.source).getTabMode() == 0
                    ? padConfig.primary : padConfig.cache);
            if (padding != null) {
                ((int[]) padding.getTarget())[2] = 0;
            }
            this.tabPaddingEnd = paddingEnd;
            for (int i = 0; i < this.tabs.size(); i++) {
                configureTabPadding(this.tabs.get(i));
            }
        }
    }

    /**
     * Same pattern as the bottom setter, clearing slot 0.
     */
    public void setTabPaddingStart(int paddingStart) {
        if (paddingStart != this.tabPaddingStart) {
            TabPaddingConfig padConfig = mPadConfig;
            TypedHolder padding = (TypedHolder) (((VTabLayout) padConfig.source).getTabMode() == 0
                    ? padConfig.primary : padConfig.cache);
            if (padding != null) {
                ((int[]) padding.getTarget())[0] = 0;
            }
            this.tabPaddingStart = paddingStart;
            ArrayList<Tab> tabs = this.tabs;
            int count = tabs.size();
            for (int i = 0; i < count; i++) {
                configureTabPadding(tabs.get(i));
            }
        }
    }

    /**
     * Same pattern as the bottom setter, clearing slot 1.
     */
    public void setTabPaddingTop(int paddingTop) {
        if (paddingTop != mTabPaddingTop) {
            TabPaddingConfig padConfig = mPadConfig;
            TypedHolder padding = (TypedHolder) (((VTabLayout) padConfig.source).getTabMode() == 0
                    ? padConfig.primary : padConfig.cache);
            if (padding != null) {
                ((int[]) padding.getTarget())[1] = 0;
            }
            mTabPaddingTop = paddingTop;
            for (int i = 0; i < this.tabs.size(); i++) {
                configureTabPadding(this.tabs.get(i));
            }
        }
    }

    public void setTabRippleColor(ColorStateList color) {
        if (this.tabRippleColor != color) {
            this.tabRippleColor = color;
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                if (tabView instanceof TabItemView) {
                    TabItemView tabItemView = (TabItemView) tabView;
                    Context context = getContext();
                    int backgroundStyle = TabItemView.DEFAULT_VALUE;
                    tabItemView.updateBackground(context);
                }
            }
        }
    }

    public void setTabRippleColorResource(int tabRippleColorResourceId) {
        setTabRippleColor(WidgetUtils.G(getContext(), tabRippleColorResourceId));
    }

    public void setTabTextColors(ColorStateList textColor) {
        if (this.tabTextColors != textColor) {
            this.tabTextColors = textColor;
            refreshTabLayout();
        }
    }

    public void setTabTextSize(float textSize) {
        if (this.mTabTextSize != textSize) {
            this.mTabTextSize = textSize;
            refreshTabLayout();
        }
    }

    public void setTabViewAlpha(float alpha) {
        mTabStrip.setAlpha(alpha);
    }

    /**
     * Stores the adapter, then has the subclass rebuild the tabs from it.
     */
    @Deprecated
    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        pagerAdapter = adapter;
        setupTabsFromAdapter();
    }

    /**
     * Types 10 and 12 return without changes. Other types cap the text at mTabTextMaxWidth and add
     * a fading edge when ClientUtilsShortcuts.L is true (40 px when selected, 0 otherwise). They
     * then apply the selected text style and set a marquee if selected text overflows or an end
     * ellipsis if unselected text does.
     */
    public void setTextViewEllipsize(Tab tab) {
        if (tab != null) {
            int layoutType = this.tabLayoutType;
            if (layoutType != 10 && layoutType != 12) {
                TextView textView = getTabTextView(tab);
                if (textView != null) {
                    textView.setMaxWidth(mTabTextMaxWidth);
                    boolean fadingEdge = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(resourceBridge);
                    int index = 0;
                    if (fadingEdge) {
                        textView.setHorizontalFadingEdgeEnabled(true);
                        textView.setFadingEdgeLength(tab.isSelected() ? 40 : 0);
                    }
                    int type = this.tabLayoutType;
                    if (type == 10) {
                        if (tab.isSelected()) {
                            textScaleCurrent = selectedTabEllipsized ? textScaleMax : textScaleOrig;
                            textScaleTarget = textScaleMax;
                            setTabTextStyle(textView, true);
                            if (isOverflow(textView, true)) {
                                textScaleCurrent = textScaleMax;
                                selectedTabEllipsized = true;
                                textView.setScaleX(1.0F);
                                textView.setScaleY(1.0F);
                                TabLayoutInternal tabLayout = (VTabLayout) this;
                                if (!tabLayout.mOtherTabsUpdated) {
                                    for (; index < tabLayout.getTabCount(); index++) {
                                        Tab otherTab = tabLayout.getTabAt(index);
                                        if (otherTab != null && !otherTab.isSelected()) {
                                            tabLayout.setTextViewEllipsize(otherTab);
                                        }
                                    }
                                    tabLayout.mOtherTabsUpdated = true;
                                }
                                if (isOverflow(textView, true)) {
                                    setEllipsizeMarquee(textView);
                                    return;
                                }
                            }
                        } else {
                            boolean ellipsized = selectedTabEllipsized;
                            textScaleCurrent = ellipsized ? textScaleMax : textScaleOrig;
                            textScaleTarget = ellipsized ? textScaleMin : textScaleMax;
                            setTabTextStyle(textView, false);
                            if (isOverflow(textView, false)) {
                                textScaleCurrent = textScaleMax;
                                textScaleTarget = textScaleMin;
                                setTabTextStyle(textView, false);
                                if (isOverflow(textView, false)) {
                                    setEllipsizeEnd(textView);
                                    return;
                                }
                            }
                        }
                    } else {
                        if (type == 12) {
                            setTabTextStyle(textView, tab.isSelected());
                        } else {
                            setTabTextStyle(textView, true);
                        }
                        if (tab.isSelected()) {
                            if (isOverflow(textView, true)) {
                                setEllipsizeMarquee(textView);
                                return;
                            }
                        } else if (isOverflow(textView, false)) {
                            setEllipsizeEnd(textView);
                        }
                    }
                }
            }
        }
    }

    public void setUnboundedRipple(boolean unboundedRipple) {
        if (this.unboundedRipple != unboundedRipple) {
            this.unboundedRipple = unboundedRipple;
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                if (tabView instanceof TabItemView) {
                    TabItemView tabItemView = (TabItemView) tabView;
                    Context context = getContext();
                    int backgroundStyle = TabItemView.DEFAULT_VALUE;
                    tabItemView.updateBackground(context);
                }
            }
        }
    }

    public void setUnboundedRippleResource(int resId) {
        setUnboundedRipple(getResources().getBoolean(resId));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // The subclass builds its tabs from the pager's adapter (none without a pager).
        pagerAdapter = viewPager != null ? viewPager.getAdapter() : null;
        setupTabsFromAdapter();
    }

    /**
     * Child pressed state is delayed only when the strip can scroll, letting a drag that starts on
     * a tab be told apart from a tap.
     */
    @Override
    public final boolean shouldDelayChildPressedState() {
        return getTabScrollRange() > 0;
    }

    /**
     * Built once on first need, with the interpolator and the base duration plus 60 ms fixed at
     * that point. SwitchingAnimatorListener(5, this) receives each animated value.
     */
    public final void ensureScrollAnimator() {
        if (mScrollAnimator == null) {
            mScrollAnimator = new ValueAnimator();
            if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(getContext()) >= 14.0F && !mIsOverSeas) {
                mScrollAnimator.setInterpolator(mEffectInterpolator);
            } else {
                mScrollAnimator.setInterpolator(Interpolators.DEFAULT);
            }
            mScrollAnimator.setDuration(mScrollAnimatorDuration + 60);
            mScrollAnimator.addUpdateListener(new SwitchingAnimatorListener(5, this));
        }
    }

    /**
     * An index outside the list returns null instead of throwing.
     */
    public final Tab getTabAt(int index) {
        if (index >= 0 && index < getTabCount()) {
            return this.tabs.get(index);
        }
        return null;
    }

    /**
     * Type 10 is left alone. Other types cap tabs at 60% of the screen width and the text at that
     * cap minus twice a resource inset: screen 1080 gives 648, and an inset of 24 gives text 600.
     * Only a changed cap is stored, and it also becomes mTabMaxWidthSetting, which onMeasure then
     * prefers.
     */
    public final void updateTabMaxWidth() {
        ContextBridge bridge = resourceBridge;
        if (bridge != null) {
            int layoutType = this.tabLayoutType;
            if (layoutType != 10) {
                float tabsMaxWidth = layoutType == 10 ? 0.45F : 0.6F;
                int maxWidth = (int) (DeviceUtils.getScreenWidth(bridge) * tabsMaxWidth);
                if (mTabMaxWidthByScreen != maxWidth) {
                    mTabMaxWidthByScreen = maxWidth;
                    mTabTextMaxWidth = maxWidth - WidgetUtils.M(bridge, 2131166813) * 2;
                    mTabMaxWidthSetting = mTabMaxWidthByScreen;
                }
            }
        }
    }

    /**
     * Types other than 10 only. The width is the trimmed text plus horizontal padding, scaled by
     * the current-over-target ratio for a selected tab. As a side effect the min width is set to
     * that width, capped at mTabTextMaxWidth. Type 12 compares against the measured width and
     * other types against the cap, so text 180 plus padding 20 against a cap of 150 overflows.
     */
    public final boolean isOverflow(TextView textView, boolean isSelected) {
        if (this.tabLayoutType != 10 && textView.getText() != null) {
            String text = textView.getText().toString().trim();
            if (!text.isEmpty()) {
                Paint textPaint = textView.getPaint();
                if (textPaint != null) {
                    int textWidth = (int) (textPaint.measureText(text) + textView.getPaddingStart()
                            + textView.getPaddingEnd());
                    if (isSelected) {
                        textWidth = (int) (textWidth * (textScaleCurrent / textScaleTarget));
                    }
                    textView.setMinWidth(Math.min(textWidth, mTabTextMaxWidth));
                    if (getTabLayoutType() == 12 ? textWidth > textView.getMeasuredWidth() : textWidth > mTabTextMaxWidth) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final void addView(View child, int index) {
        throw new IllegalArgumentException("Only TabItem instances can be added to TabLayout");
    }

    @Override
    public final FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML layout attributes are ignored, and children get default FrameLayout params.
        return generateDefaultLayoutParams();
    }

    /**
     * Replaces only the listener that this method set; listeners added through
     * addOnTabSelectedListener stay registered.
     */
    @Deprecated
    public void setOnTabSelectedListener(TabCallback listener) {
        TabCallback currentListener = this.selectListener;
        if (currentListener != null) {
            removeOnTabSelectedListener(currentListener);
        }
        this.selectListener = listener;
        if (listener != null) {
            addOnTabSelectedListener(listener);
        }
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new IllegalArgumentException("Only TabItem instances can be added to TabLayout");
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        throw new IllegalArgumentException("Only TabItem instances can be added to TabLayout");
    }

    /**
     * Resource id 0 clears the indicator, which then becomes an empty GradientDrawable.
     */
    public void setSelectedTabIndicator(int tabSelectedIndicatorResourceId) {
        if (tabSelectedIndicatorResourceId != 0) {
            setSelectedTabIndicator(WidgetUtils.O(getContext(), tabSelectedIndicatorResourceId));
            return;
        }
        setSelectedTabIndicator(null);
    }

    /**
     * Called after pagerAdapter is stored, which may be null when no pager or adapter is given.
     */
    public abstract void setupTabsFromAdapter();

    /**
     * setTextViewEllipsize calls this before measuring, so the style's text size decides whether
     * the text overflows.
     */
    public abstract void setTabTextStyle(TextView textView, boolean selected);
}
