/*
 * Adds optional effects on top of the base seek bar drawing: a glow along the track, a glow around
 * the thumb, a gradient border highlight on the stretched track, and a vibrancy-material circle
 * inside the thumb. The constructor measures sizes and calls initEffectConfig to set the support
 * flags. It then builds the material and the effect drawables, and the same init calls repeat on
 * configuration and visibility changes. Nearly all effect work is gated by isLegacyMode, which
 * requires every support flag together with minelin style and centered progress. Touch events
 * start the show and hide animators and call updateEffectDrawing, which pushes positions, radii
 * and colors into the drawables through runOnEffect. onDraw then draws them in a fixed order under
 * a clip shaped like the thumb.
 */
package seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import app.ambientlight.AmbientLightDrawable;
import app.ambientlight.BorderHighLightDrawable;
import app.ambientlight.EffectOperation;
import app.ambientlight.UpdateSizeAction;
import app.json.CommonUtils;
import app.shape.ShapeBuilder;
import ambientlight.drawable.BorderHighLightConsumer;
import ambientlight.drawable.MeshParamsConsumer;
import ambientlight.drawable.ParamsConsumer;
import alert.ArrayParamUpdater;
import alert.EffectActionConsumer2;
import alert.EffectFloatSetter;
import alert.EffectParamSetter;
import alert.EffectTaskConsumer;
import alert.FloatUpdateConsumer;
import alert.OvalAmbientConsumer;
import logging.LogBuilder;

import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetUtils;

import java.lang.ref.WeakReference;

/**
 * Seek bar that adds ambient light, border highlight and vibrancy material effects.
 */
public abstract class SeekbarColorEffect extends BaseSeekBar {
    /**
     * Set when the show animation starts and cleared on touch up or cancel, or through
     * setTrackEffectRunning; while true, startShowAnimation returns without starting again.
     */
    public boolean isShowAnimating = false;
    public boolean isSupportVibrancy = false;
    public boolean isSupportAmbientLight = false;
    public boolean isMaterialSupported = false;
    public boolean needThumbMaterial = false;
    /**
     * Part of the isLegacyMode condition and the gate for the glow updates in updateEffectDrawing,
     * so turning it off stops the glows without destroying their drawables.
     */
    public boolean isShowEffectColor = true;
    public boolean isShowStretch = true;
    /**
     * Reset to true on touch up or cancel; during a drag it becomes thumbWidth >= maxThumbSize. In
     * minelin mode the thumb glow is drawn only while this holds, or while stretching from the
     * start.
     */
    public boolean isAtFullRange = true;
    public boolean isTouching = false;
    public boolean isLightTheme;
    public boolean isSupportDevice = false;
    /**
     * A drag must move farther than this from stretchScale before it starts the show animation.
     */
    public final int touchSlop;
    public final int vibrancyRadius;
    public final float ambientRadius;
    public final float thumbMinRadius;
    public final float thumbAmbientRadius;
    public final int thumbOffsetY;
    public final int gradientOffset;
    /**
     * Nine entries built from six colors, with the second, fourth and fifth colors doubled; handed
     * to the highlight mesh. Stays null when no context is available.
     */
    public int[] thumbGradientColors;
    /**
     * Both entries of each array always hold the same color, written by refreshProgress. A zero
     * first entry counts as cleared and suppresses the matching effect.
     */
    public final int[] ambientColors = new int[2];
    public final int[] vibrancyColors = new int[2];
    /**
     * The defaults equal the dark-theme values in initEffectConfig, and a light theme overwrites
     * them in place. vibrancyPositions[0] stays 1.0 in both themes.
     */
    public final float[] ambientPositions = new float[]{0.4f, 0.34f};
    public final float[] vibrancyPositions = new float[]{1.0f, 0.65f};
    public final float[] thumbPositions = new float[]{0.7f, 0.3f};
    public final float[] alphaRange = new float[]{0.0f, 1.0f};
    /**
     * Tags which shape each runOnEffect call targets. thumbEffectId is twice the view id: an id of
     * 5 gives 5 and 10, and View.NO_ID (-1) gives -1 and -2.
     */
    public final int trackEffectId;
    public final int thumbEffectId;
    public AmbientLightDrawable trackAmbientEffect;
    public AmbientLightDrawable thumbAmbientEffect;
    public BorderHighLightDrawable highlightDrawable;
    /**
     * Created only by initThumbEffect in legacy mode; updatePointer dereferences them, and it is
     * reached only from onTouchEvent under the same mode.
     */
    public PointF startPoint;
    public PointF currentPoint;
    public final int thumbRadius;
    public final int thumbEdgeInset;
    public final int thumbDefaultRadius;
    public final int thumbPressInset;
    /**
     * The uiMode seen last; onConfigurationChanged compares against it to decide whether colors
     * and material must be rebuilt.
     */
    public int lastUiMode;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public Paint vibrancyPaint;
    /**
     * While false, onDraw runs its one-time canvas call and sets this. Configuration changes, and
     * the view becoming visible, reset it.
     */
    public boolean needsInit = false;
    /**
     * Computed by updateEffectDrawing from the track width; drawHighlight draws nothing while it
     * is false.
     */
    public boolean isStretchVisible = false;
    /**
     * Forces the thumb clip even without vibrancy, and moves border-light drawing outside the clip
     * so the light is not cut.
     */
    public boolean isClipEnabled = false;
    public Path clipPath2;

