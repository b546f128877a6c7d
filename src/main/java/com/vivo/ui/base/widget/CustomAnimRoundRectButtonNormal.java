/*
 * Applies one fixed button style in the constructor and dims the button while it is disabled.
 */
package com.vivo.ui.base.widget;

import res.ColorRes;
import res.DrawableRes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.vivo.commonbase.widget.MaterialButton;

import utils.FontUtil;

public class CustomAnimRoundRectButtonNormal extends MaterialButton {
    public CustomAnimRoundRectButtonNormal(Context context) {
        // Each shorter constructor chains down to the four-argument one, so the styling there runs
        // for every way of creating the button.
        this(context, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled){
            // Alpha tracks the enabled state, 1 or 0.3, so a disabled button shows at 30% opacity.
            // Any other alpha set from outside is replaced at the next setEnabled call.
            setAlpha(1);
        }else{
            setAlpha(0.3f);
        }
    }

    public CustomAnimRoundRectButtonNormal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAnimRoundRectButtonNormal(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CustomAnimRoundRectButtonNormal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // 设置按钮字体
        setTypeface(FontUtil.getTypeface(80, 0));
        // The line background and animation are turned off and the background drawable is replaced
        // in the steps below.
        setShowLineBg(false);
        setAnimEnabled(false);
        setBackgroundResource(DrawableRes.minelin_btn_normal_background);
        setGravity(Gravity.CENTER);
        // Text color is read through the context passed in.
        setTextColor(context.getColor(ColorRes.black));
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }
}
