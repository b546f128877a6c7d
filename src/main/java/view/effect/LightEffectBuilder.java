/*
 * Builds a set of light effects around one view, all sharing a single ViewEffectHolder that keeps
 * a weak reference to the view. create makes the holder with defaults and wires seven effect
 * helpers to it. The border methods reach the holder through borderEffect.target and push
 * consumers to its border effect and mesh gradient, mostly one for each with index 0 and 1. Most
 * setters log their arguments with the holder's tag before applying them. Instances must come from
 * create, since a plain constructor leaves every field null.
 */
package view.effect;

import alert.BluetoothAccountHelper;
import alert.EffectActionConsumer2;
import alert.EffectEnvConsumer;
import alert.EffectFloatSetter;
import alert.EffectParamSetter;
import alert.TaggedHolder;
import alert.ViewEffectBinder;
import alert.ViewEffectDispatcher;
import alert.ViewEffectHolder;

import app.analytics.DeviceHelper;
import app.core.TypedHolder;
import app.core2.DispatchHolder;
import app.database.schema.TypedDelegate;
import app.debug.view.ViewDumper;
import app.delegate2.DelegatingHandler;
import app.flags.DeviceUtils;
import app.util3.CommonUtils;

import android.view.View;

import editlayout.MultiDelegate;

import java.lang.ref.WeakReference;

public class LightEffectBuilder {
    public TaggedHolder borderEffect;
    public DelegatingHandler blurEffect;
    public BluetoothAccountHelper shadowEffect;
    public MultiDelegate glowEffect;
    public TypedDelegate colorEffect;
    public TypedHolder maskEffect;
    public DispatchHolder vibrancyEffect;
    /**
     * The same holder that every effect helper wraps; set only in create.
     */
    public ViewEffectHolder effect;



    /**
     * Sends action 1 to the border effect and action 2 to the mesh gradient; showBorderHighlight
     * mirrors this with 7 and 8.
     */
    public final void hideBorderHighlight() {
        TaggedHolder holder = this.borderEffect;
        StringBuilder sb = new StringBuilder();
        sb.append("hideBorderHL id:");
        ViewEffectHolder v = (ViewEffectHolder) holder.target;
        CommonUtils.appendAndLog(sb, v.tag, "ViewEffect");
        v.withBorderEffect(new EffectActionConsumer2(1));
        v.withMeshGradient(new EffectActionConsumer2(2));
    }

    public final void showBorderHighlight() {
        TaggedHolder holder = this.borderEffect;
        StringBuilder sb = new StringBuilder();
        sb.append("showBorderHL id:");
        ViewEffectHolder v = (ViewEffectHolder) holder.target;
        CommonUtils.appendAndLog(sb, v.tag, "ViewEffect");
        v.withBorderEffect(new EffectActionConsumer2(7));
        v.withMeshGradient(new EffectActionConsumer2(8));
    }

    /**
     * Unlike the other border setters, this touches only the border effect and not the mesh
     * gradient.
     */
    public final void openBorderHighlightClipPath() {
        ViewEffectHolder v = (ViewEffectHolder) borderEffect.target;
        DeviceHelper.logDebug("ViewEffect", "setBorderHLOpenClipPath id:" + v.tag + "; isOpen = true");
        v.withBorderEffect(new EffectActionConsumer2(3));
    }

    public final void setBorderHighlightRectRadius(float radius) {
        TaggedHolder holder = this.borderEffect;
        StringBuilder sb = new StringBuilder();
        sb.append("setBorderHLRectRadius radius:").append(radius).append(" id:");
        ViewEffectHolder v = (ViewEffectHolder) holder.target;
        CommonUtils.appendAndLog(sb, v.tag, "ViewEffect");
        v.withBorderEffect(new EffectFloatSetter(0, radius));
        v.withMeshGradient(new EffectFloatSetter(1, radius));
    }

    /**
     * The logged shapeType 2 and gradientConfig 0 are fixed text. Only edgeConfig and innerConfig
     * reach the setters, whose last argument is 0 for the border effect and 1 for the mesh
     * gradient.
     */
    public final void setBorderHighlightShapeType(int edgeConfig, int innerConfig) {
        TaggedHolder taggedHolder = this.borderEffect;
        StringBuilder sb = new StringBuilder();
        sb.append("setBorderHLShapeType shapeType: ").append(2);
        sb.append(" edgeConfig:").append(edgeConfig);
        sb.append(" innerConfig:").append(innerConfig);
        sb.append(" gradientConfig:").append(0);
        sb.append(" id:");
        ViewEffectHolder v = (ViewEffectHolder) taggedHolder.target;
        CommonUtils.appendAndLog(sb, v.tag, "ViewEffect");
        v.withBorderEffect(new EffectParamSetter(edgeConfig, innerConfig, 0));
        v.withMeshGradient(new EffectParamSetter(edgeConfig, innerConfig, 1));
    }

