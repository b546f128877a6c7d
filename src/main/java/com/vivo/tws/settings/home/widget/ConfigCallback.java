package com.vivo.tws.settings.home.widget;

import android.view.View;

/**
 * Click on the temperature row's views, by kind: 0 the measure button, which goes to the listener
 * the row was given; 1 the card body, which clicks the row itself.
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
        if (kind == 1) {
            owner.performClick();
            return;
        }
        View.OnClickListener listener = owner.clickListener;
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
