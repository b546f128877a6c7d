package com.vivo.tws.settings.home.widget;

import android.view.View;

/**
 * Click on the temperature row's views, by kind: 0 the measure button, 1 the cursor tile. Both
 * go to the listener the row was given, which tells them apart by view id.
 */
public final class ConfigCallback implements View.OnClickListener {
    public final TemperaturePreference owner;
    public final int kind;

    public ConfigCallback(TemperaturePreference owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        View.OnClickListener listener = owner.clickListener;
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
