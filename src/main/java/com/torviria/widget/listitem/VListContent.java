package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.torviria.core.utils.ConfigCallback;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.UploadLogViewModel;
import com.torviria.core.utils.ViewUtils;
import com.vivo.ai.skillkit.client.ClientUtils;

import java.util.Locale;

import app.color.IconColor;
import app.color.IconId;
import pritadex.PritaDexHelper;
import pritadex.SymbolRequest;
import util.DeviceIdProvider;
import app.spancolor.ClickSpanTextView;
import app.spancolor.ListItemBase;
import app.spancolor.StateViewCallback;
import app.spancolor.ThemeAttrs;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import app.color.theme.ColorRomApplier;
import app.color.theme.VivoListViewSelectorDrawable;

/**
 * List item that lays out a navi icon, an icon, title, subtitle, badge, summary and end widgets.
 */
public class VListContent extends ListItemBase {

	/**
	 * Background drawable for press and selection feedback; built by the first call of
	 * updateSelectorBackground or showListItemSelector and reused, not rebuilt, by later calls.
	 */
	public VivoListViewSelectorDrawable selectorDrawable;
	/**
	 * Set in initView from a dimension resource; updateCornerRadius reshapes the corners only
	 * while mOutlineRadius still equals this value.
	 */
	public float defaultCornerRadius;
	// Current and outline corner radius; both start at defaultCornerRadius.
	public float mCurrentRadius;
	public float mOutlineRadius;
	/**
	 * Read from styled attribute index 5 and passed unchanged to the symbol loader for the arrow
	 * and drop-down icons.
	 */
	public boolean mFastDraw;
	/**
	 * Read from styled attribute index 4 and passed to the symbol loader together with mFastDraw.
	 */
	public boolean mAutoRefreshEnabled;
	/**
	 * Drawable id used for the drop-down icon, either the fixed resource or the id returned by the
	 * theme lookup.
	 */
	public int mDropdownResId;
	/**
	 * Colour resource recorded only on the symbol-loading path of the drop-down icon.
	 */
	public int mDropdownColorResId;
	/**
	 * Assigned only when the context fails isCompatible, to the same new callback as the inherited
	 * stateCallback.
	 */
	public StateViewCallback mLayoutCallback;
	/**
	 * Colour resource ids, not resolved colours, as last passed to updateSelectorBackground;
	 * onConfigurationChanged resolves them again so the selector follows the new configuration.
	 */
	public int fillColor = 0;
	public int strokeColor = 0;
	/**
	 * Bottom padding refreshTitle gives the title while both title and subtitle are visible,
	 * separating the two lines.
	 */
	public int titleBottomPadding = 0;
	/**
	 * When true the row gets the selector background; when false onReset and showListItemSelector
	 * clear it. Starts true and can be changed by attribute index 8 or setSelectable.
	 */
	public boolean selectable = true;
	/**
	 * Vertical padding applied by onMeasure; the single-line value is the default and onMeasure
	 * swaps in the multi-line value or 0 in the cases it picks.
	 */
	public int titleSingleLinePadding;
	public int titleMultiLinePadding;
	/**
	 * Minimum heights read by onMeasure: the two-line value applies when title and subtitle are
	 * both visible, the other two are picked when they are not, depending on icons and widget
	 * type.
	 */
	public int minHeightNoSubtitle;
	public int minHeightWithSubtitle;
	public int minHeightTwoLines;
	public int minSpacing;
	/**
	 * Added twice to the title height in onMeasure so a phone row without a title and subtitle
	 * pair leaves this spacing above and below the title.
	 */
	public int subtitleVerticalSpacing;
	/**
	 * Language code seen last; onConfigurationChanged reapplies text styles only when the locale
	 * language differs from it.
	 */
	public String currentLanguage;
	/**
	 * Offset passed to layoutChild for the arrow and drop-down views, which moves them down by
	 * half of it.
	 */
	public int arrowTopOffset;

	/**
	 * Layout-inflation form; delegates with null as the third argument, which the three-argument
	 * constructor never reads.
	 */
	public VListContent(Context context, AttributeSet attrs) {
		this(context, attrs, null);
	}

	public VListContent(Context context, AttributeSet attrs, Object o) {
		super(context, attrs);
		// On an incompatible context only a default state callback is stored; no dimensions,
		// children or attributes are set up, and the other methods return early later.
		if (!isCompatible(context)) {
			mLayoutCallback = stateCallback = new StateViewCallback(0);
			return;
		}

		FontCallbackAndHelpers.F();
		// Each padding and minimum height has one resource for tablets (isPad) and another for
		// phones.
		titleSingleLinePadding = ResUtils.getDimensionPixelSize(context, isPad ? 2131166527 : 2131166529);
		titleMultiLinePadding = ResUtils.getDimensionPixelSize(context, isPad ? 2131166545 : 2131166548);
		minHeightNoSubtitle = ResUtils.getDimensionPixelSize(context, isPad ? 2131166542 : 2131166538);
		minHeightWithSubtitle = ResUtils.getDimensionPixelSize(context, isPad ? 2131166554 : 2131166551);
		minHeightTwoLines = ResUtils.getDimensionPixelSize(context, isPad ? 2131166535 : 2131166532);
		titleBottomPadding = ResUtils.getDimensionPixelSize(context, 2131166627);
		minSpacing = ResUtils.getDimensionPixelSize(context, 2131166525);
		subtitleVerticalSpacing = ResUtils.getDimensionPixelSize(context, 2131166541);

		// Recorded here so onConfigurationChanged can tell whether the locale language really
		// changed.
		currentLanguage = Locale.getDefault().getLanguage();
		arrowTopOffset = ResUtils.getDimensionPixelSize(mContext, 2131166524);
		ResUtils.getDimensionPixelSize(mContext, 2131166526);
		// Attributes are read by index into ThemeAttrs.attrIdsPrimary; the array is recycled only
		// at the very end of the constructor, so every read must come before that.
		TypedArray array = context.obtainStyledAttributes(attrs, ThemeAttrs.attrIdsPrimary, 0, 0);
		// Fast-draw and auto-refresh are read before the icons are built because both flags go to
		// the symbol loader below.
		if (array.hasValue(5)) {
			mFastDraw = array.getBoolean(5, false);
		}
		if (array.hasValue(4)) {
			mAutoRefreshEnabled = array.getBoolean(4, false);
		}

		// The same icon colour is used for both the arrow and the drop-down symbol requests.
		IconColor iconColor = IconColor.ICON_G6;
		// arrow view
		if (isCompatible(mContext) && arrowView == null) {
			arrowView = new ImageView(mContext);
			arrowView.setId(2131361921);
			arrowView.setVisibility(View.GONE);
			// Children of a row that is already disabled start disabled too, so they draw in the
			// disabled state.
			if (!this.isEnabled()) {
				setViewEnabled(arrowView, false);
			}
			int arrowResId;
			// The arrow drawable is picked by the version check first, then by useFLayoutMeasure,
			// else a third drawable.
			if (ClientUtils.isVersionAtLeast16(mContext)) {
				arrowResId = 2131232590;
			} else if (useFLayoutMeasure) {
				arrowResId = 2131232588;
			} else {
				arrowResId = 2131232609;
			}
			// Outside the global theme with useFLayoutMeasure, the arrow comes from the symbol
			// loader with a tinted copy of the chosen drawable as fallback; otherwise a theme
			// lookup by name supplies the resource id and the chosen drawable is its default.
			if (!globalTheme && useFLayoutMeasure) {
				arrowIconResId = arrowResId;
				Drawable drawable = ResUtils.getDrawable(mContext, arrowResId);
				arrowTintResId = 2131100466;
				// SRC_IN keeps the drawable's alpha shape and replaces its colours with the tint,
				// giving a one-colour fallback icon.
				Drawable tinted = ViewUtils.tintDrawable(drawable,
						ColorStateList.valueOf(ResUtils.getColor(mContext, 2131100466)), PorterDuff.Mode.SRC_IN);
				PritaDexHelper helper = PritaDexHelper.getInstance();
				SymbolRequest request = new SymbolRequest();
				request.code = 1074472;
				request.iconId = IconId.VLISTITEM_ARROW;
				request.iconColor = iconColor;
				request.useTheme = true;
				request.useFallback = true;
				request.fallbackDrawable = tinted;
				// The loader's result is cast to Drawable and set as the arrow image; the fallback
				// drawable is used when it has nothing better.
				Drawable symbol = (Drawable) helper.load(mContext, request, mFastDraw, mAutoRefreshEnabled);
				arrowView.setImageDrawable(symbol);
			} else {
				arrowIconResId = ConfigCallback.getThemeResId(mContext, arrowResId, true, "minelin_ic_btn_arrow_light", "drawable", "vivo");
				arrowView.setImageResource(arrowIconResId);
			}
			if (LogUtils2.isDebug) {
				LogUtils2.d("vlistitem_7.0.0.10", "mFastDraw: " + mFastDraw + ", mAutoRefreshEnabled: " + mAutoRefreshEnabled);
			}
			// Added with default layout params; onMeasure measures it only when visible and
			// onLayout places it at the end side.
			ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
			addView(arrowView, lp);
		}

		// drop-down view
		if (isCompatible(mContext) && dropdownMenuView == null) {
			dropdownMenuView = new ImageView(mContext);
			dropdownMenuView.setId(2131362214);
			dropdownMenuView.setVisibility(View.GONE);
			if (!this.isEnabled()) {
				setViewEnabled(dropdownMenuView, false);
			}
			if (!globalTheme && useFLayoutMeasure) {
				mDropdownResId = 2131232594;
				Drawable drawable = ResUtils.getDrawable(mContext, 2131232594);
				mDropdownColorResId = 2131100466;
				Drawable tinted = ViewUtils.tintDrawable(drawable,
						ColorStateList.valueOf(ResUtils.getColor(mContext, 2131100466)), PorterDuff.Mode.SRC_IN);
				PritaDexHelper helper = PritaDexHelper.getInstance();
				SymbolRequest request = new SymbolRequest();
				request.code = 1076252;
				request.iconId = IconId.VDIALOG_LISTITEM_ICON;
				request.iconColor = iconColor;
				request.useTheme = true;
				request.useFallback = true;
				request.fallbackDrawable = tinted;
				Drawable symbol = (Drawable) helper.load(mContext, request, mFastDraw, mAutoRefreshEnabled);
				dropdownMenuView.setImageDrawable(symbol);
			} else {
				mDropdownResId = ConfigCallback.getThemeResId(mContext, 2131232594, true, "minelin_ic_btn_dropdown_menu", "drawable", "vivo");
				// An invalid id from the theme lookup leaves the image unset at this point; the
				// colour step below sets an image on both of its branches anyway.
				if (!ResUtils.isInvalidResId(mDropdownResId)) {
					dropdownMenuView.setImageResource(mDropdownResId);
				}
				// With a theme colour found, the fixed drop-down drawable is tinted with it and
				// replaces any image set just above; with 0, the untinted fixed drawable is used.
				int colorResId = ConfigCallback.getThemeResId(mContext, 2131232594, globalTheme, "preference_summary_text_color", "color", "vivo");
				if (colorResId != 0) {
					Drawable drawable = ViewUtils.tintDrawable(getResources().getDrawable(2131232594),
							ColorStateList.valueOf(ResUtils.getColor(mContext, colorResId)), PorterDuff.Mode.SRC_IN);
					dropdownMenuView.setImageDrawable(drawable);
				} else {
					dropdownMenuView.setImageResource(2131232594);
				}
			}
			if (LogUtils2.isDebug) {
				LogUtils2.d("vlistitem_7.0.0.10", "mFastDraw: " + mFastDraw + ", mAutoRefreshEnabled: " + mAutoRefreshEnabled);
			}
			// The drop-down view is added after the arrow view, so both exist before any attribute
			// setter runs.
			ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
			addView(dropdownMenuView, lp);
		}

		// setIcon creates the icon view and shows it only for a non-null drawable.
		if (array.hasValue(2)) {
			int resId = array.getResourceId(2, 0);
			setIcon(ResUtils.getDrawable(mContext, resId));
		}
		if (array.hasValue(3)) {
			// The icon size at index 3 applies only when positive, so a missing value (-1) or 0
			// keeps the current size.
			int iconSize = array.getInt(3, -1);
			if (iconSize > 0) {
				setIconSize(iconSize);
			}
		}

		// Each text attribute is applied only when present; setSubtitle creates the subtitle view
		// only for non-empty text.
		if (array.hasValue(12)) {
			setTitle(array.getText(12));
		}
		if (array.hasValue(10)) {
			setSubtitle(array.getText(10));
		}
		if (array.hasValue(1)) {
			setDescriptiveTitle(array.getText(1));
		}
		// Badge visibility is always applied and defaults to hidden; with false and no badge view
		// yet, nothing is created.
		setBadgeVisible(array.getBoolean(7, false));
		if (array.hasValue(11)) {
			setSummary(array.getText(11));
		}
		if (array.hasValue(0)) {
		    // Widget type 4 needs a layout resource at index 15, which it inflates; type 4 without
		    // index 15 sets no widget. Any other type goes to setWidgetType.
		    int widgetType = array.getInt(0, 1);
		    if (widgetType == 4) {
				if (array.hasValue(15)) {
					int resourceId = array.getResourceId(15, 0);
					inflateWidget(widgetType, resourceId);
				}
			} else {
				setWidgetType(widgetType);
			}
		}
		if (array.hasValue(8)) {
			// onReset runs only when the attribute is true; a false value only clears the flag and
			// leaves any background already set.
			selectable = array.getBoolean(8, false);
			if (selectable) {
				onReset();
			}
		}
		if (array.hasValue(9)) {
			// White means the default selector; any other colour becomes the selector fill.
			int color = array.getColor(9, Color.WHITE);
			showListItemSelector(color);
		}
		if (array.hasValue(13)) {
			// A non-zero card style turns the divider off before the style is applied.
			int cardStyle = array.getInt(13, 0);
			if (cardStyle != 0) {
				showDivider = false;
				setCardStyle(cardStyle);
			}
		}
		if (array.hasValue(6)) {
			// setNativeId runs only when the attribute is true, switching the title and summary to
			// the platform ids.
			isNativeId = array.getBoolean(6, false);
			if (isNativeId) {
				setNativeId(true);
			}
		}
		
		// Gap between the icon and the navi icon, in pixels from the attribute.
		if (array.hasValue(14)) {
			setMarginIconAndNaviIcon(array.getDimensionPixelSize(14, 0));
		}
		
		// Recycled after the last read; no attribute may be read from the array past this point.
		array.recycle();
	}

