/*
 * Animates one wave at a time, driven by update calls with the elapsed time. An idle wave first
 * waits out remainingDelay and then starts with random widths, flow, duration and amplitudes drawn
 * from the min/max field pairs. While it is active, each call advances uWavePos from baseLevel.
 * Once its time runs out it stops, picks a new delay and clears uControl, with the phase object
 * holding the wave's state between calls.
 */
package graphics;

import android.content.Context;

import app.lighteffect.render.AssetRuntimeShader;

public final class RippleShader extends AssetRuntimeShader {

    public float baseLevel = 0.3f;
    public float peakLevel = 0.8f;
    public float minDelay = 600.0f;
    public float maxDelay = 600.0f;
    public float minDuration = 5000.0f;
    public float maxDuration = 5000.0f;
    public float minAmplitude = 12.0f;
    public float maxAmplitude = 30.0f;
    public float minWidth = 0.3f;
    public float maxWidth = 0.4f;
    public float minHeightOffset = 12.0f;
    public float maxHeightOffset = 30.0f;
    public float minFlow = 0.3f;
    public float maxFlow = 0.4f;
    /**
     * Starts at 0, so the first update starts a wave immediately.
     */
    public float remainingDelay = 0.0f;
    public final BitmapLoader phase;
    public int mode;

    public final void setDifCp(float[] difCp) {
        WaveUniforms.setDifCP(this, difCp[0], difCp[1], difCp[2], difCp[3]);
    }

    public final void setHlCp(float[] hlCp) {
        WaveUniforms.setHighlightCP(this, hlCp[0], hlCp[1], hlCp[2], hlCp[3]);
    }

    /**
     * Math.random is in [0, 1), so the result lies in [min, max) and equals min when both bounds
     * are equal, as with the default delays and durations.
     */
    public static float randomBetween(float min, float max) {
        return (float) (Math.random() * (double) (max - min) + (double) min);
    }

    public final void update(float deltaTime) {
        BitmapLoader ripple = this.phase;
        if (!ripple.active && this.remainingDelay <= 0.0f) {
            ripple.active = true;
            ripple.elapsed = 0.0f;
            ripple.leftWidth = randomBetween(this.minWidth, this.maxWidth);
            ripple.flow = randomBetween(this.minFlow, this.maxFlow);
            ripple.rightWidth = randomBetween(this.minWidth, this.maxWidth);
            float duration = randomBetween(this.minDuration, this.maxDuration);
            // Total time scales with the summed widths; for example, widths 0.35, 0.35 and 0.35
            // with duration 5000 give 5250.
            ripple.total = (ripple.leftWidth + ripple.flow + ripple.rightWidth) * duration;
            ripple.amplitude = randomBetween(this.minAmplitude, this.maxAmplitude);
            ripple.heightOffset = randomBetween(this.minHeightOffset, this.maxHeightOffset);
            ripple.amplitude2 = randomBetween(this.minAmplitude, this.maxAmplitude);
            WaveUniforms.setStartPos(this, this.baseLevel);
            WaveUniforms.setEndPos(this, this.peakLevel);
            WaveUniforms.setWaveLength(this, ripple.leftWidth, ripple.flow, ripple.rightWidth);
            int mode = this.mode;
            // Mode 1, the constructor default, always uses 1; mode 2 picks 1 or 0 at random; any
            // other mode uses 0.
            boolean controlTop = (mode == 2) ? Math.random() > 0.5 : mode == 1;
            WaveUniforms.setControlY(this, controlTop ? 1.0f : 0.0f);
        } else if (!ripple.active) {
            this.remainingDelay -= deltaTime;
        }

        ripple = this.phase;
        // A wave started above is advanced in the same call, so its first frame already moves by
        // deltaTime.
        if (ripple.active && ripple.elapsed < ripple.total) {
            ripple.elapsed += deltaTime;
            float progress = Math.min(1.0f, ripple.elapsed / ripple.total);
            // The wave runs from baseLevel to peakLevel plus the widths. With the defaults and
            // widths of 0.35 the range is 1.55, so wavePos goes from 0.3 to 1.85.
            float range = ripple.leftWidth + this.peakLevel + ripple.flow + ripple.rightWidth - this.baseLevel;
            float wavePos = this.baseLevel + range * progress;
            WaveUniforms.setWavePos(this, wavePos);
            WaveUniforms.setAmplitude(this, ripple.amplitude, ripple.heightOffset, ripple.amplitude2);
        } else if (ripple.active) {
            ripple.active = false;
            this.remainingDelay = randomBetween(this.minDelay, this.maxDelay);
            WaveUniforms.resetControl(this);
        }
    }

    public RippleShader(Context context) {
        super(context, 2131755110);
        this.phase = new BitmapLoader();
        this.mode = 1;
    }
}
