/*
 * Holds the state that one noise detection session shares with its NoiseRecordThread: a history of
 * the 30 latest levels, an RMS helper, a lock and the test activity whose files directory the
 * thread uses.
 */
package audio.detect;

import com.vivo.audiofx.earadaptor.utils.RMSUtil;
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;

public final class NoiseDetectState {

    public double noiseLevel;
    public final RenviLiaTestActivity activity;
    public boolean running;

    public final Object lock;

    public NoiseRecordThread recordThread;

    public final double[] levelHistory;

    public final RMSUtil rmsCalculator;

    public NoiseDetectState(RenviLiaTestActivity activity) {
        this.lock = new Object();
        this.recordThread = null;
        this.activity = activity;
        this.running = false;
        this.noiseLevel = 0.0d;
        // Reading the flag makes sure the native library is loaded
        int loadFlag = NativeLibLoader.loadFlag;
        this.rmsCalculator = new RMSUtil();
        this.levelHistory = new double[30];
        for (int i = 0; i < this.levelHistory.length; i++) {
            // Every slot starts at -60.0, so the history holds 30 values even before any
            // recording.
            this.levelHistory[i] = -60.0d;
        }
    }
}
