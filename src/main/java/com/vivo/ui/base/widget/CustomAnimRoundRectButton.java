package com.vivo.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.commonbase.widget.MaterialButton;

import app.compat.TypefaceUtils;
import app.compat.ViewUtils;
import style.ApplyUtilsCompat;

public class CustomAnimRoundRectButton extends MaterialButton {
    public CustomAnimRoundRectButton(Context context, AttributeSet attrs) {
        super(context, attrs, null);
        setTypeface(TypefaceUtils.getTypeface(80));
        ApplyUtilsCompat.androidxStyleApplyEn();
        // Line and text colors come from one of two resource sets chosen by platform version;
        // gravity 17 centers the text, and the weight is fixed at 80.
        if (ViewUtils.isVersion15OrAbove()) {
            setBgLineColor(context.getColor(2131099826));
            setTextColor(getResources().getColorStateList(2131100886, null));
        } else {
            setBgLineColor(context.getColor(2131099827));
            setTextColor(getResources().getColorStateList(2131100887, null));
        }
        setGravity(17);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * For subclasses that draw their own text and colours (they set typeface and colours in
     * their own setup), so only the button base is built here.
     */
    public CustomAnimRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
