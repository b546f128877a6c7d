package com.vivo.ui.base.wrapper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.SwitchPreference;

/**
 * Every constructor applies the same layout resource after super, so it replaces any layout set by
 * attributes or style.
 */
public class WrapperSwitchPreference extends SwitchPreference {

    public WrapperSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(2131558698);
    }

    public WrapperSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(2131558698);
    }

    public WrapperSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes defStyleRes 0. The context-only constructor passes null attributes.
        super(context, attrs, defStyleAttr, 0);
        setLayoutResource(2131558698);
    }

    public WrapperSwitchPreference(Context context) {
        super(context, null);
        setLayoutResource(2131558698);
    }

    @Override
    public final void performClick(View view) {
        super.performClick(view);
        TextUtils.equals("demestic", "demestic");
    }

    /** Sets the checked state. */
    public final void n0(boolean checked) {
        setChecked(checked);
    }

    /** Redraws the preference's view with its current state. */
    public final void a0() {
        notifyChanged();
    }

}
