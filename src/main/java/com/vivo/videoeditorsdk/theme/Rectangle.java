/*
 * Draws one leaf shape as a solid color or as a texture. The bounds setters each set up the shared
 * RenderParam as a rectangle, a parallelogram or a dotted line, and renderFrame later draws with
 * it. With no texture, renderFrame draws with color, using one vertex per dash point or four for a
 * quad. With a texture, it either draws it directly with an optional mask, or first blurs it when
 * the render item name is "blurall". The stored rectangle bounds let renderFrame widen the drawn
 * area when a texture reports a changed text size.
 */
package com.vivo.videoeditorsdk.theme;

import android.graphics.PointF;

import com.vivo.videoeditorsdk.render.BlurEffect;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderParam;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.Vector;

public class Rectangle extends Renderable implements Renderable.Leaf
{
    String TAG = "Rectangle";

    RenderParam mRenderParam = null;
    RenderData mRenderData = null;
    Vector4f mColor;
    Vector<PointF> mLinePoints = new Vector<>();
    Texture mTexture;
    Texture mMaskTexture;
    String mRenderItemName = null;
    Vector4f mRectangleBounds;

    /**
     * Starts from a full-screen rectangle so the shape can be drawn before any bounds setter is
     * called.
     */
    public Rectangle()
    {
        mRenderParam = new RenderParam();
        mRenderParam.setFullScreenRectangleVertex(1.0f, 1.0f);
    }


    public void setColor(Vector4f color)
    {
        mColor = color;
    }

    /**
     * Clearing the dash points makes renderFrame fall back to four color vertices. The bounds are
     * also kept in mRectangleBounds so renderFrame can recentre text textures against them.
     */
    public void setBounds(float left, float top, float right, float bottom)
    {
        mRenderParam.setDrawLine(false);
        mLinePoints.clear();
        mRenderParam.setRectangleBounds(left, top, right, bottom);
        mRectangleBounds = new FixedVector4f(left, top, right, bottom);
    }

    /**
     * mRectangleBounds is left as it was, so any rectangle stored earlier still drives the text
     * margin adjustment in renderFrame.
     */
    public void setParallelogramBounds(float l1, float t1, float r1, float b1, float l2, float t2)
    {
        mRenderParam.setDrawLine(false);
        mLinePoints.clear();
        mRenderParam.setParallelogramBounds(l1, t1, r1, b1, l2, t2);
    }

    /**
     * A vertical or horizontal segment is split into dash vertex pairs, and any other segment
     * becomes one solid line. Example: vertical, fromY 0, toY 7, dot 3, space 2 gives the pairs
     * (0,3) and (5,7), and the loop stops at y = 10.
     */
    public void setDotLineBound(float fromX, float fromY, float toX, float toY, float fDotSize, float fSpaceSize)
    {
        mLinePoints.clear();
        if (fromX == toX)
        {
            float y = fromY;
            // The loop only runs while y < toY, so a reversed range (fromY > toY) adds no points
            // and the vertex count becomes zero. The horizontal branch follows the same rule.
            while (y < toY)
            {
                // The last dash is clamped so it never passes the end point.
                float end = Math.min(y + fDotSize, toY);
                mLinePoints.add(new PointF(fromX, y));
                mLinePoints.add(new PointF(fromX, end));
                y = y + fDotSize + fSpaceSize;
            }
        }
        else if (fromY == toY)
        {
            float x = fromX;
            while (x < toX)
            {
                float end = Math.min(x + fDotSize, toX);
                mLinePoints.add(new PointF(x, fromY));
                mLinePoints.add(new PointF(end, fromY));
                x = x + fDotSize + fSpaceSize;
            }
        }
        else
        {
            mLinePoints.add(new PointF(fromX, fromY));
            mLinePoints.add(new PointF(toX, toY));
        }

        // Positions are written only after every point is collected, with z always 0, and then
        // line mode is switched on.
        mRenderParam.setVertexNumber(mLinePoints.size());
        for (int i = 0; i < mLinePoints.size(); i++)
        {
            PointF point = mLinePoints.get(i);
            mRenderParam.setVertexPosition(point.x, point.y, 0, i);
        }
        mRenderParam.setDrawLine(true);
    }

