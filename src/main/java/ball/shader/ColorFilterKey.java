/*
 * Key that BallColorShader builds from the request scene, the color plate id and the HDR setting
 * to look up a plate's color filter. Two keys are equal only when all three fields match, and
 * hashCode uses the same three fields.
 */
package ball.shader;

import java.util.Objects;

public final class ColorFilterKey {
    public final boolean enableHdr;
    public final int colorMode;
    /**
     * Unlike the other fields this one can be changed; because hashCode includes it, changing it
     * changes the hash code of an existing key.
     */
    public int requestScene;

    public ColorFilterKey(int scene, int colorMode, boolean hdr) {
        this.requestScene = scene;
        this.enableHdr = hdr;
        this.colorMode = colorMode;
    }

    @Override
    public final boolean equals(Object y) {
        if (this == y) return true;
        if (y == null || getClass() != y.getClass()) return false;
        ColorFilterKey key = (ColorFilterKey) y;
        return requestScene == key.requestScene && enableHdr == key.enableHdr && colorMode == key.colorMode;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(requestScene, enableHdr, colorMode);
    }

    @Override
    public final String toString() {
        return "ColorFilterKey{" +
                "requestScene=" + requestScene +
                ", enableHdr=" + enableHdr +
                ", colorMode=" + colorMode +
                '}';
    }
}
