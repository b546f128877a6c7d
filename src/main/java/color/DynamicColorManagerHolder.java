package color;

/**
 * The process-wide dynamic colour manager.
 */
public final class DynamicColorManagerHolder {

    public static final DynamicColorManager instance = new DynamicColorManager();

    private DynamicColorManagerHolder() {
    }
}
