/*
 * Chainable configuration calls for an effect drawable, each typed to return AmbientLightDrawable.
 * In the implementations here, a call returns this when the drawable's kind handles it and null
 * otherwise, so the return value is only safe to chain when the kind is known.
 */
package ambientlight.drawable;

/**
 * Builder-style operations of an effect drawable.
 */
public interface EffectBuilder {

    AmbientLightDrawable start();

    AmbientLightDrawable stop();

    AmbientLightDrawable reset();

    /**
     * AmbientLightDrawable passes its first argument on as the effect id, after the four floats.
     */
    AmbientLightDrawable withColor(int effectId, float first, float second, float third, float fourth);

    AmbientLightDrawable withTint(int tint);

    AmbientLightDrawable withSize(float boundWidth, float boundHeight);

    AmbientLightDrawable withRadius(float radius);

    AmbientLightDrawable withGradient(int effectId, int[] colors, float[] pos, float[] angels);

    AmbientLightDrawable withMesh(int[] colors, float[] pos);

    AmbientLightDrawable withIntensity(int effectId, float brightness);

    AmbientLightDrawable withShadow(int shadow);

    AmbientLightDrawable withAnimation();

    AmbientLightDrawable withAlpha(int alpha);

    AmbientLightDrawable withCorners(int effectId, float ratio, float blurSize, float leftTopRatio, float leftBottomRatio, float rightTopRatio, float rightBottomRatio, float distance, float bottomRatio);

    AmbientLightDrawable withHdr();

    AmbientLightDrawable withBounds(int width, int height);

    AmbientLightDrawable attachView();

    AmbientLightDrawable detachView();


}
