/*
 * Forwards touch events from views inside the noise list sheet to the owning
 * NoiseListBottomDialog, and the mode given at construction picks what happens. Both branches
 * return false, so the touched view still handles every event itself.
 */
package app.noise;

import android.view.MotionEvent;
import android.view.View;

public final class DialogTouchListener implements View.OnTouchListener {
    public final int mode;
    public final NoiseListBottomDialog dialog;

    public DialogTouchListener(NoiseListBottomDialog bottomDialog, int i) {
        this.mode = i;
        this.dialog = bottomDialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                NoiseListBottomDialog noiseListBottomDialog = this.dialog;
                noiseListBottomDialog.getClass();
                if (motionEvent.getAction() == 1) {
                    noiseListBottomDialog.resultCode = 3;
                }
                return false;
            default:
                NoiseListBottomDialog noiseListBottomDialog2 = this.dialog;
                if (noiseListBottomDialog2.bottomSheetDialog != null) {
                    // Actions 0 and 2 (down, move) call D(false), and 1 and 3 (up, cancel) call
                    // D(true), so D stays false only while a gesture lasts.
                    if (motionEvent.getAction() == 0 || motionEvent.getAction() == 2) {
                        noiseListBottomDialog2.bottomSheetDialog.getBehavior().D(false);
                    } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                        noiseListBottomDialog2.bottomSheetDialog.getBehavior().D(true);
                    }
                }
                return false;
        }
    }
}
