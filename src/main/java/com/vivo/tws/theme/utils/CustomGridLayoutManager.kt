/*
 * Grid layout manager with columnCount spans that takes each position's span width from a
 * GridSpanSizeLookup built around this manager.
 */
package com.vivo.tws.theme.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import choice.EffectActionDispatcher
import app.theme.tws.GridSpanSizeLookup

class CustomGridLayoutManager(context: Context, val columnCount: Int, @JvmField val callback: EffectActionDispatcher) :
    GridLayoutManager(context, columnCount) {
    init {
        val lookup = GridSpanSizeLookup(this)
        // The anonymous lookup forwards every getSpanSize call to the helper.
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = lookup.getSpan(position)
        }
    }
}
