/*
 * Abstracts the target that the spring listeners and TransactionBatchScheduler drive: translation,
 * scale and pivot setters, apply after a batch of setters, and reset or finish when springs end.
 */
package app.animation5;

public interface AnimatedView {

    int getWidth2();

    void reset();

    void setScaleX(float val);

    void invalidate();

    void setTransform(float sx, float sy, float tx, float ty);

    void finish();

    void setScale(float sx, float sy);

    int getHeight();

    void setTranslationX(float val);

    void setTranslationY(float val);

    void setTranslation(float tx, float ty);

    void setScaleY(float val);

    void setPivot(float pivotX, float pivotY);

    void apply();

    void release();
}
