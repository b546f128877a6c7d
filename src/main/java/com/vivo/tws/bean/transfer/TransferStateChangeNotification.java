/*
 * An immutable pair of a transfer state and a progress value, both set once in the constructor.
 * The three STATE_ constants name the values for state, but the constructor accepts any int
 * without checking it.
 */
package com.vivo.tws.bean.transfer;

public class TransferStateChangeNotification {
    public static final int STATE_COMPLETE = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_ERROR = 2;

    private final int state;

    private final double progress;


    public TransferStateChangeNotification(int state, double progress) {
        this.state = state;
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "TransferStateChangeNotification{" +
                "state=" + state +
                ", progress=" + progress +
                '}';
    }
}
