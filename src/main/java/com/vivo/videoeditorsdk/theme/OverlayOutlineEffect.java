/*
 * Draws a rectangular outline with optional corner icons as an overlay, using a small scene graph
 * built once by initOutline. The graph is a Projection, then a y-flipping Scale, then a Translate
 * along z, and under that four solid-colour line rectangles and four textured icon rectangles.
 * Setters only store the rectangle, offset, rotation, sizes, line style and icon textures. Each
 * renderFrame(LayerRender) recomputes all eight bounds from those values and the current surface,
 * then renders the projection inside a pushed matrix that carries the offset, aspect scale and
 * rotation. Because initOutline copies mOutlineColor into the lines, the constructor sets the
 * colour before calling it.
 */
package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.themeloader.ExtensibleEffect;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.UI;

public class OverlayOutlineEffect extends ExtensibleEffect
{
    String TAG = "OverlayOutlineEffect";

    Projection mProjection;
    float rectLeft;
    float rectTop;
    float rectRight;
    float rectBottom;

    Decorator mContainer;
    Rectangle mTopLine;
    Rectangle mBottomLine;
    Rectangle mLeftLine;
    Rectangle mRightLine;
    /**
     * Reference size: applyOutlineSize maps both x and y of the outline rect by half of
     * ScreenWidth, that is 360 units.
     */
    final int ScreenWidth = 720;
    final int ScreenHeight = 720;
    /**
     * Sizes are in dp; they are converted with UI.dip2px on every applyOutlineSize and then scaled
     * to the 720-unit reference width.
     */
    float nIconSizeDp = 10f;
    float nLineSizeDp = 1f;
    FixedVector4f mOutlineColor = new FixedVector4f(1f,1f,1f,1f);
    float nTranslate_X = 0f;
    float nTranslate_Y = 0f;
    float nRotation = 0f;

    Rectangle mTopLeftIcon;
    Rectangle mTopRightIcon;
    Rectangle mBottomLeftIcon;
    Rectangle mBottomRightIcon;

    SimpleImageTexutre mTopLeftTexture;
    SimpleImageTexutre mTopRightTexture;
    SimpleImageTexutre mBottomLeftTexture;
    SimpleImageTexutre mBottomRightTexture;
    /**
     * Only the value 6 selects dotted lines; the default 5 and every other value draw solid bars.
     */
    private int mLineStyle = 0X05;
    private float mDottedLineStep = 10f;
    private float mDottedLineInterval = 10f;

    /**
     * When false, applyOutlineSize gives all four icons zero-size bounds instead of removing them
     * from the graph.
     */
    public boolean isShowIcon = false;

    public OverlayOutlineEffect(int color)
    {

        // Unpacks ARGB into RGBA floats; for example 0x80FF0000 gives r 1, g 0, b 0, a 128/255 ≈
        // 0.502.
        mOutlineColor = new FixedVector4f(((color >> 16) & 0xff) / 255.0f,
                ((color >> 8) & 0xff) / 255.0f,
                (color & 0xff) / 255.0f,
                ((color >> 24) & 0xff) / 255.0f);
        // Must follow the colour assignment, since initOutline copies mOutlineColor into each
        // line.
        initOutline();
    }

