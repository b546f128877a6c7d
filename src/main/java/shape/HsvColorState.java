package shape;

/**
 * A colour blend between two HSV colours; update moves currentHsv to a fraction of the way from
 * startHsv to endHsv.
 */
public final class HsvColorState {
    public final float[] startHsv = new float[3];
    public final float[] endHsv = new float[3];
    public final float[] currentHsv = new float[3];

    public void update(float fraction) {
        for (int i = 0; i < 3; i++) {
            currentHsv[i] = startHsv[i] + (endHsv[i] - startHsv[i]) * fraction;
        }
    }
}
