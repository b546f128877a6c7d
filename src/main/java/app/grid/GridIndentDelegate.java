/*
 * Computes a horizontal indent for one grid view and applies it as left and right padding or as
 * left and right margins. Input comes from a ResponsiveState (grid system, device and window
 * values), window-width breakpoints, split-screen flags, display cutout, card style and a fold-pad
 * font-scale check. The responsive callbacks and most setters store a value and call
 * refreshIfNeeded. That method either applies getGridIndent through refreshViewIndent or restores
 * the padding and margins captured by saveDefaultIndent through refreshGrid. Static fields cache
 * the manifest flag and the reflected system property, shared by all instances.
 */
package app.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.DeviceHelper;
import appcontext.AppContextHolder;
import device2.TwsUtils;
import app.grid3.BreakPoint;
import app.grid3.GridOp;
import app.grid3.GridPair;
import app.grid2.GridRule;
import app.grid2.GridRuleController;
import app.gridchild.GridChild;
import app.util2.CommonUtils;
import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetViewUtils;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.tws.quickstart.QuickStartHelper;
import grid.GridIndentListener;
import toolbar.MessageBuilder;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Driven from two sides that share the same fields: a responsive manager calls onBindResponsive
 * and onResponsiveLayout, and the host view calls the setters. Both paths end in refreshIfNeeded,
 * so whatever fields they set are read again by getGridIndent on the next refresh.
 */
public final class GridIndentDelegate implements ResponsiveCallback, GridContainer {
    public Context context;
    /**
     * Pixel indent used whenever isSplitScreen is false or no grid system is available; offset is
     * subtracted from it only when it is at least as large as offset.
     */
    public int customDefaultIndent;
    public GridRule defaultGridRule;
    /**
     * These four values are filled by saveDefaultIndent and written back by refreshGrid; until
     * saveDefaultIndent runs they are 0, so refreshGrid would clear the view's horizontal padding
     * or margins.
     */
    public int defaultMarginLeft;
    public int defaultMarginRight;
    public int defaultPaddingLeft;
    public int defaultPaddingRight;
    public GridRuleController gridRuleManager;
    public View gridView;
    public boolean gridIndent;
    /**
     * 0 applies the indent as left and right padding and 1 applies it as left and right margins;
     * any other value makes refreshViewIndent and refreshGrid write nothing.
     */
    public int indentType;
    /**
     * 0 enables the column-based indents in updateGrid and getGridIndent; any other value keeps
     * the plain default or full-column indent.
     */
    public int indentStyle;
    public boolean isFoldPadLayout;
    public boolean cardStyle;
    /**
     * When false, refreshIfNeeded returns at once; getAdjustedIndent clears it whenever its width
     * rule runs.
     */
    public boolean refreshEnabled;
    public boolean useDisplayCutout;
    /**
     * Lower bound in getCalculateBarHeight.
     */
    public int baseBarHeight;
    public int barHeightOffset;
    public int insetTop;
    /**
     * Read by getAdjustedIndent, which classifies breakpoints from this field rather than from the
     * layout's own windowWidth.
     */
    public int windowWidth;
    public boolean displayCutout;
    public Rect safeRect;
    public Rect gridRect;
    public Rect paddingRect;
    public boolean splitScreen;
    public boolean fullColumn;
    /**
     * Last result of isSplitScreen seen by refreshIfNeeded, so a change in that result can be
     * detected and handled once.
     */
    public boolean systemIndentSupported;
    /**
     * Set in init to the value of CommonUtilsAliases.s for 8 and used only when isFullColumnIndent
     * is true.
     */
    public int fullColumnIndent;
    public View.OnAttachStateChangeListener attachListener;
    public int offset;
    public int foldPageMargin;
    /**
     * Passed to GridSystemFactory.computeMargins; it starts at 1, setSplitScreen sets it to 4 and
     * setLeftSplitScreen to 2.
     */
    public int layoutMode;
    public boolean leftSplitScreen;
    public boolean useLargeWidthRule;
    public boolean useWidthRule;
    /**
     * Upper bound in dp of the second breakpoint: 637 when useLargeWidthRule is set in init,
     * otherwise 480.
     */
    public int widthThreshold;
    public ResponsiveState responsiveState;
    /**
     * When non-null, replaces the state handed to onBindResponsive and onResponsiveLayout.
     */
    public ResponsiveState customResponsiveState;
    public ResponsiveManager baseStateManager;
    /**
     * True only for the View constructor; it makes onBindResponsive skip its refresh and
     * applyInsetsListener skip the insets listener.
     */
    public boolean fromViewConstructor;
    /**
     * Stays -1 until setSplitScreen runs. While it is -1, onResponsiveLayout re-reads splitScreen
     * from EarbudHelpers.P on each layout pass.
     */
    public long splitScreenId;
    public GridIndentDelegate selfRef;
    /**
     * -1 means the manifest flag has not been resolved; once it changes,
     * isManifestUseIndentDefault returns the cached manifestUseIndentDefault without reading the
     * manifest.
     */
    public static int manifestIndentCheckState = -1;
    public static boolean manifestUseIndentDefault;
    /**
     * Shared across instances. null means the property has not been read yet; "unknown" is stored
     * before the read, so a failed read is not retried.
     */
    public static String indentVersion;
    public static Class systemPropertiesClass;
    public static Method systemPropertiesGetMethod;

