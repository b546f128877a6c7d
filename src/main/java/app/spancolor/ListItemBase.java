/*
 * Implements the shared base of a list row: a view group that holds a title, subtitle, summary,
 * icons, a badge and one trailing widget, while subclasses create the child views through
 * initView, ensureSummaryView and refreshTitle. The constructor picks a themed context, loads
 * margin, padding and divider dimensions, prepares the divider paint and the card margin, then
 * calls initView and hands the view to GridManager.setupGridView. Most public methods first call
 * isCompatible and, when it is false, only touch compatCallback. widgetType, changed through
 * onViewEvent, decides which trailing view is visible and which width and margin the measuring
 * helpers report. Card style, corner flags and the background drawable are kept in step through
 * setCardStyle, setRoundCorners and setBackgroundDrawable.
 */
package app.spancolor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.LogJoiner;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

import java.lang.reflect.Method;
import java.util.HashMap;

import app.compat.TwsCompatUtils;
import app.caltavo.ThemeColorApplier;
import app.grid.ResponsiveState;
import app.grid2.GridRule;
import app.grid2.GridRuleHolder;
import app.analytics.DeviceHelper;
import app.color.IconColor;
import app.color.IconId;
import app.color.theme.VivoListViewSelectorDrawable;
import pritadex.PritaDexHelper;
import pritadex.SymbolRequest;
import grid.GridManager;

/**
 * Serves as the ViewCallback through onViewEvent. Serves as the GridRuleHolder by storing and
 * reading its rule in GridManager's per-view config map rather than in a field.
 */
public abstract class ListItemBase extends ViewGroup implements ViewCallback, GridRuleHolder {
    /**
     * Static, so it is shared by all instances: each compatible constructor overwrites it with the
     * dimension for its own context. On non-tablet devices it seeds marginStart, marginEnd and
     * switchMarginEnd.
     */
    public static int phoneMargin;
    /**
     * Static like phoneMargin; used instead of it for the start, end and switch margins when isPad
     * is true.
     */
    public static int padMargin;
    public static final boolean DEBUG = WidgetLogUtils.a;
    /**
     * Reflective handle cached in a static field, so it is looked up at most once per process once
     * a lookup succeeds; null until measureTextWidth first resolves it.
     */
    public static Method measureTextMethod = null;
    public static Method solvedMeasureCheckMethod = null;
    /**
     * Static and rewritten by every compatible constructor; when true, measureTextWidth tries the
     * reflective measuring path before falling back to Paint.measureText.
     */
    public static boolean useFLayoutMeasure = false;
    /**
     * Static result of DeviceHelper.isDeviceType("tablet"), rewritten by each compatible
     * constructor; it chooses between the pad and phone margins, the padding and the divider
     * height.
     */
    public static boolean isPad = false;
    public StateViewCallback stateCallback;
    public StateViewCallback extraStateCallback;
    /**
     * Divider rectangle bounds that onDraw passes to canvas.drawRect; this class only reads them.
     */
    public float dividerLeft;
    public float dividerRight;
    public float dividerTop;
    /**
     * When non-null it replaces any drawable given to setBackgroundDrawable, and getBackground
     * returns it.
     */
    public Drawable customItemBackground;
    public float dividerBottom;
    /**
     * Corner radius for the background; setBackgroundDrawable truncates it to int before handing
     * it to a selector drawable.
     */
    public float cornerRadius;
    public boolean roundTopStart;
    public boolean roundTopEnd;
    public ImageView naviIconView;
    public boolean roundBottomEnd;
    public ImageView iconView;
    public boolean roundBottomStart;
    public ClickSpanTextView titleView;
    public ClickSpanTextView subtitleView;
    public ImageView badgeView;
    public VProgressBar progressBar;
    public ClickSpanTextView summaryView;
    public ImageView arrowView;
    /**
     * Color resource ids remembered by the color setters, so onConfigurationChanged can resolve
     * them again after the night-mode bits change.
     */
    public int titleColorResId;
    public ImageView dropdownMenuView;
    public int subtitleColorResId;
    public VLoadingMoveBoolButton moveBoolButton;
    public int descriptiveColorResId;
    public View customWidget;
    public int summaryColorResId;
    /**
     * Icon and tint resource ids that onConfigurationChanged reloads and re-tints for a visible
     * arrowView.
     */
    public int arrowIconResId;
    public int arrowTintResId;
    public int widgetIconResId;
    public int widgetTintResId;
    public boolean isNativeId;
    /**
     * Gap between the navigation icon and the icon; the width helpers add it only when both are
     * visible children.
     */
    public int marginIconAndNaviIcon;
    public int cardMarginTop;
    public int cardMarginBottom;
    /**
     * One-shot guard so setCardStyle sets the start and end margins (and, outside card mode, the
     * default style) only on its first effective call.
     */
    public boolean cardMarginApplied;
    /**
     * Used on the incompatible path; onViewEvent forwards its arguments to it.
     */
    public AbstractViewCallback compatCallback;
    public boolean followSystemColor = SystemStyleConfig.k;
    public boolean followFillet = SystemStyleConfig.l;
    /**
     * Trailing widget selector: 1 hides all, 2 shows arrowView, 3 shows moveBoolButton, 4 shows
     * customWidget, 20 shows dropdownMenuView; any other value also hides all four.
     */
    public int widgetType = 1;
    public boolean globalTheme;
    /**
     * Final and set to true by the constructor; it gates the disabled alpha applied to the custom
     * widget and its children.
     */
    public final boolean applyDisabledAlpha;
    public boolean showDivider;
    public boolean dividerEnabled;
    /**
     * Corner radius recorded by initRoundCorners alongside cornerRadius.
     */
    public float originalCornerRadius;
    public int dividerColorResId;
    /**
     * Set to true at construction and again whenever onConfigurationChanged sees the night-mode
     * bits change.
     */
    public boolean colorRefreshNeeded;
    /**
     * -1 means not yet computed; updateViewAlpha fills it once from the title's text color and
     * then reuses it.
     */
    public int titleLuminance;
    /**
     * Last style passed to setCardStyle in card mode: 1 full card, 2 top piece, 3 bottom piece,
     * anything else a plain middle row.
     */
    public int cardStyle;
    /**
     * Top or bottom margin that card styles 1, 2 and 3 apply; it stays 0 when the constructor
     * stops early.
     */
    public int cardMargin;
    /**
     * Start margin captured in the constructor, which setCardStyle restores when card mode is off.
     */
    public int defaultMarginStart;
    public int badgeMargin;
    public int widgetMargin;
    public final HashMap viewCache;
    public boolean layoutInitialized;
    public boolean useSymbolFont;
    public boolean symbolFollowSystem;
    public boolean isNewRom;
    public boolean vivoDevice;
    /**
     * Every resource lookup goes through this context: the constructor argument when
     * ClientUtilsShortcuts.L is true, otherwise the ResMapManager.byRomVer result.
     */
    public final Context themedContext;
    public int iconSize;
    public int paddingSize;
    public int textSpacing;
    /**
     * Subtracted from marginEnd to get switchMarginEnd, so the switch sits closer to the end edge
     * than the other widgets.
     */
    public int switchMarginOffset;
    public int marginStart;
    public int marginEnd;
    /**
     * End margin used only for the switch in getWidgetWidth; for example marginEnd 48 with
     * switchMarginOffset 6 gives 42.
     */
    public int switchMarginEnd;
    /**
     * Pixel height loaded from the pad or phone dimension; it becomes the divider paint's stroke
     * width.
     */
    public float dividerHeight;
    public Paint dividerPaint;
    public View dividerView;
    public Drawable dividerDrawable;
    /**
     * Holds only the night-mode bits (uiMode & 48, the platform's night mask) so
     * onConfigurationChanged can detect a day/night switch.
     */
    public int uiMode;

