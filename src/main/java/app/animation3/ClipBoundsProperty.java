/*
 * Animates one axis of a view's clip rectangle together with that axis's translation, packaged as
 * a ClipState so ClipStateEvaluator can interpolate it. get reads the clip bounds and translation
 * into one reused ClipState, storing the clip edges shifted by the translation. set reverses this:
 * it subtracts the translation from the edges, writes the clip bounds, then applies the
 * translation. clipRect and clipState are reused by every call, so a state returned by get is
 * overwritten by the next get.
 */
package app.animation3;

import android.graphics.Rect;
import android.util.Property;
import android.view.View;

/**用于设置 View 的裁剪矩形区域。
 * 通过该 Property 可以控制裁剪区域的左
 * 右、上、下边界，以及对应的偏移量（如
 * translation），从而实现裁剪动画。
 * 适用于 View 的动画过程中动态调整裁剪
 * 区域的需求。**/
public final class ClipBoundsProperty extends Property {
    public final Rect clipRect = new Rect();
    public final ClipState clipState = new ClipState();
    /**
     * Holds the char code passed to the constructor; 'x' selects left/right and translationX, and
     * any other value selects top/bottom and translationY.
     */
    public final int axis;

    public ClipBoundsProperty(char axis) {
        super(ClipState.class, "state_" + axis);
        this.axis = axis;
    }

    @Override
    public void set(Object obj, Object t) {
        View view = (View) obj;
        ClipState state = (ClipState) t;

        // 获取当前裁剪边界
        Rect currentClip = clipRect;
        // Clip edges are only rewritten when the view already has clip bounds; otherwise set
        // changes only the translation.
        boolean hasClip = view.getClipBounds(currentClip);

        if (hasClip) {
            if (axis == 'x') {
                // Subtracting the translation keeps the visible edge where the state puts it:
                // state left 100 with translation 30 gives a clip left of 70, which the 30 px
                // shift draws at 100.
                currentClip.left = state.left - (int) state.translation;
                currentClip.right = state.right - (int) state.translation;
            } else {
                currentClip.top = state.left - (int) state.translation;
                currentClip.bottom = state.right - (int) state.translation;
            }

            view.setClipBounds(currentClip);
        }

        // 更新变换属性
        if (axis == 'x') {
            view.setTranslationX(state.translation);
        } else {
            view.setTranslationY(state.translation);
        }
    }

    @Override
    public Object get(Object view) {
        View v = (View) view;
        Rect rect = clipRect;

        // With no clip bounds the rect is emptied, so both returned edges equal the truncated
        // translation.
        if (!v.getClipBounds(rect)) {
            rect.setEmpty();
        }

        // 构建状态对象
        if (axis == 'x') {
            float translationX = v.getTranslationX();
            clipState.translation = translationX;
            clipState.left = rect.left + (int) translationX;
            clipState.right = rect.right + (int) translationX;
        } else {
            float translationY = v.getTranslationY();
            clipState.translation = translationY;
            clipState.left = rect.top + (int) translationY;
            clipState.right = rect.bottom + (int) translationY;
        }

        return clipState;
    }
}