    /**
     * Builds the delegate from field defaults without reading styled attributes and without
     * calling init. It marks fromViewConstructor and registers an AttachStateListener in mode 1,
     * whereas init registers mode 0.
     */
    public GridIndentDelegate(View view, Context context, AttributeSet attributeSet, int i) {
        this.baseStateManager = new ResponsiveManager();
        this.gridIndent = !DeviceHelper.isDeviceType("tablet");
        this.splitScreenId = -1;
        this.indentType = 0;
        this.indentStyle = 0;
        this.useDisplayCutout = true;
        this.refreshEnabled = true;
        this.layoutMode = 1;
        this.useLargeWidthRule = false;
        this.safeRect = new Rect();
        this.gridRect = new Rect();
        this.paddingRect = new Rect();
        fromViewConstructor = true;
        this.gridIndent = false;
        selfRef = this;
        this.gridRuleManager = new GridRuleController(this, view, context);
        this.gridView = view;
        this.context = context;
        view.addOnAttachStateChangeListener(this.attachListener = new AttachStateListener(this, 1));
        boolean isUseCornerRadius = true;
        com.torviria.core.utils.ComponentVersionUtils.e(this.gridView, isUseCornerRadius, "GridView");
    }

    /**
     * The configuration is always forwarded to baseStateManager first. Only delegates not built by
     * the View constructor then touch the insets listener: a form-factor value of 4 installs a
     * WindowInsetsDispatcher, 8 removes any listener, and every other value leaves the current
     * listener in place.
     */
    public void applyInsetsListener(Configuration configuration) {
        this.baseStateManager.handleConfigurationChange(configuration);
        if (!fromViewConstructor) {
            int formFactorType = android.support.v4.media.DeviceScreenShortcuts.r(this.context);
            if (formFactorType == 4) {
                this.gridView.setOnApplyWindowInsetsListener(new WindowInsetsDispatcher(0, this));
            } else if (formFactorType == 8) {
                this.gridView.setOnApplyWindowInsetsListener(null);
            }
        }
    }

    /**
     * The first matching case decides the result. Left split gives the full-column indent or the
     * value of s for 20 (card) or 24. Split screen below version 16 gives s for 20 (card) or 30.
     * Otherwise a base margin is computed. With indentStyle 0, layout 4 adds one column and one
     * gutter to it, and layout 8 adds two of each. Other layouts use the full-column or default
     * indent. In other styles, and when z is true in split screen without the large-width rule,
     * the base margin is returned as is.
     */
    public int updateGrid(GridLayout gridLayout, boolean z) {
        boolean leftSplit = this.leftSplitScreen;
        // Starts at the card value 20, which both split branches keep when cardStyle is true.
        float f = 20.0f;
        if (leftSplit) {
            if (isFullColumnIndent()) {
                return this.fullColumnIndent;
            }
            Context context = this.context;
            if (!this.cardStyle) {
                f = 24.0f;
            }
            return CommonUtilsAliases.s(context, f);
        } else if (this.splitScreen && !ClientUtils.isVersionAtLeast16(this.context)) {
            Context splitContext = this.context;
            if (!this.cardStyle) {
                f = 30.0f;
            }
            return CommonUtilsAliases.s(splitContext, f);
        } else {
            // From version 16 on, the base margin comes from the responsive margin table; below
            // it, a fixed 30 goes through CommonUtilsAliases.s.
            int dpToPx = ClientUtils.isVersionAtLeast16(this.gridView.getContext()) ? getDefaultIndent() : CommonUtilsAliases.s(this.context, 30.0f);
            // The base margin is stored, converted by CommonUtilsAliases.U, in the layout's card
            // or plain margin field (chosen by gridLayout.card) before updateWindowWidth runs on
            // that layout.
            int margins = CommonUtilsAliases.U(this.context, dpToPx);
            if (gridLayout.card) {
                gridLayout.cardMargins = margins;
            } else {
                gridLayout.margins = margins;
            }
            if (this.indentStyle == 0) {
                // With z true in split screen and without the large-width rule, this block is
                // skipped and the base margin is returned, so columns are never added in that
                // case.
                if (this.useLargeWidthRule || !z || !this.splitScreen) {
                    int updateWindowWidth = gridLayout.updateWindowWidth(gridLayout.windowWidth);
                    int spacePx = CommonUtilsAliases.s(this.context, gridLayout.space);
                    // getAdjustedIndent may reclassify gridLayout.layout, so the layout is read
                    // only after this call.
                    updateWindowWidth = getAdjustedIndent(gridLayout, updateWindowWidth);
                    int layout = gridLayout.layout;
                    if (layout == 4) {
                        return dpToPx + updateWindowWidth + spacePx;
                    } else if (layout == 8) {
                        // For example, a base margin of 72, a column of 100 and a gutter of 24
                        // give 100*2 + 72 + 24*2 = 320.
                        return updateWindowWidth * 2 + dpToPx + spacePx * 2;
                    } else if (isFullColumnIndent()) {
                        return this.fullColumnIndent;
                    } else {
                        return getDefaultIndent();
                    }
                }
            } else if (isFullColumnIndent()) {
                return this.fullColumnIndent;
            }
            return dpToPx;
        }
    }

    /**
     * computeMargins returns a pair of values: index 1 is used for card style and index 0
     * otherwise. The chosen value is passed through CommonUtilsAliases.s before it is returned.
     */
    public int getDefaultIndent() {
        int[] calculateLayout = GridSystemFactory.computeMargins(this.responsiveState, this.context, this.layoutMode);
        if (this.cardStyle) {
            return CommonUtilsAliases.s(this.context, calculateLayout[1]);
        }
        return CommonUtilsAliases.s(this.context, calculateLayout[0]);
    }

