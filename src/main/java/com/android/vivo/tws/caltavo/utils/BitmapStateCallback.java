/*
 * Marker interface with no methods, implemented by OnlineBitmapHelper.
 */
package com.android.vivo.tws.caltavo.utils;

public interface BitmapStateCallback {
}
