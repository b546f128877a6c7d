/*
 * Runnable serving two separate jobs chosen by the constructor that built it. Mode 0 handles a
 * press inside a popup menu list. Mode 1 checks whether a Bluetooth device is still connected
 * through a headset or A2DP profile, and passes disconnect handling to the manager if it is not.
 * The three Object fields change type with the mode and run casts them back, so each constructor's
 * argument types must match its mode.
 */
package app.menu;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.vivo.service.connection.profile.BluetoothProfileHelper;

import app.bluetooth.profile.EarbudConnectionManager;
import app.bluetooth.profile.EarbudReceiverC;

import java.util.ArrayList;

public final class PressTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object view;
    public final Object data;
    public final boolean flag;

    public PressTask(MenuPopupWindow menuPopupWindow, View view, ListView listView, boolean z) {
        this.mode = 0;
        this.target = menuPopupWindow;
        this.view = view;
        this.data = listView;
        this.flag = z;
    }

    public PressTask(EarbudReceiverC earbudReceiverC, BluetoothDevice bluetoothDevice, boolean z, String str) {
        this.mode = 1;
        this.view = bluetoothDevice;
        this.flag = z;
        this.data = str;
        this.target = earbudReceiverC;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                MenuPopupWindow menuPopupWindow = (MenuPopupWindow) this.target;
                ArrayList list = menuPopupWindow.items;
                // Marks the popup as pending dismissal, which stops PopupItemLayout rows in state
                // 1 from showing a new press.
                if (true != menuPopupWindow.isPendingDismiss) {
                    menuPopupWindow.isPendingDismiss = true;
                }
                int[] iArr = new int[2];
                View view = (View) this.view;
                view.getLocationOnScreen(iArr);
                float f = menuPopupWindow.touchLastY;
                ListView listView = (ListView) this.data;
                // Finds the list row under the last touch Y; the bounds check below guards against
                // a negative or too large result.
                int pointToItem = MenuPopupWindow.positionAtY(listView, f);
                // With the flag set, dispatchToForwarder is called with 0 and the stored
                // touch-down point, and the found row is shown as pressed. Otherwise the sub-list
                // pressed position is cleared with -1.
                if (this.flag) {
                    menuPopupWindow.isTouchDown = true;
                    menuPopupWindow.dispatchToForwarder(0, menuPopupWindow.touchDownX, menuPopupWindow.touchDownY, SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0);
                    menuPopupWindow.skipNextFeedback = true;
                    menuPopupWindow.setPressedPosition(pointToItem);
                    if (pointToItem >= 0 && pointToItem < list.size()) {
                        DropDownItem dropDownItem = (DropDownItem) list.get(pointToItem);
                    }
                } else {
                    menuPopupWindow.isPending = true;
                    view.getLocationOnScreen(new int[2]);
                    menuPopupWindow.skipNextSubFeedback = true;
                    menuPopupWindow.setSubPressedPosition(-1);
                }
                // In both branches the list's pending long press is cancelled.
                listView.cancelLongPress();
                return;
            default:
                EarbudReceiverC earbudReceiverC = (EarbudReceiverC) this.target;
                EarbudConnectionManager earbudConnectionManager = earbudReceiverC.getManager();
                BluetoothDevice bluetoothDevice = (BluetoothDevice) this.view;
                String str = (String) this.data;
                boolean z3 = this.flag;
                BluetoothProfileHelper bluetoothProfileHelper = earbudConnectionManager.mProfileHelper;
                // Returns without action if the flag is set or the device is connected by either
                // profile. For example, a null device with the flag false always reaches
                // handleDisconnect.
                if ((bluetoothDevice != null && (bluetoothProfileHelper.isHeadsetProfileConnected(bluetoothDevice) || bluetoothProfileHelper.isA2dpProfileConnected(bluetoothDevice))) || z3) {
                    return;
                }
                earbudReceiverC.getManager().handleDisconnect(str);
                return;
        }
    }
}
