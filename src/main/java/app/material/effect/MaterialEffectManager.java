/*
 * Builds and drives a stack of effect views inside parentGroup and light effects on hostView: a
 * material view with a mesh border highlight and reflective material calls, a background view with
 * its own drawable and a pause progress view (both only when effectMode is 4), an ambient view
 * driven by a controller, plus an ambient light and a border highlight on the host. setSize stores
 * the size and calls applyMaterialViews, which creates the missing pieces and then fixes their
 * child order with reorderViews. viewWidth, viewHeight and blurRadius are shared by nearly every
 * method through clampRadius, so resize and setVisibleState push a fresh radius to each piece that
 * exists. Colors flow from initPalette (five stops) through updateMaterialPalette (edits stops 3
 * and 4) into renderMaterial, which falls back to a solid baseColor when any reflective call
 * throws.
 */
package app.material.effect;

import alert.AmbientAddConsumer;
import alert.AmbientStateConsumer;
import alert.ArrayParamUpdater;
import alert.EffectActionConsumer2;
import alert.EffectCommandConsumer;
import alert.EffectFloatSetter;
import alert.EffectTaskConsumer;
import alert.FloatUpdateConsumer;
import alert.RangeUpdateConsumer;
import alert.TaggedHolder;
import alert.ViewEffectBinder;
import alert.ViewEffectHolder;

import lighting.AmbientLightEffect;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.RuntimeShader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.compose.ui.input.pointer.PairHolder;
import androidx.preference.LogJoiner;
import androidx.recyclerview.widget.AttributesParams;

import app.ambientlight.BreathEffectRefresh;
import app.ambientlight.BrariZoDrawable;
import app.ambientlight.EffectOperation;
import app.ambientlight.EffectResize;
import app.colorstyle.ColorStop;
import app.colorstyle.ColorStyle;
import app.dalmevik.ShaderUtils;
import mirozo.MiroZoParams;
import dalmevik.MiroZoDelegate;
import view.effect.LightEffectBuilder;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.widget.button.g_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import logging.LogAppender;
import viewlog.EffectLogger;

public final class MaterialEffectManager {
    /**
     * When true the specular stop keeps its full alpha in updateMaterialPalette; when false it is
     * scaled by 0.4. In renderPauseProgress it picks 0.1 over 0.4 for the last stop.
     */
    public boolean dimmed;
    public LinearLayout linearContainer;
    public g_2 initListener;
    public ArgbEvaluator argbEvaluator;
    /**
     * Compared with 32 in the palette code: value 32 without nightMode selects stop kind 9,
     * anything else kind 11.
     */
    public int styleType;
    /**
     * Every created view is added here, and setSize ignores calls while it is null; moveChildTo
     * dereferences it without a check.
     */
    public ViewGroup parentGroup;
    public View materialView;
    public View backgroundView;
    public View pauseView;
    public View ambientView;
    public LightEffectBuilder meshEffect;
    public LightEffectBuilder borderEffect;
    public LightEffectBuilder ambientEffect;
    public BrariZoDrawable backgroundDrawable;
    public MiroZoDelegate materialController;
    public PairHolder blurFilter;
    public PairHolder pauseBlurFilter;
    public ColorStyle materialPalette;
    public ColorStyle pausePalette;
    public boolean materialEnabled = false;
    public boolean ambientLightEnabled = false;
    public boolean controllerEnabled = false;
    public boolean animateOnShow = true;
    public boolean borderEnabled = true;
    public boolean vibrancyEnabled = false;
    public boolean materialSupported = true;
    public boolean disabled = false;
    public boolean shown = false;
    public boolean pendingRefresh = false;
    /**
     * Value 4 enables the background view, its drawable and the pause view and lowers several
     * alphas; value 3 (the default) with a translucent baseColor lowers the ambient shadow alpha.
     */
    public int effectMode = 3;
    /**
     * The default -1 is 0xFFFFFFFF, opaque white, so Color.alpha gives 255 and the opaque branches
     * are taken until another color is set.
     */
    public int baseColor = -1;
    /**
     * Used both as the BlurMaskFilter radius and, after clampRadius, as the corner radius,
     * controller intensity and ambient range.
     */
    public int blurRadius = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Inner color of the mesh border highlight built in applyMaterialViews.
     */
    public final int translucentWhite = Color.parseColor("#99ffffff");
    public final int white = Color.parseColor("#ffffff");
    /**
     * Added to the horizontal center of the ambient light range.
     */
    public float offsetX = 0.0f;
    /**
     * Fixed at 3 by the constructor and passed to every setBorderLightVibrancy call.
     */
    public final int blendMode;
    /**
     * Guards initListener so onMaterialEffectInitComplete fires on the first accepted setSize
     * only.
     */
    public boolean initComplete;
    public boolean laidOut;
    /**
     * Fraction of viewWidth given to the pause view and the value handed to the background
     * drawable setter 5; with width 300 and ratio 0.5 the pause view is 150 wide.
     */
    public float pauseRatio;
    public boolean nightMode;
    public final Context context;
    public final View hostView;
    /**
     * Added to the vertical center of the ambient light range; setSize recomputes it from the
     * context.
     */
    public float offsetY;
    public float largeOffset;

