/*
 * Posted task that starts playback on the detail activity and then records the matching playing
 * state. Modes 0 and 2 call startPlayback(false) and set state 1, while mode 1 and every other
 * value call startPlayback(true) and set state 2.
 */
package app.dalvaria.ui;

import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity;

// 更新播放状态的任务
public final class EarStateRunnable implements Runnable {
    public final int mode;
    public final RenviLiaDetailActivity activity;

    public EarStateRunnable(RenviLiaDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.startPlayback(false);
                activity.viewModel.setCurrentPlaying(1);
                break;
            case 1:
                activity.startPlayback(true);
                activity.viewModel.setCurrentPlaying(2);
                break;
            case 2:
                activity.startPlayback(false);
                activity.viewModel.setCurrentPlaying(1);
                break;
            default:
                activity.startPlayback(true);
                activity.viewModel.setCurrentPlaying(2);
                break;
        }
    }
}
