/*
 * Works out a duration clamped at zero, turns the parameter map into text, and passes both to one
 * of two reflected methods that the manager holds. The manager's trackerEventMethod,
 * singleEventMethod and eventTransfer are read only when run() executes, so they must be set
 * before the task runs. Any exception from the cast or the call is caught and logged instead of
 * being thrown to the thread.
 */
package securitykey;

import com.vivo.vcode.bean.SingleEvent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one analytics event on the report thread. Mode 0 goes through the app's tracker
 * (Tracker.onSingleEvent with a SingleEvent), mode 1 through the system's event transfer
 * (EventTransfer.singleEvent). The duration is the time from startTime to the run.
 */
public final class ReportTask implements Runnable {
    private static final String MODULE_ID = "MODULE_ID";

    public final SecurityKeyManager manager;
    public final String eventId;
    public final HashMap<String, Object> params;
    public final long startTime;
    public final int mode;

    public ReportTask(SecurityKeyManager manager, String eventId, HashMap<String, Object> params, long startTime, int mode) {
        this.manager = manager;
        this.eventId = eventId;
        this.params = params;
        this.startTime = startTime;
        this.mode = mode;
    }

    /**
     * Null params give an empty map; a null value becomes "" and any other value becomes its
     * String.valueOf text, so an Integer 3 is sent as "3".
     */
    private Map<String, String> textParams() {
        HashMap<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                map.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return map;
    }

    @Override
    public void run() {
        // If the clock is earlier than startTime the duration is 0; for example, startTime 1000
        // and now 900 report 0, not -100.
        long duration = Math.max(0L, System.currentTimeMillis() - startTime);
        try {
            // Every mode other than 0, not only 1, takes the event-transfer branch.
            if (mode == 0) {
                SingleEvent event = new SingleEvent(MODULE_ID, eventId, startTime, duration, textParams());
                ((Method) manager.trackerEventMethod).invoke(null, event);
            } else {
                ((Method) manager.singleEventMethod).invoke(manager.eventTransfer, MODULE_ID, eventId, startTime, duration, textParams());
            }
        } catch (Exception e) {
            CipherLog.e("SecurityKey", "report " + eventId + " failed: " + e);
        }
    }
}
