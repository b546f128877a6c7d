/*
 * Passes key events to an optional function stored in keyHandler, wrapping each event in a
 * KeyEventWrapper. The pre-event callback always returns false.
 */
package app.input.keys;

import android.view.KeyEvent;

import androidx.compose.ui.platform.t_2;
import androidx.compose.ui.q_2;

public final class KeyEventNode extends q_2 implements KeyEventHandler {
   public t_2 keyHandler;

   @Override
   public final boolean onPreKeyEvent(KeyEvent event) {
      return false;
   }

   @Override
   public final boolean onKeyEvent(KeyEvent event) {
      boolean handled = false;
      t_2 handler = this.keyHandler;
      // With no handler set, the event is reported as not handled.
      if (handler != null) {
         KeyEventWrapper wrapper = new KeyEventWrapper(event);
         // The handler's result is cast to Boolean and unboxed, so it must return a non-null
         // Boolean.
         handled = (Boolean) handler.invoke(wrapper);
      }

      return handled;
   }
}
