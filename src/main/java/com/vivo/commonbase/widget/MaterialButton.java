/*
 * Draws a button with an optional filled rounded background and a rounded outline, and fades its
 * alpha toward 0.3 while pressed and back to 1 on release. Each constructor sets the defaults and
 * then calls initView, which loads the theme line color, reads the ROM version and uses the screen
 * density to size the outline and corner. initView also configures the two animators. onTouchEvent
 * starts the press or release fade, and each fade first cancels the other and starts from its
 * current alpha. onVisibilityChanged re-reads theme color and corner settings when the view
 * becomes visible, and onDraw repaints from the shared fields and Paint on every frame.
 */
package com.vivo.commonbase.widget;

import app.media.ui.ViewAnimatorUpdater;
import app.json.CommonUtils;
import app.compat.ResUtils;
import app.compat.TypefaceUtils;
import app.compat.ViewUtils;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import java.lang.reflect.Method;

@SuppressLint({"AppCompatCustomView"})
public class MaterialButton extends Button {

    // Cubic-bezier easing shared by both fade animators, so press and release follow the same
    // curve at different durations.
    public static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);

    // Press fade: its values are replaced on each start with an "alpha" holder running from the
    // current alpha down to 0.3.
    public final ValueAnimator showAnimator;
    // Release fade: its values are replaced on each start with an "alpha" holder running from the
    // current alpha back up to 1.0.
    public final ValueAnimator hideAnimator;
    public final ValueAnimator.AnimatorUpdateListener updateListener;
    public final Paint paint;
    public final boolean themeInitEnabled;
    public final boolean touchAnimationEnabled;
    // Becomes true once setBgLineColor is called, and from then on onVisibilityChanged no longer
    // overwrites bgLineColor with the theme color.
    public boolean lineColorCustomized;
    public float lineMaxWidth;
    public float strokeWidth;
    public int strokeColor;
    public boolean showLineBg;
    public boolean romSupported;
    public float lineMinWidth;
    public boolean showRoundRectBg;
    public int bgColor;
    public int bgLineColor;
    // Alpha last applied to the view by applyAlpha; the release path restores it to 1.0.
    public float alpha;
    // Corner radius used by onDraw; onVisibilityChanged may replace it with a theme corner,
    // falling back to defaultCorner.
    public float corner;
    public final boolean themeFollowEnabled;
    public float defaultCorner;

    public MaterialButton(final Context context, final AttributeSet set) {
        super(context, set);
        this.romSupported = true;
        this.showLineBg = true;
        this.showRoundRectBg = false;
        this.bgLineColor = 0xFF579CF8;
        this.bgColor = 0x0A000000;
        this.showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.paint = new Paint(3);
        this.alpha = 1.0f;
        this.lineColorCustomized = false;
        this.themeFollowEnabled = true;
        this.touchAnimationEnabled = true;
        this.strokeColor = 0;
        this.themeInitEnabled = true;
        this.updateListener = new ViewAnimatorUpdater(this, 1);
        // Runs last because initView reads themeInitEnabled, paint, updateListener and both
        // animators; before the assignments above, paint and the animators are still null.
        this.initView();
    }

    public MaterialButton(final Context context, final AttributeSet set, final Object o) {
        super(context, set, 0, 0);
        this.romSupported = true;
        this.showLineBg = true;
        this.showRoundRectBg = false;
        this.bgLineColor = 0xFF579CF8;
        this.bgColor = 0x0A000000;
        this.showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.paint = new Paint(3);
        this.alpha = 1.0f;
        this.lineColorCustomized = false;
        this.themeFollowEnabled = true;
        this.touchAnimationEnabled = true;
        this.strokeColor = 0;
        this.themeInitEnabled = true;
        this.updateListener = new ViewAnimatorUpdater(this, 0);
        this.initView();
    }

    public MaterialButton(final Context context, final AttributeSet set, final int n) {
        super(context, set, 0);
        this.romSupported = true;
        this.showLineBg = true;
        this.showRoundRectBg = false;
        this.bgLineColor = 0xFF579CF8;
        this.bgColor = 0x0A000000;
        this.showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.paint = new Paint(3);
        this.alpha = 1.0f;
        this.lineColorCustomized = false;
        this.themeFollowEnabled = true;
        this.touchAnimationEnabled = true;
        this.strokeColor = 0;
        this.themeInitEnabled = true;
        this.updateListener = new ViewAnimatorUpdater(this, 1);
        this.initView();
    }

    // Once a start method has set a single "alpha" holder, getAnimatedValue() with no name returns
    // that alpha, which is stored and pushed to the view through applyAlpha.
    public static void applyAnimatedAlpha(MaterialButton button, final ValueAnimator valueAnimator) {
        button.alpha = (float) valueAnimator.getAnimatedValue();
        button.applyAlpha();
    }

    // Keeps the RGB part and scales the alpha to 30%
    public static int dimColor(final int color) {
        // Example: 0xFF579CF8 has alpha 255, 255 * 0.3 = 76.5 truncates to 76 (0x4C), giving
        // 0x4C579CF8; 0x0A000000 becomes 0x03000000.
        return (int) (Color.alpha(color) * 0.3f) << 24 | (color & 0xFFFFFF);
    }

    // If the release fade is still running, the press fade starts from the alpha it had reached,
    // so a quick re-press at 0.7 fades 0.7 to 0.3 with no jump back to 1.
    public void startPressAnimation() {
        float floatValue;
        if (hideAnimator != null && hideAnimator.isRunning()) {
            floatValue = (float) this.hideAnimator.getAnimatedValue("alpha");
            this.hideAnimator.cancel();
        } else {
            floatValue = 1.0f;
        }
        if (showAnimator != null) {
            showAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", floatValue, 0.3f));
            this.showAnimator.start();
        }
    }

    // Mirror of startPressAnimation: it resumes from the press fade's current alpha if that fade
    // is still running, otherwise it assumes the fully pressed 0.3.
    public void startReleaseAnimation() {
        float floatValue;
        if (showAnimator != null && showAnimator.isRunning()) {
            floatValue = (float) this.showAnimator.getAnimatedValue("alpha");
            this.showAnimator.cancel();
        } else {
            floatValue = 0.3f;
        }
        if (hideAnimator != null) {
            hideAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", floatValue, 1.0f));
            this.hideAnimator.start();
        }
    }

    // Runs once per instance, from each constructor.
    public final void initView() {
        float romVersion = 13.0f;
        this.setTypeface(TypefaceUtils.getTypeface(80));
        if (this.themeInitEnabled) {
            CommonUtils.loadThemeConfig();
        }
        // The outline and text color both come from bgLineColor, and this version check chooses
        // which of the two theme color resources supplies it.
        if (ViewUtils.isVersion15OrAbove()) {
            this.bgLineColor = ResUtils.getThemeColor(2131099826);
        } else {
            this.bgLineColor = ResUtils.getThemeColor(2131099827);
        }
        // ROM version from the system build class; stays 13 when it can't be read
        try {
            final Class<?> forName = Class.forName("android.os.FtBuild");
            romVersion = (Float) forName.getMethod("getRomVersion").invoke(null);
        } catch (Exception ex) {
        }
        // Example: a reported version of 12.5 leaves romSupported false, while a failed read keeps
        // the default of 13 and sets it true.
        boolean romSupported = false;
        if (romVersion >= 13.0f) {
            romSupported = true;
        }
        this.romSupported = romSupported;
        // Example: at density 3.0 the outline is 9 px wide at most and 6 px at least, and the
        // corner radius is 90 px.
        final float density = this.getContext().getResources().getDisplayMetrics().density;
        final float lineMaxWidth = 3.0f * density;
        this.lineMinWidth = 2.0f * density;
        this.strokeWidth = lineMaxWidth;
        this.lineMaxWidth = lineMaxWidth;
        this.defaultCorner = 30.0f * density;
        this.corner = density * 30.0f;
        this.paint.setColor(this.bgLineColor);
        this.showAnimator.setDuration(200L);
        this.showAnimator.setInterpolator(INTERPOLATOR);
        this.showAnimator.addUpdateListener(this.updateListener);
        this.hideAnimator.setDuration(250L);
        this.hideAnimator.setInterpolator(INTERPOLATOR);
        this.hideAnimator.addUpdateListener(this.updateListener);
        // Removes the inherited background so that only the shapes drawn in onDraw appear behind
        // the text.
        this.setBackground(null);
    }

    // The setters call this so that a changed field is redrawn, along with reapplying the current
    // alpha.
    public final void applyAlpha() {
        this.setAlpha(this.alpha);
        this.invalidate();
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public int getBgLineColor() {
        return this.bgLineColor;
    }

    public float getCorner() {
        return this.corner;
    }

    public float getLineMaxWidth() {
        return this.lineMaxWidth;
    }

    public float getLineMinWidth() {
        return this.lineMinWidth;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Half the widest outline, so a stroke centred on the rectangle edge stays inside the
        // view; a 9 px stroke gives a 4.5 px inset.
        final float inset = this.lineMaxWidth / 2.0f;
        // The fill is drawn first so the outline below paints over its edge; when disabled, the
        // fill uses dimColor.
        if (this.showRoundRectBg) {
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setColor(this.isEnabled() ? this.bgColor : dimColor(this.bgColor));
            canvas.drawRoundRect(inset, inset, this.getWidth() - inset, this.getHeight() - inset, this.corner, this.corner, this.paint);
        }
        // A non-zero strokeColor takes the place of bgLineColor for the outline only, while the
        // text keeps bgLineColor; 0 falls through to the normal line style.
        if (this.strokeColor != 0) {
            this.setTextColor(this.isEnabled() ? this.bgLineColor : dimColor(this.bgLineColor));
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(this.isEnabled() ? this.strokeColor : dimColor(this.strokeColor));
            this.paint.setStrokeWidth(this.strokeWidth);
            canvas.drawRoundRect(inset, inset, this.getWidth() - inset, this.getHeight() - inset, this.corner, this.corner, this.paint);
        } else if (this.showLineBg) {
            this.setTextColor(this.isEnabled() ? this.bgLineColor : dimColor(this.bgLineColor));
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(this.isEnabled() ? this.bgLineColor : dimColor(this.bgLineColor));
            this.paint.setStrokeWidth(this.strokeWidth);
            canvas.drawRoundRect(inset, inset, this.getWidth() - inset, this.getHeight() - inset, this.corner, this.corner, this.paint);
        }
        // Called last so that the text is drawn on top of the fill and the outline.
        super.onDraw(canvas);
    }

    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.getWidth();
        int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; a down event starts the
        // press fade, and an up or cancel event starts the release fade.
        final int action = event.getAction();
        final boolean touchAnimationEnabled = this.touchAnimationEnabled;
        if (action != 0) {
            if (action == 1 || action == 3) {
                // touchAnimationEnabled is always true in every constructor, so in practice only
                // isEnabled() decides whether to animate.
                if (this.isEnabled() && (this.romSupported || touchAnimationEnabled)) {
                    this.startReleaseAnimation();
                } else if (this.alpha < 1.0f) {
                    // Restore full opacity without animating
                    if (this.hideAnimator != null && this.hideAnimator.isRunning()) {
                        this.hideAnimator.cancel();
                    }
                    this.alpha = 1.0f;
                    this.setAlpha(1.0f);
                    this.invalidate();
                }
            }
        } else if (this.isEnabled() && (this.romSupported || touchAnimationEnabled)) {
            this.startPressAnimation();
        }
        // The event is always passed on, so click handling is unaffected by the animation.
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(final View view, final int n) {
        super.onVisibilityChanged(view, n);
        // 0 is View.VISIBLE, so theme settings are re-read only when the view becomes visible.
        if (n != 0 || !this.themeFollowEnabled) {
            return;
        }
        CommonUtils.loadThemeConfig();
        if (!CommonUtils.isThemeCustomized()) {
            return;
        }
        int systemFilletLevel = -1;
        // A color set through setBgLineColor takes precedence over the theme's primary color.
        if (!this.lineColorCustomized) {
            final int identifier = this.getResources().getIdentifier("theme_custom_primary_color", "color", "vivo");
            if (identifier != 0) {
                final int themeColor = ResUtils.getThemeColor(identifier);
                // A result of -1 leaves the current line color and text color unchanged.
                if (themeColor != -1) {
                    this.bgLineColor = themeColor;
                    if (!this.isEnabled()) {
                        this.setTextColor(dimColor(themeColor));
                    } else {
                        this.setTextColor(themeColor);
                    }
                }
            }
        }
        // When the theme defines no corner dimension, the corner keeps its current value.
        final int identifier2 = this.getResources().getIdentifier("theme_custom_fillet", "dimen", "vivo");
        if (identifier2 != 0) {
            final int dimensionPixelSize = this.getResources().getDimensionPixelSize(identifier2);
            try {
                final Method method = Class.forName("com.vivo.framework.themeicon.ThemeIconManager").getDeclaredMethod("getInstance");
                method.setAccessible(true);
                final Object invoke = method.invoke(null);
                final Method method2 = invoke.getClass().getDeclaredMethod("getSystemFilletLevel");
                method2.setAccessible(true);
                systemFilletLevel = (Integer) method2.invoke(invoke);
            } catch (Exception ex) {
            }
            // Use the theme's corner when the system fillet level allows it
            final float themeCorner = dimensionPixelSize;
            // systemFilletLevel stays -1 if the lookup fails, which selects defaultCorner.
            // Example: with default 90 px and theme 120 px, level 2 gives 120, level 1 gives 90,
            // and level 0 always takes the theme value, even a smaller one.
            if (themeCorner > this.defaultCorner && systemFilletLevel > 1 || systemFilletLevel == 0) {
                this.corner = themeCorner;
            } else {
                this.corner = this.defaultCorner;
            }
        }
        // Redraws so that any changes to color or corner take effect.
        this.invalidate();
    }

    public void setBgColor(final int bgColor) {
        this.bgColor = bgColor;
        this.applyAlpha();
    }

    public void setBgLineColor(final int bgLineColor) {
        this.bgLineColor = bgLineColor;
        this.applyAlpha();
        // Marks the color as explicit so that onVisibilityChanged will not replace it with the
        // theme color.
        this.lineColorCustomized = true;
    }

    // Sets both values so that a later theme check falls back to this size rather than the
    // density-based default.
    public void setDefaultCornerSize(final float n) {
        this.corner = n;
        this.defaultCorner = n;
        this.invalidate();
    }

    public void setLineMaxWidth(final float lineMaxWidth) {
        this.lineMaxWidth = lineMaxWidth;
        this.applyAlpha();
    }

    public void setLineMinWidth(final float lineMinWidth) {
        this.lineMinWidth = lineMinWidth;
        this.applyAlpha();
    }

    public void setShowLineBg(final boolean showLineBg) {
        this.showLineBg = showLineBg;
        this.applyAlpha();
    }

    public void setShowRoundRectBg(final boolean showRoundRectBg) {
        this.showRoundRectBg = showRoundRectBg;
        this.applyAlpha();
    }

    // 0 restores the outline to bgLineColor; any other value is used as the outline color in
    // onDraw.
    public void setStrokeColor(final int strokeColor) {
        this.strokeColor = strokeColor;
        this.invalidate();
    }
}
