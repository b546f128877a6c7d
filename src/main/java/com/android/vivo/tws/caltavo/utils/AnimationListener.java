package com.android.vivo.tws.caltavo.utils;

/**
 * Marker interface with no methods. Code that notifies listeners casts each one to
 * CaltaVoViewModel.
 */
public interface AnimationListener {
}
