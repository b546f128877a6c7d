package material;

import android.graphics.Rect;

/**
 * The customized material a blur layout asks for: what lies behind it, the material's colour,
 * ratio and mode, and the optional insets, alpha, corner radius and window marker colour.
 */
public final class BlurConfig {
    /** What lies behind the view; -1 when none was chosen. */
    public int contentType = -1;
    public int materialColor;
    public int materialColorType;
    public float materialRatio;
    public int materialMode;
    /** Insets of the material; null when not set. */
    public Rect insets;
    /** -1 when not set. */
    public float materialAlpha = -1.0F;
    public boolean hasMaterialCornerRadius;
    public float materialCornerRadius;
    /** -1 when not set. */
    public int windowBlurMarkerColor = -1;
}
