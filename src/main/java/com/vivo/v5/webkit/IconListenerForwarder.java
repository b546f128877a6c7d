/*
 * Relays each received icon from the IWebIconDatabase interface to a WebIconDatabase.IconListener
 * with the same URL and bitmap.
 */
package com.vivo.v5.webkit;

import android.graphics.Bitmap;

import com.vivo.v5.interfaces.IWebIconDatabase;

public final class IconListenerForwarder implements IWebIconDatabase.IconListener
{
   public final WebIconDatabase.IconListener iconListener;

   public IconListenerForwarder(WebIconDatabase.IconListener iconListener) {
      this.iconListener = iconListener;
   }

   @Override
   public final void onReceivedIcon(String url, Bitmap icon) {
      // The wrapped listener is called without a check, so it must not be null.
      this.iconListener.onReceivedIcon(url, icon);
   }
}
