/*
 * Tracks a camera's open/close lifecycle as one of four int states in an AtomicInteger, so a close
 * request can race an open in progress without a lock. A close that arrives while OPENING is
 * recorded by tryClose as PENDING_CLOSE. The opener's setOpened then fails its compare-and-set,
 * and checkPendingClose moves the state to CLOSED and returns true so the close can be carried
 * out. setOpening, setClosed and reset overwrite any state; setOpened and setPendingClose act only
 * from OPENING.
 */
package com.vivo.videoeditorsdk.camera;

import com.vivo.videoeditorsdk.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class CameraStateManager {

    private static final String TAG = "CameraStateManager";

    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_OPENED = 2;
    public static final int STATE_PENDING_CLOSE = 3;

    /**
     * Each transition is a single atomic operation on this value, so concurrent callers see one
     * consistent state.
     */
    private final AtomicInteger mCameraState = new AtomicInteger(STATE_CLOSED);

    /**
     * A state other than OPENING is left unchanged and gives false. If another thread changes the
     * state between get and compareAndSet, the compareAndSet fails and false is returned.
     */
    public boolean setPendingClose() {
        int current = mCameraState.get();
        if (current == STATE_OPENING) {
            boolean success = mCameraState.compareAndSet(STATE_OPENING, STATE_PENDING_CLOSE);
            if (success) {
                Logger.w(TAG, "State transition: OPENING -> PENDING_CLOSE");
            }
            return success;
        }
        return false;
    }

    /**
     * getAndSet moves the state from any state, including PENDING_CLOSE, so a pending close is
     * dropped when a new open starts; the result is always true.
     */
    public boolean setOpening() {
        int oldState = mCameraState.getAndSet(STATE_OPENING);
        Logger.i(TAG, "State transition: " + getStateName(oldState) + " -> OPENING");
        return true;
    }

    /**
     * If a close marked the state PENDING_CLOSE during the open, this returns false and the state
     * stays PENDING_CLOSE for checkPendingClose to resolve.
     */
    public boolean setOpened() {
        int current = mCameraState.get();
        if (current == STATE_OPENING) {
            boolean success = mCameraState.compareAndSet(STATE_OPENING, STATE_OPENED);
            if (success) {
                Logger.i(TAG, "State transition: OPENING -> OPENED");
            } else {
                Logger.w(TAG, "Failed to transition to OPENED, current state: " + getStateName(mCameraState.get()));
            }
            return success;
        }
        Logger.w(TAG, "Cannot transition to OPENED from state: " + getStateName(current));
        return false;
    }

    public boolean setClosed() {
        int oldState = mCameraState.getAndSet(STATE_CLOSED);
        Logger.i(TAG, "State transition: " + getStateName(oldState) + " -> CLOSED");
        return true;
    }

    public boolean isClosed() {
        return mCameraState.get() == STATE_CLOSED;
    }

    public boolean isOpening() {
        return mCameraState.get() == STATE_OPENING;
    }

    public boolean isOpened() {
        return mCameraState.get() == STATE_OPENED;
    }

    public boolean isPendingClose() {
        return mCameraState.get() == STATE_PENDING_CLOSE;
    }

    /**
     * Returns false only while OPENING, after marking the close as pending. CLOSED, OPENED and
     * PENDING_CLOSE all return true, letting the caller close directly.
     */
    public boolean tryClose() {
        int state = mCameraState.get();
        if (state == STATE_OPENING) {
            setPendingClose();
            Logger.w(TAG, "Camera is opening, set pending close flag");
            return false;
        }
        return true;
    }

    /**
     * True means a close was requested while the camera was opening; the state is already CLOSED
     * when this returns.
     */
    public boolean checkPendingClose() {
        if (isPendingClose()) {
            Logger.w(TAG, "Pending close detected after camera opened");
            setClosed();
            return true;
        }
        return false;
    }

    public int getCurrentState() {
        return mCameraState.get();
    }

    public String getStateName() {
        return getStateName(mCameraState.get());
    }

    /**
     * Has the same effect as setClosed but logs at warning level and returns nothing.
     */
    public void reset() {
        int oldState = mCameraState.getAndSet(STATE_CLOSED);
        Logger.w(TAG, "Reset state from " + getStateName(oldState) + " to CLOSED");
    }

    public static String getStateName(int state) {
        switch (state) {
            case STATE_CLOSED: return "CLOSED";
            case STATE_OPENING: return "OPENING";
            case STATE_OPENED: return "OPENED";
            case STATE_PENDING_CLOSE: return "PENDING_CLOSE";
            // For example, a state of 7 gives "UNKNOWN(7)".
            default: return "UNKNOWN(" + state + ")";
        }
    }

    /**
     * This is a pure lookup; none of the setters above consult it. For example, OPENED to OPENING
     * is allowed, but PENDING_CLOSE may only go to CLOSED.
     */
    public static boolean isValidTransition(int fromState, int toState) {
        switch (fromState) {
            case STATE_CLOSED:
                return toState == STATE_OPENING;
            case STATE_OPENING:
                return toState == STATE_OPENED || toState == STATE_PENDING_CLOSE || toState == STATE_CLOSED;
            case STATE_OPENED:
                return toState == STATE_CLOSED || toState == STATE_OPENING;
            case STATE_PENDING_CLOSE:
                return toState == STATE_CLOSED;
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        return "CameraStateManager{" +
                "state=" + getStateName() +
                '}';
    }
}
