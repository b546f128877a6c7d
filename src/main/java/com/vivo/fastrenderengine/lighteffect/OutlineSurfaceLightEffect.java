/*
 * Draws a triangle-fan mesh, shaded with a bottom-gradient shader, inside the effect's outline
 * path, and configures a blurred white paint. Each bounds change samples the outline from
 * buildPath into pathPoints, builds a fan around the points' centroid into meshRenderer and hands
 * those arrays to meshNode. setEffectEnv changes anything only for scene 9001, where it switches
 * shader colour, paint alpha, blur, HDR, depth, blur strength and saturation between night and day
 * values. drawChildren clips to clipPath and saves a layer before the children draw.
 */
package com.vivo.fastrenderengine.lighteffect;

import util.CommonUtils;

import app.blur.MeshNode;

import shader.effect.ThemedShader;

import graphics.EdgeUniforms;

import mesh.MeshData;

import shape.CornerPathUtils;

import listener.LightListener;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.vivo.fastrenderengine.R;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import java.util.ArrayList;

public final class OutlineSurfaceLightEffect extends BaseSurfaceLightEffect implements LightListener {

    public MeshNode meshNode = null;
    /**
     * The constructor values (white, blur radius 91, HDR 1.8) match the day branch of
     * setEffectEnv, except that alpha stays at the Paint default until that branch sets it.
     */
    public final Paint blurPaint;
    public final ThemedShader themedShader;

    public OutlineSurfaceLightEffect(Context context) {
        super(context);

        initBlurNode();

        initNodes();
        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setColor(0xFFFFFFFF);
        blurPaint.setMaskFilter(new BlurMaskFilter(91f, BlurMaskFilter.Blur.NORMAL));


        Paint paint = new Paint();
        paint.setBlendMode(BlendMode.DST_ATOP);
        // Starts as white with full alpha and the default gradient range; at night in scene 9001
        // its colour becomes 0xFF232323.
        themedShader = new ThemedShader(this.context, R.raw.shader_bottom_gradient, 15);
        themedShader.applyColor(0xFFFFFFFF);
        EdgeUniforms.setAlphaFull(themedShader);
        EdgeUniforms.setGradientRangeDefault(themedShader);

        paint.setShader(themedShader);
        meshNode = new MeshNode(paint);
        addChild(meshNode);

        addListener(this);

        CommonUtils.setPaintHdrInfo(blurPaint, true, 1.8f);

        // drawChildren saves its own layer, so DST_ATOP blends only with this effect's pixels.
        useLayer = false;
    }

    @Override
    public void setEffectEnv(int requestScene, boolean isNightMode, boolean isHDREnabled) {
        super.setEffectEnv(requestScene, isNightMode, isHDREnabled);
        // Other scenes leave every value from earlier calls in place.
        if (requestScene == 9001) {
            if (blurNode != null) {
                setBlurAmount(34f);
            }
            Paint paint = blurPaint;

            ThemedShader shader = themedShader;
            if (isNightMode) {
                if (shader != null) {
                    shader.applyColor(0xFF232323);
                }
                if (shader != null) {
                    EdgeUniforms.setAlphaFull(shader);
                }
                if (paint != null) {
                    // At night this paint is fully transparent and its HDR is turned off.
                    paint.setAlpha((int) 0);
                }
                if (paint != null) {
                    paint.setMaskFilter(new BlurMaskFilter(81, BlurMaskFilter.Blur.NORMAL));
                }
                CommonUtils.setPaintHdrInfo(paint, false, 0);
                setDepth(0.5f);
                setBlurStrength(1.6f);
                setSaturation(1.32f);
            } else {
                if (shader != null) {
                    shader.applyColor(0xFFFFFFFF);
                }
                if (shader != null) {
                    EdgeUniforms.setAlphaFull(shader);
                }
                if (paint != null) {
                    // 255 × 0.5 = 127.5, which the int cast truncates to 127.
                    paint.setAlpha((int) (255 * 0.5f));
                }
                if (paint != null) {
                    paint.setMaskFilter(new BlurMaskFilter(91f, BlurMaskFilter.Blur.NORMAL));
                }
                CommonUtils.setPaintHdrInfo(paint, true, 1.8f);
                setDepth(0.35f);
                setBlurStrength(1.32f);
                setSaturation(1.0f);
            }
        }
    }

