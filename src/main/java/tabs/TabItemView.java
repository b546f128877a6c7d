/*
 * Renders one tab of its owning TabLayoutInternal, showing either a custom view supplied by the
 * Tab or a lazily inflated icon plus single-line title. setTab stores the Tab and calls updateTab,
 * which binds the views, text colors and content description and then syncs selection through
 * setSelected. The owning layout acts as shared state: the item reads its padding, style, color,
 * mode and scroll fields, and writes back pendingSelectedPosition, the tab mode, translation
 * offsets and the smooth-scroll flag during layout, clicks and selection. updateBackground builds
 * the ripple background from the layout's settings, drawableStateChanged keeps a second background
 * drawable in step with the view state, and clicks are routed to the parent layout's selectTab.
 */
package tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompatHelper;

import com.torviria.core.utils.WidgetUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;
import com.torviria.widget.tabs.VTabItemButtonStyleImpl;
import com.torviria.widget.tabs.VTabItemStartOverImpl;

import corner.TabCornerRadius;
import app.analytics.DeviceHelper;
import app.tabs.anim.Tab;
import app.tabs.anim.TabLayoutInternal;
import app.tabs.anim.TabStateSets;
import logging.LogBuilder;
import tabpadding.TabPaddingConfig;
import app.core.TypedHolder;
import util.CommonUtils;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class TabItemView extends LinearLayout {
    /**
     * Owning layout, fixed at construction; nearly every method reads its configuration fields and
     * several write state back into it.
     */
    public final TabLayoutInternal tabLayout;
    /**
     * Null until setTab is called, and reset to null on detach when auto-recycling is active.
     */
    public Tab tab;
    /**
     * Built-in icon and title are inflated only on the default path of updateTab; while a custom
     * view is bound they stay hidden rather than removed.
     */
    public ImageView iconView;
    public TextView titleView;
    /**
     * The Tab's custom view as currently added to this layout, or null on the default path.
     */
    public View customView;
    /**
     * Text and icon found inside the custom view; setSelected, onLayout and getTextView use them
     * when the title is absent or hidden.
     */
    public TextView subtitleView;
    public ImageView subIconView;
    /**
     * Kept apart from the view's real background: it is built from the layout's background
     * resource or color, and only its drawable state is synced here.
     */
    public Drawable background;
    /**
     * Appended to the content description for accessibility when not empty.
     */
    public CharSequence badgeContentDescription;
    public static final int DEFAULT_VALUE = 0;

    public TabItemView(final TabLayoutInternal tabLayout, final ContextBridge context) {
        super(context);
        this.tabLayout = tabLayout;
        // The background is built first, because it reads only the layout's settings and the
        // context, not any child view.
        this.updateBackground(context);
        final int tabPaddingStartOf = TabLayoutInternal.tabPaddingStartOf(tabLayout);
        final int tabPaddingTopOf = TabLayoutInternal.tabPaddingTopOf(tabLayout);
        final int tabPaddingEndOf = TabLayoutInternal.tabPaddingEndOf(tabLayout);
        final int tabPaddingBottomOf = TabLayoutInternal.tabPaddingBottomOf(tabLayout);
        final WeakHashMap viewCompatMap = ViewCompatHelper.a;
        this.setPaddingRelative(tabPaddingStartOf, tabPaddingTopOf, tabPaddingEndOf, tabPaddingBottomOf);
        // Gravity 80 is bottom and 17 is center; bottom alignment applies only when the helper
        // check passes, collapsing is off and the layout type is 10.
        if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(this.mContext) && !tabLayout.collapsingEnabled && tabLayout.tabLayoutType == 10) {
            this.setGravity(80);
        }
        else {
            this.setGravity(17);
        }
        // Orientation 1 is vertical, so the icon stacks above the title unless the layout asks for
        // inline labels.
        this.setOrientation(!tabLayout.inlineLabel ? 1 : 0);
        this.setClickable(true);
        // The pointer icon is set only when an application context exists, since the system icon
        // lookup needs one.
        if (context.getApplicationContext() != null) {
            this.setPointerIcon(android.view.PointerIcon.getSystemIcon(context.getApplicationContext(), 1002));
        }
    }

    /**
     * Rebinds this item to the current tab: a custom view replaces the built-in children, and
     * otherwise the icon and title are created on first use and styled. It ends by applying the
     * selection state, so callers get a fully synced item from a single call.
     */
    public final void updateTab() {
        final TabLayoutInternal tabLayoutInternal = this.tabLayout;
        final boolean useLegacyIndicator = tabLayoutInternal.useLegacyIndicator;
        final Tab tab = this.tab;
        View tabView;
        if (tab != null) {
            tabView = tab.customView;
        }
        else {
            tabView = null;
        }
        final boolean logEnabled = com.torviria.core.utils.WidgetLogUtils.a;
        if (logEnabled) {
            LogBuilder.appendAndLog(new StringBuilder("update tab not null is ").append(this.tab != null)
                    .append(", custom not null is "), tabView != null, "VTabLayoutInternal");
        }
        // The labeled block lets each custom-view case break out early into the shared tail that
        // starts after it.
        bindCustomView: {
            if (tabView != null) {
                final ViewParent parent = tabView.getParent();
                // A view that is already a child is left in place, so repeated calls do not re-add
                // it.
                if (parent != this) {
                    // A view can have only one parent, so it is detached from any previous parent
                    // first; addView would throw otherwise.
                    if (parent != null) {
                        ((ViewGroup)parent).removeView(tabView);
                    }
                    // mResetTab is one-shot: the first attach uses explicit params (width -1
                    // match_parent when fixedGravity, else -2 wrap_content), then the flag is
                    // cleared so later attaches use default params.
                    if (tabLayoutInternal.mResetTab) {
                        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((tabLayoutInternal.fixedGravity ? -1 : -2), -2);
                        // The extra bottom margin applies only in the bottom-gravity case from the
                        // constructor, and only when the selected indicator has a height.
                        if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(this.mContext) && !tabLayoutInternal.collapsingEnabled && tabLayoutInternal.tabLayoutType == 10 && tabLayoutInternal.selectedIndicatorHeight > 0) {
                            layoutParams.bottomMargin = WidgetUtils.M(this.mContext, 2131167190);
                        }
                        this.addView(tabView, layoutParams);
                        tabLayoutInternal.mResetTab = false;
                    }
                    else {
                        this.addView(tabView);
                    }
                }
                this.customView = tabView;
                final TextView titleView = this.titleView;
                // Hiding the built-in views (8 is GONE) leaves only the custom view visible; the
                // icon drawable is also released.
                if (titleView != null) {
                    titleView.setVisibility(8);
                }
                final ImageView iconView = this.iconView;
                if (iconView != null) {
                    iconView.setVisibility(8);
                    this.iconView.setImageDrawable(null);
                }
                // A plain TextView custom view supplies both the tab text and the description; an
                // unselected tab has its scale reset to 1 so it draws at normal size.
                if (tabView instanceof TextView) {
                    final TextView textView = (TextView)tabView;
                    final ColorStateList tabTextColors = tabLayoutInternal.tabTextColors;
                    if (tabTextColors != null) {
                        textView.setTextColor(tabTextColors);
                    }
                    tab.contentDescription = tab.text = textView.getText();
                    if (!tab.isSelected()) {
                        textView.setScaleX(1.0f);
                        textView.setScaleY(1.0f);
                    }
                }
                // A composite item view exposes its own text and icon; the text takes the layout's
                // text colors and becomes the tab's text.
                if (tabView instanceof app.tabindicator.TabItemView) {
                    final app.tabindicator.TabItemView customItem = (app.tabindicator.TabItemView)tabView;
                    this.subtitleView = customItem.getTextView();
                    if (this.subtitleView != null) {
                        tab.contentDescription = tab.text = customItem.getTextView().getText();
                        final TextView subtitleView = this.subtitleView;
                        final ColorStateList tabTextColors = tabLayoutInternal.tabTextColors;
                        if (tabTextColors != null) {
                            subtitleView.setTextColor(tabTextColors);
                        }
                    }
                    this.subIconView = customItem.getIconView();
                    break bindCustomView;
                }
                final TextView foundSubtitle;
                // Any other custom view is searched for children by fixed framework ids; either
                // lookup may return null.
                this.subtitleView = (foundSubtitle = (TextView)tabView.findViewById(16908308));
                if (foundSubtitle != null) {
                    foundSubtitle.getMaxLines();
                }
                this.subIconView = (ImageView)tabView.findViewById(16908294);
                break bindCustomView;
            }
            // With no custom view, a previous one is removed and the references derived from it
            // are cleared so later methods do not use stale children.
            final View customView = this.customView;
            if (customView != null) {
                this.removeView(customView);
                this.customView = null;
            }
            this.subtitleView = null;
            this.subIconView = null;
        }
        // Default path; the icon is inserted at index 0 so it always precedes the title among the
        // children.
        if (this.customView == null) {
            if (this.iconView == null) {
                final ImageView inflatedIcon = this.iconView = (ImageView)LayoutInflater.from(this.getContext()).inflate(2131558736, (ViewGroup)this, false);
                this.addView(inflatedIcon, 0);
            }
            if (this.titleView == null) {
                // The title is forced to one line with no ellipsis; the ellipsis check in onLayout
                // measures full text width against it.
                this.titleView = (TextView)LayoutInflater.from(this.getContext()).inflate(2131558737, (ViewGroup)this, false);
                this.titleView.setMaxLines(1);
                this.titleView.setSingleLine(true);
                this.titleView.setEllipsize(null);
                if (WidgetUtils.k0(this.mContext) && !useLegacyIndicator) {
                    this.titleView.setIncludeFontPadding(false);
                }
                this.addView(this.titleView);
                this.titleView.getMaxLines();
            }
            // Type 12 sets an explicit pixel size (unit 0) from textScaleTarget; other types apply
            // the layout's text appearance unless the legacy indicator is on.
            if (tabLayoutInternal.tabLayoutType == 12) {
                this.titleView.setTextSize(0, tabLayoutInternal.textScaleTarget);
            }
            else if (!useLegacyIndicator) {
                this.titleView.setTextAppearance(tabLayoutInternal.tabItemStyle);
            }
            if (tabLayoutInternal.tabTextColors != null) {
                // For type 11 with the helper check passing, text sizes are reset with level 5, or
                // 4 when the second helper returns true, before colors are applied.
                if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(this.mContext) && tabLayoutInternal.tabLayoutType == 11) {
                    int level = 5;
                    if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
                        level = 4;
                    }
                    CommonUtils.resetTextSizes(this.mContext, this.titleView, level);
                }
                this.titleView.setTextColor(tabLayoutInternal.tabTextColors);
            }
            // bindTitle copies the tab text into the title and hides the icon.
            this.bindTitle(this.titleView, this.iconView);
        }
        // Only a non-empty description is applied, so an empty one leaves the previous value on
        // the view.
        if (tab != null && !TextUtils.isEmpty(tab.contentDescription)) {
            this.setContentDescription(tab.contentDescription);
        }
        // A null tab counts as unselected.
        this.setSelected(tab != null && tab.isSelected());
    }

    /**
     * Produces two drawables: this.background from the layout's resource id, else its color, else
     * null; and the real view background, which is transparent, or a ripple when a ripple color is
     * set.
     */
    public final void updateBackground(final Context context) {
        final TabLayoutInternal tabLayoutInternal = this.tabLayout;
        if (tabLayoutInternal.tabBackgroundResId != 0) {
            final Drawable drawable = WidgetUtils.O(context, tabLayoutInternal.tabBackgroundResId);
            this.background = drawable;
            // A stateful resource drawable gets the current drawable state at once, rather than
            // waiting for the next state change.
            if (drawable != null && drawable.isStateful()) {
                this.background.setState(this.getDrawableState());
            }
        }
        else if (tabLayoutInternal.tabBackgroundColor != 0) {
            this.background = new ColorDrawable(tabLayoutInternal.tabBackgroundColor);
        }
        else {
            this.background = null;
        }
        // Transparent content layer; it stays the background when no ripple color exists.
        final GradientDrawable background2 = new GradientDrawable();
        Drawable background = background2;
        background2.setColor(0);
        if (tabLayoutInternal.tabRippleColor != null) {
            final GradientDrawable gradientDrawable = new GradientDrawable();
            // The mask has a tiny non-zero corner radius and opaque white color; a ripple mask
            // uses only its alpha, so the full bounds are covered.
            gradientDrawable.setCornerRadius(1.0E-5f);
            gradientDrawable.setColor(-1);
            final ColorStateList tabRippleColor = tabLayoutInternal.tabRippleColor;
            int defaultColor;
            if (tabRippleColor != null) {
                defaultColor = this.tabLayout.tabRippleColor.getDefaultColor();
            }
            else {
                defaultColor = 0;
            }
            int colorForState;
            if (tabRippleColor != null) {
                colorForState = tabRippleColor.getColorForState(TabStateSets.STATE_SELECTED_PRESSED, defaultColor);
            }
            else {
                colorForState = 0;
            }
            // Ripple alpha is doubled and capped at 255: alpha 64 becomes 128, and alpha 200
            // becomes 255.
            final int selectedColor = ColorUtils.setAlphaComponent(colorForState, Math.min(Color.alpha(colorForState) * 2, 255));
            // The first matching state wins: selected views use the selected-and-pressed color,
            // and StateSet.NOTHING matches every other state with the pressed color.
            final int[][] states = new int[2][];
            states[0] = TabStateSets.STATE_SELECTED;
            states[1] = StateSet.NOTHING;
            int pressedDefaultColor;
            if (tabRippleColor != null) {
                pressedDefaultColor = this.tabLayout.tabRippleColor.getDefaultColor();
            }
            else {
                pressedDefaultColor = 0;
            }
            int pressedColorForState;
            if (tabRippleColor != null) {
                pressedColorForState = tabRippleColor.getColorForState(TabStateSets.STATE_PRESSED, pressedDefaultColor);
            }
            else {
                pressedColorForState = 0;
            }
            final int[] colors = new int[2];
            colors[0] = selectedColor;
            colors[1] = ColorUtils.setAlphaComponent(pressedColorForState, Math.min(Color.alpha(pressedColorForState) * 2, 255));
            final ColorStateList list = new ColorStateList(states, colors);
            Drawable drawable = null;
            // An unbounded ripple gets neither content nor mask so it can draw past the bounds; a
            // bounded one uses the transparent content and the white mask.
            if (!tabLayoutInternal.unboundedRipple) {
                drawable = background2;
            }
            Drawable mask = gradientDrawable;
            if (tabLayoutInternal.unboundedRipple) {
                mask = null;
            }
            final RippleDrawable rippleDrawable = new RippleDrawable(list, drawable, mask);
            background = rippleDrawable;
        }
        final WeakHashMap viewCompatMap = ViewCompatHelper.a;
        this.setBackground(background);
        // The owning layout is invalidated too, so it redraws with the new item background.
        tabLayoutInternal.invalidate();
    }

    /**
     * The icon is always hidden and cleared here, because the default path shows only text.
     * Non-empty tab text shows the title and makes the whole item visible; empty or missing text
     * hides the title and clears it.
     */
    public final void bindTitle(final TextView textView, final ImageView imageView) {
        CharSequence text;
        if (this.tab != null) {
            text = this.tab.text;
        }
        else {
            text = null;
        }
        if (imageView != null) {
            imageView.setVisibility(8);
            imageView.setImageDrawable(null);
        }
        final boolean empty = TextUtils.isEmpty(text);
        if (textView != null) {
            if (!empty) {
                textView.setText(text);
                textView.setVisibility(0);
                this.setVisibility(0);
            }
            else {
                textView.setVisibility(8);
                textView.setText((CharSequence)null);
            }
        }
    }

    /**
     * this.background is not the view's background, so the framework does not update its state;
     * this override does so.
     */
    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] drawableState = this.getDrawableState();
        final Drawable background = this.background;
        boolean state = false;
        if (background != null && background.isStateful()) {
            state = this.background.setState(drawableState);
        }
        // setState returns true only when the drawable's look changes, so both views are redrawn
        // only then.
        if (state) {
            this.invalidate();
            this.tabLayout.invalidate();
        }
    }

    /**
     * Returns the height of the union of the visible title, icon and custom view bounds. The first
     * visible view sets both edges, and later ones only widen them. Title 10–40 and icon 4–28 give
     * 40 - 4 = 36; with none visible the result is 0.
     */
    public int getContentHeight() {
        final View[] views = { this.titleView, this.iconView, this.customView };
        int top = 0;
        int bottom = 0;
        boolean initialized = false;
        for (final View view : views) {
            if (view != null && view.getVisibility() == 0) {
                if (initialized) {
                    top = Math.min(top, view.getTop());
                }
                else {
                    top = view.getTop();
                }
                if (initialized) {
                    bottom = Math.max(bottom, view.getBottom());
                }
                else {
                    bottom = view.getBottom();
                }
                initialized = true;
            }
        }
        return bottom - top;
    }

    /**
     * Same union as getContentHeight, horizontally: title 20–120 and icon 0–24 give 120 - 0 = 120,
     * and 0 when none are visible.
     */
    public int getContentWidth() {
        final View[] views = { this.titleView, this.iconView, this.customView };
        int left = 0;
        int right = 0;
        boolean initialized = false;
        for (final View view : views) {
            if (view != null && view.getVisibility() == 0) {
                if (initialized) {
                    left = Math.min(left, view.getLeft());
                }
                else {
                    left = view.getLeft();
                }
                if (initialized) {
                    right = Math.max(right, view.getRight());
                }
                else {
                    right = view.getRight();
                }
                initialized = true;
            }
        }
        return right - left;
    }

    public Tab getTab() {
        return this.tab;
    }

    /**
     * Order of preference is custom view, title, then subtitle, taking the first visible TextView.
     * If none qualifies, a composite custom view's inner text view is returned even when it is
     * hidden, and null otherwise.
     */
    public TextView getTextView() {
        final View[] views = { this.customView, this.titleView, this.subtitleView };
        TextView textView = null;
        for (final View view : views) {
            if (view instanceof TextView && view.getVisibility() == 0) {
                textView = (TextView)view;
                break;
            }
        }
        if (textView == null) {
            final View customView = this.customView;
            if (customView instanceof app.tabindicator.TabItemView) {
                return ((app.tabindicator.TabItemView)customView).getTextView();
            }
        }
        return textView;
    }

    /**
     * On detach, tablets with a hover effect reschedule the layout's update runnable 1000 ms
     * later. Type 10 with auto-recycling drops every reference and child. Since tab becomes null,
     * the next setTab with any tab runs updateTab, which recreates the built-in views.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        com.torviria.core.utils.WidgetLogUtils.b("VTabLayoutInternal", "onDetachedFromWindow");
        final TabLayoutInternal tabLayoutInternal = this.tabLayout;
        final Runnable updateRunnable = tabLayoutInternal.updateRunnable;
        if (DeviceHelper.isDeviceType("tablet") && tabLayoutInternal.hoverEffect != null) {
            // Pending callbacks are removed first, so repeated detaches or size changes leave only
            // one delayed run.
            tabLayoutInternal.removeCallbacks(updateRunnable);
            tabLayoutInternal.postDelayed(updateRunnable, 1000L);
        }
        if (10 == tabLayoutInternal.tabLayoutType && tabLayoutInternal.autoRecycling) {
            if (this.tab != null) {
                this.tab = null;
            }
            if (this.titleView != null) {
                this.titleView.setText((CharSequence)null);
                this.titleView = null;
            }
            if (this.iconView != null) {
                this.iconView.setImageDrawable((Drawable)null);
                this.iconView = null;
            }
            if (this.customView != null) {
                this.customView = null;
            }
            if (this.subtitleView != null) {
                this.subtitleView.setText((CharSequence)null);
                this.subtitleView = null;
            }
            if (this.subIconView != null) {
                this.subIconView.setImageDrawable((Drawable)null);
                this.subIconView = null;
            }
            if (this.background != null) {
                // The callback is detached so the dropped drawable no longer refers back to a
                // view.
                this.background.setCallback((Drawable.Callback)null);
                this.background = null;
            }
            this.removeAllViews();
        }
    }

    /**
     * The node is customized only when no accessibility delegate is set. A selected tab announces
     * just its text, without the badge, and loses its click action. An unselected tab gets a
     * labeled click action and the description with the badge appended, so "Inbox" with badge "3
     * new" reads "Inbox, 3 new".
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        if (this.getAccessibilityDelegate() != null) {
            return;
        }
        CharSequence contentDescription = this.getContentDescription();
        if (!TextUtils.isEmpty(this.badgeContentDescription)) {
            contentDescription = contentDescription + ", " + this.badgeContentDescription;
        }
        if (this.isSelected()) {
            accessibilityNodeInfo.setContentDescription(this.getTab().text);
            accessibilityNodeInfo.setClickable(false);
            accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            return;
        }
        if (!TextUtils.isEmpty((CharSequence)null)) {
            ViewCompatHelper.g(this, null, null, null);
        }
        // Action id 16 is the standard click action; the label comes from a string resource.
        accessibilityNodeInfo.addAction(new AccessibilityNodeInfo.AccessibilityAction(16, WidgetUtils.Z(this.mContext, 2131821429)));
        accessibilityNodeInfo.setContentDescription(contentDescription);
    }

    /**
     * After layout, records in pendingSelectedPosition the bottom edge of the visible label plus
     * tabTextPadding, measured from the item's parent. For type 11 with one child it also switches
     * the layout between fixed and scrollable mode.
     */
    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final View titleView = this.titleView;
        final TabLayoutInternal tabLayoutInternal = this.tabLayout;
        if (titleView != null && this.customView == null) {
            final ViewGroup viewGroup = (ViewGroup)this.titleView.getParent();
            // The title's parent is this item, so the value is item top + title top + title height
            // + padding: 0 + 12 + 20 + 4 = 36.
            tabLayoutInternal.pendingSelectedPosition = viewGroup.getTop() + this.titleView.getTop() + this.titleView.getHeight() + tabLayoutInternal.tabTextPadding;
        }
        else {
            final View customView = this.customView;
            if (customView != null && customView instanceof TextView) {
                final TextView textView = (TextView)customView;
                final ViewGroup viewGroup = (ViewGroup)textView.getParent();
                tabLayoutInternal.pendingSelectedPosition = viewGroup.getTop() + textView.getTop() + textView.getHeight() + tabLayoutInternal.tabTextPadding;
            }
            else if (customView != null && customView instanceof app.tabindicator.TabItemView) {
                // In fixedGravity mode a composite item is drawn as a segmented button; no
                // indicator position is recorded.
                if (tabLayoutInternal.fixedGravity) {
                    final Context context = this.getContext();
                    final Tab tab = this.tab;
                    final app.tabindicator.TabItemView customItem = (app.tabindicator.TabItemView)this.customView;
                    com.torviria.core.utils.SystemStyleConfig.e();
                    // The style level picks one of four outer radius resources (0, 2, 3, anything
                    // else), and the result is stored in the static TabCornerRadius.outerRadius,
                    // shared by all items.
                    final int cornerLevel = com.torviria.core.utils.SystemStyleConfig.i;
                    if (cornerLevel != 0) {
                        if (cornerLevel != 2) {
                            if (cornerLevel != 3) {
                                TabCornerRadius.outerRadius = WidgetUtils.M(context, 2131166727);
                            }
                            else {
                                TabCornerRadius.outerRadius = WidgetUtils.M(context, 2131166728);
                            }
                        }
                        else {
                            TabCornerRadius.outerRadius = WidgetUtils.M(context, 2131166729);
                        }
                    }
                    else {
                        TabCornerRadius.outerRadius = WidgetUtils.M(context, 2131166730);
                    }
                    // This cast requires the composite item to be a VTabItemButtonStyleImpl; any
                    // other type throws ClassCastException.
                    final VButton button = (VTabItemButtonStyleImpl)customItem;
                    // A single tab rounds all corner indices with the outer radius; the first tab
                    // rounds indices 1 and 2, the last rounds 3 and 4, and middle tabs use the
                    // inner radius on all four.
                    if (tab.parent.getTabCount() == 1) {
                        button.k(1, TabCornerRadius.outerRadius);
                        button.k(2, TabCornerRadius.outerRadius);
                        button.k(3, TabCornerRadius.outerRadius);
                        button.k(4, TabCornerRadius.outerRadius);
                    }
                    else {
                        final int position = tab.position;
                        if (position == 0) {
                            button.k(1, TabCornerRadius.outerRadius);
                            button.k(2, TabCornerRadius.outerRadius);
                            button.k(3, TabCornerRadius.innerRadius);
                            button.k(4, TabCornerRadius.innerRadius);
                        }
                        else if (position == tab.parent.getTabCount() - 1) {
                            button.k(1, TabCornerRadius.innerRadius);
                            button.k(2, TabCornerRadius.innerRadius);
                            button.k(3, TabCornerRadius.outerRadius);
                            button.k(4, TabCornerRadius.outerRadius);
                        }
                        else {
                            button.k(1, TabCornerRadius.innerRadius);
                            button.k(2, TabCornerRadius.innerRadius);
                            button.k(3, TabCornerRadius.innerRadius);
                            button.k(4, TabCornerRadius.innerRadius);
                        }
                    }
                }
                else {
                    final app.tabindicator.TabItemView customItem = (app.tabindicator.TabItemView)this.customView;
                    final TextView itemTextView = customItem.getTextView();
                    final ImageView itemIconView = customItem.getIconView();
                    final ViewGroup viewGroup = (ViewGroup)this.customView.getParent();
                    // Outside fixedGravity, the item's text anchors the indicator when visible,
                    // else its icon; customView.getTop() adds the offset inside this item.
                    if (itemTextView != null && itemTextView.getVisibility() == 0) {
                        tabLayoutInternal.pendingSelectedPosition = this.customView.getTop() + viewGroup.getTop() + itemTextView.getTop() + itemTextView.getHeight() + tabLayoutInternal.tabTextPadding;
                    }
                    else if (itemIconView != null && itemIconView.getVisibility() == 0) {
                        tabLayoutInternal.pendingSelectedPosition = this.customView.getTop() + viewGroup.getTop() + itemIconView.getTop() + itemIconView.getHeight() + tabLayoutInternal.tabTextPadding;
                    }
                }
            }
        }
        // The scroll decision runs only for type 11, not fixedGravity, and a layout with exactly
        // one child, whose measured width is the full tab strip.
        if (tabLayoutInternal.tabLayoutType == 11 && !tabLayoutInternal.fixedGravity && tabLayoutInternal.getChildCount() == 1) {
            final int measuredWidth = tabLayoutInternal.getChildAt(0).getMeasuredWidth();
            // The larger of the view's end padding and the configured end padding is reserved;
            // e.g. width 1080, start padding 40 and end paddings 24 or 40 give 1080 - 40 - 40 =
            // 1000.
            final int max = Math.max(tabLayoutInternal.getPaddingEnd(), tabLayoutInternal.tabLayoutPaddingEnd);
            final int availableWidth = tabLayoutInternal.getMeasuredWidth() - tabLayoutInternal.getPaddingStart() - max;
            final boolean canScroll = measuredWidth > availableWidth;
            final int tabCount = tabLayoutInternal.getTabCount();
            // Even share per tab: 1000 across 4 tabs gives 250, and a label wider than 250 minus
            // the two tab paddings counts as ellipsized.
            final int widthPerTab = availableWidth / tabLayoutInternal.getTabCount();
            final TabPaddingConfig paddingConfig = tabLayoutInternal.mPadConfig;
            int tabPaddingStart = tabLayoutInternal.tabPaddingStart;
            // Padding overrides come from the primary config in tab mode 0 and from the cache
            // otherwise; a value of 0 or less keeps the layout's own padding.
            final TypedHolder paddings = (TypedHolder)(tabLayoutInternal.getTabMode() == 0 ? paddingConfig.primary : paddingConfig.cache);
            if (paddings != null) {
                // index 0 holds the start padding override
                final int startOverride = ((int[])paddings.getTarget())[0];
                if (startOverride > 0) {
                    tabPaddingStart = startOverride;
                }
            }
            int tabPaddingEnd = tabLayoutInternal.tabPaddingEnd;
            if (paddings != null) {
                // index 2 holds the end padding override
                final int endOverride = ((int[])paddings.getTarget())[2];
                if (endOverride > 0) {
                    tabPaddingEnd = endOverride;
                }
            }
            boolean hasEllipsize = false;
            for (int i = 0; i < tabCount; ++i) {
                final TabItemView itemView = tabLayoutInternal.getTabAt(i).view;
                TextView label = itemView.titleView;
                // The title is measured when present, else the subtitle; tabs with neither are
                // skipped, and the first too-wide label stops the loop.
                if (label != null || itemView.subtitleView != null) {
                    if (label == null) {
                        label = itemView.subtitleView;
                    }
                    if ((int)label.getPaint().measureText(label.getText().toString()) > widthPerTab - tabPaddingStart - tabPaddingEnd) {
                        hasEllipsize = true;
                        break;
                    }
                }
            }
            final boolean logEnabled = com.torviria.core.utils.WidgetLogUtils.a;
            if (logEnabled) {
                com.torviria.core.utils.WidgetLogUtils.b("VTabLayoutInternal", new StringBuilder().append("childWidth:").append(measuredWidth).append(" tabLayoutWidth:").append(availableWidth).append(" hasEllipsize:").append(hasEllipsize).append("  count:").append(tabCount).append(" canScroll:").append(canScroll).append(" flag:").toString());
            }
            boolean shouldScroll;
            if (canScroll || hasEllipsize) {
                shouldScroll = true;
            }
            else {
                shouldScroll = false;
            }
            // Acts only when the decision differs from the stored flag, which is then toggled to
            // match, so stable layouts do not change mode on every pass.
            if (tabLayoutInternal.scrollAnimating == shouldScroll) {
                return;
            }
            tabLayoutInternal.scrollAnimating = !tabLayoutInternal.scrollAnimating;
            if (logEnabled) {
                com.torviria.core.utils.WidgetLogUtils.b("VTabLayoutInternal", "getTabMode:" + tabLayoutInternal.getTabMode() + " HasModifyTabMode:" + tabLayoutInternal.hasModifyTabMode + " CanScroll:" + tabLayoutInternal.scrollAnimating + " DisableSybenix:false");
            }
            // hasModifyTabMode marks that this code switched to mode 0, so mode 1 is restored only
            // when this code changed it, and a mode set elsewhere is left alone.
            if (tabLayoutInternal.scrollAnimating && tabLayoutInternal.getTabMode() == 1) {
                tabLayoutInternal.setTabMode(0);
                tabLayoutInternal.hasModifyTabMode = true;
                if (tabLayoutInternal.useLegacyIndicator) {
                    return;
                }
                final ArrayList tabs = tabLayoutInternal.tabs;
                // Re-applying each tab's current selection takes the non-animated path of
                // setSelected, which restyles labels for the new mode.
                for (int j = 0; j < tabs.size(); ++j) {
                    final Tab tabEntry = (Tab)tabs.get(j);
                    if (tabEntry != null) {
                        tabEntry.view.setSelected(tabEntry.view.isSelected());
                    }
                }
            }
            else if (!tabLayoutInternal.scrollAnimating && tabLayoutInternal.hasModifyTabMode) {
                tabLayoutInternal.setTabMode(1);
                tabLayoutInternal.hasModifyTabMode = false;
            }
        }
    }

    /**
     * Width is capped at tabMaxWidthValue (AT_MOST) when the parent leaves it unspecified or
     * offers more than getTabMaxWidth: a cap of 300 turns an offer of 500 into at most 300. A cap
     * of 0 or less leaves the spec unchanged.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int size = View.MeasureSpec.getSize(widthMeasureSpec);
        final int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int tabMaxWidth = this.tabLayout.getTabMaxWidth();
        int makeMeasureSpec = widthMeasureSpec;
        if (tabMaxWidth > 0 && (mode == 0 || size > tabMaxWidth)) {
            makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.tabLayout.tabMaxWidthValue, Integer.MIN_VALUE);
        }
        super.onMeasure(makeMeasureSpec, heightMeasureSpec);
    }

    /**
     * A size change reschedules the layout's update runnable on tablets with a hover effect,
     * debounced as in onDetachedFromWindow.
     */
    @Override
    public final void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        final TabLayoutInternal tabLayoutInternal = this.tabLayout;
        final Runnable updateRunnable = tabLayoutInternal.updateRunnable;
        if (DeviceHelper.isDeviceType("tablet") && tabLayoutInternal.hoverEffect != null) {
            tabLayoutInternal.removeCallbacks(updateRunnable);
            tabLayoutInternal.postDelayed(updateRunnable, 1000L);
        }
    }

    /**
     * Click listeners run first through super. smoothScrollEnabled is set before selecting so
     * setSelected can animate. A disabled tab view returns without selecting, and the click sound
     * (effect 0) plays only when no listener handled the click.
     */
    @Override
    public final boolean performClick() {
        final boolean performClick = super.performClick();
        this.tabLayout.smoothScrollEnabled = true;
        final Tab tab = this.tab;
        if (tab != null) {
            final View tabView = tab.view;
            if (tabView != null && !tabView.isEnabled()) {
                com.torviria.core.utils.WidgetLogUtils.b("VTabLayoutInternal", "tab view disabled");
                return performClick;
            }
            if (!performClick) {
                this.playSoundEffect(0);
            }
            final Tab currentTab = this.tab;
            // A tab without a parent layout cannot be selected, so an exception is thrown; an
            // attached tab returns true whatever super returned.
            final TabLayoutInternal parent = currentTab.parent;
            if (parent != null) {
                parent.selectTab(currentTab, true);
                return true;
            }
            throw new IllegalArgumentException("Tab not attached to a TabLayout");
        }
        return performClick;
    }

    public void setBadgeContentDescription(final CharSequence badgeContentDescription) {
        this.badgeContentDescription = badgeContentDescription;
    }

    /**
     * Selection animates only when the state actually changes, a select listener exists and smooth
     * scrolling is on; otherwise styles are applied directly. A composite custom view is told
     * before super so it can run its own animation.
     */
    @Override
    public void setSelected(final boolean selected) {
        final boolean useLegacyIndicator = this.tabLayout.useLegacyIndicator;
        final TabLayoutInternal tabLayout = this.tabLayout;
        boolean mShowTabAnim = true;
        if (this.isSelected() == selected || tabLayout.selectListener == null || !tabLayout.smoothScrollEnabled) {
            mShowTabAnim = false;
        }
        final View customView = this.customView;
        if (customView instanceof app.tabindicator.TabItemView) {
            ((app.tabindicator.TabItemView)customView).setSelected2(mShowTabAnim);
        }
        super.setSelected(selected);
        // A composite item in fixedGravity mode, unless the legacy indicator is on without the
        // helper check, styles itself, so only the selected flags are passed on.
        if (this.customView instanceof app.tabindicator.TabItemView && tabLayout.fixedGravity && !(useLegacyIndicator && !com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(this.mContext))) {
            final ImageView iconView = this.iconView;
            if (iconView != null) {
                iconView.setSelected(selected);
            }
            final View currentCustomView = this.customView;
            if (currentCustomView != null) {
                currentCustomView.setSelected(selected);
                return;
            }
        }
        else {
            TextView labelView;
            final TextView titleView = this.titleView;
            // The label is the visible title, else the visible subtitle, else none, in which case
            // only the icon and custom view flags are set.
            if (titleView != null && titleView.getVisibility() == 0) {
                labelView = this.titleView;
            }
            else {
                final TextView subtitleView = this.subtitleView;
                if (subtitleView != null && subtitleView.getVisibility() == 0) {
                    labelView = this.subtitleView;
                }
                else {
                    labelView = null;
                }
            }
            if (labelView != null) {
                if (mShowTabAnim) {
                    final int tabScrollState = tabLayout.tabScrollState;
                    // Animation runs only when neither the current nor the previous scroll state
                    // is 1, or when settling from 1 to 0; start-over items skip the color
                    // animation but still move.
                    if (((tabScrollState != 1 && tabLayout.previousScrollState != 1) || (tabScrollState == 0 && tabLayout.previousScrollState == 1)) && !(this.customView instanceof VTabItemStartOverImpl)) {
                        TabLayoutInternal.segColor(tabLayout, labelView, selected);
                    }
                }
                else {
                    labelView.setSelected(selected);
                    // When idle, the layout's text colors are reapplied if the label has a
                    // different list.
                    if (tabLayout.tabScrollState == 0 && tabLayout.tabTextColors != null) {
                        final ColorStateList textColors = labelView.getTextColors();
                        final ColorStateList tabTextColors = tabLayout.tabTextColors;
                        if (textColors != tabTextColors) {
                            labelView.setTextColor(tabTextColors);
                        }
                    }
                }
                if (mShowTabAnim) {
                    final int tabScrollState = tabLayout.tabScrollState;
                    if ((tabScrollState != 1 && tabLayout.previousScrollState != 1) || (tabScrollState == 0 && tabLayout.previousScrollState == 1)) {
                        final View animatedCustomView = this.customView;
                        if (animatedCustomView != null) {
                            final TextView subtitleView = this.subtitleView;
                            if (subtitleView != null && subtitleView.getVisibility() == 0) {
                                // With a visible subtitle the whole custom view is moved;
                                // otherwise only the label.
                                TabLayoutInternal.segMove(tabLayout, animatedCustomView, selected);
                            }
                            else {
                                TabLayoutInternal.segMove(tabLayout, labelView, selected);
                            }
                        }
                        else {
                            TabLayoutInternal.segMove(tabLayout, labelView, selected);
                        }
                    }
                }
                else if (tabLayout.tabScrollState == 0 && tabLayout.textAnimMode == 100) {
                    if (tabLayout.tabLayoutType == 11) {
                        if (tabLayout.tabMode == 1) {
                            int selectedTranslationY;
                            if (useLegacyIndicator) {
                                selectedTranslationY = com.bumptech.glide.CommonUtilsAliases.r(-1.0f);
                            }
                            else {
                                selectedTranslationY = -com.bumptech.glide.CommonUtilsAliases.r(1.0f);
                            }
                            tabLayout.selectedTranslationY = selectedTranslationY;
                            tabLayout.unselectedTranslationY = com.bumptech.glide.CommonUtilsAliases.r(0.0f);
                        }
                        else {
                            int selectedTranslationY;
                            if (useLegacyIndicator) {
                                selectedTranslationY = com.bumptech.glide.CommonUtilsAliases.r(-1.5f);
                            }
                            else {
                                selectedTranslationY = -com.bumptech.glide.CommonUtilsAliases.r(1.5f);
                            }
                            tabLayout.selectedTranslationY = selectedTranslationY;
                            tabLayout.unselectedTranslationY = com.bumptech.glide.CommonUtilsAliases.r(1.6f);
                        }
                        if (com.torviria.core.utils.WidgetLogUtils.a) {
                            androidx.activity.StringConcatHelpers.C(new StringBuilder("initTabTransYParams mSubTitleSelectTabTransY:")
                                    .append(tabLayout.selectedTranslationY).append(" mSubTitleUnSelectTabTransY:")
                                    .append(tabLayout.unselectedTranslationY).append(" mode:"),
                                    tabLayout.tabMode, "VTabLayoutInternal");
                        }
                    }
                    if (com.torviria.core.utils.WidgetLogUtils.a) {
                        com.torviria.core.utils.WidgetLogUtils.b("VTabLayoutInternal", "selected:" + selected + " mSelectTabTransY:" + tabLayout.selectedTranslationY + " mUnSelectTabTransY:" + tabLayout.unselectedTranslationY + " mode:" + tabLayout.tabMode + labelView.getText());
                    }
                    // Translation is applied only when the helper check is false, to the custom
                    // view when its subtitle is visible, and to the label otherwise.
                    if (!com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(this.mContext)) {
                        final View shiftedCustomView = this.customView;
                        if (shiftedCustomView != null) {
                            final TextView subtitleView = this.subtitleView;
                            if (subtitleView != null && subtitleView.getVisibility() == 0) {
                                float translationY;
                                if (selected) {
                                    translationY = tabLayout.selectedTranslationY;
                                }
                                else {
                                    translationY = tabLayout.unselectedTranslationY;
                                }
                                shiftedCustomView.setTranslationY(translationY);
                            }
                            else {
                                float translationY;
                                if (selected) {
                                    translationY = tabLayout.selectedTranslationY;
                                }
                                else {
                                    translationY = tabLayout.unselectedTranslationY;
                                }
                                labelView.setTranslationY(translationY);
                            }
                        }
                        else {
                            float translationY;
                            if (selected) {
                                translationY = tabLayout.selectedTranslationY;
                            }
                            else {
                                translationY = tabLayout.unselectedTranslationY;
                            }
                            labelView.setTranslationY(translationY);
                        }
                    }
                }
            }
            // Icon and custom view always receive the new selected flag at the end, whichever
            // label path ran.
            final ImageView iconView = this.iconView;
            if (iconView != null) {
                iconView.setSelected(selected);
            }
            final View currentCustomView = this.customView;
            if (currentCustomView != null) {
                currentCustomView.setSelected(selected);
            }
        }
    }

    /**
     * Rebinding happens only for a different Tab instance; after changing an existing tab's
     * content, call updateTab directly.
     */
    public void setTab(final Tab tab) {
        if (tab != this.tab) {
            this.tab = tab;
            this.updateTab();
        }
    }
}
