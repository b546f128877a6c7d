/*
 * Observes three kinds of theme detail data and merges each change into the view model's shared
 * DetailViewData: detail data, download progress, or apply results. Each change is then passed to
 * detailLiveData. Detail updates also carry over a pending ringtone type and load any ringtone
 * preview into the shared media player without starting playback. Apply results fold newly
 * succeeded popup and ringtone applies into the detail's apply type as bit flags.
 */
package app.theme2;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.theme.tws.MediaPlayerManager;

import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.tws.theme.domain.apply.ThemeApplyInfo;
import com.vivo.tws.theme.domain.detail.DetailData;
import com.vivo.tws.theme.viewmodel.detail.DetailViewData;

import loghelper.LogHelper;
import logutil.TwsLogUtils;

/**
 * 主题详情页数据观察者，根据类型更新详情数据、下载信息或应用信息
 */
public final class ThemeDetailObserver implements Observer {

    /**
     * Chooses the branch: 0 expects DetailData, 1 expects DownloadingInfo, and any other value
     * expects ThemeApplyInfo; a bean of another type fails the cast.
     */
    public final int kind;

    public final ThemeDetailViewModel viewModel;

    public ThemeDetailObserver(ThemeDetailViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(final Object bean) {
        switch (this.kind) {
            case 0: {
                DetailData data = (DetailData) bean;

                ThemeDetailViewModel model = this.viewModel;
                DetailViewData vData = model.detailViewData;

                // -1 means no pending state; any other value overrides the ringtone type delivered
                // with fresh detail data.
                int value = model.pendingApplyState;
                if (value != -1 && value != data.getRingtoneType()) {
                    data.setRingtoneType(model.pendingApplyState);
                }

                vData.mDetailData = data;
                TwsLogUtils.logDebug("ThemeDetailViewModel", "updateDetailData, ringtonePreviewPath: " + data.getRingtonePreviewPath());

                // The preview source is loaded only when a path exists, with autoplay off and
                // audio focus requested as gain type 3 on each play.
                if (!TextUtils.isEmpty(data.getRingtonePreviewPath())) {
                    MediaPlayerManager player = MediaPlayerManager.Companion.getInstance();
                    MediaPlayerManager.Companion.setAutoPlay(false);
                    MediaPlayerManager.Companion.setAlwaysRequestFocus(true);
                    MediaPlayerManager.Companion.setFocusGainType(3);
                    player.setSource(data.getRingtonePreviewPath());
                }

                model.detailLiveData.h(vData);
                return;
            }
            case 1: {
                DownloadingInfo info = (DownloadingInfo) bean;

                ThemeDetailViewModel model = this.viewModel;
                DetailViewData vData = model.detailViewData;

                vData.mDownloadInfo = info;
                model.detailLiveData.h(vData);
                return;
            }
            default: {
                ThemeApplyInfo info = (ThemeApplyInfo) bean;

                ThemeDetailViewModel model = this.viewModel;
                DetailViewData vData = model.detailViewData;
                DetailData detail = vData.mDetailData;

                // Popup success sets bit 1 and ringtone success sets bit 2, so both together give
                // 3. This is OR-ed into the existing apply type, so this path never clears bits,
                // and nothing is recorded until detail data has arrived.
                if (info.popupResult == 1 || info.ringtoneResult == 1) {
                    boolean popup = info.popupResult == 1;

                    int newApplied = (popup ? 1 : 0);

                    if (info.ringtoneResult == 1) {
                        newApplied |= 2;
                    }

                    LogHelper.logIntValue(newApplied, "updateApplyInfo, newApplied: ", "ThemeDetailViewModel");

                    if (detail != null) {
                        detail.setApplyType(newApplied | detail.getApplyType());
                    }
                }

                TwsLogUtils.logDebug("ThemeDetailViewModel", "updateApplyInfo, info: " + info);
                vData.mApplyInfo = info;
                model.detailLiveData.h(vData);
                return;
            }
        }
    }
}
