package com.torviria.resmap.attr;

import android.content.res.ColorStateList;
import android.widget.TextView;

/** The resource-bound attributes of a text view: besides padding and margin, its text colour. */
public class TextViewAttr extends BaseViewAttr {

    private int textColorRes;
    private int textColorActiveMode = ViewAttrConstant.createActiveMode(true);

    public TextViewAttr(TextView view) {
        super(view);
    }

    public void setTextColor(int colorRes) {
        this.textColorRes = colorRes;
        applyTextColor();
    }

    /** The colour the global theme gives; recorded and applied like {@link #setTextColor}. */
    public void setGlobalTextColor(int colorRes) {
        setTextColor(colorRes);
    }

    public void setTextColorActiveMode(int mode) {
        this.textColorActiveMode = mode;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (textColorActiveMode != 0) {
            applyTextColor();
        }
    }

    private void applyTextColor() {
        if (textColorRes != 0) {
            ColorStateList colors = view.getContext().getColorStateList(textColorRes);
            ((TextView) view).setTextColor(colors);
        }
    }
}
