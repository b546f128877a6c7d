/*
 * Linearly interpolates each ClipState field from start to end into one reused result object, so
 * every evaluate call overwrites the value returned by the previous one.
 */
package app.animation3;

import android.animation.TypeEvaluator;

/**专门用于计算裁剪区域动画的值
 * 该类在属性动画中，用于将裁剪区域的状态（左边界、右边界）从初始值平滑过渡到最终值。
 */
public final class ClipStateEvaluator implements TypeEvaluator {
    public final ClipState result = new ClipState();

    @Override
    public Object evaluate(float fraction, Object a, Object b) {
        ClipState start = (ClipState) a;
        ClipState end = (ClipState) b;

        int right = start.right;

        // 计算右边差值
        int rightDelta = end.right - right;
        // The step is truncated toward zero: right going from 10 to 110 at fraction 0.255 gives
        // 25, so result.right is 35; the translation step is truncated to a whole number the same
        // way.
        int rightFraction = (int) (rightDelta * fraction);
        result.right = right + rightFraction;

        //计算左边差值
        int left = start.left;
        int leftDelta = end.left - left;
        result.left = left + ((int) (leftDelta * fraction));

        //计算位移差值
        float translation = start.translation;
        float translationDeta = end.translation - translation;
        result.translation = translation + ((int) (translationDeta * fraction));
        return result;
    }
}