    public void applyOutlineSize(float surfaceRatio, int surfaceWidth, int surfaceHeight)
    {

    	// Rect coordinates are scaled by 360, and y also uses ScreenWidth; x is further multiplied
    	// by surfaceRatio, which renderFrame pairs with a 1/ratio x scale. For example, rectLeft
    	// -1 with ratio 1.5 gives -540.
    	float lineLeft = rectLeft * ScreenWidth / 2 * surfaceRatio;
        float lineTop = rectTop * ScreenWidth / 2;
        float lineRight = rectRight * ScreenWidth / 2 * surfaceRatio;
        float lineButtom = rectBottom * ScreenWidth / 2;

        // Half thickness in reference units, also multiplied by the ratio: for a 3 px line on a
        // 1080-wide surface with ratio 1, 3 * 720 / 1080 = 2, giving a bar 4 units thick.
        float lineHalfSize = UI.dip2px(nLineSizeDp) * 720.0f / surfaceWidth * surfaceRatio;
        float iconHalfSize = surfaceRatio * (UI.dip2px(nIconSizeDp) * 720.0f / surfaceWidth);

        if (Logger.getIsDebug())
        {
            Logger.v(TAG, "applyOutlineSize view size " + surfaceWidth + "x" + surfaceHeight + " linesize "
                    + lineHalfSize + " icon size " + iconHalfSize + " mLineStyle " + mLineStyle);

            Logger.v(TAG, "applyOutlineSize convertRectLeft " + lineLeft + " convertRectTop " + lineTop
                    + " convertRectRight " + lineRight + " convertRectBottom " + lineButtom + " lineHalfSize "
                    + lineHalfSize + " iconHalfSize " + iconHalfSize);
        }

        // style 6 draws dotted lines
        if (mLineStyle == 6)
        {
            // Dotted lines are given as centre-line endpoints plus step and interval; lineHalfSize
            // is not used for them.
            mTopLine.setDotLineBound(lineLeft, lineTop, lineRight, lineTop, mDottedLineStep, mDottedLineInterval);
            mBottomLine.setDotLineBound(lineLeft, lineButtom, lineRight, lineButtom, mDottedLineStep,
                    mDottedLineInterval);
            mLeftLine.setDotLineBound(lineLeft, lineTop, lineLeft, lineButtom, mDottedLineStep, mDottedLineInterval);
            mRightLine.setDotLineBound(lineRight, lineTop, lineRight, lineButtom, mDottedLineStep, mDottedLineInterval);
        } else
        {
            // Horizontal bars extend by the half thickness past both ends of the rect, so they
            // cover the corners.
            mTopLine.setBounds(lineLeft - lineHalfSize, lineTop - lineHalfSize, lineRight + lineHalfSize,
                    lineTop + lineHalfSize);
            mBottomLine.setBounds(lineLeft - lineHalfSize, lineButtom - lineHalfSize, lineRight + lineHalfSize,
                    lineButtom + lineHalfSize);

            // Vertical bars are inset by the half thickness at each end, so when lineTop is less
            // than lineButtom they meet the horizontal bars without overlapping them.
            mLeftLine.setBounds(lineLeft - lineHalfSize, lineTop + lineHalfSize, lineLeft + lineHalfSize,
                    lineButtom - lineHalfSize);
            mRightLine.setBounds(lineRight - lineHalfSize, lineTop + lineHalfSize, lineRight + lineHalfSize,
                    lineButtom - lineHalfSize);

        }
        if (isShowIcon)
        {
            // Each icon is a square of half size iconHalfSize centred on its corner of the
            // outline.
            mTopLeftIcon.setBounds(lineLeft - iconHalfSize, lineTop - iconHalfSize, lineLeft + iconHalfSize, lineTop
                    + iconHalfSize);
            mTopRightIcon.setBounds(lineRight - iconHalfSize, lineTop - iconHalfSize, lineRight + iconHalfSize, lineTop
                    + iconHalfSize);
            mBottomLeftIcon.setBounds(lineLeft - iconHalfSize, lineButtom - iconHalfSize, lineLeft + iconHalfSize, lineButtom
                    + iconHalfSize);
            mBottomRightIcon.setBounds(lineRight - iconHalfSize, lineButtom - iconHalfSize, lineRight + iconHalfSize,
                    lineButtom + iconHalfSize);
        }else{
            // Zero bounds hide the icons while keeping them in the graph.
            mTopLeftIcon.setBounds(0f,0f,0f,0f);
            mTopRightIcon.setBounds(0f,0f,0f,0f);
            mBottomLeftIcon.setBounds(0f,0f,0f,0f);
            mBottomRightIcon.setBounds(0f,0f,0f,0f);
        }

    }

    /**
     * Stored only; renderFrame applies it as an absolute translation before the aspect scale and
     * rotation.
     */
    public void setOffset(float x, float y)
    {

        nTranslate_X = x;
        nTranslate_Y = y;

    }

    public void setRotation(float r)
    {
        nRotation = r;
    }

    /**
     * Runs from the constructor; mContainer is set to the Translate node so all eight rectangles
     * share the flip and z offset.
     */
    public void initOutline()
    {

        mProjection = new Projection();
        mProjection.setProjection(45f, 1f, 0.01f, 60000f);

        addRenderAble(mProjection);

        Scale scale = new Scale();
        // The y factor of -1 flips the vertical axis for everything below this node.
        scale.setScaleValue(new FixedVector4f(1f, -1f, 1f));
        mProjection.addChild(scale);

        Translate translate = new Translate();
        translate.setOffset(new FixedVector4f(0f, 0f, -869.1169f));
        scale.addChild(translate);

        mContainer = translate;

        mTopLine = new Rectangle();

        // Each line gets its own FixedVector4f built from the outline colour.
        mTopLine.setColor(new FixedVector4f(mOutlineColor));

        mContainer.addChild(mTopLine);

        mBottomLine = new Rectangle();
        mBottomLine.setColor(new FixedVector4f(mOutlineColor));
        mContainer.addChild(mBottomLine);

        mLeftLine = new Rectangle();
        mLeftLine.setColor(new FixedVector4f(mOutlineColor));

        mContainer.addChild(mLeftLine);

        mRightLine = new Rectangle();

        mRightLine.setColor(new FixedVector4f(mOutlineColor));

        mContainer.addChild(mRightLine);

        // Icon textures hold no render data until setTexture supplies it.
        mTopLeftTexture = new SimpleImageTexutre();
        mTopLeftIcon = new Rectangle();
        mTopLeftIcon.setTexture(mTopLeftTexture);
        mContainer.addChild(mTopLeftIcon);

        mTopRightTexture = new SimpleImageTexutre();
        mTopRightIcon = new Rectangle();
        mTopRightIcon.setTexture(mTopRightTexture);
        mContainer.addChild(mTopRightIcon);

        mBottomLeftTexture = new SimpleImageTexutre();
        mBottomLeftIcon = new Rectangle();
        mBottomLeftIcon.setTexture(mBottomLeftTexture);
        mContainer.addChild(mBottomLeftIcon);

        mBottomRightTexture = new SimpleImageTexutre();
        mBottomRightIcon = new Rectangle();
        mBottomRightIcon.setTexture(mBottomRightTexture);
        mContainer.addChild(mBottomRightIcon);
    }

