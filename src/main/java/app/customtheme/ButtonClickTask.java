/*
 * Handles a theme button press for a CustomThemeViewModel, with the action chosen by mode. Mode 0
 * saves: it refreshes download info, posts a SAVE state event and tells the edit fragment. Other
 * modes apply the theme in one of two ways. One uses a delayed-apply event and then cleans up the
 * parent directory. The other sends the apply request over GATT with the last known code. Both
 * apply routes then queue an EarInfoReporter on the theme's use case.
 */
package app.customtheme;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;

import app.analytics.DeviceHelper;
import app.bluetooth.event.ApplyType;
import app.bluetooth.event.StateChangeEvent;
import app.compat.ViewUtils;
import app.concurrent.TaskExecutor;
import usecase.CustomThemeUseCase;
import app.core2.DispatchHolder;
import com.vivo.tws.R;
import customtheme.CustomTheme;
import customtheme.CustomThemeApplyCallback;
import gatt.GattEventTask;

public final class ButtonClickTask implements Runnable {
    public final int mode;
    public final CustomThemeViewModel viewModel;
    public final View view;

    public ButtonClickTask(CustomThemeViewModel customThemeViewModel, View view, int i) {
        this.mode = i;
        this.viewModel = customThemeViewModel;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CustomTheme customTheme3;
        int i = this.mode;
        CustomThemeViewModel customThemeViewModel = this.viewModel;
        switch (i) {
            case 0:
                customThemeViewModel.updateDownloadInfo();
                CustomTheme customTheme4 = customThemeViewModel.themeItem;
                // When there is no theme item, the event still goes out, with resource id 0.
                DeviceHelper.registerEventBus(new StateChangeEvent(customTheme4 != null ? customTheme4.getResId() : 0, ApplyType.SAVE));
                ButtonClickListener buttonClickListener = customThemeViewModel.editFragment;
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(this.view);
                    return;
                }
                return;
            default:
                CustomTheme customTheme5 = customThemeViewModel.themeItem;
                // Without a theme item the apply path does nothing at all.
                if (customTheme5 != null) {
                    // Here download info is refreshed only when the shelf date is empty, whereas
                    // mode 0 always refreshes it.
                    if (TextUtils.isEmpty(customTheme5.getShelfDate())) {
                        customThemeViewModel.updateDownloadInfo();
                    }
                    View view = this.view;
                    // The delayed path is taken unless the view is button2, or
                    // ViewUtils.isOriginOs and ViewUtils.isSupportDimDialog are both true.
                    // Example: a null view on a device without dim dialog support takes the
                    // delayed path. A button2 view always takes the GATT path.
                    if ((view == null || view.getId() != R.id.button2) && (!ViewUtils.isOriginOs() || !ViewUtils.isSupportDimDialog())) {
                        CustomTheme customTheme6 = customThemeViewModel.themeItem;
                        DeviceHelper.registerEventBus(new StateChangeEvent(customTheme6 != null ? customTheme6.getResId() : 0, ApplyType.APPLYDELAY));
                        ButtonClickListener buttonClickListener2 = customThemeViewModel.editFragment;
                        if (buttonClickListener2 != null) {
                            buttonClickListener2.onButtonClick(view);
                        }
                        customThemeViewModel.deleteParentDir();
                    } else {
                        CustomThemeUseCase useCase = customTheme5.getUseCase();
                        BluetoothDevice device = customTheme5.device;
                        Number lastCode = customThemeViewModel.lastCode;
                        // The state listener is installed even when lastCode is null; in that case
                        // no GATT task is started.
                        useCase.stateListener = new DispatchHolder(11, customThemeViewModel, view, false);
                        if (lastCode != null) {
                            int intValue = lastCode.intValue();
                            int resId = ((CustomTheme) useCase.theme).getResId();
                            CustomThemeApplyCallback applyCallback = (CustomThemeApplyCallback) useCase.applyCallback;
                            TaskExecutor.getInstance().execute(new GattEventTask(resId, intValue, device, applyCallback));
                        }
                    }
                    customTheme3 = customThemeViewModel.themeItem;
                    if (customTheme3 != null) {
                        customTheme3.getUseCase().enqueue(new EarInfoReporter(customThemeViewModel, 0));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
