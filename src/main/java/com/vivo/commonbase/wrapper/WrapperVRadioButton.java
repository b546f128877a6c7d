/*
 * A radio button that adds nothing to BaseRadioButton: the shorter constructors pass a null
 * attribute set and a zero default style attribute down to the three-argument constructor, which
 * hands them to the superclass.
 */
package com.vivo.commonbase.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import radio.BaseRadioButton;

public class WrapperVRadioButton extends BaseRadioButton {
    public WrapperVRadioButton(Context context) {
        this(context, (AttributeSet) null);
    }

    public WrapperVRadioButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WrapperVRadioButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
    }
}
