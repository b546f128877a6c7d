package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * A home settings row that shows one state value. update stores the state and rebinds the row.
 */
public class HomeSettingPreference extends Preference {
    public int currentState;

    public HomeSettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int state) {
        this.currentState = state;
        notifyChanged();
    }
}
