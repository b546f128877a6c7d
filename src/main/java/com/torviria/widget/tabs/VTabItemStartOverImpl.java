/*
 * A tab item view that draws a text label with an indicator bar under it and moves between
 * unselected and selected looks through one shared value, progress, which is 0 when unselected and
 * 1 when selected. setSelected either sets progress directly or starts value animators.
 * updateTextStyle turns progress into text color, scale and width, and onDraw turns it into the
 * indicator's length and alpha. measureTextWidths stores the two text widths that both of those
 * interpolate between. When isVersionAtLeast16 holds for the bridge, onDraw draws through
 * drawIndicator, which insets and caps the bar and layers the optional ambient and border
 * drawables; updateShadows keeps those drawables' geometry in step with the bar.
 */
package com.torviria.widget.tabs;

import interpolator.CubicBezierInterpolator;

import color.ColorUtils;

import app.menu.SwitchRunnable;

import app.rename.AnimatorCallbackAdapter;
import app.rename.SwitchingTextWatcher;

import tabindicator.OnUpdateListener;
import app.tabindicator.TabItemView;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.FontUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;

import ambientlight.drawable.TabIndicatorDrawable;

import util.CommonUtils;

import com.vivo.ai.skillkit.client.ClientUtils;

import math.MathUtils;

