/*
 * Draws a bitmap through a deformable triangle mesh as a full-size light effect. The outer effect
 * owns one CaldeToDrawable node and adds it to the render list. On start it installs a progress
 * animator whose values become the node's animation value. On each draw the node rescales the
 * loaded mesh data to its current size, computes deformed vertices for that value and optionally
 * blends them toward the rest grid. It then draws the mesh with a runtime shader that samples the
 * bitmap.
 */
package com.vivo.systemlighteffect.caldeto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.os.SystemClock;

import mesh.MeshGrid;
import animator.ProgressAnimator;
import effect.MeshEffectBase;
import render.RenderNodes;
import render.ShaderFactory;
import uniform.ShaderFloat2Setter;
import uniform.ShaderFloatSetter;
import texture.ShaderTextureSetter;
import utils.Logger;

/**
 * 网格变形光效
 */
public class MeshWarpingEffect extends MeshEffectBase {

    /**
     * The only render node; it is created in the constructor before start() runs, because start()
     * writes to it.
     */
    private CaldeToDrawable warpNode;
    
    private ProgressAnimator entryAnimator;
    private ProgressAnimator warpAnimator;
    
    private boolean paused = false;
    private long startTimeMs = 0;

    public MeshWarpingEffect(Context context, Bitmap bitmap, int w, int h, byte[] meshData) {
        super(context);
        // 1. 创建画笔
        Paint warpPaint = new Paint();

        // 2. 创建内部节点并传入数据
        warpNode = new CaldeToDrawable(context, bitmap, warpPaint, meshData);
        warpNode.setPosition(0f, 0f);
        // 设置大小
        warpNode.setSize(w, h);
        // Size changes reported by the node are routed back to resizeNode, which keeps the node at
        // the origin and passes the first two reported values on as its width and height.
        warpNode.setOnSizeChangedListener((a, b, c, d) -> this.resizeNode(a,b,c,d));

        // 3. 将节点加入渲染列表
        addNode(warpNode);
        
        // 启动动画
        start();
    }

    private void resizeNode(int l, int t, int r, int b){
        warpNode.setPosition(0, 0);
        warpNode.setSize(l, t);
    }

    /**
     * Receives each animator value; while paused the node keeps its last value, so the next draw
     * shows the same mesh.
     */
    private void onAnimValue(float progress){
        if(paused) return;
        warpNode.setAnimValue(progress);
    }

    /**
     * Restarts from a clean state: animation value and blend ratio go to zero, and animators left
     * from an earlier start are removed before a new one is added, so repeated start() calls do
     * not stack animators feeding onAnimValue.
     */
    @Override
    public void start(){
        super.reset();
        paused = false;
        warpNode.setAnimValue(0.f);
        warpNode.setBlendRatio(0.f);
        if(entryAnimator != null) super.removeAnimator(entryAnimator);
        if(warpAnimator != null) super.removeAnimator(warpAnimator);
        super.addAnimator(warpAnimator = new ProgressAnimator(100, 5000, this::onAnimValue));
        startTimeMs = SystemClock.elapsedRealtime();

        super.start();
    }

    /**
     * Render node holding the source bitmap, the mesh loader and the vertex grid; the outer effect
     * sets its animation value and blend ratio, and draw rebuilds the vertices from them.
     */
    public static class CaldeToDrawable extends RenderNodes.RenderNode {
        // 采样位图的着色器
        private RuntimeShader warpShader;
        private BitmapShader bitmapShader;
        
        private Bitmap sourceBitmap;
        
        private float animValue = 0;
        private float blendRatio = 0;
        private MeshGrid meshGrid;  // mesh grid data
        private MeshWarper meshWarper;

        /**
         * Starting at -1 makes the first drawWarped see a size change and fill the rest vertices
         * before any deformed vertices are used.
         */
        private int lastWidth = -1, lastHeight = -1;

        /**
         * Compile-time switch; while false, drawWarped returns right after the mesh draw and no
         * vertex points are drawn.
         */
        private static final boolean DRAW_VERTEX_MARKERS = false;

        public CaldeToDrawable(Context context, Bitmap bitmap, Paint paint, byte[] meshData) {
            super(paint);
            long startTime = System.currentTimeMillis();
            this.sourceBitmap = bitmap;
            // CLAMP on both axes extends the edge pixels to any sample outside the bitmap, and
            // linear filtering smooths stretched lookups.
            bitmapShader = new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapShader.setFilterMode(BitmapShader.FILTER_MODE_LINEAR);
            
            // 初始化着色器
            warpShader = ShaderFactory.create("uniform shader uInputSrc;\nuniform vec2 uBitmapSizeSrc;\nuniform float uAnimaValue;\nuniform vec2 uResolution;\nvec4 textureSrc(float2 uv) {\n    return uInputSrc.eval(uv*uBitmapSizeSrc.xy).rgba;\n}\n\nhalf4 main(in float2 fragCoord) {\n    vec2 uv = fragCoord.xy / uResolution.xy;\n    vec4 color = textureSrc(uv);\n    return color;\n}");

            // The shader divides its coordinate by uResolution and scales it by the bitmap size,
            // so a point in node space reads the matching point of the stretched bitmap; the paint
            // carries the shader into drawVertices.
            paint.setShader(warpShader);

            // 加载Mesh数据
            meshWarper = new MeshWarper();
            // The mesh data must be loaded first, because the grid below takes its column and row
            // counts from the loaded config.
            meshWarper.load(meshData);

            // 根据meshData中的网格数生成mesh grid数据
            meshGrid = new MeshGrid(1080,2400, meshWarper.getConfig().columns, meshWarper.getConfig().rows);

            long endTime = System.currentTimeMillis();
            Logger.debug("MeshWarpingEffect", "MeshWarpingNode init duration = " + (endTime - startTime));
        }

