package app.blur;

/**
 * One canvas call seen by RecordingCanvas: its sequence number, method name, parameter text and
 * whether it was passed on to the target.
 */
public final class CallRecord {
    public final int seq;
    public final String method;
    public final String params;
    // Cleared for suppressed calls, which are recorded but never reach the target.
    public boolean enabled = true;

    public CallRecord(int seq, String method, String params) {
        this.seq = seq;
        this.method = method;
        this.params = params;
    }

    /**
     * Escapes a value for a JSON string: backslash first, then quote, newline, return and tab.
     * Null gives "".
     */
    public static String escapeJson(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\t", "\\t");
    }
}