    public MaterialEffectManager(Context context, View hostView) {
        this.blendMode = 3;
        this.initComplete = false;
        this.laidOut = false;
        this.pauseRatio = 0f;
        this.nightMode = false;
        this.context = context;
        this.hostView = hostView;
        // The offsets depend on the context only, and setSize computes them again with the same
        // arguments.
        offsetY = com.bumptech.glide.CommonUtilsAliases.s(context, 10.0F);
        largeOffset = com.bumptech.glide.CommonUtilsAliases.s(context, 15.0F);
    }

    /**
     * Zeroes both dimensions only when the width is nonzero, editing the existing params object in
     * place without calling setLayoutParams or requestLayout.
     */
    public static void resetSize(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && params.width != 0) {
                params.width = 0;
                params.height = 0;
            }
        }
    }

    // Limits the corner radius to half of the shorter side when a size is known.
    public static float clampRadius(float width, float height, int requestedRadius) {
        // Any non-positive argument returns the request as is, so before setSize has given a size
        // (both 0) the full blurRadius is used.
        if (requestedRadius <= 0 || width <= 0 || height <= 0) {
            return requestedRadius;
        }
        // For 300 by 100 with request 80, the bound is min(300, 100) / 2 = 50, so 50 is returned;
        // a request of 30 stays 30.
        float maxInset = Math.min(width, height) / 2f;
        return Math.min((float) requestedRadius, maxInset);
    }

    // Splits a color into its red, green and blue components.
    public static int[] toRgb(int color) {
        // Alpha is dropped and each shift is masked, so a negative color works: 0x80FF8000 gives
        // {255, 128, 0}, and -1 gives {255, 255, 255}.
        return new int[] { color >> 16 & 0xff, color >> 8 & 0xff, color & 0xff };
    }

    /**
     * Writes the size into the existing params and measures the view with EXACTLY specs; the
     * measure step runs even when the view has no params yet.
     */
    public static void setFixedSize(View view, int width, int height) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            view.measure(widthSpec, heightSpec);
        }
    }

    /**
     * Both clear calls are made by method name. Any exception is swallowed and logged only when
     * WidgetLogUtils.a is set.
     */
    public final void clearMaterialEffect() {
        // The vibrancy clear runs first; if it throws, the material clear is skipped as well.
        try {
            if (materialView != null) {
                FontCallbackAndHelpers.A(materialView, "clearVibrancyEffect");
                FontCallbackAndHelpers.A(materialView, "clearMaterial");
            }
        } catch (Exception e) {
            if (WidgetLogUtils.a) {
                WidgetLogUtils.b("MaterialEffectManager", "clearVButtonVibrancyEffect Error" + e.getMessage());
            }
        }
    }

    /**
     * Runs at most once per controller: it needs ambientView and does nothing once
     * materialController exists. applyMaterialViews calls it right after creating ambientView.
     */
    public final void initMaterialController() {
        if (ambientView != null && materialController == null) {
            AttributesParams config = new AttributesParams();
            config.b = 2;
            config.a = false;
            config.d = 10003;
            MiroZoParams params = new MiroZoParams(config);

            materialController = new MiroZoDelegate(ambientView, params);

            LightEffectBuilder effects = materialController.effects;
            if (effects != null) {
                ((ViewEffectHolder) effects.vibrancy.holder).applyVibrancy(new EffectCommandConsumer(13));
            }

            // The controller intensity is the same clamped corner radius used elsewhere;
            // setVisibleState sends it again after size changes.
            float radius = clampRadius(viewWidth, viewHeight, blurRadius);
            materialController.setIntensity(radius);
        }
    }

    /**
     * canRender covers support, visibility, vibrancy and the host type; materialEnabled adds the
     * caller's switch on top.
     */
    public final boolean isMaterialActive() {
        return canRender() && materialEnabled;
    }

    public final void applyMaterialViews() {
        // The material view and its mesh highlight are made only once, and only while the material
        // is active.
        if (isMaterialActive() && materialView == null) {
            // Index 0 puts the new view behind every existing child of parentGroup; without
            // parentGroup nothing is created and the block below is skipped too.
            if (parentGroup != null && materialView == null) {
                materialView = new View(context);
                materialView.setId(2131363684);
                materialView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(viewWidth, viewHeight);
                materialView.setLayoutParams(params);
                parentGroup.addView(materialView, 0);
                materialView.setWillNotDraw(false);
                materialView.setBackgroundColor(Color.TRANSPARENT);
            }

            if (materialView != null) {
                // The blur radius is taken unclamped here, unlike the rect radius set a few steps
                // later.
                BlurMaskFilter blurFilterEffect = new BlurMaskFilter(blurRadius,
                        BlurMaskFilter.Blur.NORMAL);
                // The builder is stored as meshEffect, so setVisibleState can later hide or show
                // this highlight.
                LightEffectBuilder builder = LightEffectBuilder.create(materialView);

                ViewEffectBinder highlight = builder.borderHighlight;
                ((ViewEffectHolder) highlight.holder).post(new EffectTaskConsumer(highlight, 0));

                StringBuilder meshLog = new StringBuilder("useBorderHLMeshNode id:");
                ViewEffectHolder meshHolder = (ViewEffectHolder) builder.borderHighlight.holder;
                LogAppender.appendAndLog(meshLog, meshHolder.id, "ViewEffect");
                meshHolder.apply(new EffectCommandConsumer(4));

                // Shape arguments (0, 1) differ from the (2, 2) used for the host border in
                // renderBorderEffect.
                builder.setBorderHighlightShapeType(0, 1);

                ViewEffectHolder alphaHolder = (ViewEffectHolder) builder.borderHighlight.holder;
                EffectLogger.debug("ViewEffect", "setBorderHLInnerAlpha id:" + alphaHolder.id + ", alpha:240");
                alphaHolder.apply(new EffectCommandConsumer(0));
                // Each holder step has an immediate apply and a matching applyPending, here with
                // commands 0 and 5.
                alphaHolder.applyPending(new EffectCommandConsumer(5));

                StringBuilder filterLog = new StringBuilder("setBorderHLInnerBlurMaskFilter id:");
                ViewEffectHolder filterHolder = (ViewEffectHolder) builder.borderHighlight.holder;
                LogAppender.appendAndLog(filterLog, filterHolder.id, "ViewEffect");
                filterHolder.apply(new TaggedHolder(0, blurFilterEffect));

                builder.setBorderHighlightRectRadius(clampRadius(viewWidth, viewHeight, blurRadius));

                StringBuilder colorLog = new StringBuilder("setBorderHLInnerColor: color = ");
                int innerColor = translucentWhite;
                LogJoiner.i(innerColor, colorLog, "; id = ");
                ViewEffectHolder colorHolder = (ViewEffectHolder) builder.borderHighlight.holder;
                LogAppender.appendAndLog(colorLog, colorHolder.id, "ViewEffect");
                // The same translucent white goes through action 2 now and action 3 as a pending
                // step.
                colorHolder.apply(new EffectActionConsumer2(innerColor, 2));
                colorHolder.applyPending(new EffectActionConsumer2(innerColor, 3));

                builder.setBorderHighlightClipPath();
                builder.setBorderLightVibrancy(blendMode, vibrancyEnabled);
                meshEffect = builder;
                builder.showBorderHighlight();
                // Selector 1 tags this listener apart from the 0 used by createBackgroundView and
                // the 2 used by resize.
                materialView.getViewTreeObserver().addOnPreDrawListener(
                        new MaterialPreDrawListener(this, 1));
            }
        }

        // The background view is independent of isMaterialActive and depends only on mode 4 and
        // parentGroup.
        if (effectMode == 4 && backgroundView == null)
            createBackgroundView();

        // The ambient view is appended at the end of parentGroup, and its controller is built as
        // soon as the view exists.
        if (controllerEnabled && ambientView == null && parentGroup != null) {
            ambientView = new View(context);
            ambientView.setId(2131363689);
            ambientView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(viewWidth, viewHeight);
            ambientView.setLayoutParams(params);
            parentGroup.addView(ambientView);
            ambientView.setWillNotDraw(false);
            initMaterialController();
        }

        // Later refreshes come from resize and setVisibleState, which call initAmbientLight again
        // without this null check.
        if (ambientLightEnabled && ambientEffect == null) {
            initAmbientLight();
        }

        // The host border is redrawn on every call while the material is active, replacing any
        // earlier border builder.
        if (isMaterialActive()) {
            renderBorderEffect();
        }

        // reorderViews moves the created views to fixed front indices, whatever order they were
        // added in.
        reorderViews();
        laidOut = true;
    }

    public final void initAmbientLight() {
        // Nothing happens unless ambient light is enabled and a host view exists.
        if (!ambientLightEnabled || hostView == null)
            return;
        try {
            // A new builder is created on every call, and resize and setVisibleState call this
            // repeatedly; ambientEffect points to the newest one. If an exception occurs before
            // the assignment below, ambientEffect keeps its previous value. Errors are logged only
            // when WidgetLogUtils.a is set.
            LightEffectBuilder builder = LightEffectBuilder.create(hostView);
            AmbientLightEffect ambient = builder.ambientLight;
            StringBuilder ambientLog = new StringBuilder("addAmbientLight id:");
            ViewEffectHolder ambientHolder = (ViewEffectHolder) ambient.holder;
            LogAppender.appendAndLog(ambientLog, ambientHolder.id, "ViewEffect");
            ambientHolder.post(new AmbientAddConsumer(ambient, 1));
            builder.setEffectDrawOrder(4, 0);
            ambientEffect = builder;

            // With viewWidth 200, viewHeight 80, blurRadius 60, offsetX 0 and offsetY 10 the
            // radius clamps to 40 and the center is (100, 50).
            float radius = clampRadius(viewWidth, viewHeight, blurRadius);

            float centerX = viewWidth / 2f + offsetX;
            float centerY = viewHeight / 2f + offsetY;

            ((ViewEffectHolder) ambientEffect.ambientLight.holder).addAmbientUpdate(
                    new RangeUpdateConsumer(hostView.getId(),
                            (float) viewWidth, (float) viewHeight,
                            centerX, centerY,
                            centerX, centerY,
                            radius, radius, 0));
            ((ViewEffectHolder) ambientEffect.ambientLight.holder).addAmbientUpdate(
                    new FloatUpdateConsumer(0.754f * radius / 2f, hostView.getId(), 0));
            ((ViewEffectHolder) ambientEffect.ambientLight.holder).addAmbientUpdate(
                    new EffectActionConsumer2(hostView.getId(), 1));
            ((ViewEffectHolder) ambientEffect.ambientLight.holder).addAmbientUpdate(
                    new EffectActionConsumer2(hostView.getId(), 0));

            // The shadow needs ambientEffect, which was assigned just above, so this call must
            // stay after the assignment.
            addAmbientShadow(hostView, baseColor);

            // State 1 is the same update setAmbientEnabled(true) sends, so a rebuilt ambient light
            // starts switched on.
            AmbientLightEffect visibleAmbient = ambientEffect.ambientLight;
            ((ViewEffectHolder) visibleAmbient.holder).addAmbientUpdate(
                    new AmbientStateConsumer(visibleAmbient, hostView.getId(), 1));
        } catch (Exception e) {
            if (WidgetLogUtils.a) {
                WidgetLogUtils.c("MaterialEffectManager", "initAmbientLight error", e);
            }
        }
    }

    public final void initPalette(Context context) {

        // Returns early only when both the shader holder and palette exist; if either is missing,
        // both are replaced.
        if (blurFilter != null && materialPalette != null)
            return;

        ColorStyle style = new ColorStyle();
        ArrayList<ColorStop> stops = new ArrayList<>();

        // Example: mode 3 with opaque baseColor gives 0.99; a baseColor with alpha 0x80 or mode 4
        // gives 0.25.
        float specularAlpha = (effectMode == 4 || Color.alpha(baseColor) != 255)
                ? 0.25f
                : 0.99f;

        // The stop order matters: updateMaterialPalette and renderPauseProgress edit stops 3 and 4
        // by index.
        stops.add(
                new ColorStop(0, new int[] { 255, 255, 255 }, 0.5f));

        stops.add(
                new ColorStop(13, new int[] { 255, 255, 255 }, 0.99f));

        stops.add(
                new ColorStop(6, new int[] { 153, 153, 153 }, 0.99f));

        // Stop 3 starts blue with the specular alpha, but updateMaterialPalette replaces its kind,
        // color and value before rendering.
        stops.add(
                new ColorStop(11, new int[] { 0, 122, 255 }, specularAlpha));

        stops.add(
                new ColorStop(4, new int[] { 255, 255, 255 }, 0.1f));

        style.pendingItems = stops;
        materialPalette = style;
        blurFilter = new PairHolder(context, 28);
    }

    public final void renderBorderEffect() {
        // When disabled, it returns before touching the current builder, so an existing
        // borderEffect is kept.
        if (hostView == null || !borderEnabled)
            return;

        if (borderEffect != null) {
            // The old builder is hidden before it is dropped, so only the newest border highlight
            // stays visible.
            borderEffect.hideBorderHighlight();
            borderEffect = null;
        }

        float radius = clampRadius(viewWidth, viewHeight, blurRadius);

        LightEffectBuilder builder = LightEffectBuilder.create(hostView);

        ViewEffectBinder highlight = builder.borderHighlight;
        ((ViewEffectHolder) highlight.holder).post(new EffectTaskConsumer(highlight, 0));

        StringBuilder meshLog = new StringBuilder("useBorderHLMeshNode id:");
        ViewEffectHolder meshHolder = (ViewEffectHolder) builder.borderHighlight.holder;
        LogAppender.appendAndLog(meshLog, meshHolder.id, "ViewEffect");
        meshHolder.apply(new EffectCommandConsumer(4));

        // Shape (2, 2) with clip path and rect radius marks this as the host border, distinct from
        // the mesh highlight on materialView.
        builder.setBorderHighlightShapeType(2, 2);
        builder.setBorderHighlightClipPath();
        builder.setBorderHighlightRectRadius(radius);

        StringBuilder styleLog = new StringBuilder("setBorderHLG2Style isG2Style:").append("true id:");
        ViewEffectHolder styleHolder = (ViewEffectHolder) builder.borderHighlight.holder;
        LogAppender.appendAndLog(styleLog, styleHolder.id, "ViewEffect");
        styleHolder.apply(new EffectCommandConsumer(9));
        styleHolder.applyPending(new EffectCommandConsumer(10));

        ((ViewEffectHolder) builder.vibrancy.holder).applyVibrancy(new EffectCommandConsumer(13));

        // The vibrancy flag is read at build time; flipping vibrancyEnabled later needs another
        // call here to take effect.
        builder.setBorderLightVibrancy(blendMode, vibrancyEnabled);
        // Stored before the optional reflective block so an exception there cannot drop it.
        borderEffect = builder;

        // The reflective customization runs only when all three BlurUtils conditions hold. A
        // failure there is logged and leaves the border effect already stored in place.
        if (BlurUtils.k()
                && BlurUtils.f(context) == 2
                && BlurUtils.x >= 3) {
            try {
                FontCallbackAndHelpers.A(
                        hostView,
                        "setMaterialCustomized",
                        0.10f,
                        0.40f,
                        white,
                        0.40f,
                        6,
                        0,
                        0f,
                        0,
                        0,
                        0f,
                        0,
                        1.0f,
                        0,
                        1);
            } catch (Exception e) {
                if (WidgetLogUtils.a) {
                    WidgetLogUtils.b("MaterialEffectManager", "serBackGroundBlur error" + e.getMessage());
                }
            }
        }
    }

    public final void applyBackgroundDrawable() {
        // Builds the drawable once per background view, and only in mode 4 after
        // createBackgroundView has run.
        if (effectMode == 4 && backgroundView != null && backgroundDrawable == null) {
            float radius = clampRadius(viewWidth, viewHeight, blurRadius);

            int color = baseColor;
            float percentage = pauseRatio;

            View background = backgroundView;
            BrariZoDrawable drawable = new BrariZoDrawable();
            // The drawable holds the background view only through a WeakReference.
            drawable.viewRef = new WeakReference<>(background);
            drawable.addEffect(new TaggedHolder(10, drawable));
            // Setter 6 carries the clamped radius; setVisibleState and resize send setter 6 again
            // when the size changes.
            drawable.runOnEffect(new EffectFloatSetter(6, radius));
            drawable.runOnEffect(new EffectOperation(4));
            drawable.runOnEffect(new EffectActionConsumer2(color, 13));
            // Setter 5 carries pauseRatio as it is at build time; later pauseRatio changes do not
            // reach this drawable in the shown code.
            drawable.runOnEffect(new EffectFloatSetter(5, percentage));
            backgroundDrawable = drawable;

            // The drawable is set as the view background only after all setup steps have run.
            backgroundView.setBackground(drawable);
        }
    }

    public final void createBackgroundView() {
        // Appended at the end of parentGroup; reorderViews then moves it just after the material
        // view.
        if (parentGroup != null && backgroundView == null && effectMode == 4) {
            backgroundView = new View(context);
            backgroundView.setId(2131363686);
            backgroundView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(viewWidth, viewHeight);
            backgroundView.setLayoutParams(params);
            parentGroup.addView(backgroundView);

            backgroundView.setWillNotDraw(false);

            // Selector 0 tags this listener apart from the material view listeners.
            backgroundView.getViewTreeObserver().addOnPreDrawListener(
                    new MaterialPreDrawListener(this, 0));
        }
    }

    public final boolean canRender() {
        // A null host also fails the instanceof test, so any host that is not a LinearLayout
        // disables rendering.
        return materialSupported && !disabled && vibrancyEnabled && shown && hostView != null
                && hostView instanceof LinearLayout;
    }

    public final void setSize(int width, int height) {
        // A non-positive size or a missing parent ignores the call, leaving the old size and views
        // as they were.
        if (width > 0 && height > 0 && parentGroup != null) {
            viewWidth = width;
            viewHeight = height;
            // The offsets are recomputed before applyMaterialViews so the ambient light uses the
            // current values.
            offsetY = com.bumptech.glide.CommonUtilsAliases.s(context, 10.0F);
            largeOffset = com.bumptech.glide.CommonUtilsAliases.s(context, 15.0F);
            applyMaterialViews();

            // The flag is set before the callback, so a re-entrant setSize from the listener does
            // not fire it again.
            if (!initComplete) {
                initComplete = true;
                if (initListener != null) {
                    initListener.a.onMaterialEffectInitComplete();
                }
            }
        }
    }

    /**
     * Moves a child to targetIndex only when it is elsewhere; a view not yet in parentGroup has
     * index -1 and is simply added. targetIndex must not exceed the child count after the removal.
     */
    public final void moveChildTo(int targetIndex, View view) {
        if (view == null)
            return;
        int currentIndex = parentGroup.indexOfChild(view);
        if (currentIndex == targetIndex)
            return;

        parentGroup.removeView(view);
        parentGroup.addView(view, targetIndex);
    }

    public final void onShow() {
        // Sets the flag that setVisibleState reads before replaying operation 3 on the background
        // drawable.
        animateOnShow = true;
        if (backgroundDrawable != null && effectMode == 4 && canRender()) {
            backgroundDrawable.runOnEffect(new EffectOperation(3));
        }
    }

    public final void setVisibleState(boolean visible) {
        // Without the material view nothing is refreshed, including the ambient light and border.
        if (materialView == null || hostView == null)
            return;
        // The radius is pushed to the drawable and controller before either visibility branch, so
        // both paths use the current size.
        float radius = clampRadius(viewWidth, viewHeight, blurRadius);

        if (backgroundDrawable != null) {
            backgroundDrawable.runOnEffect(new EffectFloatSetter(6, radius));
        }

        if (materialController != null) {
            materialController.setIntensity(radius);
        }

        // The host border is rebuilt even when hiding; the hidden branch then hides it straight
        // away.
        renderBorderEffect();

        if (!visible) {
            clearMaterialEffect();
            // Sends state 0 to the ambient light without destroying the builder, so showing again
            // can reuse it.
            setAmbientEnabled(false);
            if (borderEffect != null) {
                borderEffect.hideBorderHighlight();
            }

            if (meshEffect != null) {
                meshEffect.hideBorderHighlight();
            }
            // The breath refresh is sent only in mode 4, matching where the drawable can exist.
            if (backgroundDrawable != null && effectMode == 4) {
                backgroundDrawable.runOnEffect(new BreathEffectRefresh());
            }
            if (controllerEnabled && materialController != null) {
                materialController.setTouchEnabled(false);
            }
            return;
        }

        // Each show builds a new ambient light builder with state 1 through initAmbientLight.
        initAmbientLight();
        // Passing the current flag shows the rebuilt border, or hides it when borders are off.
        setBorderEnabled(borderEnabled);

        if (meshEffect != null) {
            meshEffect.showBorderHighlight();
        }

        if (animateOnShow) {
            if (backgroundDrawable != null && effectMode == 4) {
                backgroundDrawable.runOnEffect(new EffectOperation(3));
            }
        }

        if (controllerEnabled && materialController != null) {
            materialController.setTouchEnabled(true);
        }

        // Runs last so the palette and material use the radius and size set above.
        updateMaterialPalette();
    }

    public final void updateMaterialPalette() {
        // Palette work is skipped without a material view; renderMaterial also needs one.
        if (materialView == null)
            return;
        // Builds the five stops on first use; the index edits below rely on that list.
        initPalette(context);

        if (materialPalette != null) {
            ArrayList<ColorStop> palette = materialPalette.pendingItems;

            float alpha = 0.99F;

            // Day mode with style 32 uses kind 9 and lower alphas; otherwise kind 11 with a 0.05
            // boost capped at 1.0.
            if (!nightMode && styleType == 32) {
                palette.get(3).kind = 9;
                if (effectMode == 4) {
                    alpha = 0.15F;
                } else if (Color.alpha(baseColor) != 255) {
                    alpha = (float) Color.alpha(baseColor) / 255f;
                }
            } else {
                palette.get(3).kind = 11;
                if (effectMode == 4) {
                    alpha = 0.25F;
                } else if (Color.alpha(baseColor) != 255) {
                    alpha = Math.min(
                            (float) Color.alpha(baseColor) / 255f + 0.05F,
                            1.0F);
                }
            }

            int[] colors = toRgb(baseColor);
            palette.get(3).colors = colors;

            // With alpha 0.99 and dimmed false the stored value is 0.99 * 0.4 = 0.396; dimmed
            // keeps 0.99.
            palette.get(3).position = dimmed ? alpha : alpha * 0.4F;

            // Stop 4 is reset to white at 0.1 on every call, undoing any edit to it.
            palette.get(4).kind = 4;
            palette.get(4).colors = new int[] { 255, 255, 255 };
            palette.get(4).position = 0.1F;
        }

        renderMaterial();
    }

    public final void renderMaterial() {
        // A boxed Integer is passed because the reflective helpers take Object arguments.
        Integer one = 1;
        // Needs the view plus both the palette and the shader holder that initPalette builds.
        if (materialView == null || materialPalette == null || blurFilter == null)
            return;

        try {
            float radius = clampRadius(viewWidth, viewHeight, blurRadius);

            ArrayList<ColorStop> palette = materialPalette.pendingItems;

            // The calls run in order; the first exception skips the rest and jumps to the solid
            // color fallback.
            FontCallbackAndHelpers.A(materialView, "setMaterial", 0, one);

            FontCallbackAndHelpers.A(materialView, "setMaterialCornerRadius", radius);

            FontCallbackAndHelpers.y(materialView, "enableMaterialG2Style",
                    new Class<?>[] { boolean.class }, new Object[] { Boolean.TRUE }, null);

            PairHolder.t(materialView, materialPalette);
            // The palette stops are loaded before the shader's corner radii and size are set, and
            // the shader is then passed to setVibrancyEffect.
            blurFilter.K(palette);
            // All four corners get the same clamped radius used for setMaterialCornerRadius.
            ShaderUtils.setCornerRadii((RuntimeShader) blurFilter.b, radius, radius, radius, radius);
            ShaderUtils.setWidth((RuntimeShader) blurFilter.b, (float) viewWidth);
            ShaderUtils.setHeight((RuntimeShader) blurFilter.b, (float) viewHeight);

            if ((RuntimeShader) blurFilter.b == null) {
                WidgetLogUtils.f("BlurMultiFilterShader", "getShader() called before setFilterParams!", new Exception());
            }
            FontCallbackAndHelpers.A(materialView, "setVibrancyEffect", (RuntimeShader) blurFilter.b, one);

            FontCallbackAndHelpers.y(materialView, "setMaterialDrawOnHwUnderlay",
                    new Class<?>[] { Boolean.TYPE },
                    new Object[] { Boolean.TRUE }, null);

            FontCallbackAndHelpers.y(materialView, "setMaterialDrawFullContentOnHwUnderlay",
                    new Class<?>[] { Boolean.TYPE },
                    new Object[] { Boolean.TRUE }, null);

            FontCallbackAndHelpers.y(materialView, "chooseMaterialBlurIteration",
                    new Class<?>[] { Integer.TYPE }, new Object[] { 4 }, null);
            FontCallbackAndHelpers.y(materialView, "setImageAlphaInBlurAlgorithm",
                    new Class<?>[] { Boolean.TYPE },
                    new Object[] { Boolean.FALSE }, null);
        } catch (Exception e) {
            // On failure the view is painted in plain baseColor, including its alpha.
            materialView.setBackgroundColor(baseColor);
            if (WidgetLogUtils.a) {
                WidgetLogUtils.c("MaterialEffectManager",
                        "renderToView fallback to solid color", e);
            }
        }
    }

    public final void reorderViews() {
        // The index grows only for views that exist, so missing views leave no gaps; without a
        // background view, pauseView goes to index 1.
        int index = 0;
        if (materialView != null)
            moveChildTo(index++, materialView);
        if (backgroundView != null)
            moveChildTo(index++, backgroundView);
        if (pauseView != null)
            moveChildTo(index++, pauseView);
        if (ambientView != null)
            moveChildTo(index++, ambientView);
    }

    public final void addAmbientShadow(View view, int color) {
        // Needs the ambient builder, so it is called from initAmbientLight after that builder is
        // stored.
        if (ambientEffect == null || view == null)
            return;

        // Example: mode 3 with alpha 0x80 gives 0.2, mode 4 gives 0.2, mode 3 with opaque
        // baseColor gives 0.3.
        float alpha = (effectMode == 3 && Color.alpha(baseColor) != 255)
                || effectMode == 4
                        ? 0.2f
                        : 0.3f;

        // Both stops use the same color; only the scene values change along the gradient.
        int[] colors = new int[] { color, color };
        // Example with alpha 0.3: {0.06, 0.18} when MiscUtils.t(context) is true, else {0.12,
        // 0.12}.
        float[] scenes = com.bumptech.glide.MiscUtils.t(context)
                ? new float[] { 0.2f * alpha, alpha * 0.6f }
                : new float[] { alpha * 0.4f, alpha * 0.4f };

        // Intensity runs from 0 at the first stop to 1 at the second.
        float[] intensities = new float[] { 0f, 1f };

        ((ViewEffectHolder) ambientEffect.ambientLight.holder).addAmbientUpdate(
                new ArrayParamUpdater(
                        view.getId(),
                        colors,
                        scenes,
                        intensities,
                        0));
    }

    public final void setAmbientEnabled(boolean enable) {
        // Enabling builds the ambient light on demand when ambient light is on but not yet built.
        if (enable && ambientLightEnabled && ambientEffect == null && hostView != null) {
            initAmbientLight();
        }

        // Disabling before the ambient light exists does nothing.
        if (ambientEffect == null) {
            return;
        }

        // States 1 and 0 are queued as updates on the existing ambient holder.
        if (enable) {
            int id = hostView.getId();
            AmbientLightEffect ambient = ambientEffect.ambientLight;
            ((ViewEffectHolder) ambient.holder).addAmbientUpdate(new AmbientStateConsumer(ambient, id, 1));
            return;
        }

        int id = hostView.getId();
        AmbientLightEffect ambient = ambientEffect.ambientLight;
        ((ViewEffectHolder) ambient.holder).addAmbientUpdate(new AmbientStateConsumer(ambient, id, 0));
    }

    public final void setBorderEnabled(boolean enable) {
        // The flag is stored first because renderBorderEffect returns early while borderEnabled is
        // false.
        this.borderEnabled = enable;
        // A new border is built only with a parent and a known positive size.
        if (borderEffect == null && enable && parentGroup != null
                && viewWidth > 0 && viewHeight > 0) {
            renderBorderEffect();
        }
        if (borderEffect != null) {
            if (enable) {
                borderEffect.showBorderHighlight();
            } else {
                borderEffect.hideBorderHighlight();
            }
        }
    }

    public final void renderPauseProgress() {
        // Creation needs parentGroup and mode 4; otherwise pauseView stays null and only the
        // reorder runs.
        if (pauseView == null) {
            if (parentGroup != null && pauseView == null && effectMode == 4) {
                pauseView = new View(context);
                pauseView.setId(2131363685);
                pauseView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                // The width truncates toward zero: 100 * 0.33 gives 33, and a ratio of 0 gives a
                // zero-width view.
                int width = (int) (viewWidth * pauseRatio);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, viewHeight);

                pauseView.setLayoutParams(params);
                parentGroup.addView(pauseView);
                pauseView.setWillNotDraw(false);
                pauseView.setBackgroundColor(Color.TRANSPARENT);
                // Starts GONE; the block below makes it VISIBLE in the same call.
                pauseView.setVisibility(View.GONE);
            }
            // Places the new pause view after the material and background views.
            reorderViews();
        }
        if (pauseView != null) {
            int width = (int) (viewWidth * pauseRatio);
            ViewGroup.LayoutParams params = pauseView.getLayoutParams();
            params.width = width;
            pauseView.setLayoutParams(params);

            if (backgroundView != null) {
                // INVISIBLE keeps the background's layout space while the pause view covers it.
                backgroundView.setVisibility(View.INVISIBLE);
            }
            pauseView.setVisibility(View.VISIBLE);
            Integer one = 1;
            if (pauseView != null) {
                try {
                    // The pause view keeps its own palette and shader holder, built once, so edits
                    // here leave materialPalette untouched.
                    if (pauseBlurFilter == null) {
                        ColorStyle style = new ColorStyle();
                        ArrayList<ColorStop> stops = new ArrayList<>();
                        stops.add(new ColorStop(0, new int[] { 255, 255, 255 }, 0.5f));
                        stops.add(new ColorStop(13, new int[] { 255, 255, 255 }, 0.99f));
                        stops.add(new ColorStop(6, new int[] { 153, 153, 153 }, 0.99f));
                        stops.add(new ColorStop(11, new int[] { 0, 122, 255 }, 0.99f));
                        stops.add(new ColorStop(4, new int[] { 255, 255, 255 }, 0.1f));
                        style.pendingItems = stops;
                        pausePalette = style;
                        pauseBlurFilter = new PairHolder(context, 28);
                    }

                    // Also ensures the main palette and shader holder exist; the pause rendering
                    // below uses only its own pair.
                    initPalette(context);

                    float radius = clampRadius(viewWidth, viewHeight, blurRadius);

                    ArrayList<ColorStop> palette = pausePalette.pendingItems;

                    if (nightMode || styleType != 32) {
                        palette.get(3).kind = 11;
                    } else {
                        palette.get(3).kind = 9;
                    }

                    float pauseAlpha = 0.99F;

                    // The pause specular stop always gets 0.99, independent of baseColor alpha and
                    // effectMode, unlike updateMaterialPalette.
                    palette.get(3).position = pauseAlpha;
                    palette.get(3).colors = toRgb(baseColor);

                    // Dimmed selects 0.1 for the last stop, not dimmed selects 0.4.
                    if (!dimmed) {
                        palette.get(4).position = 0.4f;
                    } else {
                        palette.get(4).position = 0.1f;
                    }

                    FontCallbackAndHelpers.A(pauseView, "setMaterial",
                            0,
                            one);
                    FontCallbackAndHelpers.A(pauseView, "setMaterialCornerRadius",
                            radius);

                    FontCallbackAndHelpers.y(pauseView,
                            "enableMaterialG2Style",
                            new Class<?>[] { boolean.class }, new Object[] { Boolean.TRUE }, null);

                    PairHolder.t(pauseView, pausePalette);
                    pauseBlurFilter.K(palette);

                    // The shader width follows the pause width; with viewWidth 300 and ratio 0.5
                    // it is 150 while the height stays full.
                    int w = (int) (viewWidth * pauseRatio);
                    final int h = viewHeight;
                    ShaderUtils.setCornerRadii((RuntimeShader) pauseBlurFilter.b, radius, radius, radius, radius);
                    ShaderUtils.setWidth((RuntimeShader) pauseBlurFilter.b, (float) w);
                    ShaderUtils.setHeight((RuntimeShader) pauseBlurFilter.b, (float) h);

                    if ((RuntimeShader) pauseBlurFilter.b == null) {
                        WidgetLogUtils.f("BlurMultiFilterShader", "getShader() called before setFilterParams!", new Exception());
                    }
                    FontCallbackAndHelpers.A(pauseView, "setVibrancyEffect",
                            (RuntimeShader) pauseBlurFilter.b,
                            one);

                    FontCallbackAndHelpers.y(pauseView, "setMaterialDrawOnHwUnderlay",
                            new Class<?>[] { Boolean.TYPE },
                            new Object[] { Boolean.TRUE }, null);

                } catch (Exception e) {
                    // On failure the pause view falls back to plain baseColor, as renderMaterial
                    // does.
                    pauseView.setBackgroundColor(baseColor);
                    if (WidgetLogUtils.a) {
                        WidgetLogUtils.c("MaterialEffectManager", "renderPauseMaterialProgress fallback to solid color", e);
                    }
                }
            }
        }
    }

    public final void resize(int w, int h) {
        // The old size is kept for EffectResize, which receives both old and new dimensions.
        int oldW = viewWidth;
        int oldH = viewHeight;

        // Unlike setSize, any values are accepted here, including zero, with no parent check.
        viewWidth = w;
        viewHeight = h;

        if (materialView != null) {
            // Edits the params created by applyMaterialViews and sets them again to request
            // layout.
            ViewGroup.LayoutParams params = materialView.getLayoutParams();
            params.width = w;
            params.height = h;
            materialView.setLayoutParams(params);

            if (isMaterialActive()) {
                // Each call while active adds another selector 2 pre-draw listener.
                materialView.getViewTreeObserver().addOnPreDrawListener(
                        new MaterialPreDrawListener(this, 2));
            }
        }

        if (ambientLightEnabled) {
            // Rebuilds the ambient light so its range and center match the new size.
            initAmbientLight();
        }

        // An existing border only gets a new radius; a missing one is built when the material is
        // active.
        if (borderEffect != null) {
            float radius = clampRadius(viewWidth, viewHeight, blurRadius);
            borderEffect.setBorderHighlightRectRadius(radius);
        } else if (isMaterialActive()) {
            renderBorderEffect();
        }

        if (ambientView != null) {
            ViewGroup.LayoutParams params = ambientView.getLayoutParams();
            params.width = w;
            params.height = h;
            ambientView.setLayoutParams(params);
        }

        // The background is resized only once its drawable exists; the radius is sent before the
        // resize step.
        if (backgroundView != null && backgroundDrawable != null) {
            ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
            params.width = viewWidth;
            params.height = viewHeight;
            backgroundView.setLayoutParams(params);

            float radius = clampRadius(viewWidth, viewHeight, blurRadius);
            backgroundDrawable.runOnEffect(new EffectFloatSetter(6, radius));
            backgroundDrawable.runOnEffect(new EffectResize(viewWidth, viewHeight, oldW, oldH));
        }

        if (pauseView != null) {
            ViewGroup.LayoutParams params = pauseView.getLayoutParams();
            // Keeps the pause width proportional: new width 400 with ratio 0.25 gives 100.
            params.width = (int) (viewWidth * pauseRatio);
            params.height = viewHeight;
            pauseView.setLayoutParams(params);

            // The pause listener is added only while the material is active in mode 4.
            if (isMaterialActive() && effectMode == 4) {
                pauseView.getViewTreeObserver().addOnPreDrawListener(
                        new PausePreDrawListener(0, this));
            }
        }
    }
}
