/*
 * Turns a vendor effect identifier into a numeric effect type, plus an asset path for some
 * transitions, and renders by configuring VideoCustomEffect.getInstance() with them. create runs
 * two switches: the first maps the identifier string to a case index, the second maps that index
 * to the type and path. The single-source renderFrame passes no asset path, while the two-source
 * renderFrame passes the stored one.
 */
package app.effect;

import com.vivo.videoeditorsdk.effect.TimelineEffect;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.utils.Logger;

public final class VendorEffect extends TimelineEffect {
    public int effectType;
    public String assetPath;

    /**
     * Never returns null: an unknown identifier reaches both defaults and yields effectType 1 with
     * no asset path, while a null effectPath throws NullPointerException at the string switch.
     */
    public static VendorEffect create(String effectPath) {
        VendorEffect vendorEffect = new VendorEffect();
        // Defaults are set first so the cases that assign only effectType leave assetPath null.
        vendorEffect.effectType = 0;
        vendorEffect.assetPath = null;
        Logger.i("VendorEffectProxy", "create vendor effect " + effectPath);
        int c;
        // Each known identifier gets its own index from 0 to 18; any other string gets -1.
        switch (effectPath) {
            case "com.vivo.videoeditorsdk.vendor.transition.interference":
                c = 0;
                break;
            case "com.vivo.videoeditorsdk.vendor.timelineeffect.spritfreed":
                c = 1;
                break;
            case "com.vivo.videoeditorsdk.vendor.timelineeffect.scale":
                c = 2;
                break;
            case "com.vivo.videoeditorsdk.vendor.timelineeffect.shake":
                c = 3;
                break;
            case "com.vivo.videoeditorsdk.vendor.timelineeffect.line":
                c = 4;
                break;
            case "com.vivo.videoeditorsdk.vendor.timelineeffect.neon":
                c = 5;
                break;
            case "com.vivo.videoeditorsdk.vendor.timelineeffect.vertigo":
                c = 6;
                break;
            case "com.vivo.videoeditorsdk.vendor.transition.distortion2":
                c = 7;
                break;
            case "com.vivo.videoeditorsdk.vendor.transition.zoomblur":
                c = 8;
                break;
            case "com.vivo.videoeditorsdk.vendor.timelineeffect.70s":
                c = 9;
                break;
            case "com.vivo.videoeditorsdk.vendor.timelineeffect.dot":
                c = 10;
                break;
            case "com.vivo.videoeditorsdk.vendor.transition.black":
                c = 11;
                break;
            case "com.vivo.videoeditorsdk.vendor.transition.flare":
                c = 12;
                break;
            case "com.vivo.videoeditorsdk.vendor.transition.white":
                c = 13;
                break;
            case "com.vivo.videoeditorsdk.vendor.transition.distortion":
                c = 14;
                break;
            case "com.vivo.videoeditorsdk.vendor.timelineeffect.shinewhite":
                c = 15;
                break;
            case "com.vivo.videoeditorsdk.vendor.timelineeffect.xsignal":
                c = 16;
                break;
            case "com.vivo.videoeditorsdk.vendor.timelineeffect.glitch":
                c = 17;
                break;
            case "com.vivo.videoeditorsdk.vendor.transition.fade":
                c = 18;
                break;
            default:
                c = -1;
                break;
        }
        // Asset-based transitions share one effect type and differ by asset path
        switch (c) {
            // Indices 7, 8, 11, 13 and 18 set an asset path with type 36865, and every other known
            // index sets only a type; e.g. the fade transition gives index 18, type 36865 and path
            // asset:effect/transition_fade, while the distortion transition gives index 14, type
            // 32865 and no path.
            case 0:
                vendorEffect.effectType = 32866;
                break;
            case 1:
                vendorEffect.effectType = 32824;
                break;
            case 2:
                vendorEffect.effectType = 32822;
                break;
            case 3:
                vendorEffect.effectType = 32834;
                break;
            case 4:
                vendorEffect.effectType = 32839;
                break;
            case 5:
                vendorEffect.effectType = 32833;
                break;
            case 6:
                vendorEffect.effectType = 32821;
                break;
            case 7:
                vendorEffect.assetPath = "asset:effect/transition_distortion";
                vendorEffect.effectType = 36865;
                break;
            case 8:
                vendorEffect.assetPath = "asset:effect/transition_zoomblur";
                vendorEffect.effectType = 36865;
                break;
            case 9:
                vendorEffect.effectType = 32825;
                break;
            case 10:
                vendorEffect.effectType = 32838;
                break;
            case 11:
                vendorEffect.assetPath = "asset:effect/transition_black";
                vendorEffect.effectType = 36865;
                break;
            case 12:
                vendorEffect.effectType = 32864;
                break;
            case 13:
                vendorEffect.assetPath = "asset:effect/transition_white";
                vendorEffect.effectType = 36865;
                break;
            case 14:
                vendorEffect.effectType = 32865;
                break;
            case 15:
                vendorEffect.effectType = 32820;
                break;
            case 16:
                vendorEffect.effectType = 32832;
                break;
            case 17:
                vendorEffect.effectType = 32823;
                break;
            case 18:
                vendorEffect.assetPath = "asset:effect/transition_fade";
                vendorEffect.effectType = 36865;
                break;
            // Reached by index -1, giving effectType 1.
            default:
                vendorEffect.effectType = 1;
                break;
        }
        return vendorEffect;
    }

    @Override
    public int renderFrame(LayerRender layerRender, RenderData renderData, int currentPlayTime, int durationMs) {
        // The instance is reconfigured on every frame, not once, so each render uses this effect's
        // type; no asset path is passed, so asset-based transitions get their asset only through
        // the two-source overload.
        VideoCustomEffect customEffect = VideoCustomEffect.getInstance();
        customEffect.updateEffect(effectType, null);
        customEffect.renderFrame(layerRender, renderData, currentPlayTime, durationMs);
        return 0;
    }

    @Override
    public void renderFrame(LayerRender layerRender, RenderData dataFrom, RenderData dataTo, int currentPlayTime, int durationMs) {
        // Passes both source frames and the asset path, which is what tells the asset-based
        // transitions apart since they all share type 36865.
        VideoCustomEffect customEffect = VideoCustomEffect.getInstance();
        customEffect.updateEffect(effectType, assetPath);
        customEffect.renderFrame(layerRender, dataFrom, dataTo, currentPlayTime, durationMs);
    }

    @Override
    public void release() {
    }
}
