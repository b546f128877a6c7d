/*
 * Holds one ThirdAppMainActivity reference, fixed at construction.
 */
package thirdapp;

import com.vivo.weldezo.home.ThirdAppMainActivity;

public final class ThirdAppActivityHolder {
   public final ThirdAppMainActivity activity;

   public ThirdAppActivityHolder(ThirdAppMainActivity activity) {
      this.activity = activity;
   }
}
