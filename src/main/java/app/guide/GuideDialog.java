/*
 * Bottom-anchored AlertDialog. onCreate inflates its layout, gives the window a transparent
 * background and an animation style picked by a brand check, makes the dialog non-cancelable, and
 * attaches a DismissClickListener to one text view. That listener reaches the owning activity
 * through the public holder field, so holder must be set for the click to close anything.
 */
package app.guide;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.delegate2.DelegatingHandler;
import app.json.CommonUtils;

public final class GuideDialog extends AlertDialog 
{
     /**
      * Set from outside; DismissClickListener reads it at click time and ignores clicks while it
      * is still null.
      */
     public DelegatingHandler holder;

     public GuideDialog(Context context) 
     {
          super(context);
     }

     @Override
     public final void onCreate(Bundle savedInstanceState) 
     {
          super.onCreate(savedInstanceState);
          this.setContentView(2131558521);
          Window window = this.getWindow();
          // With no window, the method returns before setCancelable(false) and the click listener
          // run, so the dialog stays cancelable and its text view does nothing.
          if (window == null) 
          {
               return;
          } 
          else 
          {
               // Transparent background, anchored to the bottom of the screen
               window.setBackgroundDrawable(new ColorDrawable(0));
               window.setGravity(80);
               int animationStyle;
               // The window animation style is chosen by the brand check, one style per branch.
               if (CommonUtils.isVivoBrand()) 
               {
                    animationStyle = 2131886346;
               } 
               else 
               {
                    animationStyle = 2131886347;
               }

               window.setWindowAnimations(animationStyle);
               // Back presses and outside touches no longer close it, so it is closed through the
               // text view's click listener.
               this.setCancelable(false);
               RelativeLayout layout = (RelativeLayout)this.findViewById(2131362186);
               ((TextView)this.findViewById(2131363743)).setOnClickListener((new DismissClickListener(this)));
          }
     }
}
