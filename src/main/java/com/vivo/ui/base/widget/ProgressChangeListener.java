/*
 * Callback that receives a single int progress value.
 */
package com.vivo.ui.base.widget;

public interface ProgressChangeListener {
    void onProgressChange(int i);
}