    @Override
    public void onBoundsChanged(float left, float top, float right, float bottom) {
        Path path = buildPath();

        ArrayList<Float> points = pathPoints;
        // pathPoints is reused, so it is cleared first; it then holds flat x, y pairs sampled
        // about every 10 units.
        points.clear();
        CornerPathUtils.samplePoints(path, points, 10f);

        int pointSize = points.size();
        float[] vertexData = new float[pointSize];
        for (int i = 0; i < points.size(); i++) {
            vertexData[i] = points.get(i).floatValue();
        }

        MeshData mesh = meshRenderer;
        // 以路径点为外圈、中心点为公共顶点构建三角扇网格
        if (pointSize >= 6) {
            // Integer division drops a trailing unpaired float if the size is odd.
            int vertexCount = pointSize / 2;
            float sumX = 0f;
            float sumY = 0f;
            for (int i = 0; i < vertexCount; i++) {
                sumX += vertexData[i * 2];
                sumY += vertexData[i * 2 + 1];
            }
            // The centroid is the mean of the sampled points: (0,0), (10,0), (10,10) and (0,10)
            // give (5, 5).
            float centerX = sumX / vertexCount;
            float centerY = sumY / vertexCount;

            mesh.vertices = new float[(vertexCount + 1) * 2];
            mesh.texCoords = new float[(vertexCount + 1) * 2];
            // Indices are shorts, so index values wrap once vertexCount passes 32767.
            mesh.indices = new short[vertexCount * 3];
            float[] meshVertices = (float[]) mesh.vertices;
            float[] meshTexCoords = (float[]) mesh.texCoords;
            short[] meshIndices = (short[]) mesh.indices;

            for (int i = 0; i < vertexCount; i++) {
                meshVertices[i * 2] = vertexData[i * 2];
                meshVertices[i * 2 + 1] = vertexData[i * 2 + 1];

                // u runs from 0 toward 1 along the outline without reaching 1, v is 0 on the rim,
                // and the centre vertex gets (0.5, 1).
                meshTexCoords[i * 2] = (float) i / vertexCount;
                meshTexCoords[i * 2 + 1] = 0f;
            }

            meshVertices[vertexCount * 2] = centerX;
            meshVertices[vertexCount * 2 + 1] = centerY;

            meshTexCoords[vertexCount * 2] = 0.5f;
            meshTexCoords[vertexCount * 2 + 1] = 1f;

            for (int i = 0; i < vertexCount; i++) {
                // next wraps to 0 so the last triangle closes the ring: four points give (0,1,4),
                // (1,2,4), (2,3,4) and (3,0,4).
                int next = (i + 1) % vertexCount;

                meshIndices[i * 3] = (short) i;
                meshIndices[i * 3 + 1] = (short) next;
                meshIndices[i * 3 + 2] = (short) vertexCount;
            }
        }

        MeshNode node = meshNode;
        if (node != null) {
            float[] vertices = (float[]) mesh.vertices;
            // The node is updated only once meshRenderer holds vertices, and it receives the same
            // arrays rather than copies.
            if (vertices != null) {
                node.vertices = vertices;
                node.textureCoords = (float[]) mesh.texCoords;
                node.indices = (short[]) mesh.indices;
            }
        }
    }

    @Override
    public void drawChildren(Canvas canvas) {
        int tmp = canvas.save();
        canvas.clipPath(clipPath);
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.drawChildren(canvas);
        // restoreToCount with the count saved before the clip pops both the layer and the clip in
        // one call.
        canvas.restoreToCount(tmp);
    }

    @Override
    public void setOverridePath(Path path) {
        throw null;
    }
}
