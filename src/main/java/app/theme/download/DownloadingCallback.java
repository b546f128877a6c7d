/*
 * Turns theme download events into usage reports and live-data updates, using the context, address
 * and download state of the owning DownloadingUseCase. Success and failure each send one
 * personalized-theme result that includes the Wi-Fi state at that moment. Progress events are
 * logged and republished to the use case's download state.
 */
package app.theme.download;

import androidx.lifecycle.BaseLiveData;

import app.earbud3.EarUtils;
import com.baidu.mapapi.NetworkUtil;
import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.tws.bean.SimpleEarInfo;
import download.DownloadCallback;
import logutil.TwsLogUtils;

public final class DownloadingCallback implements DownloadCallback {

    public final DownloadingUseCase useCase;

    public DownloadingCallback(DownloadingUseCase useCase) {
        this.useCase = useCase;
    }

    /**
     * The failure report passes "2" with the error code as text, where the success report passes
     * "1" and an empty code; the other literal arguments are the same in both.
     */
    public final void onDownloadFailed(DownloadingInfo info, int errorCode, SimpleEarInfo simpleEarInfo) {
        String resId = String.valueOf(info.getResId());
        String code = String.valueOf(errorCode);
        DownloadingUseCase useCase = this.useCase;
        EarUtils.reportPersonalizedThemeResult(simpleEarInfo, resId, "1", "2", code, String.valueOf(NetworkUtil.isWifiConnected(useCase.context)), useCase.address, "1");
    }

    public final void onDownloadSuccess(DownloadingInfo info, SimpleEarInfo simpleEarInfo) {
        String resId = String.valueOf(info.getResId());
        DownloadingUseCase useCase = this.useCase;
        EarUtils.reportPersonalizedThemeResult(simpleEarInfo, resId, "1", "1", "", String.valueOf(NetworkUtil.isWifiConnected(useCase.context)), useCase.address, "1");
    }

    @Override
    public final void onProgressChanged(DownloadingInfo info, float progress) {
        StringBuilder sb = new StringBuilder("onDownloadProgressChange() called with: info = [");
        sb.append(info);
        sb.append("], progress = [");
        sb.append(progress);
        sb.append("]\t");
        BaseLiveData state = this.useCase.downloadState;
        sb.append(state.hasObservers());
        TwsLogUtils.logDebug("DownloadingUseCase", sb.toString());
        // The status is forced to 192 before publishing, which is one of the two values the use
        // case constructor accepts when it replays an existing download.
        info.setStatus(192);
        state.h(info);
    }
}
