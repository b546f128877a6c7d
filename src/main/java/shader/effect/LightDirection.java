package shader.effect;

/** 边框光方向参数 */
public final class LightDirection {
    public final float[] vector = new float[2];
    public float startX, startY;
    public float endX, endY;
    /**
     * Created once per instance and final, so callers update its fields in place.
     */
    public final TransitionRange range;

    public boolean reversed;

    public LightDirection() {
        range = new TransitionRange();
    }

    /**
     * arctan，转换为 Shader angle：
     * 正东→90°，正西→270°，正北→0°/360°，正南→180°
     */
    public static float angleOf(float x2, float y2) {
        // Compute angle in degrees, measured counter-clockwise from positive X-axis,
        // then convert to clockwise from North (0° = top, 90° = right, 180° = bottom, 270° = left).
        // Formula: (90 - degrees) mod 360
        float degrees = (float) java.lang.Math.toDegrees(java.lang.Math.atan2(y2, x2));
        // Adjust so 0° is North, clockwise positive
        float clockwiseFromNorth = (90F - degrees) % 360F;
        // Java % keeps the dividend's sign. For example, atan2 of (0, -1) gives 180°, 90 - 180 =
        // -90, plus 360 = 270 (west).
        if (clockwiseFromNorth < 0F) {
            clockwiseFromNorth += 360F;
        }
        // Rounds to whole degrees. Inputs at or above 359.5° return 360 rather than 0.
        return java.lang.Math.round(clockwiseFromNorth);
    }
}
