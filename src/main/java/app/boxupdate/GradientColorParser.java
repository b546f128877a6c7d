/*
 * Turns a flat list of floats into a gradient of color stops, and through the same int field maps
 * upgrade error codes to messages. a reads every number, takes colorCount stops of four values
 * each (position, then red, green and blue as fractions of 1), and builds a v2.d_2 from the
 * positions and opaque colors. Any values after the stops are read as (position, opacity) pairs,
 * and each stop's alpha is then interpolated from them. A colorCount of -1 means it is inferred
 * from the list length.
 */
package app.boxupdate;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

import kotlin.reflect.jvm.internal.impl.protobuf.UnreadableInputException;

import y2.C_2;

import app.upgrade.UpgradeErrorInfo;

public final class GradientColorParser implements UpgradeErrorInfo, C_2 {
    /**
     * Holds the number of color stops for a, or the error code read by getErrorMessage, depending
     * on the role the instance plays.
     */
    public int colorCount;

    public GradientColorParser(int colorCount) {
        this.colorCount = colorCount;
    }

    public GradientColorParser() {
    }

    @Override // y2.C_2
    public Object a(z2.a_2 reader, float scale) throws UnreadableInputException {
        ArrayList values = new ArrayList();
        // When t() reports 1, a() and c() are called around the read loop; otherwise numbers are
        // read directly until l() returns false.
        boolean isArray = reader.t() == 1;
        if (isArray) {
            reader.a();
        }
        while (reader.l()) {
            values.add(Float.valueOf((float) reader.p()));
        }
        if (isArray) {
            reader.c();
        }
        if (this.colorCount == -1) {
            // Integer division drops leftovers, e.g. 10 values give 2 stops (8 values) and leave 2
            // values for one opacity pair.
            this.colorCount = values.size() / 4;
        }
        float[] positions = new float[this.colorCount];
        int[] colors = new int[this.colorCount];
        int index = 0;
        int red = 0;
        int green = 0;
        int colorValueCount;
        // Each color stop is four values: position, red, green, blue
        while (true) {
            colorValueCount = this.colorCount * 4;
            if (index >= colorValueCount) {
                break;
            }
            int stop = index / 4;
            double value = ((Float) values.get(index)).floatValue();
            int component = index % 4;
            if (component == 0) {
                if (stop > 0) {
                    // A position that is not above the previous one is pushed forward: previous
                    // 0.5 and value 0.5 store 0.51.
                    if (positions[stop - 1] >= ((float) value)) {
                        positions[stop] = ((float) value) + 0.01f;
                    } else {
                        positions[stop] = (float) value;
                    }
                } else {
                    positions[stop] = (float) value;
                }
            } else if (component != 1) {
                if (component != 2) {
                    if (component == 3) {
                        // Red and green were kept from the two values before this one. Each
                        // fraction is scaled by 255 and truncated, so 0.5 becomes 127, and alpha
                        // starts at 255.
                        colors[stop] = Color.argb(255, red, green, (int) (value * 255.0d));
                    }
                } else {
                    green = (int) (value * 255.0d);
                }
            } else {
                red = (int) (value * 255.0d);
            }
            index++;
        }
        v2.d_2 gradientColor = new v2.d_2(positions, colors);
        // Remaining values are (position, opacity) pairs
        if (values.size() > colorValueCount) {
            int opacityCount = (values.size() - colorValueCount) / 2;
            double[] opacityPositions = new double[opacityCount];
            double[] opacities = new double[opacityCount];
            int opacityIndex = 0;
            while (colorValueCount < values.size()) {
                // colorValueCount starts at a multiple of 4, so even indices hold positions and
                // odd ones opacities; opacityIndex advances after each pair.
                if (colorValueCount % 2 == 0) {
                    opacityPositions[opacityIndex] = ((Float) values.get(colorValueCount)).floatValue();
                } else {
                    opacities[opacityIndex] = ((Float) values.get(colorValueCount)).floatValue();
                    opacityIndex++;
                }
                colorValueCount++;
            }
            for (int colorIndex = 0; colorIndex < this.colorCount; colorIndex++) {
                int color = colors[colorIndex];
                double position = gradientColor.a[colorIndex];
                int opacityStop = 1;
                // position is replaced by the interpolated alpha
                while (true) {
                    // Past the last pair, or with only one pair, the last opacity is used
                    // unchanged.
                    if (opacityStop >= opacityCount) {
                        position = 255.0d * opacities[(opacityCount - 1) * 1];
                        break;
                    }
                    int previous = opacityStop - 1;
                    double previousPosition = opacityPositions[previous];
                    double nextPosition = opacityPositions[opacityStop];
                    if (nextPosition >= position) {
                        PointF point = A2.e_2.a;
                        // Linear interpolation with the fraction clamped to 0..1, e.g. pairs (0,
                        // 0) and (1, 1) with a stop at 0.25 give 0.25 * 255 = 63.75, truncated to
                        // 63.
                        position = (Math.max(0.0d, Math.min(1.0d, (position - previousPosition) / (nextPosition - previousPosition))) * (opacities[opacityStop] - opacities[previous]) + opacities[previous]) * 255.0d;
                        break;
                    }
                    opacityStop++;
                }
                // Keeps the stop's RGB and replaces only its alpha.
                colors[colorIndex] = Color.argb((int) position, Color.red(color), Color.green(color), Color.blue(color));
            }
        }
        return gradientColor;
    }

    /**
     * Codes 5, 6 and 14 to 18 have their own text; every other code gets the generic message.
     */
    public String getErrorMessage() {
        switch (this.colorCount) {
            case 5:
                return "Attempt to start an upgrade failed: an upgrade is already processing.";
            case 6:
                return "NO_FILE";
            case 14:
                return "FILE_CREATE_ERROR_BOX";
            case 15:
                return "DATA_WRITE_ERROR_BOX";
            case 16:
                return "FILE_CLOSE_ERROR_BOX";
            case 17:
                return "FILE_VALIDATION_ERROR_BOX";
            case 18:
                return "UPGRADE_TIMEOUT_ERROR_BOX";
            default:
                return "An error has occurred during the upgrade process.";
        }
    }
}
