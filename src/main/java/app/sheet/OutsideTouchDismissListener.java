/*
 * Click listener that cancels a cancelable, showing bottom sheet dialog when the dialog's
 * outside-touch setting allows it.
 */
package app.sheet;

import android.content.res.TypedArray;
import android.view.View;

// 点外面取消
public final class OutsideTouchDismissListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public OutsideTouchDismissListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        BottomSheetDialog dialog = this.dialog;
        if (dialog.cancelable && dialog.isShowing()) {
            // The theme's windowCloseOnTouchOutside, defaulting to true, is read only while
            // canceledOnTouchOutsideSet is false and is then cached; a value already marked as set
            // is kept as it is.
            if (!dialog.canceledOnTouchOutsideSet) {
                TypedArray obtainStyledAttributes = dialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                dialog.canceledOnTouchOutside = obtainStyledAttributes.getBoolean(0, true);
                obtainStyledAttributes.recycle();
                dialog.canceledOnTouchOutsideSet = true;
            }
            if (dialog.canceledOnTouchOutside) {
                dialog.cancel();
            }
        }
    }
}
