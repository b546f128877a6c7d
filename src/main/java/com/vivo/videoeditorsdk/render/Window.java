/*
 * Holds a group of widgets together with the offscreen ARGB bitmap and canvas they are painted
 * into, plus the window's position, size and display rectangle. setPosition has to give a positive
 * size before rendering, because it creates the bitmap and canvas. refreshDone folds the widgets'
 * animation counts and refresh delays into the window's own refresh state, and release recycles
 * the bitmap.
 */
package com.vivo.videoeditorsdk.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.util.ArrayList;

public class Window extends Widget{
    private static final String TAG = "window";
    int mX;
    int mY;
    int mWidth;
    int mHeight;
    int mFlags;
    float mRatio = 1.0f;

    /**
     * Widgets in paint order; WidgetRender iterates this list directly.
     */
    ArrayList<Widget> mWidgetList = new ArrayList<Widget>(8);
    /**
     * Largest widget animation count from the last refreshDone; needRefresh is true while it is
     * above 0.
     */
    int mRefreshCount = 0;

    int mRefreshDelay = 0;
    Bitmap mRenderBitmap;
    Canvas mCanvas;
    

    float [] mMatrix;

    public Window(int refID, long timeline) {
        super(refID, timeline);
        // Starts from a copy of the vertical-flip matrix, so changes to this window's matrix leave
        // the shared constant alone.
        mMatrix = MatrixUtils.MatrixFlipV.clone();
    }

    public void addWidget(Widget widget) {
        mWidgetList.add(widget);
    }

    public void clear() {
        mWidgetList.clear();
    }
    
    public Bitmap getBitmap(){
        return mRenderBitmap;
    }

    public Canvas getCanvas() {
        return mCanvas;
    }

    public float[] getMatrix() {
        return mMatrix;
    }

    public float getRatio() {
        return mRatio;
    }

    public int getRefreshDelay() {
        return mRefreshDelay;
    }

    public boolean needRefresh() {
        return mRefreshCount > 0;
    }

    /**
     * Recomputes refresh state as the maximum mAnimationCount and the minimum mNextRefreshDelay
     * over the widgets; counts 2 and 5 with delays 40 and 16 give 5 and 16, while an empty list
     * gives 0 and Integer.MAX_VALUE, so needRefresh becomes false.
     */
    public void refreshDone() {
        mRefreshCount = 0;
        mRefreshDelay = Integer.MAX_VALUE;
        for(int i = 0; i < mWidgetList.size(); i++) {
            Widget widget = mWidgetList.get(i);
            if(mRefreshCount < widget.mAnimationCount) {
                mRefreshCount = widget.mAnimationCount;
            }

            if(mRefreshDelay > widget.mNextRefreshDelay) {
                mRefreshDelay = widget.mNextRefreshDelay;
            }
        }
    }

    /**
     * Once the bitmap is null, the next setPosition call creates a new one.
     */
    public void release() {
        if(mRenderBitmap != null) {
            mRenderBitmap.recycle();
            mRenderBitmap = null;
        }
    }

    public void setPosition(int x, int y, int width, int height, int flagX, int flagY) {
        mX = x;
        mY = y;

        // The bitmap is rebuilt only when the size changes or none exists yet; same-size calls
        // keep the old pixels and canvas.
        if ((mWidth != width) || (mHeight != height) || (null == mRenderBitmap) || (null == mCanvas)) {
            mWidth = width;
            mHeight = height;

            if (mRenderBitmap != null) {
                mRenderBitmap.recycle();
                mRenderBitmap = null;
                mCanvas = null;
            }

            // A zero or negative size leaves the bitmap and canvas null, so each later call tries
            // again until a positive size arrives.
            if(mWidth > 0 && mHeight > 0) {
                mRenderBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mRenderBitmap);

                Logger.i(TAG, "create widget window");
            }
        }

        // 8: horizontal axis, 9: vertical axis
        if(mDisplayRect == null) {
            // mDisplayRect, inherited from Widget, is reused in place once made; each edge comes
            // from VE.transCoordinate with that axis's flag.
            mDisplayRect = new RectF(
                    VE.transCoordinate(flagX, x, 8),
                    VE.transCoordinate(flagY, y, 9),
                    VE.transCoordinate(flagX, x + width, 8),
                    VE.transCoordinate(flagY, y + height, 9));
        }else {
            mDisplayRect.set(
                    VE.transCoordinate(flagX, x, 8),
                    VE.transCoordinate(flagY, y, 9),
                    VE.transCoordinate(flagX, x + width, 8),
                    VE.transCoordinate(flagY, y + height, 9));
        }
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public int widgetCount() {
        return mWidgetList.size();
    }
}
