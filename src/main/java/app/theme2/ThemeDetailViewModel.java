/*
 * Keeps the theme detail page state: one DetailViewData that observers fill and that is published
 * through detailLiveData. It also holds the context and device needed to request earbud
 * information. It controls the shared ringtone preview player: it toggles play and pause while the
 * network is up, and otherwise requests earbud data and shows the no-network dialog.
 * releaseMediaPlayer frees that player when the page ends.
 */
package app.theme2;

import app.delegate.EarbudDataHandler;
import app.theme.download.DownloadingUseCase;
import app.theme.download.EarbudInfoRequest;
import app.theme.tws.MediaPlayerManager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.MediaPlayer;

import androidx.lifecycle.SettableLiveData;
import androidx.lifecycle.ViewModel;

import app.compat.TwsCompatUtils;
import app.dialog.VDialog;
import app.theme7.ThemeDetailUseCase;
import app.util3.DialogUtils;
import theme.apply.ThemeApplyUseCase;
import vipc.helper.VipcHelper2;

import com.vivo.tws.theme.viewmodel.detail.DetailViewData;

/**
 * 主题详情页UI展示数据处理
 */
public class ThemeDetailViewModel extends ViewModel {

    public final SettableLiveData detailLiveData;

    public final DetailViewData detailViewData;

    public Context context;

    /**
     * Ringtone type to force onto incoming detail data; -1 means none.
     */
    public int pendingApplyState;

    public BluetoothDevice device;

    public ThemeDetailUseCase themeRepository;

    public DownloadingUseCase applyRepository;

    public ThemeApplyUseCase downloadRepository;

    public VDialog connectionState;

    /**
     * context and device start as null and must be assigned before loadEarbudInfo does anything.
     */
    public ThemeDetailViewModel() {
        this.context = null;
        this.device = null;
        this.connectionState = null;
        this.detailLiveData = new SettableLiveData();
        this.detailViewData = new DetailViewData();
        this.pendingApplyState = -1;
    }

    /**
     * Releases the shared preview player when the details page goes away and stops its state
     * reports to this view model; the next page makes a new player.
     */
    public final void releaseMediaPlayer() {
        MediaPlayer player = MediaPlayerManager.Companion.getMPlayer();
        if (player != null) {
            player.release();
            MediaPlayerManager.Companion.setMPlayer(null);
        }
        MediaPlayerManager.Companion.getPlayState().set(0);
        MediaPlayerManager.Companion.abandonFocus();
        MediaPlayerManager.Companion.setStateListener(null);
    }

    /**
     * 网络未连接时加载耳机信息，否则切换铃声预览的播放/暂停状态
     */
    public final void toggleConnection() {
        // While offline, this call never toggles playback; it requests earbud information instead.
        if (!TwsCompatUtils.isNetworkConnected(this.context)) {
            loadEarbudInfo(this.device, this.context);
        } else {
            if (MediaPlayerManager.isPlaying()) {
                MediaPlayerManager.pause();
            } else {
                MediaPlayerManager.playAudio();
            }
        }
    }

    /**
     * 加载耳机信息方法。通过设备地址请求耳机信息，并弹出对话框
     *
     * @param device BluetoothDevice 当前连接的耳机设备
     * @param context Context 上下文
     */
    public final void loadEarbudInfo(BluetoothDevice device, Context context) {
        // Does nothing when either argument is null.
        if (context != null && device != null) {
            // The request runs asynchronously, and the dialog is shown right away without waiting
            // for its result.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""), new EarbudDataHandler(20));
            DialogUtils.showNoNetworkDialog(context, new EarbudInfoRequest(this, device, 3), new EarbudInfoRequest(this, device, 4), null, null);
        }
    }
}
