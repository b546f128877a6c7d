/*
 * One object answers six callback interfaces, and mode picks the branch that invoke and e follow.
 * The only constructor sets mode to 21, so invoke takes its default branch and e returns its input
 * unchanged. apply, createFeatures, d and onFinished never read mode.
 */
package app.home.presenter;

import androidx.media3.exoplayer.F_2;

import player.EffectSetter;

/**
 * Branches of SharedCallback for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class SharedCallbackUnused implements extractor.FeatureProvider,
        androidx.compose.animation.core.u_2,
        androidx.compose.ui.graphics.colorspace.i_2,
        functions.Mapper,
        timing.StatusListener,
        timing.FinishedListener
{

    public final int mode;

    public SharedCallbackUnused(androidx.media3.exoplayer.y_2 callback) {
        this.mode = 21;
    }

    /**
     * The cast only checks the type: a null or non-EffectSetter obj throws, and flags are not
     * read.
     */
    @Override
    public void onFinished(Object obj, player.EventFlags flags) {
        ((EffectSetter) obj).getClass();
    }

    @Override
    public void invoke(Object editor) {
        // Every branch casts editor first, so a null editor or one of the wrong type throws before
        // anything else; only case 20 acts on it.
        switch (mode) {
            case 20:
                {
                    EffectSetter listener = (EffectSetter) editor;
                    F_2 timeout = new F_2(1);
                    listener.onPlayerError(new androidx.media3.exoplayer.k_2(2, timeout, 1003));
                }
                break;
            case 22:
                ((EffectSetter) editor).getClass();
                break;
            case 23:
                ((playback.PlaybackListener) editor).getClass();
                break;
            case 24:
                ((playback.PlaybackListener) editor).getClass();
                break;
            default:
                ((playback.PlaybackListener) editor).getClass();
                break;
        }
    }

    @Override
    public Object apply(Object reflectedType) {
        // Each call makes a new PlaybackCollector; input that is not a TimeSource throws
        // ClassCastException.
        return new playback.PlaybackCollector((timing.TimeSource) reflectedType);
    }

    @Override
    public double e(double d) {
        switch (mode) {
            case 9:
                {
                    // The curve works on the magnitude and copySign restores the sign, so e(-x)
                    // equals -e(x).
                    double a = d < 0.0 ? -d : d;
                    // For d = -0.5, a = 0.5 and 0.5^0.41667 ≈ 0.7492; minus 0.05213 gives 0.6971,
                    // and dividing by 0.94787 gives 0.7354, so the result is -0.7354. Magnitudes
                    // below the threshold are scaled linearly instead.
                    return Math.copySign(a >= 0.0031308049535603718
                            ? (Math.pow(a, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                            : a / 0.07739938080495357, d);
                }
            case 10:
                {
                    double a2 = d < 0.0 ? -d : d;
                    // This undoes case 9: for 0.7354, 0.94787·0.7354 + 0.05213 ≈ 0.7492, and
                    // 0.7492^2.4 ≈ 0.5.
                    return Math.copySign(a2 >= 0.04045 ? Math.pow(0.9478672985781991 * a2 + 0.05213270142180095, 2.4)
                            : a2 * 0.07739938080495357, d);
                }
            case 11:
                {
                    // Cases 11 to 14 pass d to static helpers of d_2, cases 11 and 12 with its c
                    // field and cases 13 and 14 with its d field.
                    float[] coefficients = androidx.compose.ui.graphics.colorspace.d_2.a;
                    return androidx.compose.ui.graphics.colorspace.d_2.b(androidx.compose.ui.graphics.colorspace.d_2.c, d);
                }
            case 12:
                {
                    float[] coefficients = androidx.compose.ui.graphics.colorspace.d_2.a;
                    return androidx.compose.ui.graphics.colorspace.d_2.a(androidx.compose.ui.graphics.colorspace.d_2.c, d);
                }
            case 13:
                {
                    float[] coefficients = androidx.compose.ui.graphics.colorspace.d_2.a;
                    return androidx.compose.ui.graphics.colorspace.d_2.d(androidx.compose.ui.graphics.colorspace.d_2.d, d);
                }
            case 14:
                {
                    float[] coefficients = androidx.compose.ui.graphics.colorspace.d_2.a;
                    return androidx.compose.ui.graphics.colorspace.d_2.c(androidx.compose.ui.graphics.colorspace.d_2.d, d);
                }
            default:
                return d;
        }
    }

    @Override
    public extractor.EffectFeature[] createFeatures() {
        // Each call builds a new one-element array.
        return new extractor.EffectFeature[]{new container.StreamExtractor()};
    }

    @Override
    public float d(float f) {
        // Returns f unchanged, whatever mode holds.
        return f;
    }
}