    /**
     * The call order matters: initEffectConfig must set the support flags before any init method
     * reads isLegacyMode. needThumbMaterial is still false here, so initVibrancyMaterial returns
     * at once; the material is first set up through setShowThumbMaterial.
     */
    public SeekbarColorEffect(Context context, int defStyleAttr) {
        super(context, defStyleAttr);
        initStretchColors();


        vibrancyRadius = WidgetUtils.M(context, R.dimen.seek_bar_vibrancy_radius);
        ambientRadius = WidgetUtils.M(context, R.dimen.minelin_seekbar_ambient_radius);
        thumbMinRadius = WidgetUtils.M(context, R.dimen.seekbar_normal_thumb_shadow);
        thumbAmbientRadius = WidgetUtils.M(context, R.dimen.seekbar_minelin_thumb_shadow);
        thumbOffsetY = WidgetUtils.M(context, R.dimen.seek_bar_thumb_offset);
        gradientOffset = WidgetUtils.M(context, R.dimen.seek_bar_gradient_offset);
        thumbRadius = WidgetUtils.M(context, R.dimen.minelin_seek_bar_thumb_radius);
        thumbEdgeInset = WidgetUtils.M(context, R.dimen.minelin_seekbar_thumb_edge_inset);
        thumbDefaultRadius = WidgetUtils.M(context, R.dimen.seek_bar_thumb_default_radius);
        thumbPressInset = WidgetUtils.M(context, R.dimen.minelin_seekbar_thumb_press_inset);
        // Touch slop comes from resMapContext, not from the constructor's context argument.
        touchSlop = ViewConfiguration.get(resMapContext).getScaledTouchSlop();
        lastUiMode = resMapContext.getResources().getConfiguration().uiMode;

        initEffectConfig();

        this.trackEffectId = getId();
        this.thumbEffectId = trackEffectId + getId();
        WidgetLogUtils.b("VSeekbarColorEffect_vseekbar_7.0.0.10", " VSeekbarColorEffect isSupportAmbientLight:" + isSupportAmbientLight + " isSupportVibrancy:" + isSupportVibrancy);
        initVibrancyMaterial();
        initAmbientEffect();
        initThumbEffect();
    }

    /**
     * Switches the border highlight of the given seek bar on or off.
     */
    public static void setHighlightActive(SeekbarColorEffect seekbar, boolean active) {
        // Operation 1 switches the highlight on and 0 switches it off. Nothing happens if the
        // highlight drawable was never built, which is the case outside legacy mode.
        if (active) {
            BorderHighLightDrawable drawable = seekbar.highlightDrawable;
            if (drawable != null) {
                drawable.runOnEffect(new EffectOperation(1));
                return;
            }
        } else {
            BorderHighLightDrawable drawable = seekbar.highlightDrawable;
            if (drawable != null) {
                drawable.runOnEffect(new EffectOperation(0));
            }
        }
    }

    /**
     * Rebuilds thumbGradientColors from six color resources. onConfigurationChanged calls it again
     * when uiMode changes, so the colors follow the theme.
     */
    public final void initStretchColors() {
        if (resMapContext == null) {
            return;
        }
        final int firstColor  = WidgetUtils.F(resMapContext, 2131100277);
        final int secondColor = WidgetUtils.F(resMapContext, 2131100278);
        final int thirdColor  = WidgetUtils.F(resMapContext, 2131100279);
        final int fourthColor = WidgetUtils.F(resMapContext, 2131100280);
        final int fifthColor  = WidgetUtils.F(resMapContext, 2131100281);
        final int sixthColor  = WidgetUtils.F(resMapContext, 2131100282);
        thumbGradientColors = new int[]{
                firstColor,
                secondColor, secondColor,
                thirdColor,
                fourthColor, fourthColor,
                fifthColor, fifthColor,
                sixthColor
        };
    }

    public abstract void drawThumb2(Canvas canvas);
    public abstract void setClipThumbRect(boolean enabled);

