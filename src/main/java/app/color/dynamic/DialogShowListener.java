/*
 * Runs per-dialog setup when a dialog is shown, and mode decides how owner is read: 0 as a
 * PrivacyDialog, 1 as a NoiseListBottomDialog, any other value as a DialogBuilder. The owner must
 * match the mode, or the cast in onShow throws ClassCastException. In the builder case, the
 * builder refreshes the shown dialog and then hands the event to its own listHolder listener,
 * whose mode then decides its work.
 */
package app.color.dynamic;

import android.app.Dialog;
import android.content.DialogInterface;

import common.AppContextHolder;
import app.dialog.DialogBuilder;
import app.noise.NoiseListBottomDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
   public final int mode;
   public final Object owner;

   public DialogShowListener(int mode, Object owner) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onShow(DialogInterface dialog) {
      switch(this.mode) {
      case 0:
         PrivacyDialog privacyDialog = (PrivacyDialog)this.owner;
         if (privacyDialog.callback != null) {
         }
         break;
      case 1:
         NoiseListBottomDialog noiseDialog = (NoiseListBottomDialog)this.owner;
         // The decor view is reached through the window, so both the bottom sheet and its window
         // must exist.
         if (noiseDialog.bottomSheetDialog != null && noiseDialog.bottomSheetDialog.getWindow() != null) {
            // When MiscUtils.u is false for the application context, bit 16 is ORed into the
            // system UI visibility; when it is true, the current flags are written back unchanged.
            if (com.bumptech.glide.MiscUtils.u(AppContextHolder.appContext.getApplicationContext())) {
               int visibility = noiseDialog.bottomSheetDialog.getWindow().getDecorView().getSystemUiVisibility();
               noiseDialog.bottomSheetDialog.getWindow().getDecorView().setSystemUiVisibility(visibility);
            } else {
               int visibility = noiseDialog.bottomSheetDialog.getWindow().getDecorView().getSystemUiVisibility();
               noiseDialog.bottomSheetDialog.getWindow().getDecorView().setSystemUiVisibility(visibility | 16);
            }
         }
         break;
      default:
         DialogBuilder builder = (DialogBuilder)this.owner;
         // The dialog argument must be a Dialog, or this cast throws.
         builder.updateDialog((Dialog)dialog);
         DialogShowListener listener = builder.listHolder;
         if (listener != null) {
            listener.onShow(dialog);
         }
         break;
      }
   }
}
