/*
 * A toolbar action button, built on a font-limited text view, that shows either a text label or an
 * icon drawable and can draw a rounded background behind them. The menu-view UI mode
 * (menuViewUIMode) decides the padding, the margins, which background (pillBackground or
 * circleBackground) is active and where the icon sits. setCurMenuViewUIMode applies a mode.
 * onMeasure works out the width from the icon size or the text layout and then fills
 * iconCanvasRect and uiModeBgCanvasRect, which draw() uses to paint the background and icon before
 * the text. Attach and visibility callbacks feed updateVisibleState, which starts or stops
 * animatable icons. Theme color callbacks go through applyIconColor, applyViewTint and
 * applyBackgroundTint, which consult dynamicColorEnabled; the explicit color setters clear that
 * flag.
 */
package editlayout;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import app.executor.UpgradeManager;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ai.skillkit.client.ClientUtils;
import common.AppContextHolder;
import device.DeviceUtils;
import pritadex.PritaDexHelper;
import toolbar.FontLimitedTextView2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class ToolbarButton extends FontLimitedTextView2 implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Base padding from ToolbarStyles.getMenuPadding, set once in the constructor. Its left plus
     * right is also the minimum width, and large UI modes add marginRect on top of it.
     */
    public final Rect paddingRect;
    /**
     * Extra inset for the current UI mode, reloaded from ToolbarStyles.getItemPadding whenever the
     * mode changes. It is added to the padding in large states, and it grows the background around
     * the icon or the text.
     */
    public final Rect marginRect;
    public final Context viewContext;
    public final VToolbar toolbar;
    public final int minHeight;
    public final float romVersion;
    /**
     * Cached by both setTextColor overrides so that updateTextAlpha can fade from its default
     * color and restore it. The private superSetTextColor helpers bypass the cache, so a faded
     * color never replaces it.
     */
    public ColorStateList textColorList;
    /**
     * Copied from toolbar.globalThemeEnabled at construction and passed to the default-text-color
     * lookups.
     */
    public boolean nightMode;
    public final int tintColorResDark;
    public final int tintColorResLight;
    /**
     * Drawn by draw() itself rather than as a compound drawable. Its callback points at this view,
     * which is why invalidateDrawable, verifyDrawable and the state overrides all handle it
     * explicitly.
     */
    public Drawable icon = null;
    /**
     * Either pillBackground, circleBackground or null, chosen by setCurMenuViewUIMode. Its bounds
     * are set at the origin during measure and draw() translates it into place.
     */
    public GradientDrawable uiModeBackground;
    /**
     * Stays false until setFrame first runs. computeIconBounds scales an icon to the size limit
     * only after that.
     */
    public boolean hasFrame = false;
    /**
     * Starts at 4, the mode setButtonText forces for text. updateIcon switches to 0 when an icon
     * arrives in a mode that is not side-aligned.
     */
    public int menuViewUIMode;
    public ColorStateList themeColorList;
    public final Rect iconCanvasRect;
    public final Rect uiModeBgCanvasRect;
    /**
     * Created lazily by ensureAnimator and shared by the text and icon animations. Each of those
     * replaces only its own listener slots on the config.
     */
    public UpgradeManager animator;
    public FadeAnimatorListener textAnim;
    public DirectionalAnimatorListener textEndAnim;
    public DirectionalAnimatorListener imageStartAnim;
    public DirectionalAnimatorListener imageEndAnim;
    /**
     * Created lazily for outlined modes and reused afterwards, keeping the color list it was built
     * with.
     */
    public GradientDrawable pillBackground;
    /**
     * Created lazily for filled modes and reused afterwards, like pillBackground.
     */
    public GradientDrawable circleBackground;
    /**
     * One cubic easing curve reused for the enter, exit, alpha and scale interpolators in
     * ensureAnimator.
     */
    public static final PathInterpolator EASE_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    /**
     * Resolved once in the constructor. setViewDefaultColor and setSystemColorRom13AndLess copy
     * these back into circleColor and pointColor.
     */
    public final int defaultCircleColor;
    public final int defaultPointColor;
    /**
     * Name of the vector path that applyDynamicColors paints with circleColor. pointPathName below
     * is painted with pointColor.
     */
    public final String circlePathName = "_R_G_L_1_G_D_0_P_0";
    public final String pointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0";
    /**
     * Current path colors. Every color callback changes them and then repaints the icon through
     * applyDynamicColors.
     */
    public int circleColor;
    public int pointColor;
    /**
     * Starts from SystemStyleConfig.k and is cleared by setButtonTextColor, setButtonAppearance
     * and setButtonIconColor. While it is false, applyIconColor, applyViewTint and
     * applyIconColorFromState do nothing, and applyBackgroundTint clears the view background.
     */
    public boolean dynamicColorEnabled = com.torviria.core.utils.SystemStyleConfig.k;
    /**
     * Integer.MAX_VALUE until the constructor sets it to dimensions[0]. It is the icon size in
     * ordinary modes and the square size computeIconBounds starts from.
     */
    public int iconSize;
    public final int iconSizeFallback;
    /**
     * The alpha the icon had before setImageDrawableByAnim set it to 0. setDrawableAlpha scales
     * this value by the animation fraction and restores it when the icon is dropped.
     */
    public int savedAlpha = 255;
    public int iconWidth;
    public int iconHeight;
    public int imageResId;
    /**
     * Integer.MAX_VALUE means no override. setImageDrawableWidth and setImageDrawableHeight write
     * this one field, so the last call wins, and getRealIconSizeLimited returns it for both axes.
     */
    public int imageSizeOverride;
    /**
     * The night-mode bits of the configuration's uiMode, kept so that onConfigurationChanged can
     * tell whether they changed.
     */
    public int uiModeFlag;
    public final int titleColor;
    /**
     * Written by onVisibilityChanged, onWindowVisibilityChanged and setVisibility, so the last
     * caller wins. It starts at 8 (View.GONE), so the button counts as hidden until a callback
     * reports otherwise.
     */
    public int windowVisibility;
    /**
     * The last result of updateVisibleState, so that drawable visibility and animation are touched
     * only on a change.
     */
    public boolean visibleState;
    /**
     * Set by startIconAnimation and cleared by stopIconAnimation. updateVisibleState resumes or
     * pauses only icons whose animation was started.
     */
    public boolean animationStarted;
    public boolean attachedToWindow;

    public ToolbarButton(Context context, VToolbar toolbar) {
        // The same style attribute value is passed to obtainStyledAttributes below, so the
        // attribute defaults come from the same style.
        super(context, 2130970402);
        this.nightMode = false;
        this.paddingRect = new Rect();
        this.marginRect = new Rect();
        this.menuViewUIMode = 4;
        this.iconCanvasRect = new Rect();
        this.uiModeBgCanvasRect = new Rect();
        // Integer.MAX_VALUE marks the size fields as not yet set. iconSize is replaced further
        // down, while imageSizeOverride stays unset until a size setter is called.
        this.imageSizeOverride = Integer.MAX_VALUE;
        this.iconSize = Integer.MAX_VALUE;
        this.attachedToWindow = false;
        this.windowVisibility = 8;
        this.visibleState = false;
        this.animationStarted = false;
        this.imageResId = 0;
        this.viewContext = context;
        boolean night = toolbar.globalThemeEnabled;
        this.nightMode = night;
        this.toolbar = toolbar;
        this.romVersion = toolbar.getRomVersion();
        // Masking with 0x30 keeps only the night-mode bits (Configuration.UI_MODE_NIGHT_MASK), the
        // same mask onConfigurationChanged compares with.
        this.uiModeFlag = this.getResources().getConfiguration().uiMode & 0x30;
        toolbar.getRomVersion();
        int materialUIMode = toolbar.getMaterialUIMode();
        // Index 0 holds the circle color resource and index 1 the point color resource. The pair
        // is picked by the two ClientUtils checks and the toolbar's material UI mode.
        int[] colorIds = new int[2];
        if (!ClientUtils.isVersionAtLeast16(context)) {
            colorIds[0] = 2131100630;
            colorIds[1] = 2131100689;
        }
        else if (materialUIMode == 0) {
            colorIds[0] = !ClientUtils.isVosOrFuntouchAbove(context) ? 2131100629 : 2131100630;
            colorIds[1] = !ClientUtils.isVosOrFuntouchAbove(context) ? 2131100688 : 2131100689;
        }
        else if (materialUIMode == 2) {
            colorIds[0] = ClientUtils.isVosOrFuntouchAbove(context) ? 2131100628 : 2131100627;
            colorIds[1] = ClientUtils.isVosOrFuntouchAbove(context) ? 2131100687 : 2131100686;
        }
        else if (materialUIMode == -1) {
            colorIds[0] = ClientUtils.isVosOrFuntouchAbove(context) ? 2131100634 : 2131100633;
            colorIds[1] = ClientUtils.isVosOrFuntouchAbove(context) ? 2131100693 : 2131100692;
        }
        else if (materialUIMode == 1) {
            colorIds[0] = ClientUtils.isVosOrFuntouchAbove(context) ? 2131100632 : 2131100631;
            colorIds[1] = ClientUtils.isVosOrFuntouchAbove(context) ? 2131100691 : 2131100690;
        }

        // Both ids go through GlobalThemeUtils.d with the night flag. The results are turned into
        // colors below and kept as the defaults.
        int circleColorId = com.torviria.core.utils.GlobalThemeUtils.d(context, colorIds[0], night, "torviria_progressbar_circle_color_rom14_0", "color", context.getPackageName());
        int pointColorId = com.torviria.core.utils.GlobalThemeUtils.d(context, colorIds[1], night, "torviria_progressbar_circle_color_rom14_0", "color", context.getPackageName());
        // The defaults are stored separately from circleColor and pointColor so that later theme
        // callbacks can overwrite the current colors and still restore them.
        if (night) {
            this.defaultCircleColor = WidgetUtils.F(context, circleColorId);
            this.defaultPointColor = WidgetUtils.F(context, pointColorId);
            this.circleColor = this.defaultCircleColor;
            this.pointColor = this.defaultPointColor;
        }
        else {
            this.defaultCircleColor = WidgetUtils.F(context, circleColorId);
            this.defaultPointColor = WidgetUtils.F(context, pointColorId);
            this.circleColor = this.defaultCircleColor;
            this.pointColor = this.defaultPointColor;
        }

        // Indices 4, 10 and 12 of StyleAttrs.themeAttrs are read here. Every read must happen
        // before array.recycle().
        TypedArray array = context.obtainStyledAttributes(null, StyleAttrs.themeAttrs, 2130970402, 0);
        int titleColorId = ToolbarStyles.resolveTextColor(toolbar, array.getResourceId(4, 2131100659));
        this.titleColor = com.torviria.core.utils.GlobalThemeUtils.d(context, titleColorId, night, "window_Title_Color_light", "color", "vivo");
        this.tintColorResLight = array.getResourceId(12, 2131100677);
        this.tintColorResDark = array.getResourceId(10, 2131100677);
        // Margins start out for the initial mode 4. setCurMenuViewUIMode reloads them when the
        // mode changes.
        this.marginRect.set(ToolbarStyles.getItemPadding(toolbar, this.menuViewUIMode));
        this.paddingRect.set(ToolbarStyles.getMenuPadding(toolbar));
        array.recycle();
        // Index 0 is the icon size in ordinary modes. Index 2 is the fallback that
        // getRealIconSizeLimited uses in modes 2 and 3.
        int[] dimensions = ToolbarStyles.getButtonDimensions(toolbar);
        this.iconSize = dimensions[0];
        this.iconSizeFallback = dimensions[2];
        int[] buttonSize;
        // The dimension resources are picked by domestic build and romVersion. Only index 1 is
        // read afterwards, as the minimum height.
        if (app.analytics.DeviceHelper.isDomesticVersion()) {
            buttonSize = new int[2];
            if (this.romVersion >= 7.0) {
                buttonSize[0] = WidgetUtils.M(context, 2131166992);
                buttonSize[1] = WidgetUtils.M(context, 2131166975);
            }
            else {
                buttonSize[0] = WidgetUtils.M(context, 2131166992);
                buttonSize[1] = WidgetUtils.M(context, 2131166974);
            }
        }
        else {
            buttonSize = new int[2];
            buttonSize[0] = WidgetUtils.M(context, 2131166990);
            if (this.romVersion >= 16.0) {
                buttonSize[0] = WidgetUtils.M(context, 2131166990);
                buttonSize[1] = WidgetUtils.M(context, 2131166973);
            }
            else {
                buttonSize[0] = WidgetUtils.M(context, 2131166990);
                buttonSize[1] = WidgetUtils.M(context, 2131166972);
            }
        }

        // The minimum width is the horizontal padding alone, so a button with neither text nor
        // icon still reserves its padding.
        int minWidth = this.paddingRect.left + this.paddingRect.right;
        this.minHeight = buttonSize[1];
        this.setMinWidth(minWidth);
        this.setMinHeight(this.minHeight);
        int paddingLeft = this.paddingRect.left;
        int paddingRight = this.paddingRect.right;
        // Horizontal padding comes from paddingRect, and the view's current top and bottom padding
        // are kept.
        WidgetViewUtils.S(this, paddingLeft, this.getPaddingTop(), paddingRight, this.getPaddingBottom());
        this.setGravity(17);
        ToolbarStyles.applyButtonOffsets(toolbar, this);
        ToolbarStyles.configureTextEllipsize(this, toolbar);
        Context toolbarContext = toolbar.getContext();
        // Level 6 is the default. Wide screens use 5, and large screens use 4 or 5 depending on
        // FontCallbackAndHelpers.F. The level is passed to setFontLimitedLevel.
        int fontLevel = 6;
        if (DeviceUtils.isLargeScreen()) {
            fontLevel = com.bumptech.glide.FontCallbackAndHelpers.F() ? 4 : 5;
        }
        else if (util.CommonUtils.isWideScreen(toolbarContext)) {
            fontLevel = 5;
        }

        this.setFontLimitedLevel(fontLevel);
        ToolbarStyles.applyFadeDuration(toolbar, this);
        this.setVerticalScrollBarEnabled(false);
        WidgetViewUtils.A(this, true);
        com.torviria.core.utils.ComponentVersionUtils.e(this, true, "6.1.0.13");
    }

    /**
     * Fraction below 0 clears the text (setButtonText with null) and restores the full color list.
     * At 1 or above only the color list comes back. In between, the text gets WidgetViewUtils.b
     * applied to the default color and the fraction, for example 0.5.
     */
    public static void updateTextAlpha(ToolbarButton button, float fraction) {
        int defaultColor = button.textColorList.getDefaultColor();
        if (fraction < 0f) {
            button.setButtonText(null, true);
            button.superSetTextColor(button.textColorList);
        }
        else if (fraction >= 1f) {
            button.superSetTextColor(button.textColorList);
        }
        else {
            // superSetTextColor is used so that the intermediate color does not replace the cached
            // textColorList that later frames fade from.
            button.superSetTextColor(WidgetViewUtils.b(defaultColor, fraction));
        }

        // The background gets the same fraction, clamped so that negative values become 0.
        WidgetViewUtils.D(button.getBackground(), fraction < 0f ? 0f : fraction);
    }

    public static void updateDrawableAlpha(ToolbarButton button, float fraction) {
        // Static entry to the private setDrawableAlpha, with the same fraction rules.
        button.setDrawableAlpha(fraction);
    }

    // The icon sits at the end edge of the button, inside the padding (and the margin in modes 2 and 3).
    private void getIcon_canvasRect() {
        // With no icon and a mode that is not side-aligned, the rect is emptied. In a side-aligned
        // mode it is computed from iconWidth and iconHeight even when no icon is set, and draw()
        // skips a null icon.
        boolean sideAligned = ToolbarStyles.isSideAligned(this.menuViewUIMode, true);
        Rect iconRect = this.iconCanvasRect;
        if (!sideAligned && this.icon == null) {
            iconRect.set(0, 0, 0, 0);
            return;
        }

        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();
        int width = this.iconWidth;
        int height = this.iconHeight;
        int mode = this.menuViewUIMode;
        Rect padding = this.paddingRect;
        int left;
        if (mode != 3 && mode != 2) {
            // Layout direction 1 is right-to-left, where the end edge is the left side, so the
            // offset counts from x = 0. For LTR with width 120, padding.right 16 and icon width
            // 24, left is 120 - 40 = 80.
            if (this.getLayoutDirection() == 1) {
                left = padding.right;
            }
            else {
                left = measuredWidth - (padding.right + width);
            }
        }
        else {
            // Modes 2 and 3 also keep the margin clear. With margin.right 8, the LTR example above
            // moves to 72.
            int layoutDirection = this.getLayoutDirection();
            Rect margin = this.marginRect;
            if (layoutDirection == 1) {
                left = margin.right + padding.right;
            }
            else {
                left = measuredWidth - (padding.right + width + margin.right);
            }
        }

        // The icon is centered vertically with integer division. Height 56 and icon 24 give top
        // 16, and an odd remainder drops the half pixel.
        int top = (measuredHeight - height) / 2;
        iconRect.set(left, top, width + left, height + top);
    }

    private void getUIModeBg_canvasRect() {
        // Only large states draw the background. Otherwise the rect is emptied.
        boolean large = ToolbarStyles.isLargeState(this.menuViewUIMode);
        Rect bgRect = this.uiModeBgCanvasRect;
        if (!large) {
            bgRect.set(0, 0, 0, 0);
            return;
        }

        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();
        boolean sideAligned = ToolbarStyles.isSideAligned(this.menuViewUIMode, true);
        Rect margin = this.marginRect;
        int width;
        int height;
        int left;
        int top;
        // Side-aligned modes wrap the icon, so this reads iconCanvasRect and relies on onMeasure
        // having computed it first. An icon at (80,16) sized 24x24 with margins of 8 gives a 40x40
        // background at (72,8).
        if (sideAligned) {
            // Bounds start at the origin because draw() translates the canvas to the rect before
            // drawing.
            Rect bounds = new Rect();
            width = this.iconWidth + margin.left + margin.right;
            height = this.iconHeight + margin.top + margin.bottom;
            bounds.set(0, 0, width, height);
            this.uiModeBackground.setBounds(bounds);
            Rect iconRect = this.iconCanvasRect;
            left = iconRect.left - margin.left;
            top = iconRect.top - margin.top;
        }
        else {
            // In text modes the background spans the width between the paddings and is as tall as
            // the text layout plus the vertical margins. It is centered on the text and then moved
            // up by margin.top.
            Rect bounds = new Rect();
            Rect padding = this.paddingRect;
            width = measuredWidth - padding.left - padding.right;
            height = this.getLayout().getHeight() + margin.top + margin.bottom;
            bounds.set(0, 0, width, height);
            this.uiModeBackground.setBounds(bounds);
            left = padding.left;
            top = (measuredHeight - this.getLayout().getHeight()) / 2 - margin.top;
        }

        bgRect.set(left, top, width + left, height + top);
    }

    private VToolbar getVToolBar() {
        return this.toolbar;
    }

    /**
     * Returns the pixel width the text needs. A null layout or one with no lines gives 0.
     */
    public static int measureLayoutWidth(Layout layout) {
        int result;
        if (layout == null) {
            result = Math.round(0f);
        }
        else {
            int lineCount = layout.getLineCount();
            if (lineCount <= 0) {
                result = Math.round(0f);
            }
            else {
                float width = layout.getWidth();
                // Layout.getWidth is an int, so a normal width such as 200 rounds back to 200. A
                // non-positive width, or one of 1048576 (2^20) or more, triggers a scan of the
                // lines instead.
                if ((width <= 0f) || (width >= 1048576f)) {
                    width = 0f;
                    int line = 0;
                    while (line < lineCount) {
                        // Each line width is nudged up by 0.4999 before rounding. Lines of 40.2
                        // and 55.7 become 40.6999 and 56.1999, the widest wins, and the result
                        // rounds to 56.
                        float lineWidth = layout.getLineWidth(line) + 0.4999f;
                        float ellipsizedWidth = 0f;
                        // An ellipsized line counts as at least the ellipsized width, so truncated
                        // text still reserves its full box.
                        if (layout.getEllipsisCount(line) > 0) {
                            ellipsizedWidth = layout.getEllipsizedWidth();
                        }

                        ellipsizedWidth = Math.max(ellipsizedWidth, lineWidth);
                        width = Math.max(width, ellipsizedWidth);
                        ++line;
                    }

                    result = Math.round(width);
                }
                else {
                    result = Math.round(width + 0.4999f);
                }
            }
        }

        return result;
    }

    private void setDrawableAlpha(float fraction) {
        // Without an icon nothing is faded.
        if (this.icon == null) {
            return;
        }

        // A negative fraction ends the image animation. The icon is stopped and removed, and its
        // alpha is restored on the detached drawable so it can be shown again later at full alpha.
        if (fraction < 0f) {
            this.stopIconAnimation();
            Drawable current = this.icon;
            this.updateIcon(null, true);
            current.setAlpha(this.savedAlpha);
            return;
        }

        // Fraction 0 is the start of a fade-in, so an animatable icon starts its own animation
        // here.
        if (fraction == 0f) {
            this.startIconAnimation();
        }

        // The alpha scales from the saved value and is truncated, for example 255 × 0.5 gives 127.
        this.icon.setAlpha((int) (this.savedAlpha * fraction));
    }

    private void setIcon(Drawable drawable) {
        // The new bounds are computed before the icon is swapped, because computeIconBounds
        // compares the new drawable with the current one.
        int[] newSize = ToolbarStyles.getDrawableSize(drawable);
        Rect bounds = this.computeIconBounds(drawable);
        int[] oldSize = ToolbarStyles.getDrawableSize(this.icon);
        Rect oldBounds = ToolbarStyles.getDrawableBounds(this.icon);
        Drawable current = this.icon;
        // Setting the same drawable with unchanged size and bounds is a no-op, so repeated calls
        // do not trigger layout.
        if (drawable == current && newSize[0] == oldSize[0] && newSize[1] == oldSize[1] && bounds.equals(oldBounds)) {
            return;
        }

        // Clearing drops the callback so the old drawable can no longer invalidate this view.
        if (drawable == null) {
            Drawable old = this.icon;
            if (old != null) {
                old.setCallback(null);
                this.icon = null;
            }

            this.invalidate();
            return;
        }

        drawable.setBounds(bounds);
        Drawable old = this.icon;
        if (old != null) {
            old.setCallback(null);
            this.icon = null;
        }

        this.icon = drawable;
        // Making this view the callback routes the drawable's invalidations through
        // invalidateDrawable and verifyDrawable.
        drawable.setCallback(this);
        this.icon.setLayoutDirection(this.getLayoutDirection());
        // The icon is visible only while the view is attached, its window is visible and the view
        // is shown.
        boolean visible = this.isAttachedToWindow() && this.getWindowVisibility() == 0 && this.isShown();
        this.icon.setVisible(visible, true);
        // iconWidth and iconHeight are what onMeasure and draw use. draw skips the icon when
        // either is 0.
        this.iconWidth = bounds.width();
        this.iconHeight = bounds.height();
        Drawable mutable = this.icon;
        // mutate() gives this view its own drawable state, so tints and state changes do not reach
        // other users of the same resource. The current drawable state is then applied to the
        // result.
        if (mutable != null && (this.icon = mutable.mutate()).isStateful()) {
            this.icon.setState(this.getDrawableState());
        }

        // The measured width depends on the icon size, so layout is requested as well as a redraw.
        this.requestLayout();
        this.invalidate();
    }

    @Override
    public final void draw(Canvas canvas) {
        // Offsets include scrollX so the background and icon move with the view's scroll origin.
        int scrollX = this.getScrollX();
        // The background is drawn first, the icon second and the text last (super.draw), so text
        // sits on top.
        if (this.uiModeBackground != null) {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            Rect bgRect = this.uiModeBgCanvasRect;
            int left = bgRect.left + scrollX;
            int top = bgRect.top;
            canvas.translate(left, top);
            this.uiModeBackground.draw(canvas);
            canvas.translate(-left, -top);
            canvas.restoreToCount(saveCount);
        }

        // The icon is skipped when either of its sizes is 0.
        if (this.icon != null && this.iconWidth != 0 && this.iconHeight != 0) {
            int saveCount = canvas.getSaveCount();
            Rect iconRect = this.iconCanvasRect;
            int left = scrollX + iconRect.left;
            int top = iconRect.top;
            canvas.translate(left, top);
            this.icon.draw(canvas);
            canvas.translate(-left, -top);
            canvas.restoreToCount(saveCount);
        }

        super.draw(canvas);
    }

    @Override
    public final void drawableHotspotChanged(float x, float y) {
        // The ripple hotspot is forwarded to both custom drawables, which the view would not
        // otherwise update.
        super.drawableHotspotChanged(x, y);
        Drawable current = this.icon;
        if (current != null) {
            current.setHotspot(x, y);
        }

        Drawable background = this.uiModeBackground;
        if (background != null) {
            background.setHotspot(x, y);
        }
    }

    @Override
    public final void drawableStateChanged() {
        // The view updates only its own drawables, so the icon and the mode background receive the
        // new state here. They are redrawn only when setState reports a change.
        super.drawableStateChanged();
        Drawable current = this.icon;
        if (current != null && current.isStateful() && this.icon.setState(this.getDrawableState())) {
            this.invalidateDrawable(this.icon);
        }

        GradientDrawable background = this.uiModeBackground;
        if (background != null && background.isStateful() && this.uiModeBackground.setState(this.getDrawableState())) {
            this.invalidateDrawable(this.uiModeBackground);
        }
    }

    public final void updateVisibleState() {
        // Visible means attached and window visibility 0 (View.VISIBLE). The aggregated visibility
        // passed to onVisibilityAggregated is not used here.
        boolean visible = this.attachedToWindow && this.windowVisibility == 0;
        synchronized (this) {
            if (this.visibleState != visible) {
                this.visibleState = visible;
                Drawable current = this.icon;
                if (current != null) {
                    // The second argument false asks the drawable not to restart its animation
                    // when it becomes visible.
                    current.setVisible(visible, false);
                }

                // Only icons whose animation was started are resumed or paused, so a never-started
                // animation stays idle when the button appears.
                if (this.animationStarted && this.icon instanceof Animatable) {
                    if (visible) {
                        this.startIconAnimation();
                    }
                    else {
                        this.stopIconAnimation();
                    }

                    // stopIconAnimation clears animationStarted, so the flag is set back to true.
                    // The next change to visible then restarts the animation.
                    this.animationStarted = true;
                }
            }
        }
    }

    /**
     * Starts with an iconSize square. Scaling applies only after the first frame, with an icon
     * already set and a drawable that is not a PritaDex one.
     */
    public final Rect computeIconBounds(Drawable drawable) {
        Rect bounds = new Rect();
        int size = this.iconSize;
        bounds.set(0, 0, size, size);
        boolean pritaDex = MultiDelegate.isPritaDexDrawable(drawable);
        if (this.icon != null && this.hasFrame && !pritaDex) {
            int[] newSize = ToolbarStyles.getDrawableSize(drawable);
            int[] oldSize = ToolbarStyles.getDrawableSize(this.icon);
            Rect oldBounds = ToolbarStyles.getDrawableBounds(this.icon);
            // The same drawable whose bounds already match its size keeps those bounds unchanged.
            if (drawable == this.icon && newSize[0] == oldSize[0] && newSize[1] == oldSize[1] && oldBounds.width() == newSize[0] && oldBounds.height() == newSize[1]) {
                bounds.set(oldBounds);
                return bounds;
            }

            int limit = this.getRealIconSizeLimited();
            int width = newSize[0];
            // A too-wide drawable is scaled to the limit, keeping its aspect ratio. 48x24 with
            // limit 24 becomes 24x12.
            if (width > limit || this.imageSizeOverride != Integer.MAX_VALUE) {
                float scale = (float) limit / width;
                newSize[0] = limit;
                newSize[1] = (int) (newSize[1] * scale);
            }

            int height = newSize[1];
            // A too-tall one is then scaled the same way. 20x40 with limit 24 becomes 12x24. When
            // an override is set, both steps always run.
            if (height > limit || this.imageSizeOverride != Integer.MAX_VALUE) {
                float scale = (float) limit / height;
                newSize[1] = limit;
                newSize[0] = (int) (newSize[0] * scale);
            }

            bounds.set(0, 0, newSize[0], newSize[1]);
        }

        return bounds;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services see this view as a Button rather than a text view.
        return Button.class.getName();
    }

    public String getCirclePathName() {
        return this.circlePathName;
    }

    public int getCurMenuViewUIMode() {
        return this.menuViewUIMode;
    }

    public Drawable getImageDrawable() {
        return this.icon;
    }

    public String getPointPathName() {
        return this.pointPathName;
    }

    public int getRealIconSizeLimited() {
        // An explicit width or height override wins over every mode rule.
        int override = this.imageSizeOverride;
        if (override != Integer.MAX_VALUE) {
            return override;
        }

        int mode = this.menuViewUIMode;
        // In modes other than 2 and 3, iconSize is returned. On large screens it is scaled through
        // CommonUtils.getScaledSize when GlobalThemeUtils.f is false and the icon is an Animatable
        // that is not PritaDex.
        if (mode != 3 && mode != 2) {
            boolean largeScreen = DeviceUtils.isLargeScreen();
            int size = this.iconSize;
            if (largeScreen && !com.torviria.core.utils.GlobalThemeUtils.f(this.getContext()) && !MultiDelegate.isPritaDexDrawable(this.icon) && this.icon instanceof Animatable) {
                return (int) util.CommonUtils.getScaledSize(this.getContext(), 5, size);
            }

            return size;
        }

        // In modes 2 and 3, PritaDex icons keep iconSize and all others use the fallback size.
        if (MultiDelegate.isPritaDexDrawable(this.icon)) {
            return this.iconSize;
        }

        return this.iconSizeFallback;
    }

    public final void ensureAnimator() {
        // Built once. Every later call reuses the same UpgradeManager and config.
        if (this.animator != null) {
            return;
        }

        AnimationConfig options = new AnimationConfig();
        // Show and alpha durations are 0. Hide, enter, exit and scale all use 250, and the
        // listeners are set per call by setTextByAnim and setImageDrawableByAnim.
        options.showDuration = 0L;
        options.hideDuration = 250L;
        options.enterDuration = 250L;
        PathInterpolator interpolator = EASE_INTERPOLATOR;
        options.enterInterpolator = interpolator;
        options.exitInterpolator = interpolator;
        options.alphaDuration = 0L;
        options.exitDuration = 250L;
        options.scaleDuration = 250L;
        options.alphaInterpolator = interpolator;
        options.scaleInterpolator = interpolator;
        this.animator = new UpgradeManager(options);
    }

    @Override
    public final boolean hasOverlappingRendering() {
        // Reporting no overlapping rendering without a visible background lets alpha changes skip
        // an offscreen layer.
        return this.getBackground() != null && this.getBackground().getCurrent() != null;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        Drawable current = this.icon;
        // An invalidation of the icon re-mutates it and reapplies the current state before the
        // redraw.
        if (drawable == current) {
            if (current != null && (this.icon = current.mutate()).isStateful()) {
                this.icon.setState(this.getDrawableState());
            }

            this.invalidate();
        }

        GradientDrawable background = this.uiModeBackground;
        // The mode background gets the same treatment. The mutated copy is cast back to
        // GradientDrawable for the field.
        if (drawable == background) {
            if (background != null && (this.uiModeBackground = (GradientDrawable) background.mutate()).isStateful()) {
                this.uiModeBackground.setState(this.getDrawableState());
            }

            this.invalidate();
        }
    }

    @Override
    public final boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable foreground) {
        // The icon asks for the default highlight unless it is stateful and specifies a focus
        // state of its own.
        boolean iconNeedsHighlight = false;
        Drawable current = this.icon;
        int notStateful = current != null && current.isStateful() ? 0 : 1;
        if (notStateful != 0 || !this.icon.hasFocusStateSpecified()) {
            iconNeedsHighlight = true;
        }

        GradientDrawable modeBackground = this.uiModeBackground;
        notStateful = modeBackground != null && modeBackground.isStateful() ? 0 : 1;
        boolean backgroundNeedsHighlight = notStateful != 0 || !this.uiModeBackground.hasFocusStateSpecified();

        // The default focus highlight is used only when the superclass agrees and neither custom
        // drawable draws focus itself.
        return super.isDefaultFocusHighlightNeeded(background, foreground) && iconNeedsHighlight && backgroundNeedsHighlight;
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        // The custom drawables skip their state transitions along with the view's own.
        super.jumpDrawablesToCurrentState();
        Drawable current = this.icon;
        if (current != null) {
            current.jumpToCurrentState();
        }

        Drawable background = this.uiModeBackground;
        if (background != null) {
            background.jumpToCurrentState();
        }
    }

    /**
     * For drawables passing WidgetViewUtils.r, a tag stored under the key written by startIconAnimation counts
     * as running. Other drawables report isRunning.
     */
    public final boolean isIconAnimating() {
        Drawable current = this.icon;
        if (!(current instanceof Animatable)) {
            return false;
        }

        if (WidgetViewUtils.r(current)) {
            Drawable drawable = this.icon;
            if (WidgetViewUtils.r(drawable)) {
                Animatable animatable = (Animatable) drawable;
                if (WidgetViewUtils.l(2131362880, this) != null) {
                    return true;
                }
            }

            return false;
        }

        // Drawables that fail WidgetViewUtils.r answer for themselves.
        return ((Animatable) this.icon).isRunning();
    }

    public final void applyDynamicColors(Drawable drawable) {
        HashMap map = new HashMap();
        // The keys are vector path names, mapped to the current circle and point colors and passed
        // to VectorPathColorUtils.e with 1.
        map.put(this.circlePathName, this.circleColor);
        map.put(this.pointPathName, this.pointColor);
        com.torviria.core.utils.VectorPathColorUtils.e(drawable, map, 1);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching updates the flag and re-evaluates visibility, which may resume a started icon
        // animation. Detaching below does the reverse.
        this.attachedToWindow = true;
        this.updateVisibleState();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // 0x30 masks the night-mode bits, the same mask used in the constructor.
        int uiMode = configuration.uiMode & 0x30;
        // When the night bits changed, colors are re-applied only if the toolbar's systemColorEnabled flag is set.
        // Any other configuration change re-applies them unconditionally.
        if (this.uiModeFlag != uiMode) {
            this.uiModeFlag = uiMode;
            // After a day/night switch, icon colors are reapplied only when the toolbar follows
            // system colors.
            if (this.toolbar.systemColorEnabled) {
                ToolbarStyles.applyIconColorRom(this.viewContext, this.getVToolBar(), this);
            }
        }
        else {
            ToolbarStyles.applyIconColorRom(this.viewContext, this.getVToolBar(), this);
        }
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attachedToWindow = false;
        this.updateVisibleState();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures the text layout first, which measureLayoutWidth then reads. The
        // width the parent offers is not used for the final width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View.MeasureSpec.getMode(widthMeasureSpec);
        View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        View.MeasureSpec.getMode(heightMeasureSpec);
        Rect padding = this.paddingRect;
        int width;
        // Large side-aligned modes are as wide as the icon plus padding and margins. Large text
        // modes are as wide as the text plus padding and margins.
        if (ToolbarStyles.isLargeState(this.menuViewUIMode)) {
            Rect margin = this.marginRect;
            if (ToolbarStyles.isSideAligned(this.menuViewUIMode, true)) {
                width = margin.left + margin.right + (padding.left + padding.right + this.getRealIconSizeLimited());
            }
            else {
                int textWidth = measureLayoutWidth(this.getLayout());
                width = margin.left + margin.right + (padding.left + padding.right + textWidth);
            }
        }
        else if (ToolbarStyles.isSideAligned(this.menuViewUIMode, true)) {
            int iconSizeLimited = this.getRealIconSizeLimited();
            width = padding.left + padding.right + iconSizeLimited;
            if (!strings.CommonUtils.isBlankOrNull("" + this.getText())) {
                int textWidth = measureLayoutWidth(this.getLayout());
                width = Math.max(width, padding.left + padding.right + textWidth);
            }
        }
        else {
            width = measureLayoutWidth(this.getLayout()) + (padding.left + padding.right);
        }

        // Integer.MIN_VALUE is View.MeasureSpec.AT_MOST, so resolveSizeAndState below returns the
        // computed width, capped as follows.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, Integer.MIN_VALUE);
        int toolbarRealWidth = this.toolbar.getVEditLayout() == null ? 0 : this.toolbar.getVEditLayout().getToolbarRealWidth();
        if (toolbarRealWidth > 0) {
            int[] layoutInsets = WidgetViewUtils.i(this.toolbar.getVEditLayout());
            int[] layoutMargins = WidgetViewUtils.h(this.toolbar.getVEditLayout());
            int insetsWidth = layoutInsets[0] + layoutInsets[1];
            int reservedWidth = layoutMargins[0] + layoutMargins[1] + insetsWidth;
            // The button may take 30% of the toolbar width left after its own padding and the
            // layout's insets and margins. For 1080 with padding 32, insets 0 and margins 48, that
            // is 300, so the maximum width is 332.
            int availableWidth = Math.round((toolbarRealWidth - (padding.left + padding.right + reservedWidth)) * 0.3F);
            int maxWidth = padding.left + padding.right + availableWidth;
            WidgetViewUtils.O(maxWidth, this);
            width = Math.min(width, maxWidth);
        }

        // The height is the size from the parent's height spec, whatever the content.
        this.setMeasuredDimension(View.resolveSizeAndState(width, widthSpec, 0), View.resolveSizeAndState(heightSize, heightMeasureSpec, 0));
        // The icon rect must be computed before the background rect, because side-aligned
        // backgrounds are positioned from iconCanvasRect.
        this.getIcon_canvasRect();
        this.getUIModeBg_canvasRect();
    }

    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {
        // The new direction is passed to both custom drawables so mirrored drawables flip with the
        // view.
        super.onRtlPropertiesChanged(layoutDirection);
        Drawable current = this.icon;
        if (current != null) {
            current.setLayoutDirection(layoutDirection);
        }

        Drawable background = this.uiModeBackground;
        if (background != null) {
            background.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        // A change in aggregated visibility re-runs the visibility check.
        super.onVisibilityAggregated(isVisible);
        this.updateVisibleState();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The view visibility is stored in the same field the window callback and setVisibility
        // write.
        this.windowVisibility = visibility;
        this.updateVisibleState();
        Context context = this.viewContext;
        VToolbar vToolbar = this.toolbar;
        if (vToolbar != null) {
            // Visibility changes reapply the system icon colors, and a newly visible icon gets
            // MultiDelegate.applyIconTint.
            ToolbarStyles.applyIconColorRom(context, vToolbar, this);
        }

        if (visibility == 0) {
            MultiDelegate.applyIconTint(this.icon);
        }

        // While visible and FontCallbackAndHelpers.F is false, both backgrounds get the corner
        // radius from SystemStyleConfig.b. It is written only when it differs from the current
        // radius.
        if (this.windowVisibility == 0 && !com.bumptech.glide.FontCallbackAndHelpers.F()) {
            int radius = com.torviria.core.utils.SystemStyleConfig.b(context, true, 100, 3);
            GradientDrawable pill = this.pillBackground;
            if (pill != null) {
                float cornerRadius = pill.getCornerRadius();
                float targetRadius = radius;
                if (cornerRadius != targetRadius) {
                    this.pillBackground.setCornerRadius(targetRadius);
                }
            }

            GradientDrawable circle = this.circleBackground;
            if (circle != null) {
                float cornerRadius = circle.getCornerRadius();
                float targetRadius = radius;
                if (cornerRadius != targetRadius) {
                    this.circleBackground.setCornerRadius(targetRadius);
                }
            }
        }
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.windowVisibility = visibility;
        this.updateVisibleState();
    }

    public final void startIconAnimation() {
        // Does nothing when the icon is already animating or is not Animatable. Plain animatables
        // start directly.
        if (!this.isIconAnimating()) {
            Drawable current = this.icon;
            if (current instanceof Animatable) {
                this.animationStarted = true;
                if (!WidgetViewUtils.r(current)) {
                    ((Animatable) this.icon).start();
                    return;
                }

                Drawable drawable = this.icon;
                if (WidgetViewUtils.r(drawable)) {
                    Animatable animatable = (Animatable) drawable;
                    // For vector drawables, a callback already stored under the tag means a loop
                    // is set up, so the drawable only restarts.
                    if (animatable instanceof AnimatedVectorDrawable) {
                        if (WidgetViewUtils.l(2131362880, this) instanceof Animatable2.AnimationCallback) {
                            animatable.start();
                            return;
                        }

                        // Otherwise an IconAnimationLoopCallback is registered and stored under
                        // the tag. isIconAnimating reads that tag, and stopIconAnimation uses it
                        // to unregister.
                        com.torviria.core.utils.IconAnimationLoopCallback callback = new com.torviria.core.utils.IconAnimationLoopCallback(this, animatable);
                        ((AnimatedVectorDrawable) animatable).registerAnimationCallback(callback);
                        this.setTag(2131362880, callback);
                        animatable.start();
                        return;
                    }

                    // Other drawables passing WidgetViewUtils.r reuse an AnimatorSet saved under
                    // the tag.
                    Object tag = WidgetViewUtils.l(2131362880, this);
                    if (tag instanceof AnimatorSet) {
                        ((AnimatorSet) tag).start();
                        return;
                    }

                    // Without a set, the values FontCallbackAndHelpers.q returns for the named
                    // fields are used. If either is missing or not a List, the drawable simply
                    // starts.
                    Object state = com.bumptech.glide.FontCallbackAndHelpers.q(animatable, "mAnimatedVectorState");
                    if (state == null) {
                        animatable.start();
                        return;
                    }

                    Object animators = com.bumptech.glide.FontCallbackAndHelpers.q(state, "mAnimators");
                    if (!(animators instanceof List)) {
                        animatable.start();
                        return;
                    }

                    // The animators play together in a new set with a loop listener. The set is
                    // stored under the tag so stopIconAnimation can find it.
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether((ArrayList) animators);
                    set.addListener(new com.torviria.core.utils.IconAnimatorLoopListener(animatable, this, set));
                    this.setTag(2131362880, set);
                    set.start();
                }
            }
        }
    }

    public final void applyBackgroundTint(int color, int dayNight) {
        // Only large states with dynamic colors tint the two round backgrounds. In every other
        // case the view's own background is cleared, which is separate from uiModeBackground.
        if (this.dynamicColorEnabled && ToolbarStyles.isLargeState(this.menuViewUIMode)) {
            ColorStateList list = ToolbarStyles.createTintStateList(color, dayNight);
            ToolbarStyles.applyBackgroundTint(this.viewContext, this.circleBackground, this.menuViewUIMode, list);
            ToolbarStyles.applyBackgroundTint(this.viewContext, this.pillBackground, this.menuViewUIMode, list);
            return;
        }

        this.setBackground(null);
    }

    public final void setButtonText(CharSequence sequence, boolean clearIcon) {
        // Non-blank text with clearIcon removes the icon and forgets imageResId, so a later
        // setImageDrawable with the same id loads it again.
        if (clearIcon && !strings.CommonUtils.isBlankOrNull("" + sequence)) {
            this.updateIcon(null, false);
            this.imageResId = 0;
        }

        this.setText(sequence);
        // Text in a mode that is not side-aligned switches the button to mode 4, the counterpart
        // of updateIcon switching to 0 for icons.
        if (!strings.CommonUtils.isBlankOrNull("" + sequence) && !ToolbarStyles.isSideAligned(this.menuViewUIMode, false)) {
            this.setCurMenuViewUIMode(4);
        }
    }

    public final void setButtonTextColor(ColorStateList list) {
        this.setTextColor(list);
        // An explicit text color turns off dynamic coloring before the system icon color is
        // reapplied.
        this.dynamicColorEnabled = false;
        ToolbarStyles.applyIconColorRom(this.viewContext, this.getVToolBar(), this);
    }

    public void setButtonAppearance(int resId) {
        // A text appearance likewise turns off dynamic coloring, so theme callbacks stop changing
        // the colors.
        this.dynamicColorEnabled = false;
        this.setTextAppearance(this.viewContext, resId);
    }

    public void setButtonBackground(int resId) {
        this.setBackgroundResource(resId);
    }

    public void setButtonIconColor(ColorStateList list) {
        // An explicit icon tint is applied, then dynamic coloring is turned off so theme callbacks
        // do not replace it.
        this.tintIcon(list);
        this.dynamicColorEnabled = false;
    }

    public void setCurMenuViewUIMode(int mode) {
        // Repeating the current mode or passing a negative one changes nothing.
        if (this.menuViewUIMode != mode) {
            if (mode <= -1) {
                return;
            }

            this.menuViewUIMode = mode;
            Rect itemPadding = ToolbarStyles.getItemPadding(this.getVToolBar(), this.menuViewUIMode);
            this.marginRect.set(itemPadding);
            // Large states add the margin to the padding and create the theme color list once,
            // before any background is built from it.
            if (ToolbarStyles.isLargeState(this.menuViewUIMode)) {
                if (this.themeColorList == null) {
                    this.themeColorList = WidgetViewUtils.e(ToolbarStyles.getTitleButtonTextColor(this.viewContext, this.nightMode));
                }

                WidgetViewUtils.S(this, this.paddingRect.left + this.marginRect.left, this.paddingRect.top + this.marginRect.top, this.paddingRect.right + this.marginRect.right, this.paddingRect.bottom + this.marginRect.bottom);
            }
            else {
                WidgetViewUtils.S(this, this.paddingRect.left, this.paddingRect.top, this.paddingRect.right, this.paddingRect.bottom);
            }

            // Outlined modes use the pill background and filled modes the circle one. Each is
            // created on first use and reused, and other modes drop the background.
            if (ToolbarStyles.isOutlinedStyle(this.menuViewUIMode)) {
                if (this.pillBackground == null) {
                    this.pillBackground = ToolbarStyles.createRoundBackground(this.viewContext, this.menuViewUIMode, this.themeColorList);
                }

                this.setUIModeBackground(this.pillBackground);
            }
            else if (ToolbarStyles.isFilledStyle(this.menuViewUIMode)) {
                if (this.circleBackground == null) {
                    this.circleBackground = ToolbarStyles.createRoundBackground(this.viewContext, this.menuViewUIMode, this.themeColorList);
                }

                this.setUIModeBackground(this.circleBackground);
            }
            else {
                this.setUIModeBackground(null);
            }

            // Side-aligned modes re-run setIcon, so the icon bounds are recomputed for the new
            // mode's size limit.
            if (this.icon != null && ToolbarStyles.isSideAligned(this.menuViewUIMode, true)) {
                this.setIcon(this.icon);
            }

            ToolbarStyles.applyIconColorRom(this.viewContext, this.getVToolBar(), this);
        }
    }

    public void setEditButtonMarqueeCount(int count) {
        this.setMarqueeRepeatLimit(count);
    }

    @Override
    public final boolean setFrame(int left, int top, int right, int bottom) {
        // Marks that the view has been laid out, which enables scaling in computeIconBounds for
        // later icons.
        boolean changed = super.setFrame(left, top, right, bottom);
        this.hasFrame = true;
        this.computeIconBounds(this.icon);
        return changed;
    }

    public void setImageDrawable(int resId) {
        // Passing the current id again does nothing.
        if (this.imageResId != resId) {
            this.imageResId = resId;
            Context context = this.viewContext;
            // UpdateResponseHandler.getIconResId may map the id for this romVersion. A result of 0
            // means no mapping, and the given id is loaded as is.
            int iconResId = UpdateResponseHandler.getIconResId(context, resId, this.romVersion);
            int drawableId = iconResId != 0 ? iconResId : resId;
            Drawable drawable = MultiDelegate.getInstance().resolveDrawable(context, drawableId);
            // The icon replaces any text, because clearText is true.
            this.updateIcon(drawable, true);
            // System icon colors are applied only to mapped icons.
            if (iconResId != 0) {
                ToolbarStyles.applyIconColorRom(context, this.getVToolBar(), this);
            }
        }
    }

    public void setImageDrawableByAnim(Drawable drawable) {
        // imageResId is cleared because this drawable has no resource id, so a later
        // setImageDrawable always reloads.
        this.imageResId = 0;
        if (drawable == null) {
            this.updateIcon(null, false);
            return;
        }

        // The path colors are applied first. The icon's own alpha is saved and then set to 0, so
        // setDrawableAlpha fades it in from 0 to the saved value.
        this.applyDynamicColors(drawable);
        this.savedAlpha = drawable.getAlpha();
        drawable.setAlpha(0);
        this.updateIcon(drawable, false);
        // The start and end listeners, with arguments 1 and 2, are built once and reused by later
        // calls.
        if (this.imageStartAnim == null) {
            this.imageStartAnim = new DirectionalAnimatorListener(this, 1);
        }

        if (this.imageEndAnim == null) {
            this.imageEndAnim = new DirectionalAnimatorListener(this, 2);
        }

        this.ensureAnimator();
        UpgradeManager showAnimator = this.animator;
        // The show listeners on the shared config are replaced, then the show animation runs.
        AnimationConfig options = (AnimationConfig) showAnimator.interceptor;
        options.showStartListener = this.imageStartAnim;
        options.showEndListener = this.imageEndAnim;
        showAnimator.startShowAnimation(true);
    }

    public void setImageDrawableHeight(int height) {
        // Height and width share imageSizeOverride. A change triggers layout because the measured
        // width depends on the icon size.
        if (this.imageSizeOverride != height) {
            this.imageSizeOverride = height;
            this.requestLayout();
            this.invalidate();
        }
    }

    public void setImageDrawableWidth(int width) {
        if (this.imageSizeOverride != width) {
            this.imageSizeOverride = width;
            this.requestLayout();
            this.invalidate();
        }
    }

    public void setIsStartLoading(boolean loading) {
    }

    @Override
    public final void setMyDynamicColor() {
        boolean colorFlag = com.torviria.core.utils.SystemStyleConfig.a;
        // The day variant pushes zero colors with a day/night argument of 0 through the three
        // apply methods, then sets circle and point colors by romVersion before repainting the
        // vector paths.
        this.applyIconColor(0, 0, 0);
        this.applyViewTint(0, 0, 0);
        this.applyBackgroundTint(0, 0);
        if (this.romVersion >= 7.0) {
            this.circleColor = 0;
            this.pointColor = 0;
        }
        else {
            this.pointColor = 0;
            this.circleColor = WidgetViewUtils.b(0, 0.1F);
        }

        this.applyDynamicColors(this.getImageDrawable());
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        boolean colorFlag = com.torviria.core.utils.SystemStyleConfig.a;
        // Same as setMyDynamicColor, with day/night argument -1 and 0.2F instead of 0.1F for the
        // older-ROM circle color.
        this.applyIconColor(0, 0, -1);
        this.applyViewTint(0, 0, -1);
        this.applyBackgroundTint(0, -1);
        if (this.romVersion >= 7.0) {
            this.circleColor = 0;
            this.pointColor = 0;
        }
        else {
            this.pointColor = 0;
            this.circleColor = WidgetViewUtils.b(0, 0.2F);
        }

        this.applyDynamicColors(this.getImageDrawable());
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // The value read from colors with key 2 (fallback -1) tints the icon, the view and the
        // backgrounds, and is also the point color. The value read with key 0 becomes the circle
        // color.
        int color = AppContextHolder.getOrDefault(2, -1, colors);
        this.applyIconColor(color, 0, 0);
        this.applyViewTint(color, 0, 0);
        this.applyBackgroundTint(color, 0);
        this.circleColor = AppContextHolder.getOrDefault(0, -1, colors);
        this.pointColor = AppContextHolder.getOrDefault(2, -1, colors);
        this.applyDynamicColors(this.getImageDrawable());
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        int color;
        int secondaryColor;
        // When SystemStyleConfig.g accepts the colors, the values read with keys 1 and 5 are used.
        // Otherwise SystemStyleConfig.j of the key-2 value is used, with no secondary color.
        if (com.torviria.core.utils.SystemStyleConfig.g(colors)) {
            color = AppContextHolder.getOrDefault(1, 0, colors);
            secondaryColor = AppContextHolder.getOrDefault(5, 0, colors);
        }
        else {
            color = com.torviria.core.utils.SystemStyleConfig.j(AppContextHolder.getOrDefault(2, 0, colors));
            secondaryColor = 0;
        }

        // A secondary color of 0 makes applyIconColor fall back to tintColorResDark in mode 3 and
        // applyViewTint fall back to tintColorResLight in filled modes.
        this.applyIconColor(color, secondaryColor != 0 ? secondaryColor : 0, 0);
        this.applyViewTint(color, secondaryColor == 0 ? 0 : secondaryColor, 0);
        this.applyBackgroundTint(color, 0);
        // The circle and point colors come from keys 3 and 1, with fallback -1.
        this.circleColor = AppContextHolder.getOrDefault(3, -1, colors);
        this.pointColor = AppContextHolder.getOrDefault(1, -1, colors);
        this.applyDynamicColors(this.getImageDrawable());
    }

    /**
     * When SystemStyleConfig.d is 0 nothing changes. Otherwise circle and point colors return to their
     * construction defaults.
     */
    @Override
    public void setSystemColorRom13AndLess(float ratio) {
        com.torviria.core.utils.SystemStyleConfig.e();
        int color = com.torviria.core.utils.SystemStyleConfig.d;
        if (color == 0) {
            return;
        }

        this.applyIconColor(color, 0, 0);
        this.applyViewTint(color, 0, 0);
        this.applyBackgroundTint(color, 0);
        this.circleColor = this.defaultCircleColor;
        this.pointColor = this.defaultPointColor;
        this.applyDynamicColors(this.getImageDrawable());
    }

    public void setTextByAnim(CharSequence sequence) {
        // Both listeners are built on first use and reused by every later call; the text listener
        // takes each call's text.
        if (this.textAnim == null) {
            this.textAnim = new FadeAnimatorListener(this, sequence);
        }
        this.textAnim.text = sequence;

        if (this.textEndAnim == null) {
            this.textEndAnim = new DirectionalAnimatorListener(this, 0);
        }

        // The text hide animation runs on the shared config. Only its hide listener slots are
        // replaced, so the icon show listeners are left alone.
        this.ensureAnimator();
        UpgradeManager hideAnimator = this.animator;
        AnimationConfig options = (AnimationConfig) hideAnimator.interceptor;
        options.hideStartListener = this.textAnim;
        options.hideEndListener = this.textEndAnim;
        hideAnimator.startHideAnimation();
    }

    @Override
    public void setTextColor(int color) {
        // The color list is re-cached so updateTextAlpha fades from the new color.
        super.setTextColor(color);
        this.textColorList = this.getTextColors();
    }

    public void setUIModeBackground(GradientDrawable background) {
        Drawable current = this.uiModeBackground;
        // Setting the current background again is a no-op.
        if (current == background) {
            return;
        }

        if (background == null) {
            if (current != null) {
                current.setCallback(null);
                this.uiModeBackground = null;
            }

            this.invalidate();
            return;
        }

        if (current != null) {
            // The old background's callback is dropped so it can no longer invalidate this view.
            current.setCallback(null);
            this.uiModeBackground = null;
        }

        this.uiModeBackground = background;
        background.setCallback(this);
        this.uiModeBackground.setLayoutDirection(this.getLayoutDirection());
        // Visibility and state follow the same rules as setIcon. Bounds are not set here but in
        // getUIModeBg_canvasRect during measure, which is why layout is requested.
        boolean visible = this.isAttachedToWindow() && this.getWindowVisibility() == 0 && this.isShown();
        this.uiModeBackground.setVisible(visible, true);
        GradientDrawable mutable = this.uiModeBackground;
        if (mutable != null && (this.uiModeBackground = (GradientDrawable) mutable.mutate()).isStateful()) {
            this.uiModeBackground.setState(this.getDrawableState());
        }

        this.requestLayout();
        this.invalidate();
    }

    @Override
    public final void setViewDefaultColor() {
        // The icon tint is reset first. With dynamic colors, the view tint then follows the mode:
        // the default text color for outlined and non-large modes, tintColorResLight for filled
        // modes, and null otherwise.
        this.applyIconColorFromState();
        boolean enabled = this.dynamicColorEnabled;
        boolean night = this.nightMode;
        Context context = this.viewContext;
        if (enabled) {
            WidgetViewUtils.Y(this,
                    ToolbarStyles.isOutlinedStyle(this.menuViewUIMode) ? WidgetViewUtils.e(ToolbarStyles.getDefaultTextColor(context, night))
                    : ToolbarStyles.isFilledStyle(this.menuViewUIMode) ? WidgetViewUtils.f(context, this.tintColorResLight)
                    : !ToolbarStyles.isLargeState(this.menuViewUIMode) ? WidgetViewUtils.e(ToolbarStyles.getDefaultTextColor(context, night)) : null);
        }

        // Large dynamic modes tint the active round background with themeColorList, creating the
        // list if needed. Everything else clears the view background.
        if (this.dynamicColorEnabled && ToolbarStyles.isLargeState(this.menuViewUIMode)) {
            if (this.themeColorList == null) {
                this.themeColorList = WidgetViewUtils.e(ToolbarStyles.getDefaultTextColor(context, night));
            }

            if (ToolbarStyles.isOutlinedStyle(this.menuViewUIMode)) {
                ToolbarStyles.applyBackgroundTint(context, this.pillBackground, this.menuViewUIMode, this.themeColorList);
            }
            else if (ToolbarStyles.isFilledStyle(this.menuViewUIMode)) {
                ToolbarStyles.applyBackgroundTint(context, this.circleBackground, this.menuViewUIMode, this.themeColorList);
            }
        }
        else {
            this.setBackground(null);
        }

        // Circle and point colors return to the construction defaults and are repainted onto the
        // icon.
        this.circleColor = this.defaultCircleColor;
        this.pointColor = this.defaultPointColor;
        this.applyDynamicColors(this.getImageDrawable());
    }

    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // setVisibility also writes windowVisibility and re-runs the visibility check.
        this.windowVisibility = visibility;
        this.updateVisibleState();
    }

    public final void applyIconColorFromState() {
        if (this.dynamicColorEnabled) {
            Context context = this.viewContext;
            // Mapped icons are tinted by mode: the default text color in middle states,
            // tintColorResDark in filled modes and titleColor otherwise.
            if (UpdateResponseHandler.getIconResId(context, this.imageResId, this.romVersion) != 0) {
                ColorStateList list = ToolbarStyles.isMiddleState(this.menuViewUIMode) ? WidgetViewUtils.e(ToolbarStyles.getDefaultTextColor(context, this.nightMode))
                        : (ToolbarStyles.isFilledStyle(this.menuViewUIMode) ? WidgetViewUtils.f(context, this.tintColorResDark) : WidgetViewUtils.f(context, this.titleColor));
                this.tintIcon(list);
                return;
            }

            // Unmapped ids that WidgetUtils.h0 accepts are reloaded through WidgetUtils.O with
            // setIcon. That skips updateIcon's text clearing, animation stop and mode switch.
            if (WidgetUtils.h0(this.imageResId)) {
                this.setIcon(WidgetUtils.O(context, this.imageResId));
            }
        }
    }

    public final void updateIcon(Drawable drawable, boolean clearText) {
        // A new icon clears the text only when clearText is true.
        if (clearText && drawable != null) {
            this.setButtonText(null, true);
        }

        // Replacing the icon stops the old one's animation first, so its tag, callback or set is
        // handled against the drawable that owns them.
        if (this.icon != drawable) {
            this.stopIconAnimation();
            this.setIcon(drawable);
            // An icon arriving in a mode that is not side-aligned switches the button to mode 0.
            if (drawable != null && !ToolbarStyles.isSideAligned(this.menuViewUIMode, true)) {
                this.setCurMenuViewUIMode(0);
            }
        }
    }

    public final void tintIcon(ColorStateList list) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        // PritaDex icons take the color list through PritaDexHelper and are redrawn. Other icons
        // go through WidgetViewUtils.f0 with SRC_IN.
        if (MultiDelegate.isPritaDexDrawable(this.icon)) {
            PritaDexHelper.setSymbolColorStateLists(this.icon, 0, list);
            this.icon.invalidateSelf();
        }
        else {
            WidgetViewUtils.f0(this.icon, list, mode);
        }

        Drawable current = this.icon;
        // When the icon's state differs from the view's, the view state is refreshed so the tint
        // resolves for the current state.
        if (current != null && !Arrays.equals(current.getState(), this.getDrawableState())) {
            this.refreshDrawableState();
        }
    }

    @Override
    public final boolean verifyDrawable(Drawable drawable) {
        // Claiming the icon and the mode background lets their invalidations and scheduled frames
        // through. The superclass knows only its own drawables.
        boolean verified = super.verifyDrawable(drawable);
        if (!verified) {
            Drawable current = this.icon;
            if (current != null && drawable == current) {
                return true;
            }
        }

        if (!verified) {
            GradientDrawable background = this.uiModeBackground;
            if (background != null && drawable == background) {
                return true;
            }
        }

        return verified;
    }

    public final void applyIconColor(int color, int secondaryColor, int dayNight) {
        // Works only with dynamic colors. Mapped icons are tinted by mode, and unmapped ones are
        // reloaded as in applyIconColorFromState.
        if (this.dynamicColorEnabled) {
            Context context = this.viewContext;
            if (UpdateResponseHandler.getIconResId(context, this.imageResId, this.romVersion) != 0) {
                // Middle states tint with the given color. A color of 0 leaves the icon unchanged.
                if (ToolbarStyles.isMiddleState(this.menuViewUIMode)) {
                    if (color != 0) {
                        ColorStateList list = ToolbarStyles.createTintStateList(color, dayNight);
                        this.tintIcon(list);
                        return;
                    }
                }
                else {
                    int mode = this.menuViewUIMode;
                    // Mode 3 uses the secondary color, or tintColorResDark when it is 0. For
                    // example, setSystemColorByDayModeRom14 always passes 0, so mode 3 gets the
                    // dark resource.
                    if (ToolbarStyles.isSideAligned(mode, true) && mode == 3) {
                        ColorStateList list;
                        if (secondaryColor == 0) {
                            list = ToolbarStyles.createTintStateList(WidgetUtils.F(context, this.tintColorResDark), dayNight);
                        }
                        else {
                            list = ToolbarStyles.createTintStateList(secondaryColor, dayNight);
                        }

                        this.tintIcon(list);
                        return;
                    }

                    int currentMode = this.menuViewUIMode;
                    // Mode 0 falls back to the state-based defaults.
                    if (ToolbarStyles.isSideAligned(currentMode, true) && currentMode == 0) {
                        this.applyIconColorFromState();
                        return;
                    }
                }
            }
            else if (WidgetUtils.h0(this.imageResId)) {
                this.setIcon(WidgetUtils.O(context, this.imageResId));
            }
        }
    }

    public final void applyViewTint(int color, int secondaryColor, int dayNight) {
        if (this.dynamicColorEnabled) {
            // Outlined modes, and non-large modes that are neither outlined nor filled, take the
            // primary color. Filled modes take the secondary one or tintColorResLight. Large modes
            // that are neither outlined nor filled are left untouched.
            if (ToolbarStyles.isOutlinedStyle(this.menuViewUIMode)) {
                WidgetViewUtils.Y(this, ToolbarStyles.createTintStateList(color, dayNight));
                return;
            }

            if (ToolbarStyles.isFilledStyle(this.menuViewUIMode)) {
                ColorStateList list = secondaryColor == 0 ? ToolbarStyles.createTintStateList(WidgetUtils.F(this.viewContext, this.tintColorResLight), dayNight) : ToolbarStyles.createTintStateList(secondaryColor, dayNight);
                WidgetViewUtils.Y(this, list);
                return;
            }

            if (!ToolbarStyles.isLargeState(this.menuViewUIMode)) {
                WidgetViewUtils.Y(this, ToolbarStyles.createTintStateList(color, dayNight));
            }
        }
    }

    public final void stopIconAnimation() {
        // Mirrors startIconAnimation. It acts only while the icon reports animating, and plain
        // animatables simply stop.
        if (this.isIconAnimating()) {
            Drawable current = this.icon;
            if (current instanceof Animatable) {
                this.animationStarted = false;
                if (!WidgetViewUtils.r(current)) {
                    ((Animatable) this.icon).stop();
                    return;
                }

                Drawable drawable = this.icon;
                if (WidgetViewUtils.r(drawable)) {
                    Animatable animatable = (Animatable) drawable;
                    Object tag = WidgetViewUtils.l(2131362880, this);
                    if (tag == null) {
                        animatable.stop();
                        return;
                    }

                    // The tag is cleared before stopping, so isIconAnimating reports false from
                    // here on.
                    this.setTag(2131362880, null);
                    // Vector drawables unregister the stored loop callback so the animation does
                    // not restart itself.
                    if (animatable instanceof AnimatedVectorDrawable) {
                        if (!(tag instanceof Animatable2.AnimationCallback)) {
                            animatable.stop();
                            return;
                        }

                        ((AnimatedVectorDrawable) animatable)
                                .unregisterAnimationCallback((Animatable2.AnimationCallback) tag);
                        animatable.stop();
                        return;
                    }

                    // A stored AnimatorSet is paused. Since the tag is already cleared, the next
                    // startIconAnimation builds a new set.
                    if (!(tag instanceof AnimatorSet)) {
                        animatable.stop();
                        return;
                    }

                    ((AnimatorSet) tag).pause();
                }
            }
        }
    }

    @Override
    public void setTextColor(ColorStateList list) {
        super.setTextColor(list);
        // The cache follows every color list set through this override.
        this.textColorList = this.getTextColors();
    }

    /**
     * Bypasses the override so updateTextAlpha can set colors without changing textColorList.
     */
    private void superSetTextColor(ColorStateList list) {
        super.setTextColor(list);
    }

    private void superSetTextColor(int color) {
        super.setTextColor(color);
    }
}
