/*
 * Passes icon callbacks from the IWebIconDatabase interface on to a WebIconDatabase.IconListener
 * unchanged.
 */
package com.vivo.v5.webkit;

import android.graphics.Bitmap;

import com.vivo.v5.interfaces.IWebIconDatabase;

public final class IconListenerAdapter implements IWebIconDatabase.IconListener
{
   public final WebIconDatabase.IconListener iconListener;

   public IconListenerAdapter(WebIconDatabase.IconListener iconListener) {
      this.iconListener = iconListener;
   }

   @Override
   public final void onReceivedIcon(String url, Bitmap icon) {
      // There is no null check here, so the listener must be non-null by the time an icon arrives.
      this.iconListener.onReceivedIcon(url, icon);
   }
}
