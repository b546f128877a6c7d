package com.torviria.widget.components.switches;

import android.view.View;

/**
 * Told by a switch backend when its checked state changes; view is the backend's own switch
 * view.
 */
public interface OnCheckedChangedListener {
    void onCheckChanged(View view, boolean isChecked);
}
