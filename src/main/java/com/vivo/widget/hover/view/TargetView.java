/*
 * Holds the hover state of one target View: the view, its starting alpha and translations, its
 * size, corner radius and inner, outer and hot-spot rectangles, its effect coefficients and the
 * animator sets running on it. Most members only store values for other code to read and write.
 * The methods that change the view are the setAlpha, setScale and setTranslation helpers and
 * clearTarget, which cancels the stored animators and returns alpha and translation to their start
 * values. Instances sort by their hot-spot rectangle, one edge at a time.
 */
package com.vivo.widget.hover.view;

import hover.debug.HoverDebugLog;

import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.Scene;

public class TargetView implements Comparable<TargetView> {
    /**
     * Default for scaleCoefficient, kept unless the coefficient constructor or setScaleCoefficient
     * replaces it.
     */
    public static final float SCALE_COEFFICIENT = 1.08f;
    private AnimatorSet downAnimatorSet;
    private AnimatorSet upAnimatorSet;
    private int width;
    private int height;
    private final View target;
    private final Rect innerRect = new Rect();
    private final Rect outerRect = new Rect();
    private final Rect hotSpot = new Rect();
    /**
     * Alpha that clearTarget restores; final, so it is fixed at construction, from the view or
     * from startAlpha.
     */
    private final float originAlpha;
    /**
     * Translations that clearTarget restores; they are read from the view at construction but,
     * unlike alpha, can be replaced through setters.
     */
    private float originTranslationX;
    private float originTranslationY;
    private int radius;
    /**
     * Default effect strengths; this class only stores them and hands them out.
     */
    private float moveCoefficientX = 0.05f;
    private float moveCoefficientY = 0.05f;
    private float scaleCoefficient = SCALE_COEFFICIENT;
    private float alphaCoefficient = 0.3f;
    private boolean down;
    private Scene scene;
    private View parent;
    /**
     * Read and written through isForbidAnim and setForbidAnim.
     */
    private boolean forbidExitAnim;
    /**
     * Stored and returned only; nothing in this class reads them.
     */
    private float followParam1 = 1.5f;
    private float followParam2 = 1100.0f;

    /**
     * The view must not be null, since its alpha and translations are read at once; the restore
     * values are the ones the view has now. Width, height and radius stay 0, and scene and parent
     * stay null.
     */
    public TargetView(View view) {
        target = view;
        originAlpha = view.getAlpha();
        originTranslationX = view.getTranslationX();
        originTranslationY = view.getTranslationY();
    }

    public TargetView(View view, int width, int height, int radius) {
        target = view;
        this.width = width;
        this.height = height;
        this.radius = radius;
        originAlpha = view.getAlpha();
        originTranslationX = view.getTranslationX();
        originTranslationY = view.getTranslationY();
    }

    /**
     * startAlpha, not the view's current alpha, becomes the value clearTarget restores.
     */
    public TargetView(View view, int width, int height, int radius, float startAlpha) {
        target = view;
        this.width = width;
        this.height = height;
        this.radius = radius;
        originAlpha = startAlpha;
        originTranslationX = view.getTranslationX();
        originTranslationY = view.getTranslationY();
    }

    public TargetView(View view, int width, int height, int radius,
                      Scene scene, View parent) {
        target = view;
        this.width = width;
        this.height = height;
        this.radius = radius;
        originAlpha = view.getAlpha();
        this.scene = scene;
        this.parent = parent;
        originTranslationX = view.getTranslationX();
        originTranslationY = view.getTranslationY();
    }

    public TargetView(View view, int width, int height, int radius,
                      float startAlpha, Scene scene, View parent) {
        target = view;
        this.width = width;
        this.height = height;
        this.radius = radius;
        originAlpha = startAlpha;
        this.scene = scene;
        this.parent = parent;
        originTranslationX = view.getTranslationX();
        originTranslationY = view.getTranslationY();
    }

