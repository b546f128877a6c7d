/*
 * A horizontal tab layout reads its style type (10, 11 or 12), text sizes, heights, paddings,
 * background, blur and light effects from styled attributes and resources, and restyles tabs as
 * they are added. With moveType 0, each tab holds a plain TextView whose size and colour are
 * animated between textScaleTarget and textScaleCurrent. With any other moveType, each tab hosts
 * an item view kept in indicatorViews, and many setters forward their values to those items
 * instead. For type 12 (a segment style), the touch handlers drive the shared SegmentIndicator
 * helper to drag, fling and snap the selected indicator. Configuration changes, visibility changes
 * and collapsing offsets feed back into background, colours, margins, text sizes and indicator
 * height.
 */
package com.torviria.widget.tabs;

import interpolator.CubicBezierInterpolator;

import app.animation2.CurveInterpolator;

import app.dalvaria.ui.AnimatorCallbackListener;

import app.grid.ResponsiveState;

import tabsupport.ScrollDurationChangeListener;
import tabsupport.ScrollDurationListener;
import app.tabindicator.SegmentIndicator;
import app.tabindicator.TabAnimationUpdateListener;
import app.tabindicator.TabAnimatorListener;
import app.tabindicator.TabLayoutInitListener;
import app.tabindicator.TabLayoutInsetsListener;
import app.tabindicator.TabSelectOnLayoutListener;
import app.tabindicator.TabSelectionListener;
import app.tabindicator.TabStyleAttrs;

import app.tabs.anim.Tab;
import app.tabs.anim.TabEventListener;
import app.tabs.anim.TabIndicatorLayout;
import tabs.TabItemView;
import app.tabs.anim.TabLayoutAction;
import app.tabs.anim.TabLayoutInternal;

import anim.AnimationValue;
import anim.DynamicAnimation;

import ambientlight.drawable.TabIndicatorDrawable;

import blur.BlurCallback;
import buttonstyle.ButtonStyleMetrics;
import callbacks.SystemColorCallback;
import device.DeviceUtils;
import direction.ViewDirection;
import util.CommonUtils;
import chip.RoundOutlineProvider;
import tasks.ViewTask;
import app.tips.ScaleOrIndicatorListener;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.LogJoiner;