	/**
	 * Returns the start-side view the title and subtitle are placed after: the icon when visible,
	 * whether or not the navi icon is, else the navi icon, else null so callers fall back to
	 * padding plus marginStart.
	 */
	private View getTitleStartToEnd() {
		if (isViewVisible(iconView) && isViewVisible(naviIconView)) {
			return iconView;
		} else if (isViewVisible(iconView)) {
			return iconView;
		} else if (isViewVisible(naviIconView)) {
			return naviIconView;
		} else {
			return null;
		}
	}

	/**
	 * Sets the title's padding from the subtitle's state: with both visible the title drops font
	 * padding and gains titleBottomPadding below; otherwise font padding returns and all padding
	 * is cleared. setSubtitle calls it after each text change.
	 */
	@Override
	public final void refreshTitle() {
		if (!isCompatible(mContext)) {
			return;
		}
		boolean logEnabled = LogUtils2.isDebug;
		if (logEnabled) {
			LogUtils2.d("vlistitem_7.0.0.10", "updateTitlePosition " + titleView.getText() + ",mSubtitleView=" + subtitleView);
		}
		// Without a subtitle view only the title branch below runs, giving the plain single-title
		// look.
		if (titleView != null && subtitleView != null) {
			boolean allShow = titleView.getVisibility() == View.VISIBLE && subtitleView.getVisibility() == View.VISIBLE;
			if (logEnabled) {
				LogUtils2.d("vlistitem_7.0.0.10", "updateTitlePosition " + titleView.getText() + " allShow");
			}
			if (allShow) {
				titleView.setIncludeFontPadding(false);
				titleView.setPadding(0, 0, 0, titleBottomPadding);
				return;
			}
			titleView.setIncludeFontPadding(true);
			titleView.setPadding(0, 0, 0, 0);
			return;
		}
		if (titleView != null) {
			titleView.setIncludeFontPadding(true);
			titleView.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Places a child between left and right and centres it vertically in height minus the card
	 * margins, shifted down by half of offset. Example: height 100, child 40, card margins 8 and
	 * 8, offset 0 gives top (100-40-16)/2+8 = 30 and bottom 70; offset 10 gives top 17+18 = 35.
	 */
	public final void layoutChild(View v, int left, int right, int height, int offset) {
		if (!isCompatible(mContext)) {
			return;
		}
		int childHeight = v.getMeasuredHeight();
		v.getMeasuredWidth();

		int top = ((height - childHeight - cardMarginTop - cardMarginBottom - offset) / 2 + cardMarginTop + offset);
		// A custom widget whose layout height is MATCH_PARENT (-1) fills the space between top and
		// bottom padding instead of being centred.
		if (v == customWidget && v.getLayoutParams().height == -1) {
			top = getPaddingTop();
			childHeight = height - getPaddingTop() - getPaddingBottom();
		}
		int bottom = top + childHeight;

		v.layout(left, top, right, bottom);
	}

	/**
	 * Fades only the drop-down icon and only while it is visible; press and selection feedback
	 * both come through here.
	 */
	public final void animateAlpha(float alpha, long duration){
		if(dropdownMenuView != null && dropdownMenuView.getVisibility() == View.VISIBLE){
			dropdownMenuView.animate().alpha(alpha).setDuration(duration).start();
		}
	}

	/**
	 * Records the colour ids, creates or refreshes the selector for the current cardStyle, and
	 * applies the resolved colours unless the global theme is on or both resolve to 0. onIdle
	 * calls it with -1 for both ids and selectable as the blur flag.
	 */
	public final void updateSelectorBackground(int fillColor, int strokeColor, boolean blurEnabled) {
		if (!isCompatible(mContext)) {
			return;
		}
		//此处需要记录原始传入值，用于防止配置变更时重新获取颜色值异常
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;

		int fillColorValue = ResUtils.getColor(mContext, fillColor);
		int strokeColorValue = ResUtils.getColor(mContext, this.strokeColor);

		// The first call also makes the row clickable; later calls keep the drawable and only
		// update its card style and refresh it.
		if (selectorDrawable == null) {
			setClickable(true);
			selectorDrawable = new VivoListViewSelectorDrawable(cardStyle, mContext, blurEnabled);
		} else {
			selectorDrawable.setCardStyle(cardStyle);
			selectorDrawable.refresh();
		}
		// Colours are skipped under the global theme, and also when both resolve to 0, leaving the
		// drawable's own colours.
		if (!globalTheme && (fillColorValue != 0 || strokeColorValue != 0)) {
			selectorDrawable.setFillColor(ColorStateList.valueOf(fillColorValue));
			selectorDrawable.setHighlightColor(ColorStateList.valueOf(strokeColorValue));
		}
		// stateful follows blurEnabled on every call, not only when the drawable is created.
		selectorDrawable.stateful = blurEnabled;
		setBackground(selectorDrawable);
	}

	/**
	 * Builds or updates the selector for a selectable row, with Color.WHITE standing for the
	 * default colour; a non-selectable row loses its background.
	 */
	public final void showListItemSelector(int selectedColor) {
		if (!isCompatible(mContext)) {
			return;
		}

		if (selectable) {
			setClickable(true);
			if (selectorDrawable == null) {
				// White builds the plain selector; any other colour is handed to the drawable as
				// its selected colour.
				if (selectedColor == Color.WHITE) {
					selectorDrawable = new VivoListViewSelectorDrawable(mContext);
				} else {
					selectorDrawable = new VivoListViewSelectorDrawable(mContext, selectedColor);
				}
			} else if (!globalTheme && selectedColor != Color.WHITE) {
				selectorDrawable.setFillColor(ColorStateList.valueOf(selectedColor));
			}
			// The highlight colour is reset and edge glow turned off on every call before the
			// drawable becomes the background.
			selectorDrawable.setHighlightColor(ColorStateList.valueOf(ResUtils.getColor(mContext, -1)));
			selectorDrawable.showEdgeGlow = false;
			setBackground(selectorDrawable);
		} else {
			if (LogUtils2.isDebug) {
				LogUtils2.d("vlistitem_7.0.0.10", "showListItemSelector, but mIsSelectable is false");
			}
			setBackground(null);
		}
	}

	/**
	 * Shows the row as a single card (card style 1: top and bottom margin, no divider, all corners
	 * round); tablet screens call it after giving the row the card background colour.
	 */
	public final void i() {
		setCardStyle(1);
	}

	/**
	 * Gives the row the default press selector of a plain (not card) list row; phone screens and
	 * selectable rows call it once built.
	 */
	public final void j() {
		showListItemSelector(Color.WHITE);
	}

	/**
	 * Recomputes the radius only while followFillet is on, and reshapes the outline only when the
	 * radius changed, the row is a card, and the outline radius was not changed from its default.
	 */
	public final void updateCornerRadius() {
		if (!isCompatible(mContext)) {
			return;
		}
		
		if (followFillet) {
			int newRadius;
			// && binds tighter than ||, so the first branch runs on version-16 contexts, or when
			// F() is false and the merged ROM version is at least 15.
			if (!FontCallbackAndHelpers.F() && ClientUtils.getMergedRomVersion(mContext) >= 15.0f
					|| ClientUtils.isVersionAtLeast16(mContext)) {
				newRadius = UploadLogViewModel.getRadius(mContext, followFillet, 100, 3);
			} else {
				// The level is refreshed before the switch reads it.
				UploadLogViewModel.refresh();
				// Fixed radius per level: 0 gives 4.0f, 2 gives 17.0f, 3 gives 24.0f, and any
				// other level gives 12.0f, each passed through CommonUtilsAliases.s.
				switch (UploadLogViewModel.level) {
				case 0:
					newRadius = CommonUtilsAliases.s(mContext, 4.0f);
					break;
				case 2:
					newRadius = CommonUtilsAliases.s(mContext, 17.0f);
					break;
				case 3:
					newRadius = CommonUtilsAliases.s(mContext, 24.0f);
					break;
				default:
					newRadius = CommonUtilsAliases.s(mContext, 12.0f);
					break;
				}
			}
			if (LogUtils2.isDebug) {
				LogUtils2.d("vlistitem_7.0.0.10", "newRadius:" + newRadius + " mCurrentRadius:" + mCurrentRadius + " mCardStyle:" + cardStyle);
			}
			float radius = newRadius;
			// Comparing with the cached radius skips corner work when nothing changed; the new
			// value is cached even for non-card rows.
			if (radius != mCurrentRadius) {
				mCurrentRadius = radius;
				if (cardStyle != 0) {
					if (mOutlineRadius == defaultCornerRadius) {//轮廓大小未外部修改才生效
						// Card style picks the corner flags: 1 rounds all four, 2 sets only the
						// first two flags, 3 only the last two; other non-zero styles set none.
						initRoundCorners(radius, cardStyle == 2 || cardStyle == 1,
								cardStyle == 2 || cardStyle == 1,
								cardStyle == 3 || cardStyle == 1,
								cardStyle == 3 || cardStyle == 1);
					}
				}
			}
		}
	}

	/**
	 * Press fades the drop-down icon to 0.3 over 200 ms; release restores full alpha over 250 ms
	 * unless the row is selected, so a selected row stays faded. Disabled rows get neither fade.
	 */
	@Override
	public final void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
		if (!isCompatible(mContext)) {
			return;
		}
		
		if (isEnabled()) {
			if (pressed) {
				animateAlpha(0.3f, 200L);
			} else if (!isSelected()) {
				animateAlpha(1f, 250L);
			}
		}
	}

	/**
	 * This and the following accessors return null on an incompatible context, where the child
	 * views were never built.
	 */
	@Override
	public ImageView getArrowView() {
		if (!isCompatible(mContext)) {
			return null;
		}
		return super.getArrowView();
	}

	@Override
	public View getCustomWidget() {
		if (!isCompatible(mContext)) {
			return null;
		}
		return super.getCustomWidget();
	}

	@Override
	public TextView getSubtitleView() {
		if (!isCompatible(mContext)) {
			return null;
		}
		return super.getSubtitleView();
	}

	@Override
	public TextView getSummaryView() {
		if (!isCompatible(mContext)) {
			return null;
		}
		return super.getSummaryView();
	}

	/**
	 * The switch view is the inherited moveBoolButton.
	 */
	@Override
	public View getSwitchView() {
		if (!isCompatible(mContext)) {
			return null;
		}
		return moveBoolButton;
	}

	/** A view counts as shown when it exists and is not GONE. */
	public static boolean isViewVisible(View view) {
		return view != null && view.getVisibility() != View.GONE;
	}

	@Override
	public TextView getTitleView() {
		if (!isCompatible(mContext)) {
			return null;
		}
		return titleView;
	}

	/**
	 * Half of the measured width left after widgetMargin, minus marginEnd. Example: width 400,
	 * widgetMargin 20, marginEnd 16 gives 380*0.5-16 = 174.
	 */
	public float getWidgetMaxWidth() {
		return (getMeasuredWidth() - widgetMargin) * 0.5f - marginEnd;
	}

	/**
	 * Rebuilds the selector through updateSelectorBackground with -1 colour ids and selectable as
	 * the blur flag; setSelectable calls it whenever the flag changes.
	 */
	@Override
	public final void onIdle() {
		if (!isCompatible(mContext)) {
			return;
		}
		
		if (!isCompatible(mContext)) {
			return;
		}
		updateSelectorBackground(-1, -1, selectable);
	}

	/**
	 * Default selector for a selectable row, no background otherwise; the constructor calls it
	 * when attribute 8 is true.
	 */
	@Override
	public final void onReset() {
		if (!isCompatible(mContext)) {
			return;
		}
		if (selectable) {
			showListItemSelector(Color.WHITE);
		} else {
			setBackground(null);
		}
	}

	/**
	 * Creates the badge view only when first needed; setBadgeVisible calls it only when showing
	 * the badge.
	 */
	@Override
	public final void ensureBadgeView() {
		if (!isCompatible(mContext)) {
			return;
		}
		
		// The badge is created at most once, as a square of iconSize.
		if (badgeView == null) {
			badgeView = new ImageView(mContext);
			badgeView.setId(R.id.minelin_listitem_badge);
			badgeView.setVisibility(View.GONE);
			if (!this.isEnabled()) {
				setViewEnabled(badgeView, false);
			}
			// The drawable is cast to GradientDrawable to recolour it; if the cast or recolouring
			// throws, the error is logged and the drawable is shown uncoloured.
			try {
				GradientDrawable shape = (GradientDrawable) ResUtils.getDrawable(mContext, 2131232586);
				int startColor = ResUtils.getColor(mContext, 2131100470);
				shape.setColor(startColor);
				badgeView.setImageDrawable(shape);
			} catch (Exception e) {
				LogUtils2.e("vlistitem_7.0.0.10", "addBadgeView error:", e);
				badgeView.setImageDrawable(ResUtils.getDrawable(mContext, 2131232586));
			}
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(iconSize, iconSize);
			addView(badgeView, lp);
		}
	}

	/**
	 * Creates the icon view once, hidden, with the platform icon id; setIcon and the size setters
	 * call it first.
	 */
	@Override
	public final void ensureIconView() {
		if (!isCompatible(mContext)) {
			return;
		}
		
		if (iconView == null) {
			iconView = new ImageView(mContext);
			iconView.setId(android.R.id.icon);
			iconView.setVisibility(View.GONE);
			// Inside this branch isEnabled() is false, so the icon view starts disabled.
			if (!this.isEnabled()) {
				setViewEnabled(iconView, this.isEnabled());
			}
			ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
			addView(iconView, lp);
		}
	}

	/**
	 * Creates the navi icon view once, hidden, with its own id; setNaviIcon and the navi size
	 * setters call it first.
	 */
	@Override
	public final void ensureNaviIconView() {
		if (!isCompatible(mContext)) {
			return;
		}
		
		if (naviIconView == null) {
			naviIconView = new ImageView(mContext);
			naviIconView.setId(R.id.minelin_listitem_navi_icon);
			naviIconView.setVisibility(View.GONE);
			if (!this.isEnabled()) {
				setViewEnabled(naviIconView, false);
			}
			ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
			addView(naviIconView, lp);
		}
	}

	/**
	 * Creates the subtitle view once, hidden, with start gravity, theme colour and text style;
	 * setSubtitle calls it only for non-empty text.
	 */
	@Override
	public final void ensureSubtitleView() {
		if (!isCompatible(mContext)) {
			return;
		}

		if (subtitleView == null) {
			subtitleView = new ClickSpanTextView(mContext);
			subtitleView.setId(R.id.listitem_subtitle_view);
			subtitleView.setVisibility(View.GONE);

			if (!this.isEnabled()) {
				setViewEnabled(subtitleView, false);
			}

			// Size and weight depend on F(): 14sp on phones or 13sp on tablets at weight 400 when
			// true, 11sp at weight 55 otherwise.
			if (FontCallbackAndHelpers.F()) {
				subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 13 : 14);
			} else {
				subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			}

			// The resolved theme id is kept in subtitleColorResId as well as applied.
			int themeColor = ConfigCallback.getThemeResId(mContext, 2131100483, globalTheme, "minelin_preference_summary_ex_text_color", "color", "vivo");
			subtitleColorResId = themeColor;
			subtitleView.setTextColor(ResUtils.getColor(mContext, themeColor));
			DeviceIdProvider.applyStyle(mContext, subtitleView);

			if (FontCallbackAndHelpers.F()) {
				BitmapBeanHelper.setFontWeight(subtitleView, 400);
			} else {
				BitmapBeanHelper.setFontWeight(subtitleView, 55);
			}
			subtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			subtitleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

			ViewGroup.LayoutParams flp = generateDefaultLayoutParams();
			addView(subtitleView, flp);
		}
	}

