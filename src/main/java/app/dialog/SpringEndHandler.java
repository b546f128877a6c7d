/*
 * Pins the dialog window's y position to a fixed value when a spring animation ends, using the
 * window and parameters held by a DragDismissHelper.
 */
package app.dialog;

import android.view.WindowManager;

import anim.AnimationEndListener;
import anim.AnimationValue;

/**
 * 弹簧动画结束处理器
 * 
 * 动画结束后，若仍处于可拖动状态，把窗口 Y 坐标固定到目标位置。
 * 
 * 相关类：{@link DragProgressHandler} 在动画过程中更新窗口位置和遮罩层透明度
 */
public final class SpringEndHandler implements AnimationEndListener {
    /** 对话框拖拽辅助类的引用 */
    public final DragDismissHelper dialogState;

    /** 弹簧动画的目标Y坐标 */
    public final float targetY;

    public SpringEndHandler(DragDismissHelper dialogState, float startY) {
        this.dialogState = dialogState;
        // The startY argument is stored as targetY, the position that is written when the
        // animation ends.
        targetY = startY;
    }

    @Override
    public void onAnimationEnd(AnimationValue springAnimation, boolean isCanceled, float currentVariableValue, float currentVariableVelocity) {
        WindowManager.LayoutParams params = dialogState.windowParams;
        // Nothing is written while windowParams is null or draggable is false, whether or not the
        // animation was cancelled.
        if (params != null && dialogState.draggable) {
            // 确保窗口位置正确
            params.y = (int) targetY;
            // 更新窗口属性
            dialogState.window.setAttributes(params);
        }
    }
}