    /**
     * Returns i untouched for a null layout or when useWidthRule is false. Otherwise it sets
     * layout and columns from this.windowWidth: up to 200dp gives 1 and 2, up to widthThreshold
     * gives 2 and 4, up to 920dp gives 4 and 8, and wider gives 8 and 12. It then returns a fresh
     * updateWindowWidth result in place of i. At density 2, a width of 1500px passes 400 and 960
     * but not 1840, so it becomes layout 4 with 8 columns.
     */
    public int getAdjustedIndent(GridLayout gridLayout, int i) {
        if (gridLayout == null) {
            return i;
        }
        if (!this.useWidthRule) {
            return i;
        }
        if (this.windowWidth <= GridSystemFactory.dp2px(this.context, 200.0f)) {
            gridLayout.layout = 1;
            gridLayout.columns = 2;
        } else if (this.windowWidth <= GridSystemFactory.dp2px(this.context, this.widthThreshold)) {
            gridLayout.layout = 2;
            gridLayout.columns = 4;
        } else if (this.windowWidth <= GridSystemFactory.dp2px(this.context, 920.0f)) {
            gridLayout.layout = 4;
            gridLayout.columns = 8;
        } else {
            gridLayout.layout = 8;
            gridLayout.columns = 12;
        }
        // This also makes every later refreshIfNeeded return early until refreshEnabled is set
        // again.
        this.refreshEnabled = false;
        return gridLayout.updateWindowWidth(this.windowWidth);
    }

    /**
     * Does nothing when refreshes are disabled or below version 15. With the manifest default,
     * gridIndent on and no indent support, the indent is applied directly. Otherwise it acts only
     * if gridIndent is on while support is present, or if support changed since the last call. For
     * example, with gridIndent off and support turning from true to false, systemIndentSupported
     * becomes false and refreshGrid restores the saved values.
     */
    public void refreshIfNeeded() {
        if (!refreshEnabled) {
            return;
        }
        if (!ClientUtils.isVersionAtLeast15(this.gridView.getContext())) {
            if (WidgetLogUtils.a) {
                WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", this.gridView + " is not Over OS5.0, don't response refresh");
            }
            return;
        }
        if (isManifestUseIndentDefault(this.context) && gridIndent && !isSplitScreen()) {
            if (WidgetLogUtils.a) {
                WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", this.gridView + " isGridIndent: " + gridIndent + ",isSystemIndentSupport:" + isSplitScreen() + " don't respone refresh");
            }
            refreshViewIndent(this.gridView);
            return;
        }
        if ((gridIndent && isSplitScreen()) || systemIndentSupported != isSplitScreen()) {
            // Recorded before branching so the same change is not handled twice.
            systemIndentSupported = isSplitScreen();
            // When the DeviceHelper brand check passes and gridIndent is off, saved defaults are
            // restored even though support is present.
            if (DeviceHelper.isVivoBrand() && !gridIndent) {
                if (WidgetLogUtils.a) {
                    WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", this.gridView + " close gridIndent, isSupport=" + isSplitScreen());
                }
                refreshGrid();
                return;
            }
            if (!isSplitScreen()) {
                if (WidgetLogUtils.a) {
                    WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", this.gridView + " isSystemIndentSupport change reset");
                }
                refreshGrid();
                return;
            }
            refreshViewIndent(this.gridView);
        }
    }

