/*
 * Carries a dialog's single boolean outcome as a value object. Equality, hash code and text form
 * all depend only on the agreed flag.
 */
package app.dialog.result;

public final class PrivacyDialogResult extends DialogResult {
    public final boolean agreed;

    public PrivacyDialogResult(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test returns false for null and for any other DialogResult subclass.
        if (!(obj instanceof PrivacyDialogResult)) {
            return false;
        }
        return this.agreed == ((PrivacyDialogResult) obj).agreed;
    }

    public int hashCode() {
        return Boolean.hashCode(this.agreed);
    }

    public String toString() {
        return "PrivacyDialogResult(agreed=" + this.agreed + ')';
    }
}
