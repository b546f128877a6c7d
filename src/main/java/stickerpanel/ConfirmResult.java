/*
 * A DialogResult holding the yes or no answer of the sticker panel's confirm step, compared by
 * value so that two answers with the same flag are interchangeable.
 */
package stickerpanel;

import app.dialog.result.DialogResult;

/**
 * The sticker panel's confirm answer. Equality and hash use only confirmed.
 */
public final class ConfirmResult extends DialogResult {
    public final boolean confirmed;

    public ConfirmResult(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is also false for null, so equals(null) returns false.
        if (!(obj instanceof ConfirmResult)) {
            return false;
        }
        return this.confirmed == ((ConfirmResult) obj).confirmed;
    }

    public int hashCode() {
        return Boolean.hashCode(this.confirmed);
    }

    public String toString() {
        return "ConfirmResult(confirmed=" + this.confirmed + ')';
    }
}
