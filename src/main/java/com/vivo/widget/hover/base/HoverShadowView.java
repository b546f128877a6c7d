/*
 * Base class for the image view that draws the hover shadow; subclasses supply the enter, exit,
 * press, release and shape animations. It holds the state those animations share: pointer
 * position, alpha ranges for light and dark styling, background colour, follow and move
 * coefficients, and scale coefficient. Dark or light styling comes from the forced flags or else
 * from system night mode. The colour and mode setters call hooks that subclasses override.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class HoverShadowView extends ImageView {
    protected float mScaleCoefficient = 1.0f;
    private float followParam1 = 3.0f;
    private float followParam2 = 1200.0f;
    /**
     * setBackgroundColor compares the incoming colour with this value, so updateBackground runs
     * only when the colour changes.
     */
    protected int mBackgroundColor = 2131100969;
    /**
     * Alpha ranges for light and dark styling; setAlpha replaces them only with values in (0, 1].
     */
    protected float mNormalAlphaStart = 0.08f;
    protected float mNormalAlphaEnd = 0.15f;
    protected float mDarkAlphaStart = 0.12f;
    protected float mDarkAlphaEnd = 0.08f;
    protected int mCurrentX;
    protected int mCurrentY;

    protected boolean isDecorStyle = false;
    protected ViewGroup mDecor;

    protected float moveCoefficientX = 0.1f;
    protected float moveCoefficientY = 0.1f;

    protected CollapsibleView mAnimatorListener;

    protected boolean isFirst = false;
    protected boolean useDarkMode = false;
    protected boolean useLightMode = false;
    protected boolean isExit = false;

    public HoverShadowView(Context context) {
        super(context);
    }

    public void updateLayout(int l, int t, int r, int b) {
        setLeftTopRightBottom(l, t, r, b);
    }

    public void setDecor(ViewGroup layout) {
        mDecor = layout;
        isDecorStyle = true;
    }

    public boolean isDecorStyle() {
        return isDecorStyle;
    }

    public abstract void enter(int x, int y, int fillet, Rect startRect, Rect endRect);

    public abstract void enter(int x, int y, int fillet, Rect startRect, Rect endRect, float scaleX, float scaleY);

    public abstract void exit(int duration, int shape, Rect rect);

    public abstract boolean isInAnimation();

    public abstract void init(Rect initRect, int fillet, Bitmap srcBitmap);

    public abstract void actionDown(int x, int y);

    public abstract void actionDown(int x1, int y1, float x2, float y2, float x3, float x4);

    public abstract void actionUp(int x, int y);

    public abstract void actionUp(int x1, int y1, float x2, float y2, float x3, float x4);

    public abstract void updateShape(int width, int height);

    public void setAxis(int x, int y) {
        mCurrentX = x;
        mCurrentY = y;
    }

    public void setPivot(int x, int y) {
    }

    public void setCurrentX(int x) {
        mCurrentX = x;
    }

    public void setCurrentY(int y) {
        mCurrentY = y;
    }

    /**
     * Passing -1 for both arguments selects the stored start alphas; a -1 for only one of them is
     * returned as is. Example: selectAlpha(-1, -1) in dark style returns 0.12 with the defaults.
     */
    public float selectAlpha(float lightModeAlpha, float darkModeAlpha) {
        float result;
        if (lightModeAlpha == -1 && darkModeAlpha == -1) {
            lightModeAlpha = mNormalAlphaStart;
            darkModeAlpha = mDarkAlphaStart;
        }

        if (useDarkStyle()) {
            result = darkModeAlpha;
        } else {
            result = lightModeAlpha;
        }
        return result;
    }

    public void updateDarkColor() {
    }

    public void updateLightColor() {
    }

    /**
     * Both mode setters store the flag and call the matching hook, which does nothing in this
     * class.
     */
    public void setUseDarkMode(boolean useDarkMode) {
        this.useDarkMode = useDarkMode;
        updateDarkColor();
    }

    public void setUseLightMode(boolean useLightMode) {
        this.useLightMode = useLightMode;
        updateLightColor();

    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setExit(boolean exit) {
        isExit = exit;
    }

    public abstract void updateBackground();

    @Override
    public void setBackgroundColor(int color) {
        // The override stores the colour and calls updateBackground instead of setting a View
        // background; passing the current colour again does nothing.
        if (mBackgroundColor != color) {
            mBackgroundColor = color;
            updateBackground();
        }
    }

    public void setAlpha(float normalAlphaStart, float normalAlphaEnd, float darkAlphaStart, float darkAlphaEnd) {
        // Each bound is checked on its own; 0, negatives, values above 1 and NaN leave that field
        // unchanged, so a caller can pass 0 or -1 to keep a value.
        if ((normalAlphaStart > 0) && (normalAlphaStart <= 1)) {
            mNormalAlphaStart = normalAlphaStart;
        }
        if ((normalAlphaEnd > 0) && (normalAlphaEnd <= 1)) {
            mNormalAlphaEnd = normalAlphaEnd;
        }

        if ((darkAlphaStart > 0) && (darkAlphaStart <= 1)) {
            mDarkAlphaStart = darkAlphaStart;
        }
        if ((darkAlphaEnd > 0) && (darkAlphaEnd <= 1)) {
            mDarkAlphaEnd = darkAlphaEnd;
        }
    }

    public boolean useDarkStyle() {
        boolean ret = false;
        // A forced dark mode wins, a forced light mode skips the system night check, and with
        // neither flag the configuration's night bit decides.
        if (useDarkMode) {
            ret = true;
        } else if (!useLightMode && (mContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            ret = true;
        }
        return ret;
    }

    public void setAnimatorListener(CollapsibleView item) {
        this.mAnimatorListener = item;
    }

    public void setFollowParam1(float param1) {
        this.followParam1 = param1;
    }

    public void setFollowParam2(float param2) {
        this.followParam2 = param2;
    }

    public float getFollowParam1() {
        return followParam1;
    }

    public float getFollowParam2() {
        return followParam2;
    }

    public abstract void endAnimator();

    public void endUpAnimator() {
    }

    public void setScaleCoefficient(float scaleCoefficient) {
        this.mScaleCoefficient = scaleCoefficient;
    }

    public void setMoveCoefficientX(float moveCoefficientX) {
        this.moveCoefficientX = moveCoefficientX;
    }

    public void setMoveCoefficientY(float moveCoefficientY) {
        this.moveCoefficientY = moveCoefficientY;
    }

    public float getMoveCoefficientX() {
        return moveCoefficientX;
    }

    public float getMoveCoefficientY() {
        return moveCoefficientY;
    }

    public float getDownAnimatorScaleCoefficient() {
        // Mirrors the scale coefficient about 1.0: 1.1 gives 0.9, and the default 1.0 gives 1.0.
        return 1.0f - (mScaleCoefficient - 1.0f);
    }

    public void hideSystemPointer() {
    }

    public void showSystemPointer() {
    }

    public void removeCallback() {
    }
}