    /**
     * Applies getGridIndent to both sides and keeps the current top and bottom padding. For
     * margins, a null layout params or one that is not a MarginLayoutParams throws inside the try
     * and is passed to WidgetLogUtils.f, leaving the margins unchanged.
     */
    public void refreshViewIndent(View view) {
        int indent = getGridIndent();
        if (WidgetLogUtils.a) {
            // The diagnostic text is built only when a grid system exists, so a missing state
            // never triggers a null dereference here.
            if (!(this.responsiveState == null || this.responsiveState.gridSystem == null)) {
                StringBuilder sb = new StringBuilder();
                sb.append(view);
                sb.append(" refreshIndent gridLayout=");
                sb.append(this.responsiveState.gridSystem);
                sb.append(",windowWidth=");
                sb.append(this.responsiveState.gridSystem.windowWidth);
                sb.append(",isDisplayCutout=");
                sb.append(this.displayCutout);
                sb.append(",isSplitScreen=");
                sb.append(this.splitScreen);
                sb.append(",isLeftSplitScreen=");
                sb.append(this.leftSplitScreen);
                sb.append(",density=");
                sb.append(Resources.getSystem().getDisplayMetrics().density);
                sb.append(",mIsCardStyle=");
                sb.append(this.cardStyle);
                sb.append(",getIndentType=");
                sb.append(this.indentType);
                sb.append(",mFoldPageMargin=");
                sb.append(this.foldPageMargin);
                sb.append(",mUseFullColumn=");
                sb.append(this.fullColumn);
                sb.append(",");
                MessageBuilder.appendAndLog(sb, this.isFoldPadLayout, "responsive_6.1.0.8_VGridDelegate");
            }
        }
        if (this.indentType == 0) {
            view.setPadding(indent, view.getPaddingTop(), indent, view.getPaddingBottom());
        } else if (this.indentType == 1) {
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams.leftMargin = indent;
                marginLayoutParams.rightMargin = indent;
                view.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                WidgetLogUtils.f("responsive_6.1.0.8_VGridDelegate", "refreshViewIndent error: ", e);
            }
        }
    }

    /**
     * Both the fold-pad font-scale state and the full-column flag must hold.
     */
    public boolean isFullColumnIndent() {
        return this.isFoldPadLayout && this.fullColumn;
    }

    /**
     * Only from version 16 on. The scale is density divided by (densityDpi / 160), both rounded
     * half-up to two places. True for a phone with scale at least 1.2 and font level 4 or more,
     * for any device at font level 5 or more, or for a foldable with scale at least 1.1 and font
     * level 4 or more. For example, density 3.6 at 480 dpi gives 3.6 / 3.00 = 1.20.
     */
    public boolean isFoldPadState() {
        Context context = this.context;
        if (ClientUtils.isVersionAtLeast16(context)) {
            int fontScaleLevel = CommonUtils.getFontScaleLevel(context);
            double displayDensityDpi = GridSystemFactory.getDensityDpi(context);
            BigDecimal density = BigDecimal.valueOf(context.getResources().getDisplayMetrics().density);
            BigDecimal densityDpi = BigDecimal.valueOf(displayDensityDpi);
            BigDecimal baseDpi = BigDecimal.valueOf(160L);
            RoundingMode roundingMode = RoundingMode.HALF_UP;
            BigDecimal densityScale = density.divide(densityDpi.divide(baseDpi, 2, roundingMode), 2, roundingMode);
            if (((DeviceHelper.isPhone() && densityScale.compareTo(new BigDecimal("1.2")) >= 0 && fontScaleLevel >= 4) || fontScaleLevel >= 5) || (DeviceHelper.isDeviceType("foldable") && densityScale.compareTo(new BigDecimal("1.1")) >= 0 && fontScaleLevel >= 4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every caller in this file uses the result as the indent-support switch. If F() is true, the
     * answer is whether the merged ROM version exceeds 6.0. Otherwise w() above 15.1, a tablet, a
     * phone, or a known state whose device is not 8 each give true. Only the remaining case reads
     * the version property.
     */
    @Override
    public boolean isSplitScreen() {
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
            return ClientUtils.getMergedRomVersion(this.context) > 6.0f;
        }
        if (com.bumptech.glide.FontCallbackAndHelpers.w() > 15.1d || DeviceHelper.isDeviceType("tablet") || DeviceHelper.isPhone()) {
            if (WidgetLogUtils.a) {
                WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", "isSystemIndentSupport is over os6.0=true");
            }
            return true;
        }
        if (this.responsiveState != null && this.responsiveState.device != 8) {
            if (WidgetLogUtils.a) {
                WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
            }
            return true;
        }
        Float indentVersionValue = 1.0f;
        if (indentVersion == null) {
            indentVersion = "unknown";
            // The indent version is read once from the system properties via reflection
            try {
                if (systemPropertiesGetMethod == null) {
                    // The reflected class and method are cached in static fields, so reflection
                    // lookup happens at most once per process when it succeeds.
                    Class<?> cls = Class.forName("android.os.SystemProperties");
                    systemPropertiesClass = cls;
                    systemPropertiesGetMethod = cls.getDeclaredMethod("get", String.class, String.class);
                }
                indentVersion = (String) systemPropertiesGetMethod.invoke(systemPropertiesClass, "ro.vivo.os.indent_version", "unknown");
            } catch (Exception e) {
                WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", "get(<String>), e = " + e);
                // A failed read returns true here, but indentVersion is already "unknown", so
                // later calls skip the read and fall through to the final comparison with 1.0.
                return true;
            }
            if (WidgetLogUtils.a) {
                WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", "sIsSupportIndent init=" + indentVersion);
            }
        }
        if (WidgetLogUtils.a) {
            WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", "isSystemIndentSupport sIsSupportIndent=" + indentVersion);
        }
        if (!TextUtils.equals(indentVersion, "unknown")) {
            try {
                indentVersionValue = Float.valueOf(indentVersion);
            } catch (NumberFormatException e) {
                // an unparsable version keeps the default value
            }
        }
        // For example, a version of "5.0" gives false even when FontCallbackAndHelpers.w() is 16.
        return com.bumptech.glide.FontCallbackAndHelpers.w() >= 15.0f && indentVersionValue >= 5.1f;
    }

    /**
     * Reads the manifest flag "torviria.gridIndent.useGridIndentDefault". The value 128 is
     * PackageManager.GET_META_DATA, without which metaData is not filled.
     */
    public static boolean isManifestUseIndentDefault(Context context) {
        // Returns the cached value once the lookup has been marked done; until then the manifest
        // is read on each call.
        if (manifestIndentCheckState != -1) {
            return manifestUseIndentDefault;
        }
        try {
            // A failure such as a missing package goes to the catch block and returns the current
            // cached value without marking the lookup done.
            BaseBundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (metaData != null) {
                Object obj = metaData.get("torviria.gridIndent.useGridIndentDefault");
                if (obj != null) {
                    String value = obj.toString();
                    if (!TextUtils.isEmpty(value)) {
                        // Boolean.parseBoolean gives true only for "true", ignoring case; any
                        // other non-empty text yields false.
                        manifestUseIndentDefault = Boolean.parseBoolean(value);
                        return manifestUseIndentDefault;
                    }
                }
            }
            manifestIndentCheckState = 1;
            return manifestUseIndentDefault;
        } catch (Exception e) {
            if (WidgetLogUtils.a) {
                WidgetLogUtils.f("responsive_6.1.0.8_VGridDelegate", "getIsManifestUseIndentDefault error = ", e);
            }
            return manifestUseIndentDefault;
        }
    }

    /**
     * TextUtils.equals compares null safely, so a rule whose reference is null also gives false.
     */
    public static boolean isWindowGridRule(GridRule gridRule) {
        if (gridRule == null || !TextUtils.equals(gridRule.reference, "window")) {
            return false;
        }
        return true;
    }

    /**
     * Non-positive heights are returned unchanged. Otherwise the value from CommonUtilsAliases.s
     * for 10 is added, or for 11 when FontCallbackAndHelpers.F() is true.
     */
    public int addBarPadding(int baseHeight) {
        if (baseHeight <= 0) {
            return baseHeight;
        } else {
            int dpToPx = CommonUtilsAliases.s(this.context, 11.0f);
            int dpToPxDefault = CommonUtilsAliases.s(this.context, 10.0f);
            return baseHeight + (!com.bumptech.glide.FontCallbackAndHelpers.F() ? dpToPxDefault : dpToPx);
        }
    }

    @Override
    public void setUseDisplayCutout(boolean z) {
        this.useDisplayCutout = z;
        refreshIfNeeded();
    }

    @Override
    public void setForbidPadSplitIndent(boolean z) {
    }

    @Override
    public void setGridIndent(boolean z) {
        if (gridIndent != z) {
            gridIndent = z;
            refreshIfNeeded();
        }
    }

    @Override
    public void setGridIndentListener(GridIndentListener gridIndentListener) {
        refreshIfNeeded();
    }

    /**
     * refreshGrid runs while the old type is still set, so the padding or margins written under
     * that type are restored before the new type applies. For example, switching from 0 to 1
     * restores the saved padding and then writes margins.
     */
    @Override
    public void setIndentType(int type) {
        if (this.indentType != type) {
            refreshGrid();
            this.indentType = type;
            refreshIfNeeded();
        }
    }

    /**
     * The saved defaults are restored under the current indentType before the new style changes
     * which indent getGridIndent computes.
     */
    @Override
    public void setIndentStyle(int style) {
        if (this.indentStyle != style) {
            refreshGrid();
            this.indentStyle = style;
            refreshIfNeeded();
        }
    }

    @Override
    public void setCustomDefaultIndent(int i) {
        if (this.customDefaultIndent != i) {
            this.customDefaultIndent = i;
            refreshIfNeeded();
        }
    }

    @Override
    public void setCardStyle(boolean z) {
        if (this.cardStyle != z) {
            this.cardStyle = z;
            refreshIfNeeded();
        }
    }

    /**
     * Only a real change sets layoutMode 4, updates the flag and marks splitScreenId. Once marked,
     * it stops onResponsiveLayout from overwriting splitScreen. Clearing split screen always
     * clears leftSplitScreen too, even when splitScreen was already false.
     */
    @Override
    public void setSplitScreen(boolean z) {
        if (splitScreen != z) {
            layoutMode = 4;
            splitScreen = z;
            splitScreenId = gridView.getId() + 2;
            refreshIfNeeded();
        }
        if (!z) {
            leftSplitScreen = z;
        }
    }

    /**
     * Also copies the value into splitScreen, so leaving left split clears split screen as well;
     * splitScreenId is not changed here.
     */
    @Override
    public void setLeftSplitScreen(boolean leftSplitScreen) {
        if (this.leftSplitScreen != leftSplitScreen) {
            layoutMode = 2;
            this.leftSplitScreen = leftSplitScreen;
            splitScreen = leftSplitScreen;
            refreshIfNeeded();
        }
    }

    @Override
    public void setOffset(int offset) {
        if (this.offset != offset) {
            this.offset = offset;
            refreshIfNeeded();
        }
    }

    /**
     * No refresh follows; the value is read only by getFoldPageMargin and the refreshViewIndent
     * log text.
     */
    @Override
    public void setFoldPageMargin(int i) {
        foldPageMargin = i;
    }

    /**
     * No refresh follows; the override takes effect at the next onBindResponsive or
     * onResponsiveLayout.
     */
    @Override
    public void setCustomResponsiveState(ResponsiveState state) {
        customResponsiveState = state;
        if (WidgetLogUtils.a) {
            WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", this.gridView + " setCustomResponsiveState " + state);
        }
    }

    @Override
    public ResponsiveState getResponsiveState() {
        return responsiveState;
    }

    @Override
    public GridRule getGridRule() {
        return gridRuleManager.gridRule;
    }

    /**
     * The rule is always kept in defaultGridRule, unmodified. With an active cutout and a "window"
     * rule, the controller receives a copy whose breakpoint margin and columnValue are both set
     * from the bar height. Otherwise it gets the given rule, which may be null. Either way, an
     * ApplyInsetsRunnable in mode 2 is posted to the view's message queue.
     */
    @Override
    public void setGridRule(GridRule gridRule) {
        GridRule rule = null;
        defaultGridRule = gridRule;
        GridRuleController gridRuleController = this.gridRuleManager;
        if (displayCutout && useDisplayCutout && gridRule != null && isWindowGridRule(gridRule)) {
            // The copy is built from the rule passed in.
            GridRule currentRule = gridRule;
            GridRule cutoutRule = new GridRule();
            if (currentRule != null) {
                ArrayList arrayList = currentRule.gridOps;
                // Copy every grid op with breakpoint values sized to the bar height
                for (int i = 0; i < arrayList.size(); i++) {
                    GridOp gridOp = (GridOp) arrayList.get(i);
                    if (gridOp != null) {
                        // Cloning the breakpoint keeps the caller's rule unchanged; layout, pair
                        // and child are shared by reference.
                        BreakPoint breakPoint = gridOp.breakPoint.clone();
                        GridLayout gridLayout = gridOp.gridLayout;
                        GridPair gridPair = gridOp.gridPair;
                        GridChild gridChild = gridOp.gridChild;
                        GridOp cutoutOp = new GridOp();
                        cutoutOp.breakPoint = breakPoint;
                        cutoutOp.gridLayout = gridLayout;
                        cutoutOp.gridPair = gridPair;
                        cutoutOp.gridChild = gridChild;
                        // getCalculateBarHeight is read again for each value, so it reflects the
                        // current status bar and baseBarHeight at this moment.
                        breakPoint.margin = CommonUtilsAliases.T(getCalculateBarHeight());
                        breakPoint.columnValue = CommonUtilsAliases.T(getCalculateBarHeight());
                        cutoutOp.breakPoint = breakPoint;
                        cutoutRule.gridOps.add(cutoutOp);
                    }
                }
                ArrayList sourceListeners = currentRule.breakPointChangeListeners;
                ArrayList targetListeners = cutoutRule.breakPointChangeListeners;
                // The copy starts with the same breakpoint listeners in the same order as the
                // source rule.
                targetListeners.clear();
                targetListeners.addAll(sourceListeners);
                cutoutRule.adapter = currentRule.adapter;
                cutoutRule.reference = currentRule.reference;
            }
            rule = cutoutRule;
            gridRuleController.setGridRule(rule);
        } else {
            if (gridRule != null) {
                rule = gridRule;
            }
            gridRuleController.setGridRule(rule);
        }
        this.gridView.post(new ApplyInsetsRunnable(this, 2));
    }

    @Override
    public Context getResponsiveContext() {
        return this.gridView.getContext();
    }

    @Override
    public boolean onConfigurationChanged2(int number, Configuration configuration, ResponsiveState responsiveState) {
        return gridRuleManager.updateBreakPoint(new int[]{number, number}, responsiveState, false);
    }

    @Override
    public boolean filterBreakPoint2(int[] numArrays) {
        return gridRuleManager.updateBreakPoint(numArrays, null, false);
    }

    @Override
    public ResponsiveManager getBaseStateManager() {
        return baseStateManager;
    }

    @Override
    public Activity getResponsiveSubject() {
        return WidgetViewUtils.g(this.gridView.getContext());
    }

    /**
     * A custom state replaces the one passed in before it is stored. Delegates built by the View
     * constructor skip the refresh. A "window" default rule re-runs the breakpoint update with -1,
     * and an existing rule posts an ApplyInsetsRunnable in mode 1.
     */
    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {
        if (customResponsiveState != null) {
            responsiveState = customResponsiveState;
        }
        this.responsiveState = responsiveState;
        if (WidgetLogUtils.a) {
            WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", this.gridView + " onBindResponsive " + this.responsiveState + ",mCusResponsiveState=" + customResponsiveState + ",mDefaultGridRule=" + defaultGridRule);
        }
        if (!fromViewConstructor) {
            refreshIfNeeded();
        }
        if (defaultGridRule != null && isWindowGridRule(defaultGridRule)) {
            onConfigurationChanged2(-1, context.getResources().getConfiguration(), this.responsiveState);
        }
        if (gridRuleManager.gridRule != null) {
            View view = this.gridView;
            if (view != null) {
                view.post(new ApplyInsetsRunnable(this, 1));
            }
        }
    }

    /**
     * Unlike onBindResponsive, this always refreshes. Before that, it re-reads splitScreen while
     * no setSplitScreen call has marked it, and recomputes isFoldPadLayout, which getGridIndent
     * reads through isFullColumnIndent. The posted runnable uses mode 0.
     */
    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState state, boolean newState) {
        if (this.customResponsiveState != null) {
            state = customResponsiveState;
        }
        this.responsiveState = state;
        if (this.splitScreenId == -1) {
            splitScreen = android.support.v4.media.session.EarbudHelpers.P(this.gridView.getContext());
        }
        if (WidgetLogUtils.a) {
            WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", this.gridView + " onResponsiveLayout " + this.responsiveState + ",mCusResponsiveState=" + customResponsiveState);
        }
        isFoldPadLayout = isFoldPadState();
        refreshIfNeeded();
        if (defaultGridRule != null && isWindowGridRule(defaultGridRule)) {
            onConfigurationChanged2(-1, context.getResources().getConfiguration(), this.responsiveState);
        }
        if (gridRuleManager.gridRule != null) {
            View view = this.gridView;
            if (view != null) {
                view.post(new ApplyInsetsRunnable(this, 0));
            }
        }
    }

    /**
     * Order matters. isSplitScreen is run before attributes are read to seed
     * systemIndentSupported. The manifest default indent is computed before the styled dimension
     * at index 0, which replaces it when present. splitScreen defaults to EarbudHelpers.P and then
     * falls back to leftSplitScreen.
     */
    public void init(View view, Context context, AttributeSet attributeSet, int i, int defStyleRes) {
        this.selfRef = this;
        this.gridRuleManager = new GridRuleController(this, view, context);
        this.gridView = view;
        this.context = context;
        this.useLargeWidthRule = TwsUtils.isFeatureVersionSupported();
        this.widthThreshold = this.useLargeWidthRule ? 637 : 480;
        this.systemIndentSupported = isSplitScreen();
        this.fullColumnIndent = CommonUtilsAliases.s(this.gridView.getContext(), 8.0f);
        this.isFoldPadLayout = isFoldPadState();
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, GridAttrs.attrs, i, defStyleRes);
        this.gridIndent = typedArray.getBoolean(13, this.gridIndent);
        this.cardStyle = typedArray.getBoolean(11, false);
        // The manifest-based default applies only with the manifest flag on, a merged ROM version
        // of at least 15.0 and no indent support.
        boolean z = isManifestUseIndentDefault(this.context) && ClientUtils.getMergedRomVersion(context) >= 15.0f && !isSplitScreen();
        if (z) {
            this.customDefaultIndent = CommonUtilsAliases.s(context, this.cardStyle ? 20.0f : 24.0f);
        }
        this.customDefaultIndent = typedArray.getDimensionPixelSize(0, this.customDefaultIndent);
        this.indentType = typedArray.getInt(9, 0);
        this.indentStyle = typedArray.getInt(10, 0);
        this.splitScreen = typedArray.getBoolean(15, android.support.v4.media.session.EarbudHelpers.P(context));
        this.offset = typedArray.getDimensionPixelSize(6, 0);
        this.leftSplitScreen = typedArray.getBoolean(14, false);
        this.foldPageMargin = typedArray.getInt(1, 0);
        this.fullColumn = typedArray.getBoolean(22, false);
        this.useDisplayCutout = typedArray.getBoolean(21, true);
        this.refreshEnabled = typedArray.getBoolean(12, true);
        typedArray.getBoolean(2, true);
        if (!this.splitScreen) {
            this.splitScreen = this.leftSplitScreen;
        }
        // Recycled after the last attribute read; the TypedArray must not be used after this.
        typedArray.recycle();
        this.attachListener = new AttachStateListener(this, 0);
        this.gridView.addOnAttachStateChangeListener(this.attachListener);
        int formFactorType = android.support.v4.media.DeviceScreenShortcuts.r(this.context);
        // A phone or a form-factor value of 4 gets the insets dispatcher; applyInsetsListener can
        // change this later.
        if (DeviceHelper.isPhone() || formFactorType == 4) {
            this.gridView.setOnApplyWindowInsetsListener(new WindowInsetsDispatcher(0, this));
        }
        com.torviria.core.utils.ComponentVersionUtils.e(this.gridView, true, "GridView");
    }

    @Override
    public void setFullColumn(boolean z) {
        // Below version 16 the flag stays unchanged and no refresh runs.
        if (ClientUtils.isVersionAtLeast16(this.gridView.getContext())) {
            this.fullColumn = z;
            refreshIfNeeded();
        }
    }

    @Override
    public boolean isFullColumn() {
        return fullColumn;
    }

    @Override
    public int getCalculateBarHeight() {
        return Math.max(this.baseBarHeight, addBarPadding(QuickStartHelper.getStatusBarHeight(this.gridView.getContext())));
    }

    /**
     * Writes back the values captured by saveDefaultIndent using the current indentType, so it
     * must run before indentType changes to undo that type's writes. A layout params that is not a
     * MarginLayoutParams is caught and reported.
     */
    @Override
    public void refreshGrid() {
        if (indentType == 0) {
            View view = this.gridView;
            view.setPadding(this.defaultPaddingLeft, view.getPaddingTop(), this.defaultPaddingRight, this.gridView.getPaddingBottom());
        } else if (indentType == 1) {
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
                marginLayoutParams.leftMargin = this.defaultMarginLeft;
                marginLayoutParams.rightMargin = this.defaultMarginRight;
                gridView.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                WidgetLogUtils.f("responsive_6.1.0.8_VGridDelegate", "resetIndent margin error:", e);
            }
        }
    }

    @Override
    public int getOffset() {
        return this.offset;
    }

    @Override
    public boolean getIsDisplayCutout() {
        return this.displayCutout;
    }

    @Override
    public int getFoldPageMargin() {
        return this.foldPageMargin;
    }

    @Override
    public int getIndentType() {
        return this.indentType;
    }

    @Override
    public int getCustomDefaultIndent() {
        return this.customDefaultIndent;
    }

    // Whether the container indents its content to the grid, as set by setGridIndent.
    @Override
    public boolean isGridEnabled() {
        return this.gridIndent;
    }

    public boolean getIsLeftSplitScreen() {
        return this.leftSplitScreen;
    }

    /**
     * Without indent support or without a grid system, the result is customDefaultIndent, reduced
     * by offset only when it is at least offset. For example, 48 with offset 60 returns 48.
     * Otherwise the indent is picked by branch: desktop mode, device 8, devices other than 1, 4
     * and 16, window bits in 0xf0, or default. It then ends at indent minus offset, or 0 when the
     * indent is below offset.
     */
    @Override
    public int getGridIndent() {
        if (!isSplitScreen()) {
            if (WidgetLogUtils.a) {
                WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", "return default indent ,system don't support indent");
            }
            int indent = this.customDefaultIndent;
            int customOffset = this.offset;
            return indent >= customOffset ? indent - customOffset : indent;
        }
        ResponsiveState state = this.responsiveState;
        if (state != null) {
            GridLayout gridSystem = state.gridSystem;
            if (gridSystem != null) {
                int indent = 0;
                // Same breakpoints as getAdjustedIndent, but read from the grid system's own
                // windowWidth and without disabling refreshes.
                if (this.useLargeWidthRule) {
                    int windowWidth = gridSystem.windowWidth;
                    if (windowWidth <= GridSystemFactory.dp2px(this.context, 200.0f)) {
                        gridSystem.layout = 1;
                        gridSystem.columns = 2;
                    } else if (windowWidth <= GridSystemFactory.dp2px(this.context, this.widthThreshold)) {
                        gridSystem.layout = 2;
                        gridSystem.columns = 4;
                    } else if (windowWidth <= GridSystemFactory.dp2px(this.context, 920.0f)) {
                        gridSystem.layout = 4;
                        gridSystem.columns = 8;
                    } else {
                        gridSystem.layout = 8;
                        gridSystem.columns = 12;
                    }
                }
                gridSystem.card = this.cardStyle;
                int space = gridSystem.space;
                int device = this.responsiveState.device;
                if (GridSystemFactory.isCustomDesktopMode(this.context)) {
                    // z is false here, so split screen never skips the column-based branch of
                    // updateGrid.
                    indent = updateGrid(gridSystem, false);
                } else if (device == 8) {
                    if (!this.splitScreen && !this.leftSplitScreen) {
                        // Device 8 outside split screen starts from the default indent and stores
                        // it as the layout margin before the column widths are computed.
                        indent = getDefaultIndent();
                        int margins = CommonUtilsAliases.T(indent);
                        if (gridSystem.card) {
                            gridSystem.cardMargins = margins;
                        } else {
                            gridSystem.margins = margins;
                        }
                        if (this.indentStyle == 0) {
                            int updateWindowWidth = gridSystem.updateWindowWidth(gridSystem.windowWidth);
                            int spacePx = CommonUtilsAliases.s(this.context, space);
                            int adjustedWidth = getAdjustedIndent(gridSystem, updateWindowWidth);
                            int layout = gridSystem.layout;
                            int window = this.responsiveState.window;
                            // Layouts other than 4, with any bit of 0xf0 set and window not
                            // exactly 16, fall back to the full-column or default indent.
                            if (layout != 4 && (window & 0xf0) != 0 && window != 16) {
                                indent = isFullColumnIndent() ? this.fullColumnIndent : getDefaultIndent();
                            } else if (layout == 4) {
                                boolean overOs16 = ClientUtils.isVersionAtLeast16(this.gridView.getContext());
                                // For example, a default indent of 72 and a column of 100 give
                                // 172, and with a gutter of 24 from version 16 on, 196.
                                indent += adjustedWidth;
                                if (overOs16) {
                                    indent += spacePx;
                                }
                            } else if (layout == 8) {
                                indent = spacePx * 2 + (adjustedWidth * 2 + indent);
                            } else {
                                indent = isFullColumnIndent() ? this.fullColumnIndent : getDefaultIndent();
                            }
                        } else if (gridSystem.layout != 4) {
                            int window = this.responsiveState.window;
                            if ((window & 0xf0) != 0 && window != 16) {
                                indent = isFullColumnIndent() ? this.fullColumnIndent : getDefaultIndent();
                            }
                        }
                    } else {
                        indent = isFullColumnIndent() ? this.fullColumnIndent : getDefaultIndent();
                    }
                } else if (device != 1 && device != 4 && device != 16) {
                    // z is true, so in split screen without the large-width rule, updateGrid
                    // returns its base margin.
                    indent = updateGrid(gridSystem, true);
                } else if ((this.responsiveState.window & 0xf0) != 0) {
                    // With an active cutout, the bar height is the starting indent; branches below
                    // may replace it.
                    boolean cutoutIndent = this.displayCutout && this.useDisplayCutout;
                    if (cutoutIndent) {
                        indent = getCalculateBarHeight();
                    }
                    // Below version 16, only a missing cutout replaces the bar height, with the
                    // default indent.
                    if (!ClientUtils.isVersionAtLeast16(this.context)) {
                        if (!cutoutIndent) {
                            indent = getDefaultIndent();
                        }
                    } else if (this.responsiveState.window != 16 && gridSystem.layout != 4) {
                        indent = isFullColumnIndent() ? this.fullColumnIndent : getDefaultIndent();
                    } else if (this.indentStyle == 1) {
                        indent = (this.displayCutout && this.useDisplayCutout) ? getCalculateBarHeight() : getDefaultIndent();
                    } else {
                        // The default indent is stored as the layout margin, then the indent
                        // becomes one column plus the default indent plus one gutter. For example,
                        // 100 + 72 + 24 = 196.
                        int margins = CommonUtilsAliases.T(getDefaultIndent());
                        if (gridSystem.card) {
                            gridSystem.cardMargins = margins;
                        } else {
                            gridSystem.margins = margins;
                        }
                        int defaultIndent = getDefaultIndent();
                        int columnIndent = gridSystem.updateWindowWidth(gridSystem.windowWidth) + defaultIndent;
                        indent = CommonUtilsAliases.s(this.context, space) + columnIndent;
                    }
                } else {
                    indent = isFullColumnIndent() ? this.fullColumnIndent : getDefaultIndent();
                }
                // Unlike the fallback paths, an indent below offset yields 0 here rather than the
                // unreduced indent.
                if (indent >= this.offset) {
                    androidx.activity.StringConcatHelpers.C(MessageBuilder.build(indent, "gridIndent=", ",set customOffset="), this.offset,
                            "responsive_6.1.0.8_VGridDelegate");
                    return indent - this.offset;
                }
                return 0;
            }
        }
        if (WidgetLogUtils.a) {
            WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", "return default indent ,responsiveState error");
        }
        int indent = this.customDefaultIndent;
        int customOffset = this.offset;
        return indent >= customOffset ? indent - customOffset : indent;
    }

    /**
     * Sets the same defaults as the View constructor, then runs init with 0 as the default style
     * attribute and i as the default style resource, so styled attributes are read.
     */
    public GridIndentDelegate(ViewGroup viewGroup, Context context, AttributeSet attributeSet, int i) {
        this.gridIndent = !DeviceHelper.isDeviceType("tablet");
        this.splitScreenId = -1;
        this.indentType = 0;
        this.indentStyle = 0;
        this.useDisplayCutout = true;
        this.refreshEnabled = true;
        this.layoutMode = 1;
        this.useLargeWidthRule = false;
        this.baseStateManager = new ResponsiveManager();
        this.safeRect = new Rect();
        this.gridRect = new Rect();
        this.paddingRect = new Rect();
        this.init(viewGroup, context, attributeSet, 0, i);
    }

    /**
     * Captures padding, and margins only for MarginLayoutParams, before attaching to
     * baseStateManager. The saved values are therefore taken before this delegate is attached as a
     * responsive subject.
     */
    public static void saveDefaultIndent(GridIndentDelegate delegate) {
        delegate.defaultPaddingLeft = delegate.gridView.getPaddingLeft();
        delegate.defaultPaddingRight = delegate.gridView.getPaddingRight();
        if (delegate.gridView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) delegate.gridView.getLayoutParams();
            delegate.defaultMarginLeft = marginLayoutParams.leftMargin;
            delegate.defaultMarginRight = marginLayoutParams.rightMargin;
        }
        if (WidgetLogUtils.a) {
            androidx.activity.StringConcatHelpers.C(new StringBuilder().append(delegate.gridView).append(" mDefaultLeftPadding=").append(delegate.defaultPaddingLeft)
                    .append(",mDefaultLeftMargin="), delegate.defaultMarginLeft, "responsive_6.1.0.8_VGridDelegate");
        }
        delegate.baseStateManager.attachSubject(delegate);
    }

    /**
     * Leaves every field at Java defaults: null references, including gridView, baseStateManager
     * and the rects, zero ints, and false flags.
     */
    public GridIndentDelegate() {
    }
}
