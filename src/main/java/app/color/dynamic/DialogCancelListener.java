/*
 * Cancel listener bound to one PrivacyDialog at construction; on cancel it reads the owner's
 * callback field and changes no state.
 */
package app.color.dynamic;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
   public final PrivacyDialog owner;

   public DialogCancelListener(PrivacyDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if (this.owner.callback != null) {
      }

   }
}
