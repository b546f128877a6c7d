package region;

/**
 * The sales region this build is made for. The store build's area flavor is "demestic".
 */
public final class AppContextHolder {
    public static final String FLAVOR_AREA = "demestic";

    private AppContextHolder() {
    }

    public static boolean isDomestic() {
        return "demestic".equals(FLAVOR_AREA);
    }
}
