/*
 * Blurs a group of child nodes through a BlurRenderer, or draws them as they are when no blur
 * radius is set. drawNode scales by baseScale, then either draws each child in turn or records the
 * blur into a RenderNode and draws that. An optional saveLayer wraps either path. setSize,
 * setPosition and setBlurRadius copy their values into the renderer. applyHdr passes HDR settings
 * to the renderer's two RenderNodes by reflection.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderNode;
import app.flags.SystemEffectDebug;
import app.json.CommonUtils;
import app.effect.EffectHolder;
import app.dalmevik.ShaderUtils;
import device2.TwsUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class BlurNode extends DrawNode {

    public final BlurRenderer blurHolder;
    /**
     * Holds the DrawNode entries added by addChild; on the direct path they are drawn in insertion
     * order.
     */
    public final ArrayList children = new ArrayList();
    /**
     * When set, the drawing is wrapped in a saveLayer with this paint over layerLeft, layerTop,
     * width and height.
     */
    public Paint saveLayerPaint = null;
    public float blurRadius;
    public float layerLeft = 0.0F;
    public float layerTop = 0.0F;
    public float translateX = 0.0F;
    public float translateY = 0.0F;
    /**
     * Counts only while blurRadius is 0 or below; any positive radius takes the blur path.
     */
    public boolean drawChildrenDirectly = false;

    public final float baseScale;

    public BlurNode(float baseScale, float blurRadius, boolean isPixelEnabled) {
        super(null);
        this.baseScale = baseScale;
        this.blurRadius = blurRadius;
        this.blurHolder = new BlurRenderer(baseScale, isPixelEnabled);
        this.blurHolder.setRadius(blurRadius);
    }

    @Override
    public final String getNodeName() {
        return "drawBlurNode";
    }

    @Override
    public final void drawNode(Canvas canvas) {
        if(SystemEffectDebug.isBlurNodeEnabled()) {
            if(canvas.isHardwareAccelerated()) {
                // The scale is skipped only on the direct path. No save is made here, because the
                // restore in DrawNode.draw undoes the scale and the translation after drawNode
                // returns.
                if(!this.drawChildrenDirectly || this.blurRadius > 0.0F) {
                    canvas.scale(this.baseScale, this.baseScale);
                }

                if(this.saveLayerPaint != null) {
                    canvas.saveLayer(this.layerLeft, this.layerTop, this.width, this.height, this.saveLayerPaint);
                }

                if(this.drawChildrenDirectly && !(this.blurRadius > 0.0F)) {
                    canvas.translate(this.translateX, this.translateY);
                    ArrayList children = this.children;

                    for(Object obj : children) {
                        DrawNode node = (DrawNode)obj;
                        TwsUtils.traceBegin(node.getNodeName());
                        node.draw(canvas);
                        TwsUtils.traceEnd();
                    }
                } else {
                    // The renderer records the blur from this holder into a RenderNode, which is
                    // drawn under the current scale.
                    EffectHolder holder = new EffectHolder(12, this);
                    RenderNode rn = this.blurHolder.recordBlur(holder);
                    canvas.drawRenderNode(rn);
                }

                if(this.saveLayerPaint != null) {
                    canvas.restore();
                }
            }
        }
    }

    /**
     * posX and posY are left untouched, so DrawNode.draw does not translate by this offset. The
     * offset is applied as translateX and translateY on the direct path and as the renderer's
     * offsetX and offsetY otherwise.
     */
    @Override
    public final void setPosition(float x, float y) {
        this.translateX = x;
        this.translateY = y;
        BlurRenderer holder = this.blurHolder;
        holder.offsetX = x;
        holder.offsetY = y;
    }

    @Override
    public final void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        BlurRenderer holder = this.blurHolder;
        holder.width = width;
        holder.height = height;
        BlurShader state = holder.horizontalState;
        // The shader sizes are in the renderer's downscaled space: width 1080 with scale 4 gives
        // 270. updateEffects is called after both sizes are set.
        float scale = holder.scale;
        width /= scale;
        height /= scale;
        float[] data1 = new float[]{width, height};
        ShaderUtils.updateShaderSize(state.shader2, data1);
        float[] data2 = new float[]{width, height};
        ShaderUtils.updateEffectSize(state.self, data2);
        holder.updateEffects();
    }

    public final void addChild(DrawNode node) {
        ArrayList<DrawNode> children = this.children;
        children.add(node);
    }

    public final void setBlurRadius(float radius) {
        this.blurRadius = radius;
        this.blurHolder.setRadius(radius);
    }

    /**
     * limit goes to the RenderNode read from holder.verticalNode, while the one read from
     * holder.horizontalNode always gets 1. Any exception from the lookup or the call is caught and
     * ignored, and that node is left as it was.
     */
    public final void applyHdr(float limit) {
        BlurRenderer holder = this.blurHolder;
        RenderNode horizontalNode = holder.verticalNode;
        RenderNode verticalNode = holder.horizontalNode;
        Class floatObj = float.class;
        Class booleanObj = boolean.class;
        if(verticalNode != null) {
            try {
                Class<?> cls = verticalNode.getClass();
                Object result = CommonUtils.findDeclaredMethod(cls, "setHdrInfo", new Class[]{booleanObj, floatObj});
                Method method = (Method)result;
                method.setAccessible(true);
                method.invoke(verticalNode, Boolean.TRUE, 1f);
            } catch(Exception e) {
            }
        }

        if(horizontalNode != null) {
            try {
                Class<?> cls2 = horizontalNode.getClass();
                Object result2 = CommonUtils.findDeclaredMethod(cls2, "setHdrInfo", new Class[]{booleanObj, floatObj});
                Method method2 = (Method)result2;
                method2.setAccessible(true);
                method2.invoke(horizontalNode, Boolean.TRUE, limit);
            } catch(Exception e) {
            }

        }
    }
}
