/*
 * Provides a rounded LinearLayout panel for a bottom sheet. It resolves its corner radius from a
 * stored override or from the system ROM radius settings, and paints either a system or a default
 * background. It can apply a blur whose corners follow the same radius rules, and whenever its
 * size changes it sets an elevation or a reflected light-source shadow. The constructor builds a
 * grid rule with five breakpoint levels and hands it to a GridIndentDelegate; breakpoint changes
 * are pushed to the listener's bottom sheet behavior. Touches reach a MiroZoDelegate first, and
 * that helper is released on detach. Many setters only store values that later calls such as
 * updateRadius, setBlurEnable or onLayout read.
 */
package com.torviria.widget.sheet;

import app.grid.CompactGridDefaults;
import app.grid.GridContainer;
import app.grid.GridIndentDelegate;
import app.grid.LargeGridDefaults;
import app.grid.MediumGridDefaults;
import app.grid.ResponsiveState;

import app.grid2.GridRule;
import app.grid2.GridRuleDelegate;

import app.grid3.BreakPoint;
import app.grid3.BreakPointListener;
import app.grid3.GridOp;
import app.grid3.GridPair;

import app.sheet.BottomSheetDialog;

import app.skill.CyroTiaProvider;

import app.wrapper.ClientCertRequestAdapter;

import app.bridge.TypedDelegate;

import app.delegate.DelegateWrapper;

import app.shape.AttributesConfig;

import dalmevik.MiroZoDelegate;

import blur.BlurConfig;

import corner.CornerRadii;

import device2.TwsUtils;

import chip.RoundOutlineProvider;

import com.torviria.core.utils.BlurSupportUtils;
import com.torviria.core.utils.ComponentTagUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.SystemStyleUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.VThemeIconUtils;

