/*
 * Builds a heading row for lists: a title at the start and, at the end, optional arrow, dropdown,
 * custom widget (icon, blue arrow, chevron or text button), summary and loading progress bar. The
 * constructor and initView create the child views and load sizes and styled attributes. onMeasure
 * then splits the free width between title and summary and sets a minimum height, and onLayout
 * places the children in a fixed order. Most methods first check isCompatible(themedContext) and
 * return early or return null when it fails. createWidgetView records the widget type in iconType,
 * which onLayout reads later to shift the widget.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.BitmapBeanHelper;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.ConfigCallback;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.UploadLogViewModel;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.ai.skillkit.client.ClientUtils;

import app.color.IconColor;
import app.color.IconId;
import app.color.dynamic.ViewColorApplier;
import app.spancolor.ClickSpanTextView;
import app.spancolor.ListItemBase;
import app.spancolor.StateViewCallback;
import app.spancolor.ThemeAttrs;
import pritadex.PritaDexHelper;
import pritadex.SymbolRequest;
import ui.access.HighTextManager;

import java.util.HashMap;

/**
 * Each widget view from createWidgetView is kept in its own field (iconView2, arrowView2,
 * chevronView or button), and its drawable resource id is kept beside it so onConfigurationChanged
 * can reload it. Children are positioned by hand in onLayout, so their layout params only carry
 * sizes.
 */
public class VListHeading extends ListItemBase {
    /**
     * Type 16 widget. applyIconTint recolours it, setArrowBlueWidgetColor acts only while it
     * exists, and onConfigurationChanged reloads it from iconResId.
     */
    public ImageView iconView2;
    /**
     * Type 17 widget. onConfigurationChanged rebuilds it from blueArrowResId, tinted with
     * arrowTintResId unless globalTheme is set.
     */
    public ImageView arrowView2;
    /**
     * Type 18 widget, reloaded from chevronResId on a configuration change in the same way as
     * arrowView2.
     */
    public ImageView chevronView;
    /**
     * Type 19 widget. setTextWidgetColor and setTextWidgetStr reach it through customWidget when
     * customWidget is a VButton.
     */
    public VButton button;
    /**
     * Last widgetType passed to createWidgetView. It is assigned before the switch, so a type with
     * no case still overwrites it. onLayout reads it for the end offset and the vertical inset.
     */
    public int iconType;
    public int blueArrowResId;
    public int iconResId;
    public int chevronResId;
    /**
     * Set in the constructor. It selects the large arrow drawable and a 13sp summary in place of
     * 12sp, and it also routes the arrow through PritaDexHelper.
     */
    public boolean isLargeText = false;
    /**
     * Base row height, chosen between the pad and phone dimension. It is also the height of the
     * image widgets. onMeasure adds the card margins to it when either margin is non-zero.
     */
    public int itemHeight;
    /**
     * Used for both the width and the height of the progress bar's layout params.
     */
    public int progressSize;
    /**
     * Top inset passed to layoutCentered for the arrow and the dropdown. It is loaded in initView.
     */
    public int arrowGap;
    /**
     * Top inset passed to layoutCentered for the progress bar.
     */
    public int loadingGap;
    /**
     * Read from styled attribute index 3. It is passed with arrowDarkMode to each
     * createSymbolDrawable call in this class.
     */
    public boolean arrowAutoTint;
    /**
     * Read from styled attribute index 1. It is the last argument of each createSymbolDrawable
     * call.
     */
    public boolean arrowDarkMode;
    // Dropdown icon and its tint colour resource.
    public int extraPadding;
    public int extraMargin;
    /**
     * Set only on the constructor's incompatible path, together with secondaryHelper, both to the
     * same instance.
     */
    public StateViewCallback fallback;
    public StateViewCallback secondaryHelper;
    /**
     * Top inset for the summary and the title, and the vertical offset of a type 19 button.
     */
    public int summaryGap;
    /**
     * Vertical offset used only when the type 16 icon is laid out.
     */
    public int iconGap;
    /**
     * Width given to the image widgets in createWidgetView.
     */
    public int iconWidth;
    /**
     * First max width of the summary in ensureSummaryView. onMeasure later replaces it with its
     * own share of the width.
     */
    public int summaryMaxWidth;
    /**
     * Requested loading state. It is set from attribute 4 or setLoadingVisible, and
     * updateLoadingView turns it into progress bar visibility.
     */
    public boolean loading = false;
    /**
     * Added with contentPaddingBottom to every minimum height that onMeasure derives from a
     * child's height.
     */
    public int contentPaddingTop;
    public int contentPaddingBottom;
    /**
     * Starts as the theme colour. setArrowBlueWidgetColor replaces it and falls back to the theme
     * colour when given null.
     */
    public ColorStateList arrowTint;
    /**
     * When true, the title takes the heading colour, and updateSystemColor hands off to the base
     * class whatever the widget type.
     */
    public boolean isContentHeading = false;

