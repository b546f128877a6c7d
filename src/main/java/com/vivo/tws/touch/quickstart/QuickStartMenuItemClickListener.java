/*
 * Marker type implementing VLinearMenuView.OnItemClickListener with an empty body.
 */
package com.vivo.tws.touch.quickstart;

import com.torviria.widget.vlinearmenu.VLinearMenuView;

public final class QuickStartMenuItemClickListener implements VLinearMenuView.OnItemClickListener {
}
