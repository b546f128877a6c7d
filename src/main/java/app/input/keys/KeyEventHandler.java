/*
 * Declares two KeyEvent callbacks, each answering with a boolean result.
 */
package app.input.keys;

import android.view.KeyEvent;

import androidx.compose.ui.node.i_2;

public interface KeyEventHandler extends i_2 {
   boolean onPreKeyEvent(KeyEvent event);

   boolean onKeyEvent(KeyEvent event);
}