    /**
     * The steps run in a fixed order. Sizes load first, then the arrow flags, because building the
     * arrow uses them. The TypedArray stays open until every index has been read and is recycled
     * at the end. The field initialisers run after super(), so isContentHeading is still false
     * when setWidgetType runs below. Attribute 2 is read only after that, so during construction
     * only types 2 and 16 give the title its heading colour from here.
     */
    public VListHeading(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashMap<>();
        // When the context is incompatible, no child views or sizes are set up here. Later calls
        // that check isCompatible then do nothing.
        if (!isCompatible(context)) {
            fallback = secondaryHelper = new StateViewCallback(1);
            return;
        }
        isLargeText = ClientUtils.isVosOrFuntouchAbove(this.themedContext);
        FontCallbackAndHelpers.F();
        // isPad chooses the pad or the phone variant of each paired dimension, here and for the
        // two content paddings.
        itemHeight = ByteUtils.getDimensionPixelSize(this.themedContext, isPad ? 2131166580 : 2131166593);
        iconWidth = ByteUtils.getDimensionPixelSize(this.themedContext, 2131166572);
        progressSize = ByteUtils.getDimensionPixelSize(this.themedContext, 2131166576);
        summaryMaxWidth = ByteUtils.getDimensionPixelSize(this.themedContext, 2131166596);
        contentPaddingTop = ByteUtils.getDimensionPixelSize(this.themedContext, isPad ? 2131166588 : 2131166590);
        contentPaddingBottom = ByteUtils.getDimensionPixelSize(this.themedContext, isPad ? 2131166583 : 2131166585);
        // This is only a starting minimum. onMeasure raises or replaces it once children are
        // measured.
        setMinimumHeight(itemHeight);
        // Each index of ThemeAttrs.attrIdsSecondary is read only when hasValue is true, so a
        // missing attribute leaves the field at its default.
        TypedArray ta = context.obtainStyledAttributes(attrs, ThemeAttrs.attrIdsSecondary, 0, 0);
        if (ta.hasValue(3)) {
            arrowAutoTint = ta.getBoolean(3, false);
        }
        if (ta.hasValue(1)) {
            arrowDarkMode = ta.getBoolean(1, false);
        }
        Context itemContext = this.themedContext;
        // The null check means the arrow is built once per instance.
        if (isCompatible(itemContext) && arrowView == null) {
            arrowView = new ImageView(itemContext);
            arrowView.setId(R.id.torviria_list_one_arrow_rom12_5);
            // The arrow starts GONE, so onMeasure and onLayout skip it until something makes it
            // visible.
            arrowView.setVisibility(View.GONE);
            // A row that is already disabled passes its state to the new child, so the child
            // matches the row.
            if (!isEnabled()) {
                setViewEnabled(arrowView, false);
            }
            int resId;
            // Large text always wins. Otherwise useFLayoutMeasure picks between the two remaining
            // arrow drawables.
            if (isLargeText) {
                resId = 2131232599;
            } else {
                resId = useFLayoutMeasure ? 2131232597 : 2131232609;
            }
            // Outside the global theme, on ROM 13 and later or with large text, the arrow comes
            // from PritaDexHelper with the chosen drawable as its base. Otherwise the resource
            // is looked up by name, with resId as the fallback.
            if (!globalTheme && (ClientUtils.getMergedRomVersion(itemContext) >= 13.0f || isLargeText)) {
                // The chosen id and the tint id are stored before the drawable is built, so they
                // remain available for later refreshes.
                arrowIconResId = resId;
                Drawable drawable = ByteUtils.getDrawable(itemContext, resId);
                arrowTintResId = 2131100466;
                PritaDexHelper symbolHelper = PritaDexHelper.getInstance();
                SymbolRequest request = new SymbolRequest();
                request.symbolId = 1049896;
                request.iconId = IconId.VLISTHEADING_ARROW;
                request.iconColor = IconColor.ICON_G6;
                request.autoMirrored = true;
                request.tintEnabled = true;
                request.drawable = drawable;
                // The loaded drawable is passed in as the symbol's base drawable. The request also
                // asks for auto-mirroring and tinting.
                Drawable cacheDrawable = (Drawable) symbolHelper.createSymbolDrawable(itemContext, request, arrowAutoTint, arrowDarkMode);
                arrowView.setImageDrawable(cacheDrawable);
            } else {
                resId = ConfigCallback.getGlobalIdentifier(this.themedContext, resId, true, "minelin_ic_btn_arrow_light", "drawable", "vivo");
                arrowIconResId = resId;
                arrowView.setImageResource(resId);
            }
            // Default params are enough, because onLayout gives the arrow explicit bounds.
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(arrowView, params);
        }
        if (ta.hasValue(7)) {
            setTitle(ta.getString(7));
        }
        if (ta.hasValue(4)) {
            // This only stores the flag. The progress bar is created when updateLoadingView runs
            // after the view is attached.
            loading = ta.getBoolean(4, false);
        }
        if (ta.hasValue(5)) {
            setSummary(ta.getString(5));
        }
        // Types 16 to 19 get a view from createWidgetView, and it is attached with onViewEvent(4,
        // view). Type 4 inflates the layout from attribute 9, and only when that attribute is
        // present. Any other type goes to setWidgetType. For example, type 17 attaches arrowView2
        // here, while type 2 goes to setWidgetType, whose createWidgetView call returns null, so
        // it ends in super.setWidgetType(2).
        if (ta.hasValue(0)) {
            int widgetType = ta.getInt(0, 1);
            View customWidgetView = createWidgetView(ta, widgetType);
            if (customWidgetView != null) {
                onViewEvent(4, customWidgetView);
            } else {
                if (4 == widgetType) {
                    if (ta.hasValue(9)) {
                        int widgetResId = ta.getResourceId(9, 0);
                        inflateWidget(widgetType, widgetResId);
                    }
                } else {
                    setWidgetType(widgetType);
                }
            }
        }
        if (ta.hasValue(2)) {
            isContentHeading = ta.getBoolean(2, false);
        }
        // Default tint for the blue-arrow widget: the current theme colour as a single-colour
        // list.
        arrowTint = ColorStateList.valueOf(UploadLogViewModel.getThemeColor(this.themedContext));
        // Marks the row as a heading for accessibility services.
        setAccessibilityHeading(true);
        if (ta.hasValue(8)) {
            setMarginIconAndNaviIcon(ta.getDimensionPixelSize(8, 0));
        }
        // Recycled after the last read. The attributes must not be read after this point.
        ta.recycle();
    }

