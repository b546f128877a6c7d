package color;

import com.vivo.ui.base.material.DefaultDynamicColor;

/**
 * Holds the dynamic colour implementation that the application creates at start.
 */
public final class DynamicColorManager {

    /** Flags of the default colour setup: none. */
    public static int defaultFlags;

    public DefaultDynamicColor dynamicColor;
}
