/*
 * Buffers translation, scale and pivot values on public fields through the AnimatedView setters,
 * then pushes them to an Android View only when apply() sees a large enough change. The last*
 * fields record what was last committed. finish(), invalidate() and forceResetTransform() set them
 * to NaN so that the next apply() commits no matter what. The setters never touch the view, so
 * callers set values first and then call apply(). reset() and release() write identity translation
 * and scale straight to the view.
 */
package app.animation5;

import android.view.View;
import anim.util.VAnimationLog;

public final class ViewAnimationTarget implements AnimatedView {

    private static final String TAG = "ViewAnimationTarget";
    /**
     * apply() treats translation differences smaller than this as unchanged, e.g. moving from 10.0
     * to 10.5 commits nothing if the scale is also steady, while 10.0 to 10.75 commits.
     */
    private static final float TRANSLATION_EPSILON = 0.75f;
    /**
     * The same threshold for scale: 1.0 to 1.0005 is skipped, while 1.0 to 1.001 commits.
     */
    private static final float SCALE_EPSILON = 0.001f;

    public View view;
    public float translationX;
    public float translationY;
    public float scaleX;
    public float scaleY;
    public float pivotX;
    public float pivotY;
    /**
     * Values as of the last commit. NaN in lastTranslationX or lastScaleX marks the state as
     * stale.
     */
    public float lastTranslationX;
    public float lastTranslationY;
    public float lastScaleX;
    public float lastScaleY;

    @Override
    public void setTranslation(float x, float y) {
        translationX = x;
        translationY = y;
    }

    @Override
    public void setTranslationX(float value) {
        translationX = value;
    }

    @Override
    public void setTranslationY(float value) {
        translationY = value;
    }

    @Override
    public void setScale(float sx, float sy) {
        // no-op
    }

    @Override
    public void setScaleX(float value) {
        scaleX = value;
    }

    @Override
    public void setScaleY(float value) {
        scaleY = value;
    }

    @Override
    public void setPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
    }

    @Override
    public void setTransform(float scaleX, float scaleY, float pivotX, float pivotY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void apply() {
        // Each NaN check makes both flags true, so after finish or invalidate the next apply
        // commits even if the current values equal the old ones.
        boolean translationChanged =
                Float.isNaN(lastTranslationX) || Float.isNaN(lastScaleX)
                        || Math.abs(translationX - lastTranslationX) >= TRANSLATION_EPSILON
                        || Math.abs(translationY - lastTranslationY) >= TRANSLATION_EPSILON;
        boolean scaleChanged =
                Float.isNaN(lastTranslationX) || Float.isNaN(lastScaleX)
                        || Math.abs(scaleX - lastScaleX) >= SCALE_EPSILON
                        || Math.abs(scaleY - lastScaleY) >= SCALE_EPSILON;
        // A change to the pivot alone never triggers a commit, because neither flag compares the
        // pivot fields.
        if (!translationChanged && !scaleChanged) {
            return;
        }
        VAnimationLog.beginSection("ViewAnimationTarget commitTransform");
        commitTransform();
        // These are recorded even when commitTransform skipped a null view, so a later apply with
        // the same numbers does nothing.
        lastTranslationX = translationX;
        lastTranslationY = translationY;
        lastScaleX = scaleX;
        lastScaleY = scaleY;
        VAnimationLog.endSection();
    }

    @Override
    public void finish() {
        lastTranslationX = Float.NaN;
        lastTranslationY = Float.NaN;
        lastScaleX = Float.NaN;
        lastScaleY = Float.NaN;
    }

    @Override
    public int getWidth2() {
        // Returns 0 once release() has cleared the view, and before a view is assigned.
        return view != null ? view.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return view != null ? view.getHeight() : 0;
    }

    @Override
    public void invalidate() {
        lastTranslationX = Float.NaN;
        lastTranslationY = Float.NaN;
        lastScaleX = Float.NaN;
        lastScaleY = Float.NaN;
    }

    @Override
    public void reset() {
        forceResetTransform();
    }

    @Override
    public void release() {
        if (view != null) {
            // Only the view's translation and scale go back to identity. The pivot and the
            // buffered fields are not touched.
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
        view = null;
    }

    private void commitTransform() {
        commitTransformViaViewProperty();
    }

    /** 通过 View 属性 setter 提交当前变换。 */
    private void commitTransformViaViewProperty() {
        if (view == null) {
            VAnimationLog.warn(TAG, "commitTransformViaViewProperty: mViewTarget is null, skip");
            return;
        }
        // A NaN scale is sent to the view as 1, while the buffered field keeps its NaN.
        final float effectiveScaleX = Float.isNaN(scaleX) ? 1f : scaleX;
        final float effectiveScaleY = Float.isNaN(scaleY) ? 1f : scaleY;
        // The pivot is sent on every commit even though apply() never compares it.
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
        view.setScaleX(effectiveScaleX);
        view.setScaleY(effectiveScaleY);
        VAnimationLog.debug(TAG, "commitTransformViaViewProperty: tx=" + translationX + ", ty="
                + translationY + ", sx=" + effectiveScaleX + ", sy=" + effectiveScaleY);
    }

    private void forceResetTransform() {
        VAnimationLog.debug(TAG, "forceResetTransform: View property reset");
        // With no view, the buffered values and last* markers are left untouched, unlike the path
        // below.
        if (view == null) {
            return;
        }
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        // Buffered values go back to identity to match the view, and the NaN markers make the next
        // apply commit.
        translationX = 0f;
        translationY = 0f;
        scaleX = 1f;
        scaleY = 1f;
        lastTranslationX = Float.NaN;
        lastTranslationY = Float.NaN;
        lastScaleX = Float.NaN;
        lastScaleY = Float.NaN;
    }
}
