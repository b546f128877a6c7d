/*
 * Builds an arc-scan light on top of the base surface effect, drawn by a rounded-rect child node
 * whose anti-aliased fill paint carries a themed shader. The constructor attaches a size callback
 * holding this effect to that node. It also registers one 2000-long animation entry in group 3001,
 * whose callbacks hold this effect as well.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.Paint;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import app.animation6.AnimationEntry;
import app.callbacks.EarStatusCallback;
import app.analytics.DeviceHelper;
import app.blur.RoundRectNode;
import shader.effect.ThemedShader;
import app.wrapper.ClientCertRequestAdapter;
import app.wrapper.DelegateHost;

public final class ArcScanSurfaceLightEffect extends BaseSurfaceLightEffect {

    public final float[] arcColor;
    public final float arcRadius = 1.2f;
    public float arcProgress = 0.0f;
    public final float arcScale = 0.9f;
    public float arcAngle = 0.0f;
    public final float arcWidth = 1.4f;
    public final float arcSpeed = 2.0f;
    /**
     * Field initializers run right after super(context) returns, so the paint, shader and node
     * already exist when the constructor body configures them.
     */
    public final Paint arcPaint = new Paint(1);
    public final ThemedShader arcShader = new ThemedShader(context, 2131755013, 12);
    public final RoundRectNode arcNode = new RoundRectNode(this.arcPaint);

    public ArcScanSurfaceLightEffect(Context context) {
        super(context);
        this.arcColor = new float[]{1.0f, 1.0f, 1.0f};
        DeviceHelper.logDebug("ArcScanSurfaceLightEffect", "[initArcScanLight]");
        this.arcPaint.setStyle(Paint.Style.FILL);
        this.arcPaint.setShader(this.arcShader);
        this.arcNode.sizeListener = new EarStatusCallback(1, this);
        this.arcNode.preferReflection = false;
        addGroup(3001, new AnimationEntry(0, 2000, new ClientCertRequestAdapter(2, this), new DelegateHost(2, this)));
        addChild(this.arcNode);
    }
}