        @Override
        public void draw(Canvas canvas) {
              drawWarped(canvas);
        }

        @Override
        public void setSize(float w, float h) {
            super.setSize(w, h);
        }

        protected void drawWarped(Canvas canvas) {
            // 设置Shader参数（从成员变量获取设置好的Bitmap）
            ShaderTextureSetter.set(warpShader, "uInputSrc", bitmapShader);
            ShaderFloat2Setter.set(warpShader, "uBitmapSizeSrc", sourceBitmap.getWidth(), sourceBitmap.getHeight());
            ShaderFloatSetter.set(warpShader, "uAnimaValue", animValue);
            // Using the node size here makes uv span 0 to 1 across the node, so the whole bitmap
            // is stretched over it.
            ShaderFloat2Setter.set(warpShader, "uResolution", width, height);
            long startTime = System.currentTimeMillis();
            // update mesh grid data
            // 尺寸变化时重新缩放网格，并重新计算 t=0 的顶点数据
            if(lastWidth != (int) width || lastHeight != (int) height){
                lastWidth = (int) width;
                lastHeight = (int) height;
                // Scales the mesh from its config size to the node size, e.g. a config width of
                // 1000 drawn at 500 gives a horizontal scale of 0.5. The value-0 vertices are then
                // recomputed into the rest array, which also serves as texture coordinates below.
                meshWarper.setScale(width/meshWarper.getConfig().width, height/meshWarper.getConfig().height);
                Logger.debug("MeshWarpingEffect", "drawFrame(): size changed,  w=" + width + ",h=" + height + ",dw=" + meshWarper.getConfig().width + ",dh=" + meshWarper.getConfig().height);
                meshWarper.computeVertices(0, meshGrid.getRestVertices());
            }
            // 更新mesh数据
            meshWarper.computeVertices(animValue, meshGrid.getVertices());

            // Blends only while the value lies strictly between 0 and 1, pulling each coordinate
            // toward its rest value. With ratio 0.25, rest 100 and deformed 200 the result is
            // 100*0.25 + 200*0.75 = 175. start() sets the ratio to 0, which skips this loop.
            if(blendRatio > 0 && animValue > 0 && animValue < 1){
                // do smooth
                float src[] = meshGrid.getRestVertices();
                float dst[] = meshGrid.getVertices();
                for (int i = 0; i < meshGrid.getVertices().length; i++) {
                    dst[i] = src[i] * blendRatio + dst[i] * (1 - blendRatio);
                }
            }
            long endTime = System.currentTimeMillis();
            // Logs only when updating the vertex data took more than 1 ms.
            if(endTime - startTime > 1){
                Logger.debug("MeshWarpingEffect", "drawFrame(): WARNING: update data duration = " + (endTime - startTime));
            }
            // 最终的变形绘制
            canvas.save(); 
            // The vertex count is the length of the float array. The rest vertices are passed as
            // texture coordinates, so each deformed triangle shows the bitmap region under its
            // undeformed position; the index array picks the triangles.
            canvas.drawVertices(Canvas.VertexMode.TRIANGLES, meshGrid.getVertices().length, meshGrid.getVertices(), 0, meshGrid.getRestVertices(), 0, null, 0, meshGrid.getIndices(), 0, meshGrid.getIndices().length, this.paint);
            canvas.restore();
            if (!DRAW_VERTEX_MARKERS) return;

            // 绘制变形后的顶点
            canvas.save();
            Paint paint = new Paint();
            paint.setColor(Color.argb(255, 0, 255, 0));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(8);
            // Shifting the float count right by one gives the number of x,y pairs, and one green
            // point is drawn per vertex.
            for (int index = 0; index < meshGrid.getVertices().length >> 1; index++) {
                float x = meshGrid.getVertices()[index * 2];
                float y = meshGrid.getVertices()[index * 2 + 1];
                paint.setColor(Color.argb(255, 0, 255, 0));
                canvas.drawPoint(x, y, paint);
            }
            canvas.restore();
        }

        public void setAnimValue(float progress){
            animValue = progress;
        }

        public void setBlendRatio(float ratio) {
            blendRatio = ratio;
        }
    }
}
