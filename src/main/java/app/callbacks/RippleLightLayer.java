package app.callbacks;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import app.animation6.AnimationEntry;
import app.animation6.EffectCallback;
import app.core.TypedHolder;
import app.draw.ShadowNode;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import graphics.ShaderUniforms;
import graphics.WaveUniforms;
import shader.effect.ThemedShader;

/**
 * A mask layer with a themed shader. addAnimators registers its four animations in group 1003.
 */
public final class RippleLightLayer extends ShadowNode {
    public final float innerRadius = 200.0f;
    public final float maxRadius = 400.0f;
    public final float outerRadius = 200.0f;
    public final ThemedShader shader;
    
    public RippleLightLayer(Context ctx) {
        this(ctx, new Paint());
    }
    
    // The paint handed to the base node is the one that gets the shader.
    private RippleLightLayer(Context ctx, Paint p) {
        super(2, p);
        ThemedShader s = new ThemedShader(ctx, 2131755014, 16);
        this.shader = s;
        float black = 0 / 255.0f;
        // Opaque black. Under DST_IN only the source alpha counts, and that is 1 here.
        ShaderUniforms.setColor(s, black, black, black, 255 / 255.0f);
        p.setShader(s);
        p.setBlendMode(BlendMode.DST_IN);
    }
    
    public final void addAnimators(BaseLightEffect eff, EffectCallback cb) {
        // All four entries join group 1003 and play together when that group is played. Only the
        // third one carries the caller's callback. The ripple spreads out in width and height,
        // its inner gradient widens from innerRadius to maxRadius, then it fades out.
        PathInterpolator pi1 = new PathInterpolator(0.78f, 0.0f, 0.92f, 0.47f);
        AnimationEntry e1 = new AnimationEntry(0, 500, pi1, progress -> WaveUniforms.setDiffusionWidthScale(shader, progress), null);
        eff.addGroup(1003, e1);
        
        PathInterpolator pi2 = new PathInterpolator(0.44f, 0.0f, 0.76f, 0.0f);
        AnimationEntry e2 = new AnimationEntry(0, 250, pi2, progress -> WaveUniforms.setDiffusionHeightScale(shader, progress), null);
        eff.addGroup(1003, e2);
        
        PathInterpolator pi3 = new PathInterpolator(0.07f, 0.14f, 0.25f, 1.0f);
        AnimationEntry e3 = new AnimationEntry(500, 750, pi3, null, progress -> WaveUniforms.setAlpha(shader, 1.0f - progress), new TypedHolder(3, cb), 0);
        eff.addGroup(1003, e3);
        
        PathInterpolator pi4 = new PathInterpolator(0.51f, 0.33f, 0.74f, 0.87f);
        AnimationEntry e4 = new AnimationEntry(250, 250, pi4, progress -> WaveUniforms.setDiffusionInGradientWidth(shader, innerRadius + (maxRadius - innerRadius) * progress), null);
        eff.addGroup(1003, e4);
    }
    
}
