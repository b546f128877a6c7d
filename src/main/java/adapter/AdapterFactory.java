/*
 * Builds a GridLayout from an int and a BreakPoint; attaching a Context first is optional.
 */
package adapter;

import android.content.Context;

import app.grid.GridLayout;
import app.grid3.BreakPoint;

public interface AdapterFactory {
    default void attachContext(Context context) {
    }

    GridLayout createSpringAdapter(int i, BreakPoint breakPoint);
}
