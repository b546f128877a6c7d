/*
 * Wraps a dialog's boolean outcome as a value object. Equality, hashing and the string form use
 * only the agreed flag.
 */
package app.dialog.result;

public final class StickerLimitDialogResult extends DialogResult {
    public final boolean agreed;

    public StickerLimitDialogResult(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null and other DialogResult kinds fail instanceof, so they never equal this result.
        if (!(obj instanceof StickerLimitDialogResult)) {
            return false;
        }
        return this.agreed == ((StickerLimitDialogResult) obj).agreed;
    }

    public int hashCode() {
        return Boolean.hashCode(this.agreed);
    }

    public String toString() {
        return "StickerLimitDialogResult(agreed=" + this.agreed + ')';
    }
}