    public void setRenderItemName(String effectName)
    {
        mRenderItemName = effectName;
    }

    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        if (mTexture == null)
        {
            if (mRenderData == null)
            {
                mRenderData = new RenderData();
            }
            // A nonzero point count means line mode; otherwise four vertices form the quad or
            // parallelogram.
            mRenderData.setVertexNumber(mLinePoints.size() > 0 ? mLinePoints.size() : 4);
            for (int i = 0; i < mRenderData.getVertexNumber(); i++)
            {
                // Without a color, the vertex colors keep whatever RenderData already holds.
                if (mColor != null)
                {
                    mRenderData.setColor(mColor.getFloatValue(0), mColor.getFloatValue(1), mColor.getFloatValue(2), mColor.getFloatValue(3), i);
                }
            }
            layerRender.drawColor(mRenderParam, mRenderData);
        }
        else
        {
            RenderData textureData = null;
            if (mTexture instanceof SequenceFrameTexture)
            {
                // The time is made relative to this item's start, which is duration times the
                // inherited nStartTimeRatio. Example: time 1500, duration 2000, ratio 0.5 gives
                // 500.
                int in = (int) (time - (float) duration * nStartTimeRatio);
                Logger.v(TAG, "SequeceFrameTexture time " + in);
                textureData = ((SequenceFrameTexture) mTexture).getRenderData(in);
            }
            else
            {
                RenderData data = mTexture.getRenderData();
                if (data != null && mRectangleBounds != null)
                {
                    // The changed dimension is grown evenly on both sides around the stored
                    // rectangle. Example: top 100, bottom 200 and texture height 140 give a margin
                    // of 20, so the drawn area runs from 80 to 220.
                    if (data.mTextHeightChanged || data.mTextWidthChanged)
                    {
                        float marginHeight = 0.0f;
                        if (data.mTextHeightChanged)
                        {
                            marginHeight = data.getTextureHeight() - (mRectangleBounds.getFloatValue(3) - mRectangleBounds.getFloatValue(1));
                            marginHeight /= 2.0f;
                        }
                        float marginWidth = 0.0f;
                        if (data.mTextWidthChanged)
                        {
                            marginWidth = data.getTextureWidth() - (mRectangleBounds.getFloatValue(2) - mRectangleBounds.getFloatValue(0));
                            marginWidth /= 2.0f;
                        }

                        mRenderParam.setRectangleBounds(mRectangleBounds.getFloatValue(0) - marginWidth,
                                                        mRectangleBounds.getFloatValue(1) - marginHeight,
                                                        mRectangleBounds.getFloatValue(2) + marginWidth,
                                                        mRectangleBounds.getFloatValue(3) + marginHeight);
                    }
                }
                textureData = data;
            }

            if (mRenderItemName == null)
            {
                layerRender.drawTexture(mRenderParam, textureData, mMaskTexture != null ? mMaskTexture.getRenderData() : null);
            }
            else // 当前帧需要模糊处理
            {
                // Any other item name, or a null textureData, draws nothing for this frame.
                if (mRenderItemName.equals("blurall") && textureData != null)
                {
                    // 先对图进行模糊的FBO绘制
                    RenderData renderData = new RenderData();
                    // The blurred copy takes the source's original size, rotation, transform and
                    // crop mode so it lands where the source would. The mask texture is not used
                    // in this path.
                    renderData.eTextureType = TextureType.Bitmap;
                    renderData.setSize(textureData.getOrigianlWidth(), textureData.getOrigianlHeight(), textureData.nRotateDegree);
                    renderData.setTextureTransifoMatrix(textureData.getTextureTransformMatrix());
                    renderData.setCropMode(textureData.getCropMode());

                    // The blur texture is built between pushFBOHandler(null) and popFBOHandler.
                    // Only after the pop is it drawn, and then it is removed, so every frame makes
                    // a new one.
                    layerRender.pushFBOHandler(null);
                    renderData.nTextureId = BlurEffect.createBlurTexture(textureData.getOrigianlWidth(), textureData.getOrigianlHeight(),
                                                                         textureData.nTextureId, textureData.eTextureType == TextureType.ExternalImage);
                    renderData.nLUTTextureId = textureData.nLUTTextureId;

                    layerRender.popFBOHandler();

                    // 再用处理好的图去正常进行绘制
                    layerRender.drawTexture(mRenderParam, renderData);
                    // 尝试删除模糊处理得到的纹理
                    GlUtil.removeTexutre(renderData.nTextureId);
                }
            }
        }
    }

    @Override
    public void setMaskTexture(Texture maskTexture)
    {
        Logger.v(TAG, "setMaskTexture " + maskTexture);
        mMaskTexture = maskTexture;
    }

    @Override
    public void setTexture(Texture texture)
    {
        mTexture = texture;
    }

    /**
     * Only ImageTexture and its subclasses, such as SequenceFrameTexture, receive the animation;
     * other textures ignore it.
     */
    @Override
    public void setTextureAnimation(AnimatedValue value)
    {
        if (mTexture instanceof ImageTexture)
        {
            ((ImageTexture)mTexture).setAnimatedValue(value);
        }
    }
}
