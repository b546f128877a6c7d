/*
 * Light effect that emits a non-looping burst of particles through a ParticleEmitterNode. The node
 * is painted with a ThemedShader, feather 2, on a paint with HDR info 1.6. The emitter runs for
 * 0.3 at emit rate 82 with at most 100 particles, random scale from 0.2 to 0.6, minimum speed 0.3
 * and a 360-degree angle range. One ProgressUpdater listens to the emitter's size. A second,
 * separate ProgressUpdater drives an animation entry from 0 to 800 registered under group 4005.
 */
package com.vivo.fastrenderengine.spinner;

import android.content.Context;
import android.graphics.Paint;

import com.vivo.fastrenderengine.base.BaseLightEffectImpl;
import app.animation6.AnimationEntry;
import app.util2.CommonUtils;
import app.calvatra.ProgressUpdater;
import app.blur.ParticleEmitterNode;
import shader.effect.ShaderUniforms;
import shader.effect.ThemedShader;

public final class SparkleJalneTorEffect extends BaseLightEffectImpl {
    public long lastTime = 0;
    public final ParticleEmitterNode sparkleNode;

    public SparkleJalneTorEffect(Context context) {
        super(context);
        ThemedShader jellyShader = new ThemedShader(this.context, 4);
        ShaderUniforms.setFeather(jellyShader, 2.0f);
        Paint sparklePaint = new Paint();
        CommonUtils.setPaintHdrInfo(sparklePaint, true, 1.6f);
        sparklePaint.setShader(jellyShader);
        sparkleNode = new ParticleEmitterNode(sparklePaint);
        sparkleNode.duration = 0.3f;
        sparkleNode.loop = false;
        sparkleNode.emitRate = 82;
        sparkleNode.maxParticles = 100;
        sparkleNode.particleLife = 100.0f;
        sparkleNode.randomScale = true;
        sparkleNode.minScale = 0.2f;
        sparkleNode.maxScale = 0.6f;
        sparkleNode.emitterShape = 3;
        sparkleNode.angleRange = 360.0f;
        sparkleNode.minSpeed = 0.3f;
        sparkleNode.positionMode = 1;
        sparkleNode.setScaleRange(3.0f, 3.0f);
        sparkleNode.linearInterpolation = true;
        sparkleNode.setRotationRange(1.5f);
        sparkleNode.setStartColorRange(1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
        sparkleNode.setEndColorRange(1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
        sparkleNode.sizeListener = new ProgressUpdater(this);
        addChild(sparkleNode);
        addGroup(4005, new AnimationEntry(0, 800, new ProgressUpdater(this)));
    }
}
