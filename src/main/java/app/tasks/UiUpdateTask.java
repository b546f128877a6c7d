/*
 * Carries out one UI action for PropertyListener, chosen by the kind given at construction. Kinds
 * 1, 2, 3 and 5 work on dialogs held by the activity's UpgradeController, creating each dialog
 * lazily on first use and reusing it afterwards. The other kinds show the download error, set up
 * the bottom scroll view, set the device picture or refresh the toolbar menu item.
 */
package app.tasks;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.tws.upgrade.activity.UpgradeActivity;

import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;
import app.rename.RenameDismissListener;
import logutil.TwsLogUtils;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final PropertyListener owner;

    public UiUpdateTask(PropertyListener propertyListener, int i) {
        this.kind = i;
        this.owner = propertyListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        PropertyListener propertyListener = this.owner;
        switch (i) {
            case 0:
                int i2 = UpgradeActivity.DEFAULT_ERROR_CODE;
                propertyListener.activity.showDownloadError();
                break;
            case 1:
                UpgradeController upgradeController = propertyListener.activity.dialogManager;
                Context context = (UpgradeActivity) upgradeController.context;
                Dialog confirmDialog = (VDialog) upgradeController.confirmDialog;
                // A confirm dialog already on screen is dismissed first and then shown again, so
                // repeated events leave one dialog instead of stacking copies.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    ((VDialog) upgradeController.confirmDialog).dismiss();
                }
                // The dialog is built only once per controller; the positive button is wired to
                // UpgradeDialogListener with argument 9, and the negative button gets no listener.
                if (((VDialog) upgradeController.confirmDialog) == null) {
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, -1);
                    alertDialogBuilder.setTitleRes(2131822414);
                    alertDialogBuilder.setSubTitleText(context.getString(2131821291));
                    alertDialogBuilder.setPositiveButtonRes(2131820756, new UpgradeDialogListener(upgradeController, 9));
                    alertDialogBuilder.setNegativeButtonRes(2131820802, null);
                    upgradeController.confirmDialog = alertDialogBuilder.create();
                }
                ((VDialog) upgradeController.confirmDialog).show();
                com.bumptech.glide.FontCallbackAndHelpers.W((VDialog) upgradeController.confirmDialog);
                break;
            case 2:
                UpgradeController upgradeController2 = propertyListener.activity.dialogManager;
                Context context2 = (UpgradeActivity) upgradeController2.context;
                Dialog retryDialog = (VDialog) upgradeController2.retryDialog;
                // Unlike the confirm dialog, the retry dialog is left alone when it is already
                // showing, so a repeated event neither dismisses nor re-shows it.
                if (retryDialog == null || !retryDialog.isShowing()) {
                    if (((VDialog) upgradeController2.retryDialog) == null) {
                        AlertDialogBuilder alertDialogBuilder2 = new AlertDialogBuilder(context2, -2)
                                .setSubMessage(context2.getString(2131821358))
                                .setMessage(context2.getString(2131821359));
                        alertDialogBuilder2.setTitleRes(2131821788);
                        alertDialogBuilder2.setNegativeButton(context2.getString(2131822569), null);
                        upgradeController2.retryDialog = alertDialogBuilder2.create();
                    }
                    ((VDialog) upgradeController2.retryDialog).show();
                    com.bumptech.glide.FontCallbackAndHelpers.W((VDialog) upgradeController2.retryDialog);
                }
                break;
            case 3:
                propertyListener.activity.dialogManager.dismissDialogs();
                break;
            case 4:
                UpgradeActivity upgradeActivity = propertyListener.activity;
                NestedScrollView nestedScrollView = (NestedScrollView) upgradeActivity.findViewById(R.id.bottomScrollView);
                // Passes a null child together with the bottom scroll view; PropertyListener posts
                // this only when the new-version layout was GONE.
                upgradeActivity.setScrollViewByChild(null, nestedScrollView);
                break;
            case 5:
                UpgradeActivity upgradeActivity2 = propertyListener.activity;
                RenameDismissListener dismissListener = new RenameDismissListener(2, propertyListener);
                Handler handler = upgradeActivity2.uiHandler;
                // Cancels the delayed message 101 that PropertyListener schedules for property 21,
                // so it cannot fire after both status bits were seen.
                if (handler.hasMessages(101)) {
                    handler.removeMessages(101);
                }
                upgradeActivity2.isUpdating = false;
                UpgradeController upgradeController3 = upgradeActivity2.dialogManager;
                Dialog progressDialog = (VDialog) upgradeController3.progressDialog;
                // The listener is attached just before dismiss so that it fires for this
                // dismissal. When the progress dialog is absent or hidden, it is never attached,
                // and only the flag and message are cleared.
                if (progressDialog != null && progressDialog.isShowing()) {
                    ((VDialog) upgradeController3.progressDialog).setOnDismissListener(dismissListener);
                    ((VDialog) upgradeController3.progressDialog).dismiss();
                }
                break;
            case 6:
                UpgradeActivity upgradeActivity3 = propertyListener.activity;
                Bitmap bitmap = upgradeActivity3.cachedBitmap;
                // A cached bitmap is used when it exists and is not recycled. Otherwise a drawable
                // resource is chosen from latestAttr's model, falling back to the default for a
                // null attribute or a negative model.
                if (bitmap == null || bitmap.isRecycled()) {
                    TwsLogUtils.logInfo("_UpgradeActivity", "setDevicePic +++++++++++++ default");
                    ImageView imageView = upgradeActivity3.illustrationView;
                    EarbudAttr earbudAttr = upgradeActivity3.upgradeViewModel.latestAttr;
                    int i4 = 2131232039;
                    if (earbudAttr != null && earbudAttr.getModel() >= 0) {
                        // For example, model 19 whose own lookup yields the default is retried as
                        // 19 / 4 * 4 = 16, while models 0 to 15 keep whatever E returns.
                        int iconRes = com.bumptech.glide.CommonUtilsAliases.E(earbudAttr.getModel());
                        // 型号 >= 16 且只得到默认图标时，按四个一组回退到基础型号的图标
                        i4 = earbudAttr.getModel() >= 16 && iconRes == 2131232039
                                ? com.bumptech.glide.CommonUtilsAliases.E(earbudAttr.getModel() / 4 * 4) : iconRes;
                    }
                    imageView.setImageResource(i4);
                } else {
                    upgradeActivity3.illustrationView.setImageBitmap(upgradeActivity3.cachedBitmap);
                }
                break;
            default:
                // Kind 7 and any unlisted kind refresh the same menu item as ConfigCheckTask kind
                // 0.
                propertyListener.activity.toolbar.updateMenuItem(65521);
                break;
        }
    }
}
