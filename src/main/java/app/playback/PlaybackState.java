/*
 * Holds playback fields for data binding. The two setters store a value and then notify bound
 * views through their generated BR ids, while assigning playlist or enabled directly sends no
 * notification.
 */
package app.playback;

import androidx.databinding.BaseObservable;
import androidx.databinding.library.baseAdapters.BR;

import ui.curve.PointCurve;

public final class PlaybackState extends BaseObservable
{
    public PointCurve playlist;
    public int currentPlaying;
    public boolean enabled;
    public int currentTab;

    public final void setCurrentPlaying(int currentPlaying) {
        this.currentPlaying = currentPlaying;
        notifyPropertyChanged(BR.currentPlaying);
    }

    public final void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        notifyPropertyChanged(BR.currentTab);
    }
}