    /**
     * Draws only in legacy mode. Layer types 1 and 2 are centered vertically on the track: a
     * height of 48 with trackHeight 12 gives offsetY 18. Any other type, including 0 for the track
     * glow, shifts right by a quarter of thumbWidth (10 for a 40-wide thumb) with no vertical
     * offset.
     */
    public final void drawEffectLayer(Canvas canvas, Drawable effectDrawable, int layerType) {
        if (effectDrawable != null && isLegacyMode()) {
            float offsetY, offsetX;
            offsetY = (getHeight() - this.trackHeight) / 2.0f;
            if (layerType == 2 || layerType == 1) {
                offsetX = 0f;
            } else {
                offsetX = thumbWidth / 4f;
                offsetY = 0f;
            }
            // Saving and restoring to the count keeps the translation from leaking into later
            // drawing.
            int save = canvas.save();
            canvas.translate(getPaddingStart() + offsetX, offsetY);
            effectDrawable.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public final void refreshProgress() {
        // Copies the current track color into both ambient entries and the thumb color into both
        // vibrancy entries, then sends each pair with mode 2. When a color is zero the cleared
        // check skips sending that update.
        if (isLegacyMode()) {
            int trackColor = currentTrackColor;
            ambientColors[0] = trackColor;
            ambientColors[1] = trackColor;
            final int thumbColor = currentThumbValue;
            vibrancyColors[1] = thumbColor;
            vibrancyColors[0] = thumbColor;
            if (trackAmbientEffect != null && !isAmbientColorCleared()) {
                trackAmbientEffect.runOnEffect(new ArrayParamUpdater(trackEffectId, ambientColors, ambientPositions, alphaRange, 2));
            }
            if (thumbAmbientEffect != null && !isVibrancyColorCleared()) {
                thumbAmbientEffect.runOnEffect(new ArrayParamUpdater(thumbEffectId, vibrancyColors, vibrancyPositions, alphaRange, 2));
            }
        }
    }

    public abstract void setShowBorderLight(boolean show);

    public abstract void drawBorderLight(Canvas canvas);

    /**
     * All of needThumbMaterial, the vibrancy and device flags, and the theme material check must
     * hold.
     */
    public final boolean isVibrancyAvailable() {
        return this.needThumbMaterial && this.isSupportVibrancy && this.isSupportDevice && com.torviria.core.utils.ThemeUtils.isMaterialSupported(resMapContext);
    }

    public final boolean isAmbientColorCleared() {
        // The array is final and always has two entries, so only the zero test on the first entry
        // decides the result; a fully transparent color counts as cleared.
        return this.ambientColors == null || this.ambientColors.length == 0 || ambientColors[0] == 0;
    }

    public final boolean isVibrancyColorCleared() {
        return this.vibrancyColors == null || this.vibrancyColors.length == 0 || vibrancyColors[0] == 0;
    }

    public final int getTrackWidth(boolean isProgress) {
        // While stretching from the start, the progress side reports -leftStretchDistance and the
        // other side 0. Otherwise it returns the content width plus the stretch, scaled and
        // rounded: a width of 200, a stretch of 10 and a scale of 0.5 give 105.5, truncated to
        // 105.
        if (stretching && stretchFromStart) {
            if (isProgress) {
                return -leftStretchDistance;
            }
            return 0;
        }
        int width = getWidth() - getPaddingStart() - getPaddingEnd();
        float f = (width + getStretchWidth()) * getScale();
        return (int) (f + 0.5f);
    }

    public final void setStretchThumbPos(int thumbCenter, Drawable thumb, float scale, int top) {
        // A null thumb only logs, but updateEffectDrawing still runs at the end.
        if (thumb == null) {
            WidgetLogUtils.h("VBaseSeekbar_vseekbar_7.0.0.10", "setStretchThumbPos thumb is null");
        } else {
            // The thumb is treated as square with side thumbWidth; the intrinsic height is used
            // only while thumbWidth is 0.
            int thumbHeight = thumbWidth == 0 ? thumb.getIntrinsicHeight() : thumbWidth;
            int totalStretch = thumbCenter - getPaddingLeft() - getPaddingRight();
            int trackLeft = !progressInThumbCenter ? -thumbWidth : 0;
            float trackWidth = getStretchWidth() + totalStretch + trackLeft;
            float bounds;
            // The scaled stretch position, rounded: a scale of 0.5 on a trackWidth of 101 gives
            // 51.
            stretchDirection = (int) (scale * trackWidth + 0.5f);
            int thumbTop;
            // Integer.MIN_VALUE means keep the thumb's current vertical bounds. From here on,
            // thumbCenter holds the bottom edge.
            if (top == Integer.MIN_VALUE) {
                Rect rect = thumb.getBounds();
                thumbTop = rect.top;

                thumbCenter = rect.bottom;
            } else {
                thumbTop = top;
                thumbCenter = top + thumbHeight;
            }
            boolean isTraditionalThumb = !(thumb instanceof CircleThumbDrawable);
            // Only a non-circle thumb gets a left offset, and only when progress is centered in
            // the thumb.
            int leftThumbOffset = progressInThumbCenter && isTraditionalThumb ? thumbOffset - this.thumbWidth / 2 : 0;
            bounds = stretchDirection - leftStretchDistance + leftThumbOffset;
            thumbShift = (int) bounds;
            // Without centered progress: a shift that reaches stretchDirection is pulled back by
            // half the track height, never below 0. If the thumb's far edge still reaches
            // stretchDirection, the shift moves forward by thumbHeight*scale, capped at
            // trackWidth.
            if (!progressInThumbCenter) {
                if (thumbShift >= stretchDirection) {
                    thumbShift = Math.max(0, stretchDirection - (trackHeight / 2));
                }
                if ((float) thumbShift + thumbHeight >= (float) stretchDirection) {
                    thumbShift = (int) Math.min(trackWidth, (float) thumbShift + thumbHeight * scale);
                }
            }
            bounds = thumbShift + thumbHeight;
            Drawable bg = getBackground();
            if (bg != null) {
                // Hotspot bounds are moved by padding minus thumbOffset, so the background ripple
                // lines up with the thumb in view coordinates.
                int offsetX = getPaddingLeft() - thumbOffset;
                int offsetY = getPaddingTop();
                bg.setHotspotBounds(thumbShift + offsetX, thumbTop + offsetY, (int) bounds + offsetX, thumbCenter + offsetY);
            }
            thumb.setBounds(thumbShift, thumbTop, (int) bounds, thumbCenter);
            // Gesture exclusion depends on the thumb bounds just set, so it must be refreshed
            // after them.
            updateGestureExclusionRects();
        }
        updateEffectDrawing();
    }
    /**
     * Stretching uses the full thumbRadius, and a press outside minelin mode uses
     * thumbDefaultRadius. Otherwise the radius scales with thumb size: thumbWidth 30, maxThumbSize
     * 40 and thumbRadius 8 give 6. A maxThumbSize of 0 makes this float division give Infinity or
     * NaN.
     */
    public final float getEffectRadius(boolean isStreching) {
        if (isStreching) {
            return thumbRadius;
        }
        if (!isMinelinMode() && isTouching) {
            return thumbDefaultRadius;
        }
        return (float) thumbWidth / maxThumbSize * thumbRadius;
    }

    public final void drawHighlight(Canvas canvas) {
        // The highlight needs minelin mode, stretch display, a visible stretch, and both color
        // arrays set.
        if (isMinelinMode() && isShowStretch && isStretchVisible && !isAmbientColorCleared() && !isVibrancyColorCleared()) {
            drawEffectLayer(canvas, highlightDrawable, 1);
        }
    }

    @Override
    public final boolean isLegacyMode() {
        // A custom progress is allowed only while customProgressFlag is off or the custom progress
        // is null.
        return resMapContext != null && !legacyTheme && (!customProgressFlag || customProgress == null) &&
                minelinStyle && progressInThumbCenter && com.torviria.core.utils.ThemeUtils.isMaterialSupported(resMapContext) &&
                isSupportAmbientLight && isShowEffectColor && isSupportDevice;
    }

    /**
     * The track effect's animators mark here whether its show animation still holds the effect.
     */
    public static void setTrackEffectRunning(SeekbarColorEffect effect, boolean running) {
        effect.isShowAnimating = running;
    }

    /**
     * Cancels any running hide first so the two animators never run together, then returns if a
     * show is already in progress.
     */
    public final void startShowAnimation() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (isShowAnimating || (this.showAnimator != null && this.showAnimator.isRunning())) {
            return;
        }

        if (isLegacyMode()) {
            this.isShowAnimating = true;
            // The animator is created once and reused: 200 ms, with a cubic path easing.
            if (this.showAnimator == null) {
                this.showAnimator = ValueAnimator.ofFloat(0f, 1f);
                this.showAnimator.setDuration(200L);
                this.showAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1f));
            }
            if (this.showAnimator != null) {
                // Listeners are cleared before adding so repeated starts do not stack updaters; 0
                // selects the show variant and the touch-up path passes 1 for hide.
                this.showAnimator.removeAllListeners();
                this.showAnimator.removeAllUpdateListeners();
                this.showAnimator.addUpdateListener(new SeekBarAnimUpdater(this, 0));
                this.showAnimator.addListener(new SeekBarAnimListener(this, 0));
                this.showAnimator.start();
            }
        }
    }

    public final void updateEffectDrawing() {
        float radius;
        if (isShowEffectColor) {
            if (trackAmbientEffect != null && !isAmbientColorCleared()) {
                // The track glow center is gradientOffset plus half the track width.
                float cx = gradientOffset + getTrackWidth(false) / 2.0f;
                // The vertical offset grows with the track height: the fraction is 0 when
                // trackHeight equals progressHeight and 1 when it equals minProgressHeight, times
                // thumbOffsetY. getHeight()/2 is integer division, and equal progress heights make
                // the float fraction NaN or Infinity.
                float cy = getHeight() / 2 + ((trackHeight - this.progressHeight) / ((float) (minProgressHeight - this.progressHeight)) * thumbOffsetY);
                // Zero when the track width is 0 or less, otherwise the width plus half a thumb:
                // 100 and 40 give 120.
                float startX = Math.max(getTrackWidth(false), 0) == 0 ? 0 : Math.max(getTrackWidth(false), 0) + thumbWidth / 2.0f;
                float left = trackHeight / 2f;
                trackAmbientEffect.runOnEffect(new UpdateSizeAction(left, left, trackEffectId));
                trackAmbientEffect.runOnEffect(new FloatUpdateConsumer(ambientRadius, trackEffectId, 2));
                trackAmbientEffect.runOnEffect(new ParamsConsumer(startX * 1.0f, trackHeight * 0.8f, cx, cy, trackEffectId, 1));
            }

            // The oval uses thumbWidth for both axes, so a zero thumbWidth skips the thumb glow.
            if (thumbAmbientEffect != null && thumbWidth != 0 && !isVibrancyColorCleared()) {
                float cx = thumbWidth;
                float cy = getHeight() / 2.0f;
                cy += getEffectRadius(false);
                float startX = !isMinelinMode() && isTouching
                        ? thumbPressInset
                        : thumbEdgeInset;
                // Places the oval at the stretched thumb position, inset by the press or edge
                // inset.
                float left2 = getPaddingStart() + stretchDirection + startX - leftStretchDistance;
                // Half the thumb width, times 0.8 when idle or 1.0 when pressed outside minelin
                // mode, never below 0.05: a 40 wide thumb gives 16 or 20.
                radius = Math.max(cx / 2.0f * (!isMinelinMode() && isTouching
                        ? 1.0f
                        : 0.8f), 0.05f);
                if (!isMinelinMode()) {
                    // Outside minelin mode, a press swaps the vibrancy gradient positions for the
                    // thumb positions.
                    thumbAmbientEffect.runOnEffect(new ArrayParamUpdater(thumbEffectId, vibrancyColors, isTouching ? thumbPositions : vibrancyPositions, alphaRange, 2));
                }
                if (radius <= 0) {
                    WidgetLogUtils.e("VSeekbarColorEffect_vseekbar_7.0.0.10", " thumbAmbientRadius：" + radius);
                } else {
                    // A press outside minelin mode uses the larger thumb shadow radius.
                    float minThumbRadius = !isMinelinMode() && isTouching ? thumbAmbientRadius : thumbMinRadius;
                    thumbAmbientEffect.runOnEffect(new FloatUpdateConsumer(minThumbRadius, thumbEffectId, 2));
                    thumbAmbientEffect.runOnEffect(new OvalAmbientConsumer(cx, cx, radius, left2, cy, thumbEffectId, 1));
                }
            }
        }
        if (isShowStretch) {
            int max = Math.max(getTrackWidth(false), 0);
            // The stretch shows only when width + thumbWidth/2 exceeds thumbWidth: with a 40-wide
            // thumb a width of 20 gives 40 and stays hidden, while 21 gives 41 and shows.
            if ((max + this.thumbWidth / 2) <= this.thumbWidth) {
                this.isStretchVisible = false;
            } else {
                this.isStretchVisible = true;
                max += this.thumbWidth / 2;
                radius = this.trackHeight;
                int start = this.trackHeight;
                if (this.isStretchVisible && this.highlightDrawable != null) {
                    // The corner radius is half the track height, so the highlight ends are fully
                    // rounded.
                    float cornerRadius = radius / 2.0f;
                    float[] thresholds = android.support.v4.media.DeviceScreenShortcuts.f(max, start);
                    this.highlightDrawable.runOnEffect(new MeshParamsConsumer(this.thumbGradientColors, thresholds, 1));
                    this.highlightDrawable.runOnEffect(new BorderHighLightConsumer(cornerRadius, cornerRadius, 1));
                    this.highlightDrawable.runOnEffect(new EffectParamSetter(max, start, 5));
                }
            }
        }

    }

    /**
     * Builds the track glow drawable and the border highlight once each (null checks make repeat
     * calls keep them) and recreates both pointer points on every legacy-mode call. The initial
     * track geometry comes from the current width and height, and updateEffectDrawing corrects it
     * later.
     */
    public final void initThumbEffect() {
        if (this.isLegacyMode()) {
            this.updateLayerType();
            float trackWidth = Math.max(this.getTrackWidth(false), 0);
            float height = (float) this.trackHeight;
            if (this.trackAmbientEffect == null) {
                // The builder receives shape 1 plus the size and center values in the order
                // ShapeBuilder expects. The ambient color and position arrays are handed over as
                // the same objects that refreshProgress rewrites.
                ShapeBuilder props = new ShapeBuilder(this.trackEffectId);
                float halfWidth = trackWidth / 2.0F;
                float halfHeight = height / 2.0F;
                float centerY = this.thumbOffsetY + halfHeight;
                float cornerRadius = this.minProgressHeight / 2.0F;
                props.shape = 1;
                props.width = trackWidth;
                props.height = height;
                props.padding = halfWidth;
                props.marginLeft = centerY;
                props.marginTop = halfWidth;
                props.marginRight = halfHeight;
                props.marginBottom = cornerRadius;
                props.translationX = cornerRadius;
                props.colors = this.ambientColors;
                props.radii = this.ambientPositions;
                props.gradientPositions = this.alphaRange;
                props.strokeWidth = this.ambientRadius;
                props.strokeStyle = 300;

                ShapeBuilder builder = props.build2();
                AmbientLightDrawable effect = AmbientLightDrawable.createForView(this);
                effect.applyProperties(builder);
                this.trackAmbientEffect = effect;
            }

            this.startPoint = new PointF();
            this.currentPoint = new PointF();
            if (this.highlightDrawable == null) {
                float border = this.vibrancyRadius;
                BorderHighLightDrawable drawable = new BorderHighLightDrawable();
                // The drawable holds the view only through a WeakReference, so it does not keep
                // the view alive.
                drawable.viewRef = new WeakReference<>(this);
                drawable.runIfViewAlive(new EffectTaskConsumer(9, drawable));
                drawable.runOnEffect(new EffectOperation(2));
                // A negative vibrancyRadius leaves the border width unset.
                if (border >= 0.0F) {
                    drawable.runOnEffect(new EffectFloatSetter(4, border));
                }

                if (!Float.isNaN(Float.NaN)) {
                    drawable.runOnEffect(new EffectActionConsumer2(28));
                }

                drawable.runOnEffect(new EffectActionConsumer2(29));
                // Ends with operation 0, so the highlight starts switched off until
                // setHighlightActive turns it on.
                drawable.runOnEffect(new EffectOperation(0));
                this.highlightDrawable = drawable;
            }
        }

    }

    /**
     * Builds the thumb glow once in legacy mode, starting at the progress end of the track with
     * the stretching radius. The elevation matches the idle radius in updateEffectDrawing: a
     * maxThumbSize of 40 gives 40/2*0.8 = 16.
     */
    public final void initAmbientEffect() {
        if (this.isLegacyMode()) {
            if (this.thumbAmbientEffect == null) {
                this.updateLayerType();
                float centerX = (float) (this.getPaddingStart() + this.thumbEdgeInset) + (float) this.getTrackWidth(true);
                float centerY = (float) this.getHeight() / 2.0F + this.getEffectRadius(true);
                float size = (float) this.maxThumbSize;
                ShapeBuilder props = new ShapeBuilder(this.thumbEffectId);
                float elevation = size / 2.0F * 0.8F;
                props.shape = 3;
                props.rotation = size;
                props.alpha = size;
                props.elevation = elevation;
                props.pivotX = centerX;
                props.pivotY = centerY;
                props.colors = this.vibrancyColors;
                props.radii = this.vibrancyPositions;
                props.gradientPositions = this.alphaRange;
                props.strokeWidth = this.thumbMinRadius;
                props.useGradient = true;
                ShapeBuilder builder = props.build2();
                AmbientLightDrawable effect = AmbientLightDrawable.createForView(this);
                effect.applyProperties(builder);
                this.thumbAmbientEffect = effect;
            }

        }
    }

    /**
     * Configures the view's material by calling methods by name through reflection; any failure
     * leaves isMaterialSupported false, which keeps onDraw from drawing the vibrancy circle.
     */
    public final void initVibrancyMaterial() {
        if (isVibrancyAvailable()) {
            try {
                this.isMaterialSupported = (Boolean) CommonUtils.invokeMethod(this, "setMaterial", 0, 3);
            } catch (Exception e) {
                this.isMaterialSupported = false;
            }
            if (this.isMaterialSupported) {
                if (this.vibrancyPaint == null) {
                    // Flag 1 is Paint.ANTI_ALIAS_FLAG. The paint and the path are created once,
                    // but the paint color is reloaded on every call so a theme change picks it up.
                    this.vibrancyPaint = new Paint(1);
                    this.vibrancyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    this.vibrancyPaint.setStrokeWidth(WidgetUtils.M(resMapContext, R.dimen.seek_bar_vibrancy_stroke_width));
                }

                if (this.clipPath2 == null) {
                    this.clipPath2 = new Path();
                }

                int paintColor = WidgetUtils.F(resMapContext, R.color.seek_bar_vibrancy_base_color);
                this.vibrancyPaint.setColor(paintColor);

                float alpha;
                // A light theme uses alpha 0.2 and a dark theme 0.3 for the material customization
                // below.
                alpha = this.isLightTheme ? 0.2F : 0.3F;


                try {
                    CommonUtils.invokeMethod(this, "setVibrancyEffect", 0, 1);
                    CommonUtils.invokeMethod(this, "setMaterialCustomized", 0.1F, 0.0F, paintColor, alpha, 0, 0, 0.0F, 0, 1.0F, 0);
                    CommonUtils.invokeMethod(this, "setVibrancyEffectOptLevel", 4);
                } catch (Exception e) {
                    // If customization fails partway, the material is cleared and support turned
                    // off, so no half-configured material is drawn.
                    try {
                        CommonUtils.invokeMethod(this, "clearMaterial");
                    } catch (Exception clearError) {
                        WidgetLogUtils.b("VSeekbarColorEffect_vseekbar_7.0.0.10", " clearMaterial fail");
                    }

                    this.isMaterialSupported = false;
                    WidgetLogUtils.e("VSeekbarColorEffect_vseekbar_7.0.0.10", " initBlurMaterial fail");
                }

                // Logs the final material support result under the class log tag.
                LogBuilder.appendAndLog(new StringBuilder("是否支持材质模糊 isSupport = "), this.isMaterialSupported,
                        "VSeekbarColorEffect_vseekbar_7.0.0.10");

            }
        }

    }

    /**
     * Runs only when the theme supports material; otherwise the flags keep their earlier values,
     * which are false until set here. Vibrancy additionally requires ambient light and a third
     * check on BlurUtils. The theme picks the gradient positions, and vibrancyPositions[0] is
     * never touched.
     */
    public final void initEffectConfig() {
        if (resMapContext != null && com.torviria.core.utils.ThemeUtils.isMaterialSupported(resMapContext)) {
            this.isLightTheme = com.bumptech.glide.MiscUtils.t(resMapContext);
            this.isSupportDevice = android.support.v4.media.DeviceScreenShortcuts.D();

            isSupportAmbientLight = BlurUtils.k() && BlurUtils.f(resMapContext) == 2;
            isSupportVibrancy = BlurUtils.k() && BlurUtils.f(resMapContext) == 2 && BlurUtils.x >= 3 && isSupportAmbientLight;
            if (this.isLightTheme) {
                this.ambientPositions[0] = 0.5f;
                this.ambientPositions[1] = 0.44f;
                this.vibrancyPositions[1] = 0.85f;
                this.thumbPositions[0] = 0.8f;
                this.thumbPositions[1] = 0.5f;
            } else {
                this.ambientPositions[0] = 0.4f;
                this.ambientPositions[1] = 0.34f;
                this.vibrancyPositions[1] = 0.65f;
                this.thumbPositions[0] = 0.7f;
                this.thumbPositions[1] = 0.3f;
            }
        }
    }

    /**
     * Puts both points at the track center: a track width of 100 and a height of 48 give (50, 24).
     */
    public final void updatePointer() {
        this.currentPoint.x = getTrackWidth(false) / 2.0f;
        this.currentPoint.y = getHeight() / 2.0f;
        this.startPoint.x = this.currentPoint.x;
        this.startPoint.y = this.currentPoint.y;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resetting needsInit makes the next onDraw repeat its one-time canvas call.
        needsInit = false;
        // Colors are reloaded only on a uiMode change. lastUiMode is updated only in the second
        // check below, so both checks compare against the old mode.
        if (lastUiMode != newConfig.uiMode){
            initStretchColors();
        }
        initEffectConfig();
        // The null checks inside these init methods keep existing drawables, so only effects that
        // just became eligible are created; refreshProgress then pushes the current colors.
        initAmbientEffect();
        initThumbEffect();
        refreshProgress();
        if (lastUiMode != newConfig.uiMode) {
            lastUiMode = newConfig.uiMode;
            if (isVibrancyAvailable()) {
                initVibrancyMaterial();
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {

        // Runs the one-time canvas call once after each reset of needsInit.
        if (!needsInit) {
            com.bumptech.glide.FontCallbackAndHelpers.V(canvas);
            needsInit = true;
        }
        // The outer save covers the RTL mirroring; the inner save at the next step covers only the
        // clip.
        int saved = canvas.save();

        // Mirror the canvas for right-to-left layouts.
        if (isLayoutRtl() && mirrorForRtl) {
            canvas.translate(getWidth(), 0);
            canvas.scale(-1, 1);
        } else {
            canvas.translate(0, 0);
        }
        float startX = getPaddingStart();
        float thumbCenterX = startX + (float) this.getTrackWidth(true);
        float thumbCenterY = (float) this.getHeight() / 2.0F;
        // Half a pixel is added so the clip hole and the vibrancy circle share the same slightly
        // larger radius.
        float innerRadius = this.getThumbInnerRadius() + 0.5f;
        int save = canvas.save();
        if (isClipEnabled && clipPath2 == null) {
            clipPath2 = new Path();
        }
        if ((isVibrancyAvailable() && isMaterialSupported) || isClipEnabled) {
            if (clipPath2 != null) {
                // Cut the thumb's inner circle out of everything drawn below.
                clipPath2.reset();
                clipPath2.addCircle(thumbCenterX, thumbCenterY, innerRadius, Path.Direction.CW);
                canvas.clipPath(clipPath2, Region.Op.DIFFERENCE);
            }
        }

        // In legacy mode the base drawing is skipped and replaced by the effect layers below.
        if (!this.isLegacyMode() && this.shouldUseLayer()) {
            super.onDraw(canvas);
        }
        boolean clipEnabled = isClipEnabled;
        // The thumb glow is drawn in legacy mode when vibrancy colors are set; in minelin mode
        // only at full range or while stretching from the start.
        if (isLegacyMode() && !this.isVibrancyColorCleared() && (!this.isMinelinMode() || this.isAtFullRange || this.stretching &&
                this.stretchFromStart) && thumbAmbientEffect != null) {
            thumbAmbientEffect.draw(canvas);
        }

        if (this.isMinelinMode() && !this.isAmbientColorCleared()) {
            this.drawEffectLayer(canvas, this.trackAmbientEffect, 0);
        }

        // Effects are drawn before the thumb, so they sit underneath it.
        this.drawThumb2(canvas);
        // When the track is at least as tall as the thumb, the border light goes below the
        // highlight; otherwise it goes above. With clipping enabled the border light is drawn
        // later, outside the clip.
        if (trackHeight >= this.thumbWidth) {
            if (!clipEnabled) {
                this.drawBorderLight(canvas);
            }
            this.drawHighlight(canvas);
        } else {
            this.drawHighlight(canvas);
            if (!clipEnabled) {
                this.drawBorderLight(canvas);
            }
        }

        // Restoring here removes the clip, so the vibrancy circle can fill the hole cut earlier.
        canvas.restoreToCount(save);

        if (isVibrancyAvailable() && isMaterialSupported && vibrancyPaint != null) {
           boolean available = this.isVibrancyAvailable();
           if (available && this.vibrancyPaint != null && this.isMaterialSupported) {
              try {
                 CommonUtils.invokeMethod(this.vibrancyPaint, "setVibrancyEffect", true);
              } catch (Exception e) {
                 WidgetLogUtils.e("VSeekbarColorEffect_vseekbar_7.0.0.10", "setPaintVibrancyEffect fail");
              }
           }

           canvas.drawCircle(thumbCenterX, thumbCenterY, innerRadius, this.vibrancyPaint);

        }
        // With clipping enabled the border light is drawn after the clip is removed, still inside
        // the mirrored canvas.
        if (isClipEnabled) {
                this.drawBorderLight(canvas);
            }
        canvas.restoreToCount(saved);
    }

    /**
     * Consumes every event in both branches without calling the base handler. Actions 0, 1, 2 and
     * 3 are MotionEvent down, up, move and cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isLegacyMode()) {
            int action = event.getActionMasked();
            switch (action) {
                case 0:
                    this.updatePointer();
                    int availableWidth = this.getWidth() - this.getPaddingStart() - this.getPaddingEnd();
                    // The show animation starts on down only near the thumb: stretchScale must be
                    // within thumbWidth of the stretched position, measured from the right padding
                    // in mirrored RTL layouts.
                    if (this.isLayoutRtl() && this.mirrorForRtl) {
                        if (Math.abs(stretchScale - getPaddingRight() - availableWidth + this.stretchDirection) <= (float) this.thumbWidth) {
                            this.startShowAnimation();
                        }
                    } else if (Math.abs(stretchScale - getPaddingLeft() - this.stretchDirection) <= (float) this.thumbWidth) {
                        this.startShowAnimation();
                    }
                    break;
                case 1:
                case 3:
                    this.isTouching = false;
                    this.isAtFullRange = true;
                    // A hide already running is left alone; otherwise a running show is cancelled
                    // before the reusable hide animator starts with the hide variant.
                    if (this.hideAnimator == null || !this.hideAnimator.isRunning()) {
                        ValueAnimator animator = this.showAnimator;
                        if (animator != null && animator.isRunning()) {
                            this.showAnimator.cancel();
                        }

                        if (this.hideAnimator == null) {
                            this.hideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                            this.hideAnimator.setDuration(200L);
                            this.hideAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f));
                        }

                        animator = this.hideAnimator;
                        if (animator != null) {
                            animator.removeAllUpdateListeners();
                            this.hideAnimator.removeAllListeners();
                            this.hideAnimator.addUpdateListener(new SeekBarAnimUpdater(this, 1));
                            this.hideAnimator.addListener(new SeekBarAnimListener(this, 1));
                            this.hideAnimator.start();
                        }
                    }

                    // Cleared so the next press can start a new show animation.
                    this.isShowAnimating = false;
                    break;
                case 2:
                    this.isTouching = true;
                    this.updatePointer();
                    // Dragging beyond touchSlop from stretchScale starts the show animation, which
                    // returns at once if it is already running.
                    if (Math.abs(event.getX() - this.stretchScale) > this.touchSlop) {
                        this.startShowAnimation();
                    }

                    this.isAtFullRange = this.thumbWidth >= this.maxThumbSize;
                    this.updateEffectDrawing();
                    break;
                default:
            }
            return true;
        } else {
                return true;
        }

    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // needsInit is reset only on becoming visible, but the effects are reinitialised on every
        // visibility change.
        if (visibility == View.VISIBLE) {
            needsInit = false;
        }
        initEffectConfig();
        initAmbientEffect();
        initThumbEffect();
        refreshProgress();
    }

    public void setShowEffectColor(boolean isShow) {
        // Acts only on a real change. Turning effects off destroys nothing; isLegacyMode then
        // gates drawing and touch handling.
        if (isShowEffectColor != isShow) {
            this.isShowEffectColor = isShow;
            androidx.preference.LogJoiner.m(" setShowEffectColor isShowEffectColor:", "VSeekbarColorEffect_vseekbar_7.0.0.10", isShow);
            if (isShow) {
                initVibrancyMaterial();
                initAmbientEffect();
                initThumbEffect();
            }
        }

    }

    public void setShowThumbMaterial(boolean isShow) {
        // needThumbMaterial becomes true only through this setter in this class, so the vibrancy
        // material is first set up here. Turning it off does not clear a material that is already
        // set.
        if (needThumbMaterial == isShow) {
            return;
        }
        this.needThumbMaterial = isShow;
        WidgetLogUtils.b("VSeekbarColorEffect_vseekbar_7.0.0.10", " setNeedThumbMaterial isSupportVibrancy:" + isSupportVibrancy);
        initVibrancyMaterial();
    }

}