    /**
     * Top and bottom are stored negated, left and right as given; applyOutlineSize reads these
     * fields on each frame.
     */
    public void setOutlineRect(float l, float t, float r, float b){
        rectLeft = l;
        rectTop = -t;
        rectRight = r;
        rectBottom = -b;
    }



    public void setIconVisiable(boolean visiable){
        isShowIcon = visiable;

    }

    public void renderFrame(LayerRender childRender)
    {

        if (mProjection != null)
        {
            // Bounds are recomputed every frame, so changes to the surface size or to any setter
            // take effect without an explicit call.
            applyOutlineSize(childRender.getSurfaceRatio(), childRender.getSurfaceWidth(), childRender.getSurfaceHeight());
            childRender.setDefaultProjection();
            childRender.getRenderMatrix().pushMatrix();
            childRender.getRenderMatrix().translateAbsoluteMatrix(nTranslate_X, nTranslate_Y, 0f);
            // Both branches apply the same 1/ratio x scale, and a ratio of exactly 1 skips it,
            // which equals scaling by 1; for example, ratio 2 halves x.
            if(1.0f < childRender.getSurfaceRatio()){
                childRender.getRenderMatrix().scaleAbsoluteMatrix(1/childRender.getSurfaceRatio(), 1f, 1f);
            }else if(1.0f > childRender.getSurfaceRatio()){
                childRender.getRenderMatrix().scaleAbsoluteMatrix(1/childRender.getSurfaceRatio(), 1f, 1f);
            }

            // The stored rotation is applied negated, about the z axis.
            childRender.getRenderMatrix().rotateAbsoluteMatrix(-nRotation, 0f, 0f, 1f);
            // Passes a fixed pts of 0 and duration of 1 instead of a frame time.
            mProjection.renderFrame(childRender, 0, 1);
            // Popping restores the matrix so the offset, scale and rotation do not carry over into
            // later drawing.
            childRender.getRenderMatrix().popMatrix();
        }
    }

    /**
     * Texture that only hands back the RenderData given through setTexture; getRenderData returns
     * null until then.
     */
    public class SimpleImageTexutre implements Texture
    {

        int nTextureID = -1;
        RenderData mRenderData;

        public SimpleImageTexutre()
        {

        }

        @Override
        public RenderData getRenderData()
        {

            return mRenderData;
        }

        public void setRenderData(RenderData renderData)
        {
            mRenderData = renderData;
        }

    }

    public void setIconSizeDp(final float i)
    {
        nIconSizeDp = i;
    }

    public void setLineSizeDp(final float size)
    {
        nLineSizeDp = size;
    }

    public void setTexture(int pos, RenderData data)
    {

        // pos 1 to 4 select top-left, top-right, bottom-left and bottom-right; any other value is
        // ignored.
        switch (pos)
        {
            case 1:
                mTopLeftTexture.setRenderData(data);
                break;
            case 2:
                mTopRightTexture.setRenderData(data);
                break;
            case 3:
                mBottomLeftTexture.setRenderData(data);
                break;
            case 4:
                mBottomRightTexture.setRenderData(data);
                break;
        }
    }

    public void setLineStyle(int i)
    {
        // Takes effect on the next renderFrame.
        mLineStyle = i;
    }


    public void setDottedLineStep(final float step)
    {

        Logger.i(TAG, "setDottedLineStep " + step);

        // Values of zero or below are logged but ignored, keeping the previous step (10 by
        // default); the new value is used from the next renderFrame.
        if (step > 0)
        {
            mDottedLineStep = step;
        }
    }

    public void setDottedLineInterval(final float i)
    {
        Logger.i(TAG, "setDottedLineInterval " + i);

        // Same rule as the step: zero or below keeps the previous interval (10 by default).
        if (i > 0)
        {
            mDottedLineInterval = i;
        }
    }

}
