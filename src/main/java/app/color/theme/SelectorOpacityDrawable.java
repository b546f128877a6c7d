/*
 * Draws a selector shape whose opacity is animated through OPACITY_PROPERTY, which writes alpha
 * and invalidates the owner. Each draw first drops animators that are no longer running, then
 * fills a path over the owner's bounds with that alpha. cancel ends every animator in the list and
 * then clears it. setAnimatorConfig picks the duration and curve for an opacity animator.
 */
package app.color.theme;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.PathInterpolator;

import app.rename.AnimatorCallbackAdapter;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.SelectorPathHelper;

import java.util.ArrayList;

public final class SelectorOpacityDrawable extends SelectorItem {
    public final SelectorPathHelper pathHelper;
    public final AnimatorCallbackAdapter animationHandler;
    /**
     * Entries are Animator objects. Stopped entries are pruned at each draw, and cancel ends and
     * removes all of them.
     */
    public final ArrayList animators;
    /**
     * This value is passed to Paint.setAlpha when drawing. It starts at 0, so the item is fully
     * transparent until the value is animated.
     */
    public int alpha;
    public int targetAlpha;
    public static final PropertyAccessor OPACITY_PROPERTY =
            new PropertyAccessor(Integer.class, "opacity", 0);
    public static final PathInterpolator enterInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static final PathInterpolator exitInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public SelectorOpacityDrawable(VivoListViewSelectorDrawable owner) {
        this.owner = owner;
        this.alpha = 0;
        this.targetAlpha = 0;
        this.pathHelper = new SelectorPathHelper();
        this.animators = new ArrayList();
        this.animationHandler = new AnimatorCallbackAdapter(5, this);
    }
    @Override
    public final void cancel() {
        for (int i = 0; i < this.animators.size() ; i++ ) {
            Animator animator = (Animator) this.animators.get(i);
            // end() rather than cancel() moves the animated value to its final value, so alpha
            // ends at the target instead of stopping partway.
            animator.end();
        }
        this.animators.clear();
    }

    @Override
    public final void drawItem(Canvas canvas, Paint paint, int shapeAppearance, boolean topLeftRound, boolean topRightRound, boolean bottomLeftRound, boolean bottomRightRound) {
        removeFinishedAnimators();
        paint.setAlpha(this.alpha);
        float left = owner.getBounds().left;
        float top = owner.getBounds().top;
        float right = owner.getBounds().right;
        float bottom = owner.getBounds().bottom;
        Path path = pathHelper.createPath(shapeAppearance, left, top, right, bottom, topLeftRound, topRightRound, bottomLeftRound, bottomRightRound);
        canvas.drawPath(path, paint);
    }
    public final void removeFinishedAnimators() {
        ArrayList arrayList = this.animators;
        if (!arrayList.isEmpty()) {
            int i = arrayList.size() - 1;
            // The loop walks backwards so that removing an entry does not shift the indexes that
            // are still to be visited.
            for (int i2 = i; i2 >= 0; i2--) {
                Animator animator = (Animator) arrayList.get(i2);
                if (!animator.isRunning()) {
                    arrayList.remove(i2);
                }
            }
        }
    }

    public static void setAnimatorConfig(ObjectAnimator objectAnimator, int duration, boolean isEnterAnimation) {
        LogUtils2.log("VivoSelectorOpacity", "customType = 0;customDuration = " + duration + ";mode = " + isEnterAnimation);
        // A positive duration is always used as given. Otherwise an entering animation lasts 60 ms
        // and an exiting one 300 ms; for example, 0 with exit gives 300.
        if (duration > 0) {
            objectAnimator.setDuration(duration);
        } else if (isEnterAnimation) {
            objectAnimator.setDuration(60L);
        } else {
            objectAnimator.setDuration(300L);
        }
        // Both interpolators share the same control points, so the enter and exit modes differ
        // only in their default duration.
        if (isEnterAnimation) {
            objectAnimator.setInterpolator(enterInterpolator);
        } else {
            objectAnimator.setInterpolator(exitInterpolator);
        }
    }
}
