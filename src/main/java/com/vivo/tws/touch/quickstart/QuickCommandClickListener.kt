/*
 * Forwards each click on a quick command view to the activity's startQuickCommand.
 */
package com.vivo.tws.touch.quickstart

import android.view.View

class QuickCommandClickListener(private val activity: QuickStartActivity) :
    QuickStartClickListener {
    override fun onClick(view: View) {
        activity.startQuickCommand(view)
    }
}
