package stickerpanel;

import app.dialog.result.DialogResult;

/**
 * The sticker panel closed without an answer.
 */
public final class IdleResult extends DialogResult {
    public static final IdleResult INSTANCE = new IdleResult();

    private IdleResult() {
    }

    public String toString() {
        return "IdleResult";
    }
}
