/*
 * Holds the views of one quick start row: container, picture, badge, title, subtitle, and the
 * check box with its container. Each view is looked up once when the holder is built, so binding
 * code reuses them without searching the layout again.
 */
package com.vivo.tws.touch.quickstart

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.selection.VCheckBox
import com.vivo.tws.theme.widget.RoundRectImageView

class QuickStartViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    val container: RelativeLayout
    val image: RoundRectImageView
    val badge: ImageView
    val title: TextView
    val subtitle: TextView
    val checkBox: VCheckBox
    val checkBoxContainer: LinearLayout

    /**
     * Every lookup uses !!, so a layout missing any of these ids throws a NullPointerException
     * when the holder is constructed.
     */
    init {
        container = view.findViewById<RelativeLayout>(R.id.item_container)!!
        image = view.findViewById<RoundRectImageView>(R.id.itemPic)!!
        badge = view.findViewById<ImageView>(R.id.badge)!!
        title = view.findViewById<TextView>(R.id.title)!!
        subtitle = view.findViewById<TextView>(R.id.subTitle)!!
        checkBox = view.findViewById<VCheckBox>(R.id.vcb_check)!!
        checkBoxContainer = view.findViewById<LinearLayout>(R.id.vcb_check_container)!!
        view.context
        view.context
    }
}
