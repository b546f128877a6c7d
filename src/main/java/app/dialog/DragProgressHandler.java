package app.dialog;

import android.view.WindowManager;

import motion.ProgressListener;

/**
 * 位置进度处理器
 * 
 * 根据当前位置线性计算遮罩层透明度，并更新窗口位置和遮罩层透明度。
 * 
 * 相关类：{@link SpringEndHandler} 在弹簧动画结束后固定窗口的最终位置
 */
public final class DragProgressHandler implements ProgressListener {
    /** 对话框拖拽辅助类的引用 */
    public final DragDismissHelper dialogState;
    /** 遮罩层起始透明度 */
    public final float startAlpha;
    /** 起始Y坐标 */
    public final int startY;
    /** 目标Y坐标 */
    public final int endY;
    /**
     * 构造函数
     * 
     * @param dialogState 对话框拖动辅助类实例
     * @param startAlpha 遮罩层起始透明度
     * @param startY 起始Y坐标
     * @param endY 目标Y坐标
     */
    public DragProgressHandler(DragDismissHelper dialogState, float startAlpha, int startY, int endY) {
        this.dialogState = dialogState;
        this.startAlpha = startAlpha;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onProgress(float value) {
        // 计算遮罩层透明度：根据当前位置线性插值
        // 当 value = startY 时，alphaValue = startAlpha（起始透明度）
        // 当 value = endY 时，alphaValue = 0.0f（完全透明）
        float alphaValue = startAlpha - (startY - value) * (startAlpha - 0.0f) / (startY - endY);
        // 更新窗口位置和遮罩层透明度
        WindowManager.LayoutParams params = dialogState.windowParams;
        // Without window params nothing is applied, so position and dim stay as they were.
        if (params != null) {
            // 更新窗口Y坐标：直接使用当前值
            params.y = (int) value;
            // 使用Math.max确保透明度不小于0
            params.dimAmount = Math.max(alphaValue, 0);
            // 应用窗口属性
            dialogState.window.setAttributes(dialogState.windowParams);
        }
    }
}
