/*
 * Receives VIPC replies to preview-effect requests and matches them against the activity's
 * pendingRequests counter. Each counted reply uses up one pending request and is decoded from the
 * packet's JSON parameter into a result. On success it starts the preview music if needed and sets
 * the playing state to 1 or 2, while a failed decode resets the state to 0. Every counted reply
 * ends with a request property change so bound views refresh.
 */
package app.dalvaria.ui;

import androidx.databinding.library.baseAdapters.BR;

import com.vivo.tws.bean.RenviLiaBean;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;
import logutil.TwsLogUtils;

// TWS VIPC 订阅试听效果的结果
public final class PreviewResultSubscriber extends Subscriber {
    public final RenviLiaDetailActivity activity;

    public PreviewResultSubscriber(RenviLiaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Response response) {
        TwsVipcPacket packet = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
        TwsLogUtils.logDebug("RenviLiaDetailActivity", "receive preview effect result: " + packet);
        // A reply that arrives with no pending request is ignored and the counter is clamped back
        // to 0. Such replies never push the counter below zero and never notify the view.
        if (activity.pendingRequests.get() <= 0) {
            activity.pendingRequests.set(0);
        } else {
            activity.pendingRequests.getAndDecrement();
            RenviLiaBean.Result earResult = null;
            if (packet != null) {
                String param = packet.getParam();
                try {
                    earResult = activity.gson.fromJson(param, RenviLiaBean.Result.class);
                    // A null param makes fromJson return null, so isSuccess throws and the catch
                    // resets the state. A parsed result that is not a success leaves the playing
                    // state unchanged.
                    if (earResult.isSuccess()) {
                        activity.handler.removeMessages(16);

                        boolean success = true;
                        if (activity.player == null || activity.isFinishing() || activity.isDestroyed()) {
                            success = false;
                        }

                        // 播放器可用且未在播放时开始播放
                        if (success) {
                            boolean playing;
                            try {
                                playing = activity.player.isPlaying();
                            } catch (IllegalStateException e) {
                                TwsLogUtils.logError("RenviLiaDetailActivity", "isMediaPlayerPlaying, " + 
                                    "MediaPlayer in invalid state", e);
                                playing = false;
                            }
                            if (!playing) {
                                RenviLiaDetailActivity.playPreviewMusic(activity);
                            }
                        }
                        if (earResult.isNormal()) {
                            activity.viewModel.setCurrentPlaying(1);
                        } else {
                            activity.viewModel.setCurrentPlaying(2);
                        }
                    }
                } catch (Exception e) {
                    TwsLogUtils.logError("RenviLiaDetailActivity", "convert error, ", e);
                    activity.viewModel.setCurrentPlaying(0);
                    activity.handler.removeMessages(32);
                }
            }
            activity.viewModel.notifyPropertyChanged(BR.request);
        }
    }
}
