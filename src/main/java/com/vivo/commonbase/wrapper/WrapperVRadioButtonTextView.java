/*
 * Radio-button text view that takes its check-mark drawable from a WrapperVRadioButton it creates
 * itself while setting up the view; if getting that drawable throws, the error is logged instead
 * of being raised.
 */
package com.vivo.commonbase.wrapper;

import android.content.Context;
import android.util.AttributeSet;

import util.Logger;

import widget.BaseRadioButtonTextView;

public class WrapperVRadioButtonTextView extends BaseRadioButtonTextView {
    /**
     * Created in initView and used only as the source of the check drawable.
     */
    private WrapperVRadioButton checkButton;

    public WrapperVRadioButtonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperVRadioButtonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WrapperVRadioButtonTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRec) {
        super(context, attrs, defStyleAttr, defStyleRec);
    }

    @Override
    protected void initView() {
        super.initView();
        WrapperVRadioButton wrapperVRadioButton = new WrapperVRadioButton(getContext());
        this.checkButton = wrapperVRadioButton;
        try {
            // If fetching the drawable throws, the check mark stays as the base class left it.
            setCheckMarkDrawable(wrapperVRadioButton.getCheckDrawable(true));
        } catch (Exception e) {
            Logger.logException("WrapperVRadioButtonText", "error", e);
        }
    }
}
