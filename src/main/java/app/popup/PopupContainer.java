package app.popup;

import android.content.Context;
import android.util.AttributeSet;

import app.liquid.LiquidFrameLayout;

/**
 * The frame a list popup sets as its content view: it holds the drop-down list and carries the
 * liquid press effect of the popup.
 */
public final class PopupContainer extends LiquidFrameLayout {
    public PopupContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