import com.vivo.ai.skillkit.client.ClientUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.AttributesParams;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class VCustomRoundRectLayout extends LinearLayout implements VThemeIconUtils.ISystemColorRom14, GridRuleDelegate, BreakPointListener {
    /**
     * Chooses which of the two default resource colors setViewDefaultColor paints.
     */
    public boolean backgroundCardStyle;
    public boolean blurAutoClipToOutline;
    public int blurContentType;
    public boolean blurContentTypeSet;
    /**
     * The value -1 in blurRadius, blurType, cornerRadius and customColor means unset, and every
     * reader checks for -1 before using the value.
     */
    public int blurRadius;
    public boolean blurSupported;
    public int blurType;
    public Drawable backgroundDrawable;
    /**
     * When not -1, updateRadius and getSystemRadius use this value directly instead of resolving
     * the system radius.
     */
    public int cornerRadius;
    /**
     * When not -1 and followSystemColor is on, setBackgroundColor paints this value instead of its
     * argument. setMyDynamicColor sets it to 0 and setViewDefaultColor sets it back to -1.
     */
    public int customColor;
    public BlurConfig customBlurParams;
    public boolean followSystemColor;
    public boolean followSystemRadius;
    public GridRuleListener gridRuleListener;
    /**
     * Gates updateBlurClipState, onLayoutChanged and the blur refresh in onAttachedToWindow.
     */
    public boolean blurEnable;
    public boolean blurWindow;
    /**
     * Both shadow flags are read only by onLayout, and only after the size has changed.
     */
    public boolean shadowEffect;
    public boolean showBeforeShadow;
    public MiroZoDelegate miroZoHelper;
    /**
     * When true, dispatchTouchEvent stops forwarding events to miroZoHelper.
     */
    public boolean miroZoOfferEvents;
    public final GridIndentDelegate gridContainer;
    /**
     * Size from the last onLayout that saw a change; the shadow and elevation are set again only
     * when the width or height differs.
     */
    public int lastHeight;
    public int lastWidth;
    /**
     * Corner radius last resolved by updateRadius. It starts at 0, and getBlurParams and
     * updateBlurClipState build their corners from it.
     */
    public int radius;
    public final int[] location;
    public final Context context;
    public boolean blurNightMode;
    /**
     * Separates an explicit night-mode choice from the default. setBlurEnable passes the
     * night-mode value only when this is true.
     */
    public boolean blurNightModeSet;

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        this.showBeforeShadow = false;
        this.shadowEffect = true;
        this.followSystemRadius = true;
        this.followSystemColor = true;
        this.blurEnable = false;
        this.blurWindow = false;
        this.blurAutoClipToOutline = false;
        this.blurNightModeSet = false;
        this.blurNightMode = false;
        this.blurContentTypeSet = false;
        this.blurContentType = 0;
        this.blurType = -1;
        this.blurRadius = -1;
        this.cornerRadius = -1;
        this.blurSupported = false;
        this.customColor = -1;
        this.backgroundCardStyle = false;
        this.lastWidth = 0;
        this.lastHeight = 0;
        this.location = new int[2];
        // The context must be stored before updateRadius below, which reads this.context for the
        // ROM version and the system radius.
        this.context = context;
        android.support.v4.media.DeviceScreenShortcuts.x(context);
        // Cached once and passed to ThemeUtils.applyBlur in setBlurEnable.
        this.blurSupported = BlurSupportUtils.isBlurSupported(context);
        int height = com.bumptech.glide.CommonUtilsAliases.s(context, 150.0f);
        // Resolves the initial radius. Because radius is still 0 here, any nonzero resolved value
        // is applied to the corners right away; a resolved 0 applies nothing.
        updateRadius();
        AttributesParams cOUITouchHelperParams = new AttributesParams();
        cOUITouchHelperParams.a = false;
        cOUITouchHelperParams.d = 10000;
        AttributesConfig cOUITouchHelperConfig = new AttributesConfig(cOUITouchHelperParams);
        // The touch helper gets this view and a config built from the params. It receives events
        // in dispatchTouchEvent and is released in onDetachedFromWindow.
        MiroZoDelegate miroZoDelegate = new MiroZoDelegate(this, cOUITouchHelperConfig);
        this.miroZoHelper = miroZoDelegate;
        setMinimumHeight(height);
        // ViewGroups skip their own drawing by default, and this turns drawing back on.
        setWillNotDraw(false);
        ComponentTagUtils.tag(this, true, "7.0.0.10");
        ComponentTagUtils.tag(this, true, "GridView");
        // The field must be assigned before setGridRule below, which checks getGridContainer() for
        // null and would otherwise skip the registration.
        this.gridContainer = new GridIndentDelegate((View) this, context, attrs, 0);
        // The grid rule is built only when the feature version is supported; onLayout checks the
        // same condition before it refreshes the grid.
        if (TwsUtils.isFeatureVersionSupported()) {
            // Five breakpoints are built with levels 1, 2, 4, 8 and 16. Each shares width
            // breakpoints 2, 4, 8 and height breakpoints 480, 920, 2400, and its switch fills only
            // the case that matches its level.
            GridRule grid = new GridRule();
            BreakPoint breakPoint = new BreakPoint();
            breakPoint.level = 1;
            breakPoint.heightLevel = 2;
            breakPoint.breakPoints = new ArrayList<>();
            breakPoint.heightBreakPoints = new ArrayList<>();
            breakPoint.level = 1;
            breakPoint.breakPoints.add(2);
            breakPoint.breakPoints.add(4);
            breakPoint.breakPoints.add(8);
            breakPoint.heightBreakPoints.add(480);
            breakPoint.heightBreakPoints.add(920);
            breakPoint.heightBreakPoints.add(2400);
            // Level 1 takes the first case: value 200, 2 columns, and a column value, margin and
            // gutter of 8.
            switch (breakPoint.level) {
                case 1:
                    breakPoint.value = 200;
                    breakPoint.column = 2;
                    breakPoint.columnValue = 8;
                    breakPoint.margin = 8;
                    breakPoint.gutter = 8;
                    break;
                case 2:
                    breakPoint.value = CompactGridDefaults.breakpoint;
                    breakPoint.column = 4;
                    breakPoint.columnValue = CompactGridDefaults.cardMargin;
                    breakPoint.margin = CompactGridDefaults.margin;
                    breakPoint.gutter = 8;
                    break;
                case 4:
                    breakPoint.value = 920;
                    breakPoint.column = 8;
                    breakPoint.columnValue = MediumGridDefaults.cardMargin;
                    breakPoint.margin = MediumGridDefaults.margin;
                    breakPoint.gutter = 8;
                    break;
                case 8:
                    breakPoint.value = 2400;
                    breakPoint.column = 12;
                    breakPoint.columnValue = LargeGridDefaults.cardMargin;
                    breakPoint.margin = LargeGridDefaults.margin;
                    breakPoint.gutter = 8;
                    break;
                case 16:
                    breakPoint.value = 2400;
                    breakPoint.column = 12;
                    breakPoint.columnValue = LargeGridDefaults.cardMargin;
                    breakPoint.margin = LargeGridDefaults.margin;
                    breakPoint.gutter = 8;
                    break;
            }
            GridPair gridPair = new GridPair(0);
            CyroTiaProvider child = new CyroTiaProvider(7);
            BreakPoint breakPoint2 = new BreakPoint();
            breakPoint2.level = 1;
            breakPoint2.heightLevel = 2;
            breakPoint2.breakPoints = new ArrayList<>();
            breakPoint2.heightBreakPoints = new ArrayList<>();
            breakPoint2.level = 2;
            breakPoint2.breakPoints.add(2);
            breakPoint2.breakPoints.add(4);
            breakPoint2.breakPoints.add(8);
            breakPoint2.heightBreakPoints.add(480);
            breakPoint2.heightBreakPoints.add(920);
            breakPoint2.heightBreakPoints.add(2400);
            // Level 2 takes the compact case: 4 columns, plus the CompactGridDefaults breakpoint,
            // card margin and margin.
            switch (breakPoint2.level) {
                case 1:
                    breakPoint2.value = 200;
                    breakPoint2.column = 2;
                    breakPoint2.columnValue = 8;
                    breakPoint2.margin = 8;
                    breakPoint2.gutter = 8;
                    break;
                case 2:
                    breakPoint2.value = CompactGridDefaults.breakpoint;
                    breakPoint2.column = 4;
                    breakPoint2.columnValue = CompactGridDefaults.cardMargin;
                    breakPoint2.margin = CompactGridDefaults.margin;
                    breakPoint2.gutter = 8;
                    break;
                case 4:
                    breakPoint2.value = 920;
                    breakPoint2.column = 8;
                    breakPoint2.columnValue = MediumGridDefaults.cardMargin;
                    breakPoint2.margin = MediumGridDefaults.margin;
                    breakPoint2.gutter = 8;
                    break;
                case 8:
                    breakPoint2.value = 2400;
                    breakPoint2.column = 12;
                    breakPoint2.columnValue = LargeGridDefaults.cardMargin;
                    breakPoint2.margin = LargeGridDefaults.margin;
                    breakPoint2.gutter = 8;
                    break;
                case 16:
                    breakPoint2.value = 2400;
                    breakPoint2.column = 12;
                    breakPoint2.columnValue = LargeGridDefaults.cardMargin;
                    breakPoint2.margin = LargeGridDefaults.margin;
                    breakPoint2.gutter = 8;
                    break;
            }
            GridPair gridPair2 = new GridPair(0);
            CyroTiaProvider child2 = new CyroTiaProvider(7);
            BreakPoint breakPoint3 = new BreakPoint();
            breakPoint3.level = 1;
            breakPoint3.heightLevel = 2;
            breakPoint3.breakPoints = new ArrayList<>();
            breakPoint3.heightBreakPoints = new ArrayList<>();
            breakPoint3.level = 4;
            breakPoint3.breakPoints.add(2);
            breakPoint3.breakPoints.add(4);
            breakPoint3.breakPoints.add(8);
            breakPoint3.heightBreakPoints.add(480);
            breakPoint3.heightBreakPoints.add(920);
            breakPoint3.heightBreakPoints.add(2400);
            // Level 4 takes the medium case: value 920, 8 columns and the MediumGridDefaults
            // margins.
            switch (breakPoint3.level) {
                case 1:
                    breakPoint3.value = 200;
                    breakPoint3.column = 2;
                    breakPoint3.columnValue = 8;
                    breakPoint3.margin = 8;
                    breakPoint3.gutter = 8;
                    break;
                case 2:
                    breakPoint3.value = CompactGridDefaults.breakpoint;
                    breakPoint3.column = 4;
                    breakPoint3.columnValue = CompactGridDefaults.cardMargin;
                    breakPoint3.margin = CompactGridDefaults.margin;
                    breakPoint3.gutter = 8;
                    break;
                case 4:
                    breakPoint3.value = 920;
                    breakPoint3.column = 8;
                    breakPoint3.columnValue = MediumGridDefaults.cardMargin;
                    breakPoint3.margin = MediumGridDefaults.margin;
                    breakPoint3.gutter = 8;
                    break;
                case 8:
                    breakPoint3.value = 2400;
                    breakPoint3.column = 12;
                    breakPoint3.columnValue = LargeGridDefaults.cardMargin;
                    breakPoint3.margin = LargeGridDefaults.margin;
                    breakPoint3.gutter = 8;
                    break;
                case 16:
                    breakPoint3.value = 2400;
                    breakPoint3.column = 12;
                    breakPoint3.columnValue = LargeGridDefaults.cardMargin;
                    breakPoint3.margin = LargeGridDefaults.margin;
                    breakPoint3.gutter = 8;
                    break;
            }
            GridPair gridPair3 = new GridPair(0);
            CyroTiaProvider child3 = new CyroTiaProvider(7);
            BreakPoint breakPoint4 = new BreakPoint();
            breakPoint4.level = 1;
            breakPoint4.heightLevel = 2;
            breakPoint4.breakPoints = new ArrayList<>();
            breakPoint4.heightBreakPoints = new ArrayList<>();
            breakPoint4.level = 8;
            breakPoint4.breakPoints.add(2);
            breakPoint4.breakPoints.add(4);
            breakPoint4.breakPoints.add(8);
            breakPoint4.heightBreakPoints.add(480);
            breakPoint4.heightBreakPoints.add(920);
            breakPoint4.heightBreakPoints.add(2400);
            // Level 8 takes the large case: value 2400, 12 columns and the LargeGridDefaults
            // margins.
            switch (breakPoint4.level) {
                case 1:
                    breakPoint4.value = 200;
                    breakPoint4.column = 2;
                    breakPoint4.columnValue = 8;
                    breakPoint4.margin = 8;
                    breakPoint4.gutter = 8;
                    break;
                case 2:
                    breakPoint4.value = CompactGridDefaults.breakpoint;
                    breakPoint4.column = 4;
                    breakPoint4.columnValue = CompactGridDefaults.cardMargin;
                    breakPoint4.margin = CompactGridDefaults.margin;
                    breakPoint4.gutter = 8;
                    break;
                case 4:
                    breakPoint4.value = 920;
                    breakPoint4.column = 8;
                    breakPoint4.columnValue = MediumGridDefaults.cardMargin;
                    breakPoint4.margin = MediumGridDefaults.margin;
                    breakPoint4.gutter = 8;
                    break;
                case 8:
                    breakPoint4.value = 2400;
                    breakPoint4.column = 12;
                    breakPoint4.columnValue = LargeGridDefaults.cardMargin;
                    breakPoint4.margin = LargeGridDefaults.margin;
                    breakPoint4.gutter = 8;
                    break;
                case 16:
                    breakPoint4.value = 2400;
                    breakPoint4.column = 12;
                    breakPoint4.columnValue = LargeGridDefaults.cardMargin;
                    breakPoint4.margin = LargeGridDefaults.margin;
                    breakPoint4.gutter = 8;
                    break;
            }
            GridPair gridPair4 = new GridPair(0);
            CyroTiaProvider child4 = new CyroTiaProvider(7);
            BreakPoint breakPoint5 = new BreakPoint();
            breakPoint5.level = 1;
            breakPoint5.heightLevel = 2;
            breakPoint5.breakPoints = new ArrayList<>();
            breakPoint5.heightBreakPoints = new ArrayList<>();
            breakPoint5.level = 16;
            breakPoint5.breakPoints.add(2);
            breakPoint5.breakPoints.add(4);
            breakPoint5.breakPoints.add(8);
            breakPoint5.heightBreakPoints.add(480);
            breakPoint5.heightBreakPoints.add(920);
            breakPoint5.heightBreakPoints.add(2400);
            // Level 16 ends with the same values as level 8, so both levels map to the large grid.
            switch (breakPoint5.level) {
                case 1:
                    breakPoint5.value = 200;
                    breakPoint5.column = 2;
                    breakPoint5.columnValue = 8;
                    breakPoint5.margin = 8;
                    breakPoint5.gutter = 8;
                    break;
                case 2:
                    breakPoint5.value = CompactGridDefaults.breakpoint;
                    breakPoint5.column = 4;
                    breakPoint5.columnValue = CompactGridDefaults.cardMargin;
                    breakPoint5.margin = CompactGridDefaults.margin;
                    breakPoint5.gutter = 8;
                    break;
                case 4:
                    breakPoint5.value = 920;
                    breakPoint5.column = 8;
                    breakPoint5.columnValue = MediumGridDefaults.cardMargin;
                    breakPoint5.margin = MediumGridDefaults.margin;
                    breakPoint5.gutter = 8;
                    break;
                case 8:
                    breakPoint5.value = 2400;
                    breakPoint5.column = 12;
                    breakPoint5.columnValue = LargeGridDefaults.cardMargin;
                    breakPoint5.margin = LargeGridDefaults.margin;
                    breakPoint5.gutter = 8;
                    break;
                case 16:
                    breakPoint5.value = 2400;
                    breakPoint5.column = 12;
                    breakPoint5.columnValue = LargeGridDefaults.cardMargin;
                    breakPoint5.margin = LargeGridDefaults.margin;
                    breakPoint5.gutter = 8;
                    break;
            }
            GridPair gridPair5 = new GridPair(0);
            CyroTiaProvider child5 = new CyroTiaProvider(7);
            // Each GridOp pairs one breakpoint with a fresh GridPair(0) and CyroTiaProvider(7).
            // They are appended to the rule in ascending level order.
            GridOp gridOp = new GridOp();
            gridOp.breakPoint = breakPoint;
            gridOp.gridPair = gridPair;
            gridOp.gridChild = child;
            ArrayList gridOps = grid.gridOps;
            gridOps.add(gridOp);
            GridOp gridOp2 = new GridOp();
            gridOp2.breakPoint = breakPoint2;
            gridOp2.gridPair = gridPair2;
            gridOp2.gridChild = child2;
            gridOps.add(gridOp2);
            GridOp gridOp3 = new GridOp();
            gridOp3.breakPoint = breakPoint3;
            gridOp3.gridPair = gridPair3;
            gridOp3.gridChild = child3;
            gridOps.add(gridOp3);
            GridOp gridOp4 = new GridOp();
            gridOp4.breakPoint = breakPoint4;
            gridOp4.gridPair = gridPair4;
            gridOp4.gridChild = child4;
            gridOps.add(gridOp4);
            GridOp gridOp5 = new GridOp();
            gridOp5.breakPoint = breakPoint5;
            gridOp5.gridPair = gridPair5;
            gridOp5.gridChild = child5;
            gridOps.add(gridOp5);
            // Registers this view as the breakpoint listener and passes the rule to gridContainer.
            setGridRule(grid);
        }
        setOutlineProvider(new RoundOutlineProvider(1, this));
    }

    /**
     * Builds the blur config that setBlurEnable uses. Params from setUseCustomBlurParams are
     * returned untouched. Otherwise the corners follow the same precedence as updateRadius, with
     * each later rule replacing the earlier one. Example: radius 24, auto clip off, blurWindow
     * true and blurRadius -1 give top corners of 24 and bottom corners of 0. With blurWindow false
     * and blurRadius 16, all four corners become 16.
     */
    private BlurConfig getBlurParams() {
        BlurConfig blurConfigBuild;
        CornerRadii cornerRadii;
        BlurConfig blurConfig = this.customBlurParams;
        if (blurConfig != null) {
            blurConfigBuild = blurConfig;
        } else {
            BlurConfig newConfig = new BlurConfig();
            // Auto clip rounds all four corners with the radius and clips the blur to the outline.
            if (this.blurAutoClipToOutline) {
                newConfig.roundCorners = true;
                newConfig.clipToOutline = true;
                float f = this.radius;
                cornerRadii = new CornerRadii(f);
            } else {
                // Without auto clip only the top two corners take the radius, and the bottom ones
                // stay square.
                newConfig.roundCorners = true;
                newConfig.clipToOutline = false;
                cornerRadii = new CornerRadii(1);
                float f = this.radius;
                cornerRadii.topLeft = f;
                cornerRadii.topRight = f;
                cornerRadii.bottomLeft = 0.0f;
                cornerRadii.bottomRight = 0.0f;
            }
            // Outside window blur the corners are flattened to 0, replacing either branch above.
            if (!this.blurWindow) {
                cornerRadii = new CornerRadii(0.0f);
            }
            int blurRadiusValue = this.blurRadius;
            // An explicit blurRadius overrides everything above, including the flattening for a
            // non-window blur.
            if (blurRadiusValue != -1) {
                cornerRadii = new CornerRadii((float) blurRadiusValue);
            }
            newConfig.cornerRadii = cornerRadii;
            int blurTypeValue = this.blurType;
            // The blur type and content type are copied only when they have been set; otherwise
            // the config keeps its own defaults.
            if (blurTypeValue != -1) {
                newConfig.blurType = blurTypeValue;
                if (LogUtils2.debugEnabled) {
                    LogUtils2.debug("VBlurUtils", "setBlurType");
                }
            }
            if (this.blurContentTypeSet) {
                newConfig.setContentType(this.blurContentType);
            }
            newConfig.mode = 0;
            blurConfigBuild = newConfig;
        }
        return blurConfigBuild;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (this.miroZoHelper != null && !this.miroZoOfferEvents) {
            this.miroZoHelper.dispatchTouchEvent(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override // app.grid2.GridRuleDelegate
    public final void setGridRule(GridRule gridRule) {
        // getGridContainer returns the final field, which is non-null once the constructor has
        // assigned it.
        if (getGridContainer() != null) {
            gridRule.addBreakPointChangeListener(getBreakPointChangeListener());
            this.gridContainer.setGridRule(gridRule);
        }
    }

    @Override // app.grid2.GridRuleDelegate
    public final boolean onConfigurationChanged2(int level, Configuration configuration, ResponsiveState responsiveState) {
        if (getGridContainer() == null) {
            return false;
        }
        return getGridContainer().onConfigurationChanged2(-2, null, null);
    }

    @Override // app.grid2.GridRuleDelegate
    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    @Override // app.grid2.GridRuleDelegate
    public GridContainer getGridContainer() {
        return this.gridContainer;
    }

    /**
     * When cornerRadius is set, it is returned as is, leaving radius and the corners untouched.
     * Otherwise this returns the radius last resolved by updateRadius.
     */
    public int getSystemRadius() {
        int corner = this.cornerRadius;
        if (corner != -1) {
            return corner;
        }
        return this.radius;
    }

    @Override // app.grid3.BreakPointListener
    public final void onBreakPointChange(GridOp gridOp) {
        LogUtils2.log("VCustomRoundRectLayout", "onBreakPointChange v GridOp" + gridOp.breakPoint.level);
        GridRuleListener listener = this.gridRuleListener;
        if (listener != null) {
            VBottomSheetBehavior behavior = ((BottomSheetDialog) ((ClientCertRequestAdapter) listener).target).getBehavior();
            behavior.gridOp = gridOp;
            LogUtils2.log("BottomSheetBehavior", "GridOp" + gridOp.breakPoint.level);
            if (gridOp.breakPoint.level >= 4) {
                behavior.largeBreakPoint = true;
            } else {
                behavior.largeBreakPoint = false;
            }
        }
    }

    /**
     * Follows the system color through SystemStyleUtils. Otherwise it reapplies the last drawable
     * recorded by setBackground or setBackgroundColor, which may be null.
     */
    public final void updateBackground() {
        if (this.followSystemColor) {
            SystemStyleUtils.applySystemColor(getContext(), this.followSystemColor, this, 0);
        } else {
            setBackground(this.backgroundDrawable);
        }
    }

    /**
     * Resolves the radius. A set cornerRadius wins. On ROM 15 or later the system call resolves
     * it. Below that, a default dimension is used, which is replaced by one picked from the system
     * radius level on ROM 14 when followSystemRadius is on.
     */
    public final void updateRadius() {
        int dimensionPixelOffset = this.cornerRadius;
        if (dimensionPixelOffset == -1) {
            if (ClientUtils.getMergedRomVersion(this.context) >= 15.0f) {
                dimensionPixelOffset = SystemStyleUtils.resolveSystemRadius(this.context, this.followSystemRadius, 103, 2);
            } else {
                dimensionPixelOffset = getResources().getDimensionPixelOffset(2131166292);
                if (this.followSystemRadius && ClientUtils.getMergedRomVersion(getContext()) >= 14.0f) {
                    SystemStyleUtils.refreshRadiusLevel();
                    // Levels 2 and 3 pick the same dimension, and level 1 or any unlisted level
                    // keeps the default dimension.
                    switch (SystemStyleUtils.radiusLevel) {
                        case 0:
                            dimensionPixelOffset = getResources().getDimensionPixelOffset(2131166290);
                            break;
                        case 2:
                            dimensionPixelOffset = getResources().getDimensionPixelOffset(2131166294);
                            break;
                        case 3:
                            dimensionPixelOffset = getResources().getDimensionPixelOffset(2131166294);
                            break;
                        default:
                            dimensionPixelOffset = getResources().getDimensionPixelOffset(2131166292);
                            break;
                    }
                }
            }
        }
        // Corners are reapplied only when the resolved value differs from radius, so a repeat call
        // with unchanged settings does nothing. The overrides run in the same order as in
        // getBlurParams: the shape chosen by auto clip, then 0 outside window blur, then an
        // explicit blurRadius.
        if (this.radius != dimensionPixelOffset) {
            this.radius = dimensionPixelOffset;
            if (this.blurAutoClipToOutline) {
                ThemeUtils.setCornerRadius(this, dimensionPixelOffset);
            } else {
                float f = dimensionPixelOffset;
                ThemeUtils.setCornerRadii(this, f, f, 0.0f, 0.0f);
            }
            if (!this.blurWindow) {
                ThemeUtils.setCornerRadius(this, 0.0f);
            }
            if (this.blurRadius != -1) {
                ThemeUtils.setCornerRadius(this, this.blurRadius);
            }
        }
    }

    /**
     * Does nothing unless blur is on. If the flag is unchanged and false, it returns at once, but
     * an unchanged true still reapplies the full outline clip. A changed value is stored, and then
     * the clip and the corners are reapplied with the same overrides as updateRadius.
     */
    public final void updateBlurClipState(boolean clipToOutline) {
        if (this.blurEnable) {
            if (this.blurAutoClipToOutline == clipToOutline) {
                if (!clipToOutline) {
                    return;
                }
            } else {
                this.blurAutoClipToOutline = clipToOutline;
            }
            if (this.blurAutoClipToOutline) {
                ThemeUtils.setClipToOutline(this, true);
                ThemeUtils.setCornerRadius(this, this.radius);
            } else {
                ThemeUtils.setClipToOutline(this, false);
                float f = this.radius;
                ThemeUtils.setCornerRadii(this, f, f, 0.0f, 0.0f);
            }
            if (!this.blurWindow) {
                ThemeUtils.setCornerRadius(this, 0.0f);
            }
            if (this.blurRadius != -1) {
                ThemeUtils.setCornerRadius(this, this.blurRadius);
            }
        }
    }

    /** Run on each global layout pass of the window: the blur follows the layout's new bounds. */
    public static void onLayoutChanged(VCustomRoundRectLayout layout) {
        if (layout.blurEnable) {
            ThemeUtils.updateBlur(30, layout);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The blur is refreshed once the view is attached, just as onLayoutChanged does on each
        // global layout.
        if (this.blurEnable) {
            ThemeUtils.updateBlur(30, this);
        }
    }

    @Override // android.view.View, android.content.ComponentCallbacks
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The grid container, the shortcut helper and the touch helper are updated first.
        // updateRadius runs last and reapplies the corners only if the resolved radius changed.
        this.gridContainer.applyInsetsListener(configuration);
        android.support.v4.media.DeviceScreenShortcuts.x(getContext());
        MiroZoDelegate miroZoDelegate = this.miroZoHelper;
        if (miroZoDelegate != null) {
            miroZoDelegate.onConfigurationChanged(configuration);
        }
        updateRadius();
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onDetachedFromWindow() {
        // The helper is released and dropped. With miroZoHelper null, touch forwarding,
        // setTounchLightEnable and configuration updates skip it, and onTouchEvent returns true.
        // Nothing here creates it again, so a reattached view has no helper.
        super.onDetachedFromWindow();
        MiroZoDelegate miroZoDelegate = this.miroZoHelper;
        if (miroZoDelegate != null) {
            miroZoDelegate.release();
            this.miroZoHelper = null;
        }
    }

    @Override // android.widget.LinearLayout, android.view.ViewGroup, android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (TwsUtils.isFeatureVersionSupported()) {
            onConfigurationChanged2(-2, null, null);
        }
        int height = bottom - top;
        // Example: a first layout of 1080 by 600 differs from the stored 0 by 0, so both sizes are
        // saved and the shadow is applied. An identical next layout skips this block.
        if (this.lastHeight != height || this.lastWidth != right - left) {
            this.lastHeight = height;
            this.lastWidth = right - left;
            if (this.shadowEffect) {
                Float zero = 0.0f;
                if (this.showBeforeShadow) {
                    setElevation(com.bumptech.glide.CommonUtilsAliases.s(this.context, 12.0f));
                    return;
                }
                try {
                    if (com.bumptech.glide.FontCallbackAndHelpers.w() >= 14.0f) {
                        // Light source setters are hidden View APIs, reached through reflection
                        Class[] geometryTypes = {Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE};
                        Class[] alphaTypes = {Float.TYPE, Float.TYPE};
                        // getMethod throws NoSuchMethodException when the methods cannot be found,
                        // and the catch below then falls back to the plain elevation.
                        Method geometryMethod = View.class.getMethod("setLightSourceGeometry", geometryTypes);
                        Method alphaMethod = View.class.getMethod("setLightSourceAlpha", alphaTypes);
                        setElevation(138.0f);
                        // Any exception thrown by setAccessible or invoke also lands in the catch,
                        // after the elevation of 138 has already been set.
                        geometryMethod.setAccessible(true);
                        geometryMethod.invoke(this, zero, 1200.0f, 10000.0f, 5650.0f);
                        alphaMethod.setAccessible(true);
                        alphaMethod.invoke(this, zero, 0.28f);
                        invalidate();
                        return;
                    }
                    setElevation(com.bumptech.glide.CommonUtilsAliases.s(this.context, 12.0f));
                    return;
                } catch (Exception e) {
                    setElevation(com.bumptech.glide.CommonUtilsAliases.s(this.context, 12.0f));
                    return;
                }
            }
            // Reached only when shadowEffect is off, because every shadow branch above returns.
            setElevation(0.0f);
        }
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return this.miroZoHelper != null && this.miroZoHelper.autoColor ? super.onTouchEvent(motionEvent) : true;
    }

    @Override // android.view.View
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        this.backgroundDrawable = drawable;
    }

    public void setBackgroundCardStyle(boolean cardStyle) {
        this.backgroundCardStyle = cardStyle;
    }

    @Override // android.view.View
    public void setBackgroundColor(int color) {
        if (this.customColor != -1 && this.followSystemColor) {
            super.setBackgroundColor(this.customColor);
            this.backgroundDrawable = new ColorDrawable(this.customColor);
        } else {
            super.setBackgroundColor(color);
            this.backgroundDrawable = new ColorDrawable(color);
        }
    }

    /**
     * Only stored. updateBlurClipState compares against it, and updateRadius and getBlurParams
     * read it.
     */
    public void setBlurAutoClipToOutline(boolean clipToOutline) {
        this.blurAutoClipToOutline = clipToOutline;
    }

    public void setBlurContentType(int contentType) {
        this.blurContentTypeSet = true;
        this.blurContentType = contentType;
    }

    /**
     * Builds the blur params and hands everything to ThemeUtils.applyBlur. Outside window blur the
     * background is cleared first, subject to the custom color rule in setBackgroundColor. The
     * night-mode value is passed as 1 or 0 only after setBlurNightMode; otherwise 0 is passed. Set
     * the radius, type, content type and clip settings before this call, because getBlurParams
     * reads them here.
     */
    public void setBlurEnable(boolean enable) {
        this.blurEnable = enable;
        if (!this.blurWindow) {
            setBackgroundColor(0);
        }
        BlurConfig blurConfigBuild = getBlurParams();
        if (this.blurNightModeSet) {
            ThemeUtils.applyBlur(this, 4, blurConfigBuild, this.blurWindow, this.blurEnable, this.blurSupported, false, this.blurNightMode ? 1 : 0, 1, 12, new TypedDelegate(5, this));
            return;
        }
        ThemeUtils.applyBlur(this, 4, blurConfigBuild, this.blurWindow, this.blurEnable, this.blurSupported, false, 0, 1, 12, new DelegateWrapper(6, this));
    }

    public void setBlurNightMode(boolean nightMode) {
        this.blurNightModeSet = true;
        this.blurNightMode = nightMode;
    }

    /**
     * Stored only. It is used by getBlurParams, and by updateRadius and updateBlurClipState the
     * next time they apply corners.
     */
    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public void setBlurWindow(boolean blurWindow) {
        this.blurWindow = blurWindow;
    }

    /**
     * Stored without calling updateRadius, so the corners change on the next configuration change
     * or setFollowSystemRadius call, while getSystemRadius returns the new value at once.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setFollowSystemColor(boolean follow) {
        this.followSystemColor = follow;
    }

    /**
     * Recomputes the radius at once; the corners change only if the resolved value differs.
     */
    public void setFollowSystemRadius(boolean follow) {
        this.followSystemRadius = follow;
        updateRadius();
    }

    public void setGridRuleListener(GridRuleListener listener) {
        this.gridRuleListener = listener;
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setMyDynamicColor() {
        if (this.followSystemColor) {
            getContext();
            boolean systemColorEnabled = SystemStyleUtils.systemColorEnabled;
            boolean systemColorEnabledAgain = SystemStyleUtils.systemColorEnabled;
            this.customColor = 0;
            setBackgroundColor(0);
        }
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setMyDynamicColorNightMode() {
        // The night-mode, day-mode and pre-14 color callbacks all fall back to the default color.
        setViewDefaultColor();
    }

    public void setShadowEffect(boolean shadowEffect) {
        this.shadowEffect = shadowEffect;
    }

    public void setShowBeforeShadow(boolean showBeforeShadow) {
        this.showBeforeShadow = showBeforeShadow;
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setSystemColorByDayModeRom14(int[] colors) {
        setViewDefaultColor();
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setSystemColorNightModeRom14(int[] colors) {
        setViewDefaultColor();
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setSystemColorRom13AndLess(float value) {
        setViewDefaultColor();
    }

    public void setMiroZoRequestOfferEvents(boolean offerEvents) {
        this.miroZoOfferEvents = offerEvents;
    }

    public void setTounchLightEnable(boolean enable) {
        // Has no effect after detach, once the helper has been released.
        if (this.miroZoHelper != null) {
            this.miroZoHelper.setTouchEnabled(enable);
        }
    }

    /**
     * A non-null config replaces the built one in getBlurParams entirely, so the radius, type and
     * content type settings no longer affect the blur; passing null returns to the built params.
     */
    public void setUseCustomBlurParams(BlurConfig blurConfig) {
        this.customBlurParams = blurConfig;
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setViewDefaultColor() {
        // customColor is cleared first so that setBackgroundColor uses the card or plain default
        // color passed to it.
        this.customColor = -1;
        if (this.backgroundCardStyle) {
            setBackgroundColor(getContext().getResources().getColor(2131100333));
        } else {
            setBackgroundColor(getContext().getResources().getColor(2131100334));
        }
    }
}
