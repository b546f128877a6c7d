package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.MenuItemClickListener;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.ToolbarTitleCallback;

import app.grid.ResponsiveState;

import com.torviria.core.utils.RomUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.core.utils.SystemStyleConfig;

import java.util.ArrayList;

import editlayout.VEditLayout;

import toolbar.ToolbarMenuItem;

/**
 * The title bar of the pages: a navigation button, a title with an optional subtitle, and menu
 * items (icons or texts) at the end. In edit mode it shows a left and a right text button around
 * a centred title instead. A thin divider can be shown along its bottom.
 */
public class VToolbar extends FrameLayout {

    /** Icon codes of the navigation button and menu items. */
    public static final int ICON_BACK = 3859;
    public static final int ICON_MORE = 3861;

    public boolean darkMode;
    public boolean hasBackButton;
    public boolean followSystemColor = SystemStyleConfig.k;
    public boolean globalThemeEnabled;
    public boolean systemColorEnabled = SystemStyleConfig.k;
    public boolean autoSizeEnabled;
    public boolean titleMarqueeEnabled;
    /** Whether the toolbar is in edit mode. */
    public boolean Q;
    /** The collapsing title keeps a single size instead of one per step. */
    public boolean P0;
    /** While set (a running animation), the edit layout redraws its children every frame. */
    public boolean O0;
    /** Limits of the toolbar's text sizes; null keeps the defaults. */
    public ToolbarSpec toolbarSpec;

    /** Limits of a toolbar's text sizes. */
    public static final class ToolbarSpec {
        /** Whether the preset text sizes of the ROM may be applied. */
        public boolean d = true;
    }

    /** The inner bar: holds the normal bar and shows a menu item's expanded action view in its place. */
    private final VToolbarInternal mToolbar;
    private final LinearLayout normalBar;
    private final ImageButton navigationButton;
    private final ImageView logoView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final LinearLayout menuLayout;
    private final LinearLayout editBar;
    private final TextView leftButton;
    private final TextView centerTitleView;
    private final TextView rightButton;
    private final View dividerView;

    private final ArrayList<ToolbarMenuItem> menuItems = new ArrayList<>();
    private final ArrayList<View> menuViews = new ArrayList<>();
    private MenuItemClickListener menuItemClickListener;
    private int nextMenuId = 1;
    private int customThemeResId;
    private boolean fitSystemBarHeight;
    private final ToolbarTitleCallback titleCallBack = new ToolbarTitleCallback(this);

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        globalThemeEnabled = GlobalThemeUtils.f(context);
        darkMode = ThemeUtils.isDarkMode(context);
        int textColor = darkMode ? 0xFFFFFFFF : 0xFF000000;
        int padding = dp(8);

