/*
 * A shadow node whose paint carries a StrokeShader with DST_IN blending, keeping the shader's edge
 * and resolution uniforms in step with the node's position and size. Each setter stores its values
 * on the node first, then pushes them to the shader only when they differ from the shader's cached
 * copy.
 */
package app.callbacks;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import app.draw.ShadowNode;
import graphics.EdgeUniforms;
import graphics.GlowUniforms;
import graphics.StrokeShader;

public final class GradientLightLayer extends ShadowNode {
    
    public final StrokeShader shader;
    
    public GradientLightLayer(Context ctx) {
        this(ctx, new Paint());
    }
    
    // The paint handed to the base node is the one that gets the shader.
    private GradientLightLayer(Context ctx, Paint p) {
        super(2, p);
        StrokeShader s = new StrokeShader(ctx);
        this.shader = s;
        p.setShader(s);
        p.setBlendMode(BlendMode.DST_IN);
    }
    
    @Override
    public final void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        StrokeShader s = this.shader;
        // Left and top are compared separately, so a move along one axis updates only that axis's
        // uniform.
        if (x != s.left) {
            s.left = x;
            EdgeUniforms.setLeft(s, x);
        }
        float cur = s.top;
        if (y != cur) {
            s.top = y;
            EdgeUniforms.setTop(s, y);
        }
    }
    
    @Override
    public final void setSize(float w, float h) {
        this.width = w;
        this.height = h;
        StrokeShader s = this.shader;
        // If either width or height has changed, both are sent in a single resolution call.
        if (w != s.width || h != s.height) {
            s.width = w;
            s.height = h;
            GlowUniforms.setResolution(s, w, h);
        }
    }
}
