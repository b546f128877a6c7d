/*
 * Draws the selection outline around an overlay layer, with optional corner icons and a soft
 * shadow, and hit-tests touches against it. Callers set the canvas size, then the normalized layer
 * rectangle through setRectanglePsotion and the layer transform through setTransformParameters;
 * the hit tests and onRender depend on both being set. onRender turns registered icon resource IDs
 * or drawables into GL textures, caches them by corner position, and hands them with the
 * rectangle, offset and rotation to OverlayOutlineEffect instances. isHitOutline and
 * getHitIconArea undo the layer's Z rotation around its center and test against the same
 * rectangle. release deletes the cached textures but keeps the icon registrations, so a later
 * render rebuilds the textures.
 */
package com.vivo.videoeditorsdk.layer;

import com.torviria.core.utils.ResourceUtils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.theme.OverlayOutlineEffect;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.NightModeUtil;
import com.vivo.videoeditorsdk.utils.UI;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OverlayOutline
{
    private String TAG = "OverlayOutline";


    /**
     * Size of the surface that normalized coordinates map onto in the hit tests. A range of -1..1
     * spans 0..nOverlayWidthDp horizontally, and 1..-1 spans 0..nOverlayHeightDp vertically.
     */
    int nOverlayWidthDp = 106;
    int nOverlayHeightDp = 20;
    int nOverlayLineWidth = 5;//dp
    int nOverlayLineGap = 10;//dp
    float nIconSizeDp = 15;//dp
    float nLineSizeDp = 0.5f;//dp
    float nOutlineLeftRightPaddingDp = 15; //dp
    float nOutlineTopBottomPaddingDp = 15; //dp
    float nScale = 1.0f;

    boolean bShowOutline = false;
    boolean bShowIcon  = false;
    /**
     * Layer rectangle in normalized units with y pointing up, so top is greater than bottom.
     * Stored with the padding already added; null until setRectanglePsotion is called.
     */
    RectF mRectArea;
    TransformParameters mTransformParameters;


    OverlayOutlineEffect mOverlayOutlineEffect;

    OverlayOutlineEffect mShadowOutlineEffect;

    /**
     * Turned on or off by setLineStyle as a side effect, not only by setOutlineShadow.
     */
    boolean mOutlineShadow = true;

    int nIconType = 1; //png
    public final static int kOutLine_Icon_Type_PNG = 1;
    public final static int kOutLine_Icon_Type_SVG = 2;

    /**
     * Corner keys shared by the icon maps and returned by getHitIconArea, which uses 0 for no hit,
     * so these values must stay nonzero.
     */
    public final static int kOutLine_Pos_LeftTop = 1;
    public final static int kOutLine_Pos_RightTop = 2;
    public final static int kOutLine_Pos_LeftBottom = 3;
    public final static int kOutLine_Pos_RightBottom = 4;

    public final static int kOutLine_Line_Dot = 6;
    public final static int kOutLine_Line_Line = 5;

    Map<Integer,Integer> mOutLineIconIDMap = new HashMap<Integer, Integer>();
    Map<Integer, Drawable> mOutLineIconDrawableMap = new HashMap<Integer, Drawable>();
    /**
     * Texture cache keyed only by corner position and shared by the resource-ID icons and the
     * drawable icons. Any change to a corner's icon must evict that corner's entry and delete its
     * texture, or the old image stays on screen.
     */
    Map<Integer,RenderData> mOutLineIconDataMap = new HashMap<Integer, RenderData>();

    int mOutlineColor = Color.WHITE;
    /**
     * Shadow color with a very low alpha (0x05 of 0xFF). The shadow becomes visible only because
     * onRender draws five overlapping passes.
     */
    int mShadowColor = 0x05000000;
    int mLineStyle = kOutLine_Line_Line;

    private float mDottedLineStep = 10f;
    private float mDottedLineInterval =  10f;


    /**
     * Replaces the resource icon for a corner. The cached texture is deleted so the next onRender
     * decodes the new resource instead of reusing the old image.
     */
    public void setOutLineIcon(int iconPos, int iconId)
    {
        if(mOutLineIconIDMap.containsKey(iconPos))
        {
            mOutLineIconIDMap.remove(iconPos);
        }
        if(mOutLineIconDataMap.containsKey(iconPos))
        {
            GlUtil.removeTexutre(mOutLineIconDataMap.remove(iconPos).nTextureId);
        }
        mOutLineIconIDMap.put(iconPos,iconId);

    }

    public void setIconType(int nType)
    {
        nIconType = nType;
    }
    /**
     * Registers a drawable icon for a corner. The cached texture for that corner is evicted only
     * when a drawable was already stored there.
     */
    public void setOutlineIconDrawable(int iconPos, Drawable iconDrawable)
    {
        if (mOutLineIconDrawableMap.containsKey(iconPos)) {
            mOutLineIconDrawableMap.remove(iconPos);
            if (mOutLineIconDataMap.containsKey(iconPos)) {
                GlUtil.removeTexutre(mOutLineIconDataMap.remove(iconPos).nTextureId);
            }
        }
        mOutLineIconDrawableMap.put(iconPos, iconDrawable);
    }
    /**
     * Returns 0 when no resource icon is registered for the position.
     */
    public int getOutLineIconResourceID(int iconPos)
    {
        if(mOutLineIconIDMap.containsKey(iconPos))
        {
            return mOutLineIconIDMap.get(iconPos);
        }
        return 0;
    }

    public Drawable getOutlineIconDrawable(int iconPos) {
        if (mOutLineIconDrawableMap.containsKey(iconPos)) {
            return mOutLineIconDrawableMap.get(iconPos);
        }
        return null;
    }

    public void setOutlineSize(int nWidthDp, int nHeightDp)
    {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "setOutlineSize " + nWidthDp + " x" + nHeightDp);
        }
        this.nOverlayWidthDp = nWidthDp;
        this.nOverlayHeightDp = nHeightDp;
    }



    public boolean getVisable()
    {
        return bShowOutline;
    }

    public void setVisiable(boolean bShowOutline) {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "setVisiable " + bShowOutline);
        }
        this.bShowOutline = bShowOutline;
    }
    public void setIconVisiable(boolean bShowIcon)
    {
        this.bShowIcon = bShowIcon;
    }

    public void setOutlineShadow(boolean bShadow)
    {
        mOutlineShadow = bShadow;
    }

    public boolean getOutlineShadow()
    {
        return mOutlineShadow;
    }


    public void setOutlineColor(int nColor)
    {
        mOutlineColor = nColor;
    }

    public void setShadowColor(int nColor)
    {
        mShadowColor = nColor;
    }

    public int getOutlineColor()
    {
        return mOutlineColor;
    }

    public int getShadowColor()
    {
        return mShadowColor;
    }

    public void setIconSize(float nSizeDp)
    {
        nIconSizeDp = nSizeDp;
    }

    /**
     * Stores the size in dp, so getIconSizePx converts back with dip2px and may differ slightly
     * from the value passed in.
     */
    public void setIconSizePx(float nSizePx)
    {
        nIconSizeDp = UI.px2dip(nSizePx);
    }

    public float getIconSize()
    {
        return nIconSizeDp;
    }

    public float getIconSizePx()
    {
        return UI.dip2px(nIconSizeDp);
    }

    public void setLineSize(float nSizeDp)
    {
        nLineSizeDp = nSizeDp;
    }

    /**
     * A dotted style always turns the shadow off and any other style turns it on, overriding an
     * earlier setOutlineShadow call. To change the shadow after that, call setOutlineShadow after
     * this method.
     */
    public void setLineStyle(int nLineStyle){
        mLineStyle = nLineStyle;
        if(mLineStyle == kOutLine_Line_Dot){
            this.setOutlineShadow(false);
        }else{
            this.setOutlineShadow(true);
        }
    }

    public int getLineStyle(){
        return mLineStyle;
    }

    /**
     * A value of zero or less is logged and ignored, so the previous step (default 10) is kept.
     */
    public void setDottedLineStep(float nSizeDp){
        Logger.i(TAG, "setDottedLineStep "+nSizeDp);
        if(nSizeDp > 0) {
            mDottedLineStep = nSizeDp;
        }
    }

    public float getDottedLineStep(){
        return mDottedLineStep;
    }

    public void setDottedLineInterval(float nSizeDp){
        Logger.i(TAG, "setDottedLineInterval "+nSizeDp);
        if(nSizeDp > 0) {
            mDottedLineInterval = nSizeDp;
        }
    }

    public float getDottedLineInterval(){
        return mDottedLineInterval;
    }

    public void setOutlineLeftRightPadding(float nSizeDp)
    {
        nOutlineLeftRightPaddingDp = nSizeDp;
    }

    public void setOutlineTopBottomPadding(float nSizeDp)
    {
        nOutlineTopBottomPaddingDp = nSizeDp;
    }

    public float getOutlineLeftRightPadding()
    {
        return nOutlineLeftRightPaddingDp;
    }

    public float getOutlineTopBottomPadding()
    {
        return nOutlineTopBottomPaddingDp;
    }



    /**
     * Returns true only when the point lies strictly inside the padded, rotated layer rectangle; a
     * point exactly on an edge misses. The point must use the same units as nOverlayWidthDp and
     * nOverlayHeightDp.
     */
    public boolean isHitOutline(float fX, float fY)
    {
        if(mRectArea == null || mTransformParameters == null)
        {
            Logger.e(TAG, "isHitOutline error, outline is not show!");
            return false;
        }
        RectF rectArea = new RectF();
        // Maps normalized x to surface units and shifts it by the layer position. For example,
        // with width 106, left -0.5 and position 0: (-0.5+1+0)*106/2 = 26.5.
        rectArea.left =  ((mRectArea.left+1)+mTransformParameters.getPositionX())*nOverlayWidthDp/2;
        rectArea.right = ((mRectArea.right+1)+mTransformParameters.getPositionX())*nOverlayWidthDp/2;
        // Flips y because normalized y points up while touch y points down. For example, top 1
        // with position 0 maps to 0.
        rectArea.top = ((1-mRectArea.top)-mTransformParameters.getPositionY())*nOverlayHeightDp/2;
        rectArea.bottom = ((1-mRectArea.bottom)-mTransformParameters.getPositionY())*nOverlayHeightDp/2;

        if(Logger.getIsDebug()) {
            Logger.v(TAG, "isHitOutline origin position: " + fX + ", " + fY +
                    ", nOverlayWidthDp = " + nOverlayWidthDp
                    + ", nOverlayHeightDp = " + nOverlayHeightDp);
        }
        // Layer center in surface units, used as the pivot for undoing the rotation.
        float dx_d = ((mTransformParameters.getPositionX()+1)*nOverlayWidthDp)/2;
        float dy_d = (1-mTransformParameters.getPositionY())*nOverlayHeightDp/2;

        // rotate the touch point back around the layer center
        float ox = (float)(Math.cos(Math.toRadians(mTransformParameters.rotationZ))*(fX-dx_d)+Math.sin(Math.toRadians(mTransformParameters.rotationZ))*(fY-dy_d))+dx_d;
        // Applies the inverse of rotationZ so the rectangle can be tested axis-aligned. For
        // example, at 90 degrees a touch 10 units right of center becomes (center x, center y -
        // 10).
        float oy = (float)(Math.sin(Math.toRadians(mTransformParameters.rotationZ))*(-(fX-dx_d))+Math.cos(Math.toRadians(mTransformParameters.rotationZ))*(fY-dy_d))+dy_d;

        boolean bHit = false;

        if(ox>rectArea.left  && ox<rectArea.right)
        {
            if(oy>rectArea.top && oy<rectArea.bottom)
            {
                bHit = true;
            }
        }

        if(Logger.getIsDebug()) {
            Logger.v(TAG, "isHitOutline position: " + bHit + " " + ox + " " + oy +
                    " outline area: "
                    + rectArea.left + "  " + rectArea.right +
                    " " + rectArea.top + " " + rectArea.bottom);
        }

        return bHit;
    }

    /**
     * Returns the corner whose icon hit box contains the point, or 0. Only corners with a
     * registered resource ID or drawable are tested. Unlike isHitOutline, it does not check
     * mTransformParameters for null.
     */
    public int getHitIconArea(float fX, float fY)
    {
        if(mRectArea == null)
        {
            Logger.e(TAG, "getHitIconArea error, outline is not show!");
            return 0;
        }
        RectF rectArea = new RectF();
        rectArea.left =  ((mRectArea.left+1)+mTransformParameters.getPositionX())*nOverlayWidthDp/2;
        rectArea.right = ((mRectArea.right+1)+mTransformParameters.getPositionX())*nOverlayWidthDp/2;

        rectArea.top = ((1-mRectArea.top)-mTransformParameters.getPositionY())*nOverlayHeightDp/2;
        rectArea.bottom = ((1-mRectArea.bottom)-mTransformParameters.getPositionY())*nOverlayHeightDp/2;


        // The hit box is three times the icon size, in pixels, centered on each corner. For
        // example, if dip2px turns 15 dp into 45 px, the box is 135 px wide, covering ±67.5 around
        // the corner.
        float nIconSizePx = UI.dip2px(nIconSizeDp);
        nIconSizePx *= 3;

        RectF rectArea2 = new RectF();
        rectArea2.left = -nIconSizePx/2;
        rectArea2.right = nIconSizePx/2;
        rectArea2.top = -nIconSizePx/2;
        rectArea2.bottom = nIconSizePx/2;

        if(Logger.getIsDebug()) {
            Logger.v(TAG, "getHitIconArea position: " + fX + " " + fY + " outline area: "
                    + rectArea.left + "  " + rectArea.right + " " + rectArea.top + " " + rectArea.bottom
                    + " nIconSizePx " + nIconSizePx);
        }

        float dx_d = ((mTransformParameters.getPositionX()+1)*nOverlayWidthDp)/2;
        float dy_d = (1-mTransformParameters.getPositionY())*nOverlayHeightDp/2;

        // rotate the touch point back around the layer center
        float ox = (float)(Math.cos(Math.toRadians(mTransformParameters.rotationZ))*(fX-dx_d)+Math.sin(Math.toRadians(mTransformParameters.rotationZ))*(fY-dy_d))+dx_d;
        float oy = (float)(Math.sin(Math.toRadians(mTransformParameters.rotationZ))*(-(fX-dx_d))+Math.cos(Math.toRadians(mTransformParameters.rotationZ))*(fY-dy_d))+dy_d;
        if(Logger.getIsDebug()) {
            Logger.v(TAG, "getHitIconArea position: " + ox + ", " + oy );
        }

        // Corners are tested in the order LeftTop, LeftBottom, RightTop, RightBottom. When boxes
        // overlap on a small outline, the first match in that order is returned.
        if(mOutLineIconIDMap.containsKey(kOutLine_Pos_LeftTop)
                ||mOutLineIconDrawableMap.containsKey(kOutLine_Pos_LeftTop) )
        {
            if(ox>rectArea.left+rectArea2.left  && ox<rectArea.left+rectArea2.right) {
                if(oy>rectArea.top+rectArea2.top && oy<rectArea.top+rectArea2.bottom) {
                    if(Logger.getIsDebug()) {
                        Logger.v(TAG, "getHitIconArea kOutLine_Pos_LeftTop");
                    }
                    return kOutLine_Pos_LeftTop;
                }
            }
        }
        if(mOutLineIconIDMap.containsKey(kOutLine_Pos_LeftBottom)
                ||mOutLineIconDrawableMap.containsKey(kOutLine_Pos_LeftBottom) )
        {
            if(ox>rectArea.left+rectArea2.left  && ox<rectArea.left+rectArea2.right) {
                if(oy>rectArea.bottom+rectArea2.top && oy<rectArea.bottom+rectArea2.bottom) {
                    if(Logger.getIsDebug()) {
                        Logger.v(TAG, "getHitIconArea kOutLine_Pos_LeftBottom");
                    }
                    return kOutLine_Pos_LeftBottom;
                }
            }
        }
        if(mOutLineIconIDMap.containsKey(kOutLine_Pos_RightTop)
                ||mOutLineIconDrawableMap.containsKey(kOutLine_Pos_RightTop) )
        {
            if(ox>rectArea.right+rectArea2.left  && ox<rectArea.right+rectArea2.right) {
                if(oy>rectArea.top+rectArea2.top && oy<rectArea.top+rectArea2.bottom) {
                    if(Logger.getIsDebug()) {
                        Logger.v(TAG, "getHitIconArea kOutLine_Pos_RightTop");
                    }
                    return kOutLine_Pos_RightTop;
                }
            }
        }

        if(mOutLineIconIDMap.containsKey(kOutLine_Pos_RightBottom)
                ||mOutLineIconDrawableMap.containsKey(kOutLine_Pos_RightBottom) )
        {
            if(ox>rectArea.right+rectArea2.left  && ox<rectArea.right+rectArea2.right) {
                if(oy>rectArea.bottom+rectArea2.top && oy<rectArea.bottom+rectArea2.bottom) {
                    if(Logger.getIsDebug()) {
                        Logger.v(TAG, "getHitIconArea kOutLine_Pos_RightBottom");
                    }
                    return kOutLine_Pos_RightBottom;
                }
            }
        }

        return 0;
    }

    public void setTransformParameters(TransformParameters nTransformParameters)
    {
        mTransformParameters = nTransformParameters;
    }

    /**
     * Copies the given rectangle, then widens it by the padding converted to pixels and divided by
     * the surface size. For example, if the left/right padding gives 30 px and the width is 1080,
     * each side moves by 0.0278 normalized units, which the hit tests map back to 15 units.
     */
    public void setRectanglePsotion(RectF nRectanglePsotion)
    {
        mRectArea = new RectF(nRectanglePsotion);
        if(Logger.getIsDebug()) {
            Logger.v(TAG, "setRectanglePsotion " + mRectArea);
        }
        float fWidDotH = UI.dip2px(nOutlineLeftRightPaddingDp);
        float fWidDotV = UI.dip2px(nOutlineTopBottomPaddingDp);
        float fWidDotH_n = fWidDotH/nOverlayWidthDp;
        float fWidDotV_n = fWidDotV/nOverlayHeightDp;


        mRectArea.left -= fWidDotH_n;
        mRectArea.right += fWidDotH_n;

        // Top moves up and bottom moves down because y points up in these coordinates.
        mRectArea.top +=fWidDotV_n;
        mRectArea.bottom -=fWidDotV_n;
        if(Logger.getIsDebug()) {
            Logger.v(TAG, "setRectanglePsotion add padding " + mRectArea);
        }
    }

    /**
     * Does nothing while the outline is hidden. Otherwise it builds any missing icon textures,
     * then draws the shadow passes and finally the outline on top of them.
     */
    public void onRender(LayerRender layerRender)
    {
        if(!bShowOutline)
        {
            return;
        }

        if(mOverlayOutlineEffect == null)
        {
            // Created once, on the first visible render, with the outline color at that moment.
            // setOutlineColor changes only the field afterwards and is not forwarded to this
            // instance here.
            mOverlayOutlineEffect = new OverlayOutlineEffect(mOutlineColor);
        }

        Resources res = VideoEditorConfig.getResource();

        // Icons that already have a cached texture are reused. Others are decoded according to
        // nIconType, which is read only when a texture is built, so setIconType does not affect
        // icons already cached.
        Iterator iter = mOutLineIconIDMap.keySet().iterator();
        while (iter.hasNext()) {
            Integer iconPos = (Integer)iter.next();
            RenderData renderData = null;
            if(mOutLineIconDataMap.containsKey(iconPos))
            {
                renderData = mOutLineIconDataMap.get(iconPos);
            }
            else
            {
                Integer iconId = mOutLineIconIDMap.get(iconPos);
                Bitmap iconBmp = null;
                boolean bOwnBitmap = true;
                if (nIconType == kOutLine_Icon_Type_SVG) {
                    Drawable iconDrawable = ResourceUtils.getDrawable(VideoEditorConfig.getContext(), iconId);
                    // A BitmapDrawable's own bitmap is used directly and marked as not owned, so
                    // it is not recycled after upload.
                    if (iconDrawable instanceof BitmapDrawable) {
                        iconBmp = ((BitmapDrawable) iconDrawable).getBitmap();
                        bOwnBitmap = false;
                    } else if (iconDrawable != null) {
                        // Other drawables are rasterized at their intrinsic size. That size must
                        // be positive, because createBitmap rejects a width or height of zero or
                        // less.
                        iconBmp = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(iconBmp);
                        NightModeUtil.disableNightMode(canvas);
                        iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        iconDrawable.draw(canvas);
                    }
                } else {
                    iconBmp = BitmapFactory.decodeResource(res, iconId);
                }
                // A failed decode caches nothing, so the same corner is tried again on every later
                // render.
                if (iconBmp == null) {
                    Logger.e(TAG, "iconBmp null");
                    continue;
                }

                int nTextureID = GlUtil.initTexture(iconBmp);
                renderData = new RenderData();
                renderData.eTextureType = TextureType.Bitmap;
                renderData.mTextureWdith = iconBmp.getWidth();
                renderData.mTextureHeight = iconBmp.getHeight();
                renderData.nTextureId = nTextureID;
                mOutLineIconDataMap.put(iconPos, renderData);
                // Only bitmaps created here are recycled, once the pixels have been uploaded to
                // the texture.
                if (bOwnBitmap) {
                    iconBmp.recycle();
                }
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "Gen icon bitmap pos "+ iconPos + " resouce " + iconId);
                }
            }

            mOverlayOutlineEffect.setTexture(iconPos,renderData);
        }
        // Because the resource-ID loop runs first, a corner that has both a resource ID and a
        // drawable ends up drawing the resource texture, which this loop then reuses.
        iter = mOutLineIconDrawableMap.keySet().iterator();
        while (iter.hasNext())
        {
            Integer iconPos = (Integer)iter.next();
            RenderData renderData = null;
            if(mOutLineIconDataMap.containsKey(iconPos))
            {
                renderData = mOutLineIconDataMap.get(iconPos);
            }
            else
            {
                Drawable iconDrawable = mOutLineIconDrawableMap.get(iconPos);
                Bitmap iconBmp = null;

                if (iconDrawable instanceof BitmapDrawable) {
                    iconBmp = ((BitmapDrawable) iconDrawable).getBitmap();
                } else if (iconDrawable != null) {
                    iconBmp = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(iconBmp);
                    NightModeUtil.disableNightMode(canvas);
                    iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    iconDrawable.draw(canvas);
                }


                if (iconBmp == null) {
                    Logger.e(TAG, "iconBmp null");
                    continue;
                }

                int nTextureID = GlUtil.initTexture(iconBmp);
                renderData = new RenderData();
                renderData.eTextureType = TextureType.Bitmap;
                renderData.mTextureWdith = iconBmp.getWidth();
                renderData.mTextureHeight = iconBmp.getHeight();
                renderData.nTextureId = nTextureID;
                mOutLineIconDataMap.put(iconPos, renderData);
                // Same ownership rule as above: a bitmap taken from a BitmapDrawable belongs to
                // the drawable and must not be recycled.
                if (!(iconDrawable instanceof BitmapDrawable)) {
                    iconBmp.recycle();
                }
            }

            mOverlayOutlineEffect.setTexture(iconPos,renderData);
        }

        if(mOutlineShadow)
        {
            if(mShadowOutlineEffect == null)
            {
                mShadowOutlineEffect = new OverlayOutlineEffect(mShadowColor);
            }
        }
        // The shadow color is likewise fixed when the effect is created. Five passes go from wide
        // to narrow; with the default line of 0.5 dp they are 2.5, 2.1, 1.7, 1.3 and 0.9 dp. Each
        // pass adds more of the faint color, so the shadow darkens toward the line. Icons are
        // hidden in these passes.
        if(mOutlineShadow && mShadowOutlineEffect != null && mRectArea != null)
        {
            mShadowOutlineEffect.setOutlineRect(mRectArea.left,mRectArea.top,mRectArea.right,mRectArea.bottom);
            mShadowOutlineEffect.setOffset(mTransformParameters.getPositionX(),mTransformParameters.getPositionY());
            mShadowOutlineEffect.setRotation(mTransformParameters.rotationZ);
            mShadowOutlineEffect.setIconVisiable(false);
            mShadowOutlineEffect.setLineSizeDp(2.0f+nLineSizeDp);
            mShadowOutlineEffect.renderFrame(layerRender);
            mShadowOutlineEffect.setLineSizeDp(1.6f+nLineSizeDp);
            mShadowOutlineEffect.renderFrame(layerRender);
            mShadowOutlineEffect.setLineSizeDp(1.2f+nLineSizeDp);
            mShadowOutlineEffect.renderFrame(layerRender);
            mShadowOutlineEffect.setLineSizeDp(0.8f+nLineSizeDp);
            mShadowOutlineEffect.renderFrame(layerRender);
            mShadowOutlineEffect.setLineSizeDp(0.4f+nLineSizeDp);
            mShadowOutlineEffect.renderFrame(layerRender);
        }

        if(mOverlayOutlineEffect != null && mRectArea != null)
        {
            mOverlayOutlineEffect.setOutlineRect(mRectArea.left,mRectArea.top,mRectArea.right,mRectArea.bottom);
            mOverlayOutlineEffect.setOffset(mTransformParameters.getPositionX(),mTransformParameters.getPositionY());
            mOverlayOutlineEffect.setRotation(mTransformParameters.rotationZ);
            mOverlayOutlineEffect.setIconSizeDp(nIconSizeDp);
            mOverlayOutlineEffect.setLineSizeDp(nLineSizeDp);
            mOverlayOutlineEffect.setLineStyle(mLineStyle);

            // Step and interval are forwarded only for the dotted style, so the effect keeps
            // whatever values it last received.
            if(mLineStyle == kOutLine_Line_Dot){
                mOverlayOutlineEffect.setDottedLineStep(mDottedLineStep);
                mOverlayOutlineEffect.setDottedLineInterval(mDottedLineInterval);
            }

            mOverlayOutlineEffect.setIconVisiable(bShowIcon);
            mOverlayOutlineEffect.renderFrame(layerRender);
        }
    }

    /**
     * Drops both effects so they are recreated with the current colors on the next render. Deletes
     * all cached textures but keeps the icon ID and drawable maps, so onRender rebuilds every
     * texture afterwards.
     */
    public void  release()
    {
        if(Logger.getIsDebug()){
            Logger.v(TAG, "release");
        }
        mOverlayOutlineEffect =null;
        mShadowOutlineEffect =null;
        for (RenderData renderData : mOutLineIconDataMap.values()) {
            GlUtil.removeTexutre(renderData.nTextureId);
        }
        mOutLineIconDataMap.clear();
    }
}
