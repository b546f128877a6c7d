/*
 * Wraps a native Android KeyEvent so it can be passed around as a value.
 */
package app.input.keys

import android.view.KeyEvent

data class KeyEventWrapper(val nativeKeyEvent: KeyEvent) {
    override fun toString(): String = "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
}
