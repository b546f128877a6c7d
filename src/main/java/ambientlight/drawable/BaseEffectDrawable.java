/*
 * A Drawable that paints an optional contentDrawable and holds a weak reference to a View. It also
 * provides empty EffectBuilder methods for subclasses to override. Each builder here does nothing
 * and returns null, so only a subclass such as AmbientLightDrawable gives them any effect. The
 * animation helpers route tab and generic animation events to those builder methods.
 */
package ambientlight.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.flags.DeviceUtils;

import app.analytics.DeviceHelper;

import app.registry.EffectDrawable;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public class BaseEffectDrawable extends Drawable implements EffectBuilder {
    /**
     * When this is null, draw paints nothing, getOpacity reports UNKNOWN, and bounds changes are
     * not passed on.
     */
    public EffectDrawable contentDrawable;
    public WeakReference viewRef;

    /**
     * The consumer runs only if viewRef is set, system effects are supported, and the view has not
     * been collected. Only the first two failures are logged.
     */
    public final void runIfViewAlive(Consumer consumer) {
        if (viewRef != null && DeviceUtils.getInstance().isSystemEffectSupported()) {
            View view = (View) viewRef.get();
            if (view != null) {
                consumer.accept(view);
            }
        } else {
            DeviceHelper.logInfo("BaseEffectDrawable", "ifViewNotNUll: mViewRef is null");
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (contentDrawable != null) {
            contentDrawable.draw(canvas);
        }
    }

    @Override
    public final int getOpacity() {
        // Reports translucent whenever a content drawable is set, since the glow may be partly
        // transparent.
        return contentDrawable != null ? PixelFormat.TRANSLUCENT : PixelFormat.UNKNOWN;
    }

    @Override
    public final void setAlpha(int alpha) {
        // The content drawable ignores alpha.
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        // The content drawable ignores color filters.
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps the content drawable's bounds equal to this drawable's bounds, so it draws over
        // the same area.
        if (contentDrawable != null) {
            contentDrawable.setBounds(bounds);
        }
    }

    /** Lights the drawable when an animation it goes with begins. */
    public final void startAnimation() {
        // Dispatches to the subclass start(); on a plain BaseEffectDrawable it does nothing.
        start();
    }

    public final void endAnimation() {
        // Dispatches to the subclass stop(); on a plain BaseEffectDrawable it does nothing.
        stop();
    }

    /** Shows the ambient light effectId when a tab animation begins; withShadow shows it. */
    public final void startTabAnimation(int effectId) {
        withShadow(effectId);
    }

    /** Hides the ambient light effectId when the tab animation ends; withTint hides it. */
    public final void endTabAnimation(int effectId) {
        withTint(effectId);
    }

    @Override
    public AmbientLightDrawable start() {
        return null;
    }

    @Override
    public AmbientLightDrawable stop() {
        return null;
    }

    @Override
    public AmbientLightDrawable reset() {
        return null;
    }

    @Override
    public AmbientLightDrawable withColor(int color, float outerR, float outerG, float outerB, float inner) {
        return null;
    }

    @Override
    public AmbientLightDrawable withTint(int tint) {
        return null;
    }

    @Override
    public AmbientLightDrawable withSize(float size, float shape) {
        return null;
    }

    @Override
    public AmbientLightDrawable withRadius(float radius) {
        return null;
    }

    @Override
    public AmbientLightDrawable withGradient(int colorCount, int[] gradientColors, float[] gradientPositions, float[] gradientAngels) {
        return null;
    }

    @Override
    public AmbientLightDrawable withMesh(int[] sweepColors, float[] sweepPositions) {
        return null;
    }

    @Override
    public AmbientLightDrawable withIntensity(int effectId, float intensity) {
        return null;
    }

    @Override
    public AmbientLightDrawable withShadow(int shadow) {
        return null;
    }

    @Override
    public AmbientLightDrawable withAnimation() {
        return null;
    }

    @Override
    public AmbientLightDrawable withAlpha(int alpha) {
        return null;
    }

    @Override
    public AmbientLightDrawable withCorners(int effectId, float corner1, float corner2, float corner3, float corner4, float innerRl, float innerRr, float innerRll, float innerRrr) {
        return null;
    }

    @Override
    public AmbientLightDrawable withHdr() {
        return null;
    }

    @Override
    public AmbientLightDrawable withBounds(int left, int width) {
        return null;
    }

    @Override
    public AmbientLightDrawable attachView() {
        return null;
    }

    @Override
    public AmbientLightDrawable detachView() {
        return null;
    }
}
