/*
 * Describes one curve either as four Bezier control values or as three spring parameters, told
 * apart by type; copy() returns an instance that shares no array with this one.
 */
package mirozo;

public final class MiroZoCurve {
    // 1: four control values in values; 2: three parameters in value1..value3
    public final int type;
    /**
     * Null for spring curves; the array itself stays writable, which is why copy clones it.
     */
    public final float[] values;
    public final float value1;
    public final float value2;
    public final float value3;

    public MiroZoCurve(int type, float[] values, float f1, float f2, float f3) {
        this.type = type;
        this.values = values;
        this.value1 = f1;
        this.value2 = f2;
        this.value3 = f3;
    }

    public static MiroZoCurve createBezier(float x1, float y1, float x2, float y2) {
        return new MiroZoCurve(1, new float[]{x1, y1, x2, y2}, 0.0f, 0.0f, 0.0f);
    }

    public static MiroZoCurve createSpring(float value1, float value2, float value3) {
        return new MiroZoCurve(2, null, value1, value2, value3);
    }

    public final MiroZoCurve copy() {
        // Spring curves have no array, so the null check avoids calling clone on null.
        float[] copied = this.values == null ? null : this.values.clone();
        return new MiroZoCurve(this.type, copied, this.value1, this.value2, this.value3);
    }
}