    /**
     * Same as the scene constructor, but coefficient replaces the default scaleCoefficient.
     */
    public TargetView(View view, int width, int height, int radius,
                      Scene scene, View parent, float coefficient) {
        target = view;
        this.width = width;
        this.height = height;
        this.radius = radius;
        originAlpha = view.getAlpha();
        this.scene = scene;
        this.parent = parent;
        originTranslationX = view.getTranslationX();
        originTranslationY = view.getTranslationY();
        scaleCoefficient = coefficient;
    }

    public void clearTarget() {
        // Restores alpha and both translations.
        clearTarget(true, true, true);
    }

    /**
     * Stops the view animation and both stored animator sets first, so they stop writing values
     * before the restore. Then each property whose flag is true is put back to its origin value
     * only if it differs, and each restore is logged. A property whose flag is false keeps
     * whatever the animation left.
     */
    public void clearTarget(boolean checkAlpha, boolean checkTranslationX, boolean checkTranslationY) {
        if (target != null) {
            target.clearAnimation();
            if (upAnimatorSet != null) {
                upAnimatorSet.cancel();
            }
            if (downAnimatorSet != null) {
                downAnimatorSet.cancel();
            }

            if (checkAlpha){
                if (target.getAlpha() != originAlpha) {
                    HoverDebugLog.info("clearTarget originAlpha : " + originAlpha + "，"
                            + " getAlpha : " + target.getAlpha() + "，" + " target : " + target);
                    target.setAlpha(originAlpha);
                }
            }
            if (checkTranslationX){
                if (target.getTranslationX() != originTranslationX) {
                    HoverDebugLog.info("clearTarget originTranslationX : " + originTranslationX + "，"
                            + " getTranslationX : " + target.getTranslationX() + "，" + " target : " + target);
                    target.setTranslationX(originTranslationX);
                }
            }
            if (checkTranslationY){
                if (target.getTranslationY() != originTranslationY) {
                    HoverDebugLog.info("clearTarget originTranslationY : " + originTranslationY + "，"
                            + " getTranslationY : " + target.getTranslationY() + "，" + " target : " + target);
                    target.setTranslationY(originTranslationY);
                }
            }
        }
    }

    public float getAlphaCoefficient() {
        return alphaCoefficient;
    }

    /**
     * -1 marks an alpha bound that has never been set; the getters return -1 until
     * setHoverViewAlpha receives a value in range.
     */
    private float mNormalAlphaStart = -1.0f;
    private float mNormalAlphaEnd = -1.0f;
    private float mDarkAlphaStart = -1.0f;
    private float mDarkAlphaEnd = -1.0f;

    /**
     * Each argument is taken only if it lies in (0, 1]; any other value, including 0, keeps the
     * earlier one. Example: (0.5, 0, 1.2, 1) sets normal start to 0.5 and dark end to 1 and leaves
     * the other two unchanged.
     */
    public void setHoverViewAlpha(float normalStart, float normalEnd, float darkStart, float darkEnd) {
        if (normalStart > 0 && normalStart <= 1) this.mNormalAlphaStart = normalStart;
        if (normalEnd > 0 && normalEnd <= 1) this.mNormalAlphaEnd = normalEnd;
        if (darkStart > 0 && darkStart <= 1) this.mDarkAlphaStart = darkStart;
        if (darkEnd > 0 && darkEnd <= 1) this.mDarkAlphaEnd = darkEnd;
    }

    public float getDarkAlphaStart() {
        return mDarkAlphaStart;
    }

    public float getDarkAlphaEnd() {
        return mDarkAlphaEnd;
    }

    public float getFollowParam1() {
        return followParam1;
    }

    public float getFollowParam2() {
        return followParam2;
    }

    public int getHeight() {
        return height;
    }

    public Rect getHotSpot() {
        return hotSpot;
    }

    public Rect getInnerRect() {
        return innerRect;
    }

    public float getMoveCoefficientX() {
        return moveCoefficientX;
    }

    public float getMoveCoefficientY() {
        return moveCoefficientY;
    }

    public float getNormalAlphaEnd() {
        return mNormalAlphaEnd;
    }

