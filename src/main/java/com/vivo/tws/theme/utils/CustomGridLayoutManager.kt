package com.vivo.tws.theme.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import choice.EffectActionDispatcher

class CustomGridLayoutManager(context: Context, val columnCount: Int, val callback: EffectActionDispatcher) :
    GridLayoutManager(context, columnCount) {
    /**
     * The span-size lookup is given this manager so it can read it.
     */
    init {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // An item the callback marks true fills the whole row; every other item takes one cell.
            override fun getSpanSize(position: Int) = if (callback.invoke(position) as Boolean) spanCount else 1
        }
    }
}
