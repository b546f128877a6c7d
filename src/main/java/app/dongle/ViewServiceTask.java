/*
 * Runs one UI action for TwsCaltaVoViewService, chosen by taskType, when posted as a Runnable.
 * Type 0 reapplies layout after a task bar change, and 1 hands the view model to the activity.
 * Type 2 builds the dialog once and shows it, 3 closes the activity with its animation, and 4 or
 * any other value rechecks the dialog timeout. Each case reads the service's fields when the task
 * runs, not when it is created.
 */
package app.dongle;

import app.sheet.BottomSheetDialog;
import app.compat.ViewUtils;
import app.dalvaria.ui.DialogDismissListener;
import app.caltavo.dialog.CaltaVoDialog;
import app.caltavo.dialog.CaltaVoDismissListener;
import app.caltavo.dialog.CaltaVoGestureListener;
import app.msg.CaltaVoViewModel;
import app.msg.WithDialogCaltaVoViewModel;
import caltavo.dimension.CaltaVoViewDelegate;
import appcontext.AppContextHolder;
import logutil.TwsLogUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.android.vivo.tws.caltavo.service.TwsCaltaVoViewService;
import com.android.vivo.tws.caltavo.view.TwsCaltaVoActivity;
import com.android.vivo.tws.fastpairlibrary.databinding.DialogTwsCaltaVoBinding;
import com.vivo.commonbase.bean.EarbudCaltaVo;

public final class ViewServiceTask implements Runnable {
    public final int taskType;
    public final TwsCaltaVoViewService service;

