/*
 * Draws and animates the selected-tab indicator behind a row of tab views. Its horizontal geometry
 * lives in the owning VTabLayout's tabSelectedIndicator bounds. A selection change goes through
 * animateIndicatorToPosition: one 0→1 animator drives the slide through a
 * TabAnimationUpdateListener. When the halo conditions hold, six more animators grow and then
 * shrink the scale, shadow radius and halo alpha. draw turns the bounds plus the current height,
 * scale, radius and gravity into a rounded bar, optional effects and the drawable itself.
 * onMeasure equalises tab widths, and onLayout re-snaps the indicator or re-targets a running
 * slide.
 */
package app.tabs.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import ambientlight.drawable.TabIndicatorDrawable;
import app.tabindicator.TabAnimationUpdateListener;
import tabs.TabItemView;
import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.ai.skillkit.client.RomUtils;
import indicator.TabIndicatorInterpolator;
import logging.LogMessages;
import animation.Interpolators;

public final class TabIndicatorLayout extends LinearLayout {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Last indicator edges recorded by updateCurrentIndicator, compared with the drawable's bounds
     * to detect movement.
     */
    public int lastIndicatorLeft;
    public int lastIndicatorRight;
    public final VTabLayout tabLayout;
    /**
     * Created afresh for each animated selection. onLayout checks whether it is running. The
     * non-animated branch of animateIndicatorToPosition reuses it, so that branch needs an earlier
     * animated call to have set it.
     */
    public ValueAnimator indicatorAnimator;
    public boolean shadowEnabled;
    /**
     * Set when a slide starts; while true, onLayout won't snap the indicator.
     */
    public boolean isAnimating;
    /**
     * Child index of the current tab, -1 until set. getChildAt returns null for -1.
     */
    public int selectedPosition;
    public boolean layoutDirty;
    /**
     * Unscaled drawn height. A negative value makes draw fall back to the drawable's intrinsic
     * height.
     */
    public float indicatorHeight;
    public float cornerRadius;
    /**
     * Kept at 1.45 times the base height and radius, the same factor as the scale animators' peak.
     */
    public float maxIndicatorHeight;
    public float maxIndicatorRadius;
    /**
     * Base height from setSelectedIndicatorHeight; it must be positive for the halo to run.
     */
    public float minIndicatorHeight;
    /**
     * Halo peak radius. It stays 0, and so blocks the halo, until setSelectedIndicatorShadow gets
     * a positive value.
     */
    public float maxShadowRadius;
    public float shadowRadius;
    public float shadowDy;
    /**
     * Multiplies height and corner radius in draw; 1 at rest.
     */
    public float indicatorScale;
    public float baseRadius;
    /**
     * Peak value of the halo alpha animators.
     */
    public final float maxHaloAlpha;
    /**
     * Fraction added to selectedPosition by getIndicatorPosition.
     */
    public float selectionOffset;
    public final Paint paint;
    /**
     * Kept so that a new selection can cancel any halo animators still running before it builds
     * replacements.
     */
    public ValueAnimator alphaShowAnimator;
    public ValueAnimator scaleUpAnimator;
    public ValueAnimator alphaHideAnimator;
    public ValueAnimator haloShowAnimator;
    public ValueAnimator haloHideAnimator;
    public ValueAnimator scaleDownAnimator;

    public TabIndicatorLayout(VTabLayout vTabLayout, ContextBridge iContextBridge) {
        super(iContextBridge);
        this.lastIndicatorLeft = 0;
        this.lastIndicatorRight = 0;
        this.isAnimating = false;
        // -1 means no tab is selected yet.
        this.selectedPosition = -1;
        this.layoutDirty = false;
        this.maxShadowRadius = 0.0f;
        this.shadowRadius = 0.0f;
        this.tabLayout = vTabLayout;
        this.maxHaloAlpha = 1.0f;
        this.shadowDy = 0.0f;
        this.cornerRadius = 0.0f;
        this.indicatorScale = 1.0f;
        // A ViewGroup skips drawing by default. Clearing the flag lets draw paint the indicator.
        setWillNotDraw(false);
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        // Layer type 1 is View.LAYER_TYPE_SOFTWARE. Type 12 is the style whose draw branch puts a
        // shadow layer on the paint.
        if (vTabLayout.tabLayoutType == 12) {
            setLayerType(1, this.paint);
        }
    }

