package roundrect;

import android.view.View;

/**
 * The round-rect settings a view reads from its attributes: the corner radius in px, the radius
 * type and level that decide how the radius follows the system's corner level.
 */
public class AdaptRoundRectHelper {
    public int radius;
    public int radiusType;
    public int radiusLevel;
    public View view;
}
