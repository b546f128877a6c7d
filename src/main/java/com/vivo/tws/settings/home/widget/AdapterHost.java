package com.vivo.tws.settings.home.widget;

/**
 * Owner of a pager adapter that rebuilds its tabs whenever the adapter data changes.
 */
public interface AdapterHost {
    void onAdapterChanged();
}
