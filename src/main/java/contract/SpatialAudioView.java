package contract;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * What the spatial audio presenter asks of its screen.
 */
public interface SpatialAudioView {

    void setThemeColor(int color);

    void setBackgroundColor(int color);

    void closePage();

    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

    void unregisterReceiver(BroadcastReceiver receiver);

    void setSpatialSupported(boolean supported);

    /** Shows the spatial audio switch and mode the earbuds report. */
    void showSettings(int zendeDex, int spatialMode);

    void showMode(int mode);

    void updateSpatialMode(int spatialMode);

    void showWearReminder();
}
