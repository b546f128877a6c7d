/*
 * Records audio at 16000 Hz on its own thread until closed, computing a level for each 2048-byte
 * block and pushing it onto the state's level history. On exit it stops and releases the recorder
 * and deletes any ea_rec.pcm in the activity's files directory.
 */
package audio.detect;

import android.media.AudioRecord;

import com.vivo.audiofx.earadaptor.utils.RMSUtil;

import java.io.File;

import logutil.TwsLogUtils;

public final class NoiseRecordThread extends Thread {

    /**
     * Volatile so the loop in run sees a request made by close on another thread.
     */
    public volatile boolean stopRequested = false;

    public final NoiseDetectState state;

    public NoiseRecordThread(NoiseDetectState state) {
        this.state = state;
    }

    public synchronized void close() {
        try {
            TwsLogUtils.logVerbose("EnviNoiseDetect", "AudioRecordThread: closeThread");
            this.stopRequested = true;
            // Setting the flag and also interrupting lets the loop exit on either check; the check
            // runs before each read, so a read in progress finishes first.
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        int i;
        TwsLogUtils.logVerbose("EnviNoiseDetect", "AudioRecordThread start");
        byte[] buffer = new byte[2048];
        AudioRecord audioRecord = new AudioRecord(1, 16000, 16, 2, 2048);
        audioRecord.startRecording();
        while (true) {
            if (this.stopRequested || isInterrupted()) {
                break;
            }
            audioRecord.read(buffer, 0, 2048);
            NoiseDetectState detectState = this.state;
            // The 1024 passed here is half the 2048-byte buffer just read.
            double level = RMSUtil.calculate(buffer, 1024);
            double[] history = detectState.levelHistory;
            // Shift the history by one and store the newest level first
            for (i = 29; i > 0; i--) {
                history[i] = history[i - 1];
            }
            history[0] = level;
        }
        audioRecord.stop();
        audioRecord.release();
        try {
            // Deletion failures only print a stack trace, so the end log line below still runs.
            File file = new File(this.state.activity.getFilesDir() + "/ea_rec.pcm");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TwsLogUtils.logVerbose("EnviNoiseDetect", "AudioRecordThread end");
    }
}
