/*
 * Draws the vertices from the added Points, colored per vertex or textured. renderFrame rewrites
 * positions and colors or texture coordinates every frame, but it creates RenderParam and
 * RenderData only once, so the vertex count is fixed at the first render. Texture coordinates are
 * mapped into the texture's render sub-rectangle, and the texture's ids and settings are copied
 * from the first vertex.
 */
package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderParam;

import java.util.Vector;

public class TriangleStrip extends Renderable implements Renderable.Leaf
{
    private String TAG = "TriangleStrip";
    Vector<Point> mPointList; // 存放序列点的Vector
    RenderParam mRenderParam;
    RenderData mRenderData;
    private Texture mTexture;
    private Texture mMaskTexture;

    public void addPoint(Point point)
    {
        if (mPointList == null)
        {
            mPointList = new Vector<Point>();
        }
        mPointList.add(point);
    }


    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        // At least one addPoint call is needed before rendering, because the list is created
        // lazily.
        int size = mPointList.size();
        // The vertex count is set only here on the first render, so the point list should be
        // complete by then.
        if (mRenderParam == null)
        {
            mRenderParam = new RenderParam();
            mRenderParam.setVertexNumber(size);
        }
        if (mRenderData == null)
        {
            mRenderData = new RenderData();
            mRenderData.setVertexNumber(size);
        }
        for (int i = 0; i < size; ++i)
        {
            Point point = mPointList.get(i);
            Vector4f location = point.getLocation();
            if (location != null)
            {
                mRenderParam.setVertexPosition(location.getFloatValue(0), location.getFloatValue(1), location.getFloatValue(2), i);
            }
            else
            {
                // A point without a location is placed at the origin.
                mRenderParam.setVertexPosition(0, 0, 0, i);
            }
            if (mTexture != null)
            {
                Vector4f texcoor = point.getTexcoordinate();
                if (texcoor != null)
                {
                    RenderData textureData = mTexture.getRenderData();
                    // Example: nRenderX 0.25, nRenderW 0.5 and texcoord x 0.5 give 0.5.
                    float textureCoorX = textureData.nRenderX + texcoor.getFloatValue(0) * textureData.nRenderW;
                    float textureCoorY = textureData.nRenderY + texcoor.getFloatValue(1) * textureData.nRenderH;
                    mRenderData.setTextureCoorPosition(textureCoorX, textureCoorY, i);
                    // The texture ids, LUT and transform are copied only when vertex 0 has a
                    // texture coordinate; otherwise they are not refreshed this frame.
                    if (i == 0)
                    {
                        mRenderData.nTextureId = textureData.nTextureId;
                        mRenderData.eTextureType = textureData.eTextureType;
                        mRenderData.nBackgrondTextureId = textureData.nBackgrondTextureId;
                        mRenderData.nBackgroundX = textureData.nBackgroundX;
                        mRenderData.nBackgroundY = textureData.nBackgroundY;
                        mRenderData.nBackgroundW = textureData.nBackgroundW;
                        mRenderData.nBackgroundH = textureData.nBackgroundH;
                        mRenderData.nLUTTextureId = textureData.nLUTTextureId;
                        mRenderData.nLutType = textureData.nLutType;
                        mRenderData.setLUTTextureMixLevel(textureData.getLUTTextureMixLevel());
                        mRenderData.setTextureTransifoMatrix(textureData.getTextureTransformMatrix());
                    }
                }
            }
            else
            {
                Vector4f color = point.getColor();
                if (color != null)
                {
                    // Only three color components are passed here, unlike Rectangle, which also
                    // passes alpha.
                    mRenderData.setColor(color.getFloatValue(0), color.getFloatValue(1), color.getFloatValue(2), i);
                }
                else
                {
                    // A point without a color is drawn black.
                    mRenderData.setColor(0, 0, 0, i);
                }
            }

        }
        if (mTexture != null)
        {
            layerRender.drawTexture(mRenderParam, mRenderData, mMaskTexture != null ? mMaskTexture.getRenderData() : null);
        }
        else
        {
            layerRender.drawColor(mRenderParam, mRenderData);
        }
    }

    @Override
    public void setMaskTexture(Texture maskTexture)
    {
        mMaskTexture = maskTexture;
    }

    @Override
    public void setTexture(Texture texture)
    {
        mTexture = texture;
    }

    @Override
    public void setTextureAnimation(AnimatedValue value)
    {
        if (mTexture instanceof ImageTexture)
        {
            ((ImageTexture)mTexture).setAnimatedValue(value);
        }
    }
}