    /**
     * Returns null when the context is incompatible. ColorStateList uses the first state set that
     * matches, so the enabled-and-pressed pair comes first and takes the
     * ByteUtils.applyAlpha(color, 77) variant. The empty set goes last and matches every other
     * state with the plain colour.
     */
    public static ColorStateList createTintList(VListHeading listHeading, int color) {
        if (!listHeading.isCompatible(listHeading.themedContext)) {
            return null;
        }
        int[][] states = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_pressed}, new int[0]};
        int[] colors = {
                ByteUtils.applyAlpha(color, 77),
                color
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Works only on the type 16 icon and does nothing while iconView2 is null. SRC_IN keeps the
     * drawable's alpha shape and replaces its colours with the list's colour for the current
     * state.
     */
    public static void applyIconTint(VListHeading heading, ColorStateList colorStateList) {
        if (!heading.isCompatible(heading.themedContext)) {
            return;
        }
        if (heading.iconView2 != null) {
            Drawable tinted;
            tinted = ViewUtils.tintDrawable(heading.iconView2.getDrawable(), colorStateList, PorterDuff.Mode.SRC_IN);
            heading.iconView2.setImageDrawable(tinted);
        }
    }

    /**
     * Widget types other than 2 and 16, unless the row is a content heading, take their colours
     * from UploadLogViewModel.applySystemColor through a ViewColorApplier and skip the base
     * method. For example, type 17 takes the applier path, while type 16 or a content heading
     * calls super.updateSystemColor().
     */
    @Override
    public final void updateSystemColor() {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            return;
        }
        int widgetType = getWidgetType();
        if (widgetType != 2 && widgetType != 16 && !isContentHeading) {
            UploadLogViewModel.applySystemColor(context, this.followSystemColor, new ViewColorApplier(8, this), 0);
            return;
        }
        super.updateSystemColor();
    }

    /**
     * super.refreshTitle() is never called, so the base behaviour is replaced by nothing, whether
     * or not the context is compatible.
     */
    @Override
    public final void refreshTitle() {
        if (!isCompatible(this.themedContext)) {
            return;
        }
    }

    /**
     * Does nothing while detached. onAttachedToWindow calls it again, so a loading state set
     * earlier takes effect on attach. The progress bar is created once, on the first call with
     * loading true. After that only its visibility changes, and it stays as a GONE child when
     * loading turns off.
     */
    public final void updateLoadingView() {
        if (isAttachedToWindow()) {
            if (loading) {
                Context context = this.themedContext;
                if (isCompatible(context) && progressBar == null) {
                    progressBar = new VProgressBar(context, null);
                    progressBar.setId(R.id.torviria_progress_circle_rom12_5);
                    progressBar.setVisibility(View.GONE);
                    if (!isEnabled()) {
                        setViewEnabled(progressBar, false);
                    }
                    // A square of progressSize on each side, which onMeasure measures and onLayout
                    // positions.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(progressSize, progressSize);
                    addView(progressBar, params);
                }
            }
            if (progressBar != null) {
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 创建小部件视图
     *
     * @param ta 样式属性
     */
    public final View createWidgetView(TypedArray ta, int widgetType) {
        // Each call builds a new view and overwrites the matching field, even when a view already
        // exists. The view is not added here: the constructor and setWidgetType hand it to
        // onViewEvent(4, ...). The three image types share the size itemHeight by iconWidth.
        // Unknown types return null after iconType has been updated.
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            return null;
        }
        ViewGroup.LayoutParams params = generateDefaultLayoutParams();
        iconType = widgetType;
        Drawable drawable;
        int layoutHeight = itemHeight;
        int layoutWidth = iconWidth;
        switch (widgetType) {
            case 16:
                iconView2 = new ImageView(context);
                iconResId = 2131232610;
                drawable = ByteUtils.getDrawable(context, iconResId);
                // In global-theme mode the plain drawable is used. Otherwise it goes through
                // PritaDexHelper and is tagged with the palette token string.
                if (globalTheme) {
                    iconView2.setImageDrawable(drawable);
                } else {
                    PritaDexHelper symbolHelper = PritaDexHelper.getInstance();
                    SymbolRequest request = new SymbolRequest();
                    request.symbolId = 1048887;
                    request.iconId = IconId.VLISTHEADING_ICON;
                    request.iconColor = IconColor.ICON_G2;
                    request.tintEnabled = true;
                    request.drawable = drawable;
                    Drawable cacheDrawable = (Drawable) symbolHelper.createSymbolDrawable(context, request, arrowAutoTint, arrowDarkMode);
                    PritaDexHelper.setSymbolToken(cacheDrawable, "palette/systemBlue#100%_default#100%_systemBlue#10%");
                    iconView2.setImageDrawable(cacheDrawable);
                }
                // Clickable with touch feedback, but kept out of focus traversal and the
                // accessibility tree, so the row heading is what accessibility services read.
                iconView2.setClickable(true);
                ViewUtils.setClickFeedback(iconView2, true);
                iconView2.setScaleType(ImageView.ScaleType.CENTER);
                params.height = layoutHeight;
                params.width = layoutWidth;
                iconView2.setLayoutParams(params);
                iconView2.setFocusableInTouchMode(false);
                iconView2.setFocusable(false);
                iconView2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return iconView2;
            case 17:
                arrowView2 = new ImageView(context);
                blueArrowResId = 2131232613;
                // Types 17 and 18 tint the drawable with the arrowTintResId colour before either
                // branch. arrowTintResId is the same base field that onConfigurationChanged uses
                // to re-tint.
                arrowTintResId = 2131100466;
                drawable = ViewUtils.tintDrawable(ByteUtils.getDrawable(context, blueArrowResId), ColorStateList.valueOf(ByteUtils.getColor(context, arrowTintResId)), PorterDuff.Mode.SRC_IN);
                if (globalTheme) {
                    arrowView2.setImageDrawable(drawable);
                } else {
                    PritaDexHelper symbolHelper = PritaDexHelper.getInstance();
                    SymbolRequest request = new SymbolRequest();
                    request.symbolId = 1049897;
                    request.iconId = IconId.VLISTHEADING_ARROW;
                    request.iconColor = IconColor.ICON_G6;
                    request.drawable = drawable;
                    Drawable cacheDrawable = (Drawable) symbolHelper.createSymbolDrawable(context, request, arrowAutoTint, arrowDarkMode);
                    arrowView2.setImageDrawable(cacheDrawable);
                }
                arrowView2.setClickable(true);
                arrowView2.setScaleType(ImageView.ScaleType.CENTER);
                params.height = layoutHeight;
                params.width = layoutWidth;
                arrowView2.setLayoutParams(params);
                arrowView2.setFocusableInTouchMode(false);
                arrowView2.setFocusable(false);
                arrowView2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return arrowView2;
            case 18:
                chevronView = new ImageView(context);
                chevronView.setClickable(true);
                chevronView.setScaleType(ImageView.ScaleType.CENTER);
                chevronResId = 2131232602;
                HighTextManager.getInstance().isHighTextOpen(context);
                arrowTintResId = 2131100466;
                drawable = ViewUtils.tintDrawable(ByteUtils.getDrawable(context, chevronResId), ColorStateList.valueOf(ByteUtils.getColor(context, arrowTintResId)), PorterDuff.Mode.SRC_IN);
                if (globalTheme) {
                    chevronView.setImageDrawable(drawable);
                } else {
                    PritaDexHelper symbolHelper = PritaDexHelper.getInstance();
                    SymbolRequest request = new SymbolRequest();
                    request.symbolId = 1049898;
                    request.iconId = IconId.VLISTHEADING_ARROW;
                    request.iconColor = IconColor.ICON_G6;
                    request.drawable = drawable;
                    Drawable cacheDrawable = (Drawable) symbolHelper.createSymbolDrawable(context, request, arrowAutoTint, arrowDarkMode);
                    chevronView.setImageDrawable(cacheDrawable);
                }
                params.height = layoutHeight;
                params.width = layoutWidth;
                chevronView.setLayoutParams(params);
                chevronView.setFocusableInTouchMode(false);
                chevronView.setFocusable(false);
                chevronView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return chevronView;
            case 19:
                // The button gets draw type 1, 13sp text, weight 65 and a fixed text colour. Its
                // label comes from attribute 6 only when a TypedArray is passed, that is, on the
                // constructor path and not from setWidgetType.
                button = new VButton(context, null);
                button.setDrawType(1);
                button.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                button.setFontWeight(65);
                int buttonTextColor = ByteUtils.getColor(context, 2131100189);
                button.setTextColor(buttonTextColor);
                button.setClickable(true);
                if (null != ta) {
                    if (ta.hasValue(6)) {
                        button.setText(ta.getString(6));
                    }
                }
                button.setLayoutParams(params);
                return button;
        }
        return null;
    }

    /**
     * left and right are used exactly as given, and the height is the measured height. Callers
     * must therefore pass a span that matches the measured width when they want no stretching.
     */
    public final void layoutCentered(View view, int left, int right, int parentHeight, int topAndBottomPadding) {
        if (!isCompatible(this.themedContext)) {
            return;
        }
        int viewH = view.getMeasuredHeight();
        // Centers the view in the band from cardMarginTop + pad down to parentHeight -
        // cardMarginBottom, so pad acts only as a top inset. For example, with parentHeight 100,
        // viewH 40, no card margins and pad 10, top = (100 - 40 - 10) / 2 + 10 = 35, against 30
        // without pad. Integer division rounds down.
        int top = (parentHeight - viewH - cardMarginTop - cardMarginBottom - topAndBottomPadding) / 2
                + cardMarginTop + topAndBottomPadding;
        view.layout(left, top, right, top + viewH);
    }

    @Override
    public ImageView getArrowView() {
        if (!isCompatible(themedContext)) {
            return null;
        }
        return super.getArrowView();
    }

    @Override
    public View getCustomWidget() {
        if (!isCompatible(themedContext)) {
            return null;
        }
        return super.getCustomWidget();
    }

    @Override
    public TextView getSubtitleView() {
        if (!isCompatible(themedContext)) {
            return null;
        }
        return super.getSubtitleView();
    }

    @Override
    public TextView getSummaryView() {
        if (!isCompatible(themedContext)) {
            return null;
        }
        return super.getSummaryView();
    }

    /**
     * Always returns null, even when compatible, so this row never exposes a switch view to
     * callers.
     */
    @Override
    public View getSwitchView() {
        return null;
    }

    @Override
    public TextView getTitleView() {
        if (!isCompatible(themedContext)) {
            return null;
        }
        return super.getTitleView();
    }

    /**
     * The constructor uses this with event 4 to attach a freshly created widget view. An
     * incompatible context drops the event.
     */
    @Override
    public final void onViewEvent(int event, View view) {
        if (!isCompatible(themedContext)) {
            return;
        }
        super.onViewEvent(event, view);
    }

    /**
     * Builds the summary once. It starts GONE, and its max width starts at summaryMaxWidth until
     * onMeasure changes it. The colour id is looked up by resource name, with the given id as the
     * fallback. On version 16 and later it wraps to at most two lines and ends with an ellipsis.
     */
    @Override
    public final void ensureSummaryView() {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            return;
        }
        if (summaryView == null) {
            summaryView = new ClickSpanTextView(context);
            summaryView.setId(R.id.torviria_list_two_subtitle_rom12_5);
            summaryView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabled(summaryView, false);
            }
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isLargeText ? 13 : 12);
            summaryColorResId = ConfigCallback.getGlobalIdentifier(this.themedContext, 2131100487,
                    globalTheme, "preference_summary_text_color", "color", "vivo");
            summaryView.setTextColor(ByteUtils.getColor(context, summaryColorResId));
            BitmapBeanHelper.setFontWeight(summaryView, 55);
            summaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            summaryView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            summaryView.setMaxWidth(summaryMaxWidth);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(summaryView, params);
            if (ClientUtils.isVersionAtLeast16(context)) {
                summaryView.setMaxLines(2);
                summaryView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * Lets updateLoadingView create or show a progress bar that was requested while the row was
     * detached.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateLoadingView();
    }

    /**
     * The base class runs first. colorRefreshNeeded is cleared here, so the reload happens once
     * per flag. Only visible widget views are reloaded. The type 16 icon comes back as its plain
     * resource, not through PritaDexHelper. The arrow and the chevron are re-tinted with
     * arrowTintResId unless globalTheme is set.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            return;
        }
        if (colorRefreshNeeded) {
            colorRefreshNeeded = false;
            if (iconView2 != null && iconView2.getVisibility() == View.VISIBLE) {
                iconView2.setImageResource(iconResId);
            }
            if (arrowView2 != null && arrowView2.getVisibility() == View.VISIBLE) {
                Drawable drawable = ByteUtils.getDrawable(context, blueArrowResId);
                if (!globalTheme) {
                    drawable = ViewUtils.tintDrawable(drawable, ColorStateList.valueOf(ByteUtils.getColor(this.themedContext, arrowTintResId)), PorterDuff.Mode.SRC_IN);
                    arrowView2.setImageDrawable(drawable);
                } else {
                    arrowView2.setImageDrawable(drawable);
                }
            }
            if (chevronView != null && chevronView.getVisibility() == View.VISIBLE) {
                Drawable drawable = ByteUtils.getDrawable(context, chevronResId);
                if (!globalTheme) {
                    drawable = ViewUtils.tintDrawable(drawable, ColorStateList.valueOf(ByteUtils.getColor(this.themedContext, arrowTintResId)), PorterDuff.Mode.SRC_IN);
                    chevronView.setImageDrawable(drawable);
                } else {
                    chevronView.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * The order of steps matters. The arrow, dropdown and custom widget are placed first, then the
     * summary next to them, then the title, then the progress bar next to the title. Later steps
     * read getLeft() or getRight() from views already laid out in this pass, so moving a step
     * would use stale positions.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            return;
        }
        if (arrowView != null && arrowView.getVisibility() != View.GONE && isCompatible(context)) {
            if (isLayoutRtl()) {
                // In RTL the end edge is on the left. With paddingEnd 16, marginEnd 24 and an
                // arrow 20 wide, the arrow spans 40 to 60. In LTR with width 400 the same arrow
                // spans 340 to 360.
                int left = getPaddingEnd() + marginEnd;
                layoutCentered(arrowView, left, left + arrowView.getMeasuredWidth(), getMeasuredHeight(), arrowGap);
            } else {
                int right = (getWidth() - getPaddingEnd()) - marginEnd;
                layoutCentered(arrowView, right - arrowView.getMeasuredWidth(), right, getMeasuredHeight(), arrowGap);
            }
        }
        // The dropdown uses the same end slot and inset as the arrow. Both are placed against the
        // end margin.
        if (dropdownMenuView != null && dropdownMenuView.getVisibility() != View.GONE && isCompatible(context)) {
            if (isLayoutRtl()) {
                int left = getPaddingEnd() + marginEnd;
                layoutCentered(dropdownMenuView, left, left + dropdownMenuView.getMeasuredWidth(), getMeasuredHeight(), arrowGap);
            } else {
                int right = (getWidth() - getPaddingEnd()) - marginEnd;
                layoutCentered(dropdownMenuView, right - dropdownMenuView.getMeasuredWidth(), right, getMeasuredHeight(), arrowGap);
            }
        }
        // Apart from the shifts for iconType, the widget sits at the end margin like the arrow. As
        // an example, if CommonUtilsAliases.s(context, 18f) gave 30 and marginEnd were 24, max(0,
        // -6) would leave the widget flush against the padding.
        if (customWidget != null && customWidget.getVisibility() != View.GONE && isCompatible(context)) {
            if (isLayoutRtl()) {
                int offset = 0;
                int left = getPaddingEnd() + marginEnd;
                // iconType is the type last passed to createWidgetView. Types 16, 17 and 18 move
                // the widget toward the edge by shrinking marginEnd by
                // CommonUtilsAliases.s(context, 14f) or CommonUtilsAliases.s(context, 18f), never
                // below zero. Type 19 only changes the vertical offset.
                if (iconType == 16) {
                    offset = iconGap;
                    left = Math.max(0, marginEnd - CommonUtilsAliases.s(context, 14f)) + getPaddingEnd();
                } else if (iconType == 18) {
                    left = Math.max(0, marginEnd - CommonUtilsAliases.s(context, 18f)) + getPaddingEnd();
                } else if (iconType == 17) {
                    left = Math.max(0, marginEnd - CommonUtilsAliases.s(context, 18f)) + getPaddingEnd();
                } else if (iconType == 19) {
                    offset = summaryGap;
                }
                layoutCentered(customWidget, left, left + customWidget.getMeasuredWidth(), getMeasuredHeight(), offset);
            } else {
                int offset = 0;
                int right = (getWidth() - getPaddingEnd()) - marginEnd;
                if (iconType == 16) {
                    offset = iconGap;
                    right = getWidth() - getPaddingEnd() - Math.max(0, marginEnd - CommonUtilsAliases.s(context, 14f));
                } else if (iconType == 18) {
                    right = getWidth() - getPaddingEnd() - Math.max(0, marginEnd - CommonUtilsAliases.s(context, 18f));
                } else if (iconType == 17) {
                    right = getWidth() - getPaddingEnd() - Math.max(0, marginEnd - CommonUtilsAliases.s(context, 18f));
                } else if (iconType == 19) {
                    offset = summaryGap;
                }
                layoutCentered(customWidget, right - customWidget.getMeasuredWidth(), right, getMeasuredHeight(), offset);
            }
        }
        // widgetMargin is the gap between the summary and the end element, and between the title
        // and the progress bar.
        int padding = widgetMargin;
        if (summaryView != null && summaryView.getVisibility() != View.GONE && isCompatible(context)) {
            if (isLayoutRtl()) {
                // Mirror of the LTR rule below. The summary starts just past the right edge of the
                // first visible end element.
                int left = getPaddingEnd();
                if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                    left = arrowView.getRight() + padding;
                } else if (customWidget != null && customWidget.getVisibility() != View.GONE) {
                    left = customWidget.getRight() + padding;
                } else if (dropdownMenuView != null && dropdownMenuView.getVisibility() != View.GONE) {
                    left = dropdownMenuView.getRight() + padding;
                } else {
                    left += marginEnd;
                }
                layoutCentered(summaryView, left, left + summaryView.getMeasuredWidth(), getMeasuredHeight(), summaryGap);
            } else {
                int right = getWidth() - getPaddingEnd();
                // The summary sits just inside the first visible end element, checked in the order
                // arrow, custom widget, dropdown, with widgetMargin between them. With none of
                // them visible, it sits at the end margin.
                if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                    right = arrowView.getLeft() - padding;
                } else if (customWidget != null && customWidget.getVisibility() != View.GONE) {
                    right = customWidget.getLeft() - padding;
                } else if (dropdownMenuView != null && dropdownMenuView.getVisibility() != View.GONE) {
                    right = dropdownMenuView.getLeft() - padding;
                } else {
                    right -= marginEnd;
                }
                layoutCentered(summaryView, right - summaryView.getMeasuredWidth(), right, getMeasuredHeight(), summaryGap);
            }
        }
        // The title starts at the start margin. Its end is pulled back so it leaves textSpacing
        // before the summary, or iconSize before the custom widget, or widgetMargin before the
        // dropdown, checked in that order. For example, with width 400, paddingStart 16,
        // marginStart 24 and a title 300 wide: left 40, right 340, capped at 360, and a summary
        // starting at 300 with textSpacing 8 brings right to 292.
        if (titleView != null && titleView.getVisibility() != View.GONE && isCompatible(context)) {
            if (isLayoutRtl()) {
                // In RTL the title is right-aligned to the start edge, and its left edge is pushed
                // right to clear the end elements.
                int layoutRight = getWidth() - getPaddingStart() - marginStart;
                int left = layoutRight - titleView.getMeasuredWidth();
                if (summaryView != null && summaryView.getVisibility() != View.GONE) {
                    int minLeft = summaryView.getRight() + textSpacing;
                    if (left < minLeft) {
                        left = minLeft;
                    }
                } else if (customWidget != null && customWidget.getVisibility() != View.GONE) {
                    int minLeft = customWidget.getRight() + iconSize;
                    if (left < minLeft) {
                        left = minLeft;
                    }
                } else if (dropdownMenuView != null && dropdownMenuView.getVisibility() != View.GONE) {
                    int minLeft = dropdownMenuView.getRight() + padding;
                    if (left < minLeft) {
                        left = minLeft;
                    }
                }
                layoutCentered(titleView, left, layoutRight, getMeasuredHeight(), summaryGap);
            } else {
                int left = getPaddingStart() + marginStart;
                int right = left + titleView.getMeasuredWidth();
                int maxRight = (getWidth() - getPaddingEnd()) - marginEnd;
                if (right > maxRight) {
                    right = maxRight;
                }
                if (summaryView != null && summaryView.getVisibility() != View.GONE) {
                    int maxRight2 = summaryView.getLeft() - textSpacing;
                    if (right > maxRight2) {
                        right = maxRight2;
                    }
                } else if (customWidget != null && customWidget.getVisibility() != View.GONE) {
                    int maxRight2 = customWidget.getLeft() - iconSize;
                    if (right > maxRight2) {
                        right = maxRight2;
                    }
                } else if (dropdownMenuView != null && dropdownMenuView.getVisibility() != View.GONE) {
                    int maxRight2 = dropdownMenuView.getLeft() - padding;
                    if (right > maxRight2) {
                        right = maxRight2;
                    }
                }
                layoutCentered(titleView, left, right, getMeasuredHeight(), summaryGap);
            }
        }
        // Without useFLayoutMeasure this step reads titleView's bounds, so it depends on the title
        // being laid out just above. For example, a title ending at 200 with widgetMargin 8 puts
        // the progress bar's left edge at 208.
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            if (!isCompatible(context)) {
                return;
            }
            if (isLayoutRtl()) {
                // Without useFLayoutMeasure the progress bar trails the title by widgetMargin.
                // With it, the progress bar sits at the end edge.
                if (!useFLayoutMeasure) {
                    int layoutRight = titleView.getLeft() - padding;
                    layoutCentered(progressBar, layoutRight - progressBar.getMeasuredWidth(), layoutRight, getMeasuredHeight(), loadingGap);
                } else {
                    int left = getPaddingEnd() + marginEnd;
                    layoutCentered(progressBar, left, left + progressBar.getMeasuredWidth(), getMeasuredHeight(), loadingGap);
                }
            } else if (!useFLayoutMeasure) {
                int left = titleView.getRight() + padding;
                layoutCentered(progressBar, left, left + progressBar.getMeasuredWidth(), getMeasuredHeight(), loadingGap);
            } else {
                int right = (getWidth() - getPaddingEnd()) - marginEnd;
                layoutCentered(progressBar, right - progressBar.getMeasuredWidth(), right, getMeasuredHeight(), loadingGap);
            }
        }
    }

    /**
     * super.onMeasure runs first, so getMeasuredWidth() already holds the row width that the
     * custom widget and the width split below use. On an incompatible context the row takes the
     * default size and measures no children.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            int defaultWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int defaultHeight = getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
            setMeasuredDimension(defaultWidth, defaultHeight);
            return;
        }
        if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
            measureChildView(summaryView, widthMeasureSpec, heightMeasureSpec);
        }
        if (arrowView != null && arrowView.getVisibility() == View.VISIBLE) {
            measureChildView(arrowView, widthMeasureSpec, heightMeasureSpec);
        }
        if (dropdownMenuView != null && dropdownMenuView.getVisibility() == View.VISIBLE) {
            measureChildView(dropdownMenuView, widthMeasureSpec, heightMeasureSpec);
        }
        if (customWidget != null && customWidget.getVisibility() != View.GONE) {
            // The widget may take at most half of the width left after textSpacing and both
            // margins. For example, 400 - 8 - 24 - 24 = 344 gives an AT_MOST limit of 172.
            int childW = (int) ((getMeasuredWidth() - textSpacing - marginStart - marginEnd) * 0.5F);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childW, MeasureSpec.AT_MOST);
            measureChildView(customWidget, childWidthSpec, heightMeasureSpec);
        }
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            measureChildView(progressBar, widthMeasureSpec, heightMeasureSpec);
        }
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            measureChildView(titleView, widthMeasureSpec, heightMeasureSpec);
        }
        // Natural text widths of the title and the summary, which decide the split below. Each
        // stays 0 when its view is absent or GONE.
        int leftTextWidth = 0;
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            leftTextWidth = (int) measureTextWidth(titleView);
        }
        int summaryWidth = 0;
        if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            summaryWidth = (int) measureTextWidth(summaryView);
        }
        if (DEBUG) {
            LogUtils2.debug("vlistitem_7.0.0.10", " leftTextWidth:" + leftTextWidth + " summaryWidth:" + summaryWidth + " text:" + titleView.getText());
        }
        int usedWidth = 0;
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            usedWidth = useFLayoutMeasure ? progressBar.getMeasuredWidth() : (progressBar.getMeasuredWidth() + widgetMargin);
        }
        // usedWidth counts the widget width, both side margins and the progress bar. The progress
        // bar counts without widgetMargin when useFLayoutMeasure is set, because it then sits at
        // the end edge instead of after the title.
        usedWidth = getWidgetWidth() + marginStart + marginEnd + usedWidth;
        if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
            // The summary adds widgetMargin to the used width, except when widgetType is 1.
            usedWidth += (widgetType == 1 ? 0 : widgetMargin);
        }
        // Taken together, the nested checks add textSpacing exactly once when any of the progress
        // bar, custom widget, dropdown or summary is not GONE.
        if (progressBar == null || progressBar.getVisibility() == View.GONE) {
            if (customWidget == null || customWidget.getVisibility() == View.GONE) {
                if (dropdownMenuView == null || dropdownMenuView.getVisibility() == View.GONE) {
                    if (summaryView != null && summaryView.getVisibility() != View.GONE) {
                        usedWidth += textSpacing;
                    }
                } else {
                    usedWidth += textSpacing;
                }
            } else {
                usedWidth += textSpacing;
            }
        } else {
            usedWidth += textSpacing;
        }
        int availableWidth = getMeasuredWidth() - usedWidth;
        if (DEBUG) {
            LogUtils2.debug("vlistitem_7.0.0.10", "usedWidth:" + usedWidth + " listContentWidth:" + getMeasuredWidth() + " availableWidth:" + availableWidth + " text:" + titleView.getText());
        }
        // A 35% cap, used when one text would take more than two lines next to the other.
        int maxLength = Math.round(availableWidth * 0.35F);
        // Case one: both texts fit together, or each fits alone. The shorter text keeps its own
        // width, capped at half of availableWidth, and the longer text gets the rest. For example,
        // with available 300, title 250 and summary 200: the half is 150, so the summary is capped
        // at 150 and the title gets 150. With title 100 and summary 80, the summary keeps 80 and
        // the title gets 220.
        if (leftTextWidth + summaryWidth <= availableWidth
                || (leftTextWidth < availableWidth && summaryWidth < availableWidth)) {
            boolean leftTextIsLonger = leftTextWidth >= summaryWidth;
            int defaultWidth = Math.round(availableWidth * 0.5F);
            if (leftTextIsLonger) {
                int maxWidth;
                if (summaryWidth > defaultWidth) {
                    if (summaryView != null) {
                        summaryView.setMaxWidth(defaultWidth);
                        measureTextView(summaryView, defaultWidth);
                    }
                    maxWidth = availableWidth - defaultWidth;
                } else {
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryWidth);
                        measureTextView(summaryView, summaryWidth);
                    }
                    maxWidth = availableWidth - summaryWidth;
                }
                titleView.setMaxWidth(maxWidth);
                measureTextView(titleView, maxWidth);
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_7.0.0.10", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + defaultWidth + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else {
                int maxWidth;
                if (leftTextWidth > defaultWidth) {
                    titleView.setMaxWidth(defaultWidth);
                    measureTextView(titleView, defaultWidth);
                    maxWidth = availableWidth - defaultWidth;
                } else {
                    titleView.setMaxWidth(leftTextWidth);
                    measureTextView(titleView, leftTextWidth);
                    maxWidth = availableWidth - leftTextWidth;
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(maxWidth);
                    measureTextView(summaryView, maxWidth);
                }
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_7.0.0.10", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + defaultWidth + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText() + " titleWidth:" + titleView.getMeasuredWidth());
                }
            }
        } else {
            // Both texts are at least as wide as the available width, so each gets half, rounded.
            if (leftTextWidth >= availableWidth && summaryWidth >= availableWidth) {
                int defaultWidth;
                int maxWidth = Math.round(availableWidth * 0.5F);
                defaultWidth = maxWidth;
                titleView.setMaxWidth(defaultWidth);
                measureTextView(titleView, defaultWidth);
                if (summaryView != null) {
                    summaryView.setMaxWidth(defaultWidth);
                    measureTextView(summaryView, defaultWidth);
                }
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_7.0.0.10", "divide equally:" + defaultWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else if (leftTextWidth >= availableWidth) {
                int maxWidth = availableWidth - summaryWidth;
                int division = leftTextWidth / maxWidth;
                int mod = leftTextWidth % maxWidth;
                int defaultWidth = maxWidth;
                if (division <= 2 && (division != 2 || mod == 0)) {
                    if (summaryView != null) {
                        summaryView.setMaxWidth(summaryWidth);
                        measureTextView(summaryView, summaryWidth);
                    }
                } else if (summaryWidth > maxLength) {
                    defaultWidth = availableWidth - maxLength;
                    if (summaryView != null) {
                        summaryView.setMaxWidth(maxLength);
                        measureTextView(summaryView, maxLength);
                    }
                } else if (summaryView != null) {
                    summaryView.setMaxWidth(summaryWidth);
                    measureTextView(summaryView, summaryWidth);
                }
                titleView.setMaxWidth(defaultWidth);
                measureTextView(titleView, defaultWidth);
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_7.0.0.10", "leftTextWidth >= availableWidth line:" + division + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + defaultWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else {
                // Mirror of the branch above, for when only the summary overflows. The title is
                // capped at maxLength when the summary would need more than two lines and the
                // title is wider than the cap.
                int maxWidth = availableWidth - leftTextWidth;
                int division = summaryWidth / maxWidth;
                int mod = summaryWidth % maxWidth;
                int defaultWidth = maxWidth;
                if (division <= 2 && (division != 2 || mod == 0)) {
                    titleView.setMaxWidth(leftTextWidth);
                    measureTextView(titleView, leftTextWidth);
                } else if (leftTextWidth > maxLength) {
                    defaultWidth = availableWidth - maxLength;
                    titleView.setMaxWidth(maxLength);
                    measureTextView(titleView, maxLength);
                } else {
                    titleView.setMaxWidth(leftTextWidth);
                    measureTextView(titleView, leftTextWidth);
                }
                if (summaryView != null) {
                    summaryView.setMaxWidth(defaultWidth);
                    measureTextView(summaryView, defaultWidth);
                }
                if (DEBUG) {
                    LogUtils2.debug("vlistitem_7.0.0.10", "summaryWidth >= availableWidth line:" + division + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + defaultWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            }
        }
        // Card margins add to the base height, so the visible content keeps at least itemHeight.
        if (cardMarginTop != 0 || cardMarginBottom != 0) {
            setMinimumHeight(itemHeight + cardMarginTop + cardMarginBottom);
            if (DEBUG) {
                LogUtils2.info("vlistitem_7.0.0.10", "increasePaddingTop: " + CommonUtilsAliases.T(cardMarginTop) + "mItemIncreasePaddingBottom: " + CommonUtilsAliases.T(cardMarginBottom) + " getMinimumHeight:" + CommonUtilsAliases.T(getMinimumHeight()));
            }
        }
        // This sets the minimum directly rather than taking a maximum, so while the title is
        // visible the minimum comes from the title height plus paddings, card margins and content
        // paddings, not from itemHeight.
        if (titleView.getVisibility() != View.GONE) {
            int viewHeight = titleView.getMeasuredHeight();
            int total = viewHeight + getPaddingTop();
            setMinimumHeight(total + getPaddingBottom() + cardMarginTop + cardMarginBottom + contentPaddingTop + contentPaddingBottom);
        }
        // The summary and the custom widget can only raise the minimum set by the title.
        if (summaryView != null && summaryView.getVisibility() != View.GONE) {
            setMinimumHeight(Math.max(summaryView.getMeasuredHeight() + cardMarginTop + cardMarginBottom + contentPaddingTop + contentPaddingBottom, getMinimumHeight()));
        }
        if (customWidget != null && customWidget.getVisibility() != View.GONE) {
            setMinimumHeight(Math.max(customWidget.getMeasuredHeight() + cardMarginTop + cardMarginBottom + contentPaddingTop + contentPaddingBottom, getMinimumHeight()));
        }
        int defaultWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // WRAP_CONTENT is passed where a measure spec is expected. Its mode bits match none of the
        // MeasureSpec modes, so getDefaultSize returns the suggested minimum height computed
        // above.
        int defaultHeight = getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    /**
     * changedView may be this row or an ancestor. Each change to VISIBLE reapplies the colours
     * through updateSystemColor.
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isCompatible(themedContext)) {
            return;
        }
        if (visibility == View.VISIBLE) {
            updateSystemColor();
        }
    }

    /**
     * Loads the four insets used by onLayout, then creates the title and the dropdown once each.
     * The title gets the platform title id when getIsNativeId allows it. Its size and weight
     * depend on FontCallbackAndHelpers.F(): 14sp and weight 500, or 12 or 13sp for pad or phone
     * with weight 65. Its colour id is looked up by name with a version-dependent fallback.
     */
    @Override
    public final void initView() {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            return;
        }
        summaryGap = ByteUtils.getDimensionPixelSize(context, 2131166600);
        arrowGap = ByteUtils.getDimensionPixelSize(context, 2131166571);
        loadingGap = ByteUtils.getDimensionPixelSize(context, 2131166575);
        iconGap = ByteUtils.getDimensionPixelSize(context, 2131166570);
        if (isCompatible(context) && titleView == null) {
            titleView = new ClickSpanTextView(context);
            if (getIsNativeId(context)) {
                titleView.setId(android.R.id.title);
            } else {
                titleView.setId(R.id.torviria_list_two_title_rom12_5);
            }
            titleView.setVisibility(View.GONE);
            if (FontCallbackAndHelpers.F()) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 12 : 13);
            }
            if (!isEnabled()) {
                setViewEnabled(titleView, false);
            }
            int originalTitleTextColorId;
            if (ClientUtils.isVersionAtLeast16(context)) {
                originalTitleTextColorId = 2131100480;
            } else {
                originalTitleTextColorId = 2131100479;
            }
            titleColorResId = ConfigCallback.getGlobalIdentifier(this.themedContext, originalTitleTextColorId, globalTheme, "minelin_text_color_primary_light", "color", "vivo");
            titleView.setTextColor(ByteUtils.getColor(context, titleColorResId));
            if (FontCallbackAndHelpers.F()) {
                BitmapBeanHelper.setFontWeight(titleView, 500);
            } else {
                BitmapBeanHelper.setFontWeight(titleView, 65);
            }
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            // Width 0 in the params, because onMeasure and onLayout set the title's real size
            // themselves.
            params.width = 0;
            addView(titleView, params);
            if (ClientUtils.isVersionAtLeast16(context)) {
                titleView.setMaxLines(2);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        if (!isCompatible(context)) {
            return;
        }
        // The dropdown starts GONE. Outside the global theme with useFLayoutMeasure it is a tinted
        // PritaDexHelper symbol. Otherwise the resource is looked up by name, and the image is
        // then replaced by the base drawable tinted with the resolved summary colour when that
        // colour id is non-zero.
        if (dropdownMenuView == null) {
            dropdownMenuView = new ImageView(context);
            dropdownMenuView.setId(R.id.torviria_popup_list_item_id_rom12_5);
            dropdownMenuView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setViewEnabled(dropdownMenuView, false);
            }
            if (!globalTheme && useFLayoutMeasure) {
                extraPadding = 2131232594;
                Drawable drawable = ByteUtils.getDrawable(context, 2131232594);
                extraMargin = 2131100466;
                drawable = ViewUtils.tintDrawable(drawable, ColorStateList.valueOf(ByteUtils.getColor(context, 2131100466)), PorterDuff.Mode.SRC_IN);
                PritaDexHelper symbolHelper = PritaDexHelper.getInstance();
                SymbolRequest request = new SymbolRequest();
                request.symbolId = 1076252;
                request.iconId = IconId.VDIALOG_LISTITEM_ICON;
                request.iconColor = IconColor.ICON_G6;
                request.autoMirrored = true;
                request.tintEnabled = true;
                request.drawable = drawable;
                Drawable cacheDrawable = (Drawable) symbolHelper.createSymbolDrawable(context, request, arrowAutoTint, arrowDarkMode);
                dropdownMenuView.setImageDrawable(cacheDrawable);
            } else {
                extraPadding = ConfigCallback.getGlobalIdentifier(this.themedContext, 2131232594, true, "minelin_ic_btn_dropdown_menu", "drawable", "vivo");
                // The looked-up id is applied only when ByteUtils does not flag it as invalid. The
                // tinted drawable set just after can replace it anyway.
                boolean invalid = ByteUtils.isInvalidResId(extraPadding);
                if (!invalid) {
                    dropdownMenuView.setImageResource(extraPadding);
                }
                int colorRes = ConfigCallback.getGlobalIdentifier(this.themedContext, 2131100487,
                        globalTheme, "preference_summary_text_color", "color", "vivo");
                if (colorRes != 0) {
                    Drawable dropdown = ViewUtils.tintDrawable(getResources().getDrawable(2131232594), ColorStateList.valueOf(ByteUtils.getColor(context, colorRes)), PorterDuff.Mode.SRC_IN);
                    dropdownMenuView.setImageDrawable(dropdown);
                } else {
                    dropdownMenuView.setImageResource(2131232594);
                }
            }
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("vlistitem_7.0.0.10", "mFastDraw: " + arrowAutoTint + ", mAutoRefreshEnabled: " + arrowDarkMode);
            }
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(dropdownMenuView, params);
        }
    }

    /**
     * Acts only while the type 16 icon exists. A null list falls back to the theme colour, and
     * updateSystemColor then reapplies the colours.
     */
    @Override
    public void setArrowBlueWidgetColor(ColorStateList colorStateList) {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            return;
        }
        if (iconView2 != null) {
            if (colorStateList == null) {
                colorStateList = ColorStateList.valueOf(UploadLogViewModel.getThemeColor(context));
            }
            arrowTint = colorStateList;
            updateSystemColor();
        }
    }

    /**
     * Empty override: super is not called, so calls have no effect on this row.
     */
    @Override
    public void setBadgeVisible(boolean visible) {
    }

    /**
     * Only style 500 is handled. It clears both side margins on version 15 and later, and
     * otherwise restores defaultMarginStart. Other styles are ignored and super is not called.
     */
    @Override
    public void setCardStyle(int style) {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            return;
        }
        if (style == 500) {
            if (ClientUtils.isVersionAtLeast15(context)) {
                setMarginStartAndEnd(0);
            } else {
                setMarginStartAndEnd(defaultMarginStart);
            }
        }
    }

    /**
     * Empty override. The row keeps no custom icon view.
     */
    @Override
    public void setCustomIconView(ImageView customIconView) {
    }

    /**
     * Empty override. The row keeps no custom navigation icon view.
     */
    @Override
    public void setCustomNaviIconView(ImageView customNaviIconView) {
    }

    /**
     * Empty override. A descriptive title is ignored.
     */
    @Override
    public void setDescriptiveTitle(CharSequence title) {
    }

    /**
     * The base class updates the enabled state first. Then only widget types 2, 16, 17 and 18 get
     * their alpha updated with updateViewAlpha, and a type 19 button is left as it is.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!isCompatible(themedContext)) {
            return;
        }
        int widgetType = getWidgetType();
        if (customWidget != null && (widgetType == 2 || widgetType == 16 || widgetType == 17 || widgetType == 18)) {
            updateViewAlpha(customWidget, enabled);
        }
    }

    /**
     * Empty override. Icons are ignored on this row.
     */
    @Override
    public void setIcon(Drawable icon) {
    }

    /**
     * Empty override. An icon size is ignored.
     */
    @Override
    public void setIconSize(int size) {
    }

    /**
     * Not guarded by isCompatible. The title colour changes only when a title exists and
     * globalTheme is off: it takes the heading colour for a content heading or widget types 2 and
     * 16, and otherwise titleColorResId. A disabled row also re-fades customWidget.
     */
    public void setIsContentHeading(boolean isContentHeading) {
        this.isContentHeading = isContentHeading;
        if (titleView != null && !globalTheme) {
            int widgetType = getWidgetType();
            boolean headingColor = isContentHeading || widgetType == 2 || widgetType == 16;
            titleView.setTextColor(ByteUtils.getColor(themedContext, headingColor ? 2131100478 : titleColorResId));
            if (!isEnabled()) {
                updateViewAlpha(customWidget, false);
            }
        }
    }

    /**
     * Does nothing when the value is unchanged, so repeated calls don't recreate or toggle the
     * progress bar.
     */
    @Override
    public void setLoadingVisible(boolean isLoading) {
        if (!isCompatible(themedContext)) {
            return;
        }
        if (loading == isLoading) {
            return;
        }
        loading = isLoading;
        updateLoadingView();
    }

    /**
     * Empty override. A navigation icon is ignored.
     */
    @Override
    public void setNaviIcon(Drawable naviIcon) {
    }

    /**
     * Empty override. A navigation icon size is ignored.
     */
    @Override
    public void setNaviIconSize(int size) {
    }

    /**
     * Forwards to the base class only when the context is compatible.
     */
    @Override
    public void setSubTitleColorResId(int subTitleColorResId) {
        if (!isCompatible(themedContext)) {
            return;
        }
        super.setSubTitleColorResId(subTitleColorResId);
    }

    /**
     * Empty override, so a subtitle is never set on this row.
     */
    @Override
    public void setSubtitle(CharSequence subtitle) {
    }

    /**
     * Forwards only when the context is compatible, as the constructor's attribute 5 path relies
     * on.
     */
    @Override
    public void setSummary(CharSequence summary) {
        if (!isCompatible(themedContext)) {
            return;
        }
        super.setSummary(summary);
    }

    /**
     * Forwards to the base class only when the context is compatible.
     */
    @Override
    public void setSummaryColorResId(int summaryColorResId) {
        if (!isCompatible(themedContext)) {
            return;
        }
        super.setSummaryColorResId(summaryColorResId);
    }

    /**
     * Only affects a VButton widget, which createWidgetView builds for type 19.
     */
    @Override
    public void setTextWidgetColor(ColorStateList colorStateList) {
        if (!isCompatible(themedContext)) {
            return;
        }
        if (customWidget != null && (customWidget instanceof VButton)) {
            VButton button = (VButton) customWidget;
            button.setTextColor(colorStateList);
        }
    }

    /**
     * Sets the label of a type 19 button. Other widget types are left as they are.
     */
    @Override
    public void setTextWidgetStr(String textWidgetStr) {
        if (!isCompatible(themedContext)) {
            return;
        }
        if (customWidget != null && (customWidget instanceof VButton)) {
            VButton button = (VButton) customWidget;
            button.setText(textWidgetStr);
        }
    }

    /**
     * Forwards only when the context is compatible. The constructor routes attribute 7 through
     * here.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (!isCompatible(themedContext)) {
            return;
        }
        super.setTitle(title);
    }

    /**
     * Forwards to the base class only when the context is compatible.
     */
    @Override
    public void setTitleColorResId(int titleColorResId) {
        if (!isCompatible(themedContext)) {
            return;
        }
        super.setTitleColorResId(titleColorResId);
    }

    /**
     * Empty override. Ellipsizing is set in initView only, for version 16 and later.
     */
    @Override
    public void setTitleViewEllipsize(TextUtils.TruncateAt where) {
    }

    /**
     * createWidgetView runs with a null TypedArray, so a type 19 button gets no label here. Types
     * 16 to 19 are attached through super.onViewEvent(4, ...), and any other type goes to
     * super.setWidgetType. After that, types 2 and 16 or a content heading give the title the
     * heading colour when globalTheme is off, and re-fade the widget on a disabled row.
     */
    @Override
    public void setWidgetType(int widgetType) {
        Context context = this.themedContext;
        if (!isCompatible(context)) {
            return;
        }
        View widgetView = createWidgetView(null, widgetType);
        if (widgetView != null) {
            super.onViewEvent(4, widgetView);
        } else {
            super.setWidgetType(widgetType);
        }
        if (widgetType == 2 || widgetType == 16 || isContentHeading) {
            if (titleView != null && !globalTheme) {
                titleView.setTextColor(ByteUtils.getColor(context, 2131100478));
                if (!isEnabled()) {
                    updateViewAlpha(customWidget, false);
                }
            }
        }
    }
}