    public ListItemBase(Context context, AttributeSet attributeSet) {
        // Zero default style attribute and resource, so attribute styling comes only from
        // attributeSet.
        super(context, attributeSet, 0, 0);
        this.globalTheme = false;
        this.applyDisabledAlpha = true;
        this.showDivider = false;
        this.dividerEnabled = true;
        // cornerRadius still has its default 0 here, so originalCornerRadius starts at 0 until
        // initRoundCorners sets both.
        this.originalCornerRadius = this.cornerRadius;
        // Default divider color resource; setDividerLineColor replaces it and the paint color
        // together.
        this.dividerColorResId = 2131100476;
        this.colorRefreshNeeded = true;
        this.titleLuminance = -1;
        this.cardStyle = 0;
        this.cardMargin = 0;
        this.defaultMarginStart = 0;
        this.badgeMargin = 0;
        this.widgetMargin = 0;
        this.viewCache = new HashMap<>();
        this.layoutInitialized = false;
        this.useSymbolFont = false;
        this.symbolFollowSystem = false;
        this.isNewRom = false;
        this.vivoDevice = false;
        // The result of ClientUtilsShortcuts.L decides both which context serves all resource
        // lookups and which dimension set is loaded below.
        boolean vivo = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(context);
        this.vivoDevice = vivo;
        if (vivo) {
            this.themedContext = context;
        } else {
            this.themedContext = ResMapManager.byRomVer(context);
        }
        // When not compatible, construction stops here: no dimensions, divider paint, initView or
        // grid setup, which is why most methods check isCompatible before touching those fields.
        if (!isCompatible(context)) {
            return;
        }
        // Stores the global theme flag and keeps a local copy, which later decides whether a
        // themed divider child view is inflated.
        boolean themed = this.globalTheme = GlobalThemeUtils.f(this.themedContext);
        this.isNewRom = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.N(this.themedContext);
        com.torviria.core.utils.ComponentVersionUtils.e(this, true, "7.0.0.10");
        // The first test reads the constructor context rather than themedContext; a version of 14
        // or higher, or compatibility, turns on reflective text measuring for all instances.
        useFLayoutMeasure = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 14.0F || isCompatible(this.themedContext);
        isPad = DeviceHelper.isDeviceType("tablet");
        boolean overseas = com.bumptech.glide.FontCallbackAndHelpers.F();
        if (vivo) {
            // Every dimension in this branch comes as a pair, and FontCallbackAndHelpers.F picks
            // which one of each pair is loaded.
            this.iconSize = WidgetUtils.M(this.themedContext, overseas ? 2131166603 : 2131166602);
            phoneMargin = WidgetUtils.M(this.themedContext, overseas ? 2131166609 : 2131166608);
            padMargin = WidgetUtils.M(this.themedContext, overseas ? 2131166606 : 2131166605);
            // Nested choice: tablets and phones have their own padding pair, and F selects one
            // entry within the chosen pair.
            this.paddingSize = WidgetUtils.M(this.themedContext, isPad ? overseas ? 2131166613 : 2131166612 : overseas ? 2131166617 : 2131166616);
            this.textSpacing = WidgetUtils.M(this.themedContext, overseas ? 2131166620 : 2131166619);
            this.switchMarginOffset = WidgetUtils.M(this.themedContext, overseas ? 2131166623 : 2131166622);
            this.badgeMargin = WidgetUtils.M(this.themedContext, overseas ? 2131166626 : 2131166625);
            this.widgetMargin = WidgetUtils.M(this.themedContext, overseas ? 2131166518 : 2131166517);
        } else {
            this.iconSize = WidgetUtils.M(this.themedContext, 2131166601);
            phoneMargin = WidgetUtils.M(this.themedContext, 2131166607);
            padMargin = WidgetUtils.M(this.themedContext, 2131166604);
            Context resContext = this.themedContext;
            // On phones this branch asks ClientUtilsShortcuts.L again, this time of the themed
            // context, to choose between two padding dimensions; tablets use a single one.
            this.paddingSize = WidgetUtils.M(resContext, isPad ? 2131166610 : com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(resContext) ? 2131166615 : 2131166614);
            this.textSpacing = WidgetUtils.M(this.themedContext, 2131166618);
            this.switchMarginOffset = WidgetUtils.M(this.themedContext, 2131166621);
            this.badgeMargin = WidgetUtils.M(this.themedContext, 2131166624);
            this.widgetMargin = WidgetUtils.M(this.themedContext, 2131166516);
        }
        int offset = this.switchMarginOffset;
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
        } else {
            if (isPad) {
                int margin = padMargin;
                this.marginStart = margin;
                this.marginEnd = margin;
                // Example: phoneMargin 48 with switchMarginOffset 6 gives marginStart and
                // marginEnd 48 and switchMarginEnd 42.
                this.switchMarginEnd = margin - offset;
            } else {
                int margin = phoneMargin;
                this.marginStart = margin;
                this.marginEnd = margin;
                this.switchMarginEnd = margin - offset;
            }
            // Remembered so that setCardStyle can restore this start margin when card mode is off.
            this.defaultMarginStart = this.marginStart;
        }
        Context dividerContext = this.themedContext;
        if (!isCompatible(dividerContext)) {
            this.compatCallback.getClass();
        } else {
            // The paint divider is on by default when ClientUtilsShortcuts.C reports 15 or higher
            // or N is true; setDividerState and setCardStyle may change it later.
            this.showDivider = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(dividerContext) >= 15.0F || com.vivo.ai.skillkit.client.ClientUtilsShortcuts.N(dividerContext);
            Resources resources;
            int heightResId;
            if (isPad) {
                resources = dividerContext.getResources();
                heightResId = 2131166556;
            } else {
                resources = dividerContext.getResources();
                heightResId = 2131166559;
            }
            // getDimensionPixelSize returns whole pixels, so the stroke width is an integer value
            // stored as a float.
            this.dividerHeight = resources.getDimensionPixelSize(heightResId);
            this.dividerPaint = new Paint(1);
            // With a global theme, a non-zero themed drawable id makes a separate divider child
            // view carry that drawable; onDraw skips the paint divider whenever globalTheme is
            // true.
            if (themed) {
                int dividerResId = GlobalThemeUtils.e(dividerContext, "minelin_linear_view_divider_light", "drawable", "vivo");
                if (dividerResId != 0) {
                    // Inflated with attachToRoot false and then added explicitly, so it becomes a
                    // child of this row with the layout params from its XML root.
                    this.dividerView = LayoutInflater.from(dividerContext).inflate(2131558664, this, false);
                    addView(this.dividerView);
                    try {
                        // Loaded through getContext() rather than themedContext; on an exception
                        // the error is logged and the divider view keeps no themed background.
                        this.dividerDrawable = WidgetUtils.O(getContext(), dividerResId);
                        if (this.dividerDrawable != null) {
                            this.dividerView.setBackground(this.dividerDrawable);
                        }
                    } catch (Exception e3) {
                        WidgetLogUtils.f("vlistitem_7.0.0.10", "GlobalTheme getDrawable error:", e3);
                    }
                }
            }
            // Resolves the default divider color resource into an actual color for the paint.
            this.dividerPaint.setColor(WidgetUtils.F(dividerContext, this.dividerColorResId));
            this.dividerPaint.setStrokeWidth(this.dividerHeight);
            this.dividerPaint.setStyle(Paint.Style.FILL);
            this.dividerPaint.setAntiAlias(false);
        }
        Context cardContext = this.themedContext;
        if (isCompatible(cardContext)) {
            // Only this card margin depends on a separate compatibility check here; it stays 0
            // otherwise.
            this.cardMargin = WidgetUtils.M(cardContext, 2131166522);
        }
        // initView runs only after every dimension and the divider are ready, so it can read
        // marginStart, iconSize, paddingSize and the rest.
        initView();
        // A ViewGroup skips onDraw by default; this call is needed for the divider in onDraw to be
        // drawn at all.
        setWillNotDraw(false);
        // Baseline night-mode bits that onConfigurationChanged compares against.
        this.uiMode = this.themedContext.getResources().getConfiguration().uiMode & 48;
        com.bumptech.glide.FontCallbackAndHelpers.X(this, 0);
        // getView() returns this row, so the grid setup, getGridRule and setGridRule all key on
        // the same object.
        GridManager.getInstance().setupGridView(getView(), attributeSet, 0, 0);
        WidgetLogUtils.b("VListBase", "vlistitem_7.0.0.10");
    }

    /**
     * Enabled views always get alpha 1. Disabled: 0.45 with a global theme and a title luminance
     * above 215, 0.4 with a global theme otherwise or when MiscUtils.t is true, else 0.3. A null view
     * is only logged.
     */
    public final void updateViewAlpha(View view, boolean enabled) {
        if (view == null) {
            WidgetLogUtils.b("vlistitem_7.0.0.10", "view is null");
            return;
        }
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            this.compatCallback.getClass();
            return;
        }
        boolean themed = this.globalTheme;
        float disabledAlpha = 0.4F;
        float enabledAlpha = 1.0F;
        if (themed) {
            // Computed lazily from the title's current text color and cached; this path reads
            // titleView, so it needs titleView to exist once a global theme is on.
            if (this.titleLuminance == -1) {
                this.titleLuminance = (int) TwsCompatUtils.computeLuminance(this.titleView.getCurrentTextColor());
            }
            // Bright title text uses a stronger disabled alpha
            if (this.titleLuminance > 215) {
                // Example: a luminance of 230 with enabled false gives alpha 0.45; with luminance
                // 200 the next line gives 0.4.
                view.setAlpha(!enabled ? 0.45F : enabledAlpha);
                return;
            }
            view.setAlpha(enabled ? 1.0F : disabledAlpha);
            return;
        }
        boolean colorFlag = SystemStyleConfig.a;
        if (com.bumptech.glide.MiscUtils.t(context)) {
            view.setAlpha(enabled ? 1.0F : disabledAlpha);
            return;
        }
        view.setAlpha(!enabled ? 0.3F : enabledAlpha);
    }

    /**
     * Used by setCustomWidgetView(int) with type 4 so that a layout id can stand in for a
     * ready-made view.
     */
    public final void inflateWidget(int type, int layoutResId) {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            this.compatCallback.getClass();
            return;
        }
        // Inflating with a null root drops the XML root's layout attributes, so the view usually
        // arrives without layout params and onViewEvent falls back to generateDefaultLayoutParams.
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        if (view == null) {
            return;
        }
        onViewEvent(type, view);
    }

    /**
     * True only for a view attached directly to this row whose visibility is not GONE (8); an
     * INVISIBLE child still counts.
     */
    public final boolean isVisibleChild(View view) {
        return view != null && view.getParent() == this && view.getVisibility() != 8;
    }

    /**
     * Stores the flags only; onDraw reads showDivider on the next draw, and this method neither
     * invalidates nor relayouts.
     */
    public final void setDividerState(boolean show, boolean enabled) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        this.showDivider = show;
        this.dividerEnabled = enabled;
    }

    public void updateSystemColor() {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            this.compatCallback.getClass();
            return;
        }
        // The color refresh runs only when FontCallbackAndHelpers.F is true; otherwise this method
        // changes nothing.
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
            SystemStyleConfig.k(context, this.followSystemColor, new ThemeColorApplier(3, this), 0);
        }
    }

    /**
     * Updates the corner fields, then feeds the current background back through setBackground so
     * the override of setBackgroundDrawable pushes the new radius and corner flags into a selector
     * drawable.
     */
    public final void setRoundCorners(float radius, boolean topStart, boolean topEnd, boolean bottomStart, boolean bottomEnd) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        this.cornerRadius = radius;
        this.roundTopStart = topStart;
        this.roundTopEnd = topEnd;
        this.roundBottomStart = bottomStart;
        this.roundBottomEnd = bottomEnd;
        // getBackground is overridden, so this is customItemBackground when one is set, otherwise
        // the real background.
        Drawable background = getBackground();
        if (background != null) {
            setBackground(background);
        }
    }

    public ImageView getArrowView() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return null;
        }
        return this.arrowView;
    }

    @Override
    public Drawable getBackground() {
        return getBackgroundDrawableInternal();
    }

    public Drawable getBackgroundDrawableInternal() {
        Drawable drawable = this.customItemBackground;
        if (drawable != null) {
            return drawable;
        }
        return super.getBackground();
    }

    public ImageView getBadgeView() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return null;
        }
        ensureBadgeView();
        return this.badgeView;
    }

    /**
     * Counts the badge only when it is VISIBLE (0); INVISIBLE or GONE gives 0. Example: badge
     * width 16 and badgeMargin 4 give 20.
     */
    public int getBageWidth() {
        View badge = this.badgeView;
        if (badge != null && badge.getVisibility() == 0) {
            return this.badgeView.getMeasuredWidth() + this.badgeMargin;
        }
        return 0;
    }

    public View getCustomWidget() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return null;
        }
        return this.customWidget;
    }

    public TextView getDescriptiveTitleView() {
        return null;
    }

    public ImageView getDropdownMenuView() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return null;
        }
        return this.dropdownMenuView;
    }

    @Override
    public GridRule getGridRule() {
        // Reads the rule GridManager holds for this view, which setGridRule stores or removes.
        return GridManager.getInstance().getViewConfig(getView());
    }

    /** Kept where getGridRule reads it back: the grid manager's config for this view. */
    @Override
    public void setGridRule(GridRule gridRule) {
        // A null rule removes the entry instead of storing null, so getGridRule then sees no
        // config for this view.
        if (gridRule == null) {
            GridManager.getInstance().viewConfigs.remove(getView());
        } else {
            GridManager.getInstance().viewConfigs.put(getView(), gridRule);
        }
    }

    /** A list item follows its grid rule and filters no break points itself. */
    @Override
    public boolean filterBreakPoint2(int[] value) {
        return false;
    }

    @Override
    public boolean onConfigurationChanged2(int referenceType, Configuration configuration, ResponsiveState responsiveState) {
        return false;
    }

    public ImageView getIconView() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return null;
        }
        ensureIconView();
        return this.iconView;
    }

    /**
     * Example: a visible icon 48 pixels wide with marginStart 24 gives 72; an absent or GONE icon
     * gives 0.
     */
    public int getIconWidth() {
        if (isVisibleChild(this.iconView)) {
            return this.iconView.getMeasuredWidth() + this.marginStart;
        }
        return 0;
    }

    public int getMarginIconAndNaviIcon() {
        return this.marginIconAndNaviIcon;
    }

    /**
     * The gap applies only when both icons are visible children; with one of them missing it adds
     * nothing.
     */
    public int getMergeMarginIconAndNaviIcon() {
        if (isVisibleChild(this.iconView) && isVisibleChild(this.naviIconView)) {
            return this.marginIconAndNaviIcon;
        }
        return 0;
    }

    /**
     * Returns the visible trailing view for types 2, 3 and 4; type 1, type 20 and hidden widgets
     * give null.
     */
    public View getMergeWidgetView() {
        int type = this.widgetType;
        if (type != 1) {
            if (type == 2) {
                if (isVisibleChild(this.arrowView)) {
                    return this.arrowView;
                }
            } else if (type == 3) {
                if (isVisibleChild(this.moveBoolButton)) {
                    return this.moveBoolButton;
                }
            } else if (type == 4 && isVisibleChild(this.customWidget)) {
                return this.customWidget;
            }
        }
        return null;
    }

    public ImageView getNaviIconView() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return null;
        }
        ensureNaviIconView();
        return this.naviIconView;
    }

    /**
     * Example: navigation icon 40 wide, icon also visible, gap 8 gives 48; without the icon it
     * gives 40.
     */
    public int getNaviIconWidth() {
        if (!isVisibleChild(this.naviIconView)) {
            return 0;
        }
        int measuredWidth = this.naviIconView.getMeasuredWidth();
        return getMergeMarginIconAndNaviIcon() + measuredWidth;
    }

    public TextView getSubtitleView() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return null;
        }
        ensureSubtitleView();
        return this.subtitleView;
    }

    public TextView getSummaryView() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return null;
        }
        ensureSummaryView();
        return this.summaryView;
    }

    public View getSwitchView() {
        return null;
    }

    public TextView getTitleView() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return null;
        }
        return this.titleView;
    }

    /**
     * Adds marginStart once when either icon is visible, then the gap when both are, then each
     * icon's width, then the badge. Example: marginStart 24, gap 8, navigation icon 40, icon 48,
     * badge 16 with margin 4 gives 24+8+40+48+20 = 140.
     */
    public int getTitleWidgetWidth() {
        boolean naviVisible = isVisibleChild(this.naviIconView);
        int noBadge = 0;
        int width;
        if (!naviVisible && !isVisibleChild(this.iconView)) {
            width = 0;
        } else {
            width = this.marginStart;
            if (isVisibleChild(this.naviIconView) && isVisibleChild(this.iconView)) {
                width += this.marginIconAndNaviIcon;
            }
            if (isVisibleChild(this.naviIconView)) {
                width += this.naviIconView.getMeasuredWidth();
            }
            View icon = this.iconView;
            // Unlike the navigation icon, the icon is counted when VISIBLE without checking that
            // it is a child of this row.
            if (icon != null && icon.getVisibility() == 0) {
                width += this.iconView.getMeasuredWidth();
            }
        }
        View badge = this.badgeView;
        return width + (badge != null && badge.getVisibility() == 0 ? this.badgeView.getMeasuredWidth() + this.badgeMargin : noBadge);
    }

    public View getView() {
        return this;
    }

    public int getWidgetMeasureHeight() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return 0;
        }
        // Takes element 1 of the pair WidgetViewUtils.o returns for the merged trailing widget;
        // getWidgetMeasureWidth takes element 0.
        return WidgetViewUtils.o(getMergeWidgetView())[1];
    }

    public int getWidgetMeasureWidth() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return 0;
        }
        return WidgetViewUtils.o(getMergeWidgetView())[0];
    }

    public int getWidgetType() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return 0;
        }
        return this.widgetType;
    }

    /**
     * The arrow, custom widget and dropdown add marginEnd, while the switch adds switchMarginEnd.
     * Example: switch 52 wide with switchMarginEnd 42 gives 94; unknown types or GONE widgets give
     * 0.
     */
    public int getWidgetWidth() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return 0;
        }
        int type = this.widgetType;
        int measuredWidth;
        int margin;
        if (type != 2) {
            if (type != 3) {
                if (type != 4) {
                    if (type != 20) {
                        return 0;
                    }
                    View dropdown = this.dropdownMenuView;
                    if (dropdown == null || dropdown.getVisibility() == 8) {
                        return 0;
                    }
                    measuredWidth = this.dropdownMenuView.getMeasuredWidth();
                    margin = this.marginEnd;
                } else {
                    View custom = this.customWidget;
                    if (custom == null || custom.getVisibility() == 8) {
                        return 0;
                    }
                    measuredWidth = this.customWidget.getMeasuredWidth();
                    margin = this.marginEnd;
                }
            } else {
                View button = this.moveBoolButton;
                if (button == null || button.getVisibility() == 8) {
                    return 0;
                }
                measuredWidth = this.moveBoolButton.getMeasuredWidth();
                margin = this.switchMarginEnd;
            }
        } else {
            View arrow = this.arrowView;
            if (arrow == null || arrow.getVisibility() == 8) {
                return 0;
            }
            measuredWidth = this.arrowView.getMeasuredWidth();
            margin = this.marginEnd;
        }
        return measuredWidth + margin;
    }

    @Override
    public void onViewEvent(int type, View customView) {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            // On the incompatible path, widget handling goes entirely to compatCallback.
            this.compatCallback.onViewEvent(type, customView);
            return;
        }
        // Type 4 needs a real view to host; setWidgetType blocks type 4 for that reason.
        if (type == 4 && customView == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }
        // Repeating the current type does nothing, except type 4, which always runs so a new
        // custom view can replace the old one.
        if (this.widgetType != type || type == 4) {
            this.widgetType = type;
            int switchVisibility = 8;
            int arrowVisibility;
            int customVisibility;
            int dropdownVisibility;
            if (type != 1) {
                arrowVisibility = 0;
                if (type == 2) {
                    customVisibility = 8;
                    dropdownVisibility = 8;
                } else if (type == 3) {
                    if (!isCompatible(context)) {
                        this.compatCallback.getClass();
                    } else if (this.moveBoolButton == null) {
                        // The switch is created lazily on the first switch to type 3 and reused
                        // afterwards; it takes the row's disabled state and followSystemColor.
                        this.moveBoolButton = new VLoadingMoveBoolButton(context);
                        if (!isEnabled()) {
                            this.moveBoolButton.setEnabled(false);
                        }
                        VLoadingMoveBoolButton button = this.moveBoolButton;
                        boolean followColor = this.followSystemColor;
                        if (button != null) {
                            button.setFollowSystemColor(followColor);
                        }
                        this.moveBoolButton.setId(2131363307);
                        // Added hidden; the visibility pass at the end of this method then shows
                        // it.
                        this.moveBoolButton.setVisibility(8);
                        ViewGroup.LayoutParams params = generateDefaultLayoutParams();
                        addView(this.moveBoolButton, params);
                    }
                    customVisibility = 8;
                    dropdownVisibility = 8;
                    switchVisibility = 0;
                    arrowVisibility = 8;
                } else if (type == 4) {
                    // Detaches the previous custom view from whatever parent holds it, which may
                    // be this row, before the field is replaced.
                    View oldCustom = this.customWidget;
                    if (oldCustom != null && oldCustom.getParent() instanceof ViewGroup) {
                        ((ViewGroup) this.customWidget.getParent()).removeView(this.customWidget);
                    }
                    this.customWidget = customView;
                    // A row that is already disabled passes its state on to the new custom view,
                    // with the dimmed alpha from updateViewAlpha.
                    if (!isEnabled()) {
                        if (this.applyDisabledAlpha) {
                            updateViewAlpha(this.customWidget, false);
                        }
                        this.customWidget.setEnabled(false);
                    }
                    // A view without an id (-1, View.NO_ID) gets a fixed fallback id, so the row
                    // always hosts the custom view under some id.
                    int id = this.customWidget.getId() != -1 ? this.customWidget.getId() : 2131363773;
                    if (!isCompatible(context)) {
                        this.compatCallback.getClass();
                    } else {
                        View custom = this.customWidget;
                        if (custom != null) {
                            // The new view is removed from any previous parent first, since
                            // addView fails for a view that already has a parent.
                            if (custom.getParent() instanceof ViewGroup) {
                                ((ViewGroup) this.customWidget.getParent()).removeView(this.customWidget);
                            }
                            this.customWidget.setId(id);
                            // Keeps the custom view's own layout params when present; an inflated
                            // view with a null root arrives without them.
                            ViewGroup.LayoutParams params = this.customWidget.getLayoutParams() != null ? this.customWidget.getLayoutParams()
                                    : generateDefaultLayoutParams();
                            addView(this.customWidget, params);
                        }
                    }
                    dropdownVisibility = 8;
                    customVisibility = 0;
                    arrowVisibility = 8;
                } else if (type == 20) {
                    customVisibility = 8;
                    dropdownVisibility = 0;
                    arrowVisibility = 8;
                } else {
                    customVisibility = 8;
                    dropdownVisibility = 8;
                    arrowVisibility = 8;
                }
            } else {
                customVisibility = 8;
                dropdownVisibility = 8;
                arrowVisibility = 8;
            }
            // Visibility is applied to all four trailing views so that exactly the selected one,
            // if any, is shown; views not yet created are skipped.
            View button = this.moveBoolButton;
            if (button != null) {
                button.setVisibility(switchVisibility);
            }
            ImageView arrow = this.arrowView;
            if (arrow != null) {
                arrow.setVisibility(arrowVisibility);
            }
            View custom = this.customWidget;
            if (custom != null) {
                custom.setVisibility(customVisibility);
            }
            ImageView dropdown = this.dropdownMenuView;
            if (dropdown != null) {
                dropdown.setVisibility(dropdownVisibility);
            }
        }
    }

    @Override
    public final boolean isLayoutRtl() {
        // 1 is the platform's RTL layout direction.
        return getLayoutDirection() == 1;
    }

    /**
     * Here only the compatibility check runs; getBadgeView calls it before returning badgeView, so
     * an override can create the view on demand.
     */
    public void ensureBadgeView() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
        }
    }

    public void ensureIconView() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
        }
    }

    public void ensureNaviIconView() {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
        }
    }

    public void ensureSubtitleView() {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            this.compatCallback.getClass();
            return;
        }
        // Masks out everything but the night-mode bits, so other configuration changes, such as
        // rotation, do not trigger a color refresh.
        int nightMode = configuration.uiMode & 48;
        if (nightMode != this.uiMode) {
            this.uiMode = nightMode;
            this.colorRefreshNeeded = true;
            if (!isCompatible(context)) {
                this.compatCallback.getClass();
                return;
            }
            // Only visible text views are recolored; hidden ones keep their old colors until
            // something else sets them.
            View title = this.titleView;
            if (title != null && title.getVisibility() == 0) {
                this.titleView.setTextColor(WidgetUtils.F(context, this.titleColorResId));
            }
            View subtitle = this.subtitleView;
            if (subtitle != null && subtitle.getVisibility() == 0) {
                this.subtitleView.setTextColor(WidgetUtils.F(context, this.subtitleColorResId));
            }
            View summary = this.summaryView;
            if (summary != null && summary.getVisibility() == 0) {
                this.summaryView.setTextColor(WidgetUtils.F(context, this.summaryColorResId));
            }
            View arrow = this.arrowView;
            if (arrow != null && arrow.getVisibility() == 0) {
                Drawable drawable = WidgetUtils.O(context, this.arrowIconResId);
                // Without a global theme the arrow becomes a symbol drawable, with the tinted (or,
                // when ClientUtilsShortcuts.L is true, untinted) arrow as fallback. With a global theme
                // the plain drawable is used.
                if (!this.globalTheme) {
                    // When ClientUtilsShortcuts.L was true at construction the arrow drawable is
                    // used untinted; otherwise it is tinted with arrowTintResId using SRC_IN.
                    Drawable tinted = !this.vivoDevice
                            ? WidgetViewUtils.f0(drawable, ColorStateList.valueOf(WidgetUtils.F(context, this.arrowTintResId)), PorterDuff.Mode.SRC_IN) : drawable;
                    PritaDexHelper symbolHelper = PritaDexHelper.getInstance();
                    SymbolRequest symbolRequest = new SymbolRequest();
                    symbolRequest.requestId = 1074472;
                    symbolRequest.iconId = IconId.VLISTITEM_ARROW;
                    symbolRequest.iconColor = IconColor.ICON_G6;
                    symbolRequest.followTheme = true;
                    symbolRequest.applyTint = true;
                    symbolRequest.fallbackDrawable = tinted;
                    // PritaDexHelper builds the arrow from the symbol request, with the tinted
                    // drawable as its fallback, honoring useSymbolFont and symbolFollowSystem.
                    Drawable symbolDrawable = (Drawable) symbolHelper.createSymbolDrawable(context, symbolRequest, this.useSymbolFont, this.symbolFollowSystem);
                    this.arrowView.setImageDrawable(symbolDrawable);
                    return;
                }
                this.arrowView.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        // With a global theme the divider child view from the constructor draws the divider
        // instead, so the paint divider is skipped.
        if (this.showDivider && !this.globalTheme) {
            com.bumptech.glide.FontCallbackAndHelpers.V(canvas);
            canvas.drawRect(this.dividerLeft, this.dividerTop, this.dividerRight, this.dividerBottom, this.dividerPaint);
        }
    }

    /**
     * Measures one child against this row's current measured size minus padding, so it depends on
     * the measured dimension already set for this row.
     */
    public final void measureChildView(View view, int widthMeasureSpec, int heightMeasureSpec) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Without layout params the child gets an AT_MOST spec (Integer.MIN_VALUE) of the
        // available width and height, clamped at 0, and the event is logged.
        if (layoutParams == null) {
            WidgetLogUtils.b("vlistitem_7.0.0.10", "getLayoutParams is null , childMeasure error");
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0,
                    getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), Integer.MIN_VALUE),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0,
                    getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), Integer.MIN_VALUE));
            return;
        }
        int childWidthSpec;
        // MATCH_PARENT (-1) becomes an EXACTLY spec (1073741824) of the row's inner width.
        // Example: measured width 1080 with padding 16 on each side gives exactly 1048.
        if (layoutParams.width == -1) {
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0,
                    getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), 1073741824);
        } else {
            // Other widths follow the standard ViewGroup rules against the parent spec with
            // horizontal padding removed.
            int paddingLeft = getPaddingLeft();
            childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingRight() + paddingLeft, layoutParams.width);
        }
        int childHeightSpec;
        if (layoutParams.height == -1) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0,
                    getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), 1073741824);
        } else {
            int paddingTop = getPaddingTop();
            childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingBottom() + paddingTop, layoutParams.height);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    public final void setCardMarginBottom(int margin) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        this.cardMarginBottom = margin;
    }

    public final void setCardMarginTop(int margin) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        this.cardMarginTop = margin;
    }

    public void setArrowBlueWidgetColor(ColorStateList colorStateList) {
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // A custom item background overrides whatever drawable the caller passes, including null.
        Drawable customBackground = this.customItemBackground;
        if (customBackground != null) {
            drawable = customBackground;
        }
        Context context = this.themedContext;
        // The incompatible path still sets the background, just without the corner handling.
        if (!isCompatible(context)) {
            setBackgroundDrawableInternal(drawable);
            return;
        }
        if (!isCompatible(context)) {
            this.compatCallback.getClass();
        } else if (drawable instanceof VivoListViewSelectorDrawable) {
            VivoListViewSelectorDrawable selectorDrawable = (VivoListViewSelectorDrawable) drawable;
            int radius = (int) this.cornerRadius;
            boolean topStart = this.roundTopStart;
            boolean topEnd = this.roundTopEnd;
            boolean bottomStart = this.roundBottomStart;
            boolean bottomEnd = this.roundBottomEnd;
            // The start and end corner flags map to the drawable's left and right corners,
            // whatever the layout direction.
            selectorDrawable.radius = radius;
            selectorDrawable.roundTopLeft = topStart;
            selectorDrawable.roundTopRight = topEnd;
            selectorDrawable.roundBottomLeft = bottomStart;
            selectorDrawable.roundBottomRight = bottomEnd;
            selectorDrawable.updateDrawables();
        }
        setBackgroundDrawableInternal(drawable);
    }

    public void setBackgroundDrawableInternal(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
    }

    public void setBadgeVisible(boolean visible) {
    }

    /**
     * In card mode (ClientUtilsShortcuts.K true) each style sets card margins, divider and
     * corners. Style 1 sets both margins and rounds all corners with no divider. Style 2 sets the
     * top margin and rounds the top corners. Style 3 sets the bottom margin and rounds the bottom
     * corners with no divider. Any other style sets no margins and square corners.
     */
    public void setCardStyle(int style) {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            this.compatCallback.getClass();
            return;
        }
        if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.K(context)) {
            this.cardStyle = style;
            if (style != 1) {
                if (style != 2) {
                    if (style != 3) {
                        setCardMarginTop(0);
                        setCardMarginBottom(0);
                        setDividerState(true, true);
                        this.roundTopStart = false;
                        this.roundTopEnd = false;
                        this.roundBottomEnd = false;
                        this.roundBottomStart = false;
                    } else {
                        setCardMarginTop(0);
                        setCardMarginBottom(this.cardMargin);
                        setDividerState(false, true);
                        this.roundTopStart = false;
                        this.roundTopEnd = false;
                        this.roundBottomEnd = true;
                        this.roundBottomStart = true;
                    }
                } else {
                    setCardMarginTop(this.cardMargin);
                    setCardMarginBottom(0);
                    setDividerState(true, true);
                    this.roundTopStart = true;
                    this.roundTopEnd = true;
                    this.roundBottomEnd = false;
                    this.roundBottomStart = false;
                }
            } else {
                setCardMarginTop(this.cardMargin);
                setCardMarginBottom(this.cardMargin);
                setDividerState(false, true);
                this.roundTopStart = true;
                this.roundTopEnd = true;
                this.roundBottomEnd = true;
                this.roundBottomStart = true;
            }
            // The card start and end margin is applied only once per row, so later style changes
            // keep any margin set in the meantime.
            if (!this.cardMarginApplied) {
                setMarginStartAndEnd(WidgetUtils.M(context, 2131166519));
                this.cardMarginApplied = true;
            }
            // Pushes the new corner flags into the background drawable so the card shape updates
            // at once.
            setRoundCorners(this.cornerRadius, this.roundTopStart, this.roundTopEnd, this.roundBottomStart, this.roundBottomEnd);
            return;
        }
        // Outside card mode, the default margin and square corners are applied only once; later
        // calls do nothing.
        if (!this.cardMarginApplied) {
            setMarginStartAndEnd(this.defaultMarginStart);
            applyDefaultStyle();
            this.cardMarginApplied = true;
        }
    }

    public void setCustomIconView(ImageView imageView) {
    }

    /**
     * The same drawable reference is ignored; otherwise it is stored first so
     * setBackgroundDrawable picks it up as the override.
     */
    public void setCustomItemBackground(Drawable drawable) {
        if (this.customItemBackground == drawable) {
            return;
        }
        this.customItemBackground = drawable;
        setBackgroundDrawable(drawable);
    }

    public void setCustomNaviIconView(ImageView imageView) {
    }

    /**
     * Only the direct children of a ViewGroup custom widget are enabled or disabled here; a custom
     * widget that is not a ViewGroup is left as is.
     */
    public void setCustomWidgetEnable(boolean enabled) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        View custom = this.customWidget;
        if (custom instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) custom;
            int childCount = viewGroup.getChildCount();
            if (childCount > 0) {
                for (int index = 0; index < childCount; index++) {
                    View childAt = viewGroup.getChildAt(index);
                    childAt.setEnabled(enabled);
                    if (this.applyDisabledAlpha) {
                        updateViewAlpha(childAt, enabled);
                    }
                }
            }
        }
    }

    public void setCustomWidgetView(int layoutResId) {
        inflateWidget(4, layoutResId);
    }

    public void setDescriptiveTitle(CharSequence charSequence) {
    }

    public void setDescriptiveTitleColorResId(int resId) {
        if (WidgetLogUtils.a) {
            WidgetLogUtils.b("vlistitem_7.0.0.10", "setDescriptiveTitleColorResId mDescriptiveTitleView is null");
        }
    }

    /**
     * Updates the paint color right away; because nothing here invalidates, the new color shows on
     * the next draw.
     */
    public void setDividerLineColor(int colorResId) {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            this.compatCallback.getClass();
            return;
        }
        this.dividerColorResId = colorResId;
        this.dividerPaint.setColor(WidgetUtils.F(context, colorResId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        setViewEnabled(this.titleView, enabled);
        setViewEnabled(this.subtitleView, enabled);
        setViewEnabled(null, enabled);
        setViewEnabled(this.summaryView, enabled);
        setViewEnabled(this.naviIconView, enabled);
        setViewEnabled(this.iconView, enabled);
        setViewEnabled(this.badgeView, enabled);
        setViewEnabled(this.progressBar, enabled);
        setViewEnabled(this.arrowView, enabled);
        setViewEnabled(this.dropdownMenuView, enabled);
        // The custom widget's children are handled here, while the switch below only gets
        // setEnabled, with no alpha change.
        setCustomWidgetEnable(enabled);
        VLoadingMoveBoolButton button = this.moveBoolButton;
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public void setFollowFillet(boolean follow) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
        }
    }

    public void setFollowSystemColor(boolean follow) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        // Acts only on a real change: it refreshes system colors and passes the flag to an
        // existing switch; a switch created later takes the flag in onViewEvent.
        if (this.followSystemColor != follow) {
            this.followSystemColor = follow;
            updateSystemColor();
            VLoadingMoveBoolButton button = this.moveBoolButton;
            if (button != null) {
                button.setFollowSystemColor(this.followSystemColor);
            }
        }
    }

    public void setIcon(Drawable drawable) {
    }

    public void setIconSize(int size) {
    }

    public void setLoadingVisible(boolean visible) {
    }

    /**
     * Keeps switchMarginEnd tied to the new end margin, then relayouts.
     */
    public void setMarginEnd(int margin) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        this.marginEnd = margin;
        this.switchMarginEnd = margin - this.switchMarginOffset;
        requestLayout();
    }

    public void setMarginIconAndNaviIcon(int margin) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        // An unchanged gap returns before requestLayout, avoiding a needless layout pass.
        if (this.marginIconAndNaviIcon == margin) {
            return;
        }
        this.marginIconAndNaviIcon = margin;
        requestLayout();
    }

    public void setMarginStart(int margin) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        this.marginStart = margin;
        requestLayout();
    }

    /**
     * Sets both sides and the switch margin in one relayout; setCardStyle uses it for its one-time
     * margin.
     */
    public void setMarginStartAndEnd(int margin) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        this.marginStart = margin;
        this.marginEnd = margin;
        this.switchMarginEnd = margin - this.switchMarginOffset;
        requestLayout();
    }

    public void setNaviIcon(Drawable drawable) {
    }

    public void setNaviIconSize(int size) {
    }

    public void setPreferenceUpdateColor(boolean update) {
        // False is ignored; true runs updateSystemColor, which itself does nothing unless
        // FontCallbackAndHelpers.F is true.
        if (!update) {
            return;
        }
        updateSystemColor();
    }

    public void setSubTitleColorResId(int colorResId) {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            this.compatCallback.getClass();
            return;
        }
        // The resource id is remembered only when the subtitle exists, so onConfigurationChanged
        // cannot re-resolve a color set while the view was missing.
        TextView subtitle = this.subtitleView;
        if (subtitle != null) {
            this.subtitleColorResId = colorResId;
            subtitle.setTextColor(WidgetUtils.G(context, colorResId));
            return;
        }
        if (WidgetLogUtils.a) {
            WidgetLogUtils.b("vlistitem_7.0.0.10", "setSubTitleColorResId mSubtitleView is null");
        }
    }

    public void setSubtitle(CharSequence charSequence) {
    }

    /**
     * getSubtitleView runs ensureSubtitleView first; END truncation is added only when no
     * ellipsize mode is set yet, so a caller's choice is kept.
     */
    public void setSubtitleMaxline(int maxLines) {
        WidgetViewUtils.N(maxLines, getSubtitleView());
        TextView subtitleView = getSubtitleView();
        if ((subtitleView == null ? null : subtitleView.getEllipsize()) == null) {
            WidgetViewUtils.E(getSubtitleView(), TextUtils.TruncateAt.END);
        }
    }

    public void setSummary(CharSequence charSequence) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        // Empty or null text never creates the summary view; an existing one is hidden (GONE) but
        // still receives the text.
        if (!TextUtils.isEmpty(charSequence)) {
            ensureSummaryView();
        }
        ClickSpanTextView summary = this.summaryView;
        if (summary != null) {
            summary.setVisibility(TextUtils.isEmpty(charSequence) ? 8 : 0);
            this.summaryView.setText(charSequence);
        }
    }

    public void setSummaryColorResId(int colorResId) {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            this.compatCallback.getClass();
            return;
        }
        // Like the other color setters, it stores the id and applies the color only when the view
        // already exists.
        TextView summary = this.summaryView;
        if (summary != null) {
            this.summaryColorResId = colorResId;
            summary.setTextColor(WidgetUtils.G(context, colorResId));
            return;
        }
        if (WidgetLogUtils.a) {
            WidgetLogUtils.b("vlistitem_7.0.0.10", "setSummaryColorResId mSummaryView is null");
        }
    }

    /**
     * Calls ensureSummaryView through getSummaryView, so limiting lines can create the summary
     * view even before any summary text is set.
     */
    public void setSummaryMaxline(int maxLines) {
        WidgetViewUtils.N(maxLines, getSummaryView());
        TextView summaryView = getSummaryView();
        if ((summaryView == null ? null : summaryView.getEllipsize()) == null) {
            WidgetViewUtils.E(getSummaryView(), TextUtils.TruncateAt.END);
        }
    }

    public void setTextWidgetColor(ColorStateList colorStateList) {
    }

    public void setTextWidgetStr(String str) {
    }

    public void setTitle(CharSequence charSequence) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        // Reads titleView directly, so initView must have created it; empty text hides the title,
        // and refreshTitle then runs after the text changes.
        this.titleView.setVisibility(TextUtils.isEmpty(charSequence) ? 8 : 0);
        this.titleView.setText(charSequence);
        refreshTitle();
    }

    public void setTitleColorResId(int colorResId) {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            this.compatCallback.getClass();
            return;
        }
        // A missing title leaves titleColorResId unchanged and only logs when WidgetLogUtils.a is
        // true.
        TextView title = this.titleView;
        if (title != null) {
            this.titleColorResId = colorResId;
            title.setTextColor(WidgetUtils.G(context, colorResId));
            return;
        }
        if (WidgetLogUtils.a) {
            WidgetLogUtils.b("vlistitem_7.0.0.10", "setTitleColorResId mTitleView is null");
        }
    }

    /**
     * Same pattern as the subtitle and summary variants: it sets the line limit, then defaults to
     * END truncation when none is set.
     */
    public void setTitleMaxLine(int maxLines) {
        WidgetViewUtils.N(maxLines, getTitleView());
        TextView titleView = getTitleView();
        if ((titleView == null ? null : titleView.getEllipsize()) == null) {
            WidgetViewUtils.E(getTitleView(), TextUtils.TruncateAt.END);
        }
    }

    public void setTitleViewEllipsize(TextUtils.TruncateAt truncateAt) {
    }

    public void setWidgetType(int type) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        // Type 4 needs a view, which setCustomWidgetView supplies; every other value goes to
        // onViewEvent with a null view.
        if (type == 4) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        onViewEvent(type, null);
    }

    // Overseas builds only handle the item themselves on newer ROMs
    public boolean isCompatible(Context context) {
        return !com.bumptech.glide.FontCallbackAndHelpers.F() || com.vivo.ai.skillkit.client.ClientUtilsShortcuts.N(context);
    }

    /**
     * A true value is cached in isNativeId and returned straight away; false, missing or
     * unreadable metadata leads to another lookup on the next call. Flag 128 is the platform's
     * GET_META_DATA.
     */
    public final boolean getIsNativeId(Context context) {
        boolean nativeId = this.isNativeId;
        if (nativeId) {
            return nativeId;
        }
        try {
            BaseBundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (metaData != null) {
                Object value = metaData.get("torviria.listitem.nativeId");
                if (value != null) {
                    String text = value.toString();
                    // The metadata value is parsed with Boolean.parseBoolean, so any text other
                    // than a case-insensitive "true" gives false.
                    if (!TextUtils.isEmpty(text)) {
                        this.isNativeId = Boolean.parseBoolean(text);
                        WidgetLogUtils.g("getIsNativeID mIsNativeID : " + this.isNativeId);
                        return this.isNativeId;
                    }
                }
            }
        } catch (Exception e3) {
            if (WidgetLogUtils.a) {
                WidgetLogUtils.f("vlistitem_7.0.0.10", "getIsNativeID error = ", e3);
            }
        }
        return this.isNativeId;
    }

    /**
     * AT_MOST maxWidth for the width and UNSPECIFIED (0) for the height, so the text view can take
     * as many lines as it needs.
     */
    public final void measureTextView(TextView view, int maxWidth) {
        if (view == null) {
            return;
        }
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0, 0));
    }

    /**
     * Returns the text width plus any left and right compound drawables, each with the drawable
     * padding. Example: text 100, left icon 24, padding 8 gives 132; adding a right icon of 24
     * gives 164.
     */
    public final float measureTextWidth(ClickSpanTextView textView) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return 0.0F;
        }
        Paint paint = textView.getPaint();
        String text = textView.getText().toString();
        float textWidth;
        if (useFLayoutMeasure) {
            // Uses the ROM's hidden text measuring when available, else falls back to Paint.measureText
            try {
                // On API 33 the hidden measuring method is looked up only when the TextView's
                // check method returns true; other API levels look it up straight away.
                if (Build.VERSION.SDK_INT == 33) {
                    if (solvedMeasureCheckMethod == null) {
                        (solvedMeasureCheckMethod = TextView.class.getDeclaredMethod("isSolvedMeasureTextUseFLayoutNE", null))
                                .setAccessible(true);
                    }
                    if ((Boolean) solvedMeasureCheckMethod.invoke(textView, null) && measureTextMethod == null) {
                        Class[] parameterTypes = {String.class};
                        (measureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", parameterTypes)).setAccessible(true);
                    }
                } else if (measureTextMethod == null) {
                    Class[] parameterTypes = {String.class};
                    (measureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", parameterTypes)).setAccessible(true);
                }
                // Any exception from the lookup or the invocation drops into the catch below and
                // falls back to Paint.measureText.
                textWidth = Float.parseFloat(measureTextMethod.invoke(paint, text).toString());
            } catch (Exception e3) {
                textWidth = paint.measureText(text);
                if (DEBUG) {
                    LogJoiner.j(e3, new StringBuilder("measureTextUseFLayout error:"), "VListBase");
                }
            }
        } else {
            textWidth = paint.measureText(text);
        }
        // getCompoundDrawables returns left, top, right, bottom, so indexes 0 and 2 are the
        // horizontal drawables.
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        int compoundDrawablePadding = textView.getCompoundDrawablePadding();
        Drawable startDrawable = compoundDrawables[0];
        if (startDrawable != null) {
            textWidth = textWidth + startDrawable.getIntrinsicWidth() + compoundDrawablePadding;
        }
        Drawable endDrawable = compoundDrawables[2];
        return endDrawable != null ? textWidth + endDrawable.getIntrinsicWidth() + compoundDrawablePadding : textWidth;
    }

    /**
     * Unlike setRoundCorners it also records the radius as originalCornerRadius.
     */
    public final void initRoundCorners(float radius, boolean topStart, boolean topEnd, boolean bottomStart, boolean bottomEnd) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        this.cornerRadius = radius;
        this.originalCornerRadius = radius;
        setRoundCorners(radius, topStart, topEnd, bottomStart, bottomEnd);
    }

    /** Card mode: re-applies the current card style and refreshes the background corners. */
    private void applyCardStyle() {
        setCardStyle(this.cardStyle);
        setRoundCorners(this.cornerRadius, this.roundTopStart, this.roundTopEnd, this.roundBottomStart, this.roundBottomEnd);
    }

    /** Plain list mode: no card margins and square corners. */
    private void applyDefaultStyle() {
        setCardMarginTop(0);
        setCardMarginBottom(0);
        setRoundCorners(this.cornerRadius, false, false, false, false);
    }

    /**
     * Sets different start and end margins, keeping switchMarginEnd in step with the end margin.
     */
    public final void setMargins(int start, int end) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        this.marginStart = start;
        this.marginEnd = end;
        this.switchMarginEnd = end - this.switchMarginOffset;
        requestLayout();
    }

    /**
     * Alpha is set before the enabled state, following updateViewAlpha's rules for the row's
     * theme; a null view is skipped.
     */
    public final void setViewEnabled(View view, boolean enabled) {
        if (!isCompatible(this.themedContext)) {
            this.compatCallback.getClass();
            return;
        }
        if (view != null) {
            updateViewAlpha(view, enabled);
            view.setEnabled(enabled);
        }
    }

    /**
     * Type 4 with a concrete view; a null view makes onViewEvent throw IllegalArgumentException.
     */
    public void setCustomWidgetView(View view) {
        onViewEvent(4, view);
    }

    /**
     * Called by setTitle after the title's text and visibility change.
     */
    public abstract void refreshTitle();

    /**
     * Called by setSummary for non-empty text and by getSummaryView; if summaryView is still null
     * afterwards, setSummary drops the text.
     */
    public abstract void ensureSummaryView();

    /**
     * Called once at the end of a compatible constructor, after all dimension fields are set; an
     * incompatible row never calls it.
     */
    public abstract void initView();
}
