/*
 * Inflates the double-play find layout into this TintedStateLayout and binds its title, state icon
 * and playing-state views to inherited fields. Inflation must come before the lookups.
 */
package com.vivo.weldezo.widget.find

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.ui.widget2.TintedStateLayout
import com.vivo.weldezo.R

class DoublePlayView(context: Context, attributeSet: AttributeSet) :
    TintedStateLayout(context, attributeSet) {
    init {
        View.inflate(context, R.layout.find_doubleplay, this)
        mTvTitle = findViewById(R.id.title)
        mImgIcon = findViewById(R.id.text_state_icon)
        mTvState = findViewById(R.id.playing_state)
    }
}
