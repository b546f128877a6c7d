/*
 * Passes a value delivered to this callback into the option list activity, chosen by mode: mode 0
 * puts a list of options into listAdapter and redraws it, mode 1 casts the value to earbud
 * settings, and any other mode casts it to simple ear info.
 */
package com.vivo.tws.settings.touch

import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.SimpleEarInfo
import logutil.TwsLogUtils

class ActivityDataCallback(val activity: TwsOptionListActivity, val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val list = value as List<OptionItem>?
                TwsLogUtils.logInfo(activity.logTag, "init data: $list")
                activity.listAdapter?.also {
                    // If listAdapter exists and the list is null, list!! throws. Otherwise the
                    // whole list is replaced, so every row is redrawn.
                    it.items = list!!
                    it.notifyDataSetChanged()
                }
            }
            1 -> {
                val settings = value as EarbudSettings?
                if (activity.listAdapter != null) {
                    settings!!
                }
                if (activity.subListAdapter != null) {
                    settings!!
                }
            }
            else -> {
                val info = value as SimpleEarInfo?
            }
        }
    }
}
