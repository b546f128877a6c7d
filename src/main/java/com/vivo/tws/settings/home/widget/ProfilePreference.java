/*
 * A preference that only sets a fixed row layout resource and adds no binding logic of its own.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.BasePreference;

public class ProfilePreference extends BasePreference {
    public ProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        setLayoutResource(2131558780);
    }
}
