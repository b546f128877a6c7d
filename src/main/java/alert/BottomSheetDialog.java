package alert;

import android.view.MotionEvent;

/**
 * Told when a touch gesture that started outside a popup moves or ends; the popup's touch
 * interceptor holds one (BluetoothAccountHelper kind 1 for a ListPopup).
 */
public interface BottomSheetDialog {
    void onOutsideTouch(MotionEvent motionEvent);
}
