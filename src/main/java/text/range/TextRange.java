/*
 * Holds a start and end offset, and toString treats the range as valid only when start is
 * non-negative and below end.
 */
package text.range;

public final class TextRange {
    public int end;
    public int start;

    @Override
    public String toString() {
        // Example: start 2 and end 5 give len 3, while start 5 and end 5 are invalid with len 0.
        return new StringBuffer().append("start :").append(this.start).append(", end: ").append(this.end).append(", isValid: ").append((this.start < 0 || this.start >= this.end) ? "false" : "true").append(", len: ").append(this.start < 0 || this.start >= this.end ? 0 : this.end - this.start).toString();
    }
}
