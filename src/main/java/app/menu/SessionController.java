package app.menu;

import android.os.Handler;

/**
 * State of the loopback voice assistant session that AssistantManager drives. Only state 6 starts
 * a session; states 3 and 7 stream data. A started session posts stopRunnable on handler as its
 * stop-streaming timeout, and stopPosted keeps it from being queued twice.
 */
public final class SessionController {
    public int state;
    public boolean stopPosted;
    public Object handler;
    public Object stopRunnable;
    public Object callback;
    public int mode;
    /** Voice activity detection of the session, switched by the service stub's toggleVad. */
    public boolean vadEnabled;

    public SessionController(Object callback) {
        this.callback = callback;
    }

    /** The session mode the owner runs the assistant in (1 for the loopback assistant). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Makes the assistant ready (state 6), so the next session can start. */
    public void start() {
        log("start, mode=" + mode);
        setState(6);
    }

    /** Switches voice activity detection on or off. */
    public void toggleVad() {
        vadEnabled = !vadEnabled;
        log("vad " + (vadEnabled ? "on" : "off"));
    }

    public void log(String message) {
        com.torviria.core.utils.WidgetLogUtils.b("LoopbackAssistant", message);
    }

    public void setState(int newState) {
        log("state " + state + " -> " + newState);
        state = newState;
    }

    /** Drops the pending stop timeout, if one was posted. */
    private void cancelStopTimeout() {
        if (stopPosted && handler != null && stopRunnable != null) {
            ((Handler) handler).removeCallbacks((Runnable) stopRunnable);
        }
        stopPosted = false;
    }

    /** Ends any session and makes the assistant ready (state 6) for the next one. */
    public void reset() {
        cancelStopTimeout();
        setState(6);
    }

    /** The device ended the data stream: a streaming session ends; in other states it is only logged. */
    public void stopStream() {
        if (state != 3 && state != 7) {
            log("stop stream ignored, state=" + state);
            return;
        }
        reset();
    }

    public void cancelSession() {
        log("cancel session, state=" + state);
        reset();
    }

    /** Releases the handler and callback; the assistant is left in state 0. */
    public void destroy() {
        cancelStopTimeout();
        handler = null;
        callback = null;
        setState(0);
    }
}
