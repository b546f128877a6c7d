/*
 * Dialog subclass that hands display to the VDialog in alertDialog: show and dismiss act only on
 * that dialog and do nothing while it is null. show displays it first and only then sets the
 * window title, restyles the buttons and sets up focus, because those later steps look up the
 * window, the buttons and the controller views. The fields are public and set from outside; the
 * listeners in this package read callback.
 */
package app.color.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TypefaceWeightUtils;

import app.dialog.DialogController;
import app.dialog.VDialog;
import app.handler2.MultiTypeHolder;

public final class PrivacyDialog extends Dialog {
   public TextView contentView;
   public ScrollView scrollView;
   public ImageView imageView;
   public MultiTypeHolder callback;
   /**
    * The dialog that is actually displayed; show and dismiss forward to it.
    */
   public VDialog alertDialog;
   /**
    * Chooses stroke color over text color for the positive button, picks the weight rules in show,
    * and makes isLargeFont return true.
    */
   public boolean isMaterial;
   /**
    * Used for resources, theme checks and the ClientUtilsShortcuts.C value; it is a separate field
    * from the Dialog's own context.
    */
   public Context context;
   /**
    * Applied to the positive button only when useStrokeColor is set and GlobalThemeUtils.f returns
    * false.
    */
   public int buttonColor;
   public boolean useStrokeColor;
   // Set from DeviceUtils.isTablet when the dialog is built.
   public boolean tablet;

   /**
    * True when the value from ClientUtilsShortcuts.C is at least 13.0 or isMaterial is set; 12.0
    * without isMaterial gives false.
    */
   public final boolean isLargeFont() {
      boolean largeFont = false;
      float romVersion = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(this.context);
      if (romVersion >= 13.0F || this.isMaterial) {
         largeFont = true;
      }

      return largeFont;
   }

   @Override
   public final void dismiss() {
      if (this.alertDialog != null) {
         this.alertDialog.dismiss();
      }

   }

   @Override
   public final void show() {
      if (this.alertDialog != null) {
         this.alertDialog.show();

         // The title comes from the platform string popup_window_default_title, looked up by name
         // in the android package. Any failure, such as a missing resource or window, is swallowed
         // so that the rest of show still runs.
         try {
            this.alertDialog.getWindow().setTitle(this.context.getString(this.context.getResources().getIdentifier("popup_window_default_title", "string", "android")));
         } catch (Exception ignored) {
         }

         // Button -1 is BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE. Only the positive button is
         // recolored, and only when GlobalThemeUtils.f is false and useStrokeColor is set.
         if (!GlobalThemeUtils.f(this.context) && this.useStrokeColor) {
            if (this.alertDialog != null) {
               if (this.isMaterial) {
                  this.alertDialog.getButton(-1).setStrokeColor(this.buttonColor);
               } else {
                  this.alertDialog.getButton(-1).setTextColor(this.buttonColor);
               }
            }
         }

         if (this.isMaterial) {
            if (this.alertDialog != null) {
               // When FontCallbackAndHelpers.F is false, the positive button gets weight 70 and
               // the negative one goes through TypefaceWeightUtils.k; otherwise both get 500.
               if (!com.bumptech.glide.FontCallbackAndHelpers.F()) {
                  TypefaceWeightUtils.l(this.alertDialog.getButton(-1).getButtonTextView(), 70);
                  TypefaceWeightUtils.k(this.alertDialog.getButton(-2).getButtonTextView());
               } else {
                  TypefaceWeightUtils.l(this.alertDialog.getButton(-1).getButtonTextView(), 500);
                  TypefaceWeightUtils.l(this.alertDialog.getButton(-2).getButtonTextView(), 500);
               }

               this.alertDialog.getButton(-1).buttonHelper.updateColorAndFillet();
            }
         } else if (this.alertDialog != null) {
            // In the non-material layout the positive button gets weight 700 when
            // ClientUtilsShortcuts.C is at least 6.0 (for example 12.0) and 500 below that; the
            // negative button gets 500 either way.
            if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(this.context) >= 6.0F) {
               TypefaceWeightUtils.l(this.alertDialog.getButton(-1).getButtonTextView(), 700);
            } else {
               TypefaceWeightUtils.l(this.alertDialog.getButton(-1).getButtonTextView(), 500);
            }

            TypefaceWeightUtils.l(this.alertDialog.getButton(-2).getButtonTextView(), 500);
            this.alertDialog.getButton(-1).buttonHelper.updateColorAndFillet();
         }

         if (this.alertDialog != null) {
            // Visible icon, subtitle and message views are made focusable so that focus navigation
            // can reach them.
            DialogController controller = this.alertDialog.controller;
            View view = controller.iconView;
            if (view != null && view.getVisibility() == 0) {
               view.setFocusable(true);
            }

            view = controller.subtitleView;
            if (view != null && view.getVisibility() == 0) {
               view.setFocusable(true);
            }

            view = controller.messageView;
            if (view != null && view.getVisibility() == 0) {
               view.setFocusable(true);
            }

            // Only a custom panel that is a ViewGroup is searched, and focus goes to its first
            // child that is both visible and focusable.
            view = controller.customPanel;
            if (view instanceof ViewGroup) {
               ViewGroup panel = (ViewGroup)view;
               view = null;

               int index;
               // If the loop ends without a match, view still holds the last child, which is why
               // it is cleared below. An empty panel never enters the loop and leaves view null.
               for(index = 0; index < panel.getChildCount(); ++index) {
                  view = panel.getChildAt(index);
                  if (view.getVisibility() == 0 && view.isFocusable()) {
                     break;
                  }
               }

               // no visible focusable child was found
               if (index >= panel.getChildCount()) {
                  view = null;
               }

               if (view != null) {
                  view.requestFocus();
               }
            }
         }
      }
   }

   /**
    * The theme resource id goes straight to Dialog; every field keeps its default until it is set.
    */
   public PrivacyDialog(Context context, int themeResId) {
      super(context, themeResId);
   }
}
