package listener;

/**
 * Follows the light effect it is added to: the scene and display mode it runs in and the shape
 * or bounds it lights. Each effect overrides what it uses.
 */
public interface LightListener {

    default void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
    }

    default void onShapeChanged(float x, float y, float width, float height) {
    }

    default void onBoundsChanged(float left, float top, float width, float height) {
    }
}
