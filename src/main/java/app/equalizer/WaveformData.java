package app.equalizer;

/**
 * The curve of the ear-adaptation engine for each ear, one value per point of the view.
 */
public final class WaveformData {
    public final short[] left;
    public final short[] right;

    public WaveformData(short[] left, short[] right) {
        this.left = left;
        this.right = right;
    }
}