        normalBar = new LinearLayout(context);
        normalBar.setOrientation(LinearLayout.HORIZONTAL);
        normalBar.setGravity(Gravity.CENTER_VERTICAL);
        normalBar.setPaddingRelative(padding, 0, padding, 0);
        mToolbar = new VToolbarInternal(context);
        mToolbar.C0 = responsiveState(context);
        addView(mToolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mToolbar.addView(normalBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        navigationButton = new ImageButton(context);
        navigationButton.setBackground(null);
        navigationButton.setVisibility(View.GONE);
        normalBar.addView(navigationButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mToolbar.b = navigationButton;

        logoView = new ImageView(context);
        logoView.setVisibility(View.GONE);
        normalBar.addView(logoView, new LinearLayout.LayoutParams(dp(24), dp(24)));

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setPaddingRelative(padding, 0, padding, 0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(textColor);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        TypefaceWeightUtils.n(titleView, 70);
        titleLayout.addView(titleView);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subtitleView.setTextColor(textColor & 0x99FFFFFF);
        subtitleView.setVisibility(View.GONE);
        titleLayout.addView(subtitleView);
        normalBar.addView(titleLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        normalBar.addView(menuLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        editBar = new LinearLayout(context);
        editBar.setOrientation(LinearLayout.HORIZONTAL);
        editBar.setGravity(Gravity.CENTER_VERTICAL);
        editBar.setPaddingRelative(padding * 2, 0, padding * 2, 0);
        editBar.setVisibility(View.GONE);
        leftButton = textButton(context);
        centerTitleView = new TextView(context);
        centerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        centerTitleView.setTextColor(textColor);
        centerTitleView.setGravity(Gravity.CENTER);
        centerTitleView.setSingleLine(true);
        centerTitleView.setEllipsize(TextUtils.TruncateAt.END);
        rightButton = textButton(context);
        editBar.addView(leftButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editBar.addView(centerTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        editBar.addView(rightButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(editBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dividerView = new View(context);
        dividerView.setBackgroundColor(darkMode ? 0x1FFFFFFF : 0x1F000000);
        dividerView.setVisibility(View.GONE);
        LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        dividerParams.gravity = Gravity.BOTTOM;
        addView(dividerView, dividerParams);
    }

    /** The inner bar that holds the navigation button and the titles. */
    public VToolbarInternal getVToolbarInternal() {
        return mToolbar;
    }

    /** The responsive state (window size class) the inner bar follows. */
    public ResponsiveState getResponsiveState() {
        return mToolbar.C0;
    }

    /** The screen and window state of the context, or an empty one when it has no display. */
    private static ResponsiveState responsiveState(Context context) {
        ResponsiveState state = android.support.v4.media.DeviceScreenShortcuts.x(context);
        return state != null ? state : new ResponsiveState();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Size class and device type follow a rotation or a window resize.
        mToolbar.C0 = responsiveState(getContext());
    }

    private TextView textButton(Context context) {
        TextView button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(ThemeUtils.getDefaultColor(context));
        button.setPadding(dp(8), dp(8), dp(8), dp(8));
        button.setClickable(true);
        TypefaceWeightUtils.n(button, 60);
        return button;
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(56) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ---- navigation and titles ----

    /** The navigation icon: {@link #ICON_BACK} or a drawable resource; 0 hides the button. */
    public void setNavigationIcon(int icon) {
        Drawable drawable = iconDrawable(icon);
        navigationButton.setImageDrawable(drawable);
        navigationButton.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        hasBackButton = icon == ICON_BACK;
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        navigationButton.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setCenterTitleText(CharSequence title) {
        centerTitleView.setText(title);
    }

    /** The title's text size in sp. */
    public void K(float sizeSp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /** A double-line title: the title may wrap to a second line. */
    public boolean x() {
        return titleView.getMaxLines() >= 2;
    }

    /** This toolbar lays out no multi-view navigation button. */
    public View getMultiNavButtonView() {
        return null;
    }

    public void setTitleMaxLines(int maxLines) {
        titleView.setSingleLine(maxLines == 1);
        titleView.setMaxLines(maxLines);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getSubtitleTextView() {
        return subtitleView;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    // ---- edit mode ----

    /** Edit mode shows the left and right text buttons around the centred title. */
    public void setEditMode(boolean editMode) {
        Q = editMode;
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        normalBar.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
    }

    public CharSequence getLeftButtonText() {
        return leftButton.getText();
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    // ---- menu ----

    public void setMenuItemClickListener(MenuItemClickListener listener) {
        this.menuItemClickListener = listener;
        mToolbar.W = listener;
    }

    /** A new menu item id, unique in the process, for {@link #o(int, int, int)}. */
    public static int t() {
        return View.generateViewId();
    }

    /** Adds an icon menu item ({@link #ICON_MORE} or a drawable resource) with the id and order. */
    public int o(int icon, int itemId, int order) {
        ToolbarMenuItem item = new ToolbarMenuItem(getContext());
        item.itemId = itemId;
        item.order = order;
        item.iconResId = icon;
        ImageButton view = new ImageButton(getContext());
        view.setBackground(null);
        view.setImageDrawable(iconDrawable(icon));
        addMenuView(item, view, new LinearLayout.LayoutParams(dp(40), dp(40)));
        nextMenuId = Math.max(nextMenuId, itemId + 1);
        return itemId;
    }

    /** Adds a text menu item; returns its id. */
    public int addTextMenuItem(CharSequence text) {
        ToolbarMenuItem item = new ToolbarMenuItem(getContext());
        item.itemId = nextMenuId++;
        item.title = text;
        TextView view = textButton(getContext());
        view.setText(text);
        addMenuView(item, view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item.itemId;
    }

    public int p(CharSequence text) {
        return addTextMenuItem(text);
    }

    private void addMenuView(ToolbarMenuItem item, View view, LinearLayout.LayoutParams params) {
        view.setOnClickListener(v -> {
            if (menuItemClickListener != null && v.isEnabled()) {
                menuItemClickListener.s(item);
            }
        });
        menuItems.add(item);
        menuViews.add(view);
        menuLayout.addView(view, params);
    }

    public ToolbarMenuItem findMenuItem(int itemId) {
        for (ToolbarMenuItem item : menuItems) {
            if (item.itemId == itemId) {
                return item;
            }
        }
        return null;
    }

    public ToolbarMenuItem u(int itemId) {
        return findMenuItem(itemId);
    }

    public void removeMenuItem(int itemId) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).itemId == itemId) {
                menuItems.remove(i);
                menuLayout.removeView(menuViews.remove(i));
                return;
            }
        }
    }

    public void F(int itemId) {
        removeMenuItem(itemId);
    }

    /** Shows the item's current title, visibility and enabled state. */
    public void updateMenuItem(int itemId) {
        for (int i = 0; i < menuItems.size(); i++) {
            ToolbarMenuItem item = menuItems.get(i);
            if (item.itemId == itemId) {
                View view = menuViews.get(i);
                if (view instanceof TextView && item.title != null) {
                    ((TextView) view).setText(item.title);
                }
                view.setVisibility(item.visibility);
                view.setEnabled(item.isEnabled());
                return;
            }
        }
    }

    /** The view of the "more" menu item, which popups anchor to. */
    public View getPopupView() {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).iconResId == ICON_MORE) {
                return menuViews.get(i);
            }
        }
        return null;
    }

    // ---- style ----

    public float getRomVersion() {
        return RomUtils.getRomVersion();
    }

    public int getVToolbarCurThemeResId() {
        return customThemeResId;
    }

    public void setVToolbarCustomThemeResId(int themeResId) {
        customThemeResId = themeResId;
    }

    /** Pads the top by the status bar's height, for a toolbar drawn under it. */
    public void setVToolbarFitSystemBarHeight(boolean fit) {
        if (fit == fitSystemBarHeight) {
            return;
        }
        fitSystemBarHeight = fit;
        Resources res = getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : res.getDimensionPixelSize(id);
        setPadding(getPaddingLeft(), getPaddingTop() + (fit ? height : -height), getPaddingRight(), getPaddingBottom());
    }

    /** Binds the bar to the activity: the navigation button goes back in it. */
    public void setActivity(android.app.Activity activity) {
        navigationButton.setOnClickListener(v -> activity.onBackPressed());
    }

    public void setNavigationContentDescription(CharSequence description) {
        navigationButton.setContentDescription(description);
    }

    public void setMaxLines(int maxLines) {
        titleView.setSingleLine(maxLines == 1);
        titleView.setMaxLines(maxLines);
    }

    /** Centres the title and subtitle in the bar, or starts them after the navigation button. */
    public void setTitleCenter(boolean center) {
        int gravity = center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        titleView.setGravity(gravity);
        subtitleView.setGravity(gravity);
    }

    /** Whether the system's toolbar background (its blur) is drawn behind the bar. */
    public void setUseVToolbarOSBackground(boolean use) {
        ThemeUtils.setBlurAlpha(this, use ? 1f : 0f);
    }

    /** The height the bar measures to when its height is not fixed by the layout. */
    public int getVToolbarMeasureHeight() {
        return dp(56) + getPaddingTop() + getPaddingBottom();
    }

    /** Card style clips the bar to rounded corners. */
    public void setCardStyle(boolean cardStyle) {
        if (cardStyle) {
            ThemeUtils.setCornerRadius(this, dp(12));
        }
        setClipToOutline(cardStyle);
    }

    public void setTitleDividerVisibility(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleDividerColor(int color) {
        dividerView.setBackgroundColor(color);
    }

    /** The alpha of the title divider: 0 hidden, 1 shown. */
    public void setTitleDividerAlpha(float alpha) {
        dividerView.setAlpha(alpha);
    }

    /** The alpha of the blurred background. */
    public void setVToolbarBlureAlpha(float alpha) {
        if (getBackground() != null) {
            getBackground().setAlpha(Math.round(alpha * 255));
        }
        ThemeUtils.setBlurAlpha(this, alpha);
    }

    /** Heading level of the title for accessibility: 1 for a page title. */
    public int getHeadingLevel() {
        return 1;
    }

    public boolean isCollapsedState() {
        return false;
    }

    /** How far the title has collapsed; this toolbar does not collapse, so it stays unset (-9999). */
    public float getCollapsingPercent() {
        return -9999.0f;
    }

    /** The collapse state; unset (-1), as this toolbar does not collapse. */
    public int getCollapseState() {
        return -1;
    }

    /** Whether the subviews take touches: only while the toolbar is enabled. */
    public boolean y() {
        return isEnabled();
    }

    /** Told when the edit layout's centre title changes its text, alpha or colour. */
    public ToolbarTitleCallback getTitleCallBack() {
        return titleCallBack;
    }

    /** The edit layout placed in this toolbar, or null when it holds none. */
    public VEditLayout getVEditLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof VEditLayout) {
                return (VEditLayout) getChildAt(i);
            }
        }
        return null;
    }

    public int getMaterialUIMode() {
        return ThemeUtils.getThemeMode(getContext());
    }

    // ---- icons ----

    private Drawable iconDrawable(int icon) {
        if (icon == ICON_BACK || icon == ICON_MORE) {
            return new IconDrawable(icon, darkMode ? 0xFFFFFFFF : 0xFF000000, dp(24), dp(2));
        }
        if ((icon >>> 24) != 0) {
            return getContext().getDrawable(icon);
        }
        return null;
    }

    /** The built-in icons: a back chevron and three "more" dots. */
    private static final class IconDrawable extends Drawable {
        private final int icon;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IconDrawable(int icon, int color, int size, int stroke) {
            this.icon = icon;
            this.size = size;
            paint.setColor(color);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            float unit = Math.min(b.width(), b.height()) / 24f;
            if (icon == ICON_BACK) {
                canvas.drawLine(cx + 3 * unit, cy - 7 * unit, cx - 4 * unit, cy, paint);
                canvas.drawLine(cx - 4 * unit, cy, cx + 3 * unit, cy + 7 * unit, paint);
            } else {
                for (int i = -1; i <= 1; i++) {
                    canvas.drawCircle(cx, cy + i * 6 * unit, 1.8f * unit, paint);
                }
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