public class VTabItemStartOverImpl extends FrameLayout implements TabItemView {
    public static final int DEFAULT_VALUE;
    /**
     * Set by setSelected2; when false, setSelected sets progress straight to its end value instead
     * of starting animators.
     */
    public boolean animated;
    public TabIndicatorDrawable mAmbientDrawable;
    public TextView textView;
    public TabIndicatorDrawable mBackgroundDrawable;
    public int unselectColor;
    public int selectColor;
    public int[] mInsideShadowColors;
    public float indicatorWidth;
    /**
     * Set by setAnimType from a dimension, scaled by 0.75 for any animation type other than 0, and
     * handed to the ambient drawable in updateShadows.
     */
    public float mAlpha;
    public float ambientX;
    public float selectedTextWidth;
    public float ambientY;
    public int mTextLayoutBackgroundAmbientId;
    public float unselectTextWidth;
    public float textWidth;
    public float textScale;
    public ValueAnimator selAnim;
    public ValueAnimator unselAnim;
    public ValueAnimator selLineAnim;
    public ValueAnimator unselLineAnim;
    /**
     * Selection fraction read by updateTextStyle and onDraw; setSelected sets it to exactly 0 or 1
     * when it is not animating.
     */
    public float progress = 0.0f;
    /**
     * Only 0 and 1 have branches here: 0 scales the text and sizes the bar from the text widths,
     * and 1 keeps the text size and uses a single bar width. Any other value draws no indicator
     * and skips text scaling.
     */
    public int animType = 0;
    /**
     * While positive, onDraw copies it into unselectTextWidth for animation type 1, overriding the
     * measured width.
     */
    public int maxLineWidth = 0;
    public final Paint p;
    public int indicatorDuration;
    public int animDuration;
    public final int animDuration2;
    public final Interpolator animInterpolator;
    public final Interpolator animInterpolator2;
    public final Interpolator animInterpolator3;
    public boolean flag;
    public int indicatorHeight;
    /**
     * 100 is the default; getBaseY treats any other value differently on the older style, and
     * onDraw for type 0 draws only in area 100, or in area 200 when isNewUiStyle holds.
     */
    public int tabLayoutArea;
    public float bottomPadding;
    public float textViewShadowRadius;
    public boolean collapsingTabLayout;
    public boolean mLightEffectEnable;
    public final boolean isAmbientSupported;
    /**
     * Wherever this class writes them, both entries are set to the same indicator color.
     */
    public final int[] mShadowColors;
    /**
     * Always refers to either nightAmbientStops or dayAmbientStops, chosen from the night bits of
     * uiMode; it never holds a separate copy.
     */
    public float[] mAmbientStops;
    public final float[] nightAmbientStops;
    public final float[] dayAmbientStops;
    public final float[] ambientPositions;
    public float ambientOffsetX;
    public float ambientOffsetY;
    public ContextBridge bridge;
    /**
     * Fixed at construction; when true, onMeasure remeasures the text widths on every pass, and
     * animation type 1 uses the item's measured width.
     */
    public final boolean fixedWidth;
    /**
     * Holds only the night-mode bits of the configuration, which are compared again in
     * onConfigurationChanged.
     */
    public int uiMode;
    public float unselectTextSize;
    public float selectedTextSize;
    public final float cornerRadius;
    public int indicatorColor;
    public int indicatorOffsetY;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Reads dimensions and colors through the bridge, picks day or night ambient stops, and
     * decides the light effect and fixed width once; later setters can override most of these
     * values.
     */
    public VTabItemStartOverImpl(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        boolean useFixedWidth = true;
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorDuration = 350;
        animDuration = 350;
        animDuration2 = 400;
        animInterpolator = CubicBezierInterpolator.create(0.36f, 0.3f, 0.1f, 1.0f);
        animInterpolator2 = CubicBezierInterpolator.create(0.25f, 0.35f, 0.25f, 1.00f);
        animInterpolator3 = CubicBezierInterpolator.create(0.01f, 0.01f, 0.25f, 1.00f);
        flag = false;
        indicatorHeight = 0;
        tabLayoutArea = 100;
        bottomPadding = 0.0f;
        textViewShadowRadius = 0.0f;
        collapsingTabLayout = true;
        Context context2 = getContext();
        // The light effect starts on only in theme mode 2, and is forced off below when flag is
        // set or when isVersionAtLeast16 is false for the context.
        mLightEffectEnable = ThemeUtils.isSupported() && ThemeUtils.getThemeMode(context2) == 2;
        isAmbientSupported = android.support.v4.media.DeviceScreenShortcuts.D();
        mShadowColors = new int[2];
        mAmbientStops = new float[]{0.3f, 0.2f};
        nightAmbientStops = new float[]{0.5f, 0.3f};
        dayAmbientStops = new float[]{0.3f, 0.2f};
        ambientPositions = new float[]{0.0f, 1.0f};
        ambientOffsetX = 0f;
        ambientOffsetY = 0f;
        // fixedWidth ends up true only when isVersionAtLeast16 is false for the bridge and F()
        // returns true; this call also assigns bridge, which is assigned again the same way below.
        if (ClientUtils.isVersionAtLeast16(bridge = ResMapManager.byRomVer(context)) || !FontCallbackAndHelpers.F()) {
            useFixedWidth = false;
        }
        fixedWidth = useFixedWidth;
        // Configuration.UI_MODE_NIGHT_MASK is 48 and UI_MODE_NIGHT_YES is 32, so night mode
        // selects nightAmbientStops.
        if ((uiMode = getResources().getConfiguration().uiMode & 48) == 32) {
            mAmbientStops = nightAmbientStops;
        } else {
            mAmbientStops = dayAmbientStops;
        }
        flag = ResourceUtils.isFlagEnabled(context);
        bridge = ResMapManager.byRomVer(context);
        if (this.flag) {
            mLightEffectEnable = false;
        }
        unselectTextSize = getResources().getDimensionPixelOffset(2131166766);
        selectedTextSize = getResources().getDimensionPixelOffset(2131166770);
        cornerRadius = ByteUtils.getDimensionPixelSize(this.bridge, 2131166764);
        bottomPadding = ByteUtils.getDimensionPixelSize(this.bridge, 2131166765);
        if (ClientUtils.isVersionAtLeast16(context)) {
            // collapsingTabLayout still has its initial true here, so the bottom padding is
            // applied whenever this version check passes.
            if (collapsingTabLayout) {
                setPadding(0, 0, 0, (int) bottomPadding);
            }
        } else {
            mLightEffectEnable = false;
        }
        // The indicator height is also the paint's stroke width, which the older drawLine path in
        // onDraw relies on.
        p.setStrokeWidth(indicatorHeight = ByteUtils.getDimensionPixelSize(this.bridge, 2131166753));
        p.setColor(indicatorColor = ColorUtils.getColor(this.bridge, 2131100553));
        indicatorOffsetY = getResources().getDimensionPixelOffset(2131166762);
        // FrameLayout skips onDraw by default; without this call the indicator would never be
        // drawn.
        setWillNotDraw(false);
        if (useFixedWidth) {
            setMinimumHeight(CommonUtilsAliases.r(ByteUtils.getInteger(this.bridge, 2131427429)));
        }
    }

