/*
 * Character style that paints text in one of two colors, switching at an edge that moves through a
 * band as progress grows. updateDrawState maps progress onto pixels with fadeDistance and picks a
 * solid color when the edge is outside the band. Inside the band it asks updateGradient for a
 * two-stop shader that places a near-hard edge at the current spot. That shader is cached and
 * rebuilt only when its inputs move enough.
 */
package text;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public final class GradientTextStyle extends CharacterStyle {
    /**
     * Normalized gap between the two gradient stops; because it is tiny, the colors meet almost as
     * a hard edge instead of blending.
     */
    private static final float BAND_OVERLAP = 0.001f;
    public float bandMaxWidth = 0.0f;
    public float bandPosition = 0.0f;
    public float bandWidth = 0.0f;
    public final int[] colors = {0, 0};
    public final float[] stops = {0.0f, 0.0f};
    public int endColor;
    public float fadeDistance = 0.0f;
    public LinearGradient gradient;
    /**
     * Starting at -1 makes the first comparisons in updateGradient count as changed.
     */
    public float lastPosition = -1.0f;
    public float lastWidth = -1.0f;
    public float lastX = -1.0f;
    public float progress;
    public boolean reversed = false;
    public int startColor;

    public GradientTextStyle(int i, int i2) {
        this.startColor = i;
        this.endColor = i2;
        this.progress = 0.0f;
    }

    /**
     * x is the edge position as a 0-to-1 fraction of the band, and y is the pixel offset where the
     * band starts. The gradient is rebuilt only when width or y move by more than half a pixel or
     * x by more than 0.001; colors and reversed are not part of that check.
     */
    public final void updateGradient(int colorStart, float width, float x, float y, int colorEnd) {
        boolean widthChanged = Math.abs(this.lastWidth - width) > 0.5f;
        boolean positionChanged = Math.abs(this.lastPosition - x) > 0.001f;
        boolean xChanged = Math.abs(this.lastX - y) > 0.5f;

        if (this.gradient == null || widthChanged || positionChanged || xChanged) {
            // Clamped so an out-of-range fraction pins the edge to an end of the band.
            float clampedX = Math.max(0.0f, Math.min(1.0f, x));

            if (this.reversed) {
                float reversedX = 1.0f - clampedX;
                // Reversed swaps the two colors and puts the edge at 1 - x, with the overlap taken
                // below it instead of above.
                this.colors[0] = colorEnd;
                this.colors[1] = colorStart;
                this.stops[0] = Math.max(0.0f, reversedX - BAND_OVERLAP);
                this.stops[1] = reversedX;
            } else {
                this.colors[0] = colorStart;
                this.colors[1] = colorEnd;
                this.stops[0] = clampedX;
                this.stops[1] = Math.min(1.0f, clampedX + BAND_OVERLAP);
            }

            // Horizontal only, from y to y + width; CLAMP fills everything left of the first stop
            // with the first color and everything right of the second with the last.
            this.gradient = new LinearGradient(y, 0.0f, y + width, 0.0f, this.colors, this.stops, Shader.TileMode.CLAMP);

            this.lastPosition = x;
            this.lastWidth = width;
            this.lastX = y;
        }
    }

    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        // Tabular figures give every digit the same width.
        textPaint.setFontFeatureSettings("tnum");

        float bandStart;
        float bandEnd;
        // Any of the three at zero or below turns the edge off and paints the start color.
        if (this.fadeDistance <= 0.0f || this.bandWidth <= 0.0f || this.bandPosition <= 0.0f) {
            textPaint.setShader(null);
            textPaint.setColor(this.startColor);
            return;
        }

        float bandW = this.bandWidth;
        if (this.bandMaxWidth > 0.0f) {
            bandW = Math.min(bandW, this.bandMaxWidth);
        }

        // Half of the unused max width, which becomes the gradient's start offset; a max of 60 and
        // a width of 40 give 10.
        float bandR = this.bandMaxWidth > bandW ? (this.bandMaxWidth - bandW) / 2.0f : 0.0f;
        float posPx = this.progress * this.fadeDistance;
        bandStart = this.bandPosition - (bandW / 2.0f);
        bandEnd = this.bandPosition + (bandW / 2.0f);

        float normPos;
        if (this.reversed) {
            float rPos = this.fadeDistance - posPx;

            if (rPos >= bandEnd) {
                textPaint.setShader(null);
                textPaint.setColor(this.startColor);
            } else if (rPos <= bandStart) {
                textPaint.setShader(null);
                textPaint.setColor(this.endColor);
            } else {
                // Mirrored position: as rPos nears bandStart the fraction nears 1, which
                // updateGradient flips back toward 0.
                updateGradient(this.endColor, bandW, (bandEnd - rPos) / bandW, bandR, this.startColor);
                textPaint.setShader(this.gradient);
                // Color 0 has zero alpha, and paint alpha scales the shader, so alpha is set back
                // to 255 to draw the gradient opaque.
                textPaint.setColor(0);
                textPaint.setAlpha(255);
            }
        } else {
            // With fadeDistance 200, progress 0.5, bandPosition 100 and bandWidth 40, posPx is
            // 100, the band runs from 80 to 120, and normPos is 0.5, so the edge sits mid-band.
            normPos = (posPx - bandStart) / bandW;

            if (posPx <= bandStart) {
                textPaint.setShader(null);
                textPaint.setColor(this.startColor);
            } else if (bandStart < posPx && posPx <= bandEnd) {
                updateGradient(this.endColor, bandW, normPos, bandR, this.startColor);
                textPaint.setShader(this.gradient);
                textPaint.setColor(0);
                textPaint.setAlpha(255);
            } else {
                textPaint.setShader(null);
                textPaint.setColor(this.endColor);
            }
        }
    }
}