    /**
     * The halo runs only when the base height and the peak shadow were both set positive, the
     * target differs from the current tab, and shadowEnabled is on. Reselecting the current tab,
     * for example, returns false.
     */
    public final boolean isRunnableHaloAnim(int currentPosition, int targetPosition) {
        if (LogUtils2.debugEnabled) {
            StringBuilder sb = new StringBuilder("isRunnableHaloAnim----minIndicatorHeight:");
            sb.append(this.minIndicatorHeight);
            sb.append(" maxRadiusShadow:");
            sb.append(this.maxShadowRadius);
            sb.append(" currentPosition != targetPosition:");
            sb.append(currentPosition != targetPosition);
            sb.append(" isLightEffectEnable:");
            LogMessages.appendAndLog(sb, this.shadowEnabled, "VTabLayoutInternal");
        }
        return this.minIndicatorHeight > 0.0f && this.maxShadowRadius > 0.0f && currentPosition != targetPosition && this.shadowEnabled;
    }

    /**
     * Snaps the indicator to the selected child without animation. Left and right come from
     * TabIndicatorInterpolator, while the current top and bottom are kept because draw recomputes
     * them. The effects are then hidden through updateEffectVisibility(false).
     */
    public final void updateIndicatorPosition() {
        View childAt = getChildAt(this.selectedPosition);
        VTabLayout vTabLayout = this.tabLayout;
        Drawable indicator = vTabLayout.tabSelectedIndicator;
        RectF tabBounds = TabIndicatorInterpolator.calculateIndicatorBounds(vTabLayout, childAt, -1.0f);
        indicator.setBounds((int) tabBounds.left, indicator.getBounds().top, (int) tabBounds.right, indicator.getBounds().bottom);
        TabLayoutInternal.updateEffectVisibility(vTabLayout, false);
    }

    /**
     * Records the drawable's current left and right only when either one differs from the last
     * recorded value, logging old and new in debug. Does nothing when the drawable is null.
     */
    public final void updateCurrentIndicator() {
        VTabLayout vTabLayout = this.tabLayout;
        Drawable drawable = vTabLayout.tabSelectedIndicator;
        if (drawable != null && !(this.lastIndicatorLeft == drawable.getBounds().left && this.lastIndicatorRight == vTabLayout.tabSelectedIndicator.getBounds().right)) {
            if (LogUtils2.debugEnabled) {
                StringBuilder sb = new StringBuilder("updateCurrentIndicator last : [");
                sb.append(this.lastIndicatorLeft);
                sb.append(",");
                sb.append(this.lastIndicatorRight);
                sb.append("] ,current : [");
                sb.append(vTabLayout.tabSelectedIndicator.getBounds().left);
                sb.append(",");
                sb.append(vTabLayout.tabSelectedIndicator.getBounds().right);
                sb.append("]");
                LogUtils2.log(sb.toString());
            }
            this.lastIndicatorLeft = vTabLayout.tabSelectedIndicator.getBounds().left;
            this.lastIndicatorRight = vTabLayout.tabSelectedIndicator.getBounds().right;
        }
    }

