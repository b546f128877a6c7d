/*
 * Forwards builder calls to a system light effect held weakly in effectRef, choosing the target by
 * kind: kind 0 sends its calls to an AmbientLightEffect, and kind 1 sends its calls to a
 * BorderHighLightEffect. Each override handles only the methods that belong to its kind and
 * returns this. Any other call falls through to BaseEffectDrawable, which does nothing and returns
 * null. Each parameter set is wrapped in a small Consumer object that runs only if the referenced
 * effect or view still exists and the device reports system effect support.
 */
package ambientlight.drawable;

import alert.ArrayParamUpdater;
import alert.EffectActionConsumer2;
import alert.EffectCommandConsumer;
import alert.EffectTaskConsumer;
import alert.EffectParamSetter;
import alert.EffectFloatSetter;
import alert.FloatUpdateConsumer;
import alert.RangeUpdateConsumer;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import app.flags.DeviceUtils;

import app.analytics.DeviceHelper;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * Effect drawable that forwards builder calls to the ambient light effect (kind 0)
 * or the border highlight effect (kind 1) held in {@link #effectRef}.
 */
public final class AmbientLightDrawable extends BaseEffectDrawable {
    /**
     * Chooses which overrides act: 0 for ambient light and 1 for border highlight. With any other
     * value every builder call reaches the base class and returns null.
     */
    public final int kind;
    public AmbientLightDrawable(int kind) {
        this.kind = kind;
    }
    /**
     * The referent must match kind, because each helper casts it to AmbientLightEffect or
     * BorderHighLightEffect; a mismatched object throws ClassCastException when the helper runs.
     */
    public WeakReference effectRef;

    /**
     * The consumer runs only when effectRef is set, the device supports system effects, and the
     * referent has not been collected. A missing ref or missing support is logged, but a collected
     * referent is skipped without a log.
     */
    public void runIfEffectAlive(Consumer consumer) {
        if (effectRef != null && DeviceUtils.getInstance().isSystemEffectSupported()) {
            AmbientLightEffect effect = (AmbientLightEffect) effectRef.get();
            if (effect != null) {
                consumer.accept(effect);
            }
        } else {
            DeviceHelper.logInfo("AmbientLightDrawable", "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
        }
    }

    /**
     * Same guard as runIfEffectAlive but casts to BorderHighLightEffect, and it skips without
     * logging when the ref is missing or effects are unsupported.
     */
    public void runIfBorderEffectAlive(Consumer consumer) {
        if (effectRef != null && DeviceUtils.getInstance().isSystemEffectSupported()) {
            BorderHighLightEffect effect = (BorderHighLightEffect) effectRef.get();
            if (effect != null) {
                consumer.accept(effect);
            }
        }
    }

    /**
     * The overrides below are all kind-specific in the same way: kind 1 acts here, while kind 0
     * reaches super.start() and gets null back, so a chained call must not assume a non-null
     * result.
     */
    @Override
    public AmbientLightDrawable start() {
        switch (kind) {
            case 1:
                runIfBorderEffectAlive(new EffectActionConsumer2(24));
                return this;
        }
        return super.start();
    }

    @Override
    public AmbientLightDrawable stop() {
        switch (kind) {
            case 1:
                runIfBorderEffectAlive(new EffectActionConsumer2(23));
                return this;
        }
        return super.stop();
    }

    @Override
    public AmbientLightDrawable reset() {
        switch (kind) {
            case 1:
                runIfBorderEffectAlive(new EffectActionConsumer2(21));
                return this;
        }
        return super.reset();
    }

    @Override
    public AmbientLightDrawable withColor(int color, float outerR, float outerG, float outerB, float inner) {
        switch (kind) {
            case 0:
                runIfEffectAlive(new ParamsConsumer(outerR, outerG, outerB, inner, color, 0));
                return this;
        }
        return super.withColor(color, outerR, outerG, outerB, inner);
    }

    @Override
    public AmbientLightDrawable withTint(int tint) {
        switch (kind) {
            case 0:
                // ActionConsumer with kind 1 calls effect.v(tint, callback), where the callback is
                // an AnimationEndRunnable of kind 0. When that animation ends, and only if the
                // effect supportsHardware, the callback runs EffectActionConsumer2(20) on the
                // view.
                runIfEffectAlive(new ActionConsumer(this, tint, 1));
                return this;
        }
        return super.withTint(tint);
    }

     @Override
    public AmbientLightDrawable withSize(float size, float shape) {
        switch (kind) {
            case 1:
                // size and shape reach BorderHighLightEffect.setCornerRadius as its two arguments,
                // in that order.
                runIfBorderEffectAlive(new BorderHighLightConsumer(size, shape, 0));
                return this;
        }
        return super.withSize(size, shape);
    }

    @Override
    public AmbientLightDrawable withRadius(float radius) {
        switch (kind) {
            case 1:
                runIfBorderEffectAlive(new EffectFloatSetter(3, radius));
                return this;
        }
        return super.withRadius(radius);
    }

    @Override
    public AmbientLightDrawable withGradient(int colorCount, int[] gradientColors, float[] gradientPositions, float[] gradientAngels) {
        switch (kind) {
            case 0:
                runIfEffectAlive(new ArrayParamUpdater(colorCount, gradientColors, gradientPositions, gradientAngels, 1));
                return this;
        }
        return super.withGradient(colorCount, gradientColors, gradientPositions, gradientAngels);
    }

    @Override
    public AmbientLightDrawable withMesh(int[] sweepColors, float[] sweepPositions) {
        switch (kind) {
            case 1:
                // The sweep is applied only when both arrays are non-null and hold exactly nine
                // entries each; any other input is dropped silently and the previous sweep stays.
                runIfBorderEffectAlive(new MeshParamsConsumer(sweepColors, sweepPositions, 0));
                return this;
        }
        return super.withMesh(sweepColors, sweepPositions);
    }

    @Override
    public AmbientLightDrawable withIntensity(int include, float intensity) {
        switch (kind) {
            case 0:
                runIfEffectAlive(new FloatUpdateConsumer(intensity, include, 1));
                return this;
        }
        return super.withIntensity(include, intensity);
    }

    @Override
    public AmbientLightDrawable withShadow(int shadow) {
        switch (kind) {
            case 0:
                // ActionConsumer with kind 0 first runs ViewEffectConsumer on the view, if the
                // view is still reachable, and then calls effect.z(shadow).
                runIfEffectAlive(new ActionConsumer(this, shadow, 0));
                return this;
        }
        return super.withShadow(shadow);
    }

    @Override
    public AmbientLightDrawable withAnimation() {
        switch (kind) {
            case 1:
                runIfBorderEffectAlive(new EffectActionConsumer2(22));
                return this;
        }
        return super.withAnimation();
    }

    @Override
    public AmbientLightDrawable withAlpha(int alpha) {
        switch (kind) {
            case 0:
                runIfEffectAlive(new EffectCommandConsumer(alpha, 8));
                return this;
        }
        return super.withAlpha(alpha);
    }

    @Override
    public AmbientLightDrawable withCorners(int include,float topLeft, float topRight, float topLeftX, float topLeftY, float topRightX, float topRightY, float bottomLeftX, float bottomLeftY) {
        switch (kind) {
            case 0:
                runIfEffectAlive(new RangeUpdateConsumer(include, topLeft, topRight, topLeftX, topLeftY, topRightX, topRightY, bottomLeftX, bottomLeftY, 1));
                return this;
        }
        return super.withCorners(include, topLeft, topRight, topLeftX, topLeftY, topRightX, topRightY, bottomLeftX, bottomLeftY);
    }

    @Override
    public AmbientLightDrawable withHdr() {
        switch (kind) {
            case 0:
                // The command is sent only when CommonUtilsAliases.Q() returns true, but kind 0
                // returns this either way.
                if (com.bumptech.glide.CommonUtilsAliases.Q()) {
                    runIfEffectAlive(new EffectActionConsumer2(19));
                }
                return this;
        }
        return super.withHdr();
    }

    @Override
    public AmbientLightDrawable withBounds(int left, int width) {
        switch (kind) {
            case 1:
                runIfBorderEffectAlive(new EffectParamSetter(left, width, 3));
                return this;
        }
        return super.withBounds(left, width);
    }

    @Override
    public AmbientLightDrawable attachView() {
        switch (kind) {
            case 0:
                // This path goes through viewRef, not effectRef, so it needs a live view rather
                // than a live effect. attachView acts only for kind 0, while detachView acts only
                // for kind 1.
                runIfViewAlive(new EffectTaskConsumer(6, this));
                return this;
        }
        return super.attachView();
    }

    @Override
    public AmbientLightDrawable detachView() {
        switch (kind) {
            case 1:
                runIfViewAlive(new EffectTaskConsumer(7, this));
                return this;
        }
        return super.detachView();
    }
}
