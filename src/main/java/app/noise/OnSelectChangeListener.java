/*
 * Callback both item views invoke with themselves whenever they become selected.
 */
package app.noise;

import android.widget.LinearLayout;

public interface OnSelectChangeListener {
    void onSelectChanged(LinearLayout itemView);
}
