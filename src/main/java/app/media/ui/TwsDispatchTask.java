package app.media.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;

import app.compat.ViewUtils;
import app.dalvaria.ui.EarScannerResponseSubscriber;
import app.dalvaria.ui.MultiRoleReceiver;
import app.jovi.RomVersionUtils;
import app.mirozo.GeneralEventReceiver;
import app.popup.touch.PopupTouchInterceptor;
import app.rename.RenameDialog;
import app.theme.download.DownloadingUseCase;
import callback.BaseThirdAppActivity;
import com.vivo.commonbase.widget.TWSGridRelativeLayout;
import com.vivo.tws.R;
import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;
import com.vivo.vipc.databus.request.Response;
import gatt.GattManager;

/**
 * One Runnable for many posted jobs; kind chooses the job and fixes the classes of target and arg.
 * 0 re-applies the grid layout for a new configuration, 3 hands an outside touch on, 5 moves the
 * rename cursor to the end, 6 shows the permission notice while the system request is up, 8 and 9
 * pass an ear scanner response to the activity, 14 starts the GATT manager with a context, 19
 * starts a confirmed theme download.
 */
public final class TwsDispatchTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public TwsDispatchTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TWSGridRelativeLayout layout = (TWSGridRelativeLayout) this.target;
                ViewUtils.applyGridLayout(layout, layout.getContext(), (Configuration) this.arg);
                return;
            }
            case 3: {
                PopupTouchInterceptor interceptor = (PopupTouchInterceptor) this.target;
                if (interceptor.outsideTouchListener != null) {
                    interceptor.outsideTouchListener.onOutsideTouch((MotionEvent) this.arg);
                }
                return;
            }
            case 5: {
                // The text set may have been cut by the input's filters, so the cursor goes to
                // the end of what the input holds.
                EditText input = ((RenameDialog) this.target).inputView;
                input.setSelection(input.getText().length());
                return;
            }
            case 6: {
                // Still no result 500 ms after the request: the system dialog is up, so the notice
                // explaining the permissions is shown over it until the result dismisses it.
                BaseThirdAppActivity activity = (BaseThirdAppActivity) this.target;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (activity.alertDialog == null) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout, null);
                    TextView titleView = view.findViewById(R.id.title_text);
                    TextView descView = view.findViewById(R.id.permission_desc);
                    if (titleView != null) {
                        titleView.setText(activity.getString(R.string.tws_bt_permission_title));
                    }
                    if (descView != null) {
                        descView.setText(activity.getString(R.string.tws_bt_permission_desc));
                    }
                    AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                        window.setAttributes(params);
                    }
                    activity.alertDialog = dialog;
                }
                if (!activity.alertDialog.isShowing()) {
                    activity.alertDialog.show();
                }
                return;
            }
            case 8:
            case 9: {
                // Wear (8) and setting (9) pushes share one handler that reads the packet's command.
                EarScannerResponseSubscriber subscriber = (EarScannerResponseSubscriber) this.target;
                EarScannerActivity.handleScannerResponse(subscriber.activity, (Response) this.arg);
                return;
            }
            case 14: {
                // The GATT manager's start, undone by GattResetTask type 1: it keeps the context
                // and listens for pairing requests and bond state changes until then.
                GattManager manager = (GattManager) this.target;
                Context context = (Context) this.arg;
                manager.context = context;
                manager.accountReceiver = new MultiRoleReceiver(3, manager);
                RomVersionUtils.registerReceiver(context, manager.accountReceiver, new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST"));
                manager.bondStateReceiver = new GeneralEventReceiver(1);
                RomVersionUtils.registerReceiver(context, manager.bondStateReceiver, new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED"));
                manager.initialized = true;
                return;
            }
            case 19: {
                // The theme list's confirmed download (the download dialog's positive button),
                // run on the executor.
                ((DownloadingUseCase) this.arg).startDownload();
                return;
            }
            default:
                throw new IllegalStateException("TwsDispatchTask kind " + this.kind + " is not written yet");
        }
    }
}
