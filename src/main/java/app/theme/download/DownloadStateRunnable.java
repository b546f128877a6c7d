/*
 * Runs one of two download follow-ups for a DownloadingCallback's use case, chosen by kind. Kind 0
 * handles a paused download by checking the network. Any other kind finishes a successful download
 * by saving the theme, possibly applying it, and publishing the result. Both paths read state
 * through owner.useCase. The success path also writes useCase.themeInfo and posts the updated
 * DownloadingInfo to useCase.downloadState.
 */
package app.theme.download;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.preference.LogJoiner;

import app.database.schema.TypedDelegate;
import app.compat.TwsCompatUtils;
import app.delegate.EarbudDataHandler;
import app.trace.V5CoreHelper;
import app.util3.DialogUtils;

import com.torviria.core.utils.ByteUtils;
import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ui.base.widget.TwsBaseActivity;

import download.DownloadHelper;

import logutil.TwsLogUtils;

import theme.apply.ThemeApplyUseCase;

import vipc.helper.VipcHelper2;

public final class DownloadStateRunnable implements Runnable {
    public final int kind;
    public final DownloadingCallback owner;
    public final DownloadingInfo downloadInfo;

    /**
     * Parameters arrive as (owner, info, kind).
     */
    public DownloadStateRunnable(DownloadingCallback owner, DownloadingInfo downloadInfo, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                DownloadingInfo downloadingInfo = this.downloadInfo;
                String infoText = String.valueOf(downloadingInfo);
                DownloadingUseCase useCase = this.owner.useCase;
                Context context = useCase.context;
                TwsLogUtils.logDebug("DownloadingUseCase", "onDownloadPaused() called with: info = [" + infoText + "] \n" + TwsCompatUtils.isNetworkConnected(context) + "\n" + TwsCompatUtils.isNetworkAvailable(context) + "\n" + TwsCompatUtils.isMobileNetworkConnected(context));
                {
                    NetworkInfo networkInfo = TwsCompatUtils.getActiveNetworkInfo2(context);
                    // With no active network, or one that is not connected, the code offers a
                    // no-network dialog instead of resuming. That needs a device and a context
                    // that is not a finishing activity; otherwise the download stays paused with
                    // nothing shown.
                    if (networkInfo == null ? true : !networkInfo.isConnected()) {
                        {
                            BluetoothDevice device = useCase.device;
                            if (device != null && (!(context instanceof TwsBaseActivity) || !((TwsBaseActivity) context).isFinishing())) {
                                // Requests earbud info for this device asynchronously. The two
                                // EarbudInfoRequest objects, kinds 0 and 1, become the dialog's
                                // action callbacks.
                                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""),
                                                         new EarbudDataHandler(1));
                                DialogUtils.showNoNetworkDialog(context, new EarbudInfoRequest(useCase, device, 0), new EarbudInfoRequest(useCase, device, 1), null, null);
                            }
                        }
                    } else if (TwsCompatUtils.isMobileNetworkConnected(context)) {
                        long dbId = downloadingInfo.getDbId();
                        DownloadHelper.getInstance().getClass();
                        DownloadManager.getInstance().resume(dbId);
                        Toast.makeText(context, 2131821289, 0).show();
                    } else {
                        long dbId = downloadingInfo.getDbId();
                        DownloadHelper.getInstance().getClass();
                        DownloadManager.getInstance().resume(dbId);
                    }
                }
                return;
                }
            default:
                {
                DownloadingUseCase useCase = this.owner.useCase;
                DownloadThemeInfo themeInfo = useCase.themeInfo;
                DownloadingInfo downloadingInfo = this.downloadInfo;
                // themeInfo is built from the fetched theme detail only if it is absent, so an
                // earlier value is reused.
                if (themeInfo == null) {
                    useCase.themeInfo = useCase.buildDownloadInfo(TypedDelegate.getInstance().fetchThemeDetail(useCase.context, downloadingInfo.getResId()));
                }
                DownloadThemeInfo savedInfo = useCase.themeInfo;
                // If themeInfo is still null the status becomes 492. Otherwise the theme is first
                // inserted through V5CoreHelper.
                if (savedInfo != null) {
                    V5CoreHelper.insertThemes(savedInfo);
                    LogJoiner.n(new StringBuilder("DatabaseRepository.insert "), useCase.themeInfo.resId, "DownloadingUseCase");
                    EarbudData data = com.torviria.core.utils.WidgetUtils.C(useCase.modelId);
                    // The theme is applied, and the status set to 200, only when the earbud data
                    // for modelId names this use case's resId. Null data or another resId leaves
                    // the status unchanged.
                    if (data != null && data.resId == useCase.resId) {
                        ThemeApplyUseCase applyCase = new ThemeApplyUseCase(useCase.params);
                        applyCase.applyTheme(true);
                        downloadingInfo.setStatus(200);
                    } else {
                        TwsLogUtils.logDebug("DownloadingUseCase", " onDownloadSucceed not apply");
                    }
                } else {
                    downloadingInfo.setStatus(492);
                }
                // Posted on every branch, so observers receive the info whether the theme was
                // applied, not applied or not found.
                useCase.downloadState.postValue(downloadingInfo);
                return;
                }
        }
    }
}
