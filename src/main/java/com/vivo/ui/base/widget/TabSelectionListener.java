/*
 * Receives the tag string of the item clicked in ListPopupView.
 */
package com.vivo.ui.base.widget;

public interface TabSelectionListener {
    void onSelected(String str);
}
