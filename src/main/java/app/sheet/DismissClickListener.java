/*
 * Click listener that cancels its bottom sheet dialog rather than dismissing it, and does nothing
 * once the dialog is no longer showing.
 */
package app.sheet;

import android.view.View;

// 关闭弹窗按钮
public final class DismissClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DismissClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        BottomSheetDialog dialog = this.dialog;
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
