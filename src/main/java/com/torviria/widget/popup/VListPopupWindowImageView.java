package com.torviria.widget.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon view of a popup list item; the popup's adapter tints icons of this type with the menu's
 * icon colour while the item is not selected.
 */
public class VListPopupWindowImageView extends ImageView {

    public VListPopupWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
