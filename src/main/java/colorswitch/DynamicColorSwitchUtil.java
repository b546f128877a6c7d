package colorswitch;

/**
 * Guards the one-time dynamic colour setup of the process.
 */
public final class DynamicColorSwitchUtil {

    /** Set once the setup has run; a second run is refused. */
    public static boolean executed;

    private DynamicColorSwitchUtil() {
    }
}
