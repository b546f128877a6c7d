/*
 * Holds the radio button, list content, frame and row layout of a single-choice row, found by
 * resource id. Each lookup uses !!, so a layout that lacks any of these views throws when the
 * holder is built.
 */
package com.vivo.tws.settings.touch

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.listitem.VListContent
import com.torviria.widget.selection.VRadioButton

class RadioItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val radioButton: VRadioButton = view.findViewById<VRadioButton>(2131363022)!!
    val content: VListContent = view.findViewById<VListContent>(2131363744)!!
    val frame: FrameLayout = view.findViewById<FrameLayout>(2131362335)!!
    val rowLayout: LinearLayout = view.findViewById<LinearLayout>(2131362661)!!
}
