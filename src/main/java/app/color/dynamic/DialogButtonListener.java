/*
 * Click listener for a PrivacyDialog. The which argument is never read, so only the mode given at
 * construction decides what a click does. A click in mode 0 writes nothing. In any other mode,
 * when the owner has a callback, it stores true under "check_privacy_flag" through
 * AppContextHolder.putBoolean for the callback's target.
 */
package app.color.dynamic;

import android.app.Activity;
import android.content.DialogInterface;

import common.AppContextHolder;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final PrivacyDialog owner;

   public DialogButtonListener(PrivacyDialog owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.mode) {
      case 0:
         if (this.owner.callback != null) {
         }
         break;
      default:
         if (this.owner.callback != null) {
            // The callback's target must be an Activity, or the cast throws.
            AppContextHolder.putBoolean((Activity)this.owner.callback.target, "check_privacy_flag", true);
         }
      }
   }
}
