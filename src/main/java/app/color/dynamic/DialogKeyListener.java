/*
 * Key listener bound to one PrivacyDialog; onKey always returns false, so it never consumes a key
 * and the dialog's own key handling still runs.
 */
package app.color.dynamic;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
   public final PrivacyDialog owner;

   public DialogKeyListener(PrivacyDialog owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      if (this.owner.callback != null) {
      }

      return false;
   }
}
