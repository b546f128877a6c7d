/*
 * Holds the points of one chart curve along with its drawing settings: a 4dp point radius, black
 * color, and flags that start off. Points can be read by index, exported as x and y pairs, or have
 * their values overwritten in place.
 */
package ui.curve;

import android.content.res.Resources;

import androidx.core.view.ViewCompat;

import java.lang.reflect.Array;
import java.util.ArrayList;

import device2.TwsUtils;

public final class PointCurve {
    public final ArrayList points = new ArrayList();
    public final float baseScale = 1.0f;
    public boolean enabled = false;
    public float radius;
    public int color = ViewCompat.MEASURED_STATE_MASK;
    public boolean visible = false;
    public boolean selected = false;
    public int[] indexes = null;
    public float[] weights = null;
    public final int[] bounds = new int[4];

    public PointCurve() {
        // 4dp in pixels, falling back to 4 when the display metrics are unavailable
        float f = 4.0f;
        try {
            f = 4.0f * Resources.getSystem().getDisplayMetrics().density;
        } catch (Exception unused) {
        }
        this.radius = f;
    }

    public final ChartPoint getPoint(int i) {
        ArrayList arrayList = this.points;
        TwsUtils.checkIndex(i, arrayList.size());
        return (ChartPoint) arrayList.get(i);
    }

    public final float[][] toPointArray() {
        ArrayList arrayList = this.points;
        int size = arrayList.size();
        int[] iArr = new int[2];
        iArr[1] = 2;
        iArr[0] = size;
        // Array.newInstance with dimensions {size, 2} builds a size-by-2 array. For example, 3
        // points give float[3][2], with x in column 0 and y in column 1; an empty curve gives
        // float[0][2].
        float[][] fArr = (float[][]) Array.newInstance(float.class, iArr);
        for (int i = 0; i < size; i++) {
            fArr[i][0] = ((ChartPoint) arrayList.get(i)).x;
            fArr[i][1] = ((ChartPoint) arrayList.get(i)).y;
        }
        return fArr;
    }

    public final String toString() {
        return this.points.toString();
    }

    public final void setValues(float[] fArr) {
        int length = fArr.length;
        ArrayList arrayList = this.points;
        // The new values must match the point count exactly. setValues only replaces each point's
        // value and never adds or removes points.
        if (length != arrayList.size()) {
            throw new IllegalArgumentException("New set values given doesn't match previous number of entries.");
        }
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            // Values are matched by position: fArr[i] goes to the i-th point, and that point's x
            // and y are left unchanged.
            float f = fArr[i];
            TwsUtils.checkIndex(i, arrayList.size());
            ((ChartPoint) arrayList.get(i)).value = f;
        }
    }
}