    /**
     * Turns off child and padding clipping on the item and on its direct parent only, so anything
     * drawn past the item's bounds or padding stays visible; views further up keep their clipping.
     */
    public static void disableClipping(VTabItemStartOverImpl item) {
        item.setClipToPadding(false);
        item.setClipChildren(false);
        ViewParent parent = item.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.setClipToPadding(false);
            group.setClipChildren(false);
        }
    }

    /**
     * Repeats drawIndicator's inset and capping math to compute indicatorWidth. It then pushes the
     * width, center and gradient into the ambient drawable, and the size, corner radii and mesh
     * into the border drawable.
     */
    public static void updateShadows(VTabItemStartOverImpl item) {
        float[] positions = item.ambientPositions;
        int[] shadowColors = item.mShadowColors;
        TabIndicatorDrawable ambientDrawable = item.mAmbientDrawable;
        if (ambientDrawable != null) {
            shadowColors[0] = shadowColors[1] = item.indicatorColor;
            ambientDrawable.drawable.withGradient(item.mTextLayoutBackgroundAmbientId, shadowColors, item.mAmbientStops, positions);
        }
        View textView = item.textView;
        if (textView != null) {
            float left = textView.getLeft();
            float right = item.progress * item.selectedTextWidth;
            float[] measurements = new float[]{left, right};
            if (ClientUtils.isVersionAtLeast16(item.bridge)) {
                // shrink the indicator by 10% on both sides
                float inset = (measurements[1] - measurements[0]) * 0.1f;
                measurements[0] = left + inset;
                measurements[1] = right - inset;
                // Example: left 0 and right 200 give an inset of 20 and a span of 20..180; with a
                // maximum of 100, the span is recentered to 50..150.
                if (item.animType == 0) {
                    int maxWidth = ByteUtils.getDimensionPixelSize(item.bridge, 2131166773);
                    float start = measurements[0];
                    float width = measurements[1] - start;
                    float itemWidth = maxWidth;
                    if (width > itemWidth) {
                        measurements[1] = (measurements[0] = (width - itemWidth) / 2.0f + start) + itemWidth;
                    }
                }
            }
            float end = measurements[1];
            float start = measurements[0];
            // If the inset leaves end before start, end is set half a pixel past start, so
            // indicatorWidth becomes 0.5 rather than negative.
            if (end < start) {
                measurements[1] = 0.5f + start;
            }
            item.indicatorWidth = measurements[1] - start;
            if (item.mAmbientDrawable != null) {
                float baseY = item.getBaseY();
                // The ambient center sits at the middle of the indicator span, shifted by the
                // per-type offsets that setAnimType computes.
                item.ambientX = item.indicatorWidth / 2.0f + measurements[0] + item.ambientOffsetX;
                item.ambientY = baseY + item.ambientOffsetY;
                TabIndicatorDrawable drawable = item.mAmbientDrawable;
                drawable.drawable.withGradient(item.mTextLayoutBackgroundAmbientId, shadowColors, item.mAmbientStops, positions);
                drawable.drawable.withColor(item.mTextLayoutBackgroundAmbientId, item.indicatorWidth, item.mAlpha, item.ambientX, item.ambientY);
            }
            if (item.mBackgroundDrawable != null) {
                float[] insets = android.support.v4.media.DeviceScreenShortcuts.f(item.indicatorWidth, item.indicatorHeight);
                TabIndicatorDrawable borderDrawable = item.mBackgroundDrawable;
                borderDrawable.drawable.withMesh(item.mInsideShadowColors, insets);
                float radius = item.cornerRadius;
                borderDrawable.drawable.withSize(radius, radius);
                borderDrawable.drawable.withBounds((int) item.indicatorWidth, item.indicatorHeight);
            }
        }
    }

    /**
     * Returns the indicator's vertical center. For a non-default area on the older style it sits
     * half the indicator height above the item's bottom. On the newer style it is the text bottom
     * plus the offset; otherwise it is a further half height plus one pixel lower. Example: text
     * bottom 60, offset 8 and height 4 give 68 on the newer style or 71 on the older.
     */
    private float getBaseY() {
        if (tabLayoutArea != 100 && !ClientUtils.isVersionAtLeast16(bridge)) {
            return getBottom() - indicatorHeight / 2.0f;
        }
        if (ClientUtils.isVersionAtLeast16(bridge)) {
            return textView.getBottom() + indicatorOffsetY;
        }
        float bottom = textView.getBottom() + indicatorOffsetY;
        return indicatorHeight / 2.0f + bottom + 1.0f;
    }

    private void setTextWeight(boolean selected) {
        if (selected) {
            FontUtils.setFontWeight(textView, 70);
            return;
        }
        FontUtils.setFontWeight(textView, 60);
    }

    /**
     * Draws a rounded bar centered on y between left and right. The newer style insets the bar by
     * 10% on each side, caps it at a maximum width for type 0, and draws nothing when the span
     * collapses. The ambient and border drawables are drawn only while selected and with ambient
     * support; without support the paint gets a shadow layer of radius textViewShadowRadius
     * instead.
     */
    public final void drawIndicator(Canvas canvas, float left, float right, float y) {
        boolean newStyle = ClientUtils.isVersionAtLeast16(bridge);
        Paint paint = this.p;
        if (newStyle) {
            float inset = (right - left) * 0.1f;
            float start = left + inset;
            float end = right - inset;
            if (this.animType == 0) {
                int maxWidth = ByteUtils.getDimensionPixelSize(this.bridge, 2131166773);
                float width = end - start;
                float itemWidth = maxWidth;
                if (width > itemWidth) {
                    start += (width - itemWidth) / 2.0f;
                    end = start + itemWidth;
                }
            }
            if (!(end <= start)) {
                TabIndicatorDrawable ambientDrawable = mAmbientDrawable;
                boolean supported = isAmbientSupported;
                // The ambient drawable is drawn before the bar so that the bar paints over it.
                if (ambientDrawable != null && isSelected() && supported) {
                    mAmbientDrawable.draw(canvas);
                }
                if (!supported) {
                    paint.setShadowLayer(this.textViewShadowRadius, 0.0f, 0.0f, this.indicatorColor);
                }
                float halfHeight = indicatorHeight / 2.0f;
                canvas.drawRoundRect(start, y - halfHeight, end, halfHeight + y, this.cornerRadius, this.cornerRadius, paint);
                if (mBackgroundDrawable != null && isSelected() && supported) {
                    // The border drawable is drawn with its origin at the bar's top-left. In RTL
                    // the origin moves to the bar's right end and x is mirrored, and
                    // restoreToCount undoes both transforms.
                    int save = canvas.save();
                    if (isLayoutRtl()) {
                        canvas.translate(end, y - indicatorHeight / 2.0f);
                        canvas.scale(-1.0f, 1.0f);
                    } else {
                        canvas.translate(start, y - indicatorHeight / 2.0f);
                    }
                    mBackgroundDrawable.draw(canvas);
                    canvas.restoreToCount(save);
                }
            }
            return;
        }
        // The older style draws the full left-to-right span with no inset or cap.
        float halfHeight = indicatorHeight / 2.0f;
        canvas.drawRoundRect(left, y - halfHeight, right, halfHeight + y, this.cornerRadius, this.cornerRadius, paint);
    }

    /**
     * Applies progress to the label. The color is always updated; for type 0 the scale, pivot,
     * gravity and layout width are also interpolated between the unselected and selected
     * measurements.
     */
    public final void updateTextStyle() {
        float fraction = this.progress;
        int fromColor = this.unselectColor;
        int toColor = this.selectColor;
        // Only the color blend is clamped to 0..1; the scale and width below use the unclamped
        // progress.
        if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        // blend each ARGB channel from the unselected to the selected color
        float alpha = fromColor >> 24 & 0xff;
        float red = fromColor >> 16 & 0xff;
        float green = fromColor >> 8 & 0xff;
        float blue = fromColor & 0xff;
        float toRed = toColor >> 16 & 0xff;
        float toGreen = toColor >> 8 & 0xff;
        float toBlue = toColor & 0xff;
        float blendedAlpha = MathUtils.lerp(toColor >> 24 & 0xff, alpha, fraction, alpha);
        float blendedRed = MathUtils.lerp(toRed, red, fraction, red);
        float blendedGreen = MathUtils.lerp(toGreen, green, fraction, green);
        float blendedBlue = MathUtils.lerp(toBlue, blue, fraction, blue);
        // The rounded channels are packed back as 0xAARRGGBB, with alpha in the top byte.
        int argb = Math.round(blendedAlpha) << 24 | Math.round(blendedRed) << 16 | Math.round(blendedGreen) << 8;
        this.textView.setTextColor(Math.round(blendedBlue) | argb);
        if (this.animType == 0) {
            // Example: an unselected size of 40 and a selected size of 50 at progress 0.5 give a
            // scale of 10 / 40 × 0.5 + 1 = 1.125; at progress 1 the scale is exactly 50/40.
            this.textScale = (this.selectedTextSize - this.unselectTextSize) / this.unselectTextSize * this.progress + 1.0f;
            // 8388613 and 8388611 are Gravity.END and Gravity.START, and layout directions 1 and 0
            // are RTL and LTR, so the text sits against its starting edge in either direction.
            this.textView.setGravity(CommonUtils.isRtl(this.textView) ? 8388613 : 8388611);
            this.textView.setLayoutDirection(CommonUtils.isRtl(this.textView) ? 1 : 0);
            if (this.textView.getWidth() > 0 && this.textView.getText() != null && this.textView.getText().length() > 0) {
                TextView textView2 = this.textView;
                // Pivoting on the starting edge keeps that edge fixed while the text scales; the
                // pivot is left as it is while the view has no width or no text.
                textView2.setPivotX(CommonUtils.isRtl(textView2) ? this.textView.getWidth() : 0.0f);
            }
            int baseline = this.textView.getBaseline();
            if (baseline > 0) {
                // Pivoting on the baseline keeps the baseline still as the text grows.
                this.textView.setPivotY((float) baseline);
            }
            this.textView.setScaleX(this.textScale);
            this.textView.setScaleY(this.textScale);
            this.textWidth = MathUtils.lerp(this.selectedTextWidth, this.unselectTextWidth, this.progress, this.unselectTextWidth);
            ViewGroup.LayoutParams layoutParams = this.textView.getLayoutParams();
            // The text view's width is forced to the interpolated width so that the item's layout
            // follows the text as it grows; requestLayout below applies it.
            layoutParams.width = (int) this.textWidth;
            this.textView.setLayoutParams(layoutParams);
        }
        requestLayout();
    }

    /**
     * Measures the label at both text sizes and stores the widths that onDraw and updateTextStyle
     * interpolate between; setOffset, setSelected and, for fixed width, onMeasure call it.
     */
    public final void measureTextWidths() {
        VTabLayout.disableFLayout2(this.bridge, this.textView);
        if (this.animType == 0) {
            if (ClientUtils.getMergedRomVersion(this.bridge) > 15.0f && !FontCallbackAndHelpers.F()) {
                setTextWeight(false);
            }
            // Both widths are clamped to the text view's maximum width, and the paint is left at
            // the unselected size afterwards.
            this.textView.getPaint().setTextSize(this.selectedTextSize);
            int maxWidth = this.textView.getMaxWidth();
            this.selectedTextWidth = Math.min(this.textView.getPaint().measureText(this.textView.getText().toString()), (float) maxWidth);
            this.textView.getPaint().setTextSize(this.unselectTextSize);
            this.unselectTextWidth = Math.min(this.textView.getPaint().measureText(this.textView.getText().toString()), (float) maxWidth);
            // The minimum width matches the current selection, so the view never starts narrower
            // than the text it shows.
            this.textView.setMinWidth((int) (isSelected() ? this.selectedTextWidth : this.unselectTextWidth));
        } else if (this.animType == 1) {
            // With fixed width, both widths are the whole item's measured width, so the type 1 bar
            // spans the item; the minimum text width uses whatever size the paint currently has.
            if (this.fixedWidth) {
                this.selectedTextWidth = this.unselectTextWidth = getMeasuredWidth();
                TextView textView2 = this.textView;
                textView2.setMinWidth((int) textView2.getPaint().measureText(this.textView.getText().toString()));
            } else {
                // Without fixed width, both widths equal the unselected text width, because this
                // type never changes the text size.
                this.textView.getPaint().setTextSize(this.unselectTextSize);
                float measureText = this.textView.getPaint().measureText(this.textView.getText().toString());
                this.unselectTextWidth = measureText;
                this.selectedTextWidth = measureText;
                this.textView.setMinWidth((int) measureText);
            }
        }
        requestLayout();
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public TextView getTextView() {
        return this.textView;
    }

    @Override
    public final void setSelected2(boolean animated) {
        this.animated = animated;
    }

    @Override
    public final void setOffset(float unselectTextSize, float selectedTextSize) {
        this.unselectTextSize = unselectTextSize;
        this.selectedTextSize = selectedTextSize;
        measureTextWidths();
        updateTextStyle();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        TabIndicatorDrawable ambientDrawable = this.mAmbientDrawable;
        if (ambientDrawable != null) {
            int mode = configuration.uiMode & 48;
            if (this.uiMode != mode) {
                if (mode == 32) {
                    this.mAmbientStops = nightAmbientStops;
                } else {
                    this.mAmbientStops = dayAmbientStops;
                }
                this.uiMode = mode;
                ambientDrawable.drawable.withGradient(this.mTextLayoutBackgroundAmbientId, this.mShadowColors, this.mAmbientStops, this.ambientPositions);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float baseY = getBaseY();
        int alpha = 255;
        Paint paint = this.p;
        if (this.animType == 0) {
            int area = this.tabLayoutArea;
            if (area == 100 || area == 200 && com.vivo.ai.skillkit.client.RomUtils.isNewUiStyle(this.bridge)) {
                float left = (float) this.textView.getLeft();
                float right;
                if (isSelected()) {
                    // While selected, the bar grows with progress toward the selected text width
                    // at full alpha.
                    right = this.progress * this.selectedTextWidth;
                    paint.setAlpha(255);
                } else {
                    right = Math.min(this.textView.getWidth() - this.textView.getPaddingLeft() - this.textView.getPaddingRight(), this.textScale * this.selectedTextWidth);
                    // While deselecting, the bar keeps roughly the text width and fades out; for
                    // example, progress 0.4 gives alpha 102.
                    paint.setAlpha((int) (this.progress * 255.0f));
                }
                if (ClientUtils.isVersionAtLeast16(this.bridge)) {
                    drawIndicator(canvas, left, right, baseY);
                } else {
                    canvas.drawLine(left, baseY, right, baseY, paint);
                }
            }
        } else if (this.animType == 1) {
            int lineWidth = this.maxLineWidth;
            if (lineWidth > 0) {
                // This is copied again on every draw while the line width is positive, replacing
                // whatever measureTextWidths stored.
                this.unselectTextWidth = lineWidth;
            }
            // The bar is centered under the text unless width is fixed. Example: a text view width
            // of 200 and a line width of 120 give a start of 40 and, when fully selected, an end
            // of 160.
            float width = this.fixedWidth ? 0.0f : (((float) this.textView.getWidth()) - this.unselectTextWidth) / 2.0f;
            float right;
            if (isSelected()) {
                right = (this.progress * this.unselectTextWidth) + width;
            } else {
                right = this.unselectTextWidth + width;
            }
            paint.setAlpha(!isSelected() ? (int) (this.progress * 255.0f) : alpha);
            if (ClientUtils.isVersionAtLeast16(this.bridge)) {
                drawIndicator(canvas, width, right, baseY);
            } else {
                canvas.drawLine(width, baseY, right, baseY, paint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        ColorStateList textColor = (this.textView = (TextView) findViewById(R.id.torviria_tabs_item_text)).getTextColors();
        int currentTextColor = this.textView.getCurrentTextColor();
        // The unselected color taken from the state list is always replaced below, and the
        // selected one is replaced on the newer style or when flag is set. The state list
        // therefore survives only for the selected color on the older style with flag off.
        this.unselectColor = textColor.getColorForState(ENABLED_STATE_SET, currentTextColor);
        ColorStateList textColor2 = this.textView.getTextColors();
        int currentTextColor2 = this.textView.getCurrentTextColor();
        this.selectColor = textColor2.getColorForState(ENABLED_SELECTED_STATE_SET, currentTextColor2);
        if (ClientUtils.isVersionAtLeast16(this.bridge)) {
            this.selectColor = ByteUtils.getColor(this.bridge, 2131100559);
            // On the newer style, children may draw past the item's bounds.
            setClipChildren(false);
        }
        this.unselectColor = ByteUtils.getColor(this.bridge, 2131100554);
        // With flag set, all three colors come from named resources looked up by identifier, and
        // the paint takes the new indicator color.
        if (this.flag) {
            this.selectColor = ByteUtils.getColor(this.bridge, ResourceUtils.getIdentifier(this.bridge, "text_menu_color", "color", "vivo"));
            this.unselectColor = ByteUtils.getColor(this.bridge, ResourceUtils.getIdentifier(this.bridge, "minelin_tmbsel_text_color_light", "color", "vivo"));
            this.indicatorColor = ByteUtils.getColor(this.bridge, ResourceUtils.getIdentifier(this.bridge, "title_btn_text_defualt_normal_light", "color", "vivo"));
            this.p.setColor(this.indicatorColor);
        }
        FontUtils.initFontWeight(this.textView, 65);
        this.textView.addTextChangedListener(new SwitchingTextWatcher(1, this));
        post(new SwitchRunnable(15, this));
    }

    /** Posted after inflation: measures the text widths once the text view has its font. */
    public static void a(VTabItemStartOverImpl item) {
        item.measureTextWidths();
    }

    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        if (this.textView != null) {
            float measuredHeight = getMeasuredHeight();
            int mTransHeight = (int) (this.textView.getScaleY() * measuredHeight) + this.indicatorOffsetY + this.indicatorHeight + (int) this.bottomPadding;
            int height = !this.collapsingTabLayout ? ByteUtils.getDimensionPixelSize(getContext(), 2131166734) : mTransHeight;
            setMeasuredDimension(getMeasuredWidth(), height);
        }
        // Fixed-width widths depend on the measured width, so they are refreshed on every measure.
        if (this.fixedWidth) {
            measureTextWidths();
        }
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        updateTextStyle();
    }

    @Override
    public void setAnimType(int animType) {
        this.animType = animType;
        float scale;
        if (animType == 0) {
            scale = 1.0f;
        } else {
            scale = 0.75f;
        }
        this.mAlpha = ByteUtils.getDimensionPixelSize(this.bridge, 2131166719) * scale;
        this.ambientOffsetX = ByteUtils.getInteger(this.bridge, 2131427411) * scale;
        this.ambientOffsetY = ByteUtils.getInteger(this.bridge, 2131427412) * scale;
    }

    @Override
    public void setAnimationDuration(int duration) {
        this.animDuration = duration;
        this.indicatorDuration = duration;
        ValueAnimator valueAnimator = this.selAnim;
        if (valueAnimator != null) {
            valueAnimator.setDuration((long) duration);
        }
        ValueAnimator valueAnimator2 = this.unselAnim;
        if (valueAnimator2 != null) {
            valueAnimator2.setDuration((long) duration);
        }
    }

    public void setCollapsingTabLayout(boolean status) {
        // Only switching off has effects here: it reads the indicator height from a dimension,
        // replaces the bottom padding with a conditional dimension or zero, and restyles the text.
        // Switching on just sets the flag that onMeasure reads.
        this.collapsingTabLayout = status;
        if (!status) {
            this.indicatorHeight = ByteUtils.getDimensionPixelSize(this.bridge, 2131166752);
            setPadding(0, 0, 0, FontCallbackAndHelpers.F() && ClientUtils.isVersionAtLeast16(this.bridge) ? CommonUtilsAliases.r(ByteUtils.getInteger(this.bridge, 2131427422)) : 0);
            setIndicatorHeight(this.indicatorHeight = ByteUtils.getDimensionPixelSize(this.bridge, 2131166752));
            updateTextStyle();
        }
    }

    @Override
    public void setColors(ColorStateList colorStateList) {
        this.unselectColor = colorStateList.getColorForState(ENABLED_STATE_SET, this.textView.getCurrentTextColor());
        this.selectColor = colorStateList.getColorForState(ENABLED_SELECTED_STATE_SET, this.textView.getCurrentTextColor());
        updateTextStyle();
    }

    @Override
    public void setFollowNightSystemColor(boolean z) {
    }

    @Override
    public void setFollowSystemColor(boolean z) {
    }

    public void setIcon(Drawable drawable) {
    }

    @Override
    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        TabIndicatorDrawable ambientDrawable = this.mAmbientDrawable;
        if (ambientDrawable != null) {
            this.mShadowColors[1] = color;
            this.mShadowColors[0] = color;
            ambientDrawable.drawable.withGradient(this.mTextLayoutBackgroundAmbientId, this.mShadowColors, this.mAmbientStops, this.ambientPositions);
        }
        this.p.setColor(this.indicatorColor);
        invalidate();
    }

    @Override
    public void setIndicatorHeight(int indicatorHeight) {
        // The stroke width is updated too, so the older line path draws at the same thickness.
        this.indicatorHeight = indicatorHeight;
        this.p.setStrokeWidth((float) indicatorHeight);
        invalidate();
    }

    @Override
    public void setIndicatorOffsetY(int indicatorOffsetY) {
        this.indicatorOffsetY = indicatorOffsetY;
        invalidate();
    }

    public void setInnerBorderEffectColors(int... iArr) {
        this.mInsideShadowColors = iArr;
    }

    @Override
    public void setLightEffectEnable(boolean z) {
        this.mLightEffectEnable = z;
    }

    /**
     * Read only by the animation type 1 branch of onDraw; zero or a negative value keeps the
     * measured width.
     */
    public void setLineWidth(int i) {
        this.maxLineWidth = i;
        invalidate();
    }

    @Override
    public void setSelected(boolean z) {
        // Calls that repeat the current state return early, so animators are not restarted.
        if (z == isSelected()) {
            return;
        }
        // Above version 15, type 0 switches font weight before remeasuring, because heavier text
        // measures wider.
        if (ClientUtils.getMergedRomVersion(this.bridge) > 15.0f && this.animType == 0 && !FontCallbackAndHelpers.F()) {
            setTextWeight(z);
            measureTextWidths();
        }
        if (ClientUtils.getMergedRomVersion(this.bridge) > 15.0f && this.animType == 1) {
            // Type 1 scrolls the selected label as a marquee and cuts other labels off with an
            // ellipsis at the end.
            this.textView.setEllipsize(z ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        }
        this.textView.setSelected(z);
        // Without animation, running animators are cancelled first so that their updates cannot
        // overwrite the progress set here.
        if (!this.animated) {
            for (Animator animator : new Animator[]{this.selAnim, this.unselAnim}) {
                if (animator != null && (animator.isStarted() || animator.isRunning())) {
                    animator.cancel();
                }
            }
            this.progress = z ? 1.0f : 0.0f;
            updateTextStyle();
            super.setSelected(z);
            return;
        }
        Interpolator interpolator = this.animInterpolator;
        if (z) {
            int height = this.indicatorHeight;
            float shadowRange = this.bottomPadding;
            // The line animators are created once, and only if there is an indicator height, a
            // bottom padding and the light effect; after that they are reused.
            if (height > 0 && shadowRange > 0.0f && this.mLightEffectEnable) {
                if (this.selLineAnim == null) {
                    this.selLineAnim = ValueAnimator.ofFloat(0.0f, shadowRange);
                    this.selLineAnim.setInterpolator(this.animInterpolator2);
                    this.selLineAnim.addUpdateListener(new OnUpdateListener(this, 2));
                }
                if (this.unselLineAnim == null) {
                    this.unselLineAnim = ValueAnimator.ofFloat(shadowRange, 0.0f);
                    this.unselLineAnim.setInterpolator(this.animInterpolator3);
                    this.unselLineAnim.addUpdateListener(new OnUpdateListener(this, 3));
                }
            }
            if (this.selAnim == null) {
                this.selAnim = new ValueAnimator();
                this.selAnim.setInterpolator(interpolator);
                this.selAnim.addUpdateListener(new OnUpdateListener(this, 0));
                this.selAnim.addListener(new AnimatorCallbackAdapter(2, this));
            }
            if (this.unselAnim != null && this.unselAnim.isRunning()) {
                this.unselAnim.cancel();
            }
            // Each selection restarts progress from 0 to 1 over indicatorDuration after cancelling
            // a running deselect, so a quick reselect jumps back to 0.
            this.selAnim.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("progress", new float[]{0.0f, 1.0f})});
            this.selAnim.setDuration((long) this.indicatorDuration);
            this.selAnim.start();
            // With the default durations, the grow runs from 0 to 350 ms and the fade then runs
            // from 350 to 750 ms.
            if (this.indicatorHeight > 0 && shadowRange > 0.0f && this.mLightEffectEnable) {
                if (this.selLineAnim != null) {
                    this.selLineAnim.setDuration((long) this.animDuration);
                    this.selLineAnim.start();
                }
                if (this.unselLineAnim != null) {
                    // the shadow fades out once the grow animation has finished
                    this.unselLineAnim.setStartDelay((long) this.animDuration);
                    this.unselLineAnim.setDuration((long) this.animDuration2);
                    this.unselLineAnim.start();
                }
            }
        } else {
            if (this.unselAnim == null) {
                this.unselAnim = new ValueAnimator();
                this.unselAnim.setInterpolator(interpolator);
                this.unselAnim.addUpdateListener(new OnUpdateListener(this, 1));
            }
            if (this.selAnim != null && this.selAnim.isRunning()) {
                this.selAnim.cancel();
            }
            // Deselecting cancels both line animators and resets the shadow radius to zero, so no
            // glow stays on the unselected item.
            if (this.selLineAnim != null && this.selLineAnim.isRunning()) {
                this.selLineAnim.cancel();
                this.textViewShadowRadius = 0.0f;
            }
            if (this.unselLineAnim != null) {
                this.unselLineAnim.cancel();
                this.textViewShadowRadius = 0.0f;
            }
            // progress runs from 1 to 0, so deselecting during a running select jumps to 1 first.
            this.unselAnim.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("progress", new float[]{1.0f, 0.0f})});
            this.unselAnim.setDuration((long) this.indicatorDuration);
            this.unselAnim.start();
        }
        // Both paths leave the view's selected state equal to the requested one; in the animated
        // path it is set after the animators start.
        super.setSelected(z);
    }

    public void setTabLayoutAmbientDrawable(TabIndicatorDrawable tabLayoutAmbientDrawable) {
        this.mAmbientDrawable = tabLayoutAmbientDrawable;
    }

    public void setTabLayoutAmbientLightId(int tabLayoutAmbientLightId) {
        this.mTextLayoutBackgroundAmbientId = tabLayoutAmbientLightId;
    }

    @Override
    public void setTabLayoutArea(int i) {
        this.tabLayoutArea = i;
    }

    public void setTabLayoutBorderDrawable(TabIndicatorDrawable tabLayoutBorderDrawable) {
        this.mBackgroundDrawable = tabLayoutBorderDrawable;
    }

    @Override
    public void setText(CharSequence charSequence) {
        TextView textView = this.textView;
        if (textView != null) {
            textView.setText(charSequence);
        }
    }
}