    public float getNormalAlphaStart() {
        return mNormalAlphaStart;
    }

    public float getOriginAlpha() {
        return originAlpha;
    }

    public float getOriginTranslationX() {
        return originTranslationX;
    }

    public float getOriginTranslationY() {
        return originTranslationY;
    }

    public Rect getOuterRect() {
        return outerRect;
    }

    public View getParent() {
        return parent;
    }

    public int getRadius() {
        return radius;
    }

    public float getScaleCoefficient() {
        return scaleCoefficient;
    }

    public Scene getScene() {
        return scene;
    }

    public View getTargetView() {
        return target;
    }

    public int getWidth() {
        return width;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isForbidAnim() {
        return forbidExitAnim;
    }

    /**
     * Sets the view's alpha directly; originAlpha and alphaCoefficient are not involved.
     */
    public void setAlpha(float alpha) {
        if (target != null) {
            target.setAlpha(alpha);
        }
    }

    public void setAlphaCoefficient(float coefficient) {
        alphaCoefficient = coefficient;
    }

    public void setDown(boolean isDown) {
        down = isDown;
    }

    /**
     * Cancels the incoming set before storing it; the set stored before is replaced without being
     * cancelled here. Null clears the reference, so clearTarget then skips it.
     */
    public void setDownAnimatorSet(AnimatorSet animatorSet) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        downAnimatorSet = animatorSet;
    }

    public void setFollowParam1(float followParam1) {
        this.followParam1 = followParam1;
    }

    public void setFollowParam2(float followParam2) {
        this.followParam2 = followParam2;
    }

    public void setForbidAnim(boolean forbid) {
        forbidExitAnim = forbid;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The hot spot alone decides the ordering in compareTo.
     */
    public void setHotSpot(int left, int top, int right, int bottom) {
        hotSpot.set(left, top, right, bottom);
    }

    public void setInnerRect(int left, int top, int right, int bottom) {
        innerRect.set(left, top, right, bottom);
    }

    public void setMoveCoefficientX(float coefficient) {
        moveCoefficientX = coefficient;
    }

    public void setMoveCoefficientY(float coefficient) {
        moveCoefficientY = coefficient;
    }

    /**
     * Changes the X translation that clearTarget returns the view to.
     */
    public void setOriginTranslationX(float originTranslationX) {
        this.originTranslationX = originTranslationX;
    }

    public void setOriginTranslationY(float originTranslationY) {
        this.originTranslationY = originTranslationY;
    }

    public void setOuterRect(int left, int top, int right, int bottom) {
        outerRect.set(left, top, right, bottom);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Applies one factor to both axes; scaleCoefficient is not applied here.
     */
    public void setScale(float scale) {
        if (target != null) {
            target.setScaleX(scale);
            target.setScaleY(scale);
        }
    }

    public void setScaleCoefficient(float coefficient) {
        scaleCoefficient = coefficient;
    }

    public void setTranslationX(float translationX) {
        if (target != null) {
            target.setTranslationX(translationX);
        }
    }

    public void setTranslationY(float translationY) {
        if (target != null) {
            target.setTranslationY(translationY);
        }
    }

    /**
     * Same rule as setDownAnimatorSet: the given set is cancelled and then kept for clearTarget.
     */
    public void setUpAnimatorSet(AnimatorSet animatorSet) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        upAnimatorSet = animatorSet;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Orders by hot-spot left, then right, then top, then bottom, returning the first nonzero
     * difference. Hot spots (10,0,50,20) and (10,5,40,30) tie on left and differ on right by 50 -
     * 40 = 10, so the first sorts after. Equal rectangles give 0.
     */
    @Override
    public int compareTo(TargetView other) {
        int result = hotSpot.left - other.getHotSpot().left;
        if (result != 0) {
            return result;
        }
        result = hotSpot.right - other.getHotSpot().right;
        if (result != 0) {
            return result;
        }
        result = hotSpot.top - other.getHotSpot().top;
        if (result != 0) {
            return result;
        }
        return hotSpot.bottom - other.getHotSpot().bottom;
    }
}
