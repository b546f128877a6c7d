/*
 * Maps binding variable ids 0 to 3 to their names, with id 0 being _all; the array is sized for
 * exactly these four.
 */
package binding.res;

import android.util.SparseArray;

public abstract class BindingIdNames {
    public static final SparseArray<String> idToName = new SparseArray<>(4);

    static {
        idToName.put(0, "_all");
        idToName.put(1, "viewBean");
        idToName.put(2, "viewDimension");
        idToName.put(3, "viewModel");
    }
}
