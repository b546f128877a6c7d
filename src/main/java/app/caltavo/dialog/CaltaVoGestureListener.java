package app.caltavo.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

import appcontext.AppContextHolder;

import app.compat.ViewUtils;

/**
 * Touch handling for CaltaVoDialog. An upward drag reveals the navigation bar, and a tap outside
 * the bottom sheet acts as Back.
 */
public final class CaltaVoGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final Context context;
    public final CaltaVoDialog dialog;

    public CaltaVoGestureListener(CaltaVoDialog caltaVoDialog, Context context2) {
        this.context = context2;
        this.dialog = caltaVoDialog;
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f10, float f11) {
        Context context2 = this.context;
        // f11 is the Y scroll distance (previous minus current), so it is positive only for an
        // upward drag. It must exceed the touch slop. Skipped on fold-as-pad screens, where
        // onCreate never hid the bar.
        if (f11 > ((float) ViewConfiguration.get(context2).getScaledTouchSlop()) && !ViewUtils.isFoldAndScreenAsPad(AppContextHolder.context.getApplicationContext())) {
            CaltaVoDialog caltaVoDialog = this.dialog;
            View decorView = caltaVoDialog.getWindow().getDecorView();
            Window window = caltaVoDialog.getWindow();
            // reveal the navigation bar on a vertical scroll
            new WindowInsetsControllerCompat(window, decorView).show(2);
        }
        // Always true, so CaltaVoDialog.dispatchTouchEvent treats scroll moves as consumed and
        // does not pass them to super.
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        CaltaVoDialog caltaVoDialog = this.dialog;
        Rect bottomSheetViewRect = caltaVoDialog.binding.pairView.getBottomSheetViewRect();
        // A null rect counts as inside. Taps on the sheet return false and fall through to normal
        // dispatch.
        if (bottomSheetViewRect == null || bottomSheetViewRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
            return false;
        }
        // A single ACTION_DOWN of KEYCODE_BACK is enough, because dispatchKeyEvent acts only on
        // down events.
        return caltaVoDialog.dispatchKeyEvent(new KeyEvent(0, 4));
    }
}