	/**
	 * Creates the summary view once, hidden, with end gravity so its text hugs the end widgets.
	 */
	@Override
	public final void ensureSummaryView() {
		if (!isCompatible(mContext)) {
			return;
		}
		
		if (summaryView == null) {
			summaryView = new ClickSpanTextView(mContext);
			// The id follows isNativeId at creation time; setNativeId switches it later.
			summaryView.setId(isNativeId ? android.R.id.summary : R.id.listitem_summary_view);
			summaryView.setVisibility(View.GONE);
			if (!this.isEnabled()) {
				setViewEnabled(summaryView, false);
			}
			// When F() is true the summary is 14sp at weight 400; otherwise 12sp on tablets or
			// 13sp on phones at weight 55.
			if (FontCallbackAndHelpers.F()) {
				summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			} else {
				summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 12 : 13);
			}
			int id;
			if (isPad) {
				id = 2131100486;
			} else {
				id = 2131100487;
			}
			int themeColor = ConfigCallback.getThemeResId(mContext, id, globalTheme, "preference_summary_text_color", "color", "vivo");
			summaryColorResId = themeColor;
			summaryView.setTextColor(ResUtils.getColor(mContext, themeColor));
			DeviceIdProvider.applyStyle(mContext, summaryView);
			if (FontCallbackAndHelpers.F()) {
				BitmapBeanHelper.setFontWeight(summaryView, 400);
			} else {
				BitmapBeanHelper.setFontWeight(summaryView, 55);
			}
			summaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			summaryView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
			ViewGroup.LayoutParams flp = generateDefaultLayoutParams();
			addView(summaryView, flp);
		}
	}

	/**
	 * Re-resolves colours only when colorRefreshNeeded is set, clearing the flag first so one
	 * change is handled once, then reapplies text styles only when the locale language changes to
	 * a non-empty value.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!isCompatible(mContext)) {
			return;
		}
		
		if (colorRefreshNeeded) {
			colorRefreshNeeded = false;
			if (selectorDrawable != null) {
				// The stored ids are resolved against the new configuration, which is why
				// updateSelectorBackground keeps ids rather than colours.
				int fillColorValue = ResUtils.getColor(mContext, fillColor);
				int strokeColorValue = ResUtils.getColor(mContext, strokeColor);
				if (!globalTheme && (fillColorValue != 0 || strokeColorValue != 0)) {
					selectorDrawable.setFillColor(ColorStateList.valueOf(fillColorValue));
					selectorDrawable.setHighlightColor(ColorStateList.valueOf(strokeColorValue));
				} else {
					// Without stored colours, a card row outside the global theme gets fixed card
					// fill and highlight colours.
					if (!globalTheme && app.compat.ViewUtils.isCardStyle()) {
						if (cardStyle > 0) {
							selectorDrawable.setFillColor(ColorStateList.valueOf(ResUtils.getColor(mContext, 2131100357)));
							selectorDrawable.setHighlightColor(ColorStateList.valueOf(ResUtils.getColor(mContext, 2131100359)));
						}
					}
				}

				VivoListViewSelectorDrawable drawable = selectorDrawable;
				// The colour applier runs with the drawable's dark-mode flag before the drawable
				// is set again as background.
				UploadLogViewModel.refreshColor(mContext, drawable.darkMode, new ColorRomApplier(drawable, mContext, 0), 0);
				setBackground(selectorDrawable);
			}

			// The divider paint is recoloured only while the divider is shown.
			if (showDivider) {
				int replaceColor = ResUtils.getColor(mContext, dividerColorResId);
				dividerPaint.setColor(replaceColor);
			}
		}

		String tempCurrentLanguage = newConfig.locale.getLanguage();
		// An empty language leaves currentLanguage and the text styles unchanged.
		if (StringUtils2.isEmpty(tempCurrentLanguage)) {
			return;
		}

		if (tempCurrentLanguage.equals(currentLanguage)) {
			return;
		}
		currentLanguage = tempCurrentLanguage;

		// 标题
		if (titleView != null) {
			DeviceIdProvider.applyStyle(mContext, titleView);
		}
		//副标题
		if (subtitleView != null) {
			DeviceIdProvider.applyStyle(mContext, subtitleView);
		}
		//摘要
		if (summaryView != null) {
			DeviceIdProvider.applyStyle(mContext, summaryView);
		}
	}

	/**
	 * Lays children out in dependency order: start icons, end widgets, the summary against those
	 * widgets, the title after the start icons, the subtitle with the title, then badge and
	 * divider. Later steps read getLeft and getRight of views placed earlier, so this order must
	 * be kept.
	 */
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!isCompatible(mContext)) {
			return;
		}

		if (isViewVisible(naviIconView)) {
			if (isCompatible(mContext)) {
				// RTL mirrors the start side: positions are measured from the right edge using
				// padding start and marginStart.
				if (isLayoutRtl()) {
					int right = getWidth() - getPaddingStart() - marginStart;
					layoutChild(naviIconView, right - naviIconView.getMeasuredWidth(), right, getMeasuredHeight(), 0);
				} else {
					int left = getPaddingStart() + marginStart;
					layoutChild(naviIconView, left, left + naviIconView.getMeasuredWidth(), getMeasuredHeight(), 0);
				}
			}
		}

		if (isViewVisible(iconView)) {
			if (!isCompatible(mContext)) {
			} else if (!isViewVisible(naviIconView)) {
				if (isLayoutRtl()) {
					int right = getWidth() - getPaddingStart() - marginStart;
					layoutChild(iconView, right - iconView.getMeasuredWidth(), right, getMeasuredHeight(), 0);
				} else {
					int left = getPaddingStart() + marginStart;
					layoutChild(iconView, left, left + iconView.getMeasuredWidth(), getMeasuredHeight(), 0);
				}
			} else {
				if (isLayoutRtl()) {
					// With both icons visible, the icon is placed after the navi icon's width.
					int right = getWidth() - getPaddingStart() - marginStart - getNaviIconWidth();
					layoutChild(iconView, right - iconView.getMeasuredWidth(), right, getMeasuredHeight(), 0);
				} else {
					int left = getPaddingStart() + marginStart + getNaviIconWidth();
					layoutChild(iconView, left, left + iconView.getMeasuredWidth(), getMeasuredHeight(), 0);
				}
			}
		}

		if (isViewVisible(arrowView)) {
			if (isCompatible(mContext)) {
				if (isLayoutRtl()) {
					// In RTL the end side is the left edge; the arrow, drop-down, custom widget
					// and switch are each placed against padding end plus marginEnd, or
					// switchMarginEnd for the switch.
					int left = getPaddingEnd() + marginEnd;
					int right = left + arrowView.getMeasuredWidth();
					layoutChild(arrowView, left, right, getMeasuredHeight(), arrowTopOffset);
				} else {
					int right = getWidth() - getPaddingEnd() - marginEnd;
					int left = right - arrowView.getMeasuredWidth();
					layoutChild(arrowView, left, right, getMeasuredHeight(), arrowTopOffset);
				}
			}
		}

		if (isViewVisible(dropdownMenuView)) {
			if (isCompatible(mContext)) {
				if (isLayoutRtl()) {
					int left = getPaddingEnd() + marginEnd;
					int right = left + dropdownMenuView.getMeasuredWidth();
					layoutChild(dropdownMenuView, left, right, getMeasuredHeight(), arrowTopOffset);
				} else {
					int right = getWidth() - getPaddingEnd() - marginEnd;
					int left = right - dropdownMenuView.getMeasuredWidth();
					layoutChild(dropdownMenuView, left, right, getMeasuredHeight(), arrowTopOffset);
				}
			}
		}
		
		if (isViewVisible(customWidget)) {
			if (isCompatible(mContext)) {
				if (isLayoutRtl()) {
					int left = getPaddingEnd() + marginEnd;
					int right = left + customWidget.getMeasuredWidth();
					layoutChild(customWidget, left, right, getMeasuredHeight(), 0);
				} else {
					int right = getWidth() - getPaddingEnd() - marginEnd;
					int left = right - customWidget.getMeasuredWidth();
					layoutChild(customWidget, left, right, getMeasuredHeight(), 0);
				}
			}
		}

		if (isViewVisible(moveBoolButton)) {
			if (isCompatible(mContext)) {
				if (isLayoutRtl()) {
					int start = getPaddingEnd() + switchMarginEnd;
					int end = start + moveBoolButton.getMeasuredWidth();
					layoutChild(moveBoolButton, start, end, getMeasuredHeight(), 0);
				} else {
					int end = getWidth() - getPaddingEnd() - switchMarginEnd;
					int start = end - moveBoolButton.getMeasuredWidth();
					layoutChild(moveBoolButton, start, end, getMeasuredHeight(), 0);
				}
			}
		}

		if (isViewVisible(summaryView)) {
			if (isCompatible(mContext)) {
				// The summary sits textSpacing away from the first visible end widget, or
				// marginEnd from the padding edge when none is visible. Example, left to right:
				// width 400, padding end 16, arrow left at 350, textSpacing 8 gives right 342, so
				// a 100-wide summary spans 242 to 342.
				int hlp = textSpacing;
				if (isLayoutRtl()) {
					int start = getPaddingEnd();
					if (arrowView != null && arrowView.getVisibility() != View.GONE) {
						start = arrowView.getRight();
					} else if (customWidget != null && customWidget.getVisibility() != View.GONE) {
						start = customWidget.getRight();
					} else if (dropdownMenuView != null && dropdownMenuView.getVisibility() != View.GONE) {
						start = dropdownMenuView.getRight();
					} else if (moveBoolButton != null && moveBoolButton.getVisibility() != View.GONE) {
						start = moveBoolButton.getRight();
					} else {
						hlp = marginEnd;
					}
					start += hlp;
					layoutChild(summaryView, start, start + summaryView.getMeasuredWidth(), getMeasuredHeight(), 0);
				} else {
					// The checking order differs by direction: right to left tests the drop-down
					// before the switch, left to right tests the switch first.
					int right = getWidth() - getPaddingEnd();
					if (arrowView != null && arrowView.getVisibility() != View.GONE) {
						right = arrowView.getLeft();
					} else if (customWidget != null && customWidget.getVisibility() != View.GONE) {
						right = customWidget.getLeft();
					} else if (moveBoolButton != null && moveBoolButton.getVisibility() != View.GONE) {
						right = moveBoolButton.getLeft();
					} else if (dropdownMenuView != null && dropdownMenuView.getVisibility() != View.GONE) {
						right = dropdownMenuView.getLeft();
					} else {
						hlp = marginEnd;
					}
					right -= hlp;
					layoutChild(summaryView, right - summaryView.getMeasuredWidth(), right, getMeasuredHeight(), 0);
				}
			}
		}

		// paddingSize is the gap between the start icon and the text.
		int extlp = paddingSize;
		if (isViewVisible(titleView)) {
			if (isCompatible(mContext)) {
				// The title starts paddingSize after the visible start icon, or at padding start
				// plus marginStart when no icon is visible.
				View startEdge = getTitleStartToEnd();
				if (isLayoutRtl()) {
					int right = getWidth() - getPaddingStart();
					if (startEdge != null) {
						right = startEdge.getLeft() - extlp;
					} else {
						right = right - marginStart;
					}

					layoutChild(titleView, right - titleView.getMeasuredWidth(), right, getMeasuredHeight(), 0);
				} else {
					int left = getPaddingStart();
					if (startEdge != null) {
						left = startEdge.getRight() + extlp;
					} else {
						left = marginStart + left;
					}

					layoutChild(titleView, left, left + titleView.getMeasuredWidth(), getMeasuredHeight(), 0);
				}
			}
		}
		// With a visible title, title and subtitle are centred as one stack: the title's top is
		// recomputed from both heights and the subtitle starts at the title's bottom. Example:
		// height 120, title 40, subtitle 30, card margins 0 gives title top 25 and subtitle top
		// 65.
		if (isViewVisible(subtitleView)) {
			if (isCompatible(mContext)) {
				View startEdge = getTitleStartToEnd();
				int hpl = widgetMargin;
				if (isLayoutRtl()) {
					int lltTmp = getPaddingEnd() + marginEnd;
					int right;
					int top;
					if (isViewVisible(titleView)) {
						right = titleView.getRight();
						int titleHeight = titleView.getMeasuredHeight();
						int subtitleHeight = subtitleView.getMeasuredHeight();
						int titleTop = (getMeasuredHeight() - titleHeight - subtitleHeight - cardMarginTop - cardMarginBottom) / 2 + cardMarginTop;
						titleView.layout(titleView.getLeft(), titleTop, right, titleTop + titleView.getMeasuredHeight());
						top = titleView.getBottom();
					} else {
						int width = getWidth() - getPaddingStart();
						if (isViewVisible(startEdge)) {
							right = startEdge.getLeft() - extlp;
						} else {
							right = width - marginStart;
						}
						int subtitleHeight = subtitleView.getMeasuredHeight();
						top = (getMeasuredHeight() - subtitleHeight - cardMarginTop - cardMarginBottom) / 2 + cardMarginTop;
					}
					int left = right - subtitleView.getMeasuredWidth();

					// The subtitle's left edge is pushed right so it stays widgetMargin clear of
					// each visible end widget and the summary, and never passes padding end plus
					// marginEnd.
					if (isViewVisible(arrowView)) {
						int ileft = arrowView.getRight() + hpl;
						if (left < ileft) {
							left = ileft;
						}
					}
					if (isViewVisible(dropdownMenuView)) {
						int jleft = dropdownMenuView.getRight() + hpl;
						if (left < jleft) {
							left = jleft;
						}
					}
					if (isViewVisible(customWidget)) {
						int lleft = customWidget.getRight() + hpl;
						if (left < lleft) {
							left = lleft;
						}
					}
					if (isViewVisible(summaryView)) {
						int hleft = summaryView.getRight() + hpl;
						if (left < hleft) {
							left = hleft;
						}
					}
					if (isViewVisible(moveBoolButton)) {
						int kleft = moveBoolButton.getRight() + hpl;
						if (left < kleft) {
							left = kleft;
						}
					}
					if (left < lltTmp) {
						left = lltTmp;
					}
					int bottom = top + subtitleView.getMeasuredHeight();
					subtitleView.layout(left, top, right, bottom);
				} else {
					int endInset = getPaddingEnd() + marginEnd;
					int left;
					int top;
					if (isViewVisible(titleView)) {
						left = titleView.getLeft();
						int titleHeight = titleView.getMeasuredHeight();
						int subtitleHeight = subtitleView.getMeasuredHeight();
						int titleTop = (getMeasuredHeight() - titleHeight - subtitleHeight - cardMarginTop - cardMarginBottom) / 2 + cardMarginTop;
						titleView.layout(left, titleTop, titleView.getRight(), titleView.getMeasuredHeight() + titleTop);
						top = titleView.getBottom();
					} else {
						int padding = getPaddingStart();
						if (isViewVisible(startEdge)) {
							left = startEdge.getRight() + extlp;
						} else {
							left = padding + marginStart;
						}
						int subtitleHeight = subtitleView.getMeasuredHeight();
						top = (getMeasuredHeight() - subtitleHeight - cardMarginTop - cardMarginBottom) / 2 + cardMarginTop;
					}

					int right = left + subtitleView.getMeasuredWidth();

					// The right edge is pulled in the same way. Example: title left 72, subtitle
					// width 300 gives right 372, but an arrow with left 350 and widgetMargin 12
					// clamps it to 338.
					if (isViewVisible(arrowView)) {
						int iright = arrowView.getLeft() - hpl;
						if (right > iright) {
							right = iright;
						}
					}
					if (isViewVisible(dropdownMenuView)) {
						int jright = dropdownMenuView.getLeft() - hpl;
						if (right > jright) {
							right = jright;
						}
					}
					if (isViewVisible(customWidget)) {
						int lright = customWidget.getLeft() - hpl;
						if (right > lright) {
							right = lright;
						}
					}
					if (isViewVisible(summaryView)) {
						int hright = summaryView.getLeft() - hpl;
						if (right > hright) {
							right = hright;
						}
					}
					if (isViewVisible(moveBoolButton)) {
						int kright = moveBoolButton.getLeft() - hpl;
						if (right > kright) {
							right = kright;
						}
					}
					if (right > getWidth() - endInset) {
						right = getWidth() - endInset;
					}
					int bottom = top + subtitleView.getMeasuredHeight();
					subtitleView.layout(left, top, right, bottom);
				}
			}
		}
		
		if (isViewVisible(null)) {
			if (isCompatible(mContext)) {
				getPaddingEnd();
				if (isLayoutRtl()) {
					titleView.getRight();
				} else {
					titleView.getLeft();
				}
				titleView.getMeasuredHeight();
				subtitleView.getMeasuredHeight();
				throw new NullPointerException();
			}
		}
		
		if (isViewVisible(badgeView)) {
			if (isCompatible(mContext)) {
				// The badge sits badgeMargin past the title's end edge, sized by its layout params
				// and centred on the title's height; with no visible title it is not laid out.
				// Example: title top 30, height 40, badge 8 gives badge top 46.
				int badgeMargin = this.badgeMargin;
				if (isLayoutRtl()) {
					ViewGroup.LayoutParams flp = badgeView.getLayoutParams();
					if (null != titleView && titleView.getVisibility() != View.GONE) {
						int iLeft = titleView.getLeft() - badgeMargin;
						int iTopBottom = flp.height;
						int iTop = (titleView.getMeasuredHeight() - iTopBottom) / 2 + titleView.getTop();
						badgeView.layout(iLeft - flp.width, iTop, iLeft, iTopBottom + iTop);
					}
				} else {
					ViewGroup.LayoutParams flp = badgeView.getLayoutParams();
					if (null != titleView && titleView.getVisibility() != View.GONE) {
						int iRight = titleView.getRight() + badgeMargin;
						int iTopBottom = flp.height;
						int iTop = (titleView.getMeasuredHeight() - iTopBottom) / 2 + titleView.getTop();
						badgeView.layout(iRight, iTop, flp.width + iRight, iTopBottom + iTop);
					}
				}
			}
		}
		
		if (!isCompatible(mContext)) {
			return;
		}
		// The divider spans the full width, or with dividerEnabled starts at the title's start
		// edge, or the subtitle's when the title is hidden; right to left mirrors this with the
		// start at 0.
		if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
			if (isLayoutRtl()) {
				dividerLeft = 0f;
				if (dividerEnabled) {
					if (null != titleView && titleView.getVisibility() != View.GONE) {
						dividerRight = titleView.getRight();
					} else if (null != subtitleView && subtitleView.getVisibility() != View.GONE) {
						dividerRight = subtitleView.getRight();
					}
				} else {
					dividerRight = getMeasuredWidth();
				}
			} else {
				dividerRight = getMeasuredWidth();
				if (dividerEnabled) {
					if (null != titleView && titleView.getVisibility() != View.GONE) {
						dividerLeft = titleView.getLeft();
					} else if (null != subtitleView && subtitleView.getVisibility() != View.GONE) {
						dividerLeft = subtitleView.getLeft();
					}
				} else {
					dividerLeft = 0f;
				}
			}
			// Divider bounds sit at the bottom, dividerHeight tall.
			dividerTop = getMeasuredHeight() - dividerHeight;
			dividerBottom = getMeasuredHeight();
			// A shown divider turns clipToPadding off so it can draw in the padding area; a hidden
			// divider turns clipping back on.
			if (showDivider && dividerView != null) {
				setClipToPadding(false);
				dividerView.setVisibility(View.VISIBLE);
				dividerView.layout((int) dividerLeft, getMeasuredHeight() - dividerView.getMeasuredHeight(), (int) dividerRight, getMeasuredHeight());
				return;
			}
			if (dividerView != null) {
				setClipToPadding(true);
				dividerView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Measures the visible children, splits availableWidth between the start text block and the
	 * summary by setting max widths and remeasuring, then chooses vertical padding and the minimum
	 * height from the results.
	 */
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!isCompatible(mContext)) {
			// On an incompatible context the row takes only the default size from the suggested
			// minimums.
			int defaultWidth = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			int defaultHeight = View.getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
			setMeasuredDimension(defaultWidth, defaultHeight);
			return;
		}

		if (isCompatible(mContext)) {
			if (isViewVisible(summaryView)) {
				measureChildView(summaryView, widthMeasureSpec, heightMeasureSpec);
			}

			if (ViewUtils.isVisible(arrowView)) {
				measureChildView(arrowView, widthMeasureSpec, heightMeasureSpec);
			}

			if (ViewUtils.isVisible(dropdownMenuView)) {
				measureChildView(dropdownMenuView, widthMeasureSpec, heightMeasureSpec);
			}

			if (ViewUtils.isVisible(moveBoolButton)) {
				measureChildView(moveBoolButton, widthMeasureSpec, heightMeasureSpec);
			}

			if (ViewUtils.isVisible(customWidget)) {
				measureChildView(customWidget, widthMeasureSpec, heightMeasureSpec);
			}

			if (ViewUtils.isVisible(naviIconView)) {
				measureChildView(naviIconView, widthMeasureSpec, heightMeasureSpec);
			}

			if (ViewUtils.isVisible(iconView)) {
				measureChildView(iconView, widthMeasureSpec, heightMeasureSpec);
			}

			if (ViewUtils.isVisible(badgeView)) {
				measureChildView(badgeView, widthMeasureSpec, heightMeasureSpec);
			}

			if (ViewUtils.isVisible(titleView)) {
				measureChildView(titleView, widthMeasureSpec, heightMeasureSpec);
			}

			if (ViewUtils.isVisible(subtitleView)) {
				measureChildView(subtitleView, widthMeasureSpec, heightMeasureSpec);
			}

			if (ViewUtils.isVisible(null)) {
				measureChildView(null, widthMeasureSpec, heightMeasureSpec);
			}
		}

		// The badge width plus its margin is added to the title width because the badge shares the
		// title's line.
		int folderWidth = 0;
		if (badgeView != null && badgeView.getVisibility() == View.VISIBLE) {
			folderWidth = badgeView.getMeasuredWidth() + badgeMargin;
		}
		
		int titleTextWidth = 0;
		int titleWidth = 0;
		if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
			titleTextWidth = (int) measureTextWidth(titleView);
			titleWidth = titleTextWidth + folderWidth;
		}
		
		int subtitleWidth = 0;
		if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
			subtitleWidth = (int) measureTextWidth(subtitleView);
		}
		
		int summaryWidth = 0;
		if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
			summaryWidth = (int) measureTextWidth(summaryView);
			// One unit passed through CommonUtilsAliases.s is added to the summary width, and
			// likewise to the start text width below.
			summaryWidth += CommonUtilsAliases.s(mContext, 1.0f);
		}

		// The start text width is the wider of title-plus-badge and subtitle; the outer max with 0
		// keeps it non-negative when both are hidden.
		int leftTextWidth = Math.max(Math.max(titleWidth, subtitleWidth), 0);
		leftTextWidth += CommonUtilsAliases.s(mContext, 1.0f);
		
		if (DEBUG) {
			LogUtils2.d("vlistitem_7.0.0.10", "badgeWidth:" + folderWidth + " titleAndBadgeWidth:" + titleWidth + " subtitleWidth:" + subtitleWidth + " descriptiveTitleWidth:" + 0 + " summaryWidth:" + summaryWidth + " leftTextWidth:" + leftTextWidth + ", descriptiveTitleWidth:" + 0 + " text:" + titleView.getText());
		}

		int availableWidth = calcAvailableWidth();

		if (isCompatible(mContext)) {
			int totalWidth = leftTextWidth + summaryWidth;

			// maxLength, 35% of the available width, caps the shorter side when the longer one
			// would wrap past two lines.
			int maxLength = Math.round(availableWidth * 0.35f);
			if (totalWidth > availableWidth && (leftTextWidth >= availableWidth || summaryWidth >= availableWidth)) {
				// When both sides alone reach the available width, each gets half. Example:
				// available 300 gives each a max width of 150.
				if (leftTextWidth >= availableWidth && summaryWidth >= availableWidth) {
					int averageWidth = Math.round(availableWidth * 0.5f);
					titleView.setMaxWidth(averageWidth);
					measureTextView(titleView, averageWidth);
					if (subtitleView != null) {
						subtitleView.setMaxWidth(averageWidth);
						measureTextView(subtitleView, averageWidth);
					}
					if (summaryView != null) {
						summaryView.setMaxWidth(averageWidth);
						measureTextView(summaryView, averageWidth);
					}
					if (DEBUG) {
						LogUtils2.d("vlistitem_7.0.0.10", "divide equally:" + averageWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
					}
				} else if (leftTextWidth >= availableWidth) {
					int win = availableWidth - summaryWidth;
					int line = leftTextWidth / win;
					int mod = leftTextWidth % win;
					int maxWidth = win;
					if (line > 2 || (line == 2 && mod != 0)) {
						if (summaryWidth > maxLength) {
							if (summaryView != null) {
								summaryView.setMaxWidth(maxLength);
								measureTextView(summaryView, maxLength);
							}
							maxWidth = availableWidth - maxLength;
						} else {
							if (summaryView != null) {
								summaryView.setMaxWidth(summaryWidth);
								measureTextView(summaryView, summaryWidth);
							}
						}
					} else {
						if (summaryView != null) {
							summaryView.setMaxWidth(summaryWidth);
							measureTextView(summaryView, summaryWidth);
						}
					}

					titleView.setMaxWidth(maxWidth);
					measureTextView(titleView, maxWidth);

					if (subtitleView != null) {
						subtitleView.setMaxWidth(maxWidth);
						measureTextView(subtitleView, maxWidth);
					}
					if (DEBUG) {
						LogUtils2.d("vlistitem_7.0.0.10", "leftTextWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
					}
				} else {
					// Mirror of the branch above with the summary as the long side; win stays
					// above zero because the start text is narrower than the available width.
					int win = availableWidth - leftTextWidth;
					int line = summaryWidth / win;
					int mod = summaryWidth % win;
					int maxWidth = win;
					if (line > 2 || (line == 2 && mod != 0)) {
						if (leftTextWidth > maxLength) {
							titleView.setMaxWidth(maxLength);
							measureTextView(titleView, maxLength);
							if (subtitleView != null) {
								subtitleView.setMaxWidth(maxLength);
								measureTextView(subtitleView, maxLength);
							}
							maxWidth = availableWidth - maxLength;
						} else {
							titleView.setMaxWidth(leftTextWidth);
							measureTextView(titleView, leftTextWidth);
							if (subtitleView != null) {
								subtitleView.setMaxWidth(leftTextWidth);
								measureTextView(subtitleView, leftTextWidth);
							}
						}
					} else {
						titleView.setMaxWidth(leftTextWidth);
						measureTextView(titleView, leftTextWidth);
						if (subtitleView != null) {
							subtitleView.setMaxWidth(leftTextWidth);
							measureTextView(subtitleView, leftTextWidth);
						}
					}
					if (summaryView != null) {
						summaryView.setMaxWidth(maxWidth);
						measureTextView(summaryView, maxWidth);
					}
					if (DEBUG) {
						LogUtils2.d("vlistitem_7.0.0.10", "summaryWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
					}
				}
			} else {
				// Reached when everything fits, or when the sum overflows but neither side alone
				// reaches the available width; the longer side gets what the shorter leaves, with
				// the shorter capped at half. Example: available 300, start text 200, summary 180
				// gives summary 150 and texts 150.
				boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;
				int averageWidth = Math.round(availableWidth * 0.5f);
				if (isTitleLayoutLonger) {
					int maxWidth;
					if (summaryWidth >= averageWidth) {
						if (summaryView != null) {
							summaryView.setMaxWidth(averageWidth);
							measureTextView(summaryView, averageWidth);
						}
						maxWidth = availableWidth - averageWidth;
					} else {
						maxWidth = availableWidth - summaryWidth;
						if (summaryView != null) {
							summaryView.setMaxWidth(summaryWidth);
							measureTextView(summaryView, summaryWidth);
						}
					}

					titleView.setMaxWidth(maxWidth);
					measureTextView(titleView, maxWidth);
					if (subtitleView != null) {
						subtitleView.setMaxWidth(maxWidth);
						measureTextView(subtitleView, maxWidth);
					}
					if (DEBUG) {
						LogUtils2.d("vlistitem_7.0.0.10", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + averageWidth + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
					}
				} else {
					int maxWidth;
					if (leftTextWidth > averageWidth) {
						titleView.setMaxWidth(averageWidth);
						measureTextView(titleView, averageWidth);
						if (subtitleView != null) {
							subtitleView.setMaxWidth(averageWidth);
							measureTextView(subtitleView, averageWidth);
						}
						maxWidth = availableWidth - averageWidth;
					} else {
						titleView.setMaxWidth(leftTextWidth);
						measureTextView(titleView, leftTextWidth);
						if (subtitleView != null) {
							subtitleView.setMaxWidth(leftTextWidth);
							measureTextView(subtitleView, leftTextWidth);
						}
						maxWidth = availableWidth - leftTextWidth;
					}
					if (summaryView != null) {
						summaryView.setMaxWidth(maxWidth);
						measureTextView(summaryView, maxWidth);
					}
					if (DEBUG) {
						LogUtils2.d("vlistitem_7.0.0.10", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + averageWidth + " maxWidth:" + maxWidth + " summaryHeight:" + (summaryView != null ? summaryView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
					}
				}
			}
		}
		
		//计算padding值
		if (isCompatible(mContext)) {
			// noIconStyled holds when no icon or navi icon is visible and the widget type is 1 or
			// 2.
			boolean noIconStyled = false;
			if (!isViewVisible(iconView) && !isViewVisible(naviIconView)) {
				noIconStyled = widgetType == 1 || widgetType == 2;
			}

			int titlePadding = titleSingleLinePadding;
			int minHeight;
			// Title and subtitle both visible: the two-line minimum applies, and the padding
			// becomes the multi-line value only when both sides fit on one row and the subtitle
			// text has no newline.
			if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE && titleView.getVisibility() == View.VISIBLE) {
				minHeight = minHeightTwoLines;
				if (leftTextWidth + summaryWidth < availableWidth) {
					if (subtitleView.getVisibility() != View.VISIBLE) {
						titlePadding = 0;
					} else if (!subtitleView.getText().toString().contains("\n")) {
						titlePadding = titleMultiLinePadding;
					}
				}
			} else {
				// Otherwise phone rows raise the minimum to fit the title plus twice
				// subtitleVerticalSpacing, starting from the no-subtitle value when noIconStyled
				// and from the other value when not.
				minHeight = minHeightNoSubtitle;
				if (!isPad) {
					int textHeight = subtitleVerticalSpacing * 2 + titleView.getMeasuredHeight();
					if (noIconStyled) {
						minHeight = Math.max(minHeight, textHeight);
					} else {
						minHeight = Math.max(minHeightWithSubtitle, textHeight);
					}
				}

				// Wrapping is detected by comparing each unconstrained text width with the max
				// width just set on its view.
				int titleMaxWidth = titleView.getMaxWidth();
				boolean hasMultiLine = false;
				if (titleTextWidth > titleMaxWidth) {
					hasMultiLine = true;
				} else if (summaryView != null) {
					int summaryMaxWidth = summaryView.getMaxWidth();
					if (summaryWidth > summaryMaxWidth) {
						hasMultiLine = true;
					}
				}
				if (DEBUG) {
					LogUtils2.i("vlistitem_7.0.0.10", "titleWidth:" + titleTextWidth + " title max:" + titleView.getMaxWidth() + " summaryWidth:" + summaryWidth + " summary max:" + (summaryView != null ? summaryView.getMaxWidth() : 0) + " hasMultiLine:" + hasMultiLine);
				}

				boolean hasSwitchView = moveBoolButton != null && moveBoolButton.getVisibility() == View.VISIBLE;
				// Without wrapping, the padding becomes the multi-line value only when
				// FontCallbackAndHelpers.F() holds and no switch is visible; otherwise it is 0.
				if (!hasMultiLine) {
					if (FontCallbackAndHelpers.F() && !hasSwitchView) {
						titlePadding = titleMultiLinePadding;
					} else {
						titlePadding = 0;
					}
				}
			}

			// The same padding goes on top and bottom; start and end are kept.
			setPaddingRelative(getPaddingStart(), titlePadding, getPaddingEnd(), titlePadding);

			// The minimum height grows to fit the tallest of the text stack, summary, icons and
			// custom widget, each plus the padding twice. Example: title 40, subtitle 30, padding
			// 12 gives 94, raising a minimum of 80 to 94.
			int greaterHeight;
			if (titleView.getVisibility() != View.GONE && (subtitleView == null || subtitleView.getVisibility() == View.GONE)) {
				greaterHeight = titleView.getMeasuredHeight() + titlePadding + titlePadding;
				if (minHeight < greaterHeight) {
					minHeight = greaterHeight;
				}
			}

			if (subtitleView != null && subtitleView.getVisibility() != View.GONE) {
				if (titleView.getVisibility() != View.GONE) {
					greaterHeight = titleView.getMeasuredHeight() + subtitleView.getMeasuredHeight() + titlePadding + titlePadding;
				} else {
					greaterHeight = subtitleView.getMeasuredHeight() + titlePadding + titlePadding;
				}
				if (minHeight < greaterHeight) {
					minHeight = greaterHeight;
				}
			}

			if (summaryView != null && summaryView.getVisibility() != View.GONE) {
				greaterHeight = summaryView.getMeasuredHeight() + titlePadding + titlePadding;
				if (minHeight < greaterHeight) {
					minHeight = greaterHeight;
				}
			}

			//左icon的高度
			if (isViewVisible(iconView)) {
				greaterHeight = iconView.getMeasuredHeight() + titlePadding + titlePadding;
				if (minHeight < greaterHeight) {
					minHeight = greaterHeight;
				}
			}
			if (isViewVisible(naviIconView)) {
				greaterHeight = naviIconView.getMeasuredHeight() + titlePadding + titlePadding;
				if (minHeight < greaterHeight) {
					minHeight = greaterHeight;
				}
			}
			if (isViewVisible(customWidget)) {
				greaterHeight = customWidget.getMeasuredHeight() + titlePadding + titlePadding;
				if (minHeight < greaterHeight) {
					minHeight = greaterHeight;
				}
			}
			// The card margins are added on top, matching the space layoutChild leaves above and
			// below.
			setMinimumHeight(minHeight + cardMarginTop + cardMarginBottom);
		}
		
		// The width follows the spec, while the height comes from the suggested minimum, which
		// includes the minimum height just set.
		int width = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = View.getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setMeasuredDimension(width, height);

		// The divider is measured after the row's own size is known.
		if (dividerView != null) {
			measureChildView(dividerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	/*
	 * calc the available width for the texts after the icons, margins, widgets and badge
	 * @return available width
	 */
	private int calcAvailableWidth() {
		// Returns 0 on an incompatible context, so onMeasure gets no width to split.
		if (!isCompatible(mContext)) {
			return 0;
		}

		// Example: width 400, padding 16 and 16, icon 24 with marginStart 16, paddingSize 12,
		// widget 0, visible summary with widget type 1 and marginEnd 16, widgetMargin 8 gives
		// 400-(40+12+16+8)-32 = 292.
		int iconWidth = isViewVisible(iconView) ? iconView.getMeasuredWidth() + marginStart : 0;
		int naviIconWidth = isViewVisible(naviIconView) ? getNaviIconWidth() : 0;
		int folderWidth = isViewVisible(badgeView) ? badgeView.getMeasuredWidth() + badgeMargin : 0;
		int titleMarginStart = isViewVisible(iconView) || isViewVisible(naviIconView) ? paddingSize : marginStart;
		int widgetWidth = getWidgetWidth();
		int widgetMargin = this.widgetMargin;
		int summaryMarginEnd;
		// Widget type 1 uses marginEnd as the end gap, after the summary when it is visible, else
		// in place of widgetMargin.
		if (isViewVisible(summaryView)) {
			summaryMarginEnd = widgetType == 1 ? marginEnd : textSpacing;
		} else {
			if (widgetType == 1) {
				widgetMargin = marginEnd;
			}
			summaryMarginEnd = 0;
		}
		int availableWidth = getMeasuredWidth() - (iconWidth + naviIconWidth + titleMarginStart + widgetWidth + summaryMarginEnd + widgetMargin + folderWidth) - getPaddingStart() - getPaddingEnd();
		if (DEBUG) {
			StringBuffer sb = new StringBuffer();
			sb.append("iconWidth  = " + iconWidth + ";");
			sb.append("naviIconWidth  = " + naviIconWidth + ";");
			sb.append("titleMarginStart  = " + titleMarginStart + ";");
			sb.append("widgetWidth  = " + widgetWidth + ";");
			sb.append("badgeWidth  = " + folderWidth + ";");
			sb.append("summaryMarginEnd  = " + summaryMarginEnd + ";");
			sb.append("listContentWidth  = " + getMeasuredWidth() + ";");
			sb.append("availableWidth  = " + availableWidth + ";");
			sb.append("text  = " + titleView.getText() + ";");
			LogUtils2.d("vlistitem_7.0.0.10", "calcAvailableWidth: sb = " + sb);
		}
		return availableWidth;
	}

	/**
	 * When the row becomes visible the corner radius and system colour are refreshed, and a
	 * selected, selectable row passes its selected state to the selector.
	 */
	@Override
	public final void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (!isCompatible(mContext)) {
			return;
		}
		
		if (visibility == View.VISIBLE) {
			updateCornerRadius();
			updateSystemColor();
			if (isSelected() && getBackground() != null && selectorDrawable != null) {
				//将isSelected的值通知下发给内部的 SelectorDrawable 控件
				if (selectable) {
					selectorDrawable.setSelectorActive(isSelected());
				}
			}
		}
	}

	/**
	 * Sets all three radii to the default dimension, then builds the title view once;
	 * updateCornerRadius compares against these radii, so they must be set before it runs.
	 */
	@Override
	public final void initView() {
		if (!isCompatible(mContext)) {
			return;
		}
		defaultCornerRadius = ResUtils.getDimensionPixelSize(mContext, 2131166523);
		mCurrentRadius = defaultCornerRadius;
		mOutlineRadius = defaultCornerRadius;

		if (!isCompatible(mContext)) {
			return;
		}
		
		if (titleView == null) {
			titleView = new ClickSpanTextView(mContext);
			// The platform title id is used when isNativeId is set or getIsNativeId reports it for
			// the context.
			if (isNativeId || getIsNativeId(mContext)) {
				titleView.setId(android.R.id.title);
			} else {
				titleView.setId(R.id.minelin_listitem_title);
			}
			titleView.setVisibility(View.GONE);
			if (!this.isEnabled()) {
				setViewEnabled(titleView, false);
			}
			// When F() is true the title is 17sp; otherwise 15sp on tablets or 16sp on phones.
			if (FontCallbackAndHelpers.F()) {
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			} else {
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 15 : 16);
			}
			int id;
			// Tablets and useFLayoutMeasure rows share one default title colour and other rows use
			// another, each overridable by theme.
			if (isPad || useFLayoutMeasure) {
				id = 2131100473;
			} else {
				id = 2131100472;
			}
			int themeColor = ConfigCallback.getThemeResId(mContext, id, globalTheme, "minelin_text_color_primary_light", "color", "vivo");
			titleColorResId = themeColor;
			titleView.setTextColor(ResUtils.getColor(mContext, themeColor));
			DeviceIdProvider.applyStyle(mContext, titleView);

			if (FontCallbackAndHelpers.F()) {
				BitmapBeanHelper.setFontWeight(titleView, 400);
			} else {
				BitmapBeanHelper.setDefaultFontWeight(titleView);
			}
			titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
			ViewGroup.LayoutParams flp = generateDefaultLayoutParams();
			addView(titleView, flp);
		}
	}

	@Override
	public void setArrowBlueWidgetColor(ColorStateList colorStateList) {

	}

	/**
	 * Showing the badge creates its view on demand; hiding it never creates one.
	 */
	@Override
	public void setBadgeVisible(boolean hasMsg) {
		if (!isCompatible(mContext)) {
			return;
		}
		
		if (hasMsg) {
			ensureBadgeView();
		}
		if (null != badgeView) {
			badgeView.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Ensures the default icon view, then swaps in the caller's view, which keeps its own id or
	 * gets the platform icon id and is shown at once; a null argument keeps the default view.
	 */
	@Override
	public void setCustomIconView(ImageView iconView) {
		if (!isCompatible(mContext)) {
			return;
		}
		
		ensureIconView();
		if (iconView != null) {
			removeView(this.iconView);
			this.iconView = iconView;
			iconView.setId(iconView.getId() == View.NO_ID ? android.R.id.icon : iconView.getId());
			iconView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
			addView(iconView, layoutParams);
		}
	}

	/**
	 * Swaps the default navi icon for the caller's view, which keeps its own id or gets the navi
	 * icon id and is shown at once.
	 */
	@Override
	public void setCustomNaviIconView(ImageView iconView) {
		if (!isCompatible(mContext)) {
			return;
		}
		
		ensureNaviIconView();
		if (naviIconView != null) {
			removeView(naviIconView);
			naviIconView = iconView;
			naviIconView.setId(naviIconView.getId() == View.NO_ID ? R.id.minelin_listitem_navi_icon : naviIconView.getId());
			naviIconView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
			addView(naviIconView, layoutParams);
		}
	}

	@Override
	public void setDescriptiveTitle(CharSequence hint) {
		//no need
	}

	/**
	 * The radius is recomputed only when the flag really changes.
	 */
	@Override
	public void setFollowFillet(boolean followFillet) {
		if (!isCompatible(mContext)) {
			return;
		}

		if (this.followFillet != followFillet) {
			this.followFillet = followFillet;
			updateCornerRadius();
		}
	}

	/**
	 * A null drawable hides the icon view; any other drawable shows it and becomes its image.
	 */
	@Override
	public void setIcon(Drawable icon) {
		if (!isCompatible(mContext)) {
			return;
		}
		
		ensureIconView();

		int visibility = icon == null ? View.GONE : View.VISIBLE;
		ViewUtils.setVisibility(visibility, iconView);
		if (iconView == null) {
			return;
		}
		iconView.setImageDrawable(icon);
	}

	/**
	 * The icon keeps its aspect inside the new square through FIT_CENTER.
	 */
	@Override
	public void setIconSize(int newIconSize) {
		if (!isCompatible(mContext)) {
			return;
		}

		ensureIconView();

		// The size passes through CommonUtilsAliases.s before being applied as both width and height.
		int iconSize = CommonUtilsAliases.s(mContext, newIconSize);
		ViewUtils.setSize(iconView, iconSize, iconSize);

		if (iconView == null) {
			return;
		}
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public void setLoadingVisible(boolean visible) {

	}

	/**
	 * Switches the existing title and summary between the platform ids and the widget's own ids;
	 * views created later read isNativeId themselves. Unlike the other setters it runs without the
	 * compatibility check.
	 */
	public void setNativeId(boolean focusable) {
		this.isNativeId = focusable;
		if (titleView != null) {
			titleView.setId(isNativeId ? android.R.id.title : R.id.minelin_listitem_title);
		}
		if (summaryView != null) {
			summaryView.setId(isNativeId ? android.R.id.summary : R.id.listitem_summary_view);
		}
	}

	/**
	 * A null drawable hides the navi icon view; any other drawable shows it and becomes its image.
	 */
	@Override
	public void setNaviIcon(Drawable icon) {
		if (!isCompatible(mContext)) {
			return;
		}
		
		ensureNaviIconView();

		int visibility = icon == null ? View.GONE : View.VISIBLE;
		ViewUtils.setVisibility(visibility, naviIconView);
		if (naviIconView == null) {
			return;
		}
		naviIconView.setImageDrawable(icon);
	}

	/**
	 * Like setIconSize, for the navi icon: the size passes through CommonUtilsAliases.s and is
	 * applied as both width and height.
	 */
	@Override
	public void setNaviIconSize(int newIconSize) {
		if (!isCompatible(mContext)) {
			return;
		}

		ensureNaviIconView();

		int naviIconSize = CommonUtilsAliases.s(mContext, newIconSize);
		ViewUtils.setSize(naviIconView, naviIconSize, naviIconSize);

		if (naviIconView == null) {
			return;
		}
		naviIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	/**
	 * A change of the flag rebuilds the background through onIdle; setting the same value does
	 * nothing.
	 */
	public void setSelectable(boolean selectable) {
		if (!isCompatible(mContext)) {
			return;
		}
		
		if (this.selectable != selectable) {
			this.selectable = selectable;
			onIdle();
		}
	}

	/**
	 * Fades the drop-down icon as a press does: 0.3 over 200 ms when selected, full alpha over 250
	 * ms when not.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	
		if (!isCompatible(mContext)) {
			return;
		}
		
		if (selected) {
			animateAlpha(0.3f, 200L);
		} else {
			animateAlpha(1f, 250L);
		}
	}

	@Override
	public void setSubTitleColorResId(int resId) {
		if (!isCompatible(mContext)) {
			return;
		}

		super.setSubTitleColorResId(resId);
	}

	/**
	 * Empty or null text hides the subtitle without creating it; non-empty text creates and shows
	 * it, and the title padding is refreshed after either change.
	 */
	@Override
	public void setSubtitle(CharSequence text) {
		if (!isCompatible(mContext)) {
			return;
		}

		if (!TextUtils.isEmpty(text)) {
			ensureSubtitleView();
		}

		if (subtitleView != null) {
			subtitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
			subtitleView.setText(text);
			refreshTitle();
		}
	}

	@Override
	public void setSummary(CharSequence text) {
		if (!isCompatible(mContext)) {
			return;
		}
		
		super.setSummary(text);
	}

	@Override
	public void setSummaryColorResId(int resId) {
		if (!isCompatible(mContext)) {
			return;
		}

		super.setSummaryColorResId(resId);
	}

	/**
	 * Like setIconSize but sized through ViewUtils.setLayoutSize with -1 as its last argument.
	 */
	public void setSymbolIconSize(int newIconSize) {
		if (!isCompatible(mContext)) {
			return;
		}

		ensureIconView();

		int iconSize = CommonUtilsAliases.s(mContext, newIconSize);
		ViewUtils.setLayoutSize(iconView, iconSize, iconSize, -1);

		if (iconView == null) {
			return;
		}
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	/**
	 * Navi-icon form of setSymbolIconSize.
	 */
	public void setSymbolNaviIconSize(int newIconSize) {
		if (!isCompatible(mContext)) {
			return;
		}

		ensureNaviIconView();

		int iconSize = CommonUtilsAliases.s(mContext, newIconSize);
		ViewUtils.setLayoutSize(naviIconView, iconSize, iconSize, -1);

		if (naviIconView == null) {
			return;
		}
		naviIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public void setTextWidgetColor(ColorStateList colorStateList) {

	}

	@Override
	public void setTextWidgetStr(String textWidgetStr) {

	}

	@Override
	public void setTitle(CharSequence text) {
		if (!isCompatible(mContext)) {
			return;
		}

		super.setTitle(text);
	}

	@Override
	public void setTitleColorResId(int resId) {
		if (!isCompatible(mContext)) {
			return;
		}

		super.setTitleColorResId(resId);
	}

	/**
	 * Limits the title to one line before setting the ellipsize mode.
	 */
	@Override
	public void setTitleViewEllipsize(TextUtils.TruncateAt ellipsize) {
		if (!isCompatible(mContext)) {
			return;
		}

		if (null != titleView) {
			titleView.setMaxLines(1);
			titleView.setEllipsize(ellipsize);
		}
	}

}
