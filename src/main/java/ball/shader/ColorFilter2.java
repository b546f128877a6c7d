/*
 * Immutable pair of brightness and saturation; for example 1.0 and 0.5 print as
 * "ColorFilter{brightness=1.0, saturation=0.5}".
 */
package ball.shader;

public final class ColorFilter2 {
    public final float brightness;
    public final float saturation;

    public ColorFilter2(float brightness, float saturation) {
        this.brightness = brightness;
        this.saturation = saturation;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder("ColorFilter{brightness=");
        stringBuilder.append(brightness);
        stringBuilder.append(", saturation=");
        stringBuilder.append(saturation);
        return stringBuilder.append('}').toString();
    }
}
