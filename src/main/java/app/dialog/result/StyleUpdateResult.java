/*
 * Holds a boolean success outcome as a dialog result. Equality, hash code and text form are all
 * derived from that single flag.
 */
package app.dialog.result;

public final class StyleUpdateResult extends DialogResult {
    public final boolean success;

    public StyleUpdateResult(boolean success) {
        this.success = success;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null and other result types fail instanceof, so equality needs the same class.
        if (!(obj instanceof StyleUpdateResult)) {
            return false;
        }
        return this.success == ((StyleUpdateResult) obj).success;
    }

    public int hashCode() {
        return Boolean.hashCode(this.success);
    }

    public String toString() {
        return "StyleUpdateResult(success=" + this.success + ')';
    }
}
