package pendingCall;

/**
 * Helpers for the int-coded enums: a value is stored as its ordinal plus one, so 0 means unset.
 */
public final class SceneTable {

    private SceneTable() {
    }

    /** The stored values of an enum with the given number of entries: 1 to count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The ordinal of a stored value; an unset value (0) throws, as a null enum would. */
    public static int ordinal(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    /** The kind (ordinal) of a stored shape type. */
    public static int kindOf(int shape) {
        return ordinal(shape);
    }

    /**
     * The state of a skill result code (1 SUCCESS, 2 FAILED, 3 CANCELLED, 4 RUNNING, 5 UNKNOWN):
     * its ordinal, so 0 is success.
     */
    public static int resolveCode(int code) {
        return ordinal(code);
    }
}
