/*
 * Thin subclass of the library VProgressBar, exposing its two-argument constructor in this
 * package.
 */
package com.vivo.commonbase.view;

import android.content.Context;
import android.util.AttributeSet;

public class VProgressBar extends com.torviria.widget.components.progress.VProgressBar {

    public VProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
