package buttonstyle;

/**
 * Sizes of button-style tabs, read from the resources when such a tab layout is set up.
 */
public final class ButtonStyleMetrics {
    public static int cornerRadius;
    public static int itemPadding;
}
