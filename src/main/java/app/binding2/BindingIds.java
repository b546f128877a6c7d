/*
 * Maps binding id 0 to the name "_all" in a one-entry SparseArray.
 */
package app.binding2;

import android.util.SparseArray;

public abstract class BindingIds {
    public static final SparseArray bindingNames = new SparseArray(1);
    static {
        bindingNames.put(0x0, "_all");
    }
}