    public final void setBorderLightVibrancy(int i, boolean enabled) {
        TaggedHolder holder = this.borderEffect;
        ViewEffectHolder v = (ViewEffectHolder) holder.target;
        // A spaceLevel of 0 binds a ViewEffectBinder with mode 1 and returns, so neither
        // dispatcher is installed and enabled is ignored.
        if (0 == DeviceUtils.getInstance().spaceLevel) {
            v.withView(new ViewEffectBinder(holder, 1));
            DeviceHelper.logWarn("ViewEffect", "enableBorderLightVibrancy not surpport vibrancy");
            return;
        }
        v.withView(new ViewEffectDispatcher(holder, enabled, i, 0));
        v.withView(new ViewEffectDispatcher(holder, enabled, i, 1));
    }

    /**
     * effectType becomes the EffectPropertySetter id and drawOrder its value, so only types 3, 4
     * and 8 change anything; for example, setEffectDrawOrder(8, 5) sets effect.flags to 5.
     */
    public final void setEffectDrawOrder(int effectType, int drawOrder) {
        StringBuilder sb = new StringBuilder();
        sb.append("setEffectDrawOrder effectType:").append(effectType);
        sb.append(" drawOrder:").append(drawOrder);
        sb.append(" id:");
        CommonUtils.appendAndLog(sb, this.effect.tag, "ViewEffect");
        this.effect.withView(new EffectPropertySetter(this, effectType, drawOrder));
    }

    /**
     * Checks HDR support for the view's context first. It then gives the holder colorIndex 2,
     * colorCount 1, flags 1 and level 0, and runs setLevel(60) last, after all helpers are
     * attached.
     */
    public static LightEffectBuilder create(View view) {
        app.util2.CommonUtils.checkIsSupportHdr(view.getContext());
        LightEffectBuilder builder = new LightEffectBuilder();
        ViewEffectHolder holder = new ViewEffectHolder();
        holder.listenerRef = null;
        holder.colorIndex = 2;
        holder.colorCount = 1;
        holder.flags = 1;
        holder.level = 0;
        holder.tag = null;
        holder.viewRef = new WeakReference<>(view);
        // The tag is the class name plus the shared counter; a TextView created when the counter
        // is 3 gets "[LightEffect]TextView3", and the counter then becomes 4.
        holder.tag = "[LightEffect]" + view.getClass().getSimpleName() + ViewEffectHolder.sCount++;
        ViewDumper.install();
        builder.effect = holder;
        String str = builder.effect.tag;
        DeviceUtils.getInstance().getClass();
        DeviceHelper.logDebug("ViewEffect",  "builder id:" + str + ", support=" + DeviceUtils.isSystemEffectSupported());
        builder.blurEffect = new DelegatingHandler(1, holder);
        builder.colorEffect = new TypedDelegate(1, holder);
        builder.shadowEffect = new BluetoothAccountHelper(0, holder);
        builder.borderEffect = new TaggedHolder(holder);
        builder.glowEffect = new MultiDelegate(1, holder);
        builder.maskEffect = new TypedHolder(1, holder);
        builder.vibrancyEffect = new DispatchHolder(holder);
        holder.setLevel(60);
        return builder;
    }

    public final void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        // Hardware support is read before logging, so the log shows the requested enableHdr rather
        // than the value applied.
        boolean isHardwareSupportHdr = app.util2.CommonUtils.isHdrEnabled();
        StringBuilder sb = new StringBuilder();
        sb.append("setEffectEnv isNightMode:").append(isNightMode);
        sb.append(" enableHdr:").append(enableHdr);
        sb.append(" isHardwareSupportHdr:").append(isHardwareSupportHdr);
        sb.append(" requestScene:").append(requestScene);
        sb.append(" id:");
        CommonUtils.appendAndLog(sb, this.effect.tag, "ViewEffect");
        ViewEffectHolder holder = this.effect;
        // HDR is only used when both requested and supported by the hardware.
        if (!enableHdr || !isHardwareSupportHdr) {
            enableHdr = false;
        }
        // The three render paths get indices 0, 1 and 2 with the same scene, night-mode and HDR
        // values; for example, enableHdr true on hardware without HDR sends false to all three.
        holder.withBorderEffect(new EffectEnvConsumer(requestScene, 0, isNightMode, enableHdr));
        holder.withMeshGradient(new EffectEnvConsumer(requestScene, 1, isNightMode, enableHdr));
        holder.withFastRender(new EffectEnvConsumer(requestScene, 2, isNightMode, enableHdr));
        holder.withAmbientLight(new EffectActionConsumer2(11));
    }
}
