package layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.blur.DrawNode;
import app.blur.PathNode;
import graphics.ShaderUniforms;
import shader.effect.ThemedShader;

/**
 * A light-effect layer: draws its path node with its paint, optionally through a themed shader
 * whose alpha follows the layer's.
 */
public final class EffectLayer extends DrawNode {
    public PathNode pathNode;
    public float alpha = 1.0f;
    public ThemedShader shader;

    public EffectLayer(Paint paint) {
        super(paint);
    }

    @Override
    public final String getNodeName() {
        return "effectLayerNode";
    }

    @Override
    public final void drawNode(Canvas canvas) {
        if (pathNode != null) {
            pathNode.drawNode(canvas);
        }
    }

    /**
     * Alpha in 0..255: set on the paint, and as a fraction on the shader.
     */
    public final void setAlpha(int alpha) {
        this.alpha = alpha / 255.0f;
        if (paint != null) {
            paint.setAlpha(alpha);
        }
        if (shader != null) {
            ShaderUniforms.setAlpha(shader, this.alpha);
        }
    }
}
