/*
 * Reads a boolean at index 0 of AttrIds.attrSetEleven (default false), and when it is true the
 * checkbox sets itself to GONE at construction and again after each setChecked call. When the flag
 * is false, the checkbox behaves like a plain VCheckBox.
 */
package com.vivo.commonbase.wrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.binding2.AttrIds;

import com.torviria.widget.selection.VCheckBox;

import logutil.TwsLogUtils;

public class WrapperVCheckBox extends VCheckBox {
    public boolean hidden;

    public WrapperVCheckBox(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr.
        super(context, attrs, 0);
        hidden = false;

        try {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, AttrIds.attrSetEleven);
            // If the read fails, hidden stays false and the box stays visible.
            hidden = obtainStyledAttributes.getBoolean(0, false);
            obtainStyledAttributes.recycle();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("WrapperVCheckBox", "WrapperVCheckBox#error.", e);
        }

        if (hidden) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        if (hidden) {
            // Visibility is applied again after the base class handles the checked state.
            setVisibility(View.GONE);
        }
    }
}
