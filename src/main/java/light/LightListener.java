package light;

/**
 * A light effect told about the bounds it is drawn in.
 */
public interface LightListener {

    void onBoundsChanged(float left, float top, float width, float height);
}
