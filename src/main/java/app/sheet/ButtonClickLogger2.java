/*
 * Same shape as ButtonClickLogger: a click only calls getClass on the dialog's contentHolder and
 * changes nothing else.
 */
package app.sheet;

import android.view.View;

public final class ButtonClickLogger2 implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public ButtonClickLogger2(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.contentHolder.getClass();
    }
}
