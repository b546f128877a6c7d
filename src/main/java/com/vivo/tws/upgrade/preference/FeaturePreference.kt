/*
 * Shows a channel-entrance row whose layout is fixed at construction. Every bind attaches click
 * listeners to two entry views, tagged with indexes 0 and 1. It also refills a vertical
 * RecyclerView with a FeatureAdapter built on this preference.
 */
package com.vivo.tws.upgrade.preference

import android.content.Context
import android.preference.Preference
import android.support.v4.media.session.EarbudHelpers
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import earbud.feature.FeatureAdapter
import earbud.feature.PreferenceClickListener
import logutil.TwsLogUtils

/**
 * 特色频道
 */
class FeaturePreference(context: Context, attributeSet: AttributeSet?) :
    Preference(context, attributeSet) {
    init {
        layoutResource = R.layout.settings_channel_entrance
        // With recycling off, the list does not reuse this row's view for other preferences, so
        // the listeners set in onBindView stay tied to this instance.
        isRecycleEnabled = false
    }

    override fun onBindView(view: View?) {
        super.onBindView(view)
        if (view != null) {
            // The `!!` lookups throw if the layout lacks any of these ids; a null view skips all
            // wiring.
            view.findViewById<View>(R.id.deepSKill)!!.setOnClickListener(
                PreferenceClickListener(this, DEFAULT_INDEX)
            )
            view.findViewById<View>(R.id.vivoLabs)!!.setOnClickListener(
                PreferenceClickListener(this, 1)
            )
            val recyclerView = view.findViewById<RecyclerView>(R.id.funcRecyclerView)!!
            recyclerView.adapter = FeatureAdapter(this)
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            TwsLogUtils.logDebug(TAG, "onBindViewHolder macAddress= " + EarbudHelpers.I(null))
        }
    }

    companion object {
        private const val TAG = "FeaturePreference"
        const val DEFAULT_INDEX = 0
    }
}
