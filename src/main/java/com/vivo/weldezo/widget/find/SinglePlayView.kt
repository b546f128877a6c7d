/*
 * Inflates the single-play find layout into this TintedStateLayout and lays children out
 * horizontally. It then binds the title, playing-state and icon views to inherited fields, and
 * inflation must precede the lookups.
 */
package com.vivo.weldezo.widget.find

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.ui.widget2.TintedStateLayout
import com.vivo.weldezo.R

class SinglePlayView(context: Context, attributeSet: AttributeSet) :
    TintedStateLayout(context, attributeSet) {
    init {
        View.inflate(context, R.layout.find_singleplay, this)
        orientation = HORIZONTAL
        mTvTitle = findViewById(R.id.title)
        mTvState = findViewById(R.id.playing_state)
        mImgIcon = findViewById(R.id.text_state_icon)
    }
}
