/*
 * Runnable that reports one analytics event with its parameter map through DeviceHelper. Mode 0
 * uses the single-event report and logs any exception it throws. Any other mode uses the immediate
 * report, whose exceptions are not caught here.
 */
package app.analytics;

import java.util.HashMap;

import logutil.TwsLogUtils;

public final class DataCollectRunnable implements Runnable {

    public final HashMap params;
    public final int mode;
    public final String eventName;


    public DataCollectRunnable(String eventName, int mode, HashMap params) {
        this.mode = mode;
        this.eventName = eventName;
        this.params = params;
    }


    public void run() {
        switch (mode) {
            case 0:
                try {
                    DeviceHelper.doSingleEventReport(this.eventName, this.params);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("VcodeUtil", "dataCollectByVcode failed", e);
                }
                return;
            default:
                DeviceHelper.reportEventImmediate(this.eventName, this.params);
                return;
        }
    }

}
