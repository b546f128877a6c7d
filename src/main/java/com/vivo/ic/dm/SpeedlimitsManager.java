/*
 * Throttles download threads with one process-wide timestamp. When a limit is set, a caller that
 * finds more milliseconds elapsed than the limit sleeps 100 ms and resets the timestamp.
 */
package com.vivo.ic.dm;

import android.os.SystemClock;

/**
 * Description: 限速管理器
 */
public class SpeedlimitsManager {

    private static final SpeedlimitsManager sInstance = new SpeedlimitsManager();
    private static long sCurTime = SystemClock.elapsedRealtime();
    private static final String TAG = "SpeedlimitsManager";
    public static SpeedlimitsManager getInstance(){
        return sInstance;
    }

    public void checkSpeedLimit(){
        // A value of -1 turns throttling off. The class lock is held during the sleep, so other
        // callers wait as well.
        if (DownloadConfigHolder.getInstance().getTaskId() != -1){
            synchronized (SpeedlimitsManager.class){
                long limitSpeed = SystemClock.elapsedRealtime() - sCurTime;
                // With a value of 500, a call 600 ms after the last reset sleeps, while a call at
                // 300 ms returns at once.
                if(limitSpeed > DownloadConfigHolder.getInstance().getTaskId()){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        // ignore
                    }
                    sCurTime = SystemClock.elapsedRealtime();
                }
            }
        }
    }
}
