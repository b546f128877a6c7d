/*
 * Handles a click on the theme details screen's main button through the activity's
 * ThemeDetailViewModel and its DetailViewData. A theme that is downloaded and current is applied
 * according to its ringtone type, and type 1 may open a choice menu first. A theme that is not
 * downloaded, or that needs an update, starts a download that depends on the network state. Both
 * paths then ask for earbud information over VipcHelper2 for the current device. The request
 * carries a different second argument for each path, and is sent only when a device and a resource
 * id are known.
 */
package theme.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import alert.TaggedHolder;
import callback.ActionRunnable;
import callback.DialogClickListener;
import com.vivo.tws.theme.PersonalizedThemeDetailsActivity;
import com.vivo.tws.theme.domain.detail.DetailData;
import com.vivo.tws.theme.viewmodel.detail.DetailViewData;
import app.compat.TwsCompatUtils;
import app.concurrent.TaskExecutor;
import app.menu.ActionDispatcher;
import app.customtheme.EarInfoResponseHandler;
import logutil.TwsLogUtils;
import app.theme2.ThemeDetailViewModel;
import app.dialog.AlertDialogBuilder;
import app.dialog.AlertParams;
import vipc.helper.VipcHelper2;

public final class ThemeDetailClickListener implements View.OnClickListener {
    public final PersonalizedThemeDetailsActivity activity;

    public ThemeDetailClickListener(PersonalizedThemeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ThemeDetailViewModel viewModel = activity.viewModel;
        DetailViewData viewData = viewModel.detailViewData;
        TwsLogUtils.logDebug("ThemeDetailViewModel", "onViewClick, downloaded: " + viewData.mDetailData.getDownloaded() + ", update: " + viewData.mDetailData.getNeedUpdate());
        // A theme that needs an update counts as not ready and takes the download path, even if it
        // is downloaded.
        if (viewData.mDetailData.getDownloaded() && !viewData.mDetailData.getNeedUpdate()) {
            DetailData data = viewData.mDetailData;
            if (data != null) {
                if (data.getRingtoneType() == 1) {
                    // checkedTone lets type 1 apply as type 0 right away. Without it the user is
                    // shown a choice menu.
                    if (viewData.checkedTone) {
                        viewModel.downloadRepository.applyThemeByType(0);
                    } else {
                        // The menu dialog is kept in connectionState, so a tap while it is showing
                        // only logs.
                        Dialog dialog = viewModel.connectionState;
                        if (dialog != null && dialog.isShowing()) {
                            TwsLogUtils.logDebug("ThemeDetailViewModel", "choice menu dialog is showing");
                        } else {
                            Dialog dialog2 = viewModel.connectionState;
                            if (dialog2 == null || !dialog2.isShowing()) {
                                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(viewModel.context, -4);
                                alertDialogBuilder.setTitle2(viewModel.context.getResources().getString(2131821734));
                                String[] stringArray = {viewModel.context.getResources().getString(2131822093), viewModel.context.getResources().getString(2131822133), viewModel.context.getResources().getString(2131822094)};
                                // Menu item picks go to ActionRunnable code 6 with the view model.
                                // This screen uses a negative button, where the list screen uses a
                                // positive one.
                                ActionRunnable itemListener = new ActionRunnable(6, viewModel);
                                alertDialogBuilder.flags |= 0x8000;
                                TaggedHolder paramsHolder = alertDialogBuilder.helper;
                                AlertParams params = (AlertParams) paramsHolder.target;
                                params.items = stringArray;
                                params.itemClickListener = itemListener;
                                alertDialogBuilder.helper = paramsHolder;
                                alertDialogBuilder.setNegativeButton(viewModel.context.getResources().getString(2131820802), new DialogClickListener(1));
                                // Keeping the created dialog in connectionState is what lets the
                                // isShowing check block duplicates later.
                                viewModel.connectionState = alertDialogBuilder.create();
                                viewModel.connectionState.show();
                            }
                        }
                    }
                } else if (data.getRingtoneType() == 0) {
                    viewModel.downloadRepository.applyThemeByType(0);
                } else if (data.getRingtoneType() == 2) {
                    viewModel.downloadRepository.applyThemeByType(2);
                } else {
                    TwsLogUtils.logError("ThemeDetailViewModel", "applyTheme, unknown theme type: " + data.getRingtoneType());
                }
            }
            int resId = viewData.mDetailData.getResId();
            BluetoothDevice device = viewModel.device;
            String str = viewData.mDetailData.getTitle();
            // A resId of -1 or a null device skips the earbud information request. Its address is
            // the request target, and the second handler argument 2 marks the apply path.
            if (device != null && resId != -1) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""), new EarInfoResponseHandler(resId, 2, 1, str));
                return;
            }
        } else {
            // Offline, the view model reloads earbud information for the device instead of
            // downloading.
            if (!TwsCompatUtils.isNetworkConnected(viewModel.context)) {
                Context context = viewModel.context;
                viewModel.loadEarbudInfo(viewModel.device, context);
            } else {
                // On mobile data a toast is shown, but the download still goes ahead through
                // ActionDispatcher code 16.
                if (TwsCompatUtils.isMobileNetworkConnected(viewModel.context)) {
                    Context context = viewModel.context;
                    Toast.makeText(context, context.getString(2131821762), Toast.LENGTH_SHORT).show();
                }
                TaskExecutor.getInstance().execute(new ActionDispatcher(16, viewModel));
            }
            int resId = viewData.mDetailData.getResId();
            BluetoothDevice device = viewModel.device;
            String str = viewData.mDetailData.getTitle();
            if (device != null && resId != -1) {
                // The download path sends the same request as the apply path, but with 3 in place
                // of 2 as the handler's second argument.
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""), new EarInfoResponseHandler(resId, 3, 1, str));
            }
        }
    }
}
