/*
 * Wraps another click listener for a bottom sheet dialog. The isShowing check means a wrapped
 * listener that has already closed the dialog causes no second cancel, and an exception thrown by
 * the wrapped listener skips the cancel.
 */
package app.sheet;

import android.view.View;

// 先执行原listener，再关闭弹窗
public final class ChainedClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final View.OnClickListener listener;

    public ChainedClickListener(BottomSheetDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.onClick(view);
        BottomSheetDialog dialog = this.dialog;
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
