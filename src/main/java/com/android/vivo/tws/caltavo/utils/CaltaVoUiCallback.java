package com.android.vivo.tws.caltavo.utils;

import android.view.View;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;

/**
 * Callback that hosts a view and renders one CaltaVoUI state.
 */
public interface CaltaVoUiCallback {
    public void attachView(View view);

    void showCaltaVoUi(CaltaVoUI ui);
}