    public ViewServiceTask(TwsCaltaVoViewService service, int taskType) {
        this.taskType = taskType;
        this.service = service;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        TwsCaltaVoViewService service = this.service;
        switch (taskType) {
            case 0: {
                int defaultUiMode = TwsCaltaVoViewService.DEFAULT_UI_MODE;
                service.getClass();
                TwsLogUtils.logDebug("TwsCaltaVoViewService", "onTaskBarChanged");
                // The layout delegate is updated first so that the dialog's dimension pass uses
                // the new values.
                CaltaVoViewDelegate delegate = service.getLayoutConfig();
                if (delegate != null) {
                    delegate.onTaskBarChanged();
                }
                CaltaVoDialog dialog = service.dialog;
                // With no dialog yet, only the delegate changes; case 2 applies dimensions when it
                // builds one.
                if (dialog != null) {
                    dialog.applyDialogDimension();
                    return;
                }
                return;
            }
            case 1: {
                TwsCaltaVoActivity activity = service.activity;
                // With no activity attached, the view model is not delivered anywhere.
                if (activity != null) {
                    activity.setViewModel(service.viewModel);
                    return;
                }
                return;
            }
            case 2: {
                // The dialog is built only once; later runs reuse service.dialog and only show it
                // when it is hidden.
                if (service.dialog == null) {
                    Context context = AppContextHolder.context.getApplicationContext();
                    DialogDismissListener dialogDismissListener = new DialogDismissListener(2, service);
                    CaltaVoDialog dialog2 = new CaltaVoDialog(context);
                    // Two views are inflated: the custom view from the dialog's own context and
                    // the data-bound root from the application context. Both go into contentHolder
                    // before setupContentView uses them.
                    View inflate = LayoutInflater.from(dialog2.getContext()).inflate(2131558857, null);
                    dialog2.contentHolder.customView = inflate;
                    DialogTwsCaltaVoBinding dialogTwsCaltaVoBinding = (DialogTwsCaltaVoBinding) DataBindingUtil.inflate(LayoutInflater.from(context), 2131558528, null, false);
                    dialog2.binding = dialogTwsCaltaVoBinding;
                    View bg_dialog = dialogTwsCaltaVoBinding.getRoot();
                    dialog2.contentHolder.contentView = bg_dialog;
                    dialog2.setOnDismissListener(new CaltaVoDismissListener(dialog2, 0, dialogDismissListener));
                    dialog2.getWindow().getAttributes().type = 2003;
                    // Tablet mode turns blur off, and a visible launcher taskbar turns
                    // edge-to-edge on; both flags are set before the style and dimensions are
                    // applied.
                    if (ViewUtils.isTabletMode()) {
                        dialog2.blurEnabled = false;
                    }
                    dialog2.setDialogStyle(0);
                    if (ViewUtils.isLauncherTaskbarShow(context)) {
                        dialog2.edgeToEdge = true;
                    }
                    dialog2.lastActionTime = System.currentTimeMillis();
                    dialog2.gestureDetector = new GestureDetector(context, new CaltaVoGestureListener(dialog2, context));
                    TwsLogUtils.logInfo("TwsCaltaVoDialog", "Constructed");
                    service.dialog = dialog2;
                    // The binding gets the view model and the layout config. The data bean is
                    // copied only when the view model is non-null, so a null view model leaves
                    // viewBean unset.
                    dialogTwsCaltaVoBinding.setViewModel(service.viewModel);
                    dialogTwsCaltaVoBinding.setViewDimension(service.getLayoutConfig());
                    dialog2.applyDialogDimension();
                    if (dialogTwsCaltaVoBinding.getViewModel() != null) {
                        dialogTwsCaltaVoBinding.setViewBean(dialogTwsCaltaVoBinding.getViewModel().data);
                    }
                    // Content is set up after binding data and dimensions, so it is laid out with
                    // them.
                    dialog2.setupContentView();
                    CaltaVoViewModel caltaVoViewModel = service.viewModel;
                    // Only a WithDialogCaltaVoViewModel whose beanCase is a
                    // WithDialogCaltaVoBeanCase gets the dialog reference, which that case uses
                    // to hide the dialog while unlocking.
                    WithDialogCaltaVoViewModel withDialogCaltaVoViewModel = caltaVoViewModel instanceof WithDialogCaltaVoViewModel ? (WithDialogCaltaVoViewModel) caltaVoViewModel : null;
                    if (withDialogCaltaVoViewModel != null) {
                        CaltaVoBeanCase caltaVoBeanCase = withDialogCaltaVoViewModel.beanCase;
                        if (caltaVoBeanCase instanceof WithDialogCaltaVoBeanCase) {
                            WithDialogCaltaVoBeanCase withDialogCaltaVoBeanCase = (WithDialogCaltaVoBeanCase) caltaVoBeanCase;
                            EarbudCaltaVo earbudCaltaVo = withDialogCaltaVoViewModel.data;
                            withDialogCaltaVoBeanCase.dialog = dialog2;
                            // Show above the keyguard when locked or when a dongle is connected
                            if (withDialogCaltaVoBeanCase.keyguardManager.isKeyguardLocked() || (earbudCaltaVo != null && earbudCaltaVo.getDongleConnCount() > 0)) {
                                withDialogCaltaVoBeanCase.dialog.getWindow().getAttributes().type = 2010;
                            }
                        }
                    }
                    TwsLogUtils.logInfo("TwsCaltaVoViewService", "new dialog");
                }
                // show is skipped when the dialog is already visible, so repeated runs do not show
                // it twice.
                Dialog mDialog = service.dialog;
                if (mDialog == null || !mDialog.isShowing()) {
                    BottomSheetDialog sheetDialog = service.dialog;
                    if (sheetDialog != null) {
                        sheetDialog.show();
                    }
                    TwsLogUtils.logInfo("TwsCaltaVoViewService", "show dialog");
                }
                TwsLogUtils.logInfo("TwsCaltaVoViewService", "set manager and data");
                return;
            }
            case 3: {
                TwsCaltaVoActivity activity2 = service.activity;
                if (activity2 != null) {
                    // With no activity attached, nothing is closed.
                    activity2.exitWithAnimation();
                    return;
                }
                return;
            }
            case 4: {
                int defaultUiMode = TwsCaltaVoViewService.DEFAULT_UI_MODE;
                TwsLogUtils.logInfo("TwsCaltaVoViewService", "finishView end but not onDestroy so cancel again");
                // Case 4 differs from the default only by the extra log line before the same
                // timeout check.
                service.checkDialogTimeout();
                return;
            }
            default: {
                int defaultUiMode = TwsCaltaVoViewService.DEFAULT_UI_MODE;
                service.checkDialogTimeout();
                return;
            }
        }
    }
}