import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.ConfigCallback;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.MathUtils;
import com.torviria.core.utils.OptionItem;
import com.torviria.core.utils.PreDrawRunner;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.SystemConfigUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.ai.skillkit.client.RomUtils;
import quickstart.ScreenInsets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class VTabLayout extends TabLayoutInternal {
    /**
     * Reflective handle to setEnableFLayout(boolean). It is looked up from the class of the first
     * view passed to disableFLayout2 and then reused for later views. Being static, every instance
     * shares it.
     */
    public static Method cachedDisableFLayoutMethod;
    /**
     * Curve that getFractionWithoutLerp applies to a positive collapsing percent before
     * interpolating the text sizes.
     */
    public static final CurveInterpolator lerpInterpolator = new CurveInterpolator(1);
    /**
     * Compared and stored only by setFollowSystemBackgroundColor, which calls refreshBackground
     * when the value changes.
     */
    public boolean followSystemBackground;
    /** Shadow offset of the selected indicator; follows the halo radius while it animates. */
    public float indicatorShadowOffset;
    /**
     * updateLayoutParams reads hasWindowInsets and minTabWidth when it sizes the landscape margins
     * of the segment style on a phone.
     */
    public boolean hasWindowInsets;
    public int insetStart;
    public int insetEnd;
    public int minTabWidth;
    /**
     * When false, onTouchEvent consumes every non-segment touch without scrolling. setEnabled and
     * setScroll write it.
     */
    public boolean scrollEnabled = true;
    /**
     * 0 means plain text tabs whose indicator is drawn by the strip. Any other value gives each
     * tab its own item view in indicatorViews. setMoveType converts the existing tabs between the
     * two forms.
     */
    public int moveType = 0;
    /**
     * Forwarded to item views through setAnimType, both when a tab is added and when
     * setAnimationType runs.
     */
    public int animationType = 0;
    /**
     * Item views of the tabs, in the order they were added. removeAllTabs clears it, and
     * setMoveType removes entries when switching back to moveType 0.
     */
    public final ArrayList<app.tabindicator.TabItemView> indicatorViews = new ArrayList<>();
    public int animationDuration = 250;
    /**
     * Symmetric cubic-bezier curve shared by the text colour and text size animators.
     */
    public final Interpolator animInterpolator = CubicBezierInterpolator.create(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Level passed to getScaledSize and resetTextSizes. It starts at 7, and the constructor lowers
     * it under the new UI style (3 or 4, or 4 or 5 for type 11).
     */
    public int fontScaleLevel = 7;
    /**
     * Scale level used instead of fontScaleLevel for type-11 text laid out right to left on a
     * merged ROM version of 14 or higher.
     */
    public final int rtlFontScaleLevel = 6;
    /**
     * Font weight applied to tab text; -1 is what attribute 9 gives when it is absent.
     */
    public int textWeight = -1;
    /**
     * Height used for type 10 outside phone landscape, while collapsedTabHeight is used in phone
     * landscape. -1 means setDefaultHeight is not called.
     */
    public int selectedTabHeight = -1;
    public int collapsedTabHeight = -1;
    public boolean blurEnabled;
    /**
     * When false, applyBackgroundDrawableColor returns without touching the background. When true
     * and needShowBackground is false, applyDividerColor makes the fill transparent.
     */
    public boolean hasBackgroundDrawable;
    public boolean cardStyle;
    /**
     * cardStyleRequested remembers what was asked for. cardStyle is true only when that request
     * passes the ROM version check.
     */
    public boolean cardStyleRequested;
    public boolean needShowBackground;
    /**
     * Stroke width, in pixels, of the divider drawn by the background layer. Changes take effect
     * on the next applyDividerColor.
     */
    public float dividerHeight;
    public boolean tabFollowSystemColor;
    /**
     * Responsive state, rebuilt on each configuration change. Its device and window values choose
     * the landscape segment margins and whether the window-insets listener is installed.
     */
    public ResponsiveState insetInfo = android.support.v4.media.DeviceScreenShortcuts.x(this.resourceBridge);
    /**
     * Both uiMode and screenLayout keep only the bits masked by 48: the night-mode bits of uiMode
     * and the long-screen bits of screenLayout. onConfigurationChanged compares them to detect a
     * change.
     */
    public int uiMode;
    public int screenLayout;
    /**
     * Pixel heights that bound the indicator height in setCoordinatorOffsetChanged:
     * maxCollapseScale at offset 0, minCollapseScale at offset -1.
     */
    public final float minCollapseScale;
    public final float maxCollapseScale;
    public int indicatorOffsetY2;
    /**
     * Passed as a colour resource to getColor by setDividerAlpha.
     */
    public final int dividerColor;
    /**
     * Layer drawable loaded when the current background is not already a LayerDrawable. Its layer
     * 2131363756 must be a GradientDrawable, because both background methods cast it.
     */
    public final int backgroundDrawableResId;
    /**
     * Selection listener registered by addTab for text tabs. Its mode (0 or 1) depends on which
     * constructor branch ran.
     */
    public final TabEventListener tabBackgroundHelper;
    public int backgroundColorResId;
    public int tabAnimationDuration;
    public boolean selectedByUser;
    public boolean tabsAdded;
    public boolean textTabAdded;
    public int orientation;
    public boolean followSystemColor;
    public boolean followSystemFillet;
    /**
     * Paddings that updateLayoutParams restores outside phone landscape.
     */
    public int defaultTabPaddingStart;
    public int defaultTabPaddingEnd;
    /** Light effect of the layout and of its selected indicator; the id is this view's id. */
    public int ambientLightId;
    public float lightRadius;
    public float lightIntensity;
    public float borderWidth;
    /**
     * Bounds of the selected indicator, captured when the indicator ambient drawable is created.
     */
    public int indicatorLeft;
    public int indicatorBottom;
    public int indicatorWidth;
    public TabIndicatorDrawable tabLayoutAmbientDrawable;
    public TabIndicatorDrawable tabLayoutBorderDrawable;
    public TabIndicatorDrawable indicatorAmbientDrawable;
    public TabIndicatorDrawable indicatorBorderDrawable;
    /** Light sizes, the ambient light's colours and stops, and the corner radii it follows. */
    public float indicatorLightHeight;
    public float lightSpreadStart;
    public float lightSpreadEnd;
    /**
     * Both entries get indicatorColor in the constructor, so the ambient gradient starts as one
     * flat colour between stops 0 and 1.
     */
    public final int[] ambientColors = new int[2];
    public final float[] ambientPositions = {0.0f, 1.0f};
    public final float[] cornerRadii = new float[2];
    /**
     * Passed unchanged to each start-over item view by addTab.
     */
    public int[] innerBorderColors;
    /** Base text sizes of the selected and the other tabs, before the font scale level. */
    public float textScaleDiff;
    public float tabTextScaleFactor;
    /** Segment style (type 12): its height and whether the style is on. */
    public int segmentHeight;
    public Boolean segmentStyle;
    /**
     * Refreshed whenever the window becomes visible and whenever setFollowSystemFillet changes its
     * flag.
     */
    public int systemFilletRadius;
    /** Indicator corner radius when expanded and when collapsed. */
    public float indicatorRadius;
    public float collapsedIndicatorRadius;

    /**
     * Delegates with a zero default style attribute and a zero default style resource.
     */
    public VTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * Order matters here. The segment helper and the configuration are set up first. Attributes
     * are read and the typed array is recycled in either branch before heights, blur, divider and
     * font scale are applied. The light-effect drawables are built last, from colours and sizes
     * gathered earlier.
     */
    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
        // Default blur needs both platform support and the global default. Attribute 14 can still
        // override it below.
        this.blurEnabled = ThemeUtils.isBlurSupported(getContext()) && ThemeUtils.blurDefault;
        this.hasBackgroundDrawable = false;
        this.cardStyle = false;
        this.cardStyleRequested = false;
        this.needShowBackground = true;
        this.dividerHeight = 0.0f;
        this.tabFollowSystemColor = true;
        ContextBridge bridge = this.resourceBridge;
        // The drag helper for the segment style is reset field by field and wired to this layout.
        // isRtl is first set to false and then replaced by the real layout direction.
        SegmentIndicator dragHelper = new SegmentIndicator();
        dragHelper.isPressed = false;
        dragHelper.staticIndicator = false;
        dragHelper.flinging = false;
        dragHelper.movingLeft = false;
        dragHelper.isRtl = false;
        dragHelper.tabLayout = this;
        dragHelper.isRtl = ByteUtils.isLayoutRtl(bridge);
        // Horizontal offset subtracted from touch x in onTouchEvent. It is the same dimension used
        // for landscape tab padding in updateLayoutParams.
        dragHelper.offsetX = ResourceUtils.getDimensionPixelSize(bridge, 2131166700);
        dragHelper.tempRect = new Rect();
        dragHelper.downBounds = new Rect();
        ViewConfiguration.get(getContext());
        (dragHelper.animator = new ValueAnimator()).setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f));
        dragHelper.animator.addUpdateListener(animation -> new ScaleOrIndicatorListener(2, dragHelper).onAnimationUpdate(null, (int) animation.getAnimatedValue(), 0.0f));
        dragHelper.animator.addListener(new AnimatorCallbackListener(3, dragHelper));
        this.segmentIndicatorHolder = dragHelper;
        // The legacy path forces layout direction 3 (locale) and reads uiMode from the view's own
        // resources. orientation and screenLayout are set later, in the legacy attribute branch.
        if (useLegacyIndicator) {
            setLayoutDirection(3);
            this.uiMode = getResources().getConfiguration().uiMode & 48;
        } else {
            OptionItem.logVersion(this, true, "6.0.1.3");
            Configuration configuration = this.resourceBridge.getResources().getConfiguration();
            this.orientation = configuration.orientation;
            this.screenLayout = configuration.screenLayout & 48;
            this.uiMode = configuration.uiMode & 48;
        }
        // The typed array is recycled exactly once, in whichever branch runs below. Every
        // attribute read has to happen before that recycle call.
        TypedArray typedArrayObtainTypedArray = ResMapManager.obtainTypedArray(this.resourceBridge, attrs, TabStyleAttrs.attrs, defStyleAttr, defStyleRes);
        // Type 10 is the default, and text animation mode 100 is the default.
        this.tabLayoutType = typedArrayObtainTypedArray.getInt(6, 10);
        this.textAnimMode = typedArrayObtainTypedArray.getInt(10, 100);
        // Under the new UI style, F() picks between two levels, and type 11 then moves one level
        // higher. Example: when F() is true, the level becomes 3, or 4 for type 11.
        if (RomUtils.isNewUiStyle(this.resourceBridge)) {
            this.fontScaleLevel = com.bumptech.glide.FontCallbackAndHelpers.F() ? 3 : 4;
        }
        if (RomUtils.isNewUiStyle(this.resourceBridge) && this.tabLayoutType == 11) {
            this.fontScaleLevel = com.bumptech.glide.FontCallbackAndHelpers.F() ? 4 : 5;
        }
        ContextBridge contextBridge = this.resourceBridge;
        // Three resource dimensions are scaled by the font scale level just chosen, then passed
        // through s(). The order matters: the level has to be settled first.
        int i2 = (int) ResourceUtils.getDimension(contextBridge, 2131166783);
        int i3 = (int) ResourceUtils.getDimension(contextBridge, 2131166790);
        int i4 = (int) ResourceUtils.getDimension(contextBridge, 2131166786);
        this.textScaleMin = CommonUtils.getScaledSize(contextBridge, this.fontScaleLevel, i2);
        this.textScaleOrig = CommonUtils.getScaledSize(contextBridge, this.fontScaleLevel, i3);
        this.textScaleMax = CommonUtils.getScaledSize(contextBridge, this.fontScaleLevel, i4);
        this.minCollapseScale = ResourceUtils.getDimensionPixelSize(contextBridge, 2131166751);
        this.maxCollapseScale = ResourceUtils.getDimensionPixelSize(contextBridge, 2131166752);
        this.textScaleMin = com.bumptech.glide.CommonUtilsAliases.s(contextBridge, this.textScaleMin);
        this.textScaleOrig = com.bumptech.glide.CommonUtilsAliases.s(contextBridge, this.textScaleOrig);
        this.textScaleMax = com.bumptech.glide.CommonUtilsAliases.s(contextBridge, this.textScaleMax);
        // Under the new UI style, mode 100 replaces whatever attribute 10 gave.
        if (RomUtils.isNewUiStyle(this.resourceBridge)) {
            this.textAnimMode = 100;
        }
        this.moveType = typedArrayObtainTypedArray.getInt(11, 0);
        // Attribute 0 falls back to a resource dimension, and the new UI style replaces it with
        // another dimension.
        this.indicatorOffsetY2 = typedArrayObtainTypedArray.getDimensionPixelSize(0, ResourceUtils.getDimensionPixelSize(this.resourceBridge, 2131166762));
        if (RomUtils.isNewUiStyle(this.resourceBridge)) {
            this.indicatorOffsetY2 = ResourceUtils.getDimensionPixelSize(this.resourceBridge, 2131166763);
        }
        // For type 10 under the new UI style, a positive indicator height is replaced by the same
        // dimension as maxCollapseScale, and pushed through setIndicatorHeight.
        if (this.selectedIndicatorHeight > 0 && this.tabLayoutType == 10 && RomUtils.isNewUiStyle(this.resourceBridge)) {
            setIndicatorHeight(this.selectedIndicatorHeight = ResourceUtils.getDimensionPixelSize(context, 2131166752));
        }
        // Attributes 7 and 8 give the unselected and selected sizes. They survive mainly through
        // tabTextScaleFactor and textScaleDiff, because setFontScaleLevel recomputes both sizes
        // from those bases (except for type 12).
        this.textScaleTarget = typedArrayObtainTypedArray.getDimensionPixelSize(7, ResourceUtils.getDimensionPixelSize(this.resourceBridge, 2131166767));
        this.textScaleCurrent = typedArrayObtainTypedArray.getDimensionPixelSize(8, ResourceUtils.getDimensionPixelSize(this.resourceBridge, 2131166771));
        this.blurEnabled = typedArrayObtainTypedArray.getBoolean(14, this.blurEnabled);
        this.hasBackgroundDrawable = typedArrayObtainTypedArray.getBoolean(15, true);
        int i5 = (int) this.textScaleTarget;
        ContextBridge contextBridge2 = this.resourceBridge;
        // The base sizes are the attribute sizes converted by V() and rounded to whole numbers.
        this.tabTextScaleFactor = Math.round(com.bumptech.glide.CommonUtilsAliases.V(contextBridge2, i5));
        this.textScaleDiff = Math.round(com.bumptech.glide.CommonUtilsAliases.V(contextBridge2, (int) this.textScaleCurrent));
        this.textWeight = typedArrayObtainTypedArray.getInt(9, -1);
        this.dividerColor = ConfigCallback.getThemeColor(this.resourceBridge, 2131100548, this.globalTheme, "minelin_tmbsel_text_color_light", "color", "vivo");
        // Divider height comes from one resource on tablets and another on other devices.
        this.dividerHeight = ResourceUtils.getDimensionPixelSize(this.resourceBridge, DeviceUtils.isDeviceType("tablet") ? 2131166737 : 2131166738);
        // Attribute 5 gives the end padding. When it is absent the value is -1, which
        // updateTabPadding ignores, so the end padding stays as it was.
        int dimensionPixelSize = typedArrayObtainTypedArray.getDimensionPixelSize(5, -1);
        this.defaultTabPaddingEnd = dimensionPixelSize;
        updateTabPadding(this.defaultTabPaddingStart, dimensionPixelSize);
        float f;
        // Legacy branch: the background resource differs, and card style, button style and blur
        // are not configured here.
        if (useLegacyIndicator && !RomUtils.isNewUiStyle(this.resourceBridge)) {
            this.backgroundDrawableResId = 2131232636;
            this.selectedTabHeight = typedArrayObtainTypedArray.getInt(2, -1);
            typedArrayObtainTypedArray.recycle();
            ContextBridge contextBridge3 = this.resourceBridge;
            if (RomUtils.isNewUiStyle(contextBridge3) && this.tabLayoutType == 10) {
                this.selectedTabHeight = ResourceUtils.getInteger(contextBridge3, com.bumptech.glide.FontCallbackAndHelpers.F() ? 2131427419 : 2131427418);
            }
            int i6 = this.selectedTabHeight;
            // -1 means no height was configured, so the default height inherited from the base
            // class stays.
            if (i6 != -1) {
                setDefaultHeight(i6);
            }
            // Only the listener mode differs between the two branches.
            this.tabBackgroundHelper = new TabSelectionListener(this, 0);
            Configuration configuration2 = contextBridge3.getResources().getConfiguration();
            this.orientation = configuration2.orientation;
            this.screenLayout = configuration2.screenLayout & 48;
            f = 1.0f;
        } else {
            ContextBridge contextBridge3 = this.resourceBridge;
            this.backgroundDrawableResId = 2131232635;
            // Card style is read only when attribute 12 is present. The request is kept even when
            // the ROM version is below 15 and card style stays off.
            if (typedArrayObtainTypedArray.hasValue(12)) {
                boolean z = typedArrayObtainTypedArray.getBoolean(12, false);
                this.cardStyleRequested = z;
                this.cardStyle = z && ClientUtils.getMergedRomVersion(contextBridge3) >= 15.0f;
            }
            // The background colour resource follows cardStyle. setCardStyle later switches
            // between the same two ids.
            this.backgroundColorResId = this.cardStyle ? 2131100537 : 2131100538;
            // A global theme paints the background with the system status-bar colour, looked up by
            // name.
            if (this.globalTheme) {
                applyBackgroundDrawableColor(ResourceUtils.getColor(contextBridge3, ConfigCallback.getIdentifier(contextBridge3, "vivo_window_statusbar_bg_color", "color", "vivo")));
            }
            int i = 0;
            // i acts as a flag: it is 1 on a merged ROM version of 14 or higher. For type 10 it
            // also swaps the base text sizes from attributes to resources.
            if (ClientUtils.getMergedRomVersion(contextBridge3) >= 14.0f) {
                i = 1;
            }
            if (i != 0 && this.tabLayoutType == 10) {
                this.textScaleDiff = ResourceUtils.getDimension(contextBridge3, 2131166789);
                this.tabTextScaleFactor = ResourceUtils.getDimension(contextBridge3, 2131166785);
                if (RomUtils.isNewUiStyle(contextBridge3)) {
                    this.textScaleDiff = ResourceUtils.getDimension(contextBridge3, 2131166790);
                    this.tabTextScaleFactor = ResourceUtils.getDimension(contextBridge3, 2131166786);
                }
            }
            // The weight comes from a resource integer only when attribute 9 references one
            // particular integer resource.
            if (i != 0 && this.tabLayoutType == 10 && typedArrayObtainTypedArray.getResourceId(9, 0) == 2131427420) {
                this.textWeight = getResources().getInteger(2131427421);
            }
            // Later assignments win. The order is: attribute 2, then the tablet type-10 value,
            // then the new-UI type-10 value (chosen by collapsingEnabled and F()), then the new-UI
            // type-11 value with a global theme.
            this.selectedTabHeight = typedArrayObtainTypedArray.getInt(2, -1);
            if (DeviceUtils.isDeviceType("tablet") && this.tabLayoutType == 10) {
                this.selectedTabHeight = ResourceUtils.getInteger(contextBridge3, 2131427417);
            }
            if (RomUtils.isNewUiStyle(contextBridge3)) {
                if (this.tabLayoutType == 10) {
                    if (!this.collapsingEnabled) {
                        this.selectedTabHeight = ResourceUtils.getInteger(contextBridge3, com.bumptech.glide.FontCallbackAndHelpers.F() ? 2131427415 : 2131427414);
                    } else {
                        this.selectedTabHeight = ResourceUtils.getInteger(contextBridge3, com.bumptech.glide.FontCallbackAndHelpers.F() ? 2131427419 : 2131427418);
                    }
                }
                if (this.tabLayoutType == 11 && this.globalTheme) {
                    this.selectedTabHeight = ResourceUtils.getInteger(contextBridge3, com.bumptech.glide.FontCallbackAndHelpers.F() ? 2131427430 : 2131427428);
                }
            }
            // Attribute 4 asks for the button style. Attribute 3 defaults to the height chosen
            // above, so without it landscape uses the same height as portrait.
            boolean z2 = typedArrayObtainTypedArray.getBoolean(4, false);
            this.collapsedTabHeight = typedArrayObtainTypedArray.getInt(3, this.selectedTabHeight);
            typedArrayObtainTypedArray.recycle();
            int i7 = this.selectedTabHeight;
            if (i7 != -1) {
                setDefaultHeight(i7);
            }
            // Button style needs attribute 4, type 11, and either a merged ROM version of 15 or
            // higher or the new UI style. It then gets tab mode 1, its own height, zero tab
            // padding and gravity 1.
            boolean buttonStyle = z2 && this.tabLayoutType == 11 && (ClientUtils.getMergedRomVersion(contextBridge3) >= 15.0f || RomUtils.isNewUiStyle(contextBridge3));
            this.fixedGravity = buttonStyle;
            if (buttonStyle) {
                setTabMode(1);
                setDefaultHeight(ResourceUtils.getInteger(contextBridge3,
                        RomUtils.isNewUiStyle(contextBridge3) ? com.bumptech.glide.FontCallbackAndHelpers.F() ? 2131427425 : 2131427424 : 2131427423));
                setTabPaddingStart(0);
                setTabPaddingEnd(0);
                setTabGravity(1);
            }
            this.tabBackgroundHelper = new TabSelectionListener(this, 1);
            // Applies the final blur flag, after attribute 14 has had its say.
            setBlurEnable(this.blurEnabled);
            int i8 = ResourceUtils.getColor(contextBridge3, this.backgroundColorResId);
            f = 1.0f;
            // The divider stroke first takes the background colour at full alpha. setDividerAlpha
            // later replaces it with dividerColor.
            applyDividerColor(i8, 1.0f);
            com.bumptech.glide.FontCallbackAndHelpers.X(this, 0);
        }
        // Recomputes textScaleCurrent and textScaleTarget from the two base sizes at the chosen
        // level. For type 12 this returns early, so the attribute sizes stay.
        setFontScaleLevel(this.fontScaleLevel);
        applyModeAndGravity();
        // The segment style keeps its default height, and clips itself to a rounded outline.
        if (this.tabLayoutType == 12) {
            this.segmentHeight = this.mDefaultheigth;
        }
        if (this.tabLayoutType == 12) {
            this.segmentStyle = Boolean.TRUE;
            com.bumptech.glide.FontCallbackAndHelpers.X(this, 0);
            setOutlineProvider(new RoundOutlineProvider(2, this));
            setClipToOutline(true);
        }
        ResponsiveState responsiveState = this.insetInfo;
        // The window-insets listener is installed only for type 12, and only with the new UI
        // style, a large screen or window status 4.
        if (RomUtils.isNewUiStyle(getContext()) || DeviceUtils.isLargeScreen() || (responsiveState != null && responsiveState.window == 4)) {
            if (this.tabLayoutType == 12) {
                setWindowInsetListener(this);
            }
        }
        float[] cornerRadii = this.cornerRadii;
        int[] colors = this.ambientColors;
        ContextBridge contextBridge4 = this.resourceBridge;
        // Every light-effect drawable and the light id are set up only when light effects are
        // enabled. Otherwise ambientLightId stays 0 and the drawables stay null when addTab passes
        // them to item views.
        if (lightEffectEnabled) {
            this.ambientLightId = getId();
            colors[0] = colors[1] = indicatorColor;
            VLogUtils.i("VTabLayoutInternal", "initEffectDrawable mTabLayoutType= " + this.tabLayoutType);
            // f scales every light size: 1.0 normally and 0.75 for type 11. Example: a radius of
            // 20 px becomes 15 px for type 11.
            if (this.tabLayoutType == 11) {
                f = 0.75f;
            }
            this.lightIntensity = ResourceUtils.getDimensionPixelSize(contextBridge4, 2131166718);
            this.indicatorLightHeight = ResourceUtils.getDimensionPixelSize(contextBridge4, 2131166719) * f;
            this.lightRadius = ResourceUtils.getDimensionPixelSize(contextBridge4, 2131166795) * f;
            lightSpreadStart = ResourceUtils.getInteger(contextBridge4, 2131427411) * f;
            lightSpreadEnd = ResourceUtils.getInteger(contextBridge4, 2131427412) * f;
            this.borderWidth = ResourceUtils.getDimensionPixelSize(contextBridge4, 2131166750) * f;
            updateEffectColors(0);
            // getWidth and getHeight are still 0 before the first layout, so both are clamped to
            // 1. The layout ambient drawable therefore starts at 1x1, centred at 0.5, 0.5.
            float fMax = Math.max(getWidth(), 1);
            float fMax2 = Math.max(getHeight(), 1);
            new PointF();
            new PointF();
            // Each drawable is created only while its field is null, so earlier instances are
            // never replaced.
            if (this.tabLayoutAmbientDrawable == null) {
                VLogUtils.d("VTabLayoutInternal", "initEffectDrawable mTabLayoutAmbientDrawable init");
                TabIndicatorDrawable ambientDrawable = TabIndicatorDrawable.create(this, 0);
                ambientDrawable.drawable.attachView();
                int i10 = this.ambientLightId;
                float f2 = fMax / 2.0f;
                float f3 = fMax2 / 2.0f;
                float f4 = this.lightRadius;
                // Passes the full size, the centre point twice and lightRadius twice.
                ambientDrawable.drawable.withCorners(i10, fMax, fMax2, f2, f3, f2, f3, f4, f4);
                ambientDrawable.drawable.withGradient(this.ambientLightId, colors, this.ambientPositions, cornerRadii);
                ambientDrawable.drawable.withIntensity(this.ambientLightId, this.lightIntensity);
                ambientDrawable.drawable.withHdr();
                ambientDrawable.drawable.withAlpha(this.ambientLightId);
                ambientDrawable.drawable.withShadow(this.ambientLightId);
                this.tabLayoutAmbientDrawable = ambientDrawable;
            }
            if (this.tabLayoutBorderDrawable == null) {
                VLogUtils.d("VTabLayoutInternal", "initEffectDrawable mTabLayoutBorderDrawable init");
                // The border drawable is not attached to the view. It gets borderWidth as its
                // radius and starts its animation at once.
                TabIndicatorDrawable tabIndicatorDrawable = TabIndicatorDrawable.create(this, 1);
                tabIndicatorDrawable.drawable.detachView();
                tabIndicatorDrawable.drawable.reset();
                tabIndicatorDrawable.drawable.withRadius(this.borderWidth);
                tabIndicatorDrawable.drawable.withAnimation();
                tabIndicatorDrawable.drawable.start();
                this.tabLayoutBorderDrawable = tabIndicatorDrawable;
            }
            // The action is queued on the view's message queue rather than run inside the
            // constructor.
            post(new TabLayoutAction(this, 0));
            if (this.indicatorAmbientDrawable == null) {
                // The indicator ambient light copies the width, left and bottom of the current
                // selected-indicator bounds. Its height is indicatorLightHeight.
                Rect bounds = this.tabSelectedIndicator.getBounds();
                int right = bounds.right;
                int left = bounds.left;
                this.indicatorWidth = right - left;
                this.indicatorLeft = left;
                this.indicatorBottom = bounds.bottom;
                TabIndicatorDrawable indicatorAmbient = TabIndicatorDrawable.create(this, 0);
                this.indicatorAmbientDrawable = indicatorAmbient;
                indicatorAmbient.drawable.attachView();
                int i11 = this.ambientLightId;
                float f5 = this.indicatorWidth;
                float f6 = this.indicatorLightHeight;
                float f7 = this.indicatorLeft;
                float f8 = this.indicatorBottom;
                float f9 = this.lightRadius;
                indicatorAmbient.drawable.withCorners(i11, f5, f6, f7, f8, f7, f8, f9, f9);
                indicatorAmbient.drawable.withGradient(this.ambientLightId, colors, this.ambientPositions, cornerRadii);
                indicatorAmbient.drawable.withIntensity(this.ambientLightId, this.lightIntensity);
                indicatorAmbient.drawable.withHdr();
                indicatorAmbient.drawable.withAlpha(this.ambientLightId);
                indicatorAmbient.drawable.withShadow(this.ambientLightId);
            }
            if (this.indicatorBorderDrawable == null) {
                TabIndicatorDrawable indicatorBorder = TabIndicatorDrawable.create(this, 1);
                indicatorBorder.drawable.detachView();
                indicatorBorder.drawable.reset();
                indicatorBorder.drawable.withRadius(this.borderWidth);
                indicatorBorder.drawable.withAnimation();
                indicatorBorder.drawable.start();
                this.indicatorBorderDrawable = indicatorBorder;
            }
        }
    }

    /**
     * Runs only on a merged ROM version of 14 or higher. Any reflection failure is logged and
     * swallowed, so adding the tab still goes ahead with the view unchanged.
     */
    public static void disableFLayout2(ContextBridge contextBridge, TextView view) {
        if (ClientUtils.getMergedRomVersion(contextBridge) >= 14.0f) {
            try {
                if (cachedDisableFLayoutMethod == null) {
                    Method declaredMethod = view.getClass().getDeclaredMethod("setEnableFLayout", boolean.class);
                    cachedDisableFLayoutMethod = declaredMethod;
                    declaredMethod.setAccessible(true);
                }
                cachedDisableFLayoutMethod.invoke(view, Boolean.FALSE);
            } catch (Exception e) {
                LogJoiner.j(e, new StringBuilder("disableFLayout() error:"), "vtablayout_6.0.1.3");
            }
        }
    }

    /**
     * Reads a system setting in which 1 means on. A missing setting reads as 0, and any exception
     * reads as false.
     */
    public static boolean isFreeformEnabled(ContextBridge contextBridge) {
        try {
            return Settings.System.getInt(contextBridge.getContentResolver(), "smartmultiwindow_freeform", 0) == 1;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * A non-positive percent goes straight to lerp. A positive percent is scaled by 0.08000004,
     * capped at 1, curved, and mapped back into the 0 to 0.08000004 range. Example: a percent of 1
     * gives 0.08000004 before the curve. setCoordinatorOffsetChanged passes raw offsets here, so
     * negative offsets skip the curve.
     */
    public static float getFractionWithoutLerp(float start, float end, float collapsingPercent) {
        if (collapsingPercent > 0.0f) {
            float fractionMinmus = Math.min(collapsingPercent * 0.08000004f, 1.0f);
            float fraction = MathUtils.interpolate(0.0f, 0.08000004f, lerpInterpolator.getInterpolation(fractionMinmus));
            VLogUtils.d("vtablayout_6.0.1.3",
                    androidx.activity.StringConcatHelpers.x("lerpVarOverStartEnd: [collapsingPercent,fractionMinmus,fraction] = \u3010",
                    collapsingPercent, ", ", fractionMinmus, ", ").append(fraction).append("\u3011;").toString());
            collapsingPercent = fraction;
        }
        return MathUtils.lerp(start, end, collapsingPercent);
    }

    private void setWindowInsetListener(View view) {
        view.setOnApplyWindowInsetsListener(new TabLayoutInsetsListener(this));
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles; without an adapter no tabs remain.
     */
    @Override
    public final void setupTabsFromAdapter() {
        // Clearing first keeps a rebuild from duplicating tabs. A null page title becomes an empty
        // tab text.
        removeAllTabs();
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                CharSequence title = pagerAdapter.getPageTitle(i);
                addTab(title != null ? title.toString() : "");
            }
        }
    }

    /**
     * Children are removed from the last index down, so the indices still to be visited do not
     * shift. Each view loses its tab, is deselected and goes back to the view pool.
     */
    public final void removeAllTabs() {
        ViewGroup tabStrip = this.mTabStrip;
        int childCount = tabStrip.getChildCount() - 1;
        while (childCount >= 0) {
            TabItemView tabView = (TabItemView) tabStrip.getChildAt(childCount);
            tabStrip.removeViewAt(childCount);
            if (tabView != null) {
                tabView.setTab(null);
                tabView.setSelected(false);
                tabViewPool.release(tabView);
            }
            requestLayout();
            childCount--;
        }
        // Removing through the iterator keeps the loop valid. Each Tab is stripped of parent,
        // view, texts, icon, position and custom view before pooling, so a reused Tab carries
        // nothing stale.
        Iterator<Tab> it = this.tabs.iterator();
        while (it.hasNext()) {
            Tab tab = it.next();
            it.remove();
            tab.parent = null;
            tab.view = null;
            tab.text = null;
            tab.icon = null;
            tab.position = -1;
            tab.customView = null;
            TabLayoutInternal.tabPool.release(tab);
        }
        // No selection and no item views remain. A later addTab selects its first tab again.
        this.selectedTab = null;
        this.indicatorViews.clear();
    }

    @Override // app.tabs.anim.TabLayoutInternal
    public final void setTabTextStyle(TextView textView, boolean z) {
        // A null view is logged and ignored.
        if (textView == null) {
            VLogUtils.e("vtablayout_6.0.1.3", "textView: is null");
            return;
        }
        // The segment style changes only weight, never size. The selected tab gets 600 or 70, and
        // the others 500 or 60, depending on F().
        if (this.tabLayoutType == 12) {
            if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
                textView.setTypeface(FontWeightUtils.getTypeface(z ? 600 : 500));
                return;
            } else {
                FontWeightUtils.setFontWeight(textView, z ? 70 : 60);
                return;
            }
        }
        // With equal sizes, the text is just set to that size, and this return also skips the text
        // colour call below.
        float f = this.textScaleTarget;
        if (f == this.textScaleCurrent) {
            textView.setTextSize(0, f);
            return;
        }
        // The view is sized at textScaleTarget, then scaled toward textScaleCurrent for a selected
        // tab. Example: target 16, current 20, selected gives scale ((20 - 16) / 16) * 1 + 1 =
        // 1.25, and unselected gives 1.0.
        textView.setTextSize(0, f);
        float[] scalesAndPivots = TabLayoutInternal.getTextScalePivots(textView, this.textScaleTarget, this.textScaleCurrent);
        applyTextScale(textView, scalesAndPivots[1], scalesAndPivots[0], z ? 1.0f : 0.0f);
        textView.setTextColor(getTabTextColors());
    }

    public final void addTab(String text) {
        // Either path makes the tab selected only when it is the first one: z here, z2 or the tab
        // count check below.
        boolean z = true;
        this.selectedByUser = true;
        this.tabsAdded = true;
        int i = this.moveType;
        ContextBridge contextBridge = this.resourceBridge;
        if (i == 0) {
            Tab tabCreateTab = createTab();
            // Inflated against the tab view for layout params but not attached. The Tab takes it
            // as its custom view.
            TextView textView = (TextView) LayoutInflater.from(contextBridge).inflate(2131558738, (ViewGroup) tabCreateTab.view, false);
            if (!useLegacyIndicator) {
                disableFLayout2(contextBridge, textView);
            }
            textView.setText(text);
            setTextWeightAndFontScaleLevel(textView);
            textView.setLayoutDirection(getLayoutDirection());
            boolean z2 = getTabCount() == 0;
            setTabTextStyle(textView, z2);
            if (z2) {
                // The first tab grows to its selected size over 25 ms.
                animateTextSize(textView, true, 25L);
            }
            tabCreateTab.customView = textView;
            tabCreateTab.updateView();
            addTab(tabCreateTab, z2);
            this.textTabAdded = true;
            // Registers tabBackgroundHelper each time a text tab is added.
            addOnTabSelectedListener(this.tabBackgroundHelper);
        } else {
            Tab tabCreateTab2 = createTab();
            // Button style writes the corner radius and padding into static ButtonStyleMetrics
            // fields, which every button item shares.
            if (this.fixedGravity) {
                VTabItemButtonStyleImpl vTabItemButtonStyleImpl = new VTabItemButtonStyleImpl(contextBridge, null);
                tabCreateTab2.view.setGravity(1);
                tabCreateTab2.customView = vTabItemButtonStyleImpl;
                tabCreateTab2.updateView();
                ButtonStyleMetrics.cornerRadius = ResourceUtils.getDimensionPixelSize(contextBridge, 2131166727);
                ButtonStyleMetrics.itemPadding = ResourceUtils.getDimensionPixelSize(contextBridge, 2131166720);
                vTabItemButtonStyleImpl.setText(text);
                vTabItemButtonStyleImpl.setOffset(this.textScaleTarget, this.textScaleCurrent);
                vTabItemButtonStyleImpl.setTabLayoutArea(this.textAnimMode);
                tabCreateTab2.customView = vTabItemButtonStyleImpl;
                tabCreateTab2.updateView();
                addTab(tabCreateTab2, getTabCount() == 0);
                this.indicatorViews.add(vTabItemButtonStyleImpl);
                // Margins are recomputed for all tabs on each add, because the previous last tab
                // becomes a middle one. A single tab has no margins. The first tab gets
                // CommonUtilsAliases.r(1.0f) only on its end side (start in RTL), the last only on
                // its start side (end in RTL), and middle tabs on both sides.
                int tabCount = getTabCount();
                boolean rtl = app.json.CommonUtils.isRtlLocale();
                for (int i2 = 0; i2 < tabCount; i2++) {
                    Tab tab = getTabAt(i2);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.view.getLayoutParams();
                    if (tabCount == 1) {
                        layoutParams.setMarginStart(0);
                        layoutParams.setMarginEnd(0);
                        tab.view.setLayoutParams(layoutParams);
                    } else if (i2 == 0) {
                        layoutParams.setMarginStart(rtl ? com.bumptech.glide.CommonUtilsAliases.r(1.0f) : 0);
                        layoutParams.setMarginEnd(rtl ? 0 : com.bumptech.glide.CommonUtilsAliases.r(1.0f));
                    } else if (i2 == tabCount - 1) {
                        layoutParams.setMarginStart(rtl ? 0 : com.bumptech.glide.CommonUtilsAliases.r(1.0f));
                        layoutParams.setMarginEnd(rtl ? com.bumptech.glide.CommonUtilsAliases.r(1.0f) : 0);
                    } else {
                        layoutParams.setMarginStart(com.bumptech.glide.CommonUtilsAliases.r(1.0f));
                        layoutParams.setMarginEnd(com.bumptech.glide.CommonUtilsAliases.r(1.0f));
                    }
                }
            } else {
                // Start-over items receive the light-effect id, the drawables and the inner border
                // colours from the constructor, then the text, colours, weight, sizes and
                // animation settings.
                VTabItemStartOverImpl vTabItemStartOverImpl = (VTabItemStartOverImpl) LayoutInflater.from(contextBridge).inflate(2131558740, (ViewGroup) tabCreateTab2.view, false);
                vTabItemStartOverImpl.setLayoutDirection(getLayoutDirection());
                vTabItemStartOverImpl.setTabLayoutAmbientLightId(this.ambientLightId);
                vTabItemStartOverImpl.setTabLayoutAmbientDrawable(this.tabLayoutAmbientDrawable);
                vTabItemStartOverImpl.setTabLayoutBorderDrawable(this.tabLayoutBorderDrawable);
                vTabItemStartOverImpl.setInnerBorderEffectColors(this.innerBorderColors);
                vTabItemStartOverImpl.setText(text);
                boolean collapsing = this.collapsingEnabled;
                // setCollapsingTabLayout(false) is sent only for a non-collapsing type-10 layout
                // under the new UI style.
                if (!collapsing && RomUtils.isNewUiStyle(contextBridge) && this.tabLayoutType == 10) {
                    vTabItemStartOverImpl.setCollapsingTabLayout(collapsing);
                }
                vTabItemStartOverImpl.setIndicatorColor(this.tabIndicatorColor);
                setTextWeightAndFontScaleLevel(vTabItemStartOverImpl.getTextView());
                vTabItemStartOverImpl.setOffset(this.textScaleTarget, this.textScaleCurrent);
                vTabItemStartOverImpl.setAnimType(this.animationType);
                vTabItemStartOverImpl.setTabLayoutArea(this.textAnimMode);
                tabCreateTab2.customView = vTabItemStartOverImpl;
                tabCreateTab2.updateView();
                if (getTabCount() != 0) {
                    z = false;
                }
                addTab(tabCreateTab2, z);
                this.indicatorViews.add(vTabItemStartOverImpl);
            }
        }
        // With moveType 0 this stores the offset and requests layout. Otherwise it pushes the
        // stored offset to every item view, the new one included.
        setIndicatorOffsetY(this.indicatorOffsetY2);
    }

    /**
     * s true animates from the selected colour to the default colour, and false animates the
     * reverse. Nothing runs when the two colours match or the view is not a TextView.
     */
    public final void animateTabTextColor(View view, boolean s, long duration) {
        int firstColor = this.textColorSelected;
        int otherColor = this.textColorDefault;
        if (firstColor != otherColor && (view instanceof TextView)) {
            ValueAnimator animator = ObjectAnimator.ofInt((TextView) view, "textColor", s ? firstColor : otherColor, s ? otherColor : firstColor);
            animator.setEvaluator(new ArgbEvaluator());
            animator.setDuration(duration);
            animator.setInterpolator(this.animInterpolator);
            animator.start();
        }
    }

    /**
     * Sets the shared textSizeAnimating flag for any TextView. With differing sizes, an animator
     * drives the selection fraction from 0 to 1 (s true) or 1 to 0. TabAnimationUpdateListener
     * applies each fraction and TabAnimatorListener handles the end.
     */
    public final void animateTextSize(View view, boolean s, long duration) {
        if (view instanceof TextView) {
            TabLayoutInternal.textSizeAnimating = true;
            TextView textViewView = (TextView) view;
            if (this.textScaleTarget != this.textScaleCurrent) {
                setTextTypeface(textViewView, s);
                float fStart = s ? 0.0f : 1.0f;
                float fEnd = s ? 1.0f : 0.0f;
                float[] scalesAndPivots = TabLayoutInternal.getTextScalePivots(textViewView, this.textScaleTarget, this.textScaleCurrent);
                ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(fStart, fEnd);
                valueAnimatorOfFloat.setDuration(duration);
                valueAnimatorOfFloat.setInterpolator(this.animInterpolator);
                valueAnimatorOfFloat.addUpdateListener(new TabAnimationUpdateListener(this, textViewView, scalesAndPivots, 0));
                valueAnimatorOfFloat.addListener(new TabAnimatorListener(this, 0, textViewView));
                valueAnimatorOfFloat.start();
                return;
            }
            // Equal sizes: no animation. The text may get weight 60, and under collapsing its
            // scale is reset and its scale pivots recomputed at fraction 0.
            ContextBridge contextBridge = this.resourceBridge;
            if (ClientUtils.getMergedRomVersion(contextBridge) > 15.0f && this.tabLayoutType == 10 && !com.bumptech.glide.FontCallbackAndHelpers.F()) {
                FontWeightUtils.setVariableFontWeight(textViewView, 60);
            }
            if (this.collapsingEnabled) {
                textViewView.setScaleX(1.0f);
                textViewView.setScaleY(1.0f);
                float f = this.textScaleTarget;
                float[] scalesAndPivots2 = TabLayoutInternal.getTextScalePivots(textViewView, f, f);
                applyTextScale(textViewView, scalesAndPivots2[1], scalesAndPivots2[0], 0.0f);
            }
            textViewView.setTextSize(0, this.textScaleTarget);
            // The owning tab is found by matching its view with the TextView's parent, and only
            // that tab is ellipsized again.
            for (int i = 0; i < getTabCount(); i++) {
                Tab tab = getTabAt(i);
                if (tab != null && tab.view == textViewView.getParent()) {
                    setTextViewEllipsize(tab);
                }
            }
        }
    }

    public final void applyIndicatorColor(int s) {
        setSelectedTabIndicatorColor(s);
        // Only moveType 1 forwards the colour to item views. Other non-zero values set just the
        // strip indicator.
        if (this.moveType == 1) {
            Iterator<app.tabindicator.TabItemView> it = this.indicatorViews.iterator();
            while (it.hasNext()) {
                it.next().setIndicatorColor(s);
            }
        }
    }

    public final void applyDividerColor(int s, float f) {
        Drawable background = getBackground();
        // The current LayerDrawable is reused when present, otherwise a fresh one is loaded. The
        // divider is the stroke of the GradientDrawable layer.
        LayerDrawable layerDrawable = background instanceof LayerDrawable ? (LayerDrawable) background : (LayerDrawable) ResourceUtils.getDrawable(this.resourceBridge, this.backgroundDrawableResId);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(2131363756);
        // A background drawable that is not meant to show keeps its divider stroke but gets a
        // transparent fill and no tint.
        if (this.hasBackgroundDrawable && !this.needShowBackground) {
            gradientDrawable.setColor(0);
            setBackgroundTintList(null);
        }
        // The stroke colour is s with alpha f applied. Example: f = 0 hides the divider while
        // keeping its width.
        gradientDrawable.setStroke((int) this.dividerHeight, VViewUtils.withAlpha(s, f));
        setBackground(layerDrawable);
        if (VLogUtils.isDebug) {
            StringBuilder sbT = new StringBuilder("setDividerAlpha:");
            sbT.append(f);
            sbT.append(" mNeedShowBackground:");
            sbT.append(this.needShowBackground);
            sbT.append(" dividerColor:");
            sbT.append(Integer.toHexString(VViewUtils.withAlpha(s, f)));
            sbT.append(" mDividerHeight:");
            sbT.append(this.dividerHeight);
            VLogUtils.d("vtablayout_6.0.1.3", sbT.toString());
        }
    }

    public final void setIndicatorPadding(int left, int top, int right, int bottom) {
        // Only button-style item views take this padding.
        if (this.moveType == 1 && this.fixedGravity) {
            Iterator<app.tabindicator.TabItemView> it = this.indicatorViews.iterator();
            while (it.hasNext()) {
                it.next().setPadding2(left, top, right, bottom);
            }
        }
    }

    public final void applyTextScale(TextView textView, float f, float f2, float f3) {
        float f4 = this.textScaleCurrent;
        float f5 = this.textScaleTarget;
        // f3 is the selection fraction from 0 to 1. The scale runs from 1 up to textScaleCurrent /
        // textScaleTarget. 0/0 (both sizes 0) gives NaN, and then nothing changes.
        float f6 = (((f4 - f5) / f5) * f3) + 1.0f;
        if (Float.isNaN(f6)) {
            return;
        }
        float fLerp = math.MathUtils.lerp(f2, f, f3, f);
        // In a left-to-right layout and locale the pivot is the left edge. Otherwise it is the
        // interpolated width, so the text grows toward its start.
        textView.setPivotX(!ViewDirection.isLayoutRtl(textView) && !app.json.CommonUtils.isRtlLocale() ? 0.0f : fLerp);
        int baseline = textView.getBaseline();
        // Before layout the baseline is not yet positive, so the vertical pivot is set by a
        // pre-draw task instead, and only when the tree observer is alive.
        if (baseline > 0) {
            textView.setPivotY(baseline);
        } else {
            ViewTask viewTask = new ViewTask(1, textView);
            PathInterpolator pathInterpolator = VViewUtils.PATH_INTERPOLATOR;
            ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnPreDrawListener(new PreDrawRunner(textView, viewTask));
            }
        }
        textView.setScaleX(f6);
        textView.setScaleY(f6);
        // The minimum width follows the same interpolated width, so neighbouring tabs make room
        // for the scaled text.
        textView.setMinWidth((int) fLerp);
        if (VLogUtils.isDebug) {
            VLogUtils.d("vtablayout_6.0.1.3", "setTextSizeSelectPercent width:" + fLerp);
        }
    }

    public final void applyBackgroundDrawableColor(int color) {
        if (VLogUtils.isDebug) {
            VLogUtils.d("vtablayout_6.0.1.3", "updateBackgroundDrawableColor: #" + Integer.toHexString(color));
        }
        // Without a background drawable the colour is only logged.
        if (!this.hasBackgroundDrawable) {
            return;
        }
        Drawable background = getBackground();
        LayerDrawable layerDrawable = background instanceof LayerDrawable ? (LayerDrawable) background : (LayerDrawable) ResourceUtils.getDrawable(this.resourceBridge, this.backgroundDrawableResId);
        ((GradientDrawable) layerDrawable.findDrawableByLayerId(2131363756)).setColor(color);
        setBackground(layerDrawable);
    }

    /** Stores the start and end padding of the tabs and pads every tab again; a negative value keeps the current one. */
    public final void updateTabPadding(int start, int end) {
        // Negative values leave the matching padding alone. Example: updateTabPadding(-1, 8)
        // changes only the end padding, then pads every current tab.
        if (start >= 0) {
            this.tabPaddingStart = start;
        }
        if (end >= 0) {
            this.tabPaddingEnd = end;
        }
        for (int i = 0; i < getTabCount(); i++) {
            configureTabPadding(getTabAt(i));
        }
    }

    public final void refreshBackground() {
        boolean followSystemColor = this.followSystemColor;
        // The background follows the system colour when followSystemColor is true.
        // SystemColorCallback receives the result.
        SystemColorCallback callback = new SystemColorCallback(2, this);
        SystemConfigUtils.applySystemColor(this.resourceBridge, followSystemColor, callback, 0);
    }

    public final void updateLayoutParams() {
        int type = this.tabLayoutType;
        ContextBridge contextBridge = this.resourceBridge;
        // Layouts other than type 10 with a non-zero tab mode only get margins, and only type 12
        // among them. Type 10, or tab mode 0, goes on to ellipsizing, heights and padding below.
        if (type != 10 && getTabMode() != 0) {
            if (this.tabLayoutType == 12) {
                // On a phone in landscape (orientation 2), the margins are CommonUtilsAliases.r(26
                // or 24). With insets and either screen type 16 or window status 4, they widen to
                // at least minTabWidth, using the safe inset plus padding.
                if (!DeviceUtils.isDeviceType("tablet") && this.orientation == 2) {
                    int iR = com.bumptech.glide.CommonUtilsAliases.r(com.bumptech.glide.FontCallbackAndHelpers.F() ? 26.0f : 24.0f);
                    if (this.hasWindowInsets) {
                        ResponsiveState responsiveState = this.insetInfo;
                        if (responsiveState != null && (responsiveState.device == 16 || responsiveState.window == 4)) {
                            int padding = com.bumptech.glide.FontCallbackAndHelpers.F() ? com.bumptech.glide.CommonUtilsAliases.r(11.0f)
                                    : com.bumptech.glide.CommonUtilsAliases.s(contextBridge, 10.0f);
                            iR = Math.max(this.minTabWidth, ScreenInsets.getSafeInsetWidth(contextBridge) + padding);
                        }
                    }
                    // The margins are written into the existing layout params.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    layoutParams.leftMargin = iR;
                    layoutParams.rightMargin = iR;
                    return;
                }
                // Tablets and portrait phones use one resource margin on both sides.
                int iM = ResourceUtils.getDimensionPixelSize(contextBridge, 2131166710);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                layoutParams.leftMargin = iM;
                layoutParams.rightMargin = iM;
            }
            return;
        }
        // Every tab is ellipsized again before the height and padding change.
        for (int i2 = 0; i2 < getTabCount(); i2++) {
            updateTabEllipsize(getTabAt(i2));
        }
        // Phone landscape uses the collapsed height (type 10 only) and the helper's offset
        // dimension as both paddings. Otherwise the portrait height and the default paddings come
        // back.
        if (!DeviceUtils.isDeviceType("tablet") && this.orientation == 2) {
            if (this.tabLayoutType == 10) {
                setDefaultHeight(this.collapsedTabHeight);
            }
            int iM2 = ResourceUtils.getDimensionPixelSize(contextBridge, 2131166700);
            updateTabPadding(iM2, iM2);
            return;
        }
        if (this.tabLayoutType == 10) {
            setDefaultHeight(this.selectedTabHeight);
        }
        updateTabPadding(this.defaultTabPaddingStart, this.defaultTabPaddingEnd);
    }

    public String getAllTabText() {
        int tabCount = getTabCount();
        StringBuilder sb = new StringBuilder();
        // Each tab text is followed by a space, so a non-empty result ends in a space. A null text
        // appends the word null.
        if (tabCount < 0) {
            return sb.toString();
        }
        for (int i = 0; i < tabCount; i++) {
            sb.append(getTabAt(i).text);
            sb.append(" ");
        }
        return sb.toString();
    }

    public int getIndicatorHeight() {
        return this.selectedIndicatorHeight;
    }

    public int getTabLayoutHeight() {
        return 0;
    }

    @Override // app.tabs.anim.TabLayoutInternal
    public int getTabLayoutType() {
        return this.tabLayoutType;
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Margins are set first, then the tabs are refreshed with them in place.
        updateLayoutParams();
        refreshTabLayout();
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ContextBridge contextBridge = this.resourceBridge;
        // Insets and freeform are checked on every change, and freeform mode refreshes the
        // background.
        this.insetInfo = android.support.v4.media.DeviceScreenShortcuts.x(contextBridge);
        if (isFreeformEnabled(contextBridge)) {
            refreshBackground();
        }
        // A night-mode change re-applies blur. Type 12 then only refreshes the background and
        // returns, skipping effect colours and the orientation handling below.
        int newUiMode = configuration.uiMode & 48;
        if (this.uiMode != newUiMode) {
            this.uiMode = newUiMode;
            setBlurEnable(this.blurEnabled);
            if (this.tabLayoutType == 12) {
                refreshBackground();
                return;
            }
            // Without a global theme, text colours are reloaded for the new mode. Legacy layouts
            // refresh the background, and others rebuild the tab colour list.
            if (!this.globalTheme) {
                this.textColorDefault = ResourceUtils.getColor(getContext(), 2131100557);
                int selectedColor = this.textColorSelected = ResourceUtils.getColor(getContext(), 2131100554);
                if (this.useLegacyIndicator) {
                    refreshBackground();
                } else {
                    setTabItemColors(TabLayoutInternal.createColorStateList(selectedColor, this.textColorDefault));
                }
            }
            updateEffectColors(this.uiMode);
        }
        // With an unchanged orientation, the rest runs only if the long-screen bits changed or
        // freeform mode is on.
        if (this.orientation == configuration.orientation) {
            int newScreenLayout = configuration.screenLayout & 48;
            if (newScreenLayout != this.screenLayout) {
                this.screenLayout = newScreenLayout;
            } else if (!isFreeformEnabled(contextBridge)) {
                return;
            }
        }
        // The selected tab view re-initialises on its next global layout, once the new size is
        // known.
        Tab tabAt = getTabAt(getSelectedTabPosition());
        if (tabAt != null) {
            TabItemView tabitemview = tabAt.view;
            if (tabitemview != null) {
                tabitemview.getViewTreeObserver().addOnGlobalLayoutListener(new TabLayoutInitListener(this, tabitemview));
            }
        }
        // orientation is updated before updateLayoutParams, which reads it.
        if (this.orientation != configuration.orientation) {
            this.orientation = configuration.orientation;
            updateLayoutParams();
        }
        // Window status 4 installs the insets listener and 8 removes it. Other values leave it as
        // is.
        ResponsiveState responsiveState = this.insetInfo;
        if (responsiveState != null) {
            int i2 = responsiveState.window;
            if (i2 == 4) {
                setWindowInsetListener(this);
            } else if (i2 == 8) {
                setOnApplyWindowInsetsListener(null);
            }
        }
        refreshTabLayout();
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // For the segment style, a down press (action 0) inside the selected tab is taken from the
        // children and marks the helper pressed.
        if (this.tabLayoutType == 12) {
            SegmentIndicator segmentIndicator = this.segmentIndicatorHolder;
            if (event.getAction() == 0 && segmentIndicator.isTouchInSelectedTab(event)) {
                segmentIndicator.isPressed = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the segment style handles touches here. Every branch consumes the event.
        if (this.tabLayoutType == 12) {
            // Segment style: the selected indicator follows the finger and settles on a tab
            SegmentIndicator helper = this.segmentIndicatorHolder;
            int offsetX = helper.offsetX;
            boolean rtl = helper.isRtl;
            VTabLayout layout = helper.tabLayout;
            // Without tabs there is nothing to move, and the widths below would divide by zero.
            if (layout.getTabCount() == 0) {
                return true;
            }
            // Centres are recomputed on each event. Example: width 300 with 3 tabs gives slots of
            // 100 and centres 50, 150 and 250.
            helper.tabCenters = new int[layout.getTabCount()];
            int slotWidth = layout.getMeasuredWidth() / layout.getTabCount();
            int index = 0;
            while (true) {
                int[] centers = helper.tabCenters;
                if (index >= centers.length) {
                    break;
                }
                centers[index] = slotWidth / 2 + index * slotWidth;
                index++;
            }
            // The tracker is obtained lazily and recycled when the gesture ends.
            if (helper.velocityTracker == null) {
                helper.velocityTracker = VelocityTracker.obtain();
            }
            // Actions 0, 1, 2 and 3 are down, up, move and cancel. Other actions are consumed with
            // no effect.
            int action = event.getAction();
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        float x = event.getX() - offsetX;
                        float deltaX = helper.deltaX = x - helper.lastX;
                        if (helper.isPressed && deltaX != 0.0f) {
                            helper.velocityTracker.addMovement(event);
                            helper.velocityTracker.computeCurrentVelocity(1000);
                            // tabWidth excludes the padding. The index under the finger is x /
                            // tabWidth, mirrored in RTL. Example: tabWidth 100 and x 250 give
                            // index 2, or 0 in RTL with 3 tabs.
                            float tabWidth = helper.tabWidth = (float) (layout.getMeasuredWidth() - layout.getPaddingStart() - layout.getPaddingEnd())
                                    / layout.getTabCount();
                            helper.currentIndex = rtl ? layout.getTabCount() - 1 - (int) (x / helper.tabWidth) : (int) (x / tabWidth);
                            Rect segmentIndicatorBounds = layout.getSegmentIndicatorBounds();
                            helper.movingLeft = helper.deltaX < 0.0f;
                            if (!helper.staticIndicator) {
                                VelocityTracker tracker = helper.velocityTracker;
                                // A slow drag (at most 200 px/s) animates the indicator to the tab
                                // under the finger. Example: tabWidth 100, indicator width 80,
                                // target 2 gives an inset of 10 and targetLeft 210.
                                if (Math.abs(tracker == null ? 0.0f : tracker.getXVelocity(helper.pointerId)) <= 200.0f) {
                                    int current = helper.currentIndex;
                                    if (current >= 0 && current < layout.getTabCount()) {
                                        helper.startLeft = segmentIndicatorBounds.left;
                                        helper.targetPosition = helper.currentIndex;
                                        float inset = (helper.tabWidth - layout.getSegmentIndicatorBounds().width()) / 2.0f;
                                        helper.targetLeft = (int) ((rtl ? layout.getTabCount() - 1 - helper.targetPosition : helper.targetPosition) * helper.tabWidth + inset);
                                        // A running animation is cancelled before a new one starts
                                        // from the current left edge.
                                        if (helper.animator.isRunning()) {
                                            helper.animator.cancel();
                                        }
                                        helper.animateToTarget();
                                        helper.lastX = x;
                                        return true;
                                    }
                                }
                            }
                            // A fast drag marks a fling, cancels the animator and any spring
                            // motions, then moves the indicator bounds directly by the finger
                            // delta.
                            VelocityTracker tracker = helper.velocityTracker;
                            if (Math.abs(tracker == null ? 0.0f : tracker.getXVelocity(helper.pointerId)) > 200.0f) {
                                helper.flinging = true;
                                if (helper.animator.isRunning()) {
                                    helper.animator.cancel();
                                }
                                DynamicAnimation springs = helper.springAnimation;
                                if (springs != null && springs.isRunning()) {
                                    DynamicAnimation group = helper.springAnimation;
                                    for (AnimationValue motion : (Collection<AnimationValue>) group.animators.values()) {
                                        if (motion != null) {
                                            motion.cancel();
                                        }
                                    }
                                    AnimationValue mainMotion = group.rootAnimation;
                                    if (mainMotion != null) {
                                        mainMotion.cancel();
                                    }
                                }
                                Rect segmentIndicatorBounds1 = layout.getSegmentIndicatorBounds();
                                int left = segmentIndicatorBounds1.left;
                                int right = segmentIndicatorBounds1.right;
                                int fromIndex;
                                // Moving right, the slot comes from the left edge; moving left,
                                // from the right edge. In RTL the index is mirrored and clamped at
                                // 0.
                                if (!helper.movingLeft) {
                                    fromIndex = (int) (left / helper.tabWidth);
                                    helper.currentIndex = fromIndex;
                                } else {
                                    fromIndex = (int) (right / helper.tabWidth);
                                    helper.currentIndex = fromIndex;
                                }
                                if (rtl) {
                                    helper.currentIndex = Math.max(0, layout.getTabCount() - helper.currentIndex - 1);
                                }
                                int toIndex = (int) ((helper.movingLeft ? (float) left : right) / helper.tabWidth);
                                if (rtl) {
                                    toIndex = Math.max(0, layout.getTabCount() - toIndex - 1);
                                }
                                float end;
                                float start;
                                if (!helper.movingLeft) {
                                    end = helper.tabWidth;
                                    start = left - fromIndex * end;
                                } else {
                                    end = right;
                                    start = fromIndex * helper.tabWidth;
                                }
                                // The share of the indicator inside the slot, clamped to 0..1. It
                                // weights the text colour blend between the current and target
                                // tabs.
                                float fraction = Math.min(1.0f, Math.max(0.0f, (end - start) / segmentIndicatorBounds.width()));
                                int current = helper.currentIndex;
                                int delta = (int) helper.deltaX;
                                TabIndicatorLayout indicator = layout.mTabStrip;
                                VTabLayout owner = indicator.tabLayout;
                                Rect bounds = owner.tabSelectedIndicator.getBounds();
                                int width = bounds.width();
                                // The shifted bounds are clamped to the strip and applied only if
                                // the width survives. Example: width 80, strip 300, left 230,
                                // delta +10 gives 240..300, only 60 wide, so the move is dropped.
                                int max = Math.max(bounds.left + delta, 0);
                                int min1 = Math.min(max + width, indicator.getMeasuredWidth());
                                if (min1 - max >= width) {
                                    bounds.left = max;
                                    bounds.right = min1;
                                    if (current != toIndex) {
                                        View childAt = indicator.getChildAt(toIndex);
                                        TabLayoutInternal.tweenTabTextColor(owner, indicator.getChildAt(current), childAt, fraction);
                                    }
                                    indicator.invalidate();
                                }
                            }
                        }
                        helper.lastX = x;
                        return true;
                    }
                    if (action != 3) {
                        return true;
                    }
                }
                // Up (1) and cancel (3) end the gesture here.
                helper.touching = false;
                // After a fling, the indicator snaps to the slot holding its left edge if that
                // edge is before the slot's middle. Otherwise it snaps to the slot holding its
                // right edge. Example: tabWidth 100, left 130 snaps to 1; left 160 snaps to 2 with
                // targetLeft 210 for width 80.
                if (!helper.staticIndicator && helper.flinging) {
                    Rect segmentIndicatorBounds = layout.getSegmentIndicatorBounds();
                    int left = segmentIndicatorBounds.left;
                    int right = segmentIndicatorBounds.right;
                    float tabWidth = helper.tabWidth;
                    int leftIndex = (int) (left / tabWidth);
                    int rightIndex = (int) (right / tabWidth);
                    if (left < (int) (tabWidth / 2.0f + leftIndex * tabWidth)) {
                        helper.movingLeft = true;
                        int swap = leftIndex;
                        leftIndex = rightIndex;
                        rightIndex = swap;
                    } else {
                        helper.movingLeft = false;
                    }
                    helper.startIndex = rtl ? Math.max(0, layout.getTabCount() - 1 - leftIndex) : leftIndex;
                    helper.startLeft = segmentIndicatorBounds.left;
                    helper.targetPosition = rtl ? Math.max(0, layout.getTabCount() - 1 - rightIndex) : rightIndex;
                    float inset = (helper.tabWidth - layout.getSegmentIndicatorBounds().width()) / 2.0f;
                    helper.targetLeft = (int) (rightIndex * helper.tabWidth + inset);
                    helper.animateToTarget();
                }
                // The selection is committed and the press cleared, unless the indicator is
                // static.
                if (!helper.staticIndicator) {
                    helper.updateSelection();
                    helper.isPressed = false;
                }
                // The pointer and fling state are reset, and the tracker is recycled and nulled so
                // the next gesture obtains a new one.
                helper.pointerId = -1;
                helper.flinging = false;
                VelocityTracker tracker = helper.velocityTracker;
                if (tracker != null) {
                    tracker.clear();
                    helper.velocityTracker.recycle();
                    helper.velocityTracker = null;
                    return true;
                }
                return true;
            }
            // Down: the helper records the indicator bounds, the item width, an indicator top r(4)
            // above the bottom, the pointer and x, and whether the touch is in the selected tab.
            helper.touching = true;
            helper.downBounds.set(layout.getSegmentIndicatorBounds());
            helper.itemWidth = (int) ((float) (layout.getMeasuredWidth() - layout.getPaddingStart() - layout.getPaddingEnd()) / layout.getTabCount());
            helper.indicatorTop = layout.getHeight() - com.bumptech.glide.CommonUtilsAliases.r(4);
            helper.pointerId = event.getPointerId(event.getActionIndex());
            helper.lastX = event.getX() - offsetX;
            helper.isPressed = helper.isTouchInSelectedTab(event);
            // Start and target begin at the current selection. Every tab view is deselected before
            // updateSelection restyles them.
            helper.startIndex = layout.getSelectedTabPosition();
            helper.targetPosition = layout.getSelectedTabPosition();
            int tabCount = layout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                layout.getTabAt(i).view.setSelected(false);
            }
            helper.updateSelection();
            return true;
        }
        if (this.scrollEnabled) {
            // A scroll exception from the base class is swallowed and the touch reported as
            // consumed. With scrolling disabled, touches are consumed too.
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    @Override // android.view.View
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 0 is VISIBLE. The background is refreshed each time the view is shown.
        if (visibility == 0) {
            refreshBackground();
        }
    }

    @Override // android.view.View
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A visible window also re-reads the fillet radius for the current followSystemFillet.
        if (visibility == 0) {
            refreshBackground();
            this.systemFilletRadius = SystemConfigUtils.getFilletRadius(getContext(), this.followSystemFillet, 101, 3);
        }
    }

    public void setAnimationDuration(int duration) {
        // moveType 0 keeps the duration for the strip, and other types push it to the item views.
        // animationDuration is stored either way.
        if (this.moveType == 0) {
            this.tabAnimationDuration = duration;
        } else {
            Iterator<app.tabindicator.TabItemView> it = this.indicatorViews.iterator();
            while (it.hasNext()) {
                it.next().setAnimationDuration(duration);
            }
        }
        this.animationDuration = duration;
    }

    public void setAnimationType(int animation) {
        // Item views take the new type together with the current textAnimMode. The value is stored
        // for tabs added later.
        if (this.moveType != 0) {
            Iterator<app.tabindicator.TabItemView> it = this.indicatorViews.iterator();
            while (it.hasNext()) {
                app.tabindicator.TabItemView item = it.next();
                item.setAnimType(animation);
                item.setTabLayoutArea(this.textAnimMode);
            }
        }
        this.animationType = animation;
    }

    public void setBackgroundColorResId(int backgroundColorRes) {
        this.backgroundColorResId = backgroundColorRes;
        // With a global theme or blur on, the id is only stored (and logged). The colour is
        // painted only when both are off.
        if (!this.globalTheme && !this.blurEnabled) {
            applyBackgroundDrawableColor(ResourceUtils.getColor(this.resourceBridge, backgroundColorRes));
        } else if (VLogUtils.isDebug) {
            logging.LogBuilder.appendAndLog(new StringBuilder("setBackgroundColorResId mIsBlurEnable:").append(this.blurEnabled).append(" mIsGlobalTheme:"),
                    this.globalTheme, "vtablayout_6.0.1.3");
        }
    }

    public void setBlurEnable(boolean blurEnable) {
        this.blurEnabled = blurEnable;
        // Blur is applied through ThemeUtils, and BlurCallback receives the result.
        ThemeUtils.setBlur(this, 2, null, false, blurEnable, this.globalTheme, false, 0, 1, -1, new BlurCallback(7, this));
    }

    public void setCardStyle(boolean cardStyle) {
        if (VLogUtils.isDebug) {
            logging.LogBuilder.appendAndLog(LogJoiner.c("setCardStyle:", " mNeedShowBackground:", cardStyle), this.needShowBackground, "vtablayout_6.0.1.3");
        }
        // Ignored while no background shows or when the request is unchanged. Here card style
        // needs a merged ROM version of 15 or higher, or isCardStyle().
        if (this.needShowBackground && this.cardStyleRequested != cardStyle) {
            this.cardStyleRequested = cardStyle;
            boolean zN = ClientUtils.getMergedRomVersion(this.resourceBridge) >= 15.0f || app.compat.ViewUtils.isCardStyle();
            this.cardStyle = cardStyle && zN;
            int colorResId = this.cardStyle ? 2131100537 : 2131100538;
            this.backgroundColorResId = colorResId;
            setBackgroundColorResId(colorResId);
        }
    }

    public void setCoordinatorOffsetChanged(float verticalOffset) {
        if (!this.collapsingEnabled) {
            VLogUtils.d("vtablayout_6.0.1.3", "setCoordinatorOffsetChanged vCollapsingTabLayout = false");
            return;
        }
        float fGetFractionWithoutLerp = getFractionWithoutLerp(this.textScaleOrig, this.textScaleMin, verticalOffset);
        float fGetFractionWithoutLerp2 = getFractionWithoutLerp(this.textScaleMax, this.textScaleMin, verticalOffset);
        double offset = verticalOffset;
        // Positive offsets count as 0, so height and radius stay at their expanded values.
        // Example: max 12, min 8, offset -0.5 gives 12 + 4 * -0.5 = 10; -1 gives 8.
        double clampedOffset = offset > 0.0 ? 0.0 : offset;
        float maxScale = this.maxCollapseScale;
        float fPow = maxScale + (float) ((maxScale - this.minCollapseScale) * clampedOffset);
        double clampedOffset2 = offset > 0.0 ? 0.0 : offset;
        float radius = this.indicatorRadius;
        float collapsedRadius = this.collapsedIndicatorRadius;
        float fPow2 = radius + (float) ((radius - collapsedRadius) * clampedOffset2);
        if (this.moveType == 0) {
            // The unselected size runs from textScaleMax toward textScaleMin, and the selected
            // size from textScaleOrig toward textScaleMin. Each tab is restyled with duration 0,
            // stopping at the first null tab.
            this.textScaleTarget = fGetFractionWithoutLerp2;
            this.textScaleCurrent = fGetFractionWithoutLerp;
            int tabCount = getTabCount();
            for (int i = 0; i < tabCount; i++) {
                Tab tab = getTabAt(i);
                if (tab == null) {
                    break;
                }
                animateTextSize(tab.customView, i == getSelectedTabPosition(), 0L);
            }
        } else {
            Iterator<app.tabindicator.TabItemView> it = this.indicatorViews.iterator();
            while (it.hasNext()) {
                it.next().setOffset(fGetFractionWithoutLerp2, fGetFractionWithoutLerp);
            }
        }
        setIndicatorHeight((int) fPow);
        // A negative collapsed radius leaves the indicator corners untouched.
        if (collapsedRadius >= 0.0f) {
            this.mTabStrip.setSelectedIndicatorRadius(fPow2);
        }
    }

    public void setDividerAlpha(float alpha) {
        // dividerColor is read as a colour resource. alpha 0 hides the stroke and alpha 1 shows it
        // fully.
        applyDividerColor(ResourceUtils.getColor(this.resourceBridge, this.dividerColor), alpha);
    }

    public void setDividerHeight(float dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override // android.view.View
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int tabCount = getTabCount();
        // A null tab ends the loop with return, so scrollEnabled and the alpha below are then left
        // unchanged.
        for (int i = 0; i < tabCount; i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                return;
            } else {
                tab.view.setEnabled(enabled);
            }
        }
        this.scrollEnabled = enabled;
        // The disabled alpha is 0.4 or 0.3, depending on MiscUtils.t.
        setAlpha(com.bumptech.glide.MiscUtils.t(this.resourceBridge) ? enabled ? 1.0f : 0.4f : enabled ? 1.0f : 0.3f);
    }

    public void setFollowNightSystemColor(boolean isFollowNightSystemColor) {
        // Only button-style item views receive this flag.
        if (this.moveType == 1 && this.fixedGravity) {
            Iterator<app.tabindicator.TabItemView> it = this.indicatorViews.iterator();
            while (it.hasNext()) {
                it.next().setFollowNightSystemColor(isFollowNightSystemColor);
            }
        }
    }

    public void setFollowSystemBackgroundColor(boolean followSystemBackground) {
        // The background is refreshed only when the flag actually changes.
        if (followSystemBackground != this.followSystemBackground) {
            this.followSystemBackground = followSystemBackground;
            refreshBackground();
        }
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        if (this.followSystemColor != followSystemColor) {
            this.followSystemColor = followSystemColor;
            // Only moveType 1 forwards the flag to item views. The background is refreshed either
            // way.
            if (this.moveType == 1) {
                Iterator<app.tabindicator.TabItemView> it = this.indicatorViews.iterator();
                while (it.hasNext()) {
                    it.next().setFollowSystemColor(followSystemColor);
                }
            }
            refreshBackground();
        }
    }

    public void setFollowSystemFillet(boolean followSystemFillet) {
        if (this.followSystemFillet != followSystemFillet) {
            this.followSystemFillet = followSystemFillet;
            // The radius is fetched again with the new flag.
            this.systemFilletRadius = SystemConfigUtils.getFilletRadius(getContext(), this.followSystemFillet, 101, 3);
        }
    }

    public void setFontScaleLevel(int fontScaleLevel) {
        // The segment style keeps its sizes from attributes and ignores scale levels.
        if (this.tabLayoutType == 12) {
            return;
        }
        this.fontScaleLevel = fontScaleLevel;
        // Both sizes are derived from the stored bases, so repeated calls with the same level give
        // the same sizes. Note that textScaleDiff feeds the selected size.
        float selectedSize = this.textScaleDiff;
        ContextBridge contextBridge = this.resourceBridge;
        this.textScaleCurrent = CommonUtils.getScaledSize(contextBridge, fontScaleLevel, selectedSize);
        float normalSize = this.tabTextScaleFactor;
        this.textScaleTarget = CommonUtils.getScaledSize(contextBridge, this.fontScaleLevel, normalSize);
        this.textScaleCurrent = com.bumptech.glide.CommonUtilsAliases.s(contextBridge, this.textScaleCurrent);
        this.textScaleTarget = com.bumptech.glide.CommonUtilsAliases.s(contextBridge, this.textScaleTarget);
    }

    public void setIndicatorColor(int color) {
        // The colour is stored and pushed to the indicator. ambientColors is not touched here.
        this.indicatorColor = color;
        applyIndicatorColor(color);
    }

    public void setIndicatorHeight(int indicatorHeight) {
        // moveType 0 sizes the strip indicator. Otherwise each item view gets the height.
        if (this.moveType == 0) {
            setSelectedTabIndicatorHeight(indicatorHeight);
            return;
        }
        Iterator<app.tabindicator.TabItemView> it = this.indicatorViews.iterator();
        while (it.hasNext()) {
            it.next().setIndicatorHeight(indicatorHeight);
        }
    }

    public void setIndicatorOffsetY(int indicatorOffsetY) {
        // Only moveType 0 stores the offset, and it takes effect on the next layout.
        if (this.moveType == 0) {
            this.indicatorOffsetY2 = indicatorOffsetY;
            requestLayout();
        } else {
            Iterator<app.tabindicator.TabItemView> it = this.indicatorViews.iterator();
            while (it.hasNext()) {
                it.next().setIndicatorOffsetY(indicatorOffsetY);
            }
        }
    }

    @Override // android.view.View
    public void setLayoutDirection(int layoutDirection) {
        super.setLayoutDirection(layoutDirection);
        // Custom tab views get the same direction as the layout.
        for (int i = 0; i < getTabCount(); i++) {
            Tab tabAt = getTabAt(i);
            if (tabAt != null) {
                View customView = tabAt.customView;
                if (customView != null) {
                    customView.setLayoutDirection(layoutDirection);
                }
            }
        }
    }

    @Override // app.tabs.anim.TabLayoutInternal
    public void setLightEffectEnable(boolean enable) {
        // Works only under the new UI style. Otherwise the call has no effect.
        if (RomUtils.isNewUiStyle(this.resourceBridge)) {
            if (this.moveType == 0) {
                super.setLightEffectEnable(enable);
                return;
            }
            Iterator<app.tabindicator.TabItemView> it = this.indicatorViews.iterator();
            while (it.hasNext()) {
                it.next().setLightEffectEnable(enable);
            }
        }
    }

    public void setMoveType(int moveType) {
        if (this.moveType != moveType) {
            this.moveType = moveType;
            int tabCount = getTabCount();
            // moveType is already 1 here, so setIndicatorHeight(0) reaches the item views already
            // listed rather than the strip indicator. Each tab's text is then moved into a new
            // start-over item view.
            if (this.moveType == 1) {
                setIndicatorHeight(0);
                setTabPaddingBottom(0);
                for (int i = 0; i < tabCount; i++) {
                    Tab tabAt = getTabAt(i);
                    if (tabAt != null) {
                        VTabItemStartOverImpl impl = (VTabItemStartOverImpl) LayoutInflater.from(this.resourceBridge).inflate(2131558740, (ViewGroup) null);
                        impl.setLayoutDirection(getLayoutDirection());
                        impl.setText(tabAt.text);
                        impl.setAnimType(this.animationType);
                        impl.setTabLayoutArea(this.textAnimMode);
                        tabAt.customView = impl;
                        tabAt.updateView();
                        this.indicatorViews.add(impl);
                    }
                }
            } else {
                // Any value other than 1 restores plain tabs: text is copied back from each
                // start-over item, and the item is dropped from the tab and from indicatorViews.
                for (int i2 = 0; i2 < tabCount; i2++) {
                    Tab tabAt2 = getTabAt(i2);
                    if (tabAt2 != null && (tabAt2.customView instanceof VTabItemStartOverImpl)) {
                        VTabItemStartOverImpl impl = (VTabItemStartOverImpl) tabAt2.customView;
                        tabAt2.setText(impl.getTextView().getText());
                        tabAt2.customView = null;
                        tabAt2.updateView();
                        this.indicatorViews.remove(impl);
                    }
                }
            }
        }
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setScrollDurationChangeListener(ScrollDurationChangeListener listener) {
    }

    public void setSelectTab(int selectIndex) {
        int tabCount = getTabCount();
        // Indices outside 0..count-1 are ignored.
        if (selectIndex < 0 || selectIndex >= tabCount) {
            return;
        }
        Tab tabAt = getTabAt(selectIndex);
        if (tabAt != null) {
            selectTab(tabAt, true);
            this.selectedByUser = true;
            // Selecting the first tab also queues a global-layout listener for it.
            if (selectIndex == 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(new TabSelectOnLayoutListener(this, tabAt, selectIndex));
            }
        }
    }

    public void setTabFollowSystemColor(boolean tabFollowSystemColor) {
        if (this.tabFollowSystemColor != tabFollowSystemColor) {
            this.tabFollowSystemColor = tabFollowSystemColor;
            refreshBackground();
        }
    }

    /** Tab colours in one call: unselected and selected text, tab background and indicator. */
    public final void Y(int normalTextColor, int selectedTextColor, int tabBackgroundColor, int indicatorColor) {
        // The selected state comes first, because ColorStateList returns the first matching spec
        // and the empty set matches any state.
        setTabItemColors(new ColorStateList(new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET},
                new int[]{selectedTextColor, normalTextColor}));
        setTabBackgroundColor(tabBackgroundColor);
        setIndicatorColor(indicatorColor);
    }

    public void setTabItemColors(ColorStateList color) {
        // moveType 0 colours the strip's text; other types colour each item view.
        if (this.moveType == 0) {
            setTabTextColors(color);
        } else {
            Iterator<app.tabindicator.TabItemView> it = this.indicatorViews.iterator();
            while (it.hasNext()) {
                it.next().setColors(color);
            }
        }
        this.textColorDefault = color.getColorForState(HorizontalScrollView.ENABLED_SELECTED_STATE_SET, ResourceUtils.getColor(this.resourceBridge, 2131100554));
        this.textColorSelected = color.getColorForState(HorizontalScrollView.ENABLED_STATE_SET, ResourceUtils.getColor(this.resourceBridge, 2131100554));
    }

    @Override // app.tabs.anim.TabLayoutInternal
    public void setTabLayoutPaddingEnd(int end) {
        super.setTabLayoutPaddingEnd(end);
    }

    public void setTextWeightAndFontScaleLevel(TextView textView) {
        if (textView == null) {
            VLogUtils.e("vtablayout_6.0.1.3", "textView is null");
            return;
        }
        ContextBridge contextBridge = this.resourceBridge;
        // Weight steps are layered, so later ones win. Example: type 11 under the new UI style
        // ends at weight 500 or 60, whatever textWeight holds.
        if (ClientUtils.getMergedRomVersion(contextBridge) >= 14.0f && this.tabLayoutType == 10) {
            FontWeightUtils.setVariableFontWeight(textView, this.textWeight);
        } else {
            FontWeightUtils.setFontWeight(textView, this.textWeight);
        }
        // Right-to-left type-11 text is resized at rtlFontScaleLevel. Under the new UI style, the
        // last step resizes it again at fontScaleLevel.
        if (ClientUtils.getMergedRomVersion(contextBridge) >= 14.0f && this.tabLayoutType == 11 && (ViewDirection.isLayoutRtl(textView) || app.json.CommonUtils.isRtlLocale())) {
            CommonUtils.resetTextSizes(contextBridge, textView, this.rtlFontScaleLevel);
        }
        if (RomUtils.isNewUiStyle(contextBridge) && this.tabLayoutType == 11) {
            if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
                FontWeightUtils.setFontWeight(textView, 500);
            } else {
                FontWeightUtils.setFontWeight(textView, 60);
            }
        }
        if (this.tabLayoutType == 12) {
            if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
                FontWeightUtils.setFontWeight(textView, 500);
            } else {
                FontWeightUtils.setVariableFontWeight(textView, 60);
            }
        }
        if (RomUtils.isNewUiStyle(contextBridge)) {
            CommonUtils.resetTextSizes(contextBridge, textView, this.fontScaleLevel);
        }
    }

    public void setScrollDurationChangeListener(ScrollDurationListener listener) {
        // A null listener is ignored. Otherwise the listener is told once that the scroll duration
        // changed.
        if (listener != null) {
            getScrollDuration();
            listener.onScrollDurationChanged();
        }
    }
}
