/*
 * Overrides B to reset the path with radius times interpolation plus the values 180 and 90, then
 * draw a line to (radius × interpolation, 0), since sin 90° is 1 and sin 0° is 0.
 */
package app.skill;

public final class ArcStroke extends android.support.v4.media.session.EarbudHelpers {
    @Override
    public final void B(ThirdAppMainPresenter path, float interpolation, float radius) {
        float scaled = radius * interpolation;
        path.reset(scaled, 180.0f, 90.0f);
        path.lineTo(
                (float) (Math.sin(Math.toRadians(90.0f)) * radius * interpolation),
                (float) (Math.sin(Math.toRadians(0.0f)) * radius * interpolation));
    }
}