    /**
     * Moves the indicator from selectedPosition to position. With animate, it builds a new slide
     * animator over duration ms, plus the halo set if isRunnableHaloAnim allows. Without animate,
     * it only rebinds the existing slide animator's listener to the current child pair.
     */
    public final void animateIndicatorToPosition(int position, int duration, boolean animate) {
        VTabLayout vTabLayout = this.tabLayout;
        Interpolator interpolator = vTabLayout.mScaleInterpolator;
        View childAt = getChildAt(this.selectedPosition);
        View targetChild = getChildAt(position);
        boolean runHalo = isRunnableHaloAnim(this.selectedPosition, position);
        // With no child at the target index, the indicator snaps instead, whatever animate is.
        if (targetChild == null) {
            updateIndicatorPosition();
            return;
        }
        // The old child may be null here, for instance while selectedPosition is still -1.
        TabAnimationUpdateListener updateListener = new TabAnimationUpdateListener(this, childAt, targetChild, 1);
        if (animate) {
            // The halo grows during the first 28% of the duration and shrinks over the rest.
            int growDuration = (int) (((float) duration) * 0.28f);
            // For example, duration 300 gives growDuration 84 and shrinkDuration 216. The cast
            // truncates, so the two always sum to duration.
            int shrinkDuration = duration - growDuration;
            // Halo animators from a previous selection are cancelled before their references are
            // replaced.
            if (runHalo) {
                ValueAnimator haloShow = this.haloShowAnimator;
                if (haloShow != null) {
                    haloShow.cancel();
                }
                ValueAnimator haloHide = this.haloHideAnimator;
                if (haloHide != null) {
                    haloHide.cancel();
                }
                ValueAnimator alphaShow = this.alphaShowAnimator;
                if (alphaShow != null) {
                    alphaShow.cancel();
                }
                ValueAnimator alphaHide = this.alphaHideAnimator;
                if (alphaHide != null) {
                    alphaHide.cancel();
                }
                boolean animationsEnabled = vTabLayout.mIsEffectSupported;
                Interpolator fadeInterpolator = vTabLayout.mAlphaInterpolator;
                // With animationsEnabled the halo radius targets vTabLayout.mSelectedTabIndicatorShadow instead
                // of maxShadowRadius.
                float shadowEnd = animationsEnabled ? vTabLayout.mSelectedTabIndicatorShadow : this.maxShadowRadius;
                // The radius pair and the alpha pair each mirror a rise to the peak with a fall
                // back to 0. The rising halves use the scale interpolator and the falling halves
                // use mAlphaInterpolator.
                ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, shadowEnd);
                this.haloShowAnimator = ofFloat;
                ofFloat.setInterpolator(interpolator);
                this.haloShowAnimator.setDuration((long) growDuration);
                // Each animator gets its own TabIndicatorUpdater index (1 to 5, then 0). Only the
                // two radius animators also get a TabIndicatorAnimatorListener.
                this.haloShowAnimator.addUpdateListener(new TabIndicatorUpdater(this, 1));
                this.haloShowAnimator.addListener(new TabIndicatorAnimatorListener(this, 0));
                ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[]{0.0f, this.maxHaloAlpha});
                this.alphaShowAnimator = ofFloat2;
                ofFloat2.setInterpolator(interpolator);
                this.alphaShowAnimator.setDuration((long) growDuration);
                this.alphaShowAnimator.addUpdateListener(new TabIndicatorUpdater(this, 2));
                ValueAnimator ofFloat3 = ValueAnimator.ofFloat(shadowEnd, 0.0f);
                this.haloHideAnimator = ofFloat3;
                ofFloat3.setInterpolator(fadeInterpolator);
                this.haloHideAnimator.setDuration((long) shrinkDuration);
                this.haloHideAnimator.addUpdateListener(new TabIndicatorUpdater(this, 3));
                this.haloHideAnimator.addListener(new TabIndicatorAnimatorListener(this, 1));
                ValueAnimator ofFloat4 = ValueAnimator.ofFloat(new float[]{this.maxHaloAlpha, 0.0f});
                this.alphaHideAnimator = ofFloat4;
                ofFloat4.setInterpolator(fadeInterpolator);
                this.alphaHideAnimator.setDuration((long) shrinkDuration);
                this.alphaHideAnimator.addUpdateListener(new TabIndicatorUpdater(this, 4));
                ValueAnimator scaleUp = this.scaleUpAnimator;
                if (scaleUp != null) {
                    scaleUp.cancel();
                }
                ValueAnimator scaleDown = this.scaleDownAnimator;
                if (scaleDown != null) {
                    scaleDown.cancel();
                }
                // Scale peaks at 1.45, the factor also used for maxIndicatorHeight and
                // maxIndicatorRadius, then returns to 1.
                ValueAnimator ofFloat5 = ValueAnimator.ofFloat(new float[]{1.0f, 1.45f});
                this.scaleUpAnimator = ofFloat5;
                ofFloat5.setDuration((long) growDuration);
                this.scaleUpAnimator.setInterpolator(interpolator);
                this.scaleUpAnimator.addUpdateListener(new TabIndicatorUpdater(this, 5));
                ValueAnimator ofFloat6 = ValueAnimator.ofFloat(new float[]{1.45f, 1.0f});
                this.scaleDownAnimator = ofFloat6;
                ofFloat6.setDuration((long) shrinkDuration);
                this.scaleDownAnimator.setInterpolator(interpolator);
                this.scaleDownAnimator.addUpdateListener(new TabIndicatorUpdater(this, 0));
            }
            ValueAnimator animator = new ValueAnimator();
            this.indicatorAnimator = animator;
            // On merged ROM version 14 or later, unless the legacy indicator is requested, the
            // slide uses the layout's effect interpolator.
            if (ClientUtils.getMergedRomVersion(getContext()) >= 14.0f && !vTabLayout.useLegacyIndicator) {
                animator.setInterpolator(vTabLayout.mEffectInterpolator);
            } else {
                animator.setInterpolator(Interpolators.DEFAULT);
            }
            animator.setDuration((long) duration);
            // The slide animates a 0→1 fraction that is passed to TabAnimationUpdateListener.
            animator.setFloatValues(new float[]{0.0f, 1.0f});
            animator.addUpdateListener(updateListener);
            animator.addListener(new ColorAnimatorListener(this, position, 0));
            // A pending text-size animation delays this slide by 80 ms. The flag is cleared so
            // only this one selection is delayed.
            if (TabLayoutInternal.textSizeAnimating) {
                animator.setStartDelay(80);
                TabLayoutInternal.textSizeAnimating = false;
            }
            // Set before start, so an onLayout during the slide won't snap the indicator back.
            this.isAnimating = true;
            // Records the starting edges before the slide changes the bounds.
            updateCurrentIndicator();
            animator.start();
            // The three rising animators start now and the three falling ones after growDuration,
            // so each halo property rises and falls within duration.
            if (runHalo) {
                this.scaleUpAnimator.start();
                this.scaleDownAnimator.setStartDelay((long) growDuration);
                this.scaleDownAnimator.start();
                this.haloShowAnimator.start();
                this.haloHideAnimator.setStartDelay((long) growDuration);
                this.haloHideAnimator.start();
                this.alphaShowAnimator.start();
                this.alphaHideAnimator.setStartDelay((long) growDuration);
                this.alphaHideAnimator.start();
            }
        } else {
            // Used by onLayout while a slide runs: it swaps in a listener bound to the children's
            // current views and leaves the running animation's timing untouched.
            this.indicatorAnimator.removeAllUpdateListeners();
            this.indicatorAnimator.addUpdateListener(updateListener);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        float top;
        float bottom;
        VTabLayout vTabLayout = this.tabLayout;
        boolean animationsEnabled = vTabLayout.mIsEffectSupported;
        // Night-mode handling is applied to the canvas before either style draws.
        TabLayoutInternal.applyCanvasNightMode(vTabLayout, canvas);
        // Segment style: a rounded rectangle inset on every side by CommonUtilsAliases.r(2) is
        // filled once plain and once with a shadow layer. The paint is reset afterwards so the
        // shadow doesn't carry into later draws.
        if (vTabLayout.tabLayoutType == 12) {
            Rect bounds = vTabLayout.tabSelectedIndicator.getBounds();
            float left = (float) bounds.left;
            float right = (float) bounds.right;
            float inset = (float) CommonUtilsAliases.r(2);
            RectF rectF = new RectF(left + CommonUtilsAliases.r(2), inset, right - CommonUtilsAliases.r(2), ((float) getHeight()) - CommonUtilsAliases.r(2));
            this.paint.reset();
            this.paint.setColor(vTabLayout.selectedIndicatorColor);
            canvas.drawRoundRect(rectF, vTabLayout.segmentIndicatorRadius, vTabLayout.segmentIndicatorRadius, this.paint);
            canvas.save();
            this.paint.setAntiAlias(true);
            this.paint.setColor(vTabLayout.selectedIndicatorColor);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setShadowLayer((float) CommonUtilsAliases.r(6), 0.0f, (float) CommonUtilsAliases.r(1), 402653184);
            canvas.drawRoundRect(rectF, vTabLayout.segmentIndicatorRadius, vTabLayout.segmentIndicatorRadius, this.paint);
            this.paint.reset();
        } else {
            // Height scales with indicatorScale; for example, 8 px at the 1.45 peak draws 11.6 px.
            float drawHeight = this.indicatorHeight * this.indicatorScale;
            if (drawHeight < 0.0f) {
                drawHeight = (float) vTabLayout.tabSelectedIndicator.getIntrinsicHeight();
            }
            // Gravity 0 hugs the bottom edge, 1 centres with mCenterOffsetY, 2 hugs the
            // top, 3 fills the height, and any other value gives zero height.
            int gravity = vTabLayout.indicatorGravity;
            if (gravity != 0) {
                if (gravity == 1) {
                    top = ((((float) getHeight()) - drawHeight) / 2.0f) + vTabLayout.mCenterOffsetY;
                    bottom = ((((float) getHeight()) + drawHeight) / 2.0f) + vTabLayout.mCenterOffsetY;
                } else if (gravity == 2) {
                    bottom = drawHeight;
                    top = 0.0f;
                } else if (gravity != 3) {
                    top = 0.0f;
                    bottom = 0.0f;
                } else {
                    bottom = (float) getHeight();
                    top = 0.0f;
                }
            } else {
                // Bottom gravity puts top at the height minus drawHeight. With
                // pendingSelectedPosition set and textAnimMode 100, or 200 under the new UI style,
                // top is capped at that value and the bar ends drawHeight below it. For example,
                // height 48, drawHeight 6 and pending 30 give top 30 and bottom 36.
                top = ((float) getHeight()) - drawHeight;
                int fixedTop = vTabLayout.pendingSelectedPosition;
                if (fixedTop != -1 && vTabLayout.textAnimMode == 100) {
                    top = Math.min((float) fixedTop, top);
                    bottom = vTabLayout.pendingSelectedPosition + drawHeight;
                } else if (fixedTop == -1 || vTabLayout.textAnimMode != 200 || !RomUtils.isNewUiStyle(mContext)) {
                    bottom = (float) getHeight();
                } else {
                    top = Math.min((float) vTabLayout.pendingSelectedPosition, top);
                    bottom = vTabLayout.pendingSelectedPosition + drawHeight;
                }
            }
            // Nothing is drawn until the indicator has positive width.
            if (vTabLayout.tabSelectedIndicator.getBounds().width() > 0) {
                Rect bounds2 = vTabLayout.tabSelectedIndicator.getBounds();
                // Only top and bottom are written here; left and right stay as positioning set
                // them.
                vTabLayout.tabSelectedIndicator.setBounds(bounds2.left, (int) top, bounds2.right, (int) bottom);
                Drawable drawable = vTabLayout.tabSelectedIndicator;
                // A non-zero colour tints a mutated drawable, so the tint doesn't spread through
                // shared drawable state. A zero colour clears any tint.
                if (vTabLayout.selectedIndicatorColor != 0) {
                    drawable = drawable.mutate();
                    androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, vTabLayout.selectedIndicatorColor);
                } else {
                    androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, null);
                }
                this.paint.setColor(vTabLayout.selectedIndicatorColor);
                // The paint's own shadow layer is used only when effects are unsupported.
                if (!animationsEnabled) {
                    this.paint.setShadowLayer(this.shadowRadius, 0.0f, this.shadowDy, vTabLayout.selectedIndicatorColor);
                }
                int indicatorWidth = vTabLayout.tabSelectedIndicator.getBounds().right - vTabLayout.tabSelectedIndicator.getBounds().left;
                // A positive corner radius gives a rounded bar inset 10% on each side and capped
                // at a dimension resource width, with a different resource for type 11. When
                // capped, the bar is centred. For example, bounds 100–300 become 120–280 (width
                // 160), and a cap of 100 turns that into 150–250.
                if (this.cornerRadius > 0.0f) {
                    float boundsLeft = bounds2.left;
                    float inset = ((float) indicatorWidth) * 0.1f;
                    float rectLeft = boundsLeft + inset;
                    float rectRight = bounds2.right - inset;
                    int maxWidth = ByteUtils.getDimensionPixelSize(mContext, 2131166758);
                    if (vTabLayout.tabLayoutType == 11) {
                        maxWidth = ByteUtils.getDimensionPixelSize(mContext, 2131166773);
                    }
                    float rectWidth = rectRight - rectLeft;
                    float limit = maxWidth;
                    if (rectWidth > limit) {
                        rectLeft += (rectWidth - limit) / 2.0f;
                        rectRight = rectLeft + limit;
                        rectWidth = limit;
                    }
                    RectF rectF2 = new RectF(rectLeft, top, rectRight, bottom);
                    // The corner radius grows and shrinks with the same scale as the height.
                    float radius = this.cornerRadius * this.indicatorScale;
                    if (animationsEnabled) {
                        // mGrowEffect is drawn before the bar, so the bar paints over it.
                        TabIndicatorDrawable showEffect = vTabLayout.mGrowEffect;
                        if (showEffect != null) {
                            // This also writes the effect width back into
                            // vTabLayout.mFullWidth.
                            float effectWidth = vTabLayout.mFullWidth = (int) (vTabLayout.mScaleFactor * rectWidth);
                            showEffect.drawable.withColor(vTabLayout.selectedIndicatorColor, effectWidth, vTabLayout.indicatorShadowOffset, vTabLayout.mMoveX, vTabLayout.mMoveY);
                            vTabLayout.mGrowEffect.draw(canvas);
                        }
                    }
                    // The bar is filled first, then the drawable is drawn clipped to the same
                    // rounded shape, so it can't spill past the corners.
                    canvas.drawRoundRect(rectF2, radius, radius, this.paint);
                    canvas.save();
                    Path path = new Path();
                    path.addRoundRect(rectF2, radius, radius, Path.Direction.CW);
                    canvas.clipPath(path);
                    drawable.draw(canvas);
                    canvas.restore();
                    // mDropEffect is drawn over the bar. Its mesh, radius and size are refreshed
                    // on every frame from the current width and height.
                    if (animationsEnabled && vTabLayout.mDropEffect != null) {
                        float[] stops = android.support.v4.media.DeviceScreenShortcuts.f(rectWidth, drawHeight);
                        TabIndicatorDrawable hideEffect = vTabLayout.mDropEffect;
                        hideEffect.drawable.withMesh(vTabLayout.mEffectColors, stops);
                        hideEffect.drawable.withRadius(radius);
                        hideEffect.drawable.withSize(vTabLayout.mDropDistance + rectWidth, drawHeight);
                        // saveCount scopes the translation and any mirroring to this effect alone.
                        int saveCount = canvas.save();
                        // In RTL the effect is mirrored horizontally after translating from the
                        // right edge. Otherwise it is positioned centred on mCenterX.
                        if (isLayoutRtl()) {
                            canvas.translate(getWidth() - vTabLayout.mMoveX, vTabLayout.mMoveY);
                            canvas.scale(-1.0f, 1.0f);
                        } else {
                            canvas.translate(vTabLayout.mCenterX - rectWidth / 2.0f, vTabLayout.mCenterY - drawHeight + vTabLayout.mDropDistance);
                        }
                        vTabLayout.mDropEffect.draw(canvas);
                        canvas.restoreToCount(saveCount);
                    }
                } else {
                    // Without a corner radius, the drawable is drawn as it is within its bounds.
                    drawable.draw(canvas);
                }
            }
        }
        // Children are drawn by super.draw after the indicator, so tab contents appear on top of
        // it.
        super.draw(canvas);
    }

    public Rect getIndicatorBounds() {
        return this.tabLayout.tabSelectedIndicator.getBounds();
    }

    /**
     * Fractional tab position: selectedPosition 2 with offset 0.25 gives 2.25.
     */
    public float getIndicatorPosition() {
        return ((float) this.selectedPosition) + this.selectionOffset;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        setLayoutDirty(false);
        super.onLayout(changed, left, top, right, bottom);
        ValueAnimator valueAnimator = this.indicatorAnimator;
        VTabLayout vTabLayout = this.tabLayout;
        if (valueAnimator == null || !valueAnimator.isRunning()) {
            if (vTabLayout.tabScrollState == 0 && !this.isAnimating) {
                updateIndicatorPosition();
            }
        } else if (!vTabLayout.mResetTab) {
            animateIndicatorToPosition(this.selectedPosition, -1, false);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        VTabLayout vTabLayout = this.tabLayout;
        boolean remeasure = true;
        // Segment style: each visible child is measured unconstrained and the widest width is
        // applied to every child with weight 0. If that width times the child count exceeds the
        // available width, each child gets an equal share instead. For example, 4 tabs with a
        // widest of 120 in 400 px get 100 each.
        if (vTabLayout.tabLayoutType == 12) {
            int childCount = getChildCount();
            int maxWidth = 0;
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt.getVisibility() == 0) {
                    ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(-2, -2);
                    }
                    // A child without params gets wrap-content params before the unconstrained
                    // measure.
                    childAt.setLayoutParams(layoutParams);
                    childAt.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
                    maxWidth = Math.max(maxWidth, childAt.getMeasuredWidth());
                }
            }
            int size = MeasureSpec.getSize(widthMeasureSpec);
            if (maxWidth * childCount > size) {
                maxWidth = size / childCount;
            }
            for (int i = 0; i < childCount; i++) {
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
                if (layoutParams2.width != maxWidth || layoutParams2.weight != 0.0f) {
                    layoutParams2.width = maxWidth;
                    layoutParams2.weight = 0.0f;
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (MeasureSpec.getMode(widthMeasureSpec) == 1073741824) {
            int tabGravity = vTabLayout.tabGravity;
            if (tabGravity == 1 || vTabLayout.tabMode == 2) {
                int childCount2 = getChildCount();
                // When current/target text scale isn't 1, a TabItemView with a visible custom view
                // counts the extra width its scale will reach. For example, ratio 1.2, scaleX 1.0
                // and a 100 px custom view add 20 px.
                float scaleRatio = vTabLayout.textScaleCurrent / vTabLayout.textScaleTarget;
                boolean scaled = Math.abs(scaleRatio - 1.0f) > 1.0E-6;
                int largestWidth = 0;
                for (int i = 0; i < childCount2; i++) {
                    View childAt2 = getChildAt(i);
                    if (childAt2.getVisibility() == 0) {
                        if (!(childAt2 instanceof TabItemView) || !scaled || ((TabItemView) childAt2).customView == null || ((TabItemView) childAt2).customView.getVisibility() != 0) {
                            childWidth = childAt2.getMeasuredWidth();
                        } else {
                            TabItemView tabItemView = (TabItemView) childAt2;
                            float scaleX = tabItemView.customView.getScaleX();
                            childWidth = tabItemView.getMeasuredWidth() + (scaleRatio > scaleX ? (int) ((scaleRatio - scaleX) / scaleX * tabItemView.customView.getMeasuredWidth()) : 0);
                        }
                        largestWidth = Math.max(largestWidth, childWidth);
                    }
                }
                if (largestWidth > 0) {
                    int margin = CommonUtilsAliases.r(16);
                    // If equal widths don't fit inside the measured width minus
                    // CommonUtilsAliases.r(16) on each side, tabGravity falls back to 0 and the
                    // tab params are rebuilt. That fallback is skipped when the measured width is
                    // 0 and fixedGravity is set. Otherwise every child takes the widest width.
                    if (largestWidth * childCount2 > getMeasuredWidth() - (margin * 2) && (getMeasuredWidth() != 0 || !vTabLayout.fixedGravity)) {
                        vTabLayout.tabGravity = 0;
                        vTabLayout.updateTabLayoutParams(false);
                    } else {
                        remeasure = false;
                        for (int i = 0; i < childCount2; i++) {
                            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
                            if (layoutParams3.width != largestWidth || layoutParams3.weight != 0.0f) {
                                layoutParams3.width = largestWidth;
                                layoutParams3.weight = 0.0f;
                                remeasure = true;
                            }
                        }
                    }
                    // The second measure runs only when some params changed, or after the gravity
                    // fallback.
                    if (remeasure) {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            }
        }
    }

    public void setIndicatorShadowEnable(boolean enabled) {
        // The halo gate read by isRunnableHaloAnim.
        this.shadowEnabled = enabled;
    }

    public void setLayoutDirty(boolean dirty) {
        this.layoutDirty = dirty;
    }

    /**
     * Writes into the Rect returned by getBounds rather than calling setBounds, then invalidates
     * to redraw.
     */
    public void setSegmentIndicatorBounds(Rect rect) {
        Rect bounds = this.tabLayout.tabSelectedIndicator.getBounds();
        bounds.left = rect.left;
        bounds.right = rect.right;
        bounds.top = rect.top;
        bounds.bottom = rect.bottom;
        invalidate();
    }

    /**
     * Sets top 0 and bottom to height. The base, current and 1.45× peak heights all then take the
     * resulting bounds height, and requestLayout re-runs measure and layout.
     */
    public void setSelectedIndicatorHeight(int height) {
        VTabLayout vTabLayout = this.tabLayout;
        Rect bounds = vTabLayout.tabSelectedIndicator.getBounds();
        vTabLayout.tabSelectedIndicator.setBounds(bounds.left, 0, bounds.right, height);
        float indicatorHeight = (float) vTabLayout.tabSelectedIndicator.getBounds().height();
        this.minIndicatorHeight = indicatorHeight;
        this.indicatorHeight = indicatorHeight;
        this.maxIndicatorHeight = indicatorHeight * 1.45f;
        requestLayout();
    }

    public void setSelectedIndicatorRadius(float radius) {
        // Non-positive radii are ignored, keeping the old values.
        if (radius > 0.0f) {
            this.baseRadius = radius;
            this.cornerRadius = radius;
            this.maxIndicatorRadius = radius * 1.45f;
        }
    }

    public void setSelectedIndicatorShadow(float shadow) {
        // Non-positive values are ignored, so the halo stays off until a positive shadow arrives.
        if (shadow > 0.0f) {
            this.maxShadowRadius = shadow;
        }
    }
}
